/*
 * Persists branch records with Sugar ORM; each method forwards to one static call on the record
 * class and returns its result unchanged. Queries go by folio, by idlistaindicadores or by a range
 * of it.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.SucursalesPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SucursalesDAO {


    public Long insertaDato(SucursalesPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<SucursalesPOJO> obtieneTodo(){

        return SucursalesPOJO.listAll(SucursalesPOJO.class);

    }


    public List<SucursalesPOJO> obtineneTipo(String folio){

        return SucursalesPOJO.find(SucursalesPOJO.class,"foliodoc = ?", folio);

    }

    public List<SucursalesPOJO> obtieneId(String idLista){

        // An id that matches no row yields an empty list, not null.
        return SucursalesPOJO.find(SucursalesPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<SucursalesPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        // The range is exclusive on both ends, so bounds 0 and 3 return ids 1 and 2.
        return Select.from(SucursalesPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(SucursalesPOJO valor){

        return SucursalesPOJO.save(valor);

    }

    public void borrarTodo(){

        SucursalesPOJO.deleteAll(SucursalesPOJO.class);

    }

    public boolean borrarLista(SucursalesPOJO pojo){

        // Only the row with this record's id is removed.
        return SucursalesPOJO.delete(pojo);

    }

    public Long count(){
        return SucursalesPOJO.count(SucursalesPOJO.class,null,null);

    }



}
