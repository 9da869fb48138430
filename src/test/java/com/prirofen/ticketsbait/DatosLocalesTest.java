package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;

import com.orm.SugarApp;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatosLocalesTest {

    @Test
    public void listasGuardadasSeLeenPorPuntoYBoton() {
        // Fails early if the test app is not Sugar's, before any DAO touches the database.
        assertEquals(SugarApp.class, RuntimeEnvironment.getApplication().getClass());
        ListasDAO dao = new ListasDAO();
        dao.insert(new ListasPOJO("7", "P1", "3", 1L, "A"));
        dao.insert(new ListasPOJO("8", "P1", "4", 2L, "A"));
        // Both rows share point P1 and only the one built with "8" comes back, so the lookup
        // filters on more than the point.
        List<ListasPOJO> filas = dao.obtenerIdListaBoton("P1", "8");
        assertEquals(1, filas.size());
        assertEquals("4", filas.get(0).getIdlistas());
    }
}
