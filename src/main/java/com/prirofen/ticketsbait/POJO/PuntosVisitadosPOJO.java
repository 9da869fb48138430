/*
 * Marks a point in a Sugar ORM row that holds the point id and a llenado string, with an empty
 * constructor for loading and a two-argument constructor for creating.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class PuntosVisitadosPOJO extends SugarRecord {

    private String idpto;
    private String llenado;

    public PuntosVisitadosPOJO() {
    }

    public PuntosVisitadosPOJO(String idpto, String llenado) {
        this.idpto = idpto;
        this.llenado = llenado;
    }

    public String getIdpto() {
        return idpto;
    }

    public void setIdpto(String idpto) {
        this.idpto = idpto;
    }

    public String getLlenado() {
        return llenado;
    }

    public void setLlenado(String llenado) {
        this.llenado = llenado;
    }

}
