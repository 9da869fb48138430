/*
 * Plain in-memory item that pairs a titulo and a string idBool with a mutable boolean. It is not
 * persisted, since it does not extend SugarRecord.
 */
package com.prirofen.ticketsbait.POJO;

public class BooleanoPOJO {
    private String titulo;
    private boolean verificar;
    private String idBool;

    /**
     * This is the only constructor, so every instance starts with all three values given and there
     * is no empty form.
     */
    public BooleanoPOJO(String titulo, boolean verificar, String idBool) {
        this.titulo = titulo;
        this.verificar = verificar;
        this.idBool = idBool;
    }

    public String getIdBool() {
        return idBool;
    }

    public void setIdBool(String idBool) {
        this.idBool = idBool;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public boolean isVerificar() {
        return verificar;
    }

    public void setVerificar(boolean verificar) {
        this.verificar = verificar;
    }
}
