/*
 * Persists one sub-evaluation entry through Sugar ORM: two int fields (categoria and
 * idsubevaluaciones) and three strings (nombre, intentoexam and numeval), set by the constructor
 * or one at a time.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class SubEvaluacionesPOJO extends SugarRecord {
    private int categoria;
    private int idsubevaluaciones;
    private String nombre;
    private String intentoexam;
    private String numeval;

    /**
     * Sugar ORM uses this empty constructor when it reads rows back; the int fields start at zero
     * and the strings start null.
     */
    public SubEvaluacionesPOJO() {
    }

    /**
     * The arguments follow the field order, categoria then idsubevaluaciones; both are ints, so
     * swapping them compiles without any warning.
     */
    public SubEvaluacionesPOJO(int categoria, int idsubevaluaciones, String nombre, String intentoexam, String numeval) {
        this.categoria = categoria;
        this.idsubevaluaciones = idsubevaluaciones;
        this.nombre = nombre;
        this.intentoexam = intentoexam;
        this.numeval = numeval;
    }

    public String getIntentoexam() {
        return intentoexam;
    }

    public void setIntentoexam(String intentoexam) {
        this.intentoexam = intentoexam;
    }

    public String getNumeval() {
        return numeval;
    }

    public void setNumeval(String numeval) {
        this.numeval = numeval;
    }

    public int getIdsubevaluaciones() {
        return idsubevaluaciones;
    }

    public void setIdsubevaluaciones(int idsubevaluaciones) {
        this.idsubevaluaciones = idsubevaluaciones;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
