/*
 * Forwards storage calls for CategoriasBotonesPOJO rows to that type's helpers, with
 * obtieneCategoria listing the rows for one categoria value; no state is kept between calls.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CategoriasBotonesPOJO;

import java.util.List;

public class CategoriasBotonesDAO {

    public Long insertaDato(CategoriasBotonesPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<CategoriasBotonesPOJO> obtieneTodo() {
        return CategoriasBotonesPOJO.listAll(CategoriasBotonesPOJO.class);
    }

    public List<CategoriasBotonesPOJO> obtieneCategoria(String categoria) {
        // The categoria string fills the ? placeholder as a bound value, so it is not spliced into
        // the SQL text.
        return CategoriasBotonesPOJO.find(CategoriasBotonesPOJO.class, "categoria = ?", categoria);
    }

    public Long actualizaValor(CategoriasBotonesPOJO tt) {
        return CategoriasBotonesPOJO.save(tt);
    }

    public void borrarTodo() {
        CategoriasBotonesPOJO.deleteAll(CategoriasBotonesPOJO.class);
    }

    public boolean borrarItem(CategoriasBotonesPOJO tt) {
        return CategoriasBotonesPOJO.delete(tt);
    }

    public Long count() {
        return CategoriasBotonesPOJO.count(CategoriasBotonesPOJO.class, null, null);
    }
}
