package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.orm.SugarRecord;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The reply rules of the app's server client that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConexionTest extends ConServidor {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Conexion con = new Conexion(app);
    private final SharedPreferences usuario = app.getSharedPreferences("UserData", Context.MODE_PRIVATE);

    @Test
    public void soloUnLoginAceptadoQuedaEnUserData() {
        String[] datos = con.login("5512345678", "1234").split(",");
        // Only the first six fields are fixed: PIN, company number, company name, CODASIS,
        // "NOR;1.0" and the phone.
        assertEquals(Arrays.asList("1234", "1", "CPR DEMO", "PRO", "NOR;1.0", "5512345678"), Arrays.asList(datos).subList(0, 6));
        // These are the values the accepted login leaves in UserData.
        assertEquals("5512345678|1|CPR DEMO|PRO|NOR|JUAN PEREZ|S|60|23:59", String.join("|", usuario.getString("PTN", ""),
                usuario.getString("NUMCIA", ""), usuario.getString("CIA", ""), usuario.getString("CODASIS", ""),
                usuario.getString("IMP", ""), usuario.getString("OPE", ""), usuario.getString("SCAN", ""),
                usuario.getString("GPS", ""), usuario.getString("JORNAFIN", "")));

        // A reply starting with a comma and a plain "no" are both refusals. Neither overwrites the
        // PTN and PIN the accepted login stored.
        assertTrue(con.login("5587654321", "0000").startsWith(","));
        assertEquals("no", con.login("5500000000", "1234"));
        assertEquals("5512345678", usuario.getString("PTN", ""));
        assertEquals("1234", usuario.getString("PIN", ""));
    }

    @Test
    public void sinServidorDescargasFallanEnviosNoSeDanYLoDescargadoSeQueda() {
        con.login("5512345678", "1234");
        assertEquals("OK", con.consultaTickets("5512345678"));
        // With the server gone, downloads return FALLO_CONEXION and the three tickets already
        // downloaded stay. Sends return SIN_DATOS, messages an empty list and descargarConteoProd
        // null.
        servidor.detener();
        assertEquals("FALLO_CONEXION", con.login("5512345678", "1234"));
        assertEquals("FALLO_CONEXION", con.consultaTickets("5512345678"));
        assertEquals(3, SugarRecord.count(TicketsPOJO.class));
        assertEquals("SIN_DATOS", con.enviaDatos("{}", "L"));
        assertEquals("SIN_DATOS", con.enviaCordenadas("5512345678,0,12122026,080000,19.4,-99.1,0", "GPS"));
        assertEquals(Collections.emptyList(), con.mensajeUsuario("5512345678"));
        assertEquals("FALLO_CONEXION", con.evaluacion("5512345678"));
        assertNull(con.descargarConteoProd("1", "5512345678", "5512345678"));
    }

    @Test
    public void unEnvioQueElServidorRechazaEsSinDatos() {
        con.login("5512345678", "1234");
        // Empty data and a body that is not an image are refused as SIN_DATOS. A list with
        // ID_LISTA goes through, and the stub records exactly one.
        assertEquals("SIN_DATOS", con.enviaDatos("", "L"));
        assertEquals("SIN_DATOS", con.envioPOST("no es una imagen|102|1"));
        assertEquals("OK", con.enviaDatos("{\"ID_LISTA\":\"102\"}", "L"));
        assertEquals(1, servidor.recibidos("L").size());
        // The coordinates call returns the server's raw reply, here the error document.
        assertEquals("<DATA><Er>1</Er></DATA>", con.enviaCordenadas("5512345678,0,12122026,080000,19.4,-99.1,0", "GPS"));
    }

    @Test
    public void mensajeHastaQueSeLeeYEvaluacionPendiente() {
        assertEquals(Arrays.asList("501", "Recuerda enviar tus datos almacenados antes de terminar tu jornada."),
                con.mensajeUsuario("5512345678"));
        con.mensajeLeido("501", "5512345678");
        // Once read, the message query answers only the marker "NA".
        assertEquals(Collections.singletonList("NA"), con.mensajeUsuario("5512345678"));
        assertEquals("S", con.evaluacion("5512345678"));
        assertEquals("N", con.evaluacion("5587654321"));
    }
}
