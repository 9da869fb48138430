package com.prirofen.ticketsbait.POJO;

/**
 * In-memory row of a scan list: the scanned text and the drawable id of its delete icon. Not a
 * Sugar ORM record.
 */
public class DatosPOJO {
    /**
     * There are no setters, so a changed row needs a new DatosPOJO.
     */
    private int imagen;
    private String dato;

    /**
     * imagen is a drawable resource id, shown with setImageResource.
     */
    public DatosPOJO(int imagen, String dato) {
        this.imagen = imagen;
        this.dato = dato;
    }

    public int getImagen() {
        return imagen;
    }

    public String getDato() {
        return dato;
    }
}
