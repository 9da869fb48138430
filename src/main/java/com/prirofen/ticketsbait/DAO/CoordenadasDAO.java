/*
 * Stateless wrapper that forwards insert, list, int-id lookup, save, delete and count calls for
 * CoordenadasPOJO rows to that type's persistence helpers.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CoordenadasPOJO;

import java.util.List;

public class CoordenadasDAO {

    public Long insertaDato(CoordenadasPOJO tt) {
        // The id is read after save, so it is whatever save left on the record.
        tt.save();
        return tt.getId();
    }

    public List<CoordenadasPOJO> obtieneTodo() {
        return CoordenadasPOJO.listAll(CoordenadasPOJO.class);
    }

    public CoordenadasPOJO getId(int idCoordenada) {
        return CoordenadasPOJO.findById(CoordenadasPOJO.class, idCoordenada);
    }

    public Long actualizaValor(CoordenadasPOJO tt) {
        return CoordenadasPOJO.save(tt);
    }

    public void borrarTodo() {
        CoordenadasPOJO.deleteAll(CoordenadasPOJO.class);
    }

    public boolean borrarLista(CoordenadasPOJO tt) {
        return CoordenadasPOJO.delete(tt);
    }

    public Long count() {
        return CoordenadasPOJO.count(CoordenadasPOJO.class, null, null);
    }
}
