/*
 * Keeps five string values as one Sugar ORM record, built with the constructor or setters and
 * stored with the inherited save(). It shares the field names idcliente and idsucursal with
 * SucursalesPOJO and idlista with IndicadoresTicketsPOJO, but nothing here enforces a relation
 * between them.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class ListaIndicadoresTicketsPOJO extends SugarRecord {

    private String idcliente, idsucursal, idlista, listadesc, listaman;

    /**
     * Required by Sugar ORM to instantiate objects when loading rows.
     */
    public ListaIndicadoresTicketsPOJO() {
    }

    /**
     * Building an object does not persist it; save() must follow. With five same-typed parameters,
     * argument order is the only guard against mixing up fields.
     */
    public ListaIndicadoresTicketsPOJO(String idcliente, String idsucursal, String idlista,
                                       String listadesc, String listaman) {
        this.idcliente = idcliente;
        this.idsucursal = idsucursal;
        this.idlista = idlista;
        this.listadesc = listadesc;
        this.listaman = listaman;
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

    public String getIdlista() {
        return idlista;
    }

    public void setIdlista(String idlista) {
        this.idlista = idlista;
    }

    public String getListadesc() {
        return listadesc;
    }

    public void setListadesc(String listadesc) {
        this.listadesc = listadesc;
    }

    public String getListaman() {
        return listaman;
    }

    public void setListaman(String listaman) {
        this.listaman = listaman;
    }
}
