package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a training category. CapacitacionesDAO filters on formato and folio, so
 * those field names are the column names.
 */
public class CapacitacionesPOJO extends SugarRecord {
    private String categorias;
    private String formato;
    private String status;
    /**
     * folio has no getter. It is only written through the constructor and matched by the DAO's
     * column filters.
     */
    private String folio;

    /**
     * Sugar ORM builds rows through this no-argument constructor when reading them back, so it
     * must stay.
     */
    public CapacitacionesPOJO() {
    }

    /**
     * All four arguments are Strings in the order categorias, formato, status, folio, so a swapped
     * call still compiles.
     */
    public CapacitacionesPOJO(String categorias, String formato, String status, String folio) {
        this.categorias = categorias;
        this.formato = formato;
        this.status = status;
        this.folio = folio;
    }

    public String getCategorias() {
        return categorias;
    }

    public String getFormato() {
        return formato;
    }

    public String getStatus() {
        return status;
    }
}
