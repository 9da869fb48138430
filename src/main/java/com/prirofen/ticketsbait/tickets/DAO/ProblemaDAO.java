/*
 * Handles problem records through Sugar ORM with one record-class call per method, and adds a
 * lookup keyed on both a specialty id and a subspecialty id. Results come back as lists, which are
 * empty when nothing matches.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.ProblemaPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class ProblemaDAO {

    public Long insertaDato(ProblemaPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<ProblemaPOJO> obtieneTodo(){

        return ProblemaPOJO.listAll(ProblemaPOJO.class);

    }


    public List<ProblemaPOJO>obtineneTipo(String folio){

        // The folio goes in as a bound argument for the foliodoc column.
        return ProblemaPOJO.find(ProblemaPOJO.class,"foliodoc = ?", folio);

    }

    public List<ProblemaPOJO> obtieneId(String idLista){

        return ProblemaPOJO.find(ProblemaPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<ProblemaPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        return Select.from(ProblemaPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(ProblemaPOJO valor){

        return ProblemaPOJO.save(valor);

    }

    public List<ProblemaPOJO> obtieneProble(String idEspe, String idSub){

        // Both conditions must hold, and the arguments bind in order, so idEspe fills idespe and
        // idSub fills idsub.
        return ProblemaPOJO.find(ProblemaPOJO.class,"idespe = ? and idsub = ?", idEspe, idSub);
    }

    public void borrarTodo(){

        ProblemaPOJO.deleteAll(ProblemaPOJO.class);

    }

    public boolean borrarLista(ProblemaPOJO pojo){

        return ProblemaPOJO.delete(pojo);

    }

    public Long count(){
        // With no filter, this counts the whole table.
        return ProblemaPOJO.count(ProblemaPOJO.class,null,null);

    }

}
