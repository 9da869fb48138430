/*
 * Immutable-looking but fully mutable record of one evaluation: all five values come in through
 * the constructor and each can later be replaced through its setter.
 */
package com.prirofen.ticketsbait.Bean.evaluacionesbean;

public class EvaluacionesBean {
    private int idLista;
    private String titulo;
    private String status;
    private String intentoexam;
    /**
     * Held as text like intentoexam, so any numeric use needs parsing by the caller.
     */
    private String numeval;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be built with all five values, even if some are null.
     */
    public EvaluacionesBean(int idLista, String titulo, String status, String intentoexam, String numeval){
        this.idLista = idLista;
        this.titulo = titulo;
        this.status = status;
        this.intentoexam = intentoexam;
        this.numeval = numeval;
    }

    public String getNumeval() {
        return numeval;
    }

    public void setNumeval(String numeval) {
        this.numeval = numeval;
    }

    public String getIntentoexam() {
        return intentoexam;
    }

    public void setIntentoexam(String intentoexam) {
        this.intentoexam = intentoexam;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIdLista() {
        return idLista;
    }

    public void setIdLista(int idLista) {
        this.idLista = idLista;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
