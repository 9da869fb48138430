/*
 * Stores and queries CapacitacionesPdfPOJO rows: obtienePdfs selects by categoria and subcategoria
 * together, obtieneFolio by folio, and the remaining methods pass records straight to the record
 * type's save, delete and count helpers with no state kept between calls.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CapacitacionesPdfPOJO;

import java.util.List;

public class CapacitacionesPdfDAO {

    public Long insertaDato(CapacitacionesPdfPOJO tt) {
        tt.save();
        // getId is read after save, so the returned id reflects the saved record.
        return tt.getId();
    }

    public List<CapacitacionesPdfPOJO> obtieneTodo() {
        return CapacitacionesPdfPOJO.listAll(CapacitacionesPdfPOJO.class);
    }

    /**
     * Rows whose categoria and subcategoria columns both equal the arguments.
     */
    public List<CapacitacionesPdfPOJO> obtienePdfs(String categoria, String subcategoria) {
        return CapacitacionesPdfPOJO.find(CapacitacionesPdfPOJO.class, "categoria = ? and subcategoria = ?", categoria, subcategoria);
    }

    public List<CapacitacionesPdfPOJO> obtieneFolio(String folio) {
        return CapacitacionesPdfPOJO.find(CapacitacionesPdfPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(CapacitacionesPdfPOJO tt) {
        return CapacitacionesPdfPOJO.save(tt);
    }

    public void borrarTodo() {
        CapacitacionesPdfPOJO.deleteAll(CapacitacionesPdfPOJO.class);
    }

    public boolean borrarItem(CapacitacionesPdfPOJO tt) {
        return CapacitacionesPdfPOJO.delete(tt);
    }

    public Long count() {
        // With no where clause or arguments, every row is counted.
        return CapacitacionesPdfPOJO.count(CapacitacionesPdfPOJO.class, null, null);
    }
}
