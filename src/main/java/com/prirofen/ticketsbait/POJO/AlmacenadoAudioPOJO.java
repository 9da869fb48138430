/*
 * Holds one stored-audio row for Sugar ORM, which persists each private field as its own column
 * and supplies its own long id. Three int ids tie the row to idvideo, idindicador and idlista,
 * while fecha and hora are kept as text.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class AlmacenadoAudioPOJO extends SugarRecord {
    private int idvideo;
    private int idindicador;
    private int idlista;
    private String fecha;

    /**
     * Sugar ORM builds instances through this no-argument constructor when it loads rows.
     */
    public AlmacenadoAudioPOJO() {
    }

    /**
     * Still a persisted column, even though it is declared after the constructor.
     */
    private String hora;

    public AlmacenadoAudioPOJO(int idvideo, int idindicador, int idlista, String fecha, String hora) {
        this.idvideo = idvideo;
        this.idindicador = idindicador;
        this.idlista = idlista;
        this.fecha = fecha;
        this.hora = hora;
    }

    public int getIdlista() {
        return idlista;
    }

    public void setIdlista(int idlista) {
        this.idlista = idlista;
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

    public int getIdvideo() {
        return idvideo;
    }

    public void setIdvideo(int idvideo) {
        this.idvideo = idvideo;
    }

    public int getIdindicador() {
        return idindicador;
    }

    public void setIdindicador(int idindicador) {
        this.idindicador = idindicador;
    }
}
