/*
 * Forwards insert, list, lookup, save, delete and count calls for AlmacenadosPOJO rows to that
 * type's persistence helpers. No state is kept between calls, so they may come in any order.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;

import java.util.List;

public class AlmacenadoDAO {

    public Long insertaDato(AlmacenadosPOJO tt) {
        tt.save();
        // Read after save, so the returned id is the one save left on the record.
        return tt.getId();
    }

    public List<AlmacenadosPOJO> obtieneTodo() {
        return AlmacenadosPOJO.listAll(AlmacenadosPOJO.class);
    }

    public AlmacenadosPOJO getId(int idAlmacenado) {
        return AlmacenadosPOJO.findById(AlmacenadosPOJO.class, idAlmacenado);
    }

    public Long actualizaValor(AlmacenadosPOJO tt) {
        return AlmacenadosPOJO.save(tt);
    }

    public void borrarTodo() {
        AlmacenadosPOJO.deleteAll(AlmacenadosPOJO.class);
    }

    public boolean borrarLista(AlmacenadosPOJO tt) {
        return AlmacenadosPOJO.delete(tt);
    }

    public Long count() {
        return AlmacenadosPOJO.count(AlmacenadosPOJO.class, null, null);
    }

}
