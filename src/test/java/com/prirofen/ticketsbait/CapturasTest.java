package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prirofen.ticketsbait.CustomCamara.Assets;
import com.prirofen.ticketsbait.CustomCamara.PreviewScanCus;
import com.prirofen.ticketsbait.DAO.AutoGuardadoDAO;
import com.prirofen.ticketsbait.Fragments.EscannerCiclo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Font;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Checklist captures: camera, signature, label OCR, scans, audio and the autosave, each
 * from a checklist opened from a point's buttons, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ConPunto.CamaraDePrueba.class, CapturasTest.MicrofonoDePrueba.class})
public class CapturasTest extends ConPunto {

    /** Robolectric's recorder, which leaves in its file what the microphone heard. */
    @Implements(MediaRecorder.class)
    public static class MicrofonoDePrueba extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            try (FileOutputStream salida = new FileOutputStream(getOutputPath())) {
                // The file starts with the AMR header, so it has the shape of a recording for
                // whatever reads it after stop.
                salida.write("#!AMR\n nota de voz".getBytes());
            } catch (java.io.IOException e) {
                // stop() declares no checked exception, so a write failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /** The list of a second-level button of EVIDENCIAS. */
    private Activity segundoNivel(Botones botones, String boton) {
        Activity segundo = tocaYAbre(botones, "EVIDENCIAS", BotonesSegundoNivel.class).get();
        return tocaYAbre(segundo, boton, IndicadoresOpcionesDinamico.class).get();
    }

    /** A camera frame (NV21) of the preview size showing a QR code. */
    private static byte[] cuadroConCodigo(String texto, int ancho, int alto) throws Exception {
        BitMatrix codigo = new MultiFormatWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full-size Y plane plus interleaved V/U at quarter size, 1.5 bytes per pixel:
        // 640 by 480 gives 460800 bytes.
        byte[] cuadro = new byte[ancho * alto * 3 / 2];
        // 128 is neutral chroma, so the chroma half carries no colour; only the Y plane is drawn
        // below.
        java.util.Arrays.fill(cuadro, (byte) 128);
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                // Centres the 200 by 200 code: on a frame 640 wide it starts at x 220.
                int cx = x - (ancho - 200) / 2, cy = y - (alto - 200) / 2;
                boolean negro = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && codigo.get(cx, cy);
                // Only luma is written: 0 for a module of the code, 255 for the rest.
                cuadro[y * ancho + x] = (byte) (negro ? 0 : 255);
            }
        }
        return cuadro;
    }

    /** The system creating the surfaces of a camera screen, so its preview starts. */
    private static void creaSuperficies(View vista) {
        if (vista instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(vista)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                // Created before changed, the order the system uses, so the preview starts with a
                // known size.
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, vista.getWidth(), vista.getHeight());
            }
        }
        if (vista instanceof TextureView) {
            SurfaceTexture textura = new SurfaceTexture(false);
            ((TextureView) vista).setSurfaceTexture(textura);
            ((TextureView) vista).getSurfaceTextureListener().onSurfaceTextureAvailable(textura, vista.getWidth(), vista.getHeight());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                creaSuperficies(((ViewGroup) vista).getChildAt(i));
            }
        }
    }

    /** The answer shown in a capture row (its id is renamed for the date and time dialogs). */
    private static TextView respuesta(Activity lista, String titulo) {
        // Depends on the row layout: the answer is the first child of the button's parent.
        return (TextView) ((ViewGroup) fila(lista, titulo).findViewById(R.id.btnAceptar).getParent()).getChildAt(0);
    }

    @Test
    public void tomaYEnviaUnaFoto() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        List<String[]> fotos = servidor.recibidos("foto");
        assertEquals(1, fotos.size());
        Bitmap enviada;
        try (InputStream entrada = new URL(com.prirofen.ticketsbait.Conexion.Conexion.getServidor(app) + "files/imagenes/1/" + fotos.get(0)[1]).openStream()) {
            enviada = BitmapFactory.decodeStream(entrada);
        }
        // The photo reaches the server at 816 by 612, a 4:3 size.
        assertEquals(816, enviada.getWidth());
        assertEquals(612, enviada.getHeight());
        JSONObject apertura = new JSONObject(servidor.recibidos("indicadores").get(0)[1]);
        assertTrue(apertura.getJSONArray("Indicadores").getJSONObject(0).getString("RESPUESTA").endsWith("_100_1001_0.jpg"));
    }

    @Test
    public void leeLaFotoDeUnaEtiqueta() throws Exception {
        Assets.extractAssets(app);
        CamaraDePrueba.foto = jpeg(1280, 720, g -> {
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 1280, 720);
            g.setColor(java.awt.Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            // Inside the band the screen draws (x 298..982, y 275..445 of this picture).
            g.drawString("TDA#4521 OP#7788 TE#1290 TR#3300", 320, 425);
        });
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Activity inventario = segundoNivel(botones, "INVENTARIO");
        fila(inventario, "Lectura de etiqueta").findViewById(R.id.btnAceptar).performClick();
        ActivityController<PreviewScanCus> escaner = abreSiguiente(inventario, PreviewScanCus.class);
        escaner.get().findViewById(R.id.btnScan).performClick();
        Dialog valores = null;
        // Reading the label runs off the main thread; this polls up to 600 times 50 ms, 30
        // seconds, for the values dialog.
        for (int i = 0; i < 600 && (valores == null || valores.findViewById(R.id.btnAcepEscan) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            valores = ShadowDialog.getLatestDialog();
        }
        assertEquals("4521", ((TextView) valores.findViewById(R.id.tvTdaEscan)).getText().toString());
        valores.findViewById(R.id.btnAcepEscan).performClick();
        regresa(inventario, escaner.get());
        assertEquals("4521,7788,1290,3300", respuesta(inventario, "Lectura de etiqueta").getText().toString());
    }

    /** Without the language data the label is not read but asked for again, also when the screen was left meanwhile. */
    @Test
    public void sinDatosDeIdiomaLaEtiquetaSePideOtraVez() {
        CamaraDePrueba.foto = jpeg(640, 480, g -> { });
        ActivityController<PreviewScanCus> escaner = Robolectric.buildActivity(PreviewScanCus.class,
                new android.content.Intent(app, PreviewScanCus.class).putExtra("idLista", "104")).setup();
        escaner.get().findViewById(R.id.btnScan).performClick();
        // Pausing right after the tap checks that the toast still comes once the screen was left.
        escaner.pause();
        Espera.hasta(() -> "No se encuentran los datos completos, intente de nuevo".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A camera that another app holds cannot be opened, as on a phone. */
    @Implements(Camera.class)
    public static class CamaraOcupada extends CamaraDePrueba {
        @Implementation
        protected static Camera open(int id) {
            // The same message the camera service gives when another app holds the camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CamaraOcupada.class)
    public void unaCamaraOcupadaCierraLaPantalla() {
        Assets.extractAssets(app);
        for (Class<? extends Activity> clase : java.util.Arrays.asList(CamaraCustomizada.class, PreviewScanCus.class)) {
            ActivityController<? extends Activity> camara = Robolectric.buildActivity(clase, new android.content.Intent(app, clase).putExtra("idLista", "104")).setup();
            assertEquals("No se puede inicializar la camara intente de nuevo", ShadowToast.getTextOfLatestToast());
            // Whether the screen asked to finish is checked after a full teardown.
            camara.pause().stop().destroy();
            assertTrue(camara.get().isFinishing());
        }
    }

    /** The camera screens let go of the accelerometer while paused and take it again on resume. */
    @Test
    public void lasCamarasSueltanElSensorEnPausa() {
        Assets.extractAssets(app);
        android.hardware.SensorManager sensores = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (Class<? extends Activity> clase : java.util.Arrays.asList(CamaraCustomizada.class, PreviewScanCus.class)) {
            ActivityController<? extends Activity> camara = Robolectric.buildActivity(clase, new android.content.Intent(app, clase).putExtra("idLista", "104")).setup();
            camara.pause();
            // The screen registers itself as the sensor listener, so the activity object is what
            // is looked for.
            assertFalse(shadowOf(sensores).getListeners().contains(camara.get()));
            camara.resume();
            assertTrue(shadowOf(sensores).getListeners().contains(camara.get()));
        }
    }

    /** Two fingers clear the signature; the finger still moving goes on from where it is, with no line from the corner. */
    @Test
    public void borrarLaFirmaConDosDedosNoTrazaDesdeLaEsquina() {
        CanvasVista firma = new CanvasVista(app, null);
        firma.layout(0, 0, 300, 200);
        firma.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 150, 100, 0));
        android.view.MotionEvent.PointerProperties[] dedos = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        // The second pointer needs its own id; the first keeps the default 0.
        dedos[1].id = 1;
        android.view.MotionEvent.PointerCoords[] puntos = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
        for (int i = 1; i <= 7; i++) {
            // The first finger moves 10 px per step, from 160 to 220; the second stays at 250,150.
            puntos[0].x = 150 + 10 * i;
            puntos[0].y = 100;
            puntos[1].x = 250;
            puntos[1].y = 150;
            firma.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 2, dedos, puntos, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        firma.draw(new android.graphics.Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        // A pixel next to the top-left corner stays white, so no stroke was drawn from the origin
        // after the clear.
        assertEquals(android.graphics.Color.WHITE, firma.obtenerbitmap().getPixel(1, 1));
    }

    /** The manual SIM list (80001) takes more than five typed SIMs and accepts them. */
    @Test
    public void laListaManualAceptaMasDeCincoSims() {
        app.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("idLista", "80001").commit();
        Activity escaner = Robolectric.buildActivity(com.prirofen.ticketsbait.CustomCamara.ContinuousCaptureActivity.class).setup().get();
        for (int n = 1; n <= 6; n++) {
            escaner.findViewById(R.id.btnManual).performClick();
            Dialog manual = ShadowDialog.getLatestDialog();
            ((TextView) manual.findViewById(R.id.manualTexto)).setText("89521400600000000" + n + "0");
            manual.findViewById(R.id.aceptarManual).performClick();
        }
        escaner.findViewById(R.id.aceptarBoton).performClick();
        assertTrue(escaner.isFinishing());
        // The accepted SIMs come back joined by newlines, one line for each of the six.
        assertEquals(6, shadowOf(escaner).getResultIntent().getStringExtra("SCAN_RESULT").split("\n").length);
    }

    @Test
    public void escaneaEnElEscanerDeCiclo() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Activity inventario = segundoNivel(botones, "INVENTARIO");
        // Declares a camera on the device so the cycle scanner opens one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        fila(inventario, "Escaneo de ciclo").findViewById(R.id.btnAceptar).performClick();
        ActivityController<EscannerCiclo> escaner = abreSiguiente(inventario, EscannerCiclo.class);
        creaSuperficies(escaner.get().findViewById(R.id.FL));
        // ultima is the last camera opened, the one whose preview the scanner started.
        CamaraDePrueba camara = Shadow.extract(CamaraDePrueba.ultima);
        Camera.Size tamano = CamaraDePrueba.ultima.getParameters().getPreviewSize();
        camara.invokePreviewCallback(cuadroConCodigo("CICLO-0001", tamano.width, tamano.height));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirma = ShadowDialog.getLatestDialog();
        assertEquals("CICLO-0001", ((TextView) confirma.findViewById(R.id.tx)).getText().toString());
        confirma.findViewById(R.id.aceptar).performClick();
        escaner.get().findViewById(R.id.aceptarBoton).performClick();
        regresa(inventario, escaner.get());
        assertEquals("CICLO-0001", respuesta(inventario, "Escaneo de ciclo").getText().toString());
        guarda(inventario);
        // The check-in is record 0, so this list is record 1.
        JSONObject enviado = new JSONObject(servidor.recibidos("indicadores").get(1)[1]);
        assertEquals("104", enviado.getString("ID_LISTA"));
        assertEquals("CICLO-0001", enviado.getJSONArray("Indicadores").getJSONObject(0).getString("RESPUESTA"));
    }

    /** MULTIMEDIA with its mandatory photo taken and a voice note recorded. */
    private Activity multimediaConNotaDeVoz(Botones botones) {
        Activity multimedia = segundoNivel(botones, "MULTIMEDIA");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fotos = fila(multimedia, "Fotos de exhibicion").findViewById(R.id.rvFotosMulti);
        // The first photo slot of the row opens the camera.
        fotos.getChildAt(0).findViewById(R.id.foto).performClick();
        ActivityController<CamaraCustomizada> camara = abreSiguiente(multimedia, CamaraCustomizada.class);
        camara.get().findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        regresa(multimedia, camara.get());
        View grabar = fila(multimedia, "Nota de voz").findViewById(R.id.btnAceptar);
        grabar.performClick();
        // While recording, the button reads "Detener"; the second click stops and writes the file
        // through MicrofonoDePrueba.stop.
        assertEquals("Detener", ((TextView) grabar).getText().toString());
        grabar.performClick();
        return multimedia;
    }

    @Test
    public void grabaYEnviaUnAudioConSusFotos() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        Activity multimedia = multimediaConNotaDeVoz(botones);
        String nombre = respuesta(multimedia, "Nota de voz").getText().toString();
        assertTrue(nombre.endsWith("_103_1032"));
        guarda(multimedia);
        assertTrue(multimedia.isFinishing());
        List<String[]> audios = servidor.recibidos("video");
        assertEquals(1, audios.size());
        assertEquals(nombre, audios.get(0)[1]);
        // Two photos: the check-in one and the one taken for MULTIMEDIA.
        assertEquals(2, servidor.recibidos("foto").size());
    }

    @Test
    public void unAudioSinConexionSeEnviaDespuesConLosVideos() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        int puerto = servidor.puerto();
        // The server is stopped before recording, so the save finds no connection and stores
        // everything.
        servidor.detener();
        Activity multimedia = multimediaConNotaDeVoz(botones);
        String nombre = respuesta(multimedia, "Nota de voz").getText().toString();
        guarda(multimedia);
        assertEquals("Sin conexión, los datos quedaron almacenados", ShadowToast.getTextOfLatestToast());

        servidor = stubs.servidor.ServidorStub.iniciar(puerto);
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.getWindow().getDecorView().findViewById(R.id.btnEnviar).performClick();
        // Waits for either outcome, so a failed send shows its own message instead of timing out.
        Espera.hasta(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Envio Correcto|No se pudieron enviar.*"));
        assertEquals("Envio Correcto", ShadowToast.getTextOfLatestToast());
        // After a good send no video remains counted as pending.
        assertEquals("0", ((TextView) principal.getWindow().getDecorView().findViewById(R.id.vidTotal)).getText().toString());
        List<String[]> audios = servidor.recibidos("video");
        assertEquals(1, audios.size());
        assertEquals(nombre, audios.get(0)[1]);
    }

    @Test
    public void dejaUnaListaAMediasYLaRetoma() throws Exception {
        Botones botones = abrePunto("T001");
        checkIn(botones);
        ActivityController<IndicadoresOpcionesDinamico> controlador = tocaYAbre(botones, "CHECKLIST", IndicadoresOpcionesDinamico.class);
        escribe(controlador.get(), "Numero de productos en anaquel", "24");
        escribe(controlador.get(), "Observaciones", "A medias");
        // The back key comes before the teardown so that leaving the list autosaves what was
        // typed.
        controlador.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controlador.pause().stop().destroy();
        assertEquals(3L, (long) new AutoGuardadoDAO().count());

        // Later, the point list offers the autosave and reopens the list with what was typed.
        app.getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit()
                .putString("DIA", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())).commit();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("AutoGuardado", ((TextView) aviso.findViewById(R.id.txtTitulo)).getText().toString());
        aviso.findViewById(R.id.aceptarSalir).performClick();
        Activity retomada = abreSiguiente(principal, IndicadoresOpcionesDinamico.class).get();
        assertEquals("24", ((TextView) fila(retomada, "Numero de productos en anaquel").findViewById(R.id.resultadoList)).getText().toString());
        assertEquals("A medias", ((TextView) fila(retomada, "Observaciones").findViewById(R.id.resultadoList)).getText().toString());
        // Only the radio labelled BUENO is clicked among the row's touchables.
        for (View boton : fila(retomada, "Estado del anaquel").getTouchables()) {
            if (boton instanceof android.widget.RadioButton && ((TextView) boton).getText().toString().equals("BUENO")) {
                boton.performClick();
            }
        }
        guarda(retomada);
        assertTrue(retomada.isFinishing());
        JSONObject enviado = new JSONObject(servidor.recibidos("indicadores").get(1)[1]);
        // The second answer is the count, as typed before the list was left.
        assertEquals("24", enviado.getJSONArray("Indicadores").getJSONObject(1).getString("RESPUESTA"));
        // A saved list leaves no autosave behind.
        assertEquals(0L, (long) new AutoGuardadoDAO().count());
    }

    // Adapters of the checklist rows.

    @Test
    public void alEscribirUnCampoLosOtrosGuardanSuRespuesta() {
        java.util.ArrayList<com.prirofen.ticketsbait.POJO.ListaTextoPOJO> campos = new java.util.ArrayList<>();
        campos.add(new com.prirofen.ticketsbait.POJO.ListaTextoPOJO("Observaciones: Frente", "Limpio"));
        campos.add(new com.prirofen.ticketsbait.POJO.ListaTextoPOJO("Observaciones: Fondo", "Ordenado"));
        android.widget.EditText frente = new com.prirofen.ticketsbait.Adapter.ListaTextoAdapter(app, campos)
                .getView(0, null, null).findViewById(R.id.resultadoList);
        frente.setText("Sucio");
        // Typing in one field also stores the untouched field's answer in the default preferences.
        assertEquals("Ordenado", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("Status_0_1", null));
    }

    @Test
    public void unaFotoQueTardaNoTapaLaFilaQueYaMuestraOtra() throws Exception {
        java.util.ArrayList<com.prirofen.ticketsbait.POJO.FotosMultiplesPOJO> fotos = new java.util.ArrayList<>();
        fotos.add(new com.prirofen.ticketsbait.POJO.FotosMultiplesPOJO(0, "Frente", android.util.Base64.encodeToString(jpeg(64, 48, g -> { }), android.util.Base64.DEFAULT), "", 1, "", "", ""));
        fotos.add(new com.prirofen.ticketsbait.POJO.FotosMultiplesPOJO(1, "Fondo", "", "", 1, "", "", ""));
        com.prirofen.ticketsbait.Adapter.AdaptadorFotosMultiples adapter = new com.prirofen.ticketsbait.Adapter.AdaptadorFotosMultiples(app, fotos);
        RecyclerView.ViewHolder fila = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        // The row is rebound to the photo-less one before the first photo is decoded.
        adapter.onBindViewHolder(fila, 0);
        adapter.onBindViewHolder(fila, 1);
        // The decode finishes on another thread; this waits up to 500 times 10 ms for its result
        // to reach the main looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView foto = fila.itemView.findViewById(R.id.foto);
        // The late photo must not replace the camera icon of the row now bound to "Fondo".
        assertEquals(R.drawable.ic_menu_camera, shadowOf(foto.getDrawable()).getCreatedFromResId());
    }

    /** Waits until zxing's scanner asks the camera for a frame, then the camera hands it one. */
    private static void muestraCodigo(String codigo) throws Exception {
        for (int i = 0; i < 200 && CamaraDePrueba.pedido == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the scanner asked for no frame", CamaraDePrueba.pedido);
        Camera.PreviewCallback pedido = CamaraDePrueba.pedido;
        // Cleared so that the next call waits for a fresh request from the scanner.
        CamaraDePrueba.pedido = null;
        Camera.Size tamano = CamaraDePrueba.pedidoPor.getParameters().getPreviewSize();
        pedido.onPreviewFrame(cuadroConCodigo(codigo, tamano.width, tamano.height), CamaraDePrueba.pedidoPor);
    }

    @Test
    public void escaneaSimsYRechazaUnaAjena() throws Exception {
        Camera.CameraInfo trasera = new Camera.CameraInfo();
        trasera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing so the scanner has a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, trasera);
        // The beep's sound, as the phone's media player would play it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(fuente -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        BotonesListas visita = Robolectric.buildActivity(BotonesListas.class).setup().get();
        android.widget.ListView botonesVisita = visita.findViewById(R.id.listaBotones);
        int posicion = 0;
        while (!((com.prirofen.ticketsbait.Bean.BotonesBean) botonesVisita.getItemAtPosition(posicion)).getDescripcion().equals("VENTA DE SIM")) {
            posicion++;
        }
        shadowOf(botonesVisita).performItemClick(posicion);
        Activity venta = abreSiguiente(visita, IndicadoresOpcionesDinamico.class).get();
        fila(venta, "Escaneo de SIM").findViewById(R.id.btnAceptar).performClick();
        ActivityController<com.prirofen.ticketsbait.CustomCamara.ContinuousCaptureActivity> escaner =
                abreSiguiente(venta, com.prirofen.ticketsbait.CustomCamara.ContinuousCaptureActivity.class);
        // Once the camera is set up the preview takes its size, and then the system creates its surface.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        creaSuperficies(escaner.get().findViewById(R.id.barcode_scanner));
        android.widget.ListView leidos = escaner.get().findViewById(R.id.lv);

        // Starts with 8952000 instead of the required 895214006, so it is refused with a toast.
        muestraCodigo("8952000000000000001F");
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Solo puede escanear codigos que empiecen con 895214006", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        StringBuilder esperados = new StringBuilder();
        for (int n = 1; n <= 5; n++) {
            // 20 characters ending in F, for example 89521400600000000 followed by 3, 0 and F for
            // n = 3; each is distinct.
            String iccid = "89521400600000000" + n + "0F";
            muestraCodigo(iccid);
            // Each accepted read adds one row, so this waits until there are n.
            for (int i = 0; i < 100 && leidos.getAdapter().getCount() < n; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(n, leidos.getAdapter().getCount());
            if (n == 1) {
                // Fewer than five SIMs are not accepted.
                escaner.get().findViewById(R.id.aceptarBoton).performClick();
                assertEquals("Debe de tener mínimo 5 y un maximo de 20SIMs", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertFalse(escaner.get().isFinishing());
            }
            // Comma-joined, with no comma before the first SIM.
            esperados.append(n == 1 ? "" : ",").append(iccid);
        }
        escaner.get().findViewById(R.id.aceptarBoton).performClick();
        regresa(venta, escaner.get());
        assertEquals(esperados.toString(), respuesta(venta, "Escaneo de SIM").getText().toString());
        guarda(venta);
        assertTrue(venta.isFinishing());
        JSONObject enviado = new JSONObject(servidor.recibidos("indicadores").get(0)[1]);
        // No check-in happens in this test, so the sale list is the first record sent.
        assertEquals("80000", enviado.getString("ID_LISTA"));
        assertEquals(esperados.toString(), enviado.getJSONArray("Indicadores").getJSONObject(0).getString("RESPUESTA"));
    }
}
