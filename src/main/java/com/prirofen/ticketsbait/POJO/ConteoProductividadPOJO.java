/*
 * In-memory holder for a set of counts and a percentage; it is not persisted, since it does not
 * extend SugarRecord. The nine values are grouped as pdv, usc and trn figures, each with Sim and
 * Tel variants, plus totals for pdv and usc. All nine are stored as strings.
 */
package com.prirofen.ticketsbait.POJO;

public class ConteoProductividadPOJO {

    private String pdvTotal;
    private String pdvSim;
    private String pdvTel;
    private String uscTotal;
    private String uscSim;
    private String uscTel;
    private String trnSim;
    private String trntel;
    /**
     * Kept as text like the counts. This class computes nothing, so any arithmetic on it or on the
     * counts needs parsing first, and a non-numeric string would make that parse throw.
     */
    private String porcentaje;


    /**
     * Takes nine string parameters in a fixed order. Since they all share one type, a misplaced
     * argument compiles and only shows up in the values read back.
     */
    public ConteoProductividadPOJO(String pdvTotal, String pdvSim, String pdvTel, String uscTotal, String uscSim, String uscTel, String trnSim, String trntel, String porcentaje) {
        this.pdvTotal = pdvTotal;
        this.pdvSim = pdvSim;
        this.pdvTel = pdvTel;
        this.uscTotal = uscTotal;
        this.uscSim = uscSim;
        this.uscTel = uscTel;
        this.trnSim = trnSim;
        this.trntel = trntel;
        this.porcentaje = porcentaje;
    }

    public String getPdvTotal() {
        return pdvTotal;
    }

    public void setPdvTotal(String pdvTotal) {
        this.pdvTotal = pdvTotal;
    }

    public String getPdvSim() {
        return pdvSim;
    }

    public void setPdvSim(String pdvSim) {
        this.pdvSim = pdvSim;
    }

    public String getPdvTel() {
        return pdvTel;
    }

    public void setPdvTel(String pdvTel) {
        this.pdvTel = pdvTel;
    }

    public String getUscTotal() {
        return uscTotal;
    }

    public void setUscTotal(String uscTotal) {
        this.uscTotal = uscTotal;
    }

    public String getUscSim() {
        return uscSim;
    }

    public void setUscSim(String uscSim) {
        this.uscSim = uscSim;
    }

    public String getUscTel() {
        return uscTel;
    }

    public void setUscTel(String uscTel) {
        this.uscTel = uscTel;
    }

    public String getTrnSim() {
        return trnSim;
    }

    public void setTrnSim(String trnSim) {
        this.trnSim = trnSim;
    }

    public String getTrntel() {
        return trntel;
    }

    public void setTrntel(String trntel) {
        this.trntel = trntel;
    }

    public String getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(String porcentaje) {
        this.porcentaje = porcentaje;
    }
}
