package com.prirofen.ticketsbait;

import static com.prirofen.ticketsbait.ComunicadosTest.espera;
import static com.prirofen.ticketsbait.ComunicadosTest.marca;
import static com.prirofen.ticketsbait.ComunicadosTest.regresa;
import static com.prirofen.ticketsbait.ComunicadosTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.ImagenesDAO;
import com.prirofen.ticketsbait.POJO.ImagenesPOJO;
import com.prirofen.ticketsbait.tickets.Detalle;
import com.prirofen.ticketsbait.tickets.NuevoTicket;
import com.prirofen.ticketsbait.tickets.activity_tickets;
import com.prirofen.ticketsbait.tickets.activity_zoom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** Tickets, each job from MenuPrincipal's Tickets tile after a sync as Login does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConPunto.CamaraDePrueba.class)
public class TicketsTest extends ConServidor {

    /** A picture of one colour as the phone's camera hands it over (JPEG). */
    static byte[] jpeg(int rgb) {
        // A 640×480 picture filled with one colour.
        return ConPunto.jpeg(640, 480, g -> {
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 640, 480);
        });
    }

    /** The camera shoots red unless a test says otherwise. */
    @Before
    public void fotoRoja() {
        // The camera photo is a static field, so it is reset before each test or one test's colour
        // would leak into the next.
        ConPunto.CamaraDePrueba.foto = jpeg(0xFF0000);
    }

    /** Synced, day started, the ticket list open from MenuPrincipal → SubMenu. */
    static activity_tickets lista() {
        ComunicadosTest.sincroniza("5512345678", "1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        // Iterates over a copy because clicking can change the list of shown dialogs.
        for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && d.findViewById(R.id.btnInicioDia) != null) {
                d.findViewById(R.id.btnInicioDia).performClick();
                espera(() -> ShadowToast.getLatestToast() != null);
                // Reset so later checks on the latest toast only see toasts raised after this
                // point.
                ShadowToast.reset();
            }
        }
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.RlTickets).performClick();
        return siguiente(subMenu);
    }

    static List<String> series(activity_tickets tickets) {
        ListView lv = tickets.findViewById(R.id.lvTicket);
        List<String> series = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row to read the series from.
            series.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvIdTicket)).getText().toString());
        }
        return series;
    }

    static Detalle abre(activity_tickets tickets, String serie) {
        ListView lv = tickets.findViewById(R.id.lvTicket);
        int i = series(tickets).indexOf(serie);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return siguiente(tickets);
    }

    /** The first photo row of a ticket detail once it has loaded (downloaded or cached). */
    static ImageView foto(Detalle detalle) {
        ViewGroup fotos = detalle.findViewById(R.id.contFoto);
        assertTrue(fotos.getChildCount() > 0);
        ImageView foto = fotos.getChildAt(0).findViewById(R.id.foto);
        // Waits until either the photo or the retry view shows, then fails at once if it was the
        // retry view.
        espera(() -> foto.getVisibility() == View.VISIBLE || fotos.getChildAt(0).findViewById(R.id.carga).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, foto.getVisibility());
        return foto;
    }

    @Test
    public void listaYFiltraTickets() {
        activity_tickets tickets = lista();
        assertEquals(List.of("TK-1-0001", "TK-1-0002", "TK-1-0003"), series(tickets));
        ((androidx.appcompat.widget.SearchView) tickets.findViewById(R.id.searchTickets)).setQuery("norte", false);
        assertEquals(List.of("TK-1-0002"), series(tickets));
        ((androidx.appcompat.widget.SearchView) tickets.findViewById(R.id.searchTickets)).setQuery("", false);
        // An empty query brings all three tickets back.
        assertEquals(3, series(tickets).size());
    }

    @Test
    public void abreUnTicketYVeSuFoto() {
        activity_tickets tickets = lista();
        Detalle detalle = abre(tickets, "TK-1-0001");
        assertEquals("SUPER DEMO CENTRO", ((TextView) detalle.findViewById(R.id.tvEstacion)).getText().toString());
        assertEquals("EN PROCESO", ((TextView) detalle.findViewById(R.id.status)).getText().toString());
        foto(detalle).performClick();
        activity_zoom zoom = siguiente(detalle);
        assertNotNull(((ImageView) zoom.findViewById(R.id.zoom)).getDrawable());
        // The downloaded photo is kept under this name in the app's files directory.
        assertTrue(new java.io.File(detalle.getFilesDir(), "12345678_01122026093000_1_1_1.jpg").exists());

        // Cached: shown again with the server gone.
        servidor.detener();
        // With the server stopped, a new detail screen can only show the photo from that file.
        Detalle otra = Robolectric.buildActivity(Detalle.class).setup().get();
        ImageView cacheada = ((ViewGroup) otra.findViewById(R.id.contFoto)).getChildAt(0).findViewById(R.id.foto);
        assertEquals(View.VISIBLE, cacheada.getVisibility());
    }

    /** The row of a checklist screen whose title is {@code titulo}. */
    static View fila(Activity lista, String titulo) {
        ViewGroup contenedor = lista.findViewById(R.id.contenedor);
        for (int i = 0; i < contenedor.getChildCount(); i++) {
            View f = contenedor.getChildAt(i);
            TextView t = f.findViewById(R.id.titulo);
            if (t != null && t.getText().toString().equals(titulo)) {
                return f;
            }
        }
        // Fails the test when no row has this title.
        throw new AssertionError("sin fila " + titulo);
    }

    /** Opens CamaraCustomizada from {@code desde} (already clicked), shoots and hands the photo back. */
    static void dispara(Activity desde) {
        // The shot photo comes from CamaraDePrueba.foto; the idle lets the capture callback run
        // before the result is handed back.
        CamaraCustomizada camara = siguiente(desde);
        camara.findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        regresa(desde, camara);
    }

    @Test
    public void llenaUnChecklistDeTicket() {
        activity_tickets tickets = lista();
        // What a visit leaves in "Info": the point, its labels, the last button and its lists.
        tickets.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("idPto", "T001")
                .putString("etiquetasDesc", "ANA MARTINEZ~5555550101").putString("listas", "102,105").putString("idBoton", "3").commit();
        Detalle detalle = abre(tickets, "TK-1-0001");
        foto(detalle); // its download ends here, not in the next case with the server gone
        detalle.findViewById(R.id.botonEnviar).performClick();
        Activity listas = siguiente(detalle);
        assertEquals("TK-1-0001", listas.getTitle().toString());
        ListView lv = listas.findViewById(R.id.listListaIndicadores);
        int revision = ComunicadosTest.fila(lv, "REVISION DE FALLA");
        ComunicadosTest.toca(lv, revision);
        Activity checklist = siguiente(listas);
        marca(checklist.findViewById(R.id.contenedor), "ELECTRICA");
        fila(checklist, "Foto de la falla").findViewById(R.id.btnAceptar).performClick();
        dispara(checklist);
        checklist.findViewById(R.id.btnGuardar).performClick();
        espera(checklist::isFinishing);
        regresa(listas, checklist);

        List<String[]> recibidos = servidor.recibidos("indicadoresTickets");
        assertEquals(1, recibidos.size());
        assertTrue(recibidos.get(0)[1].contains("\"TICKET_SERIE\":\"TK-1-0001\""));
        // After saving, the list's row shows the done icon, and the list screen stays open.
        ImageView estado = lv.getAdapter().getView(ComunicadosTest.fila(lv, "REVISION DE FALLA"), null, lv).findViewById(R.id.estado);
        assertEquals(R.drawable.iconcorrect, shadowOf(estado.getDrawable()).getCreatedFromResId());
        assertTrue(!listas.isFinishing());

        // The last list finishes the ticket: the list and the detail close and the tickets are synced again.
        ComunicadosTest.toca(lv, ComunicadosTest.fila(lv, "CIERRE DE TICKET"));
        Activity cierre = siguiente(listas);
        fila(cierre, "Fecha de solucion").findViewById(R.id.btnAceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fecha = ShadowDialog.getLatestDialog();
        // The dialog is included in the failure message so a wrong dialog can be seen.
        assertTrue(String.valueOf(fecha), fecha instanceof android.app.DatePickerDialog && fecha.isShowing());
        ((android.app.AlertDialog) fecha).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        firma(cierre, "Firma de conformidad");
        cierre.findViewById(R.id.btnGuardar).performClick();
        espera(cierre::isFinishing);
        regresa(listas, cierre);
        regresa(detalle, listas);
        regresa(tickets, detalle);
        espera(() -> "Tickets actualizados".equals(ShadowToast.getTextOfLatestToast()));
        // The closing list is the second send of indicadoresTickets.
        assertEquals(2, servidor.recibidos("indicadoresTickets").size());
    }

    static void firma(Activity lista, String titulo) {
        View canvas = fila(lista, titulo).findViewById(R.id.canvas);
        // DOWN, MOVE and UP 20 ms apart make a single stroke.
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 120, 20, 0));
        View raiz = lista.getWindow().getDecorView();
        // Draws the window once into an offscreen bitmap so the signature view paints the stroke.
        // createBitmap needs a laid-out window with non-zero width and height.
        raiz.draw(new android.graphics.Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static int posicion(Spinner s, String texto) {
        // Returns -1 while the spinner has no adapter or lacks the option, since the options load
        // asynchronously.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (((TextView) s.getAdapter().getView(i, null, s).findViewById(R.id.textoSpin)).getText().toString().equals(texto)) {
                return i;
            }
        }
        return -1;
    }

    static void elige(Activity a, int id, String texto) {
        Spinner s = a.findViewById(id);
        // Each spinner's options depend on the choice above it, hence the order in nuevo and the
        // wait before each selection.
        espera(() -> posicion(s, texto) >= 0);
        s.setSelection(posicion(s, texto));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new ticket from the list's button: branch, specialty, sub-specialty, problem, comment. */
    static NuevoTicket nuevo(activity_tickets tickets) {
        tickets.findViewById(R.id.fabNuevo).performClick();
        NuevoTicket nuevo = siguiente(tickets);
        elige(nuevo, R.id.spinSucur, "SUPER DEMO NORTE");
        elige(nuevo, R.id.spinEspecial, "SISTEMAS");
        elige(nuevo, R.id.spinSubesp, "RED");
        elige(nuevo, R.id.spinProble, "SIN INTERNET");
        ((EditText) nuevo.findViewById(R.id.comentTick)).setText("Sin red en caja 1");
        return nuevo;
    }

    static void envia(NuevoTicket nuevo) {
        nuevo.findViewById(R.id.btnEnviar).performClick();
        // Any toast ends the wait, so a caller checking a second toast resets ShadowToast first.
        espera(() -> nuevo.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    static int rojo(byte[] jpeg) throws Exception {
        // Red channel of pixel (10, 10). JPEG loss keeps a pure red well above 200 and a pure blue
        // near 0.
        return new java.awt.Color(ImageIO.read(new java.io.ByteArrayInputStream(jpeg)).getRGB(10, 10)).getRed();
    }

    @Test
    public void creaUnTicketConFotoYLoEncuentraDespues() throws Exception {
        // A visit photo waiting in the same table must outlive the ticket's send.
        new ImagenesDAO().insertaDato(new ImagenesPOJO(1001, 100, 0, "b", "b", "S", 0, "OK", "12/12/2026", "08:00:00", "SIN", "SIN"));
        activity_tickets tickets = lista();
        NuevoTicket nuevo = nuevo(tickets);
        ConPunto.CamaraDePrueba.foto = jpeg(0x0000FF);
        nuevo.findViewById(R.id.fotoEviden).performClick();
        dispara(nuevo);
        // Two shots, blue then red. The server receives only one photo, and it must be the red one
        // taken last.
        ConPunto.CamaraDePrueba.foto = jpeg(0xFF0000);
        nuevo.findViewById(R.id.fotoEviden).performClick();
        dispara(nuevo);
        envia(nuevo);
        assertEquals("Envio correcto", ShadowToast.getTextOfLatestToast());
        assertTrue(nuevo.isFinishing());

        String nombre = servidor.recibidos("foto").get(0)[1];
        JSONObject ticket = new JSONObject(servidor.recibidos("DJ").get(0)[1]).getJSONArray("Tickets").getJSONObject(0);
        assertEquals(nombre, ticket.getJSONArray("FOTOS").getJSONObject(0).getString("FOTOS_NOMBRE"));
        byte[] enviada;
        // The uploaded photo is fetched back from the server under files/imagenes/1/ with the name
        // it was sent with.
        try (InputStream in = new URL(com.prirofen.ticketsbait.Conexion.Conexion.getServidor(nuevo) + "files/imagenes/1/" + nombre).openStream()) {
            enviada = in.readAllBytes();
        }
        assertTrue("la foto enviada es la última", rojo(enviada) > 200);
        List<ImagenesPOJO> quedan = new ImagenesDAO().obtieneTodo();
        assertEquals(1, quedan.size());
        assertEquals("b", quedan.get(0).getBaseenviar());

        // Pull to refresh: the new ticket is listed, and its detail shows the photo sent.
        refresca(tickets);
        // The server now lists four tickets, the new one as TK-1-0005.
        assertEquals(4, series(tickets).size());
        Detalle detalle = abre(tickets, "TK-1-0005");
        assertEquals("SIN INTERNET", ((TextView) detalle.findViewById(R.id.tvProblema)).getText().toString());
        assertNotNull(((BitmapDrawable) foto(detalle).getDrawable()).getBitmap());
    }

    /** What a pull on the list does: the refresh listener the screen set. */
    static void refresca(activity_tickets tickets) throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl = tickets.findViewById(R.id.srlTickets);
        // SwipeRefreshLayout has no public way to fire its listener, so it is read from the
        // private mListener field. The test breaks if the library renames that field.
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        espera(() -> !srl.isRefreshing());
    }

    @Test
    public void unTicketIncompletoSeRechaza() {
        activity_tickets tickets = lista();
        tickets.findViewById(R.id.fabNuevo).performClick();
        NuevoTicket vacio = siguiente(tickets);
        envia(vacio);
        assertEquals("No se seleccionó una Especialidad", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        NuevoTicket sinFoto = nuevo(tickets);
        envia(sinFoto);
        assertEquals("Se necesita una foto", ShadowToast.getTextOfLatestToast());
        assertTrue(!sinFoto.isFinishing());
        assertEquals(0, servidor.recibidos("DJ").size());
    }

    /** Another sub-specialty or specialty: the lists behind the shown spinners change on the screen's thread only. */
    @Test
    public void otraSubespecialidadUOtraEspecialidadCambianLasListasEnLaPantalla() throws Exception {
        NuevoTicket nuevo = nuevo(lista());
        List<Thread> hilos = new java.util.ArrayList<>();
        // AsyncTasks run on real threads, so their background work finishes at join() while their
        // results still wait for the main looper.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            hilos.add(t);
            t.start();
        });
        Spinner subesp = nuevo.findViewById(R.id.spinSubesp);
        Spinner problemas = nuevo.findViewById(R.id.spinProble);
        subesp.getOnItemSelectedListener().onItemSelected(subesp, null, posicion(subesp, "TERMINAL PUNTO DE VENTA"), 0);
        for (Thread t : hilos) t.join();
        // After join and before the idle, the problems spinner still holds the old list. Only the
        // main looper may change it.
        assertEquals(1, posicion(problemas, "SIN INTERNET"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posicion(problemas, "TERMINAL NO ENCIENDE"));

        Spinner especial = nuevo.findViewById(R.id.spinEspecial);
        especial.getOnItemSelectedListener().onItemSelected(especial, null, posicion(especial, "ELECTRICO"), 0);
        for (Thread t : hilos) t.join();
        // Changing the specialty empties the sub-specialty spinner at once, on the main thread;
        // the new options arrive with the idle.
        assertEquals(0, subesp.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posicion(subesp, "ILUMINACION"));
    }

    @Test
    public void sinServidorSeEncolaYSeEnviaAlEntrar() {
        activity_tickets tickets = lista();
        NuevoTicket nuevo = nuevo(tickets);
        nuevo.findViewById(R.id.fotoEviden).performClick();
        dispara(nuevo);
        String url = preferenciasServidor().getString("URL", "");
        // Nothing listens on port 9 here, so the send fails and the ticket is queued.
        preferenciasServidor().edit().putString("URL", "http://127.0.0.1:9/CPR_TICKETS/").commit();
        envia(nuevo);
        assertEquals("Error en la conexión", ShadowToast.getTextOfLatestToast());
        // The queued ticket sits in AlmacenadoDAO and leaves no row in ImagenesDAO.
        assertEquals(1L, new AlmacenadoDAO().count().longValue());
        assertEquals(0, new ImagenesDAO().obtieneTodo().size());

        preferenciasServidor().edit().putString("URL", url).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.pin)).setText("1234");
        login.findViewById(R.id.btnEntrar).performClick();
        espera(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Logging in sends the queued ticket and its photo, empties the queue and stores the
        // ticket locally.
        assertEquals(1, servidor.recibidos("DJ").size());
        assertEquals(1, servidor.recibidos("foto").size());
        assertEquals(0L, new AlmacenadoDAO().count().longValue());
        assertEquals("SIN INTERNET", new com.prirofen.ticketsbait.tickets.DAO.TicketsDAO().obtineDato("TK-1-0005").get(0).getDescproblema());
    }

    static android.content.SharedPreferences preferenciasServidor() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Servidor", Context.MODE_PRIVATE);
    }

    @Test
    public void unaFotoQueNoLlegaSeReintenta() {
        activity_tickets tickets = lista();
        String url = preferenciasServidor().getString("URL", "");
        preferenciasServidor().edit().putString("URL", "http://127.0.0.1:9/CPR_TICKETS/").commit();
        Detalle detalle = abre(tickets, "TK-1-0003");
        View fila = ((ViewGroup) detalle.findViewById(R.id.contFoto)).getChildAt(0);
        // A failed download shows the retry view and a toast; tapping the retry view downloads
        // again.
        espera(() -> fila.findViewById(R.id.carga).getVisibility() == View.VISIBLE);
        assertEquals("No se encontró la imagen", ShadowToast.getTextOfLatestToast());

        preferenciasServidor().edit().putString("URL", url).commit();
        fila.findViewById(R.id.carga).performClick();
        assertEquals(View.VISIBLE, foto(detalle).getVisibility());
        assertTrue(new java.io.File(detalle.getFilesDir(), "12345678_20112026081500_2_3_4.jpg").exists());
    }

    @Test
    public void refrescarSinServidorConservaLaLista() throws Exception {
        activity_tickets tickets = lista();
        servidor.detener();
        refresca(tickets);
        // A failed refresh shows a toast and keeps the three tickets already listed.
        assertEquals("No se pudo conectar al servidor intente de nuevo", ShadowToast.getTextOfLatestToast());
        assertEquals(3, series(tickets).size());
    }
}
