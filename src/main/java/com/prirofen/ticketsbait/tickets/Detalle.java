/*
 * Shows the detail of one ticket, identified by the "idFolio" key in the "Info" preferences.
 * onCreate reads the section extra, sets up the toolbar with that key as title, wires the
 * checklist button and then calls cargaDatos. cargaDatos fills the text views from the first
 * ticket row and tints a status badge by status code. It then adds one row per stored photo,
 * showing a cached file from internal storage or fetching it on a background thread after a
 * three-second pause and saving it through guardarImagen. The thread field and the isAlive flag
 * are shared by every fetch, and back or up navigation interrupts the latest one. A checklist
 * result with "tickets" true is passed back to the caller and closes this screen.
 */
package com.prirofen.ticketsbait.tickets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.DAO.FotosTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.ListaIndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.TicketsDAO;
import com.prirofen.ticketsbait.tickets.POJO.FotosTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.ListaIndicadoresTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The activity is built in one pass by onCreate and cargaDatos, and nothing shown reloads the data
 * when it comes back to the front.
 */
public class Detalle extends AppCompatActivity {
    /**
     * Queried once in cargaDatos with the folio key, and only the first row it returns is shown.
     */
    private TicketsDAO ticketsDAO = new TicketsDAO();
    private TicketsPOJO ticketsPOJO;
    private List<TicketsPOJO> ticketsPOJOList;
    private Conexion conexion;
    /**
     * sharedInfo is the "Info" file that holds "idFolio" and is written through editor.
     * datosUsuario is the "UserData" file that supplies NUMCIA for the photo URLs.
     */
    private SharedPreferences sharedInfo, datosUsuario, sincro;
    private SharedPreferences.Editor editor;
    private static final String INFOPTO = "Info";
    private static final String MyUSER = "UserData";
    private String[] ticketSerieSep;
    private LinearLayout conteneSubEspe, conteneFoto, conteneTiempoAten, conteneTiempoRest, contenePriori, conteneComent,
            conteneFechaLimi;
    private String sucursalId = "";
    /**
     * Set from the loaded ticket in cargaDatos, and left as the empty string when no ticket row is
     * found.
     */
    private String clienteId = "";
    private FileOutputStream fos;
    private File archivo;
    private Button btnListas;
    /**
     * Holds the "seccion" extra. It is the empty string when the intent has no extras, and null
     * when extras exist but lack that key, because Bundle.getString returns null for a missing
     * key.
     */
    private String tipo;
    private ListaIndicadoresTicketsDAO listaIndicadoresDAO = new ListaIndicadoresTicketsDAO();
    private List<ListaIndicadoresTicketsPOJO> listaIndicadoresPOJOList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation never recreates the activity and restarts
        // the photo fetches.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_detalle);

