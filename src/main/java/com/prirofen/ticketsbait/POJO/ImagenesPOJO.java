package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of a captured photo. ImagenesDAO looks rows up by idfoto, numero, idindicador
 * and idlista, so those field names are the column names and must not change. base holds the
 * small encoded image and baseenviar the large one that is sent.
 */
public class ImagenesPOJO extends SugarRecord {
    private int idindicador;
    private int idlista;
    /**
     * The ids and numero are ints, so a value that was never set is stored as 0 rather than null.
     */
    private int idfoto;
    private String base;
    private String baseenviar;
    private String tipo;
    private int numero;
    private String resultado;
    private String fecha;
    private String hora;
    /**
     * Coordinates are kept as text in whatever format the caller passes; nothing parses them here.
     */
    private String latitud;
    private String longitud;

    /**
     * Needed by Sugar ORM to load rows.
     */
    public ImagenesPOJO() {
    }

    /**
     * fecha is expected as dd/MM/yyyy and hora as HH:mm:ss; nothing here checks them.
     */
    public ImagenesPOJO(int idindicador, int idlista, int idfoto, String base, String baseenviar, String tipo,
                        int numero, String resultado, String fecha, String hora, String latitud, String longitud) {
        // Four of the twelve arguments (idindicador, idlista, idfoto, numero) are int and most of
        // the rest are String, so a mixed-up order still compiles.
        this.idindicador = idindicador;
        this.idlista = idlista;
        this.idfoto = idfoto;
        this.base = base;
        this.baseenviar = baseenviar;
        this.tipo = tipo;
        this.numero = numero;
        this.resultado = resultado;
        this.fecha = fecha;
        this.hora = hora;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    /**
     * setBase and setBaseenviar change only this instance. The stored row keeps the old image
     * until the record is saved.
     */
    public void setBase(String base) {
        this.base = base;
    }

    public String getBaseenviar() {
        return baseenviar;
    }

    public void setBaseenviar(String baseenviar) {
        this.baseenviar = baseenviar;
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

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }
}
