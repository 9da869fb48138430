/*
 * Passes each storage request for AlmacenadoFotoPOJO rows straight to that type's persistence
 * helpers, holding no state of its own between calls.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;

import java.util.List;

public class AlmacenadoFotoDAO {

    public Long insertaDato(AlmacenadoFotoPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<AlmacenadoFotoPOJO> obtieneTodo() {
        return AlmacenadoFotoPOJO.listAll(AlmacenadoFotoPOJO.class);
    }

    public AlmacenadoFotoPOJO getId(int idAlmaFoto) {
        return AlmacenadoFotoPOJO.findById(AlmacenadoFotoPOJO.class, idAlmaFoto);
    }

    public Long actualizaValor(AlmacenadoFotoPOJO tt) {
        // Returns the static save call's result directly rather than reading getId as insertaDato
        // does.
        return AlmacenadoFotoPOJO.save(tt);
    }

    public void borrarTodo() {
        AlmacenadoFotoPOJO.deleteAll(AlmacenadoFotoPOJO.class);
    }

    public boolean borrarLista(AlmacenadoFotoPOJO tt) {
        return AlmacenadoFotoPOJO.delete(tt);
    }

    public Long count() {
        // Both null arguments mean no where clause and no bound values, so every row is counted.
        return AlmacenadoFotoPOJO.count(AlmacenadoFotoPOJO.class, null, null);
    }
}
