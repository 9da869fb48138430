/*
 * Persists SubCategoriasPOJO rows via Sugar ORM and reads them by categoria or by folio, with
 * save, delete and count passed straight to the ORM. Instances hold no state.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.SubCategoriasPOJO;

import java.util.List;

public class SubCategoriaDAO {

    /**
     * Saving assigns the row id, which getId then returns.
     */
    public Long insertaDato(SubCategoriasPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<SubCategoriasPOJO> obtieneTodo() {
        return SubCategoriasPOJO.listAll(SubCategoriasPOJO.class);
    }

    /**
     * Returns every subcategory row whose categoria matches exactly; an unknown category yields an
     * empty list.
     */
    public List<SubCategoriasPOJO> obtieneSubCategoria( String categoria) {
        return SubCategoriasPOJO.find(SubCategoriasPOJO.class, "categoria = ?", categoria);
    }

    public List<SubCategoriasPOJO> obtieneFolio( String folio) {
        return SubCategoriasPOJO.find(SubCategoriasPOJO.class, "folio = ?", folio);
    }

    /**
     * Returns the row id reported by the ORM's static save.
     */
    public Long actualizaValor(SubCategoriasPOJO obj) {
        return SubCategoriasPOJO.save(obj);
    }

    public void borrarTodo() {
        SubCategoriasPOJO.deleteAll(SubCategoriasPOJO.class);
    }

    public boolean borrarItem(SubCategoriasPOJO obj) {
        return SubCategoriasPOJO.delete(obj);
    }

    public Long count() {
        // Null where clause and arguments count all rows.
        return SubCategoriasPOJO.count(SubCategoriasPOJO.class,null,null);
    }

}
