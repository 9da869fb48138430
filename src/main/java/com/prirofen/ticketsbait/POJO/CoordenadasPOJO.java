/*
 * Persists a url string and a tipogps string through Sugar ORM, one row per instance, with the row
 * id supplied by SugarRecord.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class CoordenadasPOJO extends SugarRecord {
    private String url;
    private String tipogps;

    /**
     * Sugar ORM needs this constructor to rebuild rows.
     */
    public CoordenadasPOJO() {
    }

    public CoordenadasPOJO(String url, String tipogps) {
        this.url = url;
        this.tipogps = tipogps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTipogps() {
        return tipogps;
    }

    public void setTipogps(String tipogps) {
        this.tipogps = tipogps;
    }
}
