/*
 * Handles PuntoPOJO persistence through Sugar ORM; a record can be found by its idsugar column, by
 * its idpunto column, or by the ORM row id via findById.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.PuntoPOJO;

import java.util.List;

public class PuntoDAO {

    /**
     * Saving assigns the row id, which getId then returns.
     */
    public Long insertaDato(PuntoPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<PuntoPOJO> obtieneTodo() {
        return PuntoPOJO.listAll(PuntoPOJO.class);
    }

    public List<PuntoPOJO> obtienePunto(String idSugar) {
        return PuntoPOJO.find(PuntoPOJO.class,"idsugar = ?", idSugar);
    }

    public List<PuntoPOJO> obtienePuntoNor(String id) {
        return PuntoPOJO.find(PuntoPOJO.class,"idpunto = ?", id);
    }

    /**
     * Looks up by the ORM's own row id, unlike obtienePunto and obtienePuntoNor, which query data
     * columns.
     */
    public PuntoPOJO findById(int id){
        return PuntoPOJO.findById(PuntoPOJO.class, id);
    }

    public Long actualizaValor(PuntoPOJO obj) {
        return PuntoPOJO.save(obj);
    }

    public void borrarTodo() {
        PuntoPOJO.deleteAll(PuntoPOJO.class);
    }

    public boolean borrarItem(PuntoPOJO obj) {
        return PuntoPOJO.delete(obj);
    }

    public Long count() {
        // Null where clause and arguments count all rows.
        return PuntoPOJO.count(PuntoPOJO.class,null,null);
    }

}
