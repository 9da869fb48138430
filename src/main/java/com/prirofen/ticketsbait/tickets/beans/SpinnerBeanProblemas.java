package com.prirofen.ticketsbait.tickets.beans;

/**
 * A problem spinner entry: like SpinnerBean, plus the problem's priority and attention time.
 */
public class SpinnerBeanProblemas {

    private String id;
    private String texto;
    /**
     * Priority and time are kept as the text given; this class does no parsing or range check on
     * them.
     */
    private String priori;
    private String tiempo;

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

    public void setPriori(String priori) {
        this.priori = priori;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }
}
