/*
 * Holds the same four point fields as PuntoBean plus a selection flag, exposed through plain
 * getters and setters.
 */
package com.prirofen.ticketsbait.Bean;

public class PuntoMultipleBean {

    private String idpunto;
    private int estadoPunto;
    private int idSugarP;
    private String descripcion;
    /**
     * A primitive boolean, so a new instance starts unselected (false) until setSeleccion is
     * called.
     */
    private boolean seleccion;

    public boolean isSeleccion() {
        return seleccion;
    }

    public void setSeleccion(boolean seleccion) {
        this.seleccion = seleccion;
    }

    public String getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(String idpunto) {
        this.idpunto = idpunto;
    }

    public int getEstadoPunto() {
        return estadoPunto;
    }

    public void setEstadoPunto(int estadoPunto) {
        this.estadoPunto = estadoPunto;
    }

    public int getIdSugarP() {
        return idSugarP;
    }

    public void setIdSugarP(int idSugarP) {
        this.idSugarP = idSugarP;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
