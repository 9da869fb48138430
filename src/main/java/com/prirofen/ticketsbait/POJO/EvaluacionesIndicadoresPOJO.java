/*
 * Persists one indicator row through Sugar ORM with two int ids, categoriaid and subcategoriaid, a
 * titulo, and seven string indicator fields ending with indicorrecto. The int ids allow numeric
 * grouping, while every indicator value, indicorrecto included, is compared as text.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class EvaluacionesIndicadoresPOJO extends SugarRecord {

    private int subcategoriaid;
    private int categoriaid;
    private String titulo;
    private String idindica;
    private String indidesc;
    private String inditipo;
    private String indiciclo;
    private String indimand;
    private String indiopc;
    /**
     * Held as text alongside the other indicator fields; this class never compares it with
     * anything.
     */
    private String indicorrecto;


    /**
     * Sugar ORM uses this no-argument constructor when it reads rows back.
     */
    public EvaluacionesIndicadoresPOJO() {
    }

    /**
     * Parameter order differs from field order: categoriaid comes first and subcategoriaid second,
     * even though subcategoriaid is declared first. For example, new
     * EvaluacionesIndicadoresPOJO(3, 7, ...) stores categoriaid 3 and subcategoriaid 7. Both are
     * ints, so swapping them compiles without any warning.
     */
    public EvaluacionesIndicadoresPOJO(int categoriaid, int subcategoriaid, String titulo, String idindica, String indidesc, String inditipo, String indiciclo, String indimand, String indiopc, String indicorrecto) {
        this.subcategoriaid = subcategoriaid;
        this.categoriaid = categoriaid;
        this.titulo = titulo;
        this.idindica = idindica;
        this.indidesc = indidesc;
        this.inditipo = inditipo;
        this.indiciclo = indiciclo;
        this.indimand = indimand;
        this.indiopc = indiopc;
        this.indicorrecto = indicorrecto;
    }

    //Getters setters.

    public int getCategoriaid() {
        return categoriaid;
    }

    public void setCategoriaid(int categoriaid) {
        this.categoriaid = categoriaid;
    }

    public int getSubcategoriaid() {
        return subcategoriaid;
    }

    public void setSubcategoriaid(int subcategoriaid) {
        this.subcategoriaid = subcategoriaid;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getIdindica() {
        return idindica;
    }

    public void setIdindica(String idindica) {
        this.idindica = idindica;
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

    public String getIndimand() {
        return indimand;
    }

    public void setIndimand(String indimand) {
        this.indimand = indimand;
    }

    public String getIndiopc() {
        return indiopc;
    }

    public void setIndiopc(String indiopc) {
        this.indiopc = indiopc;
    }

    public String getIndicorrecto() {
        return indicorrecto;
    }

    public void setIndicorrecto(String indicorrecto) {
        this.indicorrecto = indicorrecto;
    }
}
