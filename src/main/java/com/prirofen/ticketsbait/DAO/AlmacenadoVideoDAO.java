/*
 * Uses the same stateless wrapper pattern for AlmacenadoVideoPOJO rows: every method hands its
 * argument to one persistence helper and returns that helper's result.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.AlmacenadoVideoPOJO;

import java.util.List;

public class AlmacenadoVideoDAO {

    public Long insertaDato(AlmacenadoVideoPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<AlmacenadoVideoPOJO> obtieneTodo() {
        return AlmacenadoVideoPOJO.listAll(AlmacenadoVideoPOJO.class);
    }

    public AlmacenadoVideoPOJO getId(int idAlmaVideo) {
        // The int id is passed as given; what comes back for an unknown id is up to findById.
        return AlmacenadoVideoPOJO.findById(AlmacenadoVideoPOJO.class, idAlmaVideo);
    }

    public Long actualizaValor(AlmacenadoVideoPOJO tt) {
        return AlmacenadoVideoPOJO.save(tt);
    }

    public void borrarTodo() {
        AlmacenadoVideoPOJO.deleteAll(AlmacenadoVideoPOJO.class);
    }

    public boolean borrarLista(AlmacenadoVideoPOJO tt) {
        // Removes only the record passed in and returns the delete call's boolean.
        return AlmacenadoVideoPOJO.delete(tt);
    }

    public Long count() {
        return AlmacenadoVideoPOJO.count(AlmacenadoVideoPOJO.class, null, null);
    }
}
