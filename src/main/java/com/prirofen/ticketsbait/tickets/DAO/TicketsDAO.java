/*
 * Saves and queries ticket records with Sugar ORM, finding them by series, by idlistaindicadores
 * or by an id range, and counts or deletes them. The class holds no fields, so instances are
 * interchangeable.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class TicketsDAO {


    public Long insertaDato(TicketsPOJO pojo){
        pojo.save();
        // getId() is read after save() because the id is only assigned once the row is written.
        return pojo.getId();
    }


    public List<TicketsPOJO> obtieneTodo(){

        return TicketsPOJO.listAll(TicketsPOJO.class);

    }


    public List<TicketsPOJO> obtineDato(String serie){

        // The series is matched exactly on the serie column, and when several tickets share a
        // series, all of them come back.
        return TicketsPOJO.find(TicketsPOJO.class,"serie = ?", serie);

    }

    public List<TicketsPOJO> obtieneId(String idLista){

        return TicketsPOJO.find(TicketsPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<TicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        return Select.from(TicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(TicketsPOJO valor){

        return TicketsPOJO.save(valor);

    }

    public void borrarTodo(){

        TicketsPOJO.deleteAll(TicketsPOJO.class);

    }

    public boolean borrarLista(TicketsPOJO pojo){

        return TicketsPOJO.delete(pojo);

    }

    public Long count(){
        return TicketsPOJO.count(TicketsPOJO.class,null,null);

    }



}
