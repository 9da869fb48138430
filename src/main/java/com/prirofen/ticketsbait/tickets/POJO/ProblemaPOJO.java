/*
 * Persists seven string fields per instance through Sugar ORM, using the inherited save() and
 * SugarRecord's own id. The fields idespe and idsub have the same names as fields in
 * SubEspecialidadPOJO and EspecialidadesPOJO. Any link between these records is made only by
 * callers comparing the string values.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class ProblemaPOJO extends SugarRecord {

    /**
     * prioriproble and tiempoproble are stored as text, so callers must parse them before
     * comparing or doing arithmetic. For example, as strings "10" sorts before "9".
     */
    private String idespe, idsub, idproble, descproble, prioriproble, tiempoproble, atencionproble;

    /**
     * Sugar ORM needs this constructor to rebuild instances from rows.
     */
    public ProblemaPOJO() {
    }

    /**
     * All seven arguments are Strings, so their positions must match the field order. A swapped
     * pair compiles without error.
     */
    public ProblemaPOJO(String idespe, String idsub, String idproble, String descproble,
                        String prioriproble, String tiempoproble, String atencionproble) {
        this.idespe = idespe;
        this.idsub = idsub;
        this.idproble = idproble;
        this.descproble = descproble;
        this.prioriproble = prioriproble;
        this.tiempoproble = tiempoproble;
        this.atencionproble = atencionproble;
    }

    public String getIdespe() {
        return idespe;
    }

    public void setIdespe(String idespe) {
        this.idespe = idespe;
    }

    public String getIdsub() {
        return idsub;
    }

    public void setIdsub(String idsub) {
        this.idsub = idsub;
    }

    public String getIdproble() {
        return idproble;
    }

    public void setIdproble(String idproble) {
        this.idproble = idproble;
    }

    public String getDescproble() {
        return descproble;
    }

    public void setDescproble(String descproble) {
        this.descproble = descproble;
    }

    public String getPrioriproble() {
        return prioriproble;
    }

    /**
     * Setters change only the object in memory; the table sees the new value after the next
     * save().
     */
    public void setPrioriproble(String prioriproble) {
        this.prioriproble = prioriproble;
    }

    public String getTiempoproble() {
        return tiempoproble;
    }

    public void setTiempoproble(String tiempoproble) {
        this.tiempoproble = tiempoproble;
    }

    public String getAtencionproble() {
        return atencionproble;
    }

    public void setAtencionproble(String atencionproble) {
        this.atencionproble = atencionproble;
    }
}
