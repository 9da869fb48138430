/*
 * Reads and writes ComunicadosPOJO rows, offering filters on categoria and on folio; the other
 * methods pass the record or class straight to the persistence helpers and keep no state.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;

import java.util.List;

public class ComunicadosDAO {

    public Long insertaDato(ComunicadosPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<ComunicadosPOJO> obtieneTodo() {
        return ComunicadosPOJO.listAll(ComunicadosPOJO.class);
    }

    /**
     * Rows whose categoria column equals the argument.
     */
    public List<ComunicadosPOJO> obtieneCategorias(String categoria) {
        return ComunicadosPOJO.find(ComunicadosPOJO.class, "categoria = ?", categoria);
    }

    public List<ComunicadosPOJO> obtieneFolio(String folio) {
        // Returns every row whose folio equals the argument, as a list that may be empty.
        return ComunicadosPOJO.find(ComunicadosPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(ComunicadosPOJO tt) {
        return ComunicadosPOJO.save(tt);
    }

    public void borrarTodo() {
        ComunicadosPOJO.deleteAll(ComunicadosPOJO.class);
    }

    /**
     * Deletes only the given record and returns the delete call's boolean.
     */
    public boolean borrarItem(ComunicadosPOJO tt) {
        return ComunicadosPOJO.delete(tt);
    }

    public Long count() {
        return ComunicadosPOJO.count(ComunicadosPOJO.class, null, null);
    }
}
