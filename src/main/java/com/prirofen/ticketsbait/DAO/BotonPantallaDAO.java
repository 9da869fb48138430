/*
 * Reads and writes BotonPantallaPOJO rows, with several find queries that each select by column:
 * idsugar, idbtn, btnpadre, and the activo and boton pair with or without the row named VITRINAS.
 * Lookups by numeric id go through findById, and every method forwards to the record type's
 * helpers without keeping state.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;

import java.util.List;

public class BotonPantallaDAO {

    public Long insertaDato(BotonPantallaPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<BotonPantallaPOJO> obtieneTodo() {
        return BotonPantallaPOJO.listAll(BotonPantallaPOJO.class);
    }

    public List<BotonPantallaPOJO> obtienePunto(String idsugar) {
        return BotonPantallaPOJO.find(BotonPantallaPOJO.class, "idsugar = ?", idsugar);
    }

    public List<BotonPantallaPOJO> obtieneFormatoSinVitrinas(String activo, String formato) {
        // Rows whose nombre is null also drop out, because in SQL a comparison with null is never
        // true.
        return BotonPantallaPOJO.find(BotonPantallaPOJO.class, "activo = ? AND nombre != 'VITRINAS' AND boton = ?", activo, formato);
    }

    public List<BotonPantallaPOJO> obtieneFormato(String fInicio, String fTermino) {
        // fInicio is bound to the activo column and fTermino to boton, in that order.
        return BotonPantallaPOJO.find(BotonPantallaPOJO.class, "activo = ? AND boton = ?", fInicio, fTermino);
    }

    public List<BotonPantallaPOJO> obtieneIdBoton(String idbtn) {
        return BotonPantallaPOJO.find(BotonPantallaPOJO.class, "idbtn = ?", idbtn);
    }

    public List<BotonPantallaPOJO> obtieneBotonesSegundoNivel(String idprincipal) {
        return BotonPantallaPOJO.find(BotonPantallaPOJO.class, "btnpadre = ?", idprincipal);
    }

    public BotonPantallaPOJO findById(int id) {
        return BotonPantallaPOJO.findById(BotonPantallaPOJO.class, id);
    }

    public Long actualizaValor(BotonPantallaPOJO tt) {
        return BotonPantallaPOJO.save(tt);
    }

    public void borrarTodo() {
        BotonPantallaPOJO.deleteAll(BotonPantallaPOJO.class);
    }

    public boolean borrarItem(BotonPantallaPOJO tt) {
        return BotonPantallaPOJO.delete(tt);
    }

    public Long count() {
        return BotonPantallaPOJO.count(BotonPantallaPOJO.class, null, null);
    }
}
