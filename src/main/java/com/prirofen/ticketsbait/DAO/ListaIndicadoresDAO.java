/*
 * Persists ListaIndicadoresPOJO rows with Sugar ORM and reads them back by foliodoc, by
 * idlistaindicadores or by a range of idlistaindicadores values. The exact-match lookups pass raw
 * where strings, while the range query uses the ORM's Select and Condition builder.
 */
package com.prirofen.ticketsbait.DAO;

import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class ListaIndicadoresDAO {

    public Long insertaDato(ListaIndicadoresPOJO obj) {
        obj.save();
        return obj.getId();
    }

    public List<ListaIndicadoresPOJO> obtieneTodo() {
        return ListaIndicadoresPOJO.listAll(ListaIndicadoresPOJO.class);
    }

    /**
     * Matches foliodoc exactly; an empty list means no stored row carries that folio.
     */
    public List<ListaIndicadoresPOJO> obtineneTipo( String folioDoc) {
        return ListaIndicadoresPOJO.find(ListaIndicadoresPOJO.class, "foliodoc = ?", folioDoc);
    }

    public List<ListaIndicadoresPOJO> obtieneId(String id) {
        return ListaIndicadoresPOJO.find(ListaIndicadoresPOJO.class, "idlistaindicadores = ?", id );
    }

    /**
     * Both bounds are exclusive: foliomin 10 and folioMax 20 return rows with ids 11 through 19,
     * while equal or adjacent bounds such as 5 and 6 give an empty list.
     */
    public List<ListaIndicadoresPOJO> obtenerTodosIds(int foliomin, int folioMax){
        return Select.from(ListaIndicadoresPOJO.class)
                .where(
                        Condition.prop("idlistaindicadores").gt(foliomin),
                        Condition.prop("idlistaindicadores").lt(folioMax)
                ).list();
    }

    public Long actualizaValor(ListaIndicadoresPOJO obj) {
        return ListaIndicadoresPOJO.save(obj);
    }

    public void borrarTodo() {
        ListaIndicadoresPOJO.deleteAll(ListaIndicadoresPOJO.class);
    }

    public boolean borrarLista(ListaIndicadoresPOJO obj) {
        return ListaIndicadoresPOJO.delete(obj);
    }

    public Long count() {
        // Null where clause and arguments count all rows.
        return ListaIndicadoresPOJO.count(ListaIndicadoresPOJO.class,null,null);
    }

}
