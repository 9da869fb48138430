/*
 * Holds a pair of strings, a title and an answer, set together through the constructor and read or
 * replaced one at a time through getters and setters.
 */
package com.prirofen.ticketsbait.POJO;

public class ListaTextoPOJO {
    private String tituloDato;
    private String respuesta;

    public ListaTextoPOJO(String tituloDato, String respuesta) {
        this.tituloDato = tituloDato;
        this.respuesta = respuesta;
    }

    public String getTituloDato() {
        return tituloDato;
    }

    public void setTituloDato(String tituloDato) {
        this.tituloDato = tituloDato;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }
}
