/*
 * Stores and reads especialidades rows through the Sugar ORM record API, with each method making
 * one static call on the record class. Nothing is kept between calls, and the id assigned on
 * insert is what later saves and deletes use.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.EspecialidadesPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class EspecialidadesDAO {


    public Long insertaDato(EspecialidadesPOJO pojo){
        // save() assigns the id, so getId() must come after it.
        pojo.save();
        return pojo.getId();
    }


    public List<EspecialidadesPOJO> obtieneTodo(){

        return EspecialidadesPOJO.listAll(EspecialidadesPOJO.class);

    }


    public List<EspecialidadesPOJO> obtineneTipo(String folio){

        return EspecialidadesPOJO.find(EspecialidadesPOJO.class,"foliodoc = ?", folio);

    }

    public List<EspecialidadesPOJO> obtieneId(String idLista){

        return EspecialidadesPOJO.find(EspecialidadesPOJO.class,"idlistaindicadores = ?", idLista);
    }


    public List<EspecialidadesPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        // Both bounds are exclusive and must both hold: (5, 9) gives ids 6 to 8, and (5, 6) gives
        // an empty list.
        return Select.from(EspecialidadesPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(EspecialidadesPOJO valor){

        return EspecialidadesPOJO.save(valor);

    }

    public void borrarTodo(){

        EspecialidadesPOJO.deleteAll(EspecialidadesPOJO.class);

    }

    public boolean borrarLista(EspecialidadesPOJO pojo){

        return EspecialidadesPOJO.delete(pojo);

    }

    public Long count(){
        // A null where clause and null arguments count every row in the table.
        return EspecialidadesPOJO.count(EspecialidadesPOJO.class,null,null);

    }



}
