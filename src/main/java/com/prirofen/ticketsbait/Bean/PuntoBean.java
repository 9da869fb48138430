/*
 * Plain mutable holder for one point: an id kept as text, two int values that default to 0, and a
 * description, each exposed through a getter and setter.
 */
package com.prirofen.ticketsbait.Bean;

public class PuntoBean {

    /**
     * The id is a String while the other identifier, idSugarP, is an int.
     */
    private String idpunto;
    private int estadoPunto;
    private int idSugarP;
    private String descripcion;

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