        sharedInfo = getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);
        datosUsuario = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        // A single editor on "Info" is kept for the button handler below.
        editor = sharedInfo.edit();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            tipo = b.getString("seccion");
        } else {
            tipo = "";
        }

        Toolbar toolbar = findViewById(R.id.tool_detalle);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The folio key doubles as the toolbar title, so an unset key gives an empty title.
        setTitle(sharedInfo.getString("idFolio", ""));

        btnListas = findViewById(R.id.botonEnviar);
        btnListas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checklists are the ticket's own: they are marked under its serie, not under
                // the point, button and lists a visit left in "Info".
                editor.putString("idPto", sharedInfo.getString("idFolio", "")).putString("idBoton", "").putString("listas", "").apply();
                Intent listainentence = new Intent(Detalle.this, ListasIndicadoresTickets.class);
                // Request code 0 is the only code that onActivityResult acts on.
                startActivityForResult(listainentence, 0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Runs after btnListas is assigned, because cargaDatos hides that button for status "1".
        cargaDatos();
    }

    private FotosTicketsDAO fotosTicketDAO = new FotosTicketsDAO();
    private List<FotosTicketsPOJO> fotosTicketPOJOList;
    /**
     * Only the most recently started download is kept here, so earlier threads can no longer be
     * reached for interruption.
     */
    private Thread thread;
    /**
     * Written by the download threads and by navigation. A failing download shows its toast only
     * while this flag is true.
     */
    private boolean isAlive = false;
    /**
     * Appended to the server base from Conexion, then followed by the company segment and the file
     * name.
     */
    private final String URLFOTOS = "files/imagenes/";

    private void cargaDatos() {
        RelativeLayout colorStatus = findViewById(R.id.colorStatus);
        TextView status = findViewById(R.id.status);

        TextView tvEstacion = findViewById(R.id.tvEstacion);
        TextView tvTipo = findViewById(R.id.tvTipo);
        TextView tvSubtipo = findViewById(R.id.tvSubTipoDet);

        TextView tvProblema = findViewById(R.id.tvProblema);
        TextView tvPrioridad = findViewById(R.id.priori);
        TextView tvFechaGen = findViewById(R.id.genFech);
        TextView tvHora = findViewById(R.id.tvHoraGen);
        TextView tvLimite = findViewById(R.id.tvFechaLimite);
        TextView tvHoraLimite = findViewById(R.id.tvHoraLimite);
        TextView tvComen = findViewById(R.id.tvComen);

        // Looked up with the same key the title uses. An empty list skips every ticket field, so
        // the views keep their layout text and clienteId stays empty.
        ticketsPOJOList = ticketsDAO.obtineDato(sharedInfo.getString("idFolio", ""));
        if (ticketsPOJOList.size() > 0) {
            ticketsPOJO = ticketsPOJOList.get(0);
            Drawable drawable, bg = null;
            drawable = AppCompatResources.getDrawable(this, R.drawable.fondo_redondo);
            // Mutated so the tint below stays on this drawable, not on the state it shares with
            // every other drawable of the resource.
            if (drawable != null) {
                drawable = drawable.mutate();
            }
            // Each known status code picks one tint: "1" blue (which also hides the checklist
            // button), "2" orange, "3" grey, "4" purple, "8" light green, "9" yellow and "11"
            // green. Any other code, such as "5", matches no branch, so bg stays null and the
            // badge is given no background.
            if (ticketsPOJO.getIdstatus().equalsIgnoreCase("1")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.azul));
                }
                btnListas.setVisibility(View.GONE);
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("2")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.naranja));
                }
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("3")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.grisblan));
                }
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("4")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.morado));
                }
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("8")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.verdeClaro));
                }
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("9")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.amarillo));
                }
            } else if (ticketsPOJO.getIdstatus().equalsIgnoreCase("11")) {
                if (drawable != null) {
                    bg = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(bg, getColor(R.color.verde));
                }
            }
            // Called even when bg is null, which clears whatever background the layout set.
            colorStatus.setBackground(bg);
            tvEstacion.setText(ticketsPOJO.getNomsuc());
            status.setText(ticketsPOJO.getDescstatus());
            tvTipo.setText(ticketsPOJO.getEspedesc());
            tvSubtipo.setText(ticketsPOJO.getSubdesc());

            tvProblema.setText(ticketsPOJO.getDescproblema());
            tvPrioridad.setText(ticketsPOJO.getPrioriproblema());
            tvFechaGen.setText(ticketsPOJO.getFechagen());
            tvHora.setText(ticketsPOJO.getSemaforo());
            tvLimite.setText(ticketsPOJO.getFechalimite());
            tvHoraLimite.setText(ticketsPOJO.getHoralimite());
            tvComen.setText(ticketsPOJO.getComentario());
            clienteId = ticketsPOJO.getIdcliente();
        }

        // One row is inflated per photo record for the folio, and each row gets its own views,
        // state arrays and click handlers.
        fotosTicketPOJOList = fotosTicketDAO.obtineDatos(sharedInfo.getString("idFolio", ""));
        Log.d("MensajeFoto", "Cantidad " + fotosTicketPOJOList.size());
        if (fotosTicketPOJOList.size() > 0) {
            LinearLayout inicial = findViewById(R.id.contFoto);
            // A one-element array, so the lambdas and anonymous classes can reassign it. It is
            // shared by every row, which is why the retry handler rebuilds it before each use.
            final File[] file = new File[1];
            for (int i = 0; i < fotosTicketPOJOList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                LayoutInflater vis = LayoutInflater.from(this);
                View vi = vis.inflate(R.layout.item_imagen_incidencia, inicial, false);
                inicial.addView(vi, params);

                ImageView foto = vi.findViewById(R.id.foto);
                ImageView carga = vi.findViewById(R.id.carga);
                ProgressBar progreso = vi.findViewById(R.id.progressIma);

                // Both arrays belong to one row and let the background thread and the UI callbacks
                // share a value. While cargando is true, further taps on that row's retry icon
                // start no new fetch.
                final Bitmap[] resultado = {null};

                final boolean[] cargando = {false};

                // Uses the same filesDir-plus-name path that guardarImagen writes to, so a photo
                // downloaded once is found here on later visits.
                file[0] = new File(getFilesDir() + "/", fotosTicketPOJOList.get(i).getNombre());
                final String nomFoto = fotosTicketPOJOList.get(i).getNombre();
                // Si la imagen no está guardada localmente se descarga del servidor
                if (!file[0].exists()) {
                    // Threads for all missing photos start close together. Each one sets isAlive
                    // before its pause, so in a batch usually only the first failure to report
                    // shows the toast, while every failing row still shows its retry icon.
                    thread = new Thread(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                isAlive = true;
                                // An interrupt from back or up during this pause throws
                                // InterruptedException. The catch then leaves the result null, and
                                // the UI callback runs anyway.
                                Thread.sleep(3000);
                                // Photos are fetched from the server setting, per company. The
                                // path segment is NUMCIA from the user preferences, or empty if
                                // it is unset.
                                URL url = new URL(Conexion.getServidor(Detalle.this) + URLFOTOS + datosUsuario.getString("NUMCIA", "") + "/" + nomFoto);
                                Log.d("MensajeFoto", "URL " + url.toString());
                                // The stream is closed by try-with-resources. decodeStream returns
                                // null for data it cannot decode, which leads to the same failure
                                // branch as a network error.
                                try (InputStream entrada = url.openConnection().getInputStream()) {
                                    resultado[0] = BitmapFactory.decodeStream(entrada);
                                }
                            } catch (Exception e) {
                                resultado[0] = null;
                            }

                            // View changes must happen on the main thread, so both outcomes are
                            // posted back to it.
                            Detalle.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (resultado[0] != null) {
                                        // The photo is written to the cache before it is
                                        // displayed, so the next visit takes the local branch.
                                        guardarImagen(resultado[0], nomFoto);

                                        progreso.setVisibility(View.GONE);
                                        carga.setVisibility(View.GONE);
                                        foto.setImageBitmap(resultado[0]);
                                        foto.setVisibility(View.VISIBLE);
                                        Log.d("MensajeFoto", "Visible");
                                    } else {

                                        // After navigation has cleared the flag, the toast is
                                        // skipped, but the row's views are still switched to the
                                        // retry state.
                                        if (isAlive) {
                                            Toast.makeText(getApplicationContext(), "No se encontró la imagen", Toast.LENGTH_SHORT).show();
                                            isAlive = false;
                                        }
                                        progreso.setVisibility(View.GONE);
                                        foto.setVisibility(View.GONE);
                                        carga.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                            );

                        }
                    });
                    thread.start();
                } else {
                    // A local file is decoded synchronously with no pause. If the file cannot be
                    // decoded, decodeFile returns null and the photo view is shown empty.
                    resultado[0] = BitmapFactory.decodeFile(file[0].getPath());
                    progreso.setVisibility(View.GONE);
                    carga.setVisibility(View.GONE);
                    foto.setImageBitmap(resultado[0]);
                    foto.setVisibility(View.VISIBLE);
                }

                // Tapping the retry icon shows the spinner at once, and then either reloads from
                // the cache or starts a new download with the same pause and URL as the first
                // attempt.
                carga.setOnClickListener(carg -> {
                    progreso.setVisibility(View.VISIBLE);
                    carga.setVisibility(View.GONE);
                    foto.setVisibility(View.GONE);
                    if (!cargando[0]) {
                        cargando[0] = true;

                        // Rebuilt from nomFoto, because the shared array may still point to
                        // another row's file.
                        file[0] = new File(getFilesDir() + "/", nomFoto);
                        if (!file[0].exists()) {
                            thread = new Thread(new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Set before the pause, so a retry that fails can show the
                                    // toast again even after an earlier failure cleared the flag.
                                    isAlive = true;
                                    try {
                                        Thread.sleep(3000);
                                        URL url = new URL(Conexion.getServidor(Detalle.this) + URLFOTOS + datosUsuario.getString("NUMCIA", "") + "/" + nomFoto);
                                        try (InputStream entrada = url.openConnection().getInputStream()) {
                                            resultado[0] = BitmapFactory.decodeStream(entrada);
                                        }
                                    } catch (Exception e) {
                                        resultado[0] = null;
                                    }

                                    Detalle.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (resultado[0] != null) {
                                                guardarImagen(resultado[0], nomFoto);

                                                progreso.setVisibility(View.GONE);
                                                carga.setVisibility(View.GONE);
                                                foto.setImageBitmap(resultado[0]);
                                                foto.setVisibility(View.VISIBLE);
                                                // Cleared in both outcomes, so the row can be
                                                // retried again.
                                                cargando[0] = false;
                                            } else {

                                                if (isAlive) {
                                                    Toast.makeText(getApplicationContext(), "No se encontró la imagen", Toast.LENGTH_SHORT).show();
                                                    isAlive = false;
                                                }
                                                progreso.setVisibility(View.GONE);
                                                foto.setVisibility(View.GONE);
                                                carga.setVisibility(View.VISIBLE);
                                                cargando[0] = false;

                                            }


                                        }
                                    }
                                    );
                                }
                            });
                            thread.start();
                        } else {
                            resultado[0] = BitmapFactory.decodeFile(file[0].getPath());
                            progreso.setVisibility(View.GONE);
                            carga.setVisibility(View.GONE);
                            foto.setImageBitmap(resultado[0]);
                            foto.setVisibility(View.VISIBLE);
                            cargando[0] = false;
                        }
                    }
                });
                // Opens the zoom screen with the photo's file name and a shared-element transition
                // keyed on the view's transition name. If building the transition throws, opciones
                // stays null and a message is shown instead of opening the screen.
                foto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityOptionsCompat opciones = null;
                        final Intent zoom = new Intent(Detalle.this, activity_zoom.class);
                        zoom.putExtra("nombreFoto", nomFoto);
                        try {
                            opciones = ActivityOptionsCompat.makeSceneTransitionAnimation(Detalle.this,
                                    Pair.create(foto, ViewCompat.getTransitionName(foto)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (opciones != null) {
                            startActivity(zoom, opciones.toBundle());
                        } else {
                            Toast.makeText(Detalle.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves as PNG, where the quality argument has no effect because the format is lossless. An
     * existing file with the same name is overwritten. A failed write returns false and leaves no
     * partial file that a later load would take for the cached photo.
     */
    private boolean guardarImagen(Bitmap bitmap, String nombreImagen) {
        // Stored in a field only while this call runs, and the finally block sets it back to null.
        archivo = new File(getFilesDir() + "/" + nombreImagen);
        Log.d("MensajeImagen", getFilesDir() + "/" + nombreImagen);

        fos = null;
        try {
            fos = new FileOutputStream(archivo);
            // Returning inside the try still runs the finally block, so the stream is closed
            // before true reaches the caller.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.archivo = null;
        }
        new File(getFilesDir() + "/" + nombreImagen).delete();
        return false;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to filesDir under the given name. It returns the
     * text form of the stream object, or "null" when the stream could not be opened.
     */
    private String saveToInternalStorage(Bitmap bitmapImage, String nomImagen) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getFilesDir().getPath() + "/" + nomImagen);
            // Writing the bitmap to the output stream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // String.valueOf turns a null reference into the four-letter text "null" rather than
        // throwing.
        return String.valueOf(fileOutputStream);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the thread held in the field is interrupted. Clearing isAlive first keeps its
        // callback from showing the not-found toast after the screen closes.
        if (item.getItemId() == android.R.id.home) {
            if (!(thread == null)) {
                if (thread.isAlive()) {
                    isAlive = false;
                    thread.interrupt();
                }
            }
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the up button, and then still hands the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(thread == null)) {
                if (thread.isAlive()) {
                    isAlive = false;
                    thread.interrupt();
                }
            }
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does no work beyond the superclass, so the data is not reloaded on return.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 0 && result == RESULT_OK && data.getBooleanExtra("tickets", false)) {
            Intent btn = new Intent();
            btn.putExtra("tickets", true);
            setResult(RESULT_OK, btn);
            finish();
        }
    }
}
