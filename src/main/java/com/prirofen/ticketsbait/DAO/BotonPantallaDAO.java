package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;

import java.util.List;

/**
 * Data access for BotonPantallaPOJO rows, with filters on activity, button group and parent
 * button.
 */
public class BotonPantallaDAO {

    public Long insertaDato(BotonPantallaPOJO tt) {
        tt.save();
        return tt.getId();
    }

    public List<BotonPantallaPOJO> obtieneTodo() {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.listAll(BotonPantallaPOJO.class);
        return todo;
    }

    /**
     * Filters on the idsugar column, not on the row id.
     */
    public List<BotonPantallaPOJO> obtienePunto(String idsugar) {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.find(BotonPantallaPOJO.class, "idsugar = ?", idsugar);
        return todo;
    }

    /**
     * Rows named VITRINAS are always left out; activo and formato are compared as strings, so
     * their text must match exactly.
     */
    public List<BotonPantallaPOJO> obtieneFormatoSinVitrinas(String activo, String formato) {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.find(BotonPantallaPOJO.class, "activo = ? AND nombre != 'VITRINAS' AND boton = ?", activo, formato);
        return todo;
    }

    /**
     * Despite the parameter names, fInicio is matched against activo and fTermino against boton.
     */
    public List<BotonPantallaPOJO> obtieneFormato(String fInicio, String fTermino) {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.find(BotonPantallaPOJO.class, "activo = ? AND boton = ?", fInicio, fTermino);
        return todo;
    }

    public List<BotonPantallaPOJO> obtieneIdBoton(String idbtn) {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.find(BotonPantallaPOJO.class, "idbtn = ?", idbtn);
        return todo;
    }

    /**
     * Second-level buttons are those whose btnpadre equals the given id; an empty list means no
     * children.
     */
    public List<BotonPantallaPOJO> obtieneBotonesSegundoNivel(String idprincipal) {
        List<BotonPantallaPOJO> todo = BotonPantallaPOJO.find(BotonPantallaPOJO.class, "btnpadre = ?", idprincipal);
        return todo;
    }

    public BotonPantallaPOJO findById(int id) {
        // Returns null when no row has this id.
        BotonPantallaPOJO t = BotonPantallaPOJO.findById(BotonPantallaPOJO.class, id);
        return t;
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
        // Null clause and arguments count all rows.
        return BotonPantallaPOJO.count(BotonPantallaPOJO.class, null, null);
    }
}
