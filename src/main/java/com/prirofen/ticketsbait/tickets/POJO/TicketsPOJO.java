/*
 * Holds twenty-two string fields for one record and persists them through Sugar ORM's inherited
 * save(), with SugarRecord supplying the row id. Several fields come in pairs of an id-like value
 * and its text, such as espeid and espedesc or idstatus and descstatus. The class never derives
 * one from the other, so the caller must set both. No field is parsed or validated, which leaves
 * dates, times and counters as plain text. Changes made through setters persist only after another
 * save().
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class TicketsPOJO extends SugarRecord {

    /**
     * Every value, including fechagen, fechalimite, horalimite and tiemporestante, is a String, so
     * ordering or arithmetic on them needs parsing outside this class.
     */
    private String idcliente, serie, espeid, espedesc, subid, subdesc, idsuc, nomsuc,  idproblema,
            descproblema, desctick, tiempoproblema, prioriproblema, comentario, idstatus, descstatus,
            oficina, fechagen, fechalimite, horalimite, semaforo, tiemporestante;

    /**
     * Sugar ORM calls this empty constructor to rebuild objects from stored rows; it must remain.
     */
    public TicketsPOJO() {
    }

    /**
     * The twenty-two parameters are all Strings, so the compiler cannot catch a misordered call.
     * For example, swapping idsuc and nomsuc still compiles, and each value is stored in the
     * other's field.
     */
    public TicketsPOJO(String idcliente, String serie, String espeid, String espedesc, String subid,
                       String subdesc, String idsuc, String nomsuc, String idproblema, String descproblema,
                       String desctick, String tiempoproblema, String prioriproblema, String comentario,
                       String idstatus, String descstatus, String oficina, String fechagen, String fechalimite,
                       String horalimite, String semaforo, String tiemporestante) {
        // Each assignment copies the matching parameter by position. Adding or reordering a field
        // means changing the signature, this block and every caller together.
        this.idcliente = idcliente;
        this.serie = serie;
        this.espeid = espeid;
        this.espedesc = espedesc;
        this.subid = subid;
        this.subdesc = subdesc;
        this.idsuc = idsuc;
        this.nomsuc = nomsuc;
        this.idproblema = idproblema;
        this.descproblema = descproblema;
        this.desctick = desctick;
        this.tiempoproblema = tiempoproblema;
        this.prioriproblema = prioriproblema;
        this.comentario = comentario;
        this.idstatus = idstatus;
        this.descstatus = descstatus;
        this.oficina = oficina;
        this.fechagen = fechagen;
        this.fechalimite = fechalimite;
        this.horalimite = horalimite;
        this.semaforo = semaforo;
        this.tiemporestante = tiemporestante;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getEspeid() {
        return espeid;
    }

    public void setEspeid(String espeid) {
        this.espeid = espeid;
    }

    public String getEspedesc() {
        return espedesc;
    }

    /**
     * Setting espedesc does not touch espeid. The same holds for subid/subdesc, idsuc/nomsuc and
     * idproblema/descproblema, so callers keep each pair consistent.
     */
    public void setEspedesc(String espedesc) {
        this.espedesc = espedesc;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getSubdesc() {
        return subdesc;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }

    public String getIdsuc() {
        return idsuc;
    }

    public void setIdsuc(String idsuc) {
        this.idsuc = idsuc;
    }

    public String getNomsuc() {
        return nomsuc;
    }

    public void setNomsuc(String nomsuc) {
        this.nomsuc = nomsuc;
    }

    public String getIdproblema() {
        return idproblema;
    }

    public void setIdproblema(String idproblema) {
        this.idproblema = idproblema;
    }

    public String getDescproblema() {
        return descproblema;
    }

    public void setDescproblema(String descproblema) {
        this.descproblema = descproblema;
    }

    public String getDesctick() {
        return desctick;
    }

    public void setDesctick(String desctick) {
        this.desctick = desctick;
    }

    public String getTiempoproblema() {
        return tiempoproblema;
    }

    public void setTiempoproblema(String tiempoproblema) {
        this.tiempoproblema = tiempoproblema;
    }

    public String getPrioriproblema() {
        return prioriproblema;
    }

    public void setPrioriproblema(String prioriproblema) {
        this.prioriproblema = prioriproblema;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getIdstatus() {
        return idstatus;
    }

    /**
     * idstatus and descstatus are independent fields. Updating one leaves the other with its
     * previous value.
     */
    public void setIdstatus(String idstatus) {
        this.idstatus = idstatus;
    }

    public String getDescstatus() {
        return descstatus;
    }

    public void setDescstatus(String descstatus) {
        this.descstatus = descstatus;
    }

    public String getOficina() {
        return oficina;
    }

    public void setOficina(String oficina) {
        this.oficina = oficina;
    }

    public String getFechagen() {
        return fechagen;
    }

    public void setFechagen(String fechagen) {
        this.fechagen = fechagen;
    }

    public String getFechalimite() {
        return fechalimite;
    }

    /**
     * fechalimite and horalimite are stored separately as text, and nothing here combines them or
     * checks their format.
     */
    public void setFechalimite(String fechalimite) {
        this.fechalimite = fechalimite;
    }

    public String getHoralimite() {
        return horalimite;
    }

    public void setHoralimite(String horalimite) {
        this.horalimite = horalimite;
    }

    public String getSemaforo() {
        return semaforo;
    }

    /**
     * semaforo is never computed from the date fields here; it keeps whatever value was last set.
     */
    public void setSemaforo(String semaforo) {
        this.semaforo = semaforo;
    }

    public String getTiemporestante() {
        return tiemporestante;
    }

    /**
     * tiemporestante is likewise stored as given and is not recalculated when other fields change.
     */
    public void setTiemporestante(String tiemporestante) {
        this.tiemporestante = tiemporestante;
    }
}
