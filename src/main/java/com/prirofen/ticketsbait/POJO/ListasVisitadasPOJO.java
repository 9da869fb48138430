/*
 * Records a visited list as a Sugar ORM row keyed by four strings (ptn, a point id, a button id
 * and a list id), set through the four-argument constructor or the setters.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class ListasVisitadasPOJO extends SugarRecord {
    private String ptn;
    private String idpunto;
    private String idboton;
    private String idlista;


    /**
     * Kept so Sugar ORM can instantiate the record when loading rows; all four fields start null.
     */
    public ListasVisitadasPOJO() {
    }

    public ListasVisitadasPOJO(String ptn, String idpunto, String idboton, String idlista) {
        this.ptn = ptn;
        this.idpunto = idpunto;
        this.idboton = idboton;
        this.idlista = idlista;
    }

    public String getPtn() {
        return ptn;
    }

    public void setPtn(String ptn) {
        this.ptn = ptn;
    }

    public String getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(String idpunto) {
        this.idpunto = idpunto;
    }

    public String getIdboton() {
        return idboton;
    }

    public void setIdboton(String idboton) {
        this.idboton = idboton;
    }

    public String getIdlista() {
        return idlista;
    }

    public void setIdlista(String idlista) {
        this.idlista = idlista;
    }
}
