/*
 * Stores two string values, idespe and desespe, as one Sugar ORM record: each instance maps to a
 * row and is written only when the inherited save() is called.
 */
package com.prirofen.ticketsbait.tickets.POJO;

import com.orm.SugarRecord;

public class EspecialidadesPOJO extends SugarRecord {

    private String idespe, desespe;

    /**
     * Sugar ORM needs this empty constructor to create instances when it reads rows back, so
     * removing it breaks loading.
     */
    public EspecialidadesPOJO() {
    }

    public EspecialidadesPOJO(String idespe, String desespe) {
        this.idespe = idespe;
        this.desespe = desespe;
    }

    public String getIdespe() {
        return idespe;
    }

    public void setIdespe(String idespe) {
        this.idespe = idespe;
    }

    public String getDesespe() {
        return desespe;
    }

    public void setDesespe(String desespe) {
        this.desespe = desespe;
    }

}
