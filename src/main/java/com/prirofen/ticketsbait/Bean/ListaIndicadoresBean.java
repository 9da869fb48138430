/*
 * Plain mutable holder for one entry of an indicator list, with one getter/setter pair per field
 * and no validation, so a new instance carries null strings and zero ints until set.
 */
package com.prirofen.ticketsbait.Bean;

public class ListaIndicadoresBean {

    private int idListaIndicadores;
    private String descripcion;
    private String indiciclo;
    private String indidesc;
    private String indiid;
    private String indiopciones;
    private String inditipo;
    /**
     * A primitive int, so an unset estado reads as 0 rather than null.
     */
    private int estado;
    /**
     * Kept as free text rather than a boolean; callers must compare the string themselves, and an
     * unset value is null.
     */
    private String obligatorio;
    /**
     * Has its accessors declared first, but it behaves the same as every other field: a plain
     * String with no derived value.
     */
    private String listaMand;

    public String getListaMand() {
        return listaMand;
    }

    public void setListaMand(String listaMand) {
        this.listaMand = listaMand;
    }

    public String getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(String obligatorio) {
        this.obligatorio = obligatorio;
    }

    public int getIdListaIndicadores() {
        return idListaIndicadores;
    }

    public void setIdListaIndicadores(int idListaIndicadores) {
        this.idListaIndicadores = idListaIndicadores;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIndiciclo() {
        return indiciclo;
    }

    public void setIndiciclo(String indiciclo) {
        this.indiciclo = indiciclo;
    }

    public String getIndidesc() {
        return indidesc;
    }

    public void setIndidesc(String indidesc) {
        this.indidesc = indidesc;
    }

    public String getIndiid() {
        return indiid;
    }

    public void setIndiid(String indiid) {
        this.indiid = indiid;
    }

    public String getIndiopciones() {
        return indiopciones;
    }

    public void setIndiopciones(String indiopciones) {
        this.indiopciones = indiopciones;
    }

    public String getInditipo() {
        return inditipo;
    }

    public void setInditipo(String inditipo) {
        this.inditipo = inditipo;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
