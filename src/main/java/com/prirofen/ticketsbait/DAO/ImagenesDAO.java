/*
 * Stores and looks up ImagenesPOJO image records through Sugar ORM, keyed by combinations of
 * idlista, idindicador, numero and idfoto. countIndicador and obtieneFoto share the same where
 * clause, so the count equals the size of the list obtieneFoto returns for the same pair. Each
 * method is one stateless ORM call.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.ImagenesPOJO;

import java.util.List;

public class ImagenesDAO {

    /**
     * Saving assigns the row id to obj, which getId then reports.
     */
    public Long insertaDato(ImagenesPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<ImagenesPOJO> obtieneTodo() {
        return ImagenesPOJO.listAll(ImagenesPOJO.class);
    }

    public ImagenesPOJO getId(int id) {
        return ImagenesPOJO.findById(ImagenesPOJO.class,id);
    }

    public Long actualizaValor(ImagenesPOJO obj) {
        return ImagenesPOJO.save(obj);
    }

    public List<ImagenesPOJO> obtieneIdFoto(String id) {
        return ImagenesPOJO.find(ImagenesPOJO.class, "idfoto = ?", id);
    }

    public void borrarTodo() {
        ImagenesPOJO.deleteAll(ImagenesPOJO.class);
    }

    public boolean borrarLista(ImagenesPOJO objImagenesPOJO) {
        return ImagenesPOJO.delete(objImagenesPOJO);
    }

    public Long count() {
        return ImagenesPOJO.count(ImagenesPOJO.class,null,null);
    }

    /**
     * The count call takes its placeholder values as a String array, bound in order: idLista
     * first, then idIndicador.
     */
    public Long countIndicador(String idLista,String idIndicador){
        return ImagenesPOJO.count(ImagenesPOJO.class,"idlista = ? and idindicador = ?",new String[]{idLista,idIndicador});
    }

    public List<ImagenesPOJO> obtieneFoto(String idLista,String idIndicador){
        return ImagenesPOJO.find(ImagenesPOJO.class,"idlista = ? and idindicador = ?",idLista,idIndicador);
    }

    /**
     * Adds numero to the obtieneFoto filter, so only rows with that numero inside the list and
     * indicator pair are returned.
     */
    public List<ImagenesPOJO> obtieneFotoMultiple(String idLista,String idIndicador,String numero){
        return ImagenesPOJO.find(ImagenesPOJO.class,"idlista = ? and idindicador = ? and numero = ?",idLista,idIndicador,numero);
    }

    /**
     * All four columns must match; arguments bind in the order idfoto, numero, idindicador,
     * idlista.
     */
    public List<ImagenesPOJO>obtieneIdFotoMultiple(String id, String numero, String idIndicador, String idLista){
        return ImagenesPOJO.find(ImagenesPOJO.class,"idfoto = ? and numero = ? and idindicador = ? and idlista = ?",id,numero,idIndicador,idLista);
    }

    /**
     * Builds the same four-column query as obtieneIdFotoMultiple, with the arguments in the same
     * order.
     */
    public List<ImagenesPOJO>obtieneFotoTicket(String idFoto, String numero, String idIndicador, String idLista){
        return ImagenesPOJO.find(ImagenesPOJO.class,"idfoto = ? and numero = ? and idindicador = ? and idlista = ?", idFoto, numero, idIndicador, idLista );
    }
}
