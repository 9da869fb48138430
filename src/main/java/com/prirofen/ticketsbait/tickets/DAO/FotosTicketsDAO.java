package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.FotosTicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * Thin wrapper over Sugar ORM record methods for ticket photos; lookups return lists, possibly
 * empty.
 */
public class FotosTicketsDAO {


    public Long insertaDato(FotosTicketsPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<FotosTicketsPOJO> obtieneTodo(){

        List<FotosTicketsPOJO> todo = FotosTicketsPOJO.listAll(FotosTicketsPOJO.class);
        return todo;

    }


    /**
     * Matches on serieticket, so all photos of one ticket serie are returned together.
     */
    public List<FotosTicketsPOJO> obtineDatos(String serie){

        List<FotosTicketsPOJO> dato = FotosTicketsPOJO.find(FotosTicketsPOJO.class,"serieticket = ?", serie);

        return dato;

    }

    public List<FotosTicketsPOJO> obtieneId(String idLista){

        List<FotosTicketsPOJO> dato = FotosTicketsPOJO.find(FotosTicketsPOJO.class,"idlistaindicadores = ?", idLista);
        return dato;
    }


    /**
     * Exclusive range on idlistaindicadores: bounds 0 and 3 return ids 1 and 2 only.
     */
    public List<FotosTicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        List<FotosTicketsPOJO> persona = Select.from(FotosTicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();

        return persona;
    }

    public Long actualizaValor(FotosTicketsPOJO valor){

        return FotosTicketsPOJO.save(valor);

    }

    /**
     * Deletes every photo row at once; nothing is kept.
     */
    public void borrarTodo(){

        FotosTicketsPOJO.deleteAll(FotosTicketsPOJO.class);

    }

    public boolean borrarLista(FotosTicketsPOJO rowId){

        return FotosTicketsPOJO.delete(rowId);

    }

    public Long count(){
        return FotosTicketsPOJO.count(FotosTicketsPOJO.class,null,null);

    }


}
