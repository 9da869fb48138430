package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of one training PDF. CapacitacionesPdfDAO filters on categoria, subcategoria
 * and folio, so those field names are the column names. leido is "S" once the PDF was read.
 */
public class CapacitacionesPdfPOJO extends SugarRecord {
    private String nom;
    private String ruta;
    private String leido;
    private String folio;
    private String categoria;
    private String subcategoria;

    /**
     * Required by Sugar ORM to create instances when loading rows.
     */
    public CapacitacionesPdfPOJO() {
    }

    /**
     * All six arguments are Strings in the order nom, ruta, leido, folio, categoria, subcategoria,
     * so the compiler cannot catch a swap.
     */
    public CapacitacionesPdfPOJO(String nom, String ruta, String leido, String folio, String categoria, String subcategoria) {
        this.nom = nom;
        this.ruta = ruta;
        this.leido = leido;
        this.folio = folio;
        this.categoria = categoria;
        this.subcategoria = subcategoria;
    }

    public String getNom() {
        return nom;
    }

    public String getRuta() {
        return ruta;
    }

    public String getLeido() {
        return leido;
    }

    /**
     * This changes only this instance. The row keeps its old value until the record is saved
     * again.
     */
    public void setLeido(String leido) {
        this.leido = leido;
    }

    public String getFolio() {
        return folio;
    }
}
