package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.CapacitacionesPdfDAO;
import com.prirofen.ticketsbait.DAO.CategoriasBotonesDAO;
import com.prirofen.ticketsbait.DAO.ComunicadosDAO;
import com.prirofen.ticketsbait.DAO.SubEvaluacionesDAO;
import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;
import com.prirofen.ticketsbait.POJO.SubEvaluacionesPOJO;
import com.prirofen.ticketsbait.capacitaciones.ListaPdfCapacitaciones;
import com.prirofen.ticketsbait.evaluaciones.ListaIndicadoresEvaluaciones;
import com.prirofen.ticketsbait.evaluaciones.ListaSubCategoriasEvaluaciones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Communications, trainings and evaluations, each from MenuPrincipal after a sync as Login does. */
@RunWith(RobolectricTestRunner.class)
public class ComunicadosTest extends ConServidor {

    /** The downloads Login runs after an accepted login. */
    static void sincroniza(String ptn, String pin) {
        Conexion con = new Conexion(RuntimeEnvironment.getApplication());
        // The login reply is comma-separated and must have at least six fields. Fields 5 and 1 are
        // passed on as they stand.
        String[] datos = con.login(ptn, pin).split(",");
        con.consultaTickets(datos[5]);
        con.listasIndicadoresTickets(datos[5]);
        con.descargaEspecialidades(datos[5]);
        con.comunicados(datos[1], datos[5]);
        con.almacenado();
    }

