package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.Adapter.AdaptadorMultiplePuntos;
import com.prirofen.ticketsbait.Bean.PuntoMultipleBean;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.DAO.PuntosVisitadosDAO;
import com.prirofen.ticketsbait.Fragments.FragmentAcercaDe;
import com.prirofen.ticketsbait.Fragments.FragmentPin;
import com.prirofen.ticketsbait.Fragments.FragmentPuntos;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.POJO.PuntosVisitadosPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Home (MenuPrincipal) and visit (Principal with FragmentPuntos and its side menus). */
@RunWith(RobolectricTestRunner.class)
public class VisitaTest extends ConServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Login and sync through Conexion, in Login's order. */
    private void sincroniza(String ptn, String pin) {
        Conexion con = new Conexion(app);
        // The login reply is comma-separated. Field 0 echoes the PIN, and fields 5, 1 and 3 go to
        // the sync in this order. A reply with fewer than six fields fails here with an index
        // error before any sync.
        String[] datos = con.login(ptn, pin).split(",");
        assertEquals(pin, datos[0]);
        // The sync must answer OK before pantallaBoton runs, so every later test starts from
        // stored synced data.
        assertEquals("OK", con.conectaSincro(datos[5], datos[1], datos[3]));
        con.pantallaBoton(datos[3]);
    }

    private static String hoy() {
        // This is the same dd/MM/yyyy text the tests store under DIA. With the slashes removed it
        // gives the ddMMyyyy form checked in the inicio request.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    private SharedPreferences prefs(String nombre) {
        return app.getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    private static void espera(long ms) {
        // The main looper is paused under Robolectric, so posted and delayed tasks run only when
        // this advances the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog dialogoCon(int id) {
        // The shown-dialogs list keeps dismissed dialogs too, so the search runs from newest to
        // oldest and skips any not showing. It gives null when none matches, and callers then fail
        // on the chained findViewById.
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing() && dialogos.get(i).findViewById(id) != null) return dialogos.get(i);
        }
        return null;
    }

    /** From the home tile Visita to Principal with the synced points listed. */
    private Principal abreVisita() {
        // DIA is set to today so that the start-of-day dialog, which the tests trigger with an
        // older DIA, stays out of the way.
        prefs("MySettings").edit().putString("DIA", hoy()).commit();
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        menu.findViewById(R.id.RlVisita).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Principal.class.getName(), intent.getComponent().getClassName());
        Principal principal = Robolectric.buildActivity(Principal.class, intent).setup().get();
        // This lets the point list fill before callers read the adapter.
        espera(100);
        return principal;
    }

    private static ListView lista(Activity a) {
        return a.findViewById(R.id.listaPuntos);
    }

    private static Fragment actual(Principal p) {
        return p.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment);
    }

    @Test
    public void iniciaElDia() throws Exception {
        sincroniza("5512345678", "1234");
        // The past day, the visited counter and the visited row are seeded so the asserts below
        // can see that starting the day clears them.
        prefs("MySettings").edit().putString("DIA", "01/01/2020").commit();
        prefs("MyButtons").edit().putInt("visitados", 2).commit();
        new PuntosVisitadosDAO().insertaDato(new PuntosVisitadosPOJO());
        Robolectric.buildActivity(MenuPrincipal.class).setup();
        Dialog inicio = dialogoCon(R.id.btnInicioDia);
        assertEquals(hoy(), ((TextView) inicio.findViewById(R.id.lblFechaInicio)).getText().toString());
        inicio.findViewById(R.id.btnInicioDia).performClick();
        assertEquals(hoy(), prefs("MySettings").getString("DIA", ""));
        assertTrue(prefs("MySettings").getBoolean("Inicio", false));
        assertFalse(prefs("MyButtons").contains("visitados"));
        assertEquals(0L, new PuntosVisitadosDAO().count().longValue());
        // The request to the server runs off the main thread. Each round runs the looper and also
        // sleeps in real time, up to about 2 s of real waiting.
        for (int i = 0; i < 100 && servidor.recibidos("inicio").isEmpty(); i++) {
            espera(50);
            Thread.sleep(20);
        }
        assertEquals(1, servidor.recibidos("inicio").size());
    }

    @Test
    public void saludaConElNombreDelOperador() throws Exception {
        sincroniza("5512345678", "1234");
        prefs("MySettings").edit().putString("DIA", hoy()).commit();
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        assertEquals("CPRX BAIT", ((Toolbar) menu.findViewById(R.id.toolMenuPrin)).getTitle().toString());
        ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never calls onInit itself, so initialisation is reported by hand. The
        // greeting may be spoken off the main thread, hence the polling.
        voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 100 && voz.getLastSpokenText() == null; i++) Thread.sleep(20);
        assertEquals("bienvenido JUAN PEREZ", voz.getLastSpokenText());
    }

    @Test
    public void losMosaicosSeOcultanPorCodasisEImp() {
        prefs("MySettings").edit().putString("DIA", hoy()).commit();
        // Each sync changes which tiles show, so the second menu must be built after the second
        // sync to see its settings.
        sincroniza("5587654321", "4321");
        MenuPrincipal sub = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        assertEquals(View.GONE, sub.findViewById(R.id.RlTickets).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.RlVisita).getVisibility());
        sincroniza("5533334444", "3333");
        MenuPrincipal prom = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        assertEquals(View.GONE, prom.findViewById(R.id.RlVisita).getVisibility());
        assertEquals(View.VISIBLE, prom.findViewById(R.id.RlTickets).getVisibility());
    }

    @Test
    public void atrasPideConfirmarLaSalida() {
        sincroniza("5512345678", "1234");
        prefs("MySettings").edit().putString("DIA", hoy()).commit();
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each back press shows a new exit dialog. dialogoCon picks the newest one still showing,
        // so the cancelled dialog is not reused.
        dialogoCon(R.id.cancelarSalida).findViewById(R.id.cancelarSalida).performClick();
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogoCon(R.id.cancelarSalida).findViewById(R.id.aceptarSalir).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void laVisitaPideIniciarElDiaYLoEnviaAlServidor() throws Exception {
        sincroniza("5512345678", "1234");
        prefs("MySettings").edit().putString("DIA", "01/01/2020").commit();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        espera(100);
        dialogoCon(R.id.btnInicioDia).findViewById(R.id.btnInicioDia).performClick();
        for (int i = 0; i < 100 && servidor.recibidos("inicio").isEmpty(); i++) {
            espera(50);
            Thread.sleep(20);
        }
        assertEquals(1, servidor.recibidos("inicio").size());
        // The body is comma-separated: the PTN first, then the day as ddMMyyyy.
        String[] inicio = servidor.recibidos("inicio").get(0)[1].split(",");
        assertEquals("5512345678", inicio[0]);
        assertEquals(hoy().replace("/", ""), inicio[1]);
        assertEquals(hoy(), prefs("MySettings").getString("DIA", ""));
        espera(100);
        assertEquals(3, lista(principal).getAdapter().getCount());
    }

    @Test
    public void sinServidorElInicioDeLaVisitaQuedaAlmacenado() {
        sincroniza("5512345678", "1234");
        prefs("MySettings").edit().putString("DIA", "01/01/2020").commit();
        // Nothing is expected to listen on port 9 here, so the request fails and must be kept in
        // AlmacenadoDAO.
        prefs("Servidor").edit().putString("URL", "http://127.0.0.1:9/CPR_TICKETS/").commit();
        Robolectric.buildActivity(Principal.class).setup();
        espera(100);
        dialogoCon(R.id.btnInicioDia).findViewById(R.id.btnInicioDia).performClick();
        for (int i = 0; i < 100 && new AlmacenadoDAO().count() == 0; i++) {
            espera(50);
        }
        AlmacenadosPOJO guardado = new AlmacenadoDAO().obtieneTodo().get(0);
        assertEquals("inicio", guardado.getTipo());
        assertTrue(guardado.getUrl().startsWith("5512345678," + hoy().replace("/", "") + ","));
        // The alma preference holds the id of the stored row.
        assertEquals(guardado.getId().intValue(), prefs("Almacenado").getInt("alma", 0));
    }

    @Test
    public void filtraPorTextoYPorCodigoEscaneado() {
        sincroniza("5512345678", "1234");
        Principal principal = abreVisita();
        assertEquals(3, lista(principal).getAdapter().getCount());
        ((EditText) principal.findViewById(R.id.buscPunto)).setText("norte");
        assertEquals(1, lista(principal).getAdapter().getCount());

        View escaner = principal.findViewById(R.id.ideyeFilter);
        assertEquals(View.VISIBLE, escaner.getVisibility());
        escaner.performClick();
        Intent captura = shadowOf(principal).getNextStartedActivityForResult().intent;
        assertEquals(AnyOrientationCaptureActivity.class.getName(), captura.getComponent().getClassName());
        shadowOf(principal).receiveResult(captura, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "X999"));
        espera(100);
        // An unknown scanned code empties the list and leaves idPto untouched, so no point is
        // opened.
        assertEquals(0, lista(principal).getAdapter().getCount());
        assertEquals("No se encontró el punto X999", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Info").contains("idPto"));

        escaner.performClick();
        captura = shadowOf(principal).getNextStartedActivityForResult().intent;
        shadowOf(principal).receiveResult(captura, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "T003"));
        espera(100);
        // One scan opens one Botones screen.
        int abiertas = 0;
        // This drains every started intent and counts only Botones, so a scan that opened the
        // screen twice would fail.
        for (Intent abierta; (abierta = shadowOf(principal).getNextStartedActivity()) != null; ) {
            abiertas += abierta.getComponent() != null && abierta.getComponent().getClassName().equals(Botones.class.getName()) ? 1 : 0;
        }
        assertEquals(1, abiertas);
        assertEquals("T003", prefs("Info").getString("idPto", ""));
    }

    @Test
    public void abreElDetalleYElMapaDeUnPunto() {
        sincroniza("5512345678", "1234");
        Principal principal = abreVisita();
        ListView lista = lista(principal);
        View fila = lista.getAdapter().getView(0, null, lista);
        fila.findViewById(R.id.detalle).performClick();
        Dialog detalle = dialogoCon(R.id.listaDeta);
        assertEquals("SUPER DEMO CENTRO", ((TextView) detalle.findViewById(R.id.descripPto)).getText().toString());
        assertEquals("T001", ((TextView) detalle.findViewById(R.id.idPto)).getText().toString());
        assertEquals(3, ((RecyclerView) detalle.findViewById(R.id.listaDeta)).getAdapter().getItemCount());

        fila.findViewById(R.id.mapa).performClick();
        Intent mapa = shadowOf(principal).getNextStartedActivity();
        // The point's latitude, longitude and description go into a geo URI, with the description
        // as the label.
        assertEquals("geo:0,0?q=19.4326,-99.1332(SUPER DEMO CENTRO)", mapa.getDataString());
    }

    /** A point whose labels and descriptions the server sends in unequal numbers. */
    private static void etiquetas(String idPunto, String etiquetas, String descripciones) {
        // This throws if the point is not stored yet. It must run after sincroniza and before the
        // screen reads the points.
        PuntoPOJO punto = new PuntoDAO().obtienePuntoNor(idPunto).get(0);
        punto.setEtiquetas(etiquetas);
        punto.setEtiquetasdesc(descripciones);
        new PuntoDAO().actualizaValor(punto);
    }

    @Test
    public void elDetalleMuestraUnaFilaPorEtiqueta() {
        sincroniza("5512345678", "1234");
        // One label with one description gives exactly one detail row.
        etiquetas("T003", "Gerente", "LAURA DIAZ~5555550303");
        Principal principal = abreVisita();
        ListView lista = lista(principal);
        lista.getAdapter().getView(2, null, lista).findViewById(R.id.detalle).performClick();
        assertEquals(1, ((RecyclerView) dialogoCon(R.id.listaDeta).findViewById(R.id.listaDeta)).getAdapter().getItemCount());
    }

    @Test
    public void laListaMultipleGuardaLaSeleccionAlFiltrarYMuestraElDetalle() {
        sincroniza("5512345678", "1234");
        // Labels are split on ¬ and descriptions on _. The second label has an empty description,
        // which shows as an empty line.
        etiquetas("T003", "Gerente¬Telefono", "LAURA DIAZ_");
        Principal principal = abreVisita();
        ArrayList<PuntoMultipleBean> filas = new ArrayList<>();
        for (PuntoPOJO p : new PuntoDAO().obtieneTodo()) {
            PuntoMultipleBean fila = new PuntoMultipleBean();
            fila.setIdSugarP(p.getIdsugar());
            fila.setIdpunto(p.getIdpunto());
            fila.setDescripcion(p.getDescripcion());
            fila.setEstadoPunto(R.drawable.iconvacio);
            filas.add(fila);
        }
        AdaptadorMultiplePuntos adaptador = new AdaptadorMultiplePuntos(principal, filas);
        // The selection is set before filtering to check that it survives on the filtered item.
        adaptador.getItem(2).setSeleccion(true);
        adaptador.filter("sur");
        assertEquals(1, adaptador.getCount());
        assertTrue(adaptador.getItem(0).isSeleccion());

        adaptador.getView(0, null, lista(principal)).findViewById(R.id.detalle).performClick();
        assertEquals("Gerente:\nLAURA DIAZ\nTelefono:\n\n", Espera.dialogo(R.id.txtDetalles));
    }

    @Test
    public void alCerrarLaVisitaNadaSigueRepitiendose() {
        sincroniza("5512345678", "1234");
        prefs("MySettings").edit().putString("DIA", hoy()).commit();
        ActivityController<Principal> visita = Robolectric.buildActivity(Principal.class).setup();
        Principal principal = visita.get();
        espera(100);
        // Every screen of both side menus is visited so that any repeating task they start is
        // scheduled before the activity is destroyed.
        shadowOf(principal).clickMenuItem(android.R.id.home);
        LinearLayout menu = principal.findViewById(R.id.layout_left_menu);
        menu.getChildAt(1).performClick();
        espera(400);
        menu.getChildAt(0).performClick();
        espera(400);
        shadowOf(principal).clickMenuItem(R.id.rightMenu);
        // This waits for the right menu's delayed work to finish.
        espera(3000);
        visita.pause().stop().destroy();
        espera(5000);
        // A zero time means no task is left queued. Anything still reposting itself after destroy
        // makes this fail.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void abreLosBotonesDeUnPunto() {
        sincroniza("5512345678", "1234");
        Principal principal = abreVisita();
        ListView lista = lista(principal);
        // Position 1 is the second synced point, T002.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(Botones.class.getName(), intent.getComponent().getClassName());
        assertEquals("T002", prefs("Info").getString("idPto", ""));
        assertEquals("SUPER DEMO NORTE", prefs("Info").getString("tituloPunto", ""));
        Botones botones = Robolectric.buildActivity(Botones.class, intent).setup().get();
        assertFalse(botones.isFinishing());
    }

    @Test
    public void abreAcercaDeYCambioDePinDesdeElMenuIzquierdo() {
        sincroniza("5512345678", "1234");
        Principal principal = abreVisita();
        shadowOf(principal).clickMenuItem(android.R.id.home);
        LinearLayout menu = principal.findViewById(R.id.layout_left_menu);
        // The left menu children are, in order, points, about, and PIN change.
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(1).performClick();
        espera(400);
        assertTrue(actual(principal) instanceof FragmentAcercaDe);
        assertEquals(View.GONE, principal.findViewById(R.id.contenedorFiltro).getVisibility());

        menu.getChildAt(2).performClick();
        espera(400);
        assertTrue(actual(principal) instanceof FragmentPin);
        assertEquals("5512345678", ((TextView) principal.findViewById(R.id.tvPtnUsu)).getText().toString());

        menu.getChildAt(0).performClick();
        espera(400);
        assertTrue(actual(principal) instanceof FragmentPuntos);
    }

    @Test
    public void leeElResumenEnElMenuDerecho() {
        sincroniza("5512345678", "1234");
        // This marks one of the three points as closed, so it counts as visited.
        prefs("MyButtons").edit().putBoolean("closeDone" + "T001", true).commit();
        new AlmacenadoDAO().insertaDato(new AlmacenadosPOJO("5512345678,01012020,080000", "inicio"));
        Principal principal = abreVisita();
        shadowOf(principal).clickMenuItem(R.id.rightMenu);
        espera(3000);
        // The lookup goes through the progress bar's root view, so any view in that window is
        // found.
        View derecho = principal.findViewById(R.id.arc_progressbar).getRootView();
        assertEquals("JUAN PEREZ", texto(derecho, R.id.usuario));
        assertEquals("5512345678", texto(derecho, R.id.ptn));
        assertEquals("3", texto(derecho, R.id.puntosTotal));
        assertEquals("1", texto(derecho, R.id.puntosVisitados));
        assertEquals("1", texto(derecho, R.id.datTotal));
        assertEquals(String.valueOf(prefs("Almacenado").getInt("listasTot", -1)), texto(derecho, R.id.listasTotal));
        // The start date is followed by an empty end part.
        assertEquals(hoy() + "  -  ", texto(derecho, R.id.fechaInicio));
        assertNotNull(prefs("Almacenado").getString("SINCRO", null));
        assertEquals(prefs("Almacenado").getString("SINCRO", ""), texto(derecho, R.id.fechaSincro));
        // One visited out of three points gives 100 / 3, shown truncated as 33%.
        assertEquals("33%", texto(derecho, R.id.porcentaje));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
