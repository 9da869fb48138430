package com.prirofen.ticketsbait.tickets;

import android.content.Intent;

import com.prirofen.ticketsbait.IndicadoresOpcionesDinamico;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.DAO.ListaIndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.POJO.ListaIndicadoresTicketsPOJO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista de indicadores de un ticket, abierta por ListasIndicadoresTickets con los mismos datos en
 * "Info" que la captura de visitas. Las respuestas llevan el folio del ticket ("idFolio") y se
 * envían (o quedan almacenadas) con el tipo "indicadoresTickets"; "DJ" es solo el ticket nuevo.
 * Al regresar, "tickets" es true cuando ya están contestadas todas las listas del ticket.
 */
public class IndicadoresDinamicoTickets extends IndicadoresOpcionesDinamico {

    @Override
    protected int layout() {
        return R.layout.activity_indicadores_dinamico_tickets;
    }

    @Override
    protected void agregaDatos(JSONObject mensaje) throws JSONException {
        mensaje.put("TICKET_SERIE", infoPto.getString("idFolio", ""));
    }

    @Override
    protected String tipoAlmacenado() {
        return "indicadoresTickets";
    }

    /** Solo la lista contestada; las banderas de la visita no son de los tickets. */
    @Override
    protected void registraGuardado() {
        listaGuardada = marcaLista();
    }

    /** Las listas que muestra ListasIndicadoresTickets ("listas" de Info, o todas) ya contestadas. */
    @Override
    protected Intent resultado() {
        String listas = infoPto.getString("listas", "");
        boolean completo = true;
        for (ListaIndicadoresTicketsPOJO lista : new ListaIndicadoresTicketsDAO().obtieneTodo()) {
            if ((listas.isEmpty() || contiene(listas, lista.getIdlista())) && !contiene(listaGuardada.getIdlistas(), lista.getIdlista())) {
                completo = false;
            }
        }
        Intent resultado = super.resultado();
        resultado.putExtra("tickets", completo);
        return resultado;
    }
}
