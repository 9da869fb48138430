/*
 * Keeps subspecialty records in Sugar ORM. It reads them all, by folio, by their idespe column or
 * by an idlistaindicadores range, and it saves, counts or deletes them. No instance state is
 * involved.
 */
package com.prirofen.ticketsbait.tickets.DAO;

import com.prirofen.ticketsbait.tickets.POJO.SubEspecialidadPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SubEspecialidadDAO {


    public Long insertaDato(SubEspecialidadPOJO pojo){
        pojo.save();
        return pojo.getId();
    }


    public List<SubEspecialidadPOJO> obtieneTodo(){

        return SubEspecialidadPOJO.listAll(SubEspecialidadPOJO.class);

    }


    public List<SubEspecialidadPOJO> obtineneTipo(String folio){

        return SubEspecialidadPOJO.find(SubEspecialidadPOJO.class,"foliodoc = ?", folio);

    }

    public List<SubEspecialidadPOJO> obtieneSubEspe(String idSubEspe){

        // The given id is matched against the idespe column, returning every row that shares it.
        return SubEspecialidadPOJO.find(SubEspecialidadPOJO.class,"idespe = ?", idSubEspe);
    }


    public List<SubEspecialidadPOJO> obtenerTodosIds(int numeroPrimero, int numeroUltimo){

        return Select.from(SubEspecialidadPOJO.class)
                .where(Condition.prop("idlistaindicadores").gt(numeroPrimero),
                        Condition.prop("idlistaindicadores").lt(numeroUltimo)).list();
    }

    public Long actualizaValor(SubEspecialidadPOJO valor){

        // Static save inserts when the record has no id and replaces the row when it does; either
        // way the row id is returned.
        return SubEspecialidadPOJO.save(valor);

    }

    public void borrarTodo(){

        // Clears the whole subspecialty table.
        SubEspecialidadPOJO.deleteAll(SubEspecialidadPOJO.class);

    }

    public boolean borrarLista(SubEspecialidadPOJO pojo){

        return SubEspecialidadPOJO.delete(pojo);

    }

    public Long count(){
        return SubEspecialidadPOJO.count(SubEspecialidadPOJO.class,null,null);

    }



}
