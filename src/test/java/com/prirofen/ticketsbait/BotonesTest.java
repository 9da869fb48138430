package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;

import android.hardware.Camera;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Point buttons and checklists: from what FragmentPuntos hands Botones, after a sync
 * through Conexion as Login does, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BotonesTest extends ConPunto {

    @Test
    public void checkInYLuegoLasListasDeUnBoton() throws Exception {
        Botones botones = abrePunto("T001");
        assertEquals("SUPER DEMO CENTRO", botones.getTitle().toString());
        // Before the check-in every other button is refused.
        toca(botones, "CHECKLIST");
        assertEquals("Para acceder a esta lista, primero debes realizar el 'Check In'", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(botones).peekNextStartedActivity());

        checkIn(botones);
        // The check-in flag is kept per point under "apertDone" plus the point id.
        assertTrue(botones().getBoolean("apertDone" + "T001", false));
        List<String[]> recibidos = servidor.recibidos("indicadores");
        assertEquals(1, recibidos.size());
        // The check-in is the first record sent, as list 100.
        assertEquals("100", new JSONObject(recibidos.get(0)[1]).getString("ID_LISTA"));

        // This second screen is built without extras, so it can only know the point and its
        // check-in from stored state.
        Botones otra = Robolectric.buildActivity(Botones.class).setup().get();
        Activity checklist = tocaYAbre(otra, "CHECKLIST", IndicadoresOpcionesDinamico.class).get();
        assertEquals("CHECKLIST DE TIENDA", checklist.getTitle().toString());
        fila(checklist, "Exhibicion completa");
        // An indicator without options ("NA" from the server) shows its description alone.
        assertEquals("Observaciones", ((TextView) fila(checklist, "Observaciones").findViewById(R.id.tituloList)).getText().toString());
    }

    @Test
    public void llenaUnaListaDeCadaTipoYLaEnvia() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        JSONObject apertura = new JSONObject(servidor.recibidos("indicadores").get(0)[1]);
        // The second answer of the opening is the time in HH:mm.
        assertTrue(apertura.getJSONArray("Indicadores").getJSONObject(1).getString("RESPUESTA").matches("\\d\\d:\\d\\d"));

        Activity checklist = tocaYAbre(botones, "CHECKLIST", IndicadoresOpcionesDinamico.class).get();
        llenaChecklist(checklist, "24");
        guarda(checklist);
        assertTrue(checklist.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checklist).getResultCode());

        List<String[]> recibidos = servidor.recibidos("indicadores");
        assertEquals(2, recibidos.size());
        JSONObject enviado = new JSONObject(recibidos.get(1)[1]);
        assertEquals("T001", enviado.getString("ID_PUNTO"));
        assertEquals("102", enviado.getString("ID_LISTA"));
        JSONArray respuestas = enviado.getJSONArray("Indicadores");
        // The day has no leading zero here, while the month keeps one; the date row must be sent
        // in this same form.
        String hoy = new java.text.SimpleDateFormat("d/MM/yyyy").format(new java.util.Date());
        // The answers are in the order of the checklist's indicators: yes/no, count, radio,
        // multiple choice joined by commas, date, text.
        String[] esperadas = {"SI", "24", "REGULAR", "CARTEL,STOPPER", hoy, "Anaquel limpio"};
        for (int i = 0; i < esperadas.length; i++) {
            assertEquals(esperadas[i], respuestas.getJSONObject(i).getString("RESPUESTA"));
        }
        // The send went through, so nothing is left in the stored queue.
        assertEquals(0L, (long) new AlmacenadoDAO().count());
    }

    @Test
    public void unObligatorioVacioSeRechaza() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Activity checklist = tocaYAbre(botones, "CHECKLIST", IndicadoresOpcionesDinamico.class).get();
        // null leaves the required count field blank.
        llenaChecklist(checklist, null);
        checklist.findViewById(R.id.btnGuardar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("El indicador 'Numero de productos en anaquel' es obligatorio", ShadowToast.getTextOfLatestToast());
        assertFalse(checklist.isFinishing());
        // The refused list sends nothing: only the check-in record is there.
        assertEquals(1, servidor.recibidos("indicadores").size());
    }

    @Test
    public void elBotonQuedaHechoYUnoDeUnaVezNoSeReabre() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Botones otra = Robolectric.buildActivity(Botones.class).setup().get();
        ImageView icono = celda(otra, "Apertura").findViewById(1000);
        assertEquals(R.drawable.checkin, shadowOf(icono.getDrawable()).getCreatedFromResId());
        Activity captura = tocaYAbre(otra, "captura", IndicadoresOpcionesDinamico.class).get();
        escribe(captura, "SIM vendidas hoy", "3");
        escribe(captura, "Telefonos vendidos hoy", "1");
        guarda(captura);
        regresa(otra, captura);
        toca(otra, "captura");
        assertEquals("Ya se realizo captura", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otra).peekNextStartedActivity());
        assertEquals("completo", botones().getString("llenado13T001", ""));
    }

    @Test
    public void trasSalirAComerSoloAperturaAbreYAhiSeCapturaLaEntrada() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Activity salida = abreLista(botones, "Apertura", "SALIDA A COMER");
        aceptaDialogo(salida, "Hora de salida a comer");
        guarda(salida);
        vuelve(botones, salida);
        toca(botones, "CHECKLIST");
        assertEquals("Para acceder a este módulo, primero debes capturar tu 'Entrada de comer'", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(botones).peekNextStartedActivity());

        Activity entrada = abreLista(botones, "Apertura", "ENTRADA DE COMER");
        aceptaDialogo(entrada, "Hora de entrada de comer");
        guarda(entrada);
        vuelve(botones, entrada);
        // Records are check-in, lunch exit, lunch entry, so the entry (107) is the third one.
        assertEquals("107", new JSONObject(servidor.recibidos("indicadores").get(2)[1]).getString("ID_LISTA"));
        tocaYAbre(botones, "CHECKLIST", IndicadoresOpcionesDinamico.class);
    }

    @Test
    public void cierraElPuntoPorSusCandadosYFirma() throws Exception {
        // Login, sync and button screen for user 5587654321 run before the point is opened, as
        // Login does.
        Conexion conexion = new Conexion(app);
        conexion.login("5587654321", "4321");
        conexion.conectaSincro("5587654321", "1", "SUB");
        conexion.pantallaBoton("SUB");
        Botones botones = abrePunto("T001");
        checkIn(botones);
        toca(botones, "cierre");
        assertEquals("Para acceder a esta actividad debes realizar el 'CheckList'", ShadowToast.getTextOfLatestToast());

        Activity checklist = tocaYAbre(botones, "CHECKLIST", IndicadoresOpcionesDinamico.class).get();
        llenaChecklist(checklist, "10");
        guarda(checklist);
        regresa(botones, checklist);
        toca(botones, "cierre");
        assertEquals("Para acceder a esta actividad debes realizar minimo una 'venta'", ShadowToast.getTextOfLatestToast());

        // The sales are captured with the server down: they wait in the queue.
        int puerto = servidor.puerto();
        servidor.detener();
        Activity captura = tocaYAbre(botones, "captura", IndicadoresOpcionesDinamico.class).get();
        escribe(captura, "SIM vendidas hoy", "3");
        escribe(captura, "Telefonos vendidos hoy", "1");
        guarda(captura);
        assertTrue(captura.isFinishing());
        // With the server down, the capture is queued as one stored record.
        assertEquals(1L, (long) new AlmacenadoDAO().count());
        assertTrue(botones().getBoolean("capturaDone" + "T001", false));
        regresa(botones, captura);

        // Stored data not yet sent: the warning comes first, then the closing list.
        servidor = stubs.servidor.ServidorStub.iniciar(puerto);
        toca(botones, "cierre");
        android.app.Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("¡DATOS ALMACENADOS!", ((TextView) aviso.findViewById(R.id.tvReg)).getText().toString());
        aviso.findViewById(R.id.aceptarSalir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity cierre = abreSiguiente(botones, IndicadoresOpcionesDinamico.class).get();
        firma(cierre, "Firma del encargado");
        aceptaDialogo(cierre, "Hora de salida");
        guarda(cierre);
        assertTrue(cierre.isFinishing());
        assertTrue(botones().getBoolean("closeDone" + "T001", false));
        assertEquals("101", new JSONObject(servidor.recibidos("indicadores").get(0)[1]).getString("ID_LISTA"));
        // The signature went as a photo record once the answers did.
        List<String[]> firmas = servidor.recibidos("foto");
        assertEquals(1, firmas.size());
        // Fetching the uploaded file back proves the signature arrived as a readable image.
        try (java.io.InputStream entrada = new java.net.URL(Conexion.getServidor(app) + "files/imagenes/1/" + firmas.get(0)[1]).openStream()) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(entrada));
        }
    }

    @Test
    public void elTableroMuestraLosConteosDelUsuario() {
        Botones botones = abrePunto("T001");
        Activity tablero = tocaYAbre(botones, "CONTEO TRANSACCIONES", BotonesFijos.class).get();
        espera(tablero, R.id.tvTotCump);
        assertEquals("180", ((TextView) tablero.findViewById(R.id.tvPresTotal)).getText().toString());
        assertEquals("35", ((TextView) tablero.findViewById(R.id.tvVenSim)).getText().toString());
        assertEquals("12", ((TextView) tablero.findViewById(R.id.tvVenTel)).getText().toString());
        // 35 SIMs plus 12 phones make 47 of 180, about 26.1%, shown as 26%.
        assertEquals("26%", ((TextView) tablero.findViewById(R.id.tvProcent)).getText().toString());

        tablero.findViewById(R.id.ivMen).performClick();
        Activity mensual = abreSiguiente(tablero, ModuloTransaccion.class).get();
        espera(mensual, R.id.tvTotCump);
        assertEquals("Mensual", ((TextView) mensual.findViewById(R.id.tvTituloTrans)).getText().toString());
        assertEquals("120", ((TextView) mensual.findViewById(R.id.tvPresSim)).getText().toString());
    }

    @Test
    public void elVolumenSigueFuncionandoEnLasPantallasDeBotones() throws Exception {
        Botones botones = abrePunto("T001");
        KeyEvent volumen = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // false means the key is not consumed, so the system still changes the volume.
        assertFalse(botones.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumen));
        assertFalse(tocaYAbre(botones, "CONTEO TRANSACCIONES", BotonesFijos.class).get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumen));
        checkIn(botones);
        assertFalse(tocaYAbre(botones, "EVIDENCIAS", BotonesSegundoNivel.class).get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumen));
    }

    @Test
    public void unBotonCuyaListaNoEstaEnElTelefonoLoAvisa() {
        // With every list erased, the button finds none configured on the phone.
        new com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO().borrarTodo();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        com.prirofen.ticketsbait.Fragments.FragmentBotones fragmento = new com.prirofen.ticketsbait.Fragments.FragmentBotones();
        principal.getSupportFragmentManager().beginTransaction().replace(R.id.contenedorFragment, fragmento).commitNow();
        android.widget.ListView lista = fragmento.getView().findViewById(R.id.listaBotones);
        int posicion = 0;
        // If no button is named "VENTA DE SIM", the search runs past the end of the list and
        // fails.
        while (!((com.prirofen.ticketsbait.Bean.BotonesBean) lista.getItemAtPosition(posicion)).getDescripcion().equals("VENTA DE SIM")) {
            posicion++;
        }
        while (shadowOf(principal).getNextStartedActivity() != null) ;
        shadowOf(lista).performItemClick(posicion);
        assertEquals("No hay Listas configuradas", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void conVitrinasYUniformesElPuntoMuestraVitrinasYRepiteLaApertura() throws Exception {
        Botones botones = abrePunto("T002");
        // The lookup itself is the check that the VITRINAS cell is shown.
        celda(botones, "VITRINAS");
        checkIn(botones);
        assertTrue(botones().getBoolean("apertDone" + "T002", false));
        Activity otraVez = tocaYAbre(botones, "Apertura", IndicadoresOpcionesDinamico.class).get();
        assertEquals("APERTURA", otraVez.getTitle().toString());
    }
}
