/*
 * Plain mutable holder for one button's data: every field is set and read only through its getter
 * and setter, with no validation or side effects.
 */
package com.prirofen.ticketsbait.Bean;

public class BotonesBean {

    private String banderaBoton;
    private int idSugar;
    private int estadoBoton;
    private int idBoton;
    private String descripcion;
    /**
     * Stored as a single String; no parsing or splitting happens here.
     */
    private String listas;

    public String getBanderaBoton() {
        return banderaBoton;
    }

    public void setBanderaBoton(String banderaBoton) {
        this.banderaBoton = banderaBoton;
    }

    public int getIdSugar() {
        return idSugar;
    }

    public void setIdSugar(int idSugar) {
        this.idSugar = idSugar;
    }

    public int getEstadoBoton() {
        return estadoBoton;
    }

    public void setEstadoBoton(int estadoBoton) {
        this.estadoBoton = estadoBoton;
    }

    public int getIdBoton() {
        return idBoton;
    }

    public void setIdBoton(int idBoton) {
        this.idBoton = idBoton;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getListas() {
        return listas;
    }

    public void setListas(String listas) {
        this.listas = listas;
    }
}
