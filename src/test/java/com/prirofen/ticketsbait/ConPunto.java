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

/** After a sync through Conexion as Login does, a point opened in Botones as FragmentPuntos opens it, and the user's taps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ConPunto.CamaraDePrueba.class)
public abstract class ConPunto extends ConServidor {

    protected Application app;

    @Before
    public void sincroniza() {
        app = RuntimeEnvironment.getApplication();
        Conexion conexion = new Conexion(app);
        // An accepted login's reply starts with the PIN and a comma. A refused one starts with a
        // comma or is just "no".
        assertTrue(conexion.login("5512345678", "1234").startsWith("1234,"));
        assertEquals("OK", conexion.conectaSincro("5512345678", "1", "PRO"));
        assertEquals("OK", conexion.pantallaBoton("PRO"));
    }

    /** What FragmentPuntos writes in "Info" for a tapped point, then Botones as it opens it. */
    protected Botones abrePunto(String idPunto) {
        // Every matching point is written, so with duplicate ids the last one wins. With no match,
        // "Info" keeps whatever it held and Botones opens on that.
        for (PuntoPOJO p : new PuntoDAO().obtieneTodo()) {
            if (p.getIdpunto().equals(idPunto)) {
                // commit, not apply, so the values are stored before Botones reads them while it
                // is set up.
                app.getSharedPreferences("Info", Context.MODE_PRIVATE).edit()
                        .putString("tituloPunto", p.getDescripcion()).putString("idPto", p.getIdpunto())
                        .putString("posicionDire", p.getPosicionDire()).putString("posicionCo", p.getPosicionCo())
                        .putString("etiquetas", p.getEtiquetas()).putString("etiquetasDesc", p.getEtiquetasdesc())
                        .putString("formato", p.getFormato()).putString("vitrinas", p.getVitrinas())
                        .putString("uniformes", p.getUniformes()).putInt("idSugar", p.getIdsugar()).commit();
            }
        }
        return Robolectric.buildActivity(Botones.class).setup().get();
    }

    /** The grid cell whose title is the button's name. */
    protected static View celda(Activity pantalla, String nombre) {
        View celda = busca(pantalla.findViewById(R.id.tabla), nombre);
        assertNotNull("no cell " + nombre, celda);
        return celda;
    }

    private static View busca(View vista, String texto) {
        // The title's TextView has no listener of its own and the tap must reach the enclosing
        // cell, so climb to the nearest ancestor that has one.
        if (vista instanceof TextView && ((TextView) vista).getText().toString().equals(texto)) {
            while (!vista.hasOnClickListeners()) {
                vista = (View) vista.getParent();
            }
            return vista;
        }
        if (vista instanceof ViewGroup) {
            // The search is depth-first in child order, so the first cell with that exact title
            // wins.
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = busca(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    protected static void toca(Activity pantalla, String nombre) {
        celda(pantalla, nombre).performClick();
        // Runs what the click posted to the main thread, such as starting the next screen, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a cell and opens the screen it started, as Android would. */
    protected static <T extends Activity> ActivityController<T> tocaYAbre(Activity pantalla, String nombre, Class<T> clase) {
        toca(pantalla, nombre);
        return abreSiguiente(pantalla, clase);
    }

    protected static <T extends Activity> ActivityController<T> abreSiguiente(Activity pantalla, Class<T> clase) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened only once.
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        assertNotNull("nothing started", siguiente);
        assertEquals(clase.getName(), siguiente.getComponent().getClassName());
        // Built from the started intent so the child sees the extras the parent put in it.
        return Robolectric.buildActivity(clase, siguiente).setup();
    }

    /** Hands the child's result back to the screen that started it for result. */
    protected static void regresa(Activity padre, Activity hijo) {
        // The child's intent is the one the parent started, which is how Robolectric matches the
        // request code before calling the parent's onActivityResult.
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
    }

    /** The row of the indicator whose title starts with the text. */
    protected static View fila(Activity lista, String titulo) {
        // Returns the top-level row, not the matching title, so callers can find the row's own
        // buttons and fields by id.
        ViewGroup contenedor = lista.findViewById(R.id.contenedor);
        for (int i = 0; i < contenedor.getChildCount(); i++) {
            // Titles match by prefix and the first row wins, so a short title also matches a
            // longer one that starts with it.
            View hallada = buscaTitulo(contenedor.getChildAt(i), titulo);
            if (hallada != null) {
                return contenedor.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + titulo);
    }

    private static View buscaTitulo(View vista, String texto) {
        // EditText is a TextView too; skipping it keeps a typed answer from matching as a title.
        if (vista instanceof TextView && !(vista instanceof EditText) && ((TextView) vista).getText().toString().startsWith(texto)) {
            return vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View v = buscaTitulo(((ViewGroup) vista).getChildAt(i), texto);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Types into the text field of the indicator's row. */
    protected static void escribe(Activity lista, String titulo, String texto) {
        ((EditText) fila(lista, titulo).findViewById(R.id.resultadoList)).setText(texto);
    }

    /** Presses the row's capture button and accepts the date or time dialog it shows. */
    protected static void aceptaDialogo(Activity lista, String titulo) {
        fila(lista, titulo).findViewById(R.id.btnAceptar).performClick();
        // Idle here so the dialog exists before it is fetched. Idle again after the click so the
        // positive button's listener has stored the date or time.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save, and wait until the send in the background has ended and the screen finished. */
    protected static void guarda(Activity lista) {
        lista.findViewById(R.id.btnGuardar).performClick();
        espera(lista);
    }

    protected static void espera(Activity lista) {
        // At most 200 rounds of 50 ms, about 10 seconds. The sleep lets the background send run,
        // and the idle delivers what it posts back. On timeout it returns quietly and the caller's
        // asserts report it.
        for (int i = 0; i < 200 && !lista.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected SharedPreferences botones() {
        return app.getSharedPreferences("MyButtons", Context.MODE_PRIVATE);
    }

    /** The Apertura checklist filled and saved, Botones refreshed (its photo shot in CamaraCustomizada, as tomaFoto does). */
    protected void checkIn(Botones botones) throws Exception {
        // Saving finishes the list screen, and only then is its result handed back so Botones can
        // refresh.
        Activity lista = abreLista(botones, "Apertura", "APERTURA");
        llenaApertura(lista);
        guarda(lista);
        vuelve(botones, lista);
    }

    /** The list screen between a button with several lists and the list, or null. */
    private Activity listas;

    /** Taps the button and opens its list, chosen by name in ListaIndicadores when the button holds several. */
    protected Activity abreLista(Activity botones, String boton, String lista) {
        toca(botones, boton);
        // Cleared on every call so vuelve knows whether this list went through ListaIndicadores.
        listas = null;
        // peek leaves the intent queued for abreSiguiente to take.
        if (!shadowOf(botones).peekNextStartedActivity().getComponent().getClassName().equals(ListaIndicadores.class.getName())) {
            return abreSiguiente(botones, IndicadoresOpcionesDinamico.class).get();
        }
        listas = abreSiguiente(botones, ListaIndicadores.class).get();
        android.widget.ListView vista = listas.findViewById(R.id.listListaIndicadores);
        for (int i = 0; i < vista.getCount(); i++) {
            // getView with no recycled view builds a fresh row just to read its title. Every row
            // whose title starts with the name is clicked.
            if (buscaTitulo(vista.getAdapter().getView(i, null, vista), lista) != null) {
                vista.performItemClick(vista, i, i);
            }
        }
        return abreSiguiente(listas, IndicadoresOpcionesDinamico.class).get();
    }

    /** Hands the saved list back to Botones, through the list screen and its Back when there was one. */
    protected void vuelve(Activity botones, Activity lista) {
        if (listas == null) {
            regresa(botones, lista);
            return;
        }
        regresa(listas, lista);
        // Back finishes the list screen so it sets its own result, which the next line hands to
        // Botones.
        listas.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        regresa(botones, listas);
    }

    /** Apertura's mandatory photo and time. */
    protected void llenaApertura(Activity lista) throws Exception {
        aceptaDialogo(lista, "Hora de llegada");
        tomaFoto(lista, "Foto de fachada");
    }

    /** Presses the row's capture button, shoots in CamaraCustomizada and hands the photo back. */
    protected static void tomaFoto(Activity lista, String titulo) {
        fila(lista, titulo).findViewById(R.id.btnAceptar).performClick();
        ActivityController<CamaraCustomizada> camara = abreSiguiente(lista, CamaraCustomizada.class);
        // imageView1 is the shutter. With CamaraDePrueba, focus and shot run at once, so one idle
        // is enough for the screen to finish.
        camara.get().findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camara.get().isFinishing());
        regresa(lista, camara.get());
        // Tears the camera screen down before another capture opens a new one.
        camara.pause().stop().destroy();
    }

    /** A picture as a camera makes it: the JPEG the phone's camera would hand the app. */
    protected static byte[] jpeg(int ancho, int alto, java.util.function.Consumer<Graphics2D> dibujo) {
        // RGB without alpha, the form the JPEG writer takes. The image is a white ground with a
        // blue rectangle over the middle half: at 640×480 that is 320×240 at (160,120). dibujo
        // draws on top of both.
        BufferedImage imagen = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, ancho, alto);
        g.setColor(new Color(0x1565C0));
        g.fillRect(ancho / 4, alto / 4, ancho / 2, alto / 2);
        dibujo.accept(g);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try {
            ImageIO.write(imagen, "jpg", salida);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return salida.toByteArray();
    }

    /** Robolectric's camera, which focuses at once and shoots the picture the test gives it. */
    @Implements(Camera.class)
    public static class CamaraDePrueba extends ShadowCamera {
        /**
         * Static: the picture every CamaraDePrueba shot hands over, and the one to replace to
         * shoot something else.
         */
        static byte[] foto = jpeg(640, 480, g -> { });
        /** The camera whose preview ran last, to hand it frames. */
        static Camera ultima;
        @RealObject
        private Camera camara;

        /** A frame asked for once (zxing's scanner), and the camera that asked. */
        static volatile Camera.PreviewCallback pedido;
        /**
         * volatile, so a thread other than the one that set them sees the latest values.
         */
        static volatile Camera pedidoPor;

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // super first keeps ShadowCamera's own handling of the callback.
            super.setOneShotPreviewCallback(callback);
            pedidoPor = camara;
            pedido = callback;
        }

        @Implementation
        protected void startPreview() {
            super.startPreview();
            ultima = camara;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Focus always succeeds, synchronously and without super.
            callback.onAutoFocus(true, camara);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once with foto; shutter and raw never are.
            jpeg.onPictureTaken(foto, camara);
        }
    }

    /** Draws a stroke on the signature pad of the row and lets the screen draw it. */
    protected static void firma(Activity lista, String titulo) {
        View canvas = fila(lista, titulo).findViewById(R.id.canvas);
        // One stroke with every event sharing the down time t, 20 ms apart: (10,10) to (60,40) to
        // (120,20), then up.
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 20, 0));
        View raiz = lista.getWindow().getDecorView();
        // Drawing the whole window into a bitmap of its size runs the pad's onDraw, and NATIVE
        // graphics mode makes that Canvas real.
        raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The CHECKLIST list of T001 (102) with every answer but the mandatory number. */
    protected static void llenaChecklist(Activity checklist, String numero) {
        fila(checklist, "Exhibicion completa").performClick();
        // null leaves the mandatory number unanswered.
        if (numero != null) {
            escribe(checklist, "Numero de productos en anaquel", numero);
        }
        // Of the row's touchables, only the RadioButton reading REGULAR is clicked.
        for (View boton : fila(checklist, "Estado del anaquel").getTouchables()) {
            if (boton instanceof RadioButton && ((RadioButton) boton).getText().toString().equals("REGULAR")) {
                boton.performClick();
            }
        }
        fila(checklist, "CARTEL").performClick();
        fila(checklist, "STOPPER").performClick();
        aceptaDialogo(checklist, "Fecha de caducidad");
        escribe(checklist, "Observaciones", "Anaquel limpio");
    }

    /** Waits for the background load to fill the view. */
    protected static void espera(Activity pantalla, int vista) {
        // Same 10-second bound as espera(Activity). It stops as soon as the view holds any text
        // and returns quietly on timeout.
        for (int i = 0; i < 200 && ((TextView) pantalla.findViewById(vista)).getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
