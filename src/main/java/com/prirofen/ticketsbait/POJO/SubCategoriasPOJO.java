package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a training sub-category. SubCategoriaDAO filters on categoria and folio, so
 * those field names are the column names.
 */
public class SubCategoriasPOJO extends SugarRecord {
    private String nombre;
    private String categoria;
    /**
     * categoria and folio have no getters. They are written here and matched by SubCategoriaDAO's
     * filters, so their names must stay.
     */
    private String folio;

    /**
     * Sugar ORM builds rows through this no-argument constructor when reading them back, so it
     * must stay.
     */
    public SubCategoriasPOJO() {
    }

    public SubCategoriasPOJO(String nombre, String categoria, String folio) {
        this.nombre = nombre;
        this.categoria = categoria;
        this.folio = folio;
    }

    public String getNombre() {
        return nombre;
    }
}
