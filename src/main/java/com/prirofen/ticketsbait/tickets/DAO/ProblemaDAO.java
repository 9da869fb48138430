package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.ProblemaPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

/**
 * Sugar ORM wrapper for problems; every query result is a list that may be empty.
 */
public class ProblemaDAO {

    public Long insertaDato(ProblemaPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<ProblemaPOJO> obtieneTodo(){

        List<ProblemaPOJO> todo = ProblemaPOJO.listAll(ProblemaPOJO.class);
        return todo;

    }


    public List<ProblemaPOJO>obtineneTipo(String folio){

        List<ProblemaPOJO> dato = ProblemaPOJO.find(ProblemaPOJO.class,"foliodoc = ?", folio);

        return dato;

    }

    public List<ProblemaPOJO> obtieneId(String idLista){

        List<ProblemaPOJO> dato = ProblemaPOJO.find(ProblemaPOJO.class,"idlistaindicadores = ?", idLista);
        return dato;
    }


    /**
     * Exclusive bounds: 100 and 103 return ids 101 and 102.
     */
    public List<ProblemaPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        List<ProblemaPOJO> persona = Select.from(ProblemaPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();

        return persona;
    }

    /**
     * Insert or update depends on whether the record already has an id; the row id is returned.
     */
    public Long actualizaValor(ProblemaPOJO valor){

        return ProblemaPOJO.save(valor);

    }

    /**
     * Both values must match the same row; passing only one leaves the query matching on the other
     * as given.
     */
    public List<ProblemaPOJO> obtieneProble(String idEspe, String idSub){

        List<ProblemaPOJO> problemas = ProblemaPOJO.find(ProblemaPOJO.class,"idespe = ? and idsub = ?", idEspe, idSub);

        return problemas;
    }

    /**
     * Drops every problem row with no filter.
     */
    public void borrarTodo(){

        ProblemaPOJO.deleteAll(ProblemaPOJO.class);

    }

    public boolean borrarLista(ProblemaPOJO rowId){

        return ProblemaPOJO.delete(rowId);

    }

    /**
     * Counts all rows, as null filter and arguments apply no condition.
     */
    public Long count(){
        return ProblemaPOJO.count(ProblemaPOJO.class,null,null);

    }

}
