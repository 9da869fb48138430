/*
 * Reads and writes indicator records of tickets via Sugar ORM, handing each operation to the
 * record class. Lookups filter by folio, by the idlista column or by a range of
 * idlistaindicadores, so the single-id query and the range query use different columns.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.IndicadoresTicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class IndicadoresTicketsDAO {


    public Long insertaDato(IndicadoresTicketsPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<IndicadoresTicketsPOJO> obtieneTodo(){

        return IndicadoresTicketsPOJO.listAll(IndicadoresTicketsPOJO.class);

    }


    public List<IndicadoresTicketsPOJO> obtineneTipo(String folio){

        return IndicadoresTicketsPOJO.find(IndicadoresTicketsPOJO.class,"foliodoc = ?", folio);

    }

    public List<IndicadoresTicketsPOJO> obtieneId(String idLista){

        // Matches the id as text against the idlista column; an unknown id gives an empty list.
        return IndicadoresTicketsPOJO.find(IndicadoresTicketsPOJO.class,"idlista = ?", idLista);
    }


    public List<IndicadoresTicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        return Select.from(IndicadoresTicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(IndicadoresTicketsPOJO valor){

        return IndicadoresTicketsPOJO.save(valor);

    }

    public void borrarTodo(){

        // Removes every indicator row in one call.
        IndicadoresTicketsPOJO.deleteAll(IndicadoresTicketsPOJO.class);

    }

    public boolean borrarLista(IndicadoresTicketsPOJO pojo){

        // delete reports whether the ORM removed a row for this record's id.
        return IndicadoresTicketsPOJO.delete(pojo);

    }

    public Long count(){
        return IndicadoresTicketsPOJO.count(IndicadoresTicketsPOJO.class,null,null);

    }



}
