package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a communications category and its unread count. noleidos is kept as a
 * string but must hold a whole number, since Comunicados parses it.
 */
public class CategoriasBotonesPOJO extends SugarRecord {
    private String categoria;
    private String noleidos;

    /**
     * Needed by Sugar ORM to load rows.
     */
    public CategoriasBotonesPOJO() {
    }

    public CategoriasBotonesPOJO(String categoria, String noleidos) {
        this.categoria = categoria;
        this.noleidos = noleidos;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getNoleidos() {
        return noleidos;
    }

    /**
     * Store a count such as "3", never empty or non-numeric text, because Comunicados parses this
     * value.
     */
    public void setNoleidos(String noleidos) {
        this.noleidos = noleidos;
    }
}
