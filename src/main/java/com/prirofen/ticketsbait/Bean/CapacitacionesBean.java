package com.prirofen.ticketsbait.Bean;

/**
 * One row of the training lists. status decides the row icon: "Z" hides it, "N" shows it empty,
 * anything else shows it checked, so it must not be null.
 */
public class CapacitacionesBean {

    private String titulo;
    private String pdf;
    private String formato;
    /**
     * Compared with "Z" and "N". The constructor does not check for null, so callers must pass a
     * value.
     */
    private String status;
    private String folio;

    /**
     * The order is title, pdf path, format, read flag, folio.
     */
    public CapacitacionesBean(String titulo, String pdf, String formato, String status, String folio) {
        this.titulo = titulo;
        this.pdf = pdf;
        this.formato = formato;
        this.status = status;
        this.folio = folio;
    }

    public String getTitulo() {
        return titulo;
    }

    /**
     * Stored as given. There are no setters, so a row never changes.
     */
    public String getPdf() {
        return pdf;
    }

    public String getStatus() {
        return status;
    }

    public String getFolio() {
        return folio;
    }
}
