/*
 * Gives the indicator lists Sugar ORM access: insert, update, whole-table and per-record delete,
 * count, and queries by folio, by idlistaindicadores or by a range of it. The methods share no
 * fields, so once a record has been saved the calls may come in any order.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.ListaIndicadoresTicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class ListaIndicadoresTicketsDAO {



    public Long insertaDato(ListaIndicadoresTicketsPOJO pojo){
        // After save() the record carries its generated id, which is handed back for later lookups
        // and updates.
        pojo.save();
        return pojo.getId();
    }


    public List<ListaIndicadoresTicketsPOJO> obtieneTodo(){

        return ListaIndicadoresTicketsPOJO.listAll(ListaIndicadoresTicketsPOJO.class);

    }


    public List<ListaIndicadoresTicketsPOJO> obtineneTipo(String folio){

        return ListaIndicadoresTicketsPOJO.find(ListaIndicadoresTicketsPOJO.class,"foliodoc = ?", folio);

    }

    public List<ListaIndicadoresTicketsPOJO> obtieneId(String idLista){

        return ListaIndicadoresTicketsPOJO.find(ListaIndicadoresTicketsPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<ListaIndicadoresTicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        // Condition.prop takes the column name as written, and gt and lt keep only ids strictly
        // between the two numbers.
        return Select.from(ListaIndicadoresTicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(ListaIndicadoresTicketsPOJO valor){

        return ListaIndicadoresTicketsPOJO.save(valor);

    }

    public void borrarTodo(){

        ListaIndicadoresTicketsPOJO.deleteAll(ListaIndicadoresTicketsPOJO.class);

    }

    public boolean borrarLista(ListaIndicadoresTicketsPOJO pojo){

        return ListaIndicadoresTicketsPOJO.delete(pojo);

    }

    public Long count(){
        return ListaIndicadoresTicketsPOJO.count(ListaIndicadoresTicketsPOJO.class,null,null);

    }



}
