/*
 * Forwards insert, list, int-id lookup, save, delete and count calls for EvaluacionPOJO rows to
 * that type's persistence helpers, holding no state.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.EvaluacionPOJO;

import java.util.List;

public class EvaluacionDAO {

    public Long insertaDato(EvaluacionPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<EvaluacionPOJO> obtieneTodo() {
        return EvaluacionPOJO.listAll(EvaluacionPOJO.class);
    }

    public EvaluacionPOJO getId(int idEvaluacion) {
        return EvaluacionPOJO.findById(EvaluacionPOJO.class, idEvaluacion);
    }

    public Long actualizaValor(EvaluacionPOJO tt) {
        return EvaluacionPOJO.save(tt);
    }

    public void borrarTodo() {
        // Removes all rows at once, unlike borrarLista, which removes one.
        EvaluacionPOJO.deleteAll(EvaluacionPOJO.class);
    }

    public boolean borrarLista(EvaluacionPOJO tt) {
        return EvaluacionPOJO.delete(tt);
    }

    public Long count() {
        // Null clause and null arguments make this a count of every row.
        return EvaluacionPOJO.count(EvaluacionPOJO.class, null, null);
    }
}
