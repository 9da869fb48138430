/*
 * Persists SubEvaluacionesPOJO rows via Sugar ORM and reads them by categoria, by categoria
 * together with numeval, or by folio. Each method makes one stateless ORM call, so instances can
 * be created freely.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.SubEvaluacionesPOJO;

import java.util.List;

public class SubEvaluacionesDAO {

    /**
     * Saving assigns the row id, which getId then returns.
     */
    public Long insertaDato(SubEvaluacionesPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<SubEvaluacionesPOJO> obtieneTodo() {
        return SubEvaluacionesPOJO.listAll(SubEvaluacionesPOJO.class);
    }

    /**
     * Includes rows of every numeval within the category.
     */
    public List<SubEvaluacionesPOJO> obtieneSubCategoria( String categoria) {
        return SubEvaluacionesPOJO.find(SubEvaluacionesPOJO.class, "categoria = ?", categoria);
    }

    /**
     * Rows of the given categoria; numEval narrows the result to one evaluation number within that
     * category.
     */
    public List<SubEvaluacionesPOJO> obtieneEvaluacion( String categoria, String numEval) {
        return SubEvaluacionesPOJO.find(SubEvaluacionesPOJO.class, "categoria = ? AND numeval = ?", categoria, numEval);
    }

    public List<SubEvaluacionesPOJO> obtieneFolio( String folio) {
        // Matches folio exactly; an empty list means no row carries it.
        return SubEvaluacionesPOJO.find(SubEvaluacionesPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(SubEvaluacionesPOJO obj) {
        return SubEvaluacionesPOJO.save(obj);
    }

    public void borrarTodo() {
        // Clears the whole table regardless of category or folio.
        SubEvaluacionesPOJO.deleteAll(SubEvaluacionesPOJO.class);
    }

    public boolean borrarItem(SubEvaluacionesPOJO obj) {
        return SubEvaluacionesPOJO.delete(obj);
    }

    public Long count() {
        // Null where clause and arguments count every row.
        return SubEvaluacionesPOJO.count(SubEvaluacionesPOJO.class,null,null);
    }

}
