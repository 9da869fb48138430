package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a photo message waiting to be sent again with Conexion.envioPOST. url holds
 * the pipe-delimited record and tipo the kind of image ("foto", "Firma", "F").
 */
public class AlmacenadoFotoPOJO extends SugarRecord {
    private String url;
    private String tipo;

    /**
     * Required by Sugar ORM to create instances when loading rows.
     */
    public AlmacenadoFotoPOJO() {
    }

    /**
     * Both values are stored exactly as given; nothing here splits the pipe-delimited url or
     * checks that tipo is one of the listed kinds.
     */
    public AlmacenadoFotoPOJO(String url, String tipo) {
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
