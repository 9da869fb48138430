package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CapacitacionesPOJO;

import java.util.List;

/**
 * Data access for CapacitacionesPOJO rows, queried by formato or folio.
 */
public class CapacitacionesDAO {

    public Long insertaDato(CapacitacionesPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<CapacitacionesPOJO> obtieneTodo() {
        List<CapacitacionesPOJO> todo = CapacitacionesPOJO.listAll(CapacitacionesPOJO.class);
        return todo;
    }

    /**
     * Selects rows whose formato column equals the argument; the result may be empty.
     */
    public List<CapacitacionesPOJO> obtieneCategorias(String formato) {
        List<CapacitacionesPOJO> categorias = CapacitacionesPOJO.find(CapacitacionesPOJO.class, "formato = ?", formato);
        return categorias;
    }

    /**
     * Returns a list because folio is not treated as unique here; callers pick among matches.
     */
    public List<CapacitacionesPOJO> obtieneFolio(String folio) {
        List<CapacitacionesPOJO> F = CapacitacionesPOJO.find(CapacitacionesPOJO.class, "folio = ?", folio);
        return F;
    }

    public Long actualizaValor(CapacitacionesPOJO tt) {
        // Updates an existing row when the object already has an id, else inserts one.
        return CapacitacionesPOJO.save(tt);
    }

    public void borrarTodo() {
        CapacitacionesPOJO.deleteAll(CapacitacionesPOJO.class);
    }

    public boolean borrarItem(CapacitacionesPOJO tt) {
        return CapacitacionesPOJO.delete(tt);
    }

    public Long count() {
        // Null clause and arguments count the whole table.
        return CapacitacionesPOJO.count(CapacitacionesPOJO.class, null, null);
    }
}
