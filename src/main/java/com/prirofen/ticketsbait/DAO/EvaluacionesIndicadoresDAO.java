/*
 * Wraps single Sugar ORM calls for EvaluacionesIndicadoresPOJO rows: insert, list all, filter by
 * category and subcategory ids or by folio, save, delete and count. The class holds no state, so
 * any instance behaves the same and callers can create one wherever it is needed.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.EvaluacionesIndicadoresPOJO;

import java.util.List;

public class EvaluacionesIndicadoresDAO {

    /**
     * Saving assigns the row id to obj, so reading getId right afterwards yields the id under
     * which the record was stored.
     */
    public Long insertaDato(EvaluacionesIndicadoresPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<EvaluacionesIndicadoresPOJO> obtieneTodo() {
        return EvaluacionesIndicadoresPOJO.listAll(EvaluacionesIndicadoresPOJO.class);
    }

    /**
     * Both conditions must match, and the arguments bind to the placeholders in order, so
     * categoria has to come first.
     */
    public List<EvaluacionesIndicadoresPOJO> obtieneListas( String categoria , String subcategoria) {
        return EvaluacionesIndicadoresPOJO.find(EvaluacionesIndicadoresPOJO.class, "categoriaid = ? AND subcategoriaid = ?", categoria , subcategoria );
    }

    /**
     * Runs the same query as obtieneListas: the second argument is matched against the
     * subcategoriaid column.
     */
    public List<EvaluacionesIndicadoresPOJO> obtieneIndicadores( String categoria , String evalucion) {
        return EvaluacionesIndicadoresPOJO.find(EvaluacionesIndicadoresPOJO.class, "categoriaid = ? AND subcategoriaid = ?", categoria , evalucion);
    }

    /**
     * Also identical to obtieneListas, with evalucion bound to subcategoriaid.
     */
    public List<EvaluacionesIndicadoresPOJO> obtieneEvluacion( String categoria , String evalucion) {
        return EvaluacionesIndicadoresPOJO.find(EvaluacionesIndicadoresPOJO.class, "categoriaid = ? AND subcategoriaid = ?", categoria , evalucion);
    }

    public List<EvaluacionesIndicadoresPOJO> obtieneFolio(String folio) {
        return EvaluacionesIndicadoresPOJO.find(EvaluacionesIndicadoresPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(EvaluacionesIndicadoresPOJO obj) {
        return EvaluacionesIndicadoresPOJO.save(obj);
    }

    public void borrarTodo() {
        EvaluacionesIndicadoresPOJO.deleteAll(EvaluacionesIndicadoresPOJO.class);
    }

    public boolean borrarItem(EvaluacionesIndicadoresPOJO obj) {
        return EvaluacionesIndicadoresPOJO.delete(obj);
    }

    /**
     * Passing null for both the where clause and its arguments counts every row in the table.
     */
    public Long count() {
        return EvaluacionesIndicadoresPOJO.count(EvaluacionesIndicadoresPOJO.class,null,null);
    }

}
