/*
 * Holds three string values as a Sugar ORM record, saved through the inherited save(). idespe
 * repeats a field name from EspecialidadesPOJO, with no declared relation.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class SubEspecialidadPOJO extends SugarRecord {

    private String idespe, idsub, descsub;

    /**
     * Used by Sugar ORM to instantiate rows read from the table.
     */
    public SubEspecialidadPOJO() {
    }

    /**
     * Creating the object does not store it until save() is called.
     */
    public SubEspecialidadPOJO(String idespe, String idsub, String descsub) {
        this.idespe = idespe;
        this.idsub = idsub;
        this.descsub = descsub;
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

    public String getDescsub() {
        return descsub;
    }

    public void setDescsub(String descsub) {
        this.descsub = descsub;
    }
}
