/*
 * Stores and queries CapacitacionesPOJO rows, filtering by formato or folio, and otherwise
 * forwards insert, save, delete and count calls to the record type's helpers without state of its
 * own.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CapacitacionesPOJO;

import java.util.List;

public class CapacitacionesDAO {

    public Long insertaDato(CapacitacionesPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<CapacitacionesPOJO> obtieneTodo() {
        return CapacitacionesPOJO.listAll(CapacitacionesPOJO.class);
    }

    public List<CapacitacionesPOJO> obtieneCategorias(String formato) {
        // The filter is on the formato column; the argument is bound to its ? placeholder.
        return CapacitacionesPOJO.find(CapacitacionesPOJO.class, "formato = ?", formato);
    }

    public List<CapacitacionesPOJO> obtieneFolio(String folio) {
        // A list is returned, so a folio value is not assumed to be unique.
        return CapacitacionesPOJO.find(CapacitacionesPOJO.class, "folio = ?", folio);
    }

    public Long actualizaValor(CapacitacionesPOJO tt) {
        return CapacitacionesPOJO.save(tt);
    }

    public void borrarTodo() {
        CapacitacionesPOJO.deleteAll(CapacitacionesPOJO.class);
    }

    public boolean borrarItem(CapacitacionesPOJO tt) {
        return CapacitacionesPOJO.delete(tt);
    }

    public Long count() {
        return CapacitacionesPOJO.count(CapacitacionesPOJO.class, null, null);
    }
}
