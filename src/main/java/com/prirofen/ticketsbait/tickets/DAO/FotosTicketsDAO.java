/*
 * Persists the photo records of tickets with Sugar ORM and looks them up by ticket series, by id
 * column or by id range. Each method is a single call on the record class and keeps no state of
 * its own.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.FotosTicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class FotosTicketsDAO {


    public Long insertaDato(FotosTicketsPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<FotosTicketsPOJO> obtieneTodo(){

        return FotosTicketsPOJO.listAll(FotosTicketsPOJO.class);

    }


    public List<FotosTicketsPOJO> obtineDatos(String serie){

        // The series is bound as a query argument, and a series with no match returns an empty
        // list.
        return FotosTicketsPOJO.find(FotosTicketsPOJO.class,"serieticket = ?", serie);

    }

    public List<FotosTicketsPOJO> obtieneId(String idLista){

        return FotosTicketsPOJO.find(FotosTicketsPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<FotosTicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        return Select.from(FotosTicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(FotosTicketsPOJO valor){

        // A record that already has an id replaces its row, while one without an id gets a new
        // one; either way that id is returned.
        return FotosTicketsPOJO.save(valor);

    }

    public void borrarTodo(){

        FotosTicketsPOJO.deleteAll(FotosTicketsPOJO.class);

    }

    public boolean borrarLista(FotosTicketsPOJO pojo){

        return FotosTicketsPOJO.delete(pojo);

    }

    public Long count(){
        return FotosTicketsPOJO.count(FotosTicketsPOJO.class,null,null);

    }


}
