/*
 * Wraps AutoGuardadoPOJO persistence in instance methods and adds one filtered query,
 * obtieneRespu, that selects rows by three identifiers together. No state is shared between calls.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.AutoGuardadoPOJO;

import java.util.List;

public class AutoGuardadoDAO {

    public Long insertaDato(AutoGuardadoPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<AutoGuardadoPOJO> obtieneTodo() {
        return AutoGuardadoPOJO.listAll(AutoGuardadoPOJO.class);
    }

    public AutoGuardadoPOJO getId(int idAutoGuardado) {
        return AutoGuardadoPOJO.findById(AutoGuardadoPOJO.class, idAutoGuardado);
    }

    public Long actualizaValor(AutoGuardadoPOJO tt) {
        return AutoGuardadoPOJO.save(tt);
    }

    public void borrarTodo() {
        AutoGuardadoPOJO.deleteAll(AutoGuardadoPOJO.class);
    }

    public boolean borrarLista(AutoGuardadoPOJO tt) {
        return AutoGuardadoPOJO.delete(tt);
    }

    public Long count() {
        return AutoGuardadoPOJO.count(AutoGuardadoPOJO.class, null, null);
    }

    public List<AutoGuardadoPOJO> obtieneRespu(String idpto, String idindicador, String idlista) {
        // All three columns must match at once because the clause joins them with and; the
        // arguments fill the ? placeholders in the order idpto, idindicador, idlista, so swapping
        // two arguments silently returns other rows.
        return AutoGuardadoPOJO.find(AutoGuardadoPOJO.class, "idpto = ? and idindicador = ? and idlista = ?", idpto, idindicador, idlista);
    }
}
