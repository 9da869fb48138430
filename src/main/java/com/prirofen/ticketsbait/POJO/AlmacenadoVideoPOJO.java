/*
 * Holds one stored-video row with the same five fields as the audio record. Sugar ORM persists it
 * to a separate table named after this class. Because fecha and hora stay text, any ordering or
 * comparison on them is done on strings.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class AlmacenadoVideoPOJO extends SugarRecord {
    private int idvideo;
    private int idindicador;
    private int idlista;
    private String fecha;
    private String hora;

    /**
     * Sugar ORM needs this constructor to build instances when it reads rows. The five-argument
     * constructor below does not replace it.
     */
    public AlmacenadoVideoPOJO(){

    }

    public AlmacenadoVideoPOJO(int idvideo, int idindicador, int idlista, String fecha, String hora) {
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
