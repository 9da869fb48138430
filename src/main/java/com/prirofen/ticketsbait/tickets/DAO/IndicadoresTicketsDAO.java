package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.IndicadoresTicketsPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * Sugar ORM wrapper for ticket indicators; all finders return lists that may be empty.
 */
public class IndicadoresTicketsDAO {


    /**
     * After save the record carries its generated row id, which is returned.
     */
    public Long insertaDato(IndicadoresTicketsPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<IndicadoresTicketsPOJO> obtieneTodo(){

        List<IndicadoresTicketsPOJO> todo = IndicadoresTicketsPOJO.listAll(IndicadoresTicketsPOJO.class);
        return todo;

    }


    public List<IndicadoresTicketsPOJO> obtineneTipo(String folio){

        List<IndicadoresTicketsPOJO> dato = IndicadoresTicketsPOJO.find(IndicadoresTicketsPOJO.class,"foliodoc = ?", folio);

        return dato;

    }

    /**
     * Unlike the sibling DAOs, this lookup filters on the idlista column, not idlistaindicadores.
     */
    public List<IndicadoresTicketsPOJO> obtieneId(String idLista){

        List<IndicadoresTicketsPOJO> dato = IndicadoresTicketsPOJO.find(IndicadoresTicketsPOJO.class,"idlista = ?", idLista);
        return dato;
    }


    /**
     * Both limits exclusive: with 10 and 20, ids 11 to 19 match.
     */
    public List<IndicadoresTicketsPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        List<IndicadoresTicketsPOJO> persona = Select.from(IndicadoresTicketsPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();

        return persona;
    }

    public Long actualizaValor(IndicadoresTicketsPOJO valor){

        return IndicadoresTicketsPOJO.save(valor);

    }

    public void borrarTodo(){

        IndicadoresTicketsPOJO.deleteAll(IndicadoresTicketsPOJO.class);

    }

    public boolean borrarLista(IndicadoresTicketsPOJO rowId){

        return IndicadoresTicketsPOJO.delete(rowId);

    }

    /**
     * Null selection and arguments mean the whole table is counted.
     */
    public Long count(){
        return IndicadoresTicketsPOJO.count(IndicadoresTicketsPOJO.class,null,null);

    }



}
