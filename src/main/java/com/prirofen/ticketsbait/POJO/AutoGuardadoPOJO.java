/*
 * Persists one saved answer through Sugar ORM, keyed by idpto, idlista and idindicador, which are
 * held as strings, with an int previous alongside them. Because the ids are text, equality on them
 * is text equality, so "7" and "07" do not match.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class AutoGuardadoPOJO extends SugarRecord {

    private String idpto;
    private String idlista;
    private String idindicador;
    private String respuesta;
    private int previous;


    /**
     * Sugar ORM uses this no-argument constructor to rebuild rows on load.
     */
    public AutoGuardadoPOJO(){

    }

    /**
     * Arguments follow the field declaration order, ending with the int previous value.
     */
    public AutoGuardadoPOJO(String idpto, String idlista, String idindicador, String respuesta,int previous) {
        this.idpto = idpto;
        this.idlista = idlista;
        this.idindicador = idindicador;
        this.respuesta = respuesta;
        this.previous = previous;
    }

    public int getPrevious() {
        return previous;
    }

    public void setPrevious(int previous) {
        this.previous = previous;
    }

    public String getIdlista() {
        return idlista;
    }

    public void setIdlista(String idlista) {
        this.idlista = idlista;
    }

    public String getIdpto() {
        return idpto;
    }

    public void setIdpto(String idpto) {
        this.idpto = idpto;
    }

    public String getIdindicador() {
        return idindicador;
    }

    public void setIdindicador(String idindicador) {
        this.idindicador = idindicador;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }
}
