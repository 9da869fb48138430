/*
 * Stores three string values per instance as a Sugar ORM record, written with the inherited
 * save(). Its idcliente and idsucursal names also appear in ListaIndicadoresTicketsPOJO and
 * TicketsPOJO.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class SucursalesPOJO extends SugarRecord {

    private String idcliente, idsucursal, sucursaldesc;

    /**
     * Sugar ORM requires this no-argument constructor when loading rows.
     */
    public SucursalesPOJO() {
    }

    /**
     * Three String parameters of the same type make argument order the only protection against
     * swapped values.
     */
    public SucursalesPOJO(String idcliente, String idsucursal, String sucursaldesc) {
        this.idcliente = idcliente;
        this.idsucursal = idsucursal;
        this.sucursaldesc = sucursaldesc;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getIdsucursal() {
        return idsucursal;
    }

    public void setIdsucursal(String idsucursal) {
        this.idsucursal = idsucursal;
    }

    public String getSucursaldesc() {
        return sucursaldesc;
    }

    public void setSucursaldesc(String sucursaldesc) {
        this.sucursaldesc = sucursaldesc;
    }

}
