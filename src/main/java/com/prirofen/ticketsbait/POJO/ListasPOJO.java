/*
 * Describes one persisted row that links a button id, a point id and a list id, plus a section and
 * a numeric idlistasugar value; extending SugarRecord lets Sugar ORM store and load each instance,
 * with its private fields mapped to columns.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class ListasPOJO extends SugarRecord {
    private String seccion;
    private String idboton;
    private long idlistasugar;
    private String idpunto;
    private String idlistas;

    /**
     * Sugar ORM needs this empty constructor to build instances when it reads rows back; the
     * fields stay null or zero until they are filled.
     */
    public ListasPOJO() {
    }

    public ListasPOJO(String idboton, String idpunto, String idlistas, long idlistasugar, String seccion) {
        setIdpunto(idpunto);
        setIdlistas(idlistas);
        setIdlistasugar(idlistasugar);
        setIdboton(idboton);
        this.seccion = seccion;
    }

    public String getSeccion() {
        return seccion;
    }

    public void setSeccion(String seccion) {
        this.seccion = seccion;
    }

    public String getIdboton() {
        return idboton;
    }

    public void setIdboton(String idboton) {
        this.idboton = idboton;
    }

    public long getIdlistasugar() {
        return idlistasugar;
    }

    public void setIdlistasugar(long idlistasugar) {
        this.idlistasugar = idlistasugar;
    }

    public String getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(String idpunto) {
        this.idpunto = idpunto;
    }

    public String getIdlistas() {
        return idlistas;
    }

    public void setIdlistas(String idlistas) {
        this.idlistas = idlistas;
    }
}
