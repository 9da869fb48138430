package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.CandadoCierrePOJO;

import java.util.List;

/**
 * Data access for CandadoCierrePOJO rows, with lookup by point.
 */
public class CandadoCierreDAO {

    public Long insertaDato(CandadoCierrePOJO tt) {
        // The id is set by save(), so it is read after saving.
        tt.save();
        return tt.getId();
    }

    public List<CandadoCierrePOJO> obtieneTodo() {
        List<CandadoCierrePOJO> todo = CandadoCierrePOJO.listAll(CandadoCierrePOJO.class);
        return todo;
    }

    /**
     * Several rows may share one idpunto; an empty list means none are stored for it.
     */
    public List<CandadoCierrePOJO> obtieneInfoPto(String idpunto) {
        List<CandadoCierrePOJO> todo = CandadoCierrePOJO.find(CandadoCierrePOJO.class, "idpunto = ?", idpunto);
        return todo;
    }

    public CandadoCierrePOJO getId(int idCandado) {
        // Returns null when no row has this id.
        CandadoCierrePOJO t = CandadoCierrePOJO.findById(CandadoCierrePOJO.class, idCandado);
        return t;
    }

    public Long actualizaValor(CandadoCierrePOJO tt) {
        return CandadoCierrePOJO.save(tt);
    }

    public void borrarTodo() {
        CandadoCierrePOJO.deleteAll(CandadoCierrePOJO.class);
    }

    public boolean borrarLista(CandadoCierrePOJO tt) {
        return CandadoCierrePOJO.delete(tt);
    }

    public Long count() {
        // Counts every row, as clause and arguments are null.
        return CandadoCierrePOJO.count(CandadoCierrePOJO.class, null, null);
    }
}
