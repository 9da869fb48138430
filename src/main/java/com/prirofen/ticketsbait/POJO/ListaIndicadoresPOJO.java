/*
 * Persists one indicator row through Sugar ORM with two int ids, idsugarl and idlistaindicadores.
 * It also holds eight string fields: descripcion, indiid, indidesc, inditipo, indiciclo,
 * indiopciones, indiobligarorio and listamand. Since all of these are text, any check on
 * indiobligarorio or listamand is a string comparison, not a boolean one.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class ListaIndicadoresPOJO extends SugarRecord {

    /**
     * An int kept separate from the long id that SugarRecord assigns. Saving does not fill it in;
     * it holds whatever the constructor or setter gave it.
     */
    private int idsugarl;
    private int idlistaindicadores;
    private String descripcion;
    private String indiid;
    private String indidesc;
    private String inditipo;
    private String indiciclo;
    private String indiopciones;
    private String indiobligarorio;
    private String listamand;

    /**
     * Sugar ORM builds instances through this constructor when loading rows.
     */
    public ListaIndicadoresPOJO() {
    }

    /**
     * Takes ten positional arguments in field order, two ints then eight strings. The strings
     * share one type, so swapping, for example, indidesc and indiid compiles and stores each value
     * in the other's column.
     */
    public ListaIndicadoresPOJO(int idsugarl, int idlistaindicadores, String descripcion, String indiid, String indidesc, String inditipo, String indiciclo, String indiopciones, String indiobligarorio, String listamand) {
        this.idsugarl = idsugarl;
        this.idlistaindicadores = idlistaindicadores;
        this.descripcion = descripcion;
        this.indiid = indiid;
        this.indidesc = indidesc;
        this.inditipo = inditipo;
        this.indiciclo = indiciclo;
        this.indiopciones = indiopciones;
        this.indiobligarorio = indiobligarorio;
        this.listamand = listamand;
    }

    public int getIdsugarl() {
        return idsugarl;
    }

    public void setIdsugarl(int idsugarl) {
        this.idsugarl = idsugarl;
    }

    public int getIdlistaindicadores() {
        return idlistaindicadores;
    }

    public void setIdlistaindicadores(int idlistaindicadores) {
        this.idlistaindicadores = idlistaindicadores;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIndiid() {
        return indiid;
    }

    public void setIndiid(String indiid) {
        this.indiid = indiid;
    }

    public String getIndidesc() {
        return indidesc;
    }

    public void setIndidesc(String indidesc) {
        this.indidesc = indidesc;
    }

    public String getInditipo() {
        return inditipo;
    }

    public void setInditipo(String inditipo) {
        this.inditipo = inditipo;
    }

    public String getIndiciclo() {
        return indiciclo;
    }

    public void setIndiciclo(String indiciclo) {
        this.indiciclo = indiciclo;
    }

    public String getIndiopciones() {
        return indiopciones;
    }

    public void setIndiopciones(String indiopciones) {
        this.indiopciones = indiopciones;
    }

    public String getIndiobligarorio() {
        return indiobligarorio;
    }

    public void setIndiobligarorio(String indiobligarorio) {
        this.indiobligarorio = indiobligarorio;
    }

    public String getListamand() {
        return listamand;
    }

    public void setListamand(String listamand) {
        this.listamand = listamand;
    }
}
