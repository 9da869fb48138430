/*
 * Persists one row per idpunto through Sugar ORM, with three string fields: apertura, checklist
 * and ventas. No uniqueness is declared on idpunto, so keeping a single row per point is left to
 * callers.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class CandadoCierrePOJO extends SugarRecord {
    private String idpunto;
    private String apertura;
    private String checklist;
    private String ventas;

    /**
     * Sugar ORM needs this no-argument constructor when it loads rows.
     */
    public CandadoCierrePOJO() {
    }

    public CandadoCierrePOJO(String idpunto, String apertura, String checklist, String ventas) {
        this.idpunto = idpunto;
        this.apertura = apertura;
        this.checklist = checklist;
        this.ventas = ventas;
    }

    public String getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(String idpunto) {
        this.idpunto = idpunto;
    }

    public String getApertura() {
        return apertura;
    }

    public void setApertura(String apertura) {
        this.apertura = apertura;
    }

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public String getVentas() {
        return ventas;
    }

    public void setVentas(String ventas) {
        this.ventas = ventas;
    }
}
