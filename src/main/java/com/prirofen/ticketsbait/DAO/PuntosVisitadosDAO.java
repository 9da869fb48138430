/*
 * Handles PuntosVisitadosPOJO persistence through Sugar ORM; rows can be found by the idpto
 * column, by the idpunto column, or by the ORM row id. The class keeps no state, so each method is
 * an independent ORM call.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.PuntosVisitadosPOJO;

import java.util.List;

public class PuntosVisitadosDAO {

    /**
     * Saving assigns the row id, which getId then returns.
     */
    public Long insertaDato(PuntosVisitadosPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<PuntosVisitadosPOJO> obtieneTodo() {
        return PuntosVisitadosPOJO.listAll(PuntosVisitadosPOJO.class);
    }

    /**
     * Queries the idpto column, which is a separate column from the idpunto column used by
     * obtienePuntoNor.
     */
    public List<PuntosVisitadosPOJO> obtienePunto(String idPto) {
        return PuntosVisitadosPOJO.find(PuntosVisitadosPOJO.class,"idpto = ?",idPto);
    }

    public List<PuntosVisitadosPOJO> obtienePuntoNor(String id) {
        return PuntosVisitadosPOJO.find(PuntosVisitadosPOJO.class,"idpunto = ?", id);
    }

    public PuntosVisitadosPOJO findById(int id){
        return PuntosVisitadosPOJO.findById(PuntosVisitadosPOJO.class, id);
    }

    public Long actualizaValor(PuntosVisitadosPOJO obj) {
        return PuntosVisitadosPOJO.save(obj);
    }

    public void borrarTodo() {
        PuntosVisitadosPOJO.deleteAll(PuntosVisitadosPOJO.class);
    }

    /**
     * Returns the ORM's boolean result for the delete of this row.
     */
    public boolean borrarItem(PuntosVisitadosPOJO obj) {
        return PuntosVisitadosPOJO.delete(obj);
    }

    public Long count() {
        // Null where clause and arguments count every row.
        return PuntosVisitadosPOJO.count(PuntosVisitadosPOJO.class,null,null);
    }

}
