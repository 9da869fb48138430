package com.prirofen.ticketsbait.tickets.beans;

/**
 * One spinner entry: an id and the text shown. The placeholder entry has an empty id.
 */
public class SpinnerBean {

    /**
     * Both fields stay null until their setters run; nothing here gives them a default.
     */
    private String id;
    private String texto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
