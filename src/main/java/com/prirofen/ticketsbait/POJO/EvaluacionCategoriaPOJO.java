/*
 * Persists one row through Sugar ORM that pairs an int idevalucacion with a nombre string. The int
 * is stored alongside, not instead of, the long id that SugarRecord assigns.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class EvaluacionCategoriaPOJO extends SugarRecord {

    private int idevalucacion;
    private String nombre;

    /**
     * Sugar ORM uses this constructor when loading rows.
     */
    public EvaluacionCategoriaPOJO() {
    }

    public EvaluacionCategoriaPOJO(int idevalucacion, String nombre) {
        this.idevalucacion = idevalucacion;
        this.nombre = nombre;
    }

    public int getIdevalucacion() {
        return idevalucacion;
    }

    public void setIdevalucacion(int idevalucacion) {
        this.idevalucacion = idevalucacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
