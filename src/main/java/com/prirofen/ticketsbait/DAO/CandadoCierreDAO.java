/*
 * Forwards storage calls for CandadoCierrePOJO rows to that type's persistence helpers and adds
 * obtieneInfoPto, which lists the rows for one idpunto value. No state is kept between calls.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CandadoCierrePOJO;

import java.util.List;

public class CandadoCierreDAO {

    public Long insertaDato(CandadoCierrePOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<CandadoCierrePOJO> obtieneTodo() {
        return CandadoCierrePOJO.listAll(CandadoCierrePOJO.class);
    }

    public List<CandadoCierrePOJO> obtieneInfoPto(String idpunto) {
        // Returns a list, so several rows, or none, may share one idpunto.
        return CandadoCierrePOJO.find(CandadoCierrePOJO.class, "idpunto = ?", idpunto);
    }

    public CandadoCierrePOJO getId(int idCandado) {
        return CandadoCierrePOJO.findById(CandadoCierrePOJO.class, idCandado);
    }

    public Long actualizaValor(CandadoCierrePOJO tt) {
        return CandadoCierrePOJO.save(tt);
    }

    public void borrarTodo() {
        CandadoCierrePOJO.deleteAll(CandadoCierrePOJO.class);
    }

    public boolean borrarLista(CandadoCierrePOJO tt) {
        // Deletes only the record passed in and returns the delete call's boolean result.
        return CandadoCierrePOJO.delete(tt);
    }

    public Long count() {
        return CandadoCierrePOJO.count(CandadoCierrePOJO.class, null, null);
    }
}
