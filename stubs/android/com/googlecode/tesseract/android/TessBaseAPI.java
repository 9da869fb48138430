// Stand-in for Tesseract4Android's TessBaseAPI (not served by Maven Central): it hands the OCR to
// tess4j (net.sourceforge.tess4j), which calls the system libtesseract through JNA.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.util.ImageIOHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The members of Tesseract4Android's TessBaseAPI that the app calls, over tess4j's TessAPI.
 * As in Tesseract4Android, init takes the folder that holds the tessdata folder, and
 * getHOCRText runs the recognition and reports its progress to the ProgressNotifier.
 */
public class TessBaseAPI {

    /** Engine mode the app asks for: legacy and LSTM engines combined. */
    private static final int OEM_TESSERACT_LSTM_COMBINED = 2;
    /** Engine mode that loads whatever engines the traineddata hold. */
    private static final int OEM_DEFAULT = 3;

    /**
     * Receives the recognition progress while getHOCRText runs (from a helper thread).
     */
    public interface ProgressNotifier {
        void onProgressValues(ProgressValues progressValues);
    }

    /**
     * Progress of the recognition, in percent.
     */
    public static class ProgressValues {
        /**
         * Only the percent is kept here, while Tesseract4Android's ProgressValues also gives the
         * bounding boxes of the current word and text.
         */
        private final int percent;

        ProgressValues(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }

    private final TessAPI api = TessAPI.INSTANCE;
    private final ProgressNotifier progressNotifier;
    private ITessAPI.TessBaseAPI handle;
    private boolean inicializado = false;
    private boolean recycled = false;
    private boolean tieneImagen = false;

    public TessBaseAPI(ProgressNotifier progressNotifier) {
        this.progressNotifier = progressNotifier;
        handle = api.TessBaseAPICreate();
    }

    /**
     * Loads the languages (joined by '+') from datapath/tessdata/&lt;lang&gt;.traineddata, as
     * Tesseract4Android does, throwing IllegalArgumentException when the folder or a file is
     * missing. Returns false when Tesseract cannot load them. Debian's traineddata carry only the
     * LSTM engine, so when the combined mode cannot load, the stand-in loads them with
     * OEM_DEFAULT, which takes the engines the data hold.
     */
    public boolean init(String datapath, String language, int ocrEngineMode) {
        if (recycled) {
            throw new IllegalStateException("TessBaseAPI has been recycled");
        }
        if (datapath == null) {
            throw new IllegalArgumentException("Data path must not be null!");
        }
        if (language == null) {
            throw new IllegalArgumentException("Language must not be null!");
        }
        File tessdata = new File(datapath, "tessdata");
        if (!tessdata.isDirectory()) {
            throw new IllegalArgumentException("Data path must contain subfolder tessdata!");
        }
        for (String idioma : language.split("\\+")) {
            if (!idioma.startsWith("~")) {
                File datafile = new File(tessdata, idioma + ".traineddata");
                if (!datafile.exists()) {
                    throw new IllegalArgumentException("Data file not found at " + datafile);
                }
            }
        }
        // Tesseract 5 takes the tessdata folder itself.
        String ruta = tessdata.getAbsolutePath();
        inicializado = api.TessBaseAPIInit2(handle, ruta, language, ocrEngineMode) == 0;
        if (!inicializado && ocrEngineMode == OEM_TESSERACT_LSTM_COMBINED) {
            // A failed init leaves the handle half set up, so a new one is made for the retry.
            api.TessBaseAPIDelete(handle);
            handle = api.TessBaseAPICreate();
            inicializado = api.TessBaseAPIInit2(handle, ruta, language, OEM_DEFAULT) == 0;
        }
        tieneImagen = false;
        return inicializado;
    }

    /**
     * Frees the native engine; the object cannot be used afterwards.
     */
    public void recycle() {
        if (!recycled) {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
            handle = null;
            recycled = true;
            inicializado = false;
            tieneImagen = false;
        }
    }

    /**
     * Passes the bitmap's pixels to Tesseract: they go into a BufferedImage, which tess4j turns
     * into 8-bit grey bytes.
     */
    public void setImage(Bitmap bmp) {
        revisarListo();
        int ancho = bmp.getWidth();
        int alto = bmp.getHeight();
        int[] pixeles = new int[ancho * alto];
        bmp.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        BufferedImage imagen = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        imagen.setRGB(0, 0, ancho, alto, pixeles, 0, ancho);
        ByteBuffer datos = ImageIOHelper.convertImageData(imagen);
        api.TessBaseAPISetImage(handle, datos, ancho, alto, 1, ancho);
        tieneImagen = true;
    }

    /**
     * Recognizes the image set with setImage, reporting the progress, and returns it as hOCR.
     */
    public String getHOCRText(int page) {
        revisarImagen();
        reconocer();
        return texto(api.TessBaseAPIGetHOCRText(handle, page));
    }

    /**
     * The recognized text (recognizing first if getHOCRText has not run), trimmed.
     */
    public String getUTF8Text() {
        revisarImagen();
        String texto = texto(api.TessBaseAPIGetUTF8Text(handle));
        return texto != null ? texto.trim() : null;
    }

    /**
     * Runs the recognition with a Tesseract monitor; a helper thread reads the monitor's progress
     * and hands each new value to the notifier, and 100 is reported at the end.
     */
    private void reconocer() {
        final ITessAPI.ETEXT_DESC monitor = api.TessMonitorCreate();
        // The native monitor is larger than tess4j's structure: it is only passed by pointer.
        monitor.setAutoSynch(false);
        Thread progreso = null;
        if (progressNotifier != null) {
            progreso = new Thread(new Runnable() {
                @Override
                public void run() {
                    int anterior = -1;
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            int actual = api.TessMonitorGetProgress(monitor);
                            if (actual != anterior) {
                                anterior = actual;
                                progressNotifier.onProgressValues(new ProgressValues(actual));
                            }
                            // Progress is polled every 100 ms, so a change that happens between
                            // two polls can go unreported; Tesseract4Android instead calls the
                            // notifier each time the recognition reports progress.
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        // Termino el reconocimiento
                    }
                }
            }, "TessBaseAPI-progreso");
            progreso.setDaemon(true);
            progreso.start();
        }
        try {
            api.TessBaseAPIRecognize(handle, monitor);
        } finally {
            if (progreso != null) {
                progreso.interrupt();
                try {
                    progreso.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                progressNotifier.onProgressValues(new ProgressValues(100));
            }
            api.TessMonitorDelete(monitor);
        }
    }

    private String texto(Pointer puntero) {
        if (puntero == null) {
            return null;
        }
        String texto = puntero.getString(0, StandardCharsets.UTF_8.name());
        api.TessDeleteText(puntero);
        return texto;
    }

    private void revisarListo() {
        if (recycled) {
            throw new IllegalStateException("TessBaseAPI has been recycled");
        }
        if (!inicializado) {
            throw new IllegalStateException("TessBaseAPI is not initialized");
        }
    }

    /**
     * Tesseract crashes the process when asked to recognize with no languages or no image, so
     * these cases throw instead.
     */
    private void revisarImagen() {
        revisarListo();
        if (!tieneImagen) {
            throw new IllegalStateException("No image set");
        }
    }
}
