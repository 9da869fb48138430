package com.prirofen.ticketsbait;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.ComunicadosDAO;
import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shows the PDF of a communication or of a training. The file is "url" when it is set (trainings)
 * and "pdf" otherwise (communications); a path without "http" is taken from the server address.
 * The downloaded file is kept in the files directory, and each page is drawn into an ImageView.
 * Once the file is received the document counts as read: a communication is marked "S" and the
 * result carries "categoria", "numero" (1 if it was unread, else 0) and "posicionCategoria"; a
 * training returns its "folio".
 */
public class PdfComunicado extends AppCompatActivity {
    private ComunicadosDAO comunicadosDAO = new ComunicadosDAO();
    private ScheduledExecutorService backgroundExcutor;
    private Executor mExecutor;
    private LinearLayout vistaPdf;
    private ProgressBar pbPdf;
    private String pdf, leido, folio, url, categoria;
    private int posicion, posicionCategoria;
    private boolean capacitacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pdf_comunicado);
        mExecutor = ContextCompat.getMainExecutor(this);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        pdf = extras.getString("pdf", "");
        // A missing "leido" extra defaults to "N", so the communication is treated as unread.
        leido = extras.getString("leido", "N");
        folio = extras.getString("folio", "");
        url = extras.getString("url", "");
        categoria = extras.getString("categoria", "");
        posicion = extras.getInt("posicion", 0);
        posicionCategoria = extras.getInt("posicionCategoria", 0);
        capacitacion = extras.getBoolean("capacitacion", false);

        Toolbar toolbar = findViewById(R.id.toolComunica);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        // A training shows its file name as the title, and a communication shows its category.
        setTitle(capacitacion ? pdf : categoria);

        vistaPdf = findViewById(R.id.vistaPdf);
        pbPdf = findViewById(R.id.pbPdf);
        cargaPdf();
    }

    /**
     * Downloads the file off the main thread unless it is already stored, then marks it read and
     * draws it on the main executor.
     */
    private void cargaPdf() {
        // A non-empty url always wins over pdf. For example, url "docs/a.pdf" with pdf "b.pdf"
        // loads docs/a.pdf.
        final String ruta = (url == null || url.isEmpty()) ? pdf : url;
        if (ruta == null || ruta.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No hay documento", Toast.LENGTH_SHORT).show();
            pbPdf.setVisibility(View.GONE);
            return;
        }
        pbPdf.setVisibility(View.VISIBLE);
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // Communications and trainings may share a file name, so each keeps its own prefix.
                final File archivo = new File(getFilesDir(), (capacitacion ? "capacitacion_" : "comunicado_")
                        + ruta.substring(ruta.lastIndexOf('/') + 1));
                // A stored file with at least one byte is reused without contacting the server, so
                // a changed document under the same name is not fetched again.
                boolean descargado = archivo.exists() && archivo.length() > 0;
                if (!descargado) {
                    descargado = descargar(direccion(ruta), archivo);
                }
                // descargado is reassigned above, so the inner Runnable needs this final copy.
                final boolean listo = descargado;
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pbPdf.setVisibility(View.GONE);
                        if (listo) {
                            // The read mark is set before drawing, so the document counts as read
                            // even if mostrarPdf then fails.
                            marcarLeido();
                            mostrarPdf(archivo);
                        } else {
                            Toast.makeText(getApplicationContext(), "No se pudo descargar el documento", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Shutting down from inside its own task lets this task finish. Each cargaPdf call
                // creates a new executor.
                backgroundExcutor.shutdown();
            }
        });
    }

    private String direccion(String ruta) {
        if (ruta.startsWith("http://") || ruta.startsWith("https://")) {
            return ruta;
        }
        String servidor = Conexion.getServidor(this);
        if (servidor.endsWith("/") && ruta.startsWith("/")) {
            return servidor + ruta.substring(1);
        } else if (!servidor.endsWith("/") && !ruta.startsWith("/")) {
            return servidor + "/" + ruta;
        }
        return servidor + ruta;
    }

    /**
     * Writes to a temporary file first, so a broken download never leaves a partial PDF behind.
     */
    private boolean descargar(String direccion, File archivo) {
        // The temporary file sits next to the target, so renameTo stays within one directory.
        File temporal = new File(archivo.getPath() + ".tmp");
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(direccion).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(30000);
            // Any status other than 200 is a failure. The temporary file has not been created yet
            // at this point.
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream entrada = conexion.getInputStream();
            OutputStream salida = new FileOutputStream(temporal);
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = entrada.read(buffer)) != -1) {
                salida.write(buffer, 0, leidos);
            }
            salida.close();
            entrada.close();
            // An empty body counts as a failure. renameTo reports a failed rename by returning
            // false rather than throwing.
            return temporal.length() > 0 && temporal.renameTo(archivo);
        } catch (Exception e) {
            Log.d("MensajePdf", "Error " + e.getMessage());
            temporal.delete();
            return false;
        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }

    /**
     * Sets the result the caller reads. Communications keep the read mark in their own row; the
     * trainings list marks its row itself from the returned folio.
     */
    private void marcarLeido() {
        Intent data = new Intent();
        if (capacitacion) {
            data.putExtra("folio", folio);
            data.putExtra("leido", "S");
            data.putExtra("posicion", posicion);
        } else {
            // Before the database lookup, only a null or "N" (any case) extra counts as unread.
            boolean noLeido = leido == null || leido.equalsIgnoreCase("N");
            List<ComunicadosPOJO> comunicadosPOJOList = comunicadosDAO.obtieneFolio(folio);
            if (!comunicadosPOJOList.isEmpty()) {
                ComunicadosPOJO comunicadosPOJO = comunicadosPOJOList.get(0);
                // When the row exists, its stored mark overrides the extra. A communication
                // already marked read returns numero 0 even if the caller passed "N".
                noLeido = comunicadosPOJO.getLeido() == null || comunicadosPOJO.getLeido().equalsIgnoreCase("N");
                comunicadosPOJO.setLeido("S");
                comunicadosDAO.actualizaValor(comunicadosPOJO);
            }
            data.putExtra("categoria", categoria);
            // Opening the same unread communication twice yields numero 1 the first time and 0 the
            // second.
            data.putExtra("numero", noLeido ? 1 : 0);
            data.putExtra("posicionCategoria", posicionCategoria);
            data.putExtra("posicion", posicion);
            data.putExtra("folio", folio);
        }
        setResult(RESULT_OK, data);
    }

    /**
     * Each page is drawn at the screen width on a white bitmap, because the renderer leaves the
     * background transparent.
     */
    private void mostrarPdf(File archivo) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(archivo, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            int ancho = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page pagina = renderer.openPage(i);
                // The height keeps the page's aspect ratio. A 612×792 page on a 1080 px screen
                // gives 1080*792/612 = 1397 after integer division. A page of zero width falls
                // back to a square.
                int alto = pagina.getWidth() > 0 ? ancho * pagina.getHeight() / pagina.getWidth() : ancho;
                // Math.max keeps the height at least 1, because createBitmap rejects a zero
                // dimension.
                Bitmap bitmap = Bitmap.createBitmap(ancho, Math.max(alto, 1), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                pagina.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                pagina.close();
                ImageView imagen = new ImageView(this);
                imagen.setAdjustViewBounds(true);
                imagen.setImageBitmap(bitmap);
                vistaPdf.addView(imagen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            renderer.close();
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No se pudo mostrar el documento", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
