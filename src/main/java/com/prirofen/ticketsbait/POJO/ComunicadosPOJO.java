/*
 * Persists one row through Sugar ORM with eleven string fields, including folio, titulo,
 * viginicio, vigfin, pdf and leido. Every value is text, dates and markers included. Ordering by
 * viginicio or vigfin is therefore string ordering, which matches date order only if the stored
 * format sorts that way.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class ComunicadosPOJO extends SugarRecord {

    private String categoria;
    private String folio;
    private String titulo;
    private String viginicio;
    private String vigfin;
    private String aplica;
    private String publica;
    private String priori;
    private String region;
    private String pdf;
    /**
     * Stored as text like every other field. Changing it in memory does not touch the table until
     * the record is saved again through SugarRecord.
     */
    private String leido;

    /**
     * Sugar ORM calls this no-argument constructor to build each row it reads.
     */
    public ComunicadosPOJO() {
    }

    /**
     * Takes eleven positional strings in declaration order. Because every parameter is a String,
     * swapping two of them, such as viginicio and vigfin, still compiles without any error.
     */
    public ComunicadosPOJO(String categoria, String folio, String titulo, String viginicio, String vigfin, String aplica, String publica, String priori, String region, String pdf, String leido) {
        this.categoria = categoria;
        this.folio = folio;
        this.titulo = titulo;
        this.viginicio = viginicio;
        this.vigfin = vigfin;
        this.aplica = aplica;
        this.publica = publica;
        this.priori = priori;
        this.region = region;
        this.pdf = pdf;
        this.leido = leido;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getViginicio() {
        return viginicio;
    }

    public void setViginicio(String viginicio) {
        this.viginicio = viginicio;
    }

    public String getVigfin() {
        return vigfin;
    }

    public void setVigfin(String vigfin) {
        this.vigfin = vigfin;
    }

    public String getAplica() {
        return aplica;
    }

    public void setAplica(String aplica) {
        this.aplica = aplica;
    }

    public String getPublica() {
        return publica;
    }

    public void setPublica(String publica) {
        this.publica = publica;
    }

    public String getPriori() {
        return priori;
    }

    public void setPriori(String priori) {
        this.priori = priori;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getLeido() {
        return leido;
    }

    public void setLeido(String leido) {
        this.leido = leido;
    }
}
