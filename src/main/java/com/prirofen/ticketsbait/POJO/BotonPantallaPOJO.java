/*
 * Persists one button row through Sugar ORM, which maps each private field to a column and adds
 * its own long id. Apart from the int idsugar, every value is a string, including activo and
 * btnpadre. Any check on these fields is therefore a text comparison, not a boolean or numeric
 * one.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class BotonPantallaPOJO extends SugarRecord {

    /**
     * Kept separate from the long id that Sugar ORM assigns; this int is set only through the
     * constructor or its setter.
     */
    private int idsugar;
    private String idbtn;
    private String nombre;
    private String boton;
    private String icono;
    private String listas;
    private String activo;
    private String btnpadre;

    /**
     * Sugar ORM requires this constructor to instantiate rows read from its table.
     */
    public BotonPantallaPOJO() {
    }

    public BotonPantallaPOJO(int idsugar, String idbtn, String nombre, String boton, String icono, String listas, String activo, String btnpadre) {
        this.idsugar = idsugar;
        this.idbtn = idbtn;
        this.nombre = nombre;
        this.boton = boton;
        this.icono = icono;
        this.listas = listas;
        this.activo = activo;
        this.btnpadre = btnpadre;
    }

    public String getBtnpadre() {
        return btnpadre;
    }

    public void setBtnpadre(String btnpadre) {
        this.btnpadre = btnpadre;
    }

    public int getIdsugar() {
        return idsugar;
    }

    public void setIdsugar(int idsugar) {
        this.idsugar = idsugar;
    }

    public String getIdbtn() {
        return idbtn;
    }

    public void setIdbtn(String idbtn) {
        this.idbtn = idbtn;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getBoton() {
        return boton;
    }

    public void setBoton(String boton) {
        this.boton = boton;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getListas() {
        return listas;
    }

    public void setListas(String listas) {
        this.listas = listas;
    }

    public String getActivo() {
        return activo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }
}
