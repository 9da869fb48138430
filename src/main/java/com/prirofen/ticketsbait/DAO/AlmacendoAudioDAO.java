/*
 * Stateless wrapper over AlmacenadoAudioPOJO persistence: it inserts, lists, looks up by int id,
 * saves, deletes one or all rows and counts them.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.AlmacenadoAudioPOJO;

import java.util.List;

public class AlmacendoAudioDAO {

    public Long insertaDato(AlmacenadoAudioPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<AlmacenadoAudioPOJO> obtieneTodo() {
        return AlmacenadoAudioPOJO.listAll(AlmacenadoAudioPOJO.class);
    }

    public AlmacenadoAudioPOJO getId(int idAlmaAudio) {
        return AlmacenadoAudioPOJO.findById(AlmacenadoAudioPOJO.class, idAlmaAudio);
    }

    public Long actualizaValor(AlmacenadoAudioPOJO tt) {
        return AlmacenadoAudioPOJO.save(tt);
    }

    public void borrarTodo() {
        // Deletes every AlmacenadoAudioPOJO row at once; borrarLista below deletes one.
        AlmacenadoAudioPOJO.deleteAll(AlmacenadoAudioPOJO.class);
    }

    public boolean borrarLista(AlmacenadoAudioPOJO tt) {
        return AlmacenadoAudioPOJO.delete(tt);
    }

    public Long count() {
        // Counts all rows, since no where clause or arguments are given.
        return AlmacenadoAudioPOJO.count(AlmacenadoAudioPOJO.class, null, null);
    }
}
