/*
 * Records ListasVisitadasPOJO rows with Sugar ORM and finds them by row id or by the four columns
 * ptn, idpunto, idboton and idlista together. Each method is one stateless ORM call.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.ListasVisitadasPOJO;

import java.util.List;

public class ListasVisitadasDAO {

    public Long insertaDato(ListasVisitadasPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<ListasVisitadasPOJO> obtieneTodo() {
        return ListasVisitadasPOJO.listAll(ListasVisitadasPOJO.class);
    }

    public ListasVisitadasPOJO getId(int id) {
        return ListasVisitadasPOJO.findById(ListasVisitadasPOJO.class,id);
    }

    public Long actualizaValor(ListasVisitadasPOJO obj) {
        return ListasVisitadasPOJO.save(obj);
    }

    /**
     * idBoton is passed before idLista so the values line up with the placeholder order in the
     * where clause, which differs from this method's parameter order; swapping them would compare
     * each value against the wrong column.
     */
    public List<ListasVisitadasPOJO> obtieneLista(String ptn,String punto,String idLista,String idBoton){
        return ListasVisitadasPOJO.find(ListasVisitadasPOJO.class,"ptn = ? and idpunto = ? and idboton = ? and idlista = ?",ptn,punto,idBoton,idLista);
    }

    public void borrarTodo() {
        ListasVisitadasPOJO.deleteAll(ListasVisitadasPOJO.class);
    }

    public boolean borrarLista(ListasVisitadasPOJO listasVisitadasPOJO) {
        return ListasVisitadasPOJO.delete(listasVisitadasPOJO);
    }

    public Long count() {
        // Null where clause and arguments count every row.
        return ListasVisitadasPOJO.count(ListasVisitadasPOJO.class,null,null);
    }
}
