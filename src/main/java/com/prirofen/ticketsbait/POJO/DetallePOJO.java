/*
 * In-memory pair of tituloDetalle and detalle text that is not persisted. Its only constructor
 * takes both values, so each instance starts with both set, though either may be null if passed as
 * null.
 */
package com.prirofen.ticketsbait.POJO;

public class DetallePOJO {
    private String tituloDetalle;
    private String detalle;

    public DetallePOJO(String tituloDetalle, String detalle) {
        this.tituloDetalle = tituloDetalle;
        this.detalle = detalle;
    }

    public String getTituloDetalle() {
        return tituloDetalle;
    }

    public void setTituloDetalle(String tituloDetalle) {
        this.tituloDetalle = tituloDetalle;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }
}
