package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a ticket photo. serieticket is the ticket's serie (FotosTicketsDAO looks
 * rows up by it) and nombre the server file name, also used as the local cache file name.
 */
public class FotosTicketsPOJO extends SugarRecord {

    private String serieticket, nombre;

    public FotosTicketsPOJO() {
    }

    public FotosTicketsPOJO(String serieticket, String nombre) {
        this.serieticket = serieticket;
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
