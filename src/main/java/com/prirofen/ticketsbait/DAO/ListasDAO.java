/*
 * Thin Sugar ORM access for ListasPOJO: insert, fetch all or by row id, delete all, and look up by
 * idpunto, optionally narrowed by idboton.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.ListasPOJO;

import java.util.List;

public class ListasDAO {

    /**
     * Saving assigns the row id, which getId then returns.
     */
    public Long insert(ListasPOJO listasPOJO) {
        listasPOJO.save();
        return listasPOJO.getId();
    }

    public List<ListasPOJO> getAll() {
        return ListasPOJO.listAll(ListasPOJO.class);
    }

    public ListasPOJO getListaById(Long id) {
        return ListasPOJO.findById(ListasPOJO.class, id);
    }

    public void  deleteAll(){
        ListasPOJO.deleteAll(ListasPOJO.class);
    }

    public List<ListasPOJO> obtenerIdLista(String idPunto)
    {
        return ListasPOJO.find(ListasPOJO.class,"idpunto = ?",idPunto);
    }

    /**
     * Narrows obtenerIdLista to rows whose idboton also matches; arguments bind to the
     * placeholders in order.
     */
    public List<ListasPOJO> obtenerIdListaBoton(String idPunto,String idBoton)
    {
        return ListasPOJO.find(ListasPOJO.class,"idpunto = ? and idboton = ?",idPunto,idBoton);
    }
}
