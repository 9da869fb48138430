/*
 * In-memory holder for six string values: idIndica, indiDesc, indiTipo, indiCiclo, indiMand and
 * indiOpc. It is not persisted, since it does not extend SugarRecord. Lower-case counterparts of
 * these names exist as persisted fields in EvaluacionesIndicadoresPOJO, which this class does not
 * reference, so copying between the two must map each name explicitly.
 */
package com.prirofen.ticketsbait.POJO;

public class EvaluacionListasPOJO {

    private String idIndica;
    private String indiDesc;
    private String indiTipo;
    private String indiCiclo;
    private String indiMand;
    private String indiOpc;

    /**
     * Arguments follow declaration order. All six are strings, so the compiler cannot catch a
     * swapped pair.
     */
    public EvaluacionListasPOJO(String idIndica, String indiDesc, String indiTipo, String indiCiclo, String indiMand, String indiOpc) {
        this.idIndica = idIndica;
        this.indiDesc = indiDesc;
        this.indiTipo = indiTipo;
        this.indiCiclo = indiCiclo;
        this.indiMand = indiMand;
        this.indiOpc = indiOpc;
    }

    public String getIdIndica() {
        return idIndica;
    }

    public void setIdIndica(String idIndica) {
        this.idIndica = idIndica;
    }

    public String getIndiDesc() {
        return indiDesc;
    }

    public void setIndiDesc(String indiDesc) {
        this.indiDesc = indiDesc;
    }

    public String getIndiTipo() {
        return indiTipo;
    }

    public void setIndiTipo(String indiTipo) {
        this.indiTipo = indiTipo;
    }

    public String getIndiCiclo() {
        return indiCiclo;
    }

    public void setIndiCiclo(String indiCiclo) {
        this.indiCiclo = indiCiclo;
    }

    public String getIndiMand() {
        return indiMand;
    }

    public void setIndiMand(String indiMand) {
        this.indiMand = indiMand;
    }

    public String getIndiOpc() {
        return indiOpc;
    }

    public void setIndiOpc(String indiOpc) {
        this.indiOpc = indiOpc;
    }
}
