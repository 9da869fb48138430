/*
 * Stores and queries EvaluacionCategoriaPOJO rows, selecting them by categoria or by folio and
 * otherwise forwarding save, delete and count calls to the record type's helpers without state.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.EvaluacionCategoriaPOJO;

import java.util.List;

public class EvaluacionCategoriaDAO {

    public Long insertaDato(EvaluacionCategoriaPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<EvaluacionCategoriaPOJO> obtieneTodo() {
        return EvaluacionCategoriaPOJO.listAll(EvaluacionCategoriaPOJO.class);
    }

    public List<EvaluacionCategoriaPOJO> obtieneSubCategoria(String categoria) {
        // The filter is on the categoria column; the argument is bound to the single ?
        // placeholder.
        return EvaluacionCategoriaPOJO.find(EvaluacionCategoriaPOJO.class, "categoria = ?", categoria);
    }

    public List<EvaluacionCategoriaPOJO> obtieneFolio(String folio) {
        return EvaluacionCategoriaPOJO.find(EvaluacionCategoriaPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(EvaluacionCategoriaPOJO tt) {
        // Returns the static save call's result rather than calling getId as insertaDato does.
        return EvaluacionCategoriaPOJO.save(tt);
    }

    public void borrarTodo() {
        EvaluacionCategoriaPOJO.deleteAll(EvaluacionCategoriaPOJO.class);
    }

    public boolean borrarItem(EvaluacionCategoriaPOJO tt) {
        return EvaluacionCategoriaPOJO.delete(tt);
    }

    public Long count() {
        return EvaluacionCategoriaPOJO.count(EvaluacionCategoriaPOJO.class, null, null);
    }
}
