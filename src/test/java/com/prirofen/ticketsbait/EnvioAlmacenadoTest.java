package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoVideoDAO;
import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadoVideoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The data of a day that could not be sent waits in the local queue until it is sent. */
@RunWith(RobolectricTestRunner.class)
public class EnvioAlmacenadoTest extends ConServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A user who logged in, with a start of day, a checklist and a photo queued as the screens queue them. */
    @Before
    public void encola() throws Exception {
        new Conexion(app).login("5512345678", "1234");
        AlmacenadoDAO datos = new AlmacenadoDAO();
        datos.insertaDato(new AlmacenadosPOJO("5512345678,1,12122026,080000", "inicio"));
        // The row ids are kept for the "Almacenado" counters written below.
        int alma = datos.insertaDato(new AlmacenadosPOJO("{\"PTN\":\"5512345678\",\"ID_LISTA\":\"102\"}", "L")).intValue();
        // The bytes are only the JPEG start and end markers, FF D8 and FF D9: the shortest data
        // still shaped like a JPEG.
        String jpeg = Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, Base64.NO_WRAP);
        int almaFoto = new AlmacenadoFotoDAO().insertaDato(new AlmacenadoFotoPOJO(jpeg + "|102|1|0", "F")).intValue();
        int almaVideo = new AlmacenadoVideoDAO().insertaDato(new AlmacenadoVideoPOJO(80000, 7, 103, "12122026", "080000")).intValue();
        File carpeta = new File(Environment.getExternalStorageDirectory(), "Android/Actin");
        carpeta.mkdirs();
        // The video row's file, named from the phone and the row's 80000, 103 and 7.
        Files.write(new File(carpeta, "Video5512345678-80000-103-7").toPath(), "AAAA".getBytes());
        // commit, so the counters are written before any screen reads them.
        app.getSharedPreferences("Almacenado", Context.MODE_PRIVATE).edit().putInt("alma", alma).putInt("almaFoto", almaFoto)
                .putInt("almaVideo", almaVideo).commit();
    }

    private Principal enviaDesdeMenuDerecho() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.getWindow().getDecorView().findViewById(R.id.btnEnviar).performClick();
        // Waits for either outcome toast; the pattern also covers the partial-failure text.
        Espera.hasta(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Envio Correcto|No se pudieron enviar.*"));
        return principal;
    }

    private static String cuenta(Principal principal, int id) {
        return ((TextView) principal.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    @Test
    public void seEnviaDesdeElMenuDerechoYLasCuentasQuedanEnCero() {
        Principal principal = enviaDesdeMenuDerecho();
        assertEquals("Envio Correcto", ShadowToast.getTextOfLatestToast());
        // A full send leaves all three counters at zero, and the stub got one of each kind.
        assertEquals("0", cuenta(principal, R.id.datTotal));
        assertEquals("0", cuenta(principal, R.id.imaTotal));
        assertEquals("0", cuenta(principal, R.id.vidTotal));
        assertEquals(1, servidor.recibidos("inicio").size());
        assertEquals(1, servidor.recibidos("video").size());
        assertEquals(1, servidor.recibidos("foto").size());
    }

    @Test
    public void unVideoSoloTambienSeEnvia() {
        // Only the video is left queued, so this checks that a send with no data or photos still
        // sends it.
        new AlmacenadoDAO().borrarTodo();
        new AlmacenadoFotoDAO().borrarTodo();
        Principal principal = enviaDesdeMenuDerecho();
        assertEquals("0", cuenta(principal, R.id.vidTotal));
        assertEquals(1, servidor.recibidos("video").size());
    }

    @Test
    public void sinServidorSigueEnCola() {
        servidor.detener();
        Principal principal = enviaDesdeMenuDerecho();
        // Nothing is dropped on failure: inicio and L stay as two data rows, plus one photo and
        // one video.
        assertEquals("No se pudieron enviar algunos datos", ShadowToast.getTextOfLatestToast());
        assertEquals("2", cuenta(principal, R.id.datTotal));
        assertEquals("1", cuenta(principal, R.id.imaTotal));
        assertEquals("1", cuenta(principal, R.id.vidTotal));
    }

    @Test
    public void alEntrarSeEnviaPrimeroLoAlmacenado() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.pin)).setText("1234");
        login.findViewById(R.id.btnEntrar).performClick();
        // The wait ends once Login starts its next screen; by then the queued data and photo must
        // have reached the stub and left the local tables.
        Espera.hasta(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1, servidor.recibidos("L").size());
        assertEquals(1, servidor.recibidos("foto").size());
        assertEquals(0L, new AlmacenadoDAO().count().longValue());
        assertEquals(0L, new AlmacenadoFotoDAO().count().longValue());
        // The stored counter is reset to 0 once the queue is empty.
        assertEquals(0, app.getSharedPreferences("Almacenado", Context.MODE_PRIVATE).getInt("alma", -1));
    }
}
