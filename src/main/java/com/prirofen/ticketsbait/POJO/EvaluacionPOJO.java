/*
 * Persists one row through Sugar ORM with six string fields, so values such as intento and
 * vigencia are text and any counting or date comparison on them needs parsing first. idlista is a
 * string here, while the audio and video records keep idlista as an int, so matching rows across
 * them needs a conversion.
 */
package com.prirofen.ticketsbait.POJO;

import com.orm.SugarRecord;

public class EvaluacionPOJO extends SugarRecord {

    //Es para la tabla de evaluaciones.
    private String clave;
    private String nombre;
    private String vigencia;
    private String idlista;
    private String tipoUsu;
    private String intento;

    /**
     * Sugar ORM requires this constructor to build rows read from the table.
     */
    public EvaluacionPOJO() {
    }

    /**
     * Takes six strings in field declaration order.
     */
    public EvaluacionPOJO(String clave, String nombre, String vigencia, String idlista, String tipoUsu, String intento) {
        this.clave = clave;
        this.nombre = nombre;
        this.vigencia = vigencia;
        this.idlista = idlista;
        this.tipoUsu = tipoUsu;
        this.intento = intento;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getVigencia() {
        return vigencia;
    }

    public void setVigencia(String vigencia) {
        this.vigencia = vigencia;
    }

    public String getIdlista() {
        return idlista;
    }

    public void setIdlista(String idlista) {
        this.idlista = idlista;
    }

    public String getTipoUsu() {
        return tipoUsu;
    }

    public void setTipoUsu(String tipoUsu) {
        this.tipoUsu = tipoUsu;
    }

    public String getIntento() {
        return intento;
    }

    public void setIntento(String intento) {
        this.intento = intento;
    }
}
