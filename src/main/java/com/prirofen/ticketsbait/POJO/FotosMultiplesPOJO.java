/*
 * In-memory holder for eight values that is not persisted, since it does not extend SugarRecord.
 * It has two ints, numfoto and idindicador, and six strings: nomfoto, base, baseenviar, resultado,
 * fecha and hora.
 */
package com.prirofen.ticketsbait.POJO;

public class FotosMultiplesPOJO {
    private int numfoto;
    private String nomfoto;
    /**
     * base and baseenviar are independent fields, and setting one never updates the other. A
     * caller that changes one must also set the other if both should match.
     */
    private String base;
    private String baseenviar;
    private int idindicador;
    private String resultado;
    private String fecha;
    private String hora;


    /**
     * This is the only constructor, so every value must be supplied up front. The two ints sit at
     * positions one and five, and the six strings around them can be swapped without a compile
     * error.
     */
    public FotosMultiplesPOJO(int numfoto, String nomfoto, String base, String baseenviar, int idindicador, String resultado, String fecha, String hora) {
        this.numfoto = numfoto;
        this.nomfoto = nomfoto;
        this.base = base;
        this.baseenviar = baseenviar;
        this.idindicador = idindicador;
        this.resultado = resultado;
        this.fecha = fecha;
        this.hora = hora;
    }


    public int getNumfoto() {
        return numfoto;
    }

    public void setNumfoto(int numfoto) {
        this.numfoto = numfoto;
    }

    public String getNomfoto() {
        return nomfoto;
    }

    public void setNomfoto(String nomfoto) {
        this.nomfoto = nomfoto;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getBaseenviar() {
        return baseenviar;
    }

    public void setBaseenviar(String baseenviar) {
        this.baseenviar = baseenviar;
    }

    public int getIdindicador() {
        return idindicador;
    }

    public void setIdindicador(int idindicador) {
        this.idindicador = idindicador;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

}
