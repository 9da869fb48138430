package com.prirofen.ticketsbait.Bean;

/**
 * One row of the communications lists; every field starts null until its setter runs. notifica
 * holds the unread count as a string in the category list, or "N"/other as a read flag in a
 * message list.
 */
public class ComunicadosBean {

    private String titulo;
    private String notifica;
    private String pdf;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Null until setNotifica runs. In a category list it is a count such as "3" and needs parsing
     * before arithmetic.
     */
    public String getNotifica() {
        return notifica;
    }

    public void setNotifica(String notifica) {
        this.notifica = notifica;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
