package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a payload waiting to be sent again. url holds the payload text and tipo
 * tells Conexion.enviaDatos what it is ("inicio" for a start of day, "DJ" for a new ticket).
 */
public class AlmacenadosPOJO extends SugarRecord {
    /**
     * Sugar ORM derives the column names from these field names, so renaming a field changes the
     * stored table.
     */
    private String url;
    private String tipo;

    /**
     * Sugar ORM builds rows through this no-argument constructor when reading them back, so it
     * must stay.
     */
    public AlmacenadosPOJO() {
    }

    /**
     * Neither value is checked, so any tipo is stored exactly as given.
     */
    public AlmacenadosPOJO(String url, String tipo) {
        this.url = url;
        this.tipo = tipo;
    }

    public String getUrl() {
        return url;
    }

    public String getTipo() {
        return tipo;
    }
}
