/*
 * Stores the data of one point as a Sugar ORM record: an int key, the point id, a description,
 * labels and their descriptions, two position strings, the pdf and pdf2 fields, a listas string
 * and several further string attributes. Every value except the int key is held as text, so any
 * parsing is left to whoever reads it. Each field has a matching getter and setter.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class PuntoPOJO extends SugarRecord {
    /**
     * This numeric key sits in its own column, separate from the id that SugarRecord manages for
     * the row.
     */
    private int idsugar;
    private String idpunto;
    private String descripcion;
    private String etiquetas;
    private String etiquetasdesc;
    private String posicionDire;
    private String posicionCo;
    private String pdf;
    private String listas;
    private String pdf2;
    private String prc;
    private String formato;
    private String uniformes;
    private String vitrinas;

    /**
     * Sugar ORM needs this no-argument constructor to rebuild records from rows; all strings start
     * null and idsugar starts at zero.
     */
    public PuntoPOJO() {
    }

    /**
     * The parameters put pdf2 before listas, which is the reverse of the field order. Both are
     * Strings, so a caller that swaps them still compiles and stores each value in the other
     * field. Callers must follow this signature exactly.
     */
    public PuntoPOJO(int idsugar, String idpunto, String descripcion, String etiquetas, String etiquetasdesc,
                     String posicionDire, String posicionCo, String pdf, String pdf2, String listas, String prc,
                     String formato, String uniformes, String vitrinas) {
        this.idsugar = idsugar;
        this.idpunto = idpunto;
        this.descripcion = descripcion;
        this.etiquetas = etiquetas;
        this.etiquetasdesc = etiquetasdesc;
        this.posicionDire = posicionDire;
        this.posicionCo = posicionCo;
        this.pdf = pdf;
        this.listas = listas;
        this.pdf2 = pdf2;
        this.prc = prc;
        this.formato = formato;
        this.uniformes = uniformes;
        this.vitrinas = vitrinas;
    }
    /**
     * The accessors below only read or assign their field, with no checks, so null or empty
     * strings are stored exactly as given.
     */
    public String getVitrinas() {
        return vitrinas;
    }

    public void setVitrinas(String vitrinas) {
        this.vitrinas = vitrinas;
    }

    public String getUniformes() {
        return uniformes;
    }

    public void setUniformes(String uniformes) {
        this.uniformes = uniformes;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getPdf2() {
        return pdf2;
    }

    public void setPdf2(String pdf2) {
        this.pdf2 = pdf2;
    }

    public int getIdsugar() {
        return idsugar;
    }

    public void setIdsugar(int idsugar) {
        this.idsugar = idsugar;
    }

    public String getListas() {
        return listas;
    }

    public void setListas(String listas) {
        this.listas = listas;
    }

    public String getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(String idpunto) {
        this.idpunto = idpunto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEtiquetas() {
        return etiquetas;
    }

    public void setEtiquetas(String etiquetas) {
        this.etiquetas = etiquetas;
    }

    public String getEtiquetasdesc() {
        return etiquetasdesc;
    }

    public void setEtiquetasdesc(String etiquetasdesc) {
        this.etiquetasdesc = etiquetasdesc;
    }

    public String getPosicionDire() {
        return posicionDire;
    }

    public void setPosicionDire(String posicionDire) {
        this.posicionDire = posicionDire;
    }

    public String getPosicionCo() {
        return posicionCo;
    }

    public void setPosicionCo(String posicionCo) {
        this.posicionCo = posicionCo;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
