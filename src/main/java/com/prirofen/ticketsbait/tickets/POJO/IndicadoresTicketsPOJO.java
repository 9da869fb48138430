/*
 * Stores seven string fields as one Sugar ORM record. Values come in through the full constructor
 * or the setters and reach the database only when the inherited save() runs. The field idlista has
 * the same name as a field in ListaIndicadoresTicketsPOJO. No relation between the two is declared
 * here, so any matching of values is left to calling code.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class IndicadoresTicketsPOJO extends SugarRecord {

    /**
     * Every field is a String, and nothing is parsed or checked, so null or empty values are kept
     * exactly as given.
     */
    private String idlista,idindica,descindica,tipoindica,cicloindica, mandaindica, opcionesindica;

    /**
     * Sugar ORM calls this no-argument constructor when turning rows into objects; it must stay
     * public and empty.
     */
    public IndicadoresTicketsPOJO() {
    }

    /**
     * All seven parameters are Strings, so passing two of them in the wrong order still compiles
     * and silently stores each value under the other field.
     */
    public IndicadoresTicketsPOJO(String idlista, String idindica, String descindica, String tipoindica,
                                  String cicloindica, String mandaindica, String opcionesindica) {
        this.idlista = idlista;
        this.idindica = idindica;
        this.descindica = descindica;
        this.tipoindica = tipoindica;
        this.cicloindica = cicloindica;
        this.mandaindica = mandaindica;
        this.opcionesindica = opcionesindica;
    }

    public String getIdlista() {
        return idlista;
    }

    public void setIdlista(String idlista) {
        this.idlista = idlista;
    }

    public String getIdindica() {
        return idindica;
    }

    public void setIdindica(String idindica) {
        this.idindica = idindica;
    }

    public String getDescindica() {
        return descindica;
    }

    public void setDescindica(String descindica) {
        this.descindica = descindica;
    }

    public String getTipoindica() {
        return tipoindica;
    }

    public void setTipoindica(String tipoindica) {
        this.tipoindica = tipoindica;
    }

    public String getCicloindica() {
        return cicloindica;
    }

    public void setCicloindica(String cicloindica) {
        this.cicloindica = cicloindica;
    }

    public String getMandaindica() {
        return mandaindica;
    }

    public void setMandaindica(String mandaindica) {
        this.mandaindica = mandaindica;
    }

    public String getOpcionesindica() {
        return opcionesindica;
    }

    public void setOpcionesindica(String opcionesindica) {
        this.opcionesindica = opcionesindica;
    }
}
