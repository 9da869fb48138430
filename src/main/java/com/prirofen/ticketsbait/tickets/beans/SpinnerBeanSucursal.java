package com.prirofen.ticketsbait.tickets.beans;

/**
 * A branch spinner entry: like SpinnerBean, plus the id of the client the branch belongs to.
 */
public class SpinnerBeanSucursal {

    private String id;
    private String texto;
    /**
     * Null until set. It is a String like the ids, so any comparison with a client's id must use
     * equals.
     */
    private String idCliente;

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

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }
}