    static void espera(BooleanSupplier listo) {
        // Gives up after 15 s. Each pass runs the main looper and sleeps 20 ms so background
        // threads can post their results. If interrupted, it returns without asserting.
        long fin = System.currentTimeMillis() + 15000;
        while (!listo.getAsBoolean() && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The condition is checked once more after a final idle. The latest toast goes into the
        // message because it usually tells why the screen never got there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("tiempo agotado; último aviso: " + ShadowToast.getTextOfLatestToast(), listo.getAsBoolean());
    }

    /** Starts the screen the last click of {@code desde} asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T siguiente(Activity desde) {
        // Peeking lets the assertion run before anything is consumed. The get below then removes
        // the intent, so the next call sees the following start.
        Intent intent = shadowOf(desde).peekNextStartedActivity();
        assertNotNull("no se abrió pantalla", intent);
        shadowOf(desde).getNextStartedActivity();
        try {
            // Builds whatever class the intent names, with the intent as its extras. setup takes
            // it through create, start and resume.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result back to the parent that started it for a result. */
    static void regresa(Activity padre, Activity hijo) {
        // This consumes the parent's pending request. The child must already have finished, or its
        // result code is not final.
        ShadowActivity.IntentForResult pedido = shadowOf(padre).getNextStartedActivityForResult();
        assertNotNull(pedido);
        assertTrue(hijo.isFinishing());
        shadowOf(padre).receiveResult(pedido.intent, shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int fila(ListView lista, String titulo) {
        espera(() -> lista.getAdapter() != null);
        Adapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates a fresh row each time, so rows are matched on their
            // current text. The title must match exactly.
            View v = adapter.getView(i, null, lista);
            if (((TextView) v.findViewById(R.id.indicadorTitulo)).getText().toString().equals(titulo)) {
                return i;
            }
        }
        throw new AssertionError("sin fila " + titulo);
    }

    /** A list reloads in the background after a return; its progress dialog goes once the rows are back. */
    static void recargada() {
        // This relies on the most recent dialog being the list's progress dialog.
        espera(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    static void toca(ListView lista, int i) {
        // Position and id are both i, since the adapters here are indexed by position.
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PDF kept in the files directory (Robolectric has no PdfRenderer to draw it). */
    static boolean pdfDescargado(Activity a, String prefijo) {
        for (java.io.File f : a.getFilesDir().listFiles()) {
            try {
                // The file's first four bytes are compared against the PDF magic "%PDF", so a
                // partial or error body saved under the prefix does not count.
                if (f.getName().startsWith(prefijo) && new String(java.nio.file.Files.readAllBytes(f.toPath()), 0, 4).equals("%PDF")) {
                    return true;
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** The PDF the list opened is downloaded and marked, then Back returns to the list. */
    static void leePdf(Activity lista, String prefijo) {
        PdfComunicado pdf = siguiente(lista);
        // The PDF screen reports RESULT_OK only after the download and the read mark, so this
        // waits for both.
        espera(() -> shadowOf(pdf).getResultCode() == Activity.RESULT_OK);
        assertTrue(pdfDescargado(pdf, prefijo));
        pdf.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        regresa(lista, pdf);
    }

    static MenuPrincipal menu(String ptn, String pin) {
        sincroniza(ptn, pin);
        return Robolectric.buildActivity(MenuPrincipal.class).setup().get();
    }

    @Test
    public void leerUnComunicadoBajaSuCuenta() {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlComunicados).performClick();
        Comunicados comunicados = siguiente(menu);
        ListView categorias = comunicados.findViewById(R.id.listComunicados);
        int ventas = fila(categorias, "VENTAS");
        TextView badge = categorias.getAdapter().getView(ventas, null, categorias).findViewById(R.id.tvNotifica);
        // The badge shows the category's unread count before anything is read.
        assertEquals("1", badge.getText().toString());

        toca(categorias, ventas);
        ListaComunicados lista = siguiente(comunicados);
        ListView mensajes = lista.findViewById(R.id.listComunicados);
        toca(mensajes, fila(mensajes, "Nuevos planes de diciembre"));
        leePdf(lista, "comunicado_");
        lista.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        regresa(comunicados, lista);

        badge = categorias.getAdapter().getView(ventas, null, categorias).findViewById(R.id.tvNotifica);
        // After the return, the refreshed row hides the badge, and the stored count is "0".
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", new CategoriasBotonesDAO().obtieneCategoria("VENTAS").get(0).getNoleidos());
    }

    @Test
    public void leerUnPdfDeCapacitacionLoMarca() {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.rlCapa).performClick();
        Activity categorias = siguiente(subMenu);
        ListView lista = categorias.findViewById(R.id.listCapa);
        toca(lista, fila(lista, "PRODUCTO"));
        Activity subcategorias = siguiente(categorias);
        lista = subcategorias.findViewById(R.id.listSubCate);
        toca(lista, fila(lista, "PLANES"));
        ListaPdfCapacitaciones pdfs = siguiente(subcategorias);
        ListView filas = pdfs.findViewById(R.id.listPdfCapa);
        toca(filas, fila(filas, "Guia de planes 2026"));
        leePdf(pdfs, "capacitacion_");

        // The read mark is stored before the list reloads.
        assertEquals("S", new CapacitacionesPdfDAO().obtieneFolio("P-101").get(0).getLeido());
        recargada();
        android.widget.ImageView estado = filas.getAdapter().getView(fila(filas, "Guia de planes 2026"), null, filas).findViewById(R.id.estado);
        // After the reload, the row shows the read icon.
        assertEquals(R.drawable.iconcorrect, shadowOf(estado.getDrawable()).getCreatedFromResId());
    }

    /** The app's database, whose lock a screen's background load waits for. */
    static Object baseDeDatos() throws Exception {
        // getSugarDb is not public, so it is reached by reflection.
        java.lang.reflect.Method db = com.orm.SugarContext.class.getDeclaredMethod("getSugarDb");
        db.setAccessible(true);
        return db.invoke(com.orm.SugarContext.getSugarContext());
    }

    /** Opens the next screen and lets it draw while the database is held; its load ends after that. */
    static <T extends Activity> T yaMostrada(Activity desde) throws Exception {
        T pantalla;
        // Holding the database's monitor blocks the new screen's background load, so the screen is
        // created and drawn for 100 ms with no rows yet. The load runs only after the block ends,
        // and recargada then waits for it to finish.
        synchronized (baseDeDatos()) {
            pantalla = siguiente(desde);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        recargada();
        return pantalla;
    }

    @Test
    public void lasCapacitacionesSeLlenanConLaPantallaYaMostrada() throws Exception {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.rlCapa).performClick();
        Activity categorias = yaMostrada(subMenu);
        ListView lista = categorias.findViewById(R.id.listCapa);
        toca(lista, fila(lista, "PRODUCTO"));
        Activity subcategorias = yaMostrada(categorias);
        lista = subcategorias.findViewById(R.id.listSubCate);
        fila(lista, "PLANES");
    }

    /** Answers the open exam of equipment (a yes/no and one option) and saves it. */
    static void contesta(IndicadoresOpcionesDinamico examen) {
        // Only the option is chosen, and the yes/no is left unanswered. The server check below
        // expects this.
        marca(examen.findViewById(R.id.contenedor), "128GB");
        examen.findViewById(R.id.btnGuardar).performClick();
        // Saving finishes the exam screen once the answer has been stored.
        espera(examen::isFinishing);
    }

    static void marca(View v, String texto) {
        if (v instanceof android.widget.RadioButton && ((TextView) v).getText().toString().equals(texto)) {
            ((android.widget.RadioButton) v).setChecked(true);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                // Searches depth-first through every nested group, so the radio button can sit at
                // any depth.
                marca(((android.view.ViewGroup) v).getChildAt(i), texto);
            }
        }
    }

    @Test
    public void unaEvaluacionCuentaSusIntentosHastaCinco() throws Exception {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.rlEva).performClick();
        Activity evaluaciones = siguiente(subMenu);
        ListView lista = evaluaciones.findViewById(R.id.listEva);
        toca(lista, fila(lista, "PRODUCTO"));
        ListaSubCategoriasEvaluaciones examenes = siguiente(evaluaciones);
        ListView filas = examenes.findViewById(R.id.listSubEva);
        assertEquals("2", new SubEvaluacionesDAO().obtieneEvaluacion("1", "EX-12").get(0).getIntentoexam());
        // The stored count starts at 2, so three attempts take it to the limit of 5.
        for (int intento = 3; intento <= 5; intento++) {
            toca(filas, fila(filas, "EXAMEN DE EQUIPOS"));
            IndicadoresOpcionesDinamico examen = siguiente(examenes);
            assertTrue(((TextView) examen.findViewById(R.id.tvInte)).getText().toString().startsWith("Intento " + intento));
            contesta(examen);
            regresa(examenes, examen);
            recargada();
            // The count on the phone advances after each saved attempt.
            assertEquals(String.valueOf(intento), new SubEvaluacionesDAO().obtieneEvaluacion("1", "EX-12").get(0).getIntentoexam());
        }
        // Each of the three attempts is sent once.
        assertEquals(3, servidor.recibidos("evaluacion").size());
        // Graded against indiCorrecto: the yes/no left unanswered is wrong, 128GB is right.
        org.json.JSONObject primero = new org.json.JSONObject(servidor.recibidos("evaluacion").get(0)[1]);
        assertEquals("EX-12", primero.getString("NUM_EVAL"));
        assertEquals("3", primero.getString("INTENTO"));
        assertEquals(1, primero.getInt("ACIERTOS"));
        while (shadowOf(examenes).getNextStartedActivity() != null) ;
        toca(filas, fila(filas, "EXAMEN DE EQUIPOS"));
        assertEquals(null, shadowOf(examenes).peekNextStartedActivity());
        assertEquals("Ya se alcanzo el limite de intentos realizados", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lasEvaluacionesSeLlenanYaMostradasYSusFilasSiguenAlRecargar() throws Exception {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.rlEva).performClick();
        Activity evaluaciones = yaMostrada(subMenu);
        ListView lista = evaluaciones.findViewById(R.id.listEva);
        toca(lista, fila(lista, "PRODUCTO"));
        ListaSubCategoriasEvaluaciones examenes = yaMostrada(evaluaciones);
        ListView filas = examenes.findViewById(R.id.listSubEva);
        toca(filas, fila(filas, "EXAMEN DE EQUIPOS"));
        IndicadoresOpcionesDinamico examen = siguiente(examenes);
        contesta(examen);
        // The reload after the attempt waits on the database; the rows shown stay meanwhile.
        synchronized (baseDeDatos()) {
            regresa(examenes, examen);
            // The check below is only meaningful once the reload is parked on the database lock.
            // This waits for a blocked thread with ListaSubCategoriasEvaluaciones on its stack.
            espera(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(h -> h.getKey().getState() == Thread.State.BLOCKED
                    && java.util.Arrays.toString(h.getValue()).contains("ListaSubCategoriasEvaluaciones")));
            // These are the two rows from before the attempt. The pending reload has not cleared
            // them.
            assertEquals(2, filas.getAdapter().getCount());
        }
        recargada();
    }

    @Test
    public void otroIntentoDeUnExamenEsElSiguiente() {
        sincroniza("5512345678", "1234");
        Intent datos = new Intent(RuntimeEnvironment.getApplication(), ListaIndicadoresEvaluaciones.class)
                .putExtra("categoriaId", 1).putExtra("idSubcategoria", 1).putExtra("intento", "2");
        ListaIndicadoresEvaluaciones examenes = Robolectric.buildActivity(ListaIndicadoresEvaluaciones.class, datos).setup().get();
        ListView filas = examenes.findViewById(R.id.listSubEva);
        toca(filas, fila(filas, "EXAMEN DE PLANES"));
        IndicadoresOpcionesDinamico examen = siguiente(examenes);
        // The "intento" extra is "2", so the exam opens as attempt 3.
        assertTrue(((TextView) examen.findViewById(R.id.tvInte)).getText().toString().startsWith("Intento 3 "));
    }

    @Test
    public void unComunicadoSolitarioSinServidorNoSeMarca() {
        MenuPrincipal menu = menu("5512345678", "1234");
        menu.findViewById(R.id.RlComunicados).performClick();
        Comunicados comunicados = siguiente(menu);
        ListView categorias = comunicados.findViewById(R.id.listComunicados);
        // The server is stopped after the category list has loaded, so only the PDF download
        // fails.
        servidor.detener();
        // A category with one message opens its PDF at once.
        toca(categorias, fila(categorias, "OPERACION"));
        PdfComunicado pdf = siguiente(comunicados);
        espera(() -> "No se pudo descargar el documento".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves the result canceled, and the message and the unread count stay
        // as they were.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pdf).getResultCode());
        assertEquals("N", new com.prirofen.ticketsbait.DAO.ComunicadosDAO().obtieneFolio("C-201").get(0).getLeido());
        assertEquals("1", new CategoriasBotonesDAO().obtieneCategoria("OPERACION").get(0).getNoleidos());
    }

    @Test
    public void loMarcadoEnElTelefonoQuedaSoloParaElMismoUsuario() {
        sincroniza("5512345678", "1234");
        ComunicadosDAO comunicados = new ComunicadosDAO();
        ComunicadosPOJO leido = comunicados.obtieneFolio("C-101").get(0);
        leido.setLeido("S");
        comunicados.actualizaValor(leido);
        SubEvaluacionesDAO examenes = new SubEvaluacionesDAO();
        SubEvaluacionesPOJO examen = examenes.obtieneEvaluacion("1", "EX-12").get(0);
        examen.setIntentoexam("4");
        examenes.actualizaValor(examen);
        // A resync for the same user keeps what was marked on the phone.
        sincroniza("5512345678", "1234");
        assertEquals("S", comunicados.obtieneFolio("C-101").get(0).getLeido());
        assertEquals("4", examenes.obtieneEvaluacion("1", "EX-12").get(0).getIntentoexam());

        // Syncing as another user resets the marks to "N" and the attempts to "0".
        sincroniza("5587654321", "4321");
        assertEquals("N", comunicados.obtieneFolio("C-101").get(0).getLeido());
        assertEquals("N", new CapacitacionesPdfDAO().obtieneFolio("P-102").get(0).getLeido());
        assertEquals("0", examenes.obtieneEvaluacion("1", "EX-12").get(0).getIntentoexam());
    }

    @Test
    public void unPromotorSoloVeVentas() {
        MenuPrincipal menu = menu("5533334444", "3333");
        menu.findViewById(R.id.RlComunicados).performClick();
        Comunicados comunicados = siguiente(menu);
        ListView categorias = comunicados.findViewById(R.id.listComunicados);
        // This user gets a single category.
        assertEquals(1, categorias.getAdapter().getCount());
        fila(categorias, "VENTAS");
    }
}
