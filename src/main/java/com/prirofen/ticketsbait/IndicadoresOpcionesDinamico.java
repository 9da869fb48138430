package com.prirofen.ticketsbait;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.Adapter.AdaptadorFotosMultiples;
import com.prirofen.ticketsbait.Adapter.BooleanoAdapter;
import com.prirofen.ticketsbait.Adapter.ListaTextoAdapter;
import com.prirofen.ticketsbait.Adapter.MultiAdapter;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.CustomCamara.PreviewScanCus;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoVideoDAO;
import com.prirofen.ticketsbait.DAO.AutoGuardadoDAO;
import com.prirofen.ticketsbait.DAO.BotonPantallaDAO;
import com.prirofen.ticketsbait.DAO.CandadoCierreDAO;
import com.prirofen.ticketsbait.DAO.ImagenesDAO;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.DAO.ListasVisitadasDAO;
import com.prirofen.ticketsbait.DAO.PuntosVisitadosDAO;
import com.prirofen.ticketsbait.Fragments.EscannerCiclo;
import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadoVideoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.AutoGuardadoPOJO;
import com.prirofen.ticketsbait.POJO.BooleanoPOJO;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.CandadoCierrePOJO;
import com.prirofen.ticketsbait.POJO.FotosMultiplesPOJO;
import com.prirofen.ticketsbait.POJO.ImagenesPOJO;
import com.prirofen.ticketsbait.POJO.ListaTextoPOJO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;
import com.prirofen.ticketsbait.POJO.ListasVisitadasPOJO;
import com.prirofen.ticketsbait.POJO.MultiPOJO;
import com.prirofen.ticketsbait.POJO.PuntosVisitadosPOJO;
import com.prirofen.ticketsbait.dialogos.DialogDatePicker;
import com.prirofen.ticketsbait.dialogos.DialogTimePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Captura de una lista de indicadores. Lo que se muestra viene de las preferencias "Info" (o de los
 * extras con el mismo nombre cuando FragmentBotones la abre): tipo, descripcion, idOpciones,
 * opciones y obligatorio traen un valor por indicador unido con "_", y la posición n de cada uno es
 * el mismo indicador; las opciones de un indicador van separadas por ",". Se muestra una entrada por
 * indicador según su tipo, se piden los obligatorios, se envían las respuestas por Conexion (o se
 * almacenan si no hay red), se marcan el botón y el punto, y se regresa RESULT_OK.
 */
public class IndicadoresOpcionesDinamico extends AppCompatActivity {

    // Valores de "tipo" (sin distinguir mayúsculas); un tipo desconocido se captura como texto.
    public static final String TEXTO = "texto", NUMERO = "numero", BOOLEANO = "booleano", OPCION = "opcion",
            MULTIPLE = "multiple", FECHA = "fecha", HORA = "hora", FOTO = "foto", FOTOS = "fotos", FIRMA = "firma",
            ETIQUETA = "etiqueta", SIM = "sim", CICLO = "ciclo", AUDIO = "audio", VIDEO = "video";

    /**
     * Request codes for onActivityResult. REQ_FOTO and REQ_ETIQUETA both open a camera, but their
     * results are handled differently.
     */
    private static final int REQ_FOTO = 1, REQ_ETIQUETA = 2, REQ_ESCANER = 3, REQ_VIDEO = 4;

    protected SharedPreferences infoPto, userData;
    protected String idPto, idLista, idBoton, titulo, ptn;
    protected String[] tipos, descripciones, ids, opciones, obligatorios;
    /**
     * When true, nothing is autosaved and no button or point is marked. The answers are scored and
     * sent as "evaluacion".
     */
    protected boolean evaluacion;
    protected ListasPOJO listaGuardada;

    /** Por indicador: lo que guarda su respuesta (lista de textos, BooleanoPOJO, RadioGroup, TextView...). */
    private Object[] entradas;
    /** Por indicador: la fila mostrada (o la lista de fotos múltiples). */
    private View[] vistas;
    private LinearLayout contenedor;
    /**
     * posicion is the indicator whose capture is open and numeroFoto its photo slot. They are the
     * fallbacks when a result lacks "fotoid" or "numero".
     */
    private int posicion, numeroFoto, aciertos;
    /**
     * Set once the answers are sent or stored, so the onPause that follows finish does not
     * autosave them again.
     */
    private boolean guardado = false;
    /**
     * Not null only while an audio recording is running.
     */
    private MediaRecorder grabadora;

    private final ImagenesDAO imagenesDAO = new ImagenesDAO();
    private final AutoGuardadoDAO autoGuardadoDAO = new AutoGuardadoDAO();
    private final AlmacenadoDAO almacenadoDAO = new AlmacenadoDAO();
    private final AlmacenadoFotoDAO almacenadoFotoDAO = new AlmacenadoFotoDAO();
    private final AlmacenadoVideoDAO almacenadoVideoDAO = new AlmacenadoVideoDAO();
    private final ListasDAO listasDAO = new ListasDAO();

    /** Layout de la pantalla; la de tickets usa el suyo. */
    protected int layout() {
        return R.layout.activity_indicadores_opciones_dinamico;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout());

        infoPto = getSharedPreferences("Info", Context.MODE_PRIVATE);
        userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        ptn = userData.getString("PTN", "");
        // The flag is consumed here, so a later visit list opened with the same "Info" file is not
        // taken for an evaluation.
        evaluacion = infoPto.getBoolean("evaluacion", false);
        infoPto.edit().remove("evaluacion").apply();

        idPto = dato("idPto");
        idLista = dato("idLista");
        idBoton = dato("idBoton");
        titulo = dato("titulo");
        // The type list alone sets how many indicators there are. An empty "tipo" still gives one
        // indicator of type "", captured as text.
        tipos = dato("tipo").split("_");
        // The other lists are cut or padded to that count. With tipo "texto_foto" and descripcion
        // "A", the second description is null and reads as "".
        descripciones = partes(dato("descripcion"));
        ids = partes(dato("idOpciones"));
        opciones = partes(dato("opciones"));
        obligatorios = partes(dato("obligatorio"));

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(titulo.isEmpty() ? nombreBoton() : titulo);
        if (evaluacion) {
            TextView intento = findViewById(R.id.tvInte);
            intento.setText("Intento " + infoPto.getString("intento", "") + " - " + infoPto.getString("usuario", ""));
            intento.setVisibility(View.VISIBLE);
        }

        contenedor = findViewById(R.id.contenedor);
        entradas = new Object[tipos.length];
        vistas = new View[tipos.length];
        // Each entry is built with the answer autosaved for it, so a list reopened after a pause
        // comes back filled.
        for (int i = 0; i < tipos.length; i++) {
            agregaIndicador(i, anterior(i));
        }
        findViewById(R.id.btnGuardar).setOnClickListener(v -> guardar());
    }

    /** Extra del intent si viene (FragmentBotones), si no la preferencia "Info". */
    private String dato(String clave) {
        String extra = getIntent().getStringExtra(clave);
        // An extra present in the intent wins even when it is empty. Only an absent extra falls
        // back to "Info".
        return extra != null ? extra : infoPto.getString(clave, "");
    }

    /** Separa un valor unido con "_" en tantas piezas como indicadores, rellenando con "". */
    private String[] partes(String valor) {
        // split drops trailing empty pieces, and copyOf pads with null, which pieza turns into "".
        // For three indicators, "a__" gives ["a", null, null].
        return Arrays.copyOf(valor.split("_"), tipos.length);
    }

    private String pieza(String[] arreglo, int i) {
        return arreglo[i] == null ? "" : arreglo[i].trim();
    }

    private String tipo(int i) {
        // Lower-cased and trimmed, so " Foto" matches FOTO. Any unknown type falls to the text
        // branch.
        return pieza(tipos, i).toLowerCase();
    }

    /** Opciones del indicador, o ninguna (vacío o "NA", como lo manda el servidor). */
    private String[] opcionesDe(int i) {
        String opcion = pieza(opciones, i);
        // Only the whole value is trimmed, so each option keeps its own spaces: "a, b" gives "a"
        // and " b".
        return opcion.isEmpty() || opcion.equals("NA") ? new String[0] : opcion.split(",");
    }

    /** Respuesta guardada por el AutoGuardado para este indicador, o "". */
    private String anterior(int i) {
        // Looked up by point, indicator id and list. Only the first matching record is used.
        List<AutoGuardadoPOJO> previo = autoGuardadoDAO.obtieneRespu(idPto, pieza(ids, i), idLista);
        if (previo.isEmpty() || previo.get(0).getRespuesta() == null) {
            return "";
        }
        return previo.get(0).getRespuesta();
    }

    private void agrega(View vista) {
        contenedor.addView(vista, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Agrega la entrada del indicador i según su tipo, con la respuesta previa si la hay. */
    private void agregaIndicador(final int i, String previo) {
        final String descripcion = pieza(descripciones, i);
        final String[] valores = opcionesDe(i);
        switch (tipo(i)) {
            case BOOLEANO: {
                final ArrayList<BooleanoPOJO> lista = new ArrayList<>();
                // An autosaved answer of "SI", in any case, starts the box checked.
                lista.add(new BooleanoPOJO(descripcion, previo.equalsIgnoreCase("SI"), pieza(ids, i)));
                final BooleanoAdapter adapter = new BooleanoAdapter(this, lista);
                // The row is drawn once by the adapter, outside any list view. Each tap rebinds
                // the same view to redraw it.
                final View fila = adapter.getView(0, null, contenedor);
                fila.setOnClickListener(v -> {
                    lista.get(0).setVerificar(!lista.get(0).isVerificar());
                    adapter.getView(0, fila, contenedor);
                });
                agrega(fila);
                entradas[i] = lista.get(0);
                break;
            }
            case MULTIPLE: {
                TextView encabezado = new TextView(this);
                encabezado.setText(descripcion);
                agrega(encabezado);
                final ArrayList<MultiPOJO> lista = new ArrayList<>();
                // The previous answer is the checked titles joined by ",". An option starts
                // checked only on an exact title match.
                List<String> marcadas = Arrays.asList(previo.split(","));
                for (String valor : valores) {
                    lista.add(new MultiPOJO(valor, marcadas.contains(valor)));
                }
                final MultiAdapter adapter = new MultiAdapter(this, lista);
                for (int j = 0; j < lista.size(); j++) {
                    final int p = j;
                    final View fila = adapter.getView(j, null, contenedor);
                    fila.setOnClickListener(v -> {
                        // The entry is replaced with the opposite check state. respuesta reads
                        // these entries in option order.
                        lista.set(p, new MultiPOJO(lista.get(p).getTitulo(), !lista.get(p).isCheckBox()));
                        adapter.getView(p, fila, contenedor);
                    });
                    agrega(fila);
                }
                entradas[i] = lista;
                break;
            }
            case OPCION: {
                View fila = View.inflate(this, R.layout.item_radioboton, null);
                ((TextView) fila.findViewById(R.id.textoRadio)).setText(descripcion);
                RadioGroup grupo = fila.findViewById(R.id.radio);
                for (String valor : valores) {
                    RadioButton boton = new RadioButton(this);
                    // Each button needs a distinct id, so the group keeps a single check and
                    // getCheckedRadioButtonId can find it.
                    boton.setId(View.generateViewId());
                    boton.setText(valor);
                    grupo.addView(boton);
                    // Checked after being added, so the group records it. Only an option equal to
                    // the previous answer is checked.
                    boton.setChecked(valor.equals(previo));
                }
                agrega(fila);
                entradas[i] = grupo;
                break;
            }
            case FIRMA: {
                View fila = View.inflate(this, R.layout.item_firma, null);
                ((TextView) fila.findViewById(R.id.titulo)).setText(descripcion);
                final CanvasVista canvas = fila.findViewById(R.id.canvas);
                // Keeps the scroll view from taking the strokes; the canvas still draws them.
                canvas.setOnTouchListener((v, evento) -> {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                });
                fila.findViewById(R.id.btnBorrar).setOnClickListener(v -> canvas.clearCanvas());
                agrega(fila);
                entradas[i] = canvas;
                break;
            }
            case FOTOS: {
                View fila = View.inflate(this, R.layout.item_foto_multiple, null);
                ((TextView) fila.findViewById(R.id.titulo)).setText(descripcion);
                // With no options there is one photo slot, named by the description.
                String[] nombres = valores.length == 0 ? new String[]{descripcion} : valores;
                // Previous photo names are matched to slots by position.
                String[] tomadas = previo.split(",");
                ArrayList<FotosMultiplesPOJO> lista = new ArrayList<>();
                for (int j = 0; j < nombres.length; j++) {
                    lista.add(new FotosMultiplesPOJO(j, nombres[j], "", "", entero(pieza(ids, i)), j < tomadas.length ? tomadas[j] : "", "", ""));
                }
                RecyclerView recycler = fila.findViewById(R.id.rvFotosMulti);
                recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                AdaptadorFotosMultiples adapter = new AdaptadorFotosMultiples(this, lista);
                // A tap on slot numero opens the camera for that slot of this indicator.
                adapter.setOnItemClickListener((foto, numero) -> tomaFoto(i, numero, FOTO));
                recycler.setAdapter(adapter);
                agrega(fila);
                entradas[i] = lista;
                vistas[i] = recycler;
                break;
            }
            case FECHA: case HORA: case FOTO: case ETIQUETA: case SIM: case CICLO: case AUDIO: case VIDEO: {
                View fila = View.inflate(this, R.layout.item_indicadores_opciones, null);
                ((TextView) fila.findViewById(R.id.titulo)).setText(descripcion);
                TextView respuesta = fila.findViewById(R.id.resp);
                // The date and time dialogs find the view by the id given as their tag.
                respuesta.setId(View.generateViewId());
                respuesta.setText(previo);
                Button boton = fila.findViewById(R.id.btnAceptar);
                // For audio the button starts and stops the recording. Every other type opens a
                // capture screen.
                boton.setText(tipo(i).equals(AUDIO) ? "Grabar" : "Capturar");
                boton.setOnClickListener(v -> captura(i));
                agrega(fila);
                entradas[i] = respuesta;
                vistas[i] = fila;
                break;
            }
            default: {
                // Texto y número: un campo por opción, o uno solo con la descripción.
                ArrayList<ListaTextoPOJO> lista = new ArrayList<>();
                // The -1 limit keeps trailing empty pieces, so each saved piece lands on its own
                // field: ",5" gives "" and "5".
                String[] previos = previo.split(",", -1);
                // With no options there is one field, labeled only with the description.
                String[] campos = valores.length == 0 ? new String[]{""} : valores;
                for (int j = 0; j < campos.length; j++) {
                    lista.add(new ListaTextoPOJO(campos[j].isEmpty() ? descripcion : descripcion + ": " + campos[j], j < previos.length ? previos[j] : ""));
                }
                ListaTextoAdapter adapter = new ListaTextoAdapter(this, lista);
                for (int j = 0; j < lista.size(); j++) {
                    View fila = adapter.getView(j, null, contenedor);
                    // The number type opens the numeric keyboard and allows a decimal point.
                    if (tipo(i).equals(NUMERO)) {
                        ((EditText) fila.findViewById(R.id.resultadoList)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    agrega(fila);
                }
                entradas[i] = lista;
                break;
            }
        }
    }

    /** Respuesta actual del indicador i como texto ("" si no se ha contestado). */
    @SuppressWarnings("unchecked")
    private String respuesta(int i) {
        Object entrada = entradas[i];
        StringBuilder unidas = new StringBuilder();
        switch (tipo(i)) {
            case BOOLEANO:
                // An unticked box answers "NO", never "", so a required boolean always passes the
                // check.
                return ((BooleanoPOJO) entrada).isVerificar() ? "SI" : "NO";
            case MULTIPLE:
                for (MultiPOJO multi : (ArrayList<MultiPOJO>) entrada) {
                    if (multi.isCheckBox()) {
                        // Checked titles are joined by "," in option order. With "A" and "C"
                        // checked, the answer is "A,C".
                        unidas.append(unidas.length() == 0 ? "" : ",").append(multi.getTitulo());
                    }
                }
                return unidas.toString();
            case OPCION: {
                RadioGroup grupo = (RadioGroup) entrada;
                int marcado = grupo.getCheckedRadioButtonId();
                // -1 means no option is chosen, which answers "".
                return marcado == -1 ? "" : ((RadioButton) grupo.findViewById(marcado)).getText().toString();
            }
            case FIRMA:
                // "firma" only marks a drawn canvas. guardar replaces it with the image name.
                return ((CanvasVista) entrada).clean() ? "" : "firma";
            case FOTOS:
                for (FotosMultiplesPOJO foto : (ArrayList<FotosMultiplesPOJO>) entrada) {
                    // Empty slots are skipped, so the answer holds only the names of the photos
                    // taken.
                    if (!foto.getResultado().isEmpty()) {
                        unidas.append(unidas.length() == 0 ? "" : ",").append(foto.getResultado());
                    }
                }
                return unidas.toString();
            case FECHA: case HORA: case FOTO: case ETIQUETA: case SIM: case CICLO: case AUDIO: case VIDEO:
                return ((TextView) entrada).getText().toString();
            default: {
                // One piece per field, kept in place so the autosave can refill each field.
                ArrayList<ListaTextoPOJO> textos = (ArrayList<ListaTextoPOJO>) entrada;
                boolean alguna = false;
                for (int j = 0; j < textos.size(); j++) {
                    String valor = textos.get(j).getRespuesta() == null ? "" : textos.get(j).getRespuesta().trim();
                    alguna = alguna || !valor.isEmpty();
                    unidas.append(j == 0 ? "" : ",").append(valor);
                }
                // All-empty fields give "", so a required check fails. Otherwise empty pieces stay
                // in place: fields "" and "5" give ",5".
                return alguna ? unidas.toString() : "";
            }
        }
    }

    /** Abre la captura que corresponde al tipo del indicador i. */
    private void captura(int i) {
        posicion = i;
        // The dialogs get the answer view's id as their tag.
        String etiqueta = String.valueOf(((TextView) entradas[i]).getId());
        switch (tipo(i)) {
            case FECHA:
                // A non-numeric list id reaches the dialog as 0.
                DialogDatePicker.newInstance(entero(idLista)).show(getFragmentManager(), etiqueta);
                break;
            case HORA:
                DialogTimePicker.newInstance(entero(idLista)).show(getFragmentManager(), etiqueta);
                break;
            case FOTO:
                tomaFoto(i, 0, FOTO);
                break;
            case ETIQUETA:
                tomaFoto(i, 0, ETIQUETA);
                break;
            case SIM:
                escaner(i, com.prirofen.ticketsbait.CustomCamara.ContinuousCaptureActivity.class);
                break;
            case CICLO:
                escaner(i, EscannerCiclo.class);
                break;
            case AUDIO:
                grabaAudio(i);
                break;
            case VIDEO:
                try {
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQ_VIDEO);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No hay una aplicación para grabar video", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /** CamaraCustomizada (foto) o PreviewScanCus (etiqueta), con los extras que ambas leen. */
    private void tomaFoto(int i, int numero, String tipo) {
        posicion = i;
        // Also sent as extras and read back, so the result lands on the right indicator and slot.
        numeroFoto = numero;
        Intent camara = new Intent(this, tipo.equals(ETIQUETA) ? PreviewScanCus.class : CamaraCustomizada.class);
        camara.putExtra("fotoid", i);
        camara.putExtra("numero", numero);
        camara.putExtra("idLista", idLista);
        camara.putExtra("idIndicador", pieza(ids, i));
        camara.putExtra("tipoImagen", "F");
        startActivityForResult(camara, tipo.equals(ETIQUETA) ? REQ_ETIQUETA : REQ_FOTO);
    }

    /** Los escáneres recargan su historial de "MyPrefs" resultadoEscaner + idEscanS (preferencias por defecto). */
    private void escaner(int i, Class<?> pantalla) {
        // idEscanS in the default preferences tells the scanner which history to load.
        // resultadoEscaner + i in "MyPrefs" holds this indicator's current codes, one per line.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("idEscanS", i).apply();
        getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("resultadoEscaner" + i, respuesta(i).replace(",", "\n")).apply();
        startActivityForResult(new Intent(this, pantalla), REQ_ESCANER);
    }

    private File archivoMedio(int i) {
        // One file per indicator and media type, for example "audio3". A new recording or video
        // overwrites it.
        return new File(getFilesDir(), (tipo(i).equals(AUDIO) ? "audio" : "video") + i);
    }

    /** Nombre con el que viaja un audio o video: ptn_fechahora_lista_indicador, como lo arma Principal. */
    private String nombreMedio(int i) {
        // almacenaMedio reads piece 1 after splitting on "_", so ptn must not contain "_" for the
        // date and time to be found.
        return ptn + "_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + "_" + idLista + "_" + pieza(ids, i);
    }

    /** Primer toque graba, el segundo detiene y deja el audio como respuesta. */
    private void grabaAudio(int i) {
        Button boton = vistas[i].findViewById(R.id.btnAceptar);
        // First tap: nothing is recording, so a recording starts.
        if (grabadora == null) {
            try {
                grabadora = new MediaRecorder();
                // MediaRecorder needs the source, format, encoder and output set in this order
                // before prepare and start.
                grabadora.setAudioSource(MediaRecorder.AudioSource.MIC);
                grabadora.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                grabadora.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                grabadora.setOutputFile(archivoMedio(i).getAbsolutePath());
                grabadora.prepare();
                grabadora.start();
                boton.setText("Detener");
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared so the next tap tries to start again rather than stop.
                grabadora = null;
                Toast.makeText(this, "No se pudo grabar el audio", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // stop throws when no valid audio was captured, for example when stopped right
                // after starting. The recorder is released either way.
                grabadora.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            grabadora.release();
            grabadora = null;
            boton.setText("Grabar");
            ((TextView) entradas[i]).setText(nombreMedio(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one without data, leaves the current answer untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQ_FOTO:
                guardaFoto(data.getIntExtra("fotoid", posicion), data.getIntExtra("numero", numeroFoto), data.getIntExtra("rotacion", 0), data.getIntExtra("camaras", 0));
                break;
            // The answer is the four returned values joined by ",". An absent extra shows as
            // "null".
            case REQ_ETIQUETA:
                ((TextView) entradas[posicion]).setText(data.getStringExtra("tdaVal") + "," + data.getStringExtra("opVal") + "," + data.getStringExtra("teVal") + "," + data.getStringExtra("trVal"));
                break;
            case REQ_ESCANER: {
                StringBuilder leidos = new StringBuilder();
                // String.valueOf turns a missing result into "null", which is filtered out. Codes
                // arrive one per line and are joined with ",".
                for (String leido : String.valueOf(data.getStringExtra("SCAN_RESULT")).split("\n")) {
                    if (!leido.trim().isEmpty() && !leido.equals("null")) {
                        leidos.append(leidos.length() == 0 ? "" : ",").append(leido.trim());
                    }
                }
                ((TextView) entradas[posicion]).setText(leidos.toString());
                break;
            }
            case REQ_VIDEO:
                // The chosen video is copied to the indicator's own file, where guardar picks it
                // up as it does a recorded audio.
                try (InputStream entrada = getContentResolver().openInputStream(data.getData());
                     OutputStream salida = new FileOutputStream(archivoMedio(posicion))) {
                    byte[] bloque = new byte[8192];
                    int leidos;
                    while ((leidos = entrada.read(bloque)) > 0) {
                        salida.write(bloque, 0, leidos);
                    }
                    ((TextView) entradas[posicion]).setText(nombreMedio(posicion));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No se pudo obtener el video", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Lee fotoCpr.jpg (lo deja CamaraCustomizada), lo gira según el código de "rotacion" (6, 3, 8;
     * la cámara frontal invierte los cuartos de vuelta) y lo guarda como ImagenesPOJO: "base" la
     * vista previa y "baseenviar" la de 816x612 que se envía.
     */
    private void guardaFoto(int i, int numero, int rotacion, int camara) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, 1/16 of the pixels. A 3264x2448 shot
        // becomes 816x612.
        opciones.inSampleSize = 4;
        Bitmap foto = BitmapFactory.decodeFile(getFilesDir() + "/fotoCpr.jpg", opciones);
        if (foto == null) {
            Toast.makeText(this, "No se pudo capturar la imagen intente de nuevo", Toast.LENGTH_SHORT).show();
            return;
        }
        // Orientation codes 6, 3 and 8 mean 90, 180 and 270 degrees. Any other code leaves the
        // image unrotated.
        int grados = rotacion == 6 ? 90 : rotacion == 3 ? 180 : rotacion == 8 ? 270 : 0;
        // For the front camera, 90 becomes 270 and 270 becomes 90. 180 needs no change.
        if (camara != Camera.CameraInfo.CAMERA_FACING_BACK && grados != 180) {
            grados = (360 - grados) % 360;
        }
        if (grados != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(grados);
            foto = Bitmap.createBitmap(foto, 0, 0, foto.getWidth(), foto.getHeight(), matrix, true);
        }
        boolean horizontal = foto.getWidth() > foto.getHeight();
        // Always scaled to exactly 816x612 or 612x816, which stretches any other aspect ratio.
        Bitmap grande = Bitmap.createScaledBitmap(foto, horizontal ? 816 : 612, horizontal ? 612 : 816, true);
        // The preview is encoded at JPEG quality 60, the image that is sent at quality 100.
        String base = base64(foto, 60);
        String nombre = guardaImagen(i, numero, base, base64(grande, 100), "F");
        // A multi-photo indicator stores the name in its slot and refreshes that thumbnail. The
        // other types show the name and the preview.
        if (tipo(i).equals(FOTOS)) {
            @SuppressWarnings("unchecked")
            FotosMultiplesPOJO multiple = ((ArrayList<FotosMultiplesPOJO>) entradas[i]).get(numero);
            multiple.setResultado(nombre);
            ((AdaptadorFotosMultiples) ((RecyclerView) vistas[i]).getAdapter()).updateImage(numero, base);
        } else {
            ((TextView) entradas[i]).setText(nombre);
            ImageView vistaPrevia = vistas[i].findViewById(R.id.ima);
            vistaPrevia.setImageBitmap(foto);
            vistaPrevia.setVisibility(View.VISIBLE);
        }
    }

    private String base64(Bitmap imagen, int calidad) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        imagen.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
        return Base64.encodeToString(salida.toByteArray(), Base64.NO_WRAP);
    }

    /** Alta o reemplazo del ImagenesPOJO de (lista, indicador, numero); regresa el nombre de la foto. */
    private String guardaImagen(int i, int numero, String base, String baseEnviar, String tipoImagen) {
        SharedPreferences settings = getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        String fecha = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String hora = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // Ids go through entero, so " 12" and "12" find the same record. A photo taken again
        // replaces the earlier one for that slot.
        List<ImagenesPOJO> previas = imagenesDAO.obtieneFotoMultiple(String.valueOf(entero(idLista)), String.valueOf(entero(pieza(ids, i))), String.valueOf(numero));
        ImagenesPOJO imagen;
        if (previas.isEmpty()) {
            // Latitude and longitude come from "MySettings" and default to "SIN".
            imagen = new ImagenesPOJO(entero(pieza(ids, i)), entero(idLista), i, base, baseEnviar, tipoImagen, numero, "OK", fecha, hora, settings.getString("latitud", "SIN"), settings.getString("longitud", "SIN"));
            imagenesDAO.insertaDato(imagen);
        } else {
            imagen = previas.get(0);
            imagen.setBase(base);
            imagen.setBaseenviar(baseEnviar);
            imagen.setFecha(fecha);
            imagen.setHora(hora);
            imagen.setLatitud(settings.getString("latitud", "SIN"));
            imagen.setLongitud(settings.getString("longitud", "SIN"));
            imagenesDAO.actualizaValor(imagen);
        }
        return nombreFoto(imagen, i, numero);
    }

    /**
     * The name uses the stored date and time without separators:
     * ptn_ddMMyyyyHHmmss_lista_indicador_numero.jpg.
     */
    private String nombreFoto(ImagenesPOJO imagen, int i, int numero) {
        return ptn + "_" + imagen.getFecha().replace("/", "") + imagen.getHora().replace(":", "") + "_" + idLista + "_" + pieza(ids, i) + "_" + numero + ".jpg";
    }

    /**
     * Registro de foto que se manda con envioPOST, por posición y con "|" final:
     * base|lista|indicador|PTN|fechahora|punto|fecha|hora|hora|NUMCIA|tipo|boton|numero|
     */
    private String registroFoto(ImagenesPOJO imagen, int i, int numero, String tipoImagen) {
        String fecha = imagen.getFecha().replace("/", "");
        String hora = imagen.getHora().replace(":", "");
        // Fields are read by position, so a "|" inside any value shifts every later field.
        return imagen.getBaseenviar() + "|" + idLista + "|" + pieza(ids, i) + "|" + ptn + "|" + fecha + hora + "|" + idPto + "|"
                + fecha + "|" + hora + "|" + hora + "|" + userData.getString("NUMCIA", "") + "|" + tipoImagen + "|" + idBoton + "|" + numero + "|";
    }

    /** Valida los obligatorios, arma lo que se envía y lo manda en segundo plano. */
    private void guardar() {
        String[] respuestas = new String[tipos.length];
        // The first unanswered required indicator stops the save, and nothing is sent or stored.
        for (int i = 0; i < tipos.length; i++) {
            respuestas[i] = respuesta(i);
            // Required means "S", in any case.
            if (respuestas[i].isEmpty() && pieza(obligatorios, i).equalsIgnoreCase("S")) {
                Toast.makeText(this, "El indicador '" + pieza(descripciones, i) + "' es obligatorio", Toast.LENGTH_LONG).show();
                return;
            }
        }
        final ArrayList<String[]> fotos = new ArrayList<>();
        final ArrayList<String[]> medios = new ArrayList<>();
        for (int i = 0; i < tipos.length; i++) {
            // Unanswered indicators send no image or media.
            if (respuestas[i].isEmpty()) {
                continue;
            }
            if (tipo(i).equals(FIRMA)) {
                // The signature is written to firma.jpg and saved like a photo in slot 0 with type
                // "Firma". Its answer becomes the image name.
                Bitmap firma = ((CanvasVista) entradas[i]).obtenerbitmap();
                try (FileOutputStream salida = new FileOutputStream(new File(getFilesDir(), "firma.jpg"))) {
                    firma.compress(Bitmap.CompressFormat.JPEG, 100, salida);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String base = base64(firma, 100);
                respuestas[i] = guardaImagen(i, 0, base, base, "Firma");
            }
            if (tipo(i).equals(FOTO) || tipo(i).equals(FOTOS) || tipo(i).equals(FIRMA)) {
                String tipoImagen = tipo(i).equals(FIRMA) ? "Firma" : "F";
                // A multi-photo indicator checks every slot, from 0 to size − 1.
                int total = tipo(i).equals(FOTOS) ? ((ArrayList<?>) entradas[i]).size() : 1;
                for (int numero = 0; numero < total; numero++) {
                    for (ImagenesPOJO imagen : imagenesDAO.obtieneFotoMultiple(String.valueOf(entero(idLista)), String.valueOf(entero(pieza(ids, i))), String.valueOf(numero))) {
                        fotos.add(new String[]{registroFoto(imagen, i, numero, tipoImagen), tipoImagen});
                        // Each image record is removed once queued here, so a later save of the
                        // list does not send it again.
                        imagenesDAO.borrarLista(imagen);
                    }
                }
            }
            // Only media whose file exists are sent.
            if ((tipo(i).equals(AUDIO) || tipo(i).equals(VIDEO)) && archivoMedio(i).exists()) {
                medios.add(new String[]{archivoMedio(i).getAbsolutePath(), respuestas[i], pieza(ids, i)});
            }
        }

        final String mensaje;
        try {
            mensaje = armaMensaje(respuestas).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error en JSON", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog dialogo = new ProgressDialog(this);
        dialogo.setMessage("Enviando...");
        dialogo.setCancelable(false);
        dialogo.show();
        // UI work after the background send goes back through the main thread.
        final Executor principal = ContextCompat.getMainExecutor(this);
        Executors.newSingleThreadScheduledExecutor().execute(() -> {
            Conexion conexion = new Conexion(getApplicationContext());
            // Only a "SIN_DATOS" reply counts as not sent. Any other reply counts as sent.
            final boolean enviado = !conexion.enviaDatos(mensaje, tipoAlmacenado()).equalsIgnoreCase("SIN_DATOS");
            if (!enviado) {
                // Stored for resending, and the "alma" mark is raised to the new id.
                sube("alma", almacenadoDAO.insertaDato(new AlmacenadosPOJO(mensaje, tipoAlmacenado())));
            }
            // Photos and media go only after the answers did; otherwise they wait in the queue too.
            for (String[] foto : fotos) {
                if (!enviado || conexion.envioPOST(foto[0]).equalsIgnoreCase("SIN_DATOS")) {
                    sube("almaFoto", almacenadoFotoDAO.insertaDato(new AlmacenadoFotoPOJO(foto[0], foto[1])));
                }
            }
            for (String[] medio : medios) {
                String base = leeBase64(new File(medio[0]));
                // The payload is base64|name|CIA|.
                if (!enviado || conexion.enviarVideo(base + "|" + medio[1] + "|" + userData.getString("CIA", "") + "|").equalsIgnoreCase("SIN_DATOS")) {
                    almacenaMedio(base, medio[1], medio[2]);
                }
            }
            // Closing the dialog, the toasts and finish run on the main thread.
            principal.execute(() -> {
                dialogo.dismiss();
                termina(enviado);
            });
        });
    }

    /** Respuestas en JSON: datos de la captura y un renglón por indicador en "Indicadores". */
    private JSONObject armaMensaje(String[] respuestas) throws JSONException {
        SharedPreferences settings = getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        Date ahora = new Date();
        JSONObject mensaje = new JSONObject();
        mensaje.put("PTN", ptn);
        mensaje.put("NUMCIA", userData.getString("NUMCIA", ""));
        mensaje.put("ID_PUNTO", idPto);
        mensaje.put("ID_BOTON", idBoton);
        mensaje.put("ID_LISTA", idLista);
        mensaje.put("FECHA", new SimpleDateFormat("dd/MM/yyyy").format(ahora));
        mensaje.put("HORA", new SimpleDateFormat("HH:mm:ss").format(ahora));
        mensaje.put("LATITUD", settings.getString("latitud", "SIN"));
        mensaje.put("LONGITUD", settings.getString("longitud", "SIN"));
        JSONArray indicadores = new JSONArray();
        for (int i = 0; i < tipos.length; i++) {
            JSONObject indicador = new JSONObject();
            indicador.put("ID_INDICADOR", pieza(ids, i));
            indicador.put("TIPO", pieza(tipos, i));
            indicador.put("RESPUESTA", respuestas[i]);
            indicadores.put(indicador);
        }
        mensaje.put("Indicadores", indicadores);
        if (evaluacion) {
            // Correct answers arrive "_"-joined in indicator order. Indicators without one count
            // as wrong, while TOTAL stays the indicator count.
            String[] correctas = infoPto.getString("indiCorrecto", "").split("_");
            aciertos = 0;
            for (int i = 0; i < tipos.length && i < correctas.length; i++) {
                if (mismaRespuesta(respuestas[i], correctas[i])) {
                    aciertos++;
                }
            }
            mensaje.put("NUM_EVAL", infoPto.getString("numEval", ""));
            mensaje.put("INTENTO", infoPto.getString("intento", ""));
            mensaje.put("USUARIO", infoPto.getString("usuario", ""));
            mensaje.put("ACIERTOS", aciertos);
            mensaje.put("TOTAL", tipos.length);
        }
        agregaDatos(mensaje);
        return mensaje;
    }

    /** Compara sin mayúsculas ni espacios; en opción múltiple no importa el orden. */
    private boolean mismaRespuesta(String respuesta, String correcta) {
        // Upper-cased, stripped of spaces and sorted, so "b, a" and "A,B" match. An empty answer
        // matches an empty correct answer.
        String[] a = respuesta.toUpperCase().replace(" ", "").split(",");
        String[] b = correcta.toUpperCase().replace(" ", "").split(",");
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    /** Datos propios de la pantalla que hereda (la de tickets agrega el folio). */
    protected void agregaDatos(JSONObject mensaje) throws JSONException {
    }

    /** Tipo con el que se envía y se almacena el registro de respuestas. */
    protected String tipoAlmacenado() {
        return evaluacion ? "evaluacion" : "indicadores";
    }

    /** Guarda el id más alto de la cola en "Almacenado", que es hasta donde llega el reenvío de Principal. */
    private void sube(String clave, Long id) {
        SharedPreferences almacenado = getSharedPreferences("Almacenado", Context.MODE_PRIVATE);
        // Only ever raised: a smaller id never lowers the mark. The long id is cut to an int.
        almacenado.edit().putInt(clave, Math.max(almacenado.getInt(clave, 0), id.intValue())).apply();
    }

    private String leeBase64(File archivo) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try (InputStream entrada = new FileInputStream(archivo)) {
            byte[] bloque = new byte[8192];
            int leidos;
            // A read error leaves only the bytes read so far, possibly none, and those are
            // encoded.
            while ((leidos = entrada.read(bloque)) > 0) {
                salida.write(bloque, 0, leidos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(salida.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Deja un audio o video para reenvío en la cola de videos, que es la que envía Principal (un audio
     * sale por enviarVideo igual que un video): el texto en Android/Actin/Video{ptn}-{id}-{lista}-{indicador}
     * (lo que lee Principal.obtenerVideo) y su renglón, con "almaVideo" al día.
     */
    private void almacenaMedio(String base, String nombre, String idIndicador) {
        // Piece 1 of the name is ddMMyyyyHHmmss. Its last six digits become the id ("093015" gives
        // 93015), and the first eight are the date.
        String fechaHora = nombre.split("_")[1];
        int idMedio = entero(fechaHora.substring(8));
        File carpeta = new File(Environment.getExternalStorageDirectory(), "Android/Actin");
        carpeta.mkdirs();
        // The file name must match what Principal.obtenerVideo reads:
        // Video{ptn}-{id}-{list}-{indicator}, with both ids numeric.
        try (FileOutputStream salida = new FileOutputStream(new File(carpeta, "Video" + ptn + "-" + idMedio + "-" + entero(idLista) + "-" + entero(idIndicador)))) {
            salida.write(base.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        sube("almaVideo", almacenadoVideoDAO.insertaDato(new AlmacenadoVideoPOJO(idMedio, entero(idIndicador), entero(idLista), fechaHora.substring(0, 8), fechaHora.substring(8))));
    }

    /** Ya enviado o almacenado: marca lo guardado, borra el AutoGuardado y regresa al llamador. */
    private void termina(boolean enviado) {
        registraGuardado();
        // Clears the autosaved records along with this list's.
        autoGuardadoDAO.borrarTodo();
        // Set before finish so onPause skips the autosave.
        guardado = true;
        if (evaluacion) {
            Toast.makeText(this, "Evaluación terminada: " + aciertos + " de " + tipos.length + " correctas", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, enviado ? "Envio correcto" : "Sin conexión, los datos quedaron almacenados", Toast.LENGTH_SHORT).show();
        }
        // RESULT_OK is returned whether the data were sent or only stored.
        setResult(RESULT_OK, resultado());
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /** Lo que recibe el llamador; ListaSubCategoriasEvaluaciones cuenta el intento con "numEva". */
    protected Intent resultado() {
        Intent resultado = new Intent();
        // For example, list 12 gives "correcto,12".
        resultado.putExtra("resultado", "correcto," + idLista);
        if (evaluacion) {
            resultado.putExtra("numEva", infoPto.getString("numEval", ""));
        }
        return resultado;
    }

    /** Agrega la lista a las ya contestadas del punto y botón (ListasPOJO). */
    protected ListasPOJO marcaLista() {
        List<ListasPOJO> listas = listasDAO.obtenerIdListaBoton(idPto, idBoton);
        ListasPOJO lista;
        if (listas.isEmpty()) {
            lista = new ListasPOJO(idBoton, idPto, idLista, 0, "");
            listasDAO.insert(lista);
        } else {
            lista = listas.get(0);
            // Keeps the comma list free of repeats: "3,5" plus 7 gives "3,5,7", and plus 5 leaves
            // it as is.
            if (!contiene(lista.getIdlistas(), idLista)) {
                lista.setIdlistas(lista.getIdlistas() + "," + idLista);
                lista.save();
            }
        }
        return lista;
    }

    protected static boolean contiene(String separados, String valor) {
        // Pieces are trimmed, so "3, 5" contains "5".
        for (String pieza : separados.split(",")) {
            if (pieza.trim().equals(valor.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lo que leen Botones, BotonesListas y Principal: la lista en ListasPOJO y ListasVisitadasPOJO,
     * "llenado" del botón (completo cuando están todas sus listas), el punto en PuntosVisitadosPOJO
     * con "visitados", las banderas de Apertura, cierre, captura y comida, y el CandadoCierrePOJO.
     */
    protected void registraGuardado() {
        if (evaluacion) {
            // Evaluations mark no list, button, point or lock.
            return;
        }
        listaGuardada = marcaLista();
        ListasVisitadasDAO listasVisitadasDAO = new ListasVisitadasDAO();
        if (listasVisitadasDAO.obtieneLista(ptn, idPto, idLista, idBoton).isEmpty()) {
            listasVisitadasDAO.insertaDato(new ListasVisitadasPOJO(ptn, idPto, idBoton, idLista));
        }
        List<BotonPantallaPOJO> botones = new BotonPantallaDAO().obtieneIdBoton(idBoton);
        // Complete only when every list of the button is among the saved ones. With no button
        // record it stays "completo".
        String llenado = "completo";
        if (!botones.isEmpty()) {
            for (String lista : botones.get(0).getListas().split(",")) {
                if (!contiene(listaGuardada.getIdlistas(), lista)) {
                    llenado = "incom";
                }
            }
        }
        String nombre = nombreBoton().toUpperCase();
        SharedPreferences.Editor banderas = getSharedPreferences("MyButtons", Context.MODE_PRIVATE).edit();
        banderas.putString("llenado" + idBoton, llenado);
        // Written under both keys: per button, and per button and point.
        banderas.putString("llenado" + idBoton + idPto, llenado);
        // Matched on the whole button name in upper case.
        if (nombre.equals("APERTURA")) {
            banderas.putBoolean("apertDone" + idPto, true);
        } else if (nombre.equals("CIERRE")) {
            banderas.putBoolean("closeDone" + idPto, true);
        } else if (nombre.equals("CAPTURA")) {
            banderas.putBoolean("capturaDone" + idPto, true);
        }
        // La comida se marca por la lista guardada (salida o entrada), que va bajo Apertura.
        if (titulo.toUpperCase().contains("COMER")) {
            // True after the exit list, false after the return list. Lists without "COMER" leave
            // the flag alone.
            banderas.putBoolean("salidaComer" + idPto, titulo.toUpperCase().contains("SALIDA"));
        }

        PuntosVisitadosDAO puntosVisitadosDAO = new PuntosVisitadosDAO();
        List<PuntosVisitadosPOJO> puntos = puntosVisitadosDAO.obtienePunto(idPto);
        if (puntos.isEmpty()) {
            puntosVisitadosDAO.insertaDato(new PuntosVisitadosPOJO(idPto, llenado));
        } else {
            puntos.get(0).setLlenado(llenado);
            puntosVisitadosDAO.actualizaValor(puntos.get(0));
        }
        // The count of visited-point rows replaces the value FragmentPuntos stored.
        banderas.putInt("visitados", puntosVisitadosDAO.count().intValue());
        banderas.apply();

        CandadoCierreDAO candadoCierreDAO = new CandadoCierreDAO();
        List<CandadoCierrePOJO> candados = candadoCierreDAO.obtieneInfoPto(idPto);
        // A new lock starts with all three marks at "N". actualizaValor stores new and existing
        // locks alike.
        CandadoCierrePOJO candado = candados.isEmpty() ? new CandadoCierrePOJO(idPto, "N", "N", "N") : candados.get(0);
        if (nombre.equals("APERTURA")) {
            candado.setApertura("S");
        }
        // Any button name containing "CHECK" marks the checklist.
        if (nombre.contains("CHECK")) {
            candado.setChecklist("S");
        }
        // The sale is the captura button's list ("CAPTURA DE VENTAS"), not only a button named so.
        if (nombre.contains("VENTA") || titulo.toUpperCase().contains("VENTA")) {
            candado.setVentas("S");
        }
        candadoCierreDAO.actualizaValor(candado);
    }

    /** Nombre del botón (BotonesListas y FragmentBotones no escriben "nomBoton"). */
    private String nombreBoton() {
        List<BotonPantallaPOJO> botones = new BotonPantallaDAO().obtieneIdBoton(idBoton);
        // The button record's name wins. "nomBoton" is only the fallback.
        return botones.isEmpty() ? infoPto.getString("nomBoton", "") : botones.get(0).getNombre();
    }

    protected static int entero(String valor) {
        try {
            // Null or non-numeric text gives 0, which callers then use as the id.
            return Integer.parseInt(valor.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** AutoGuardado: lo contestado queda en AutoGuardadoPOJO hasta que se guarde la lista. */
    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is autosaved after saving, for an evaluation, or when onCreate did not build the
        // entries.
        if (guardado || evaluacion || entradas == null) {
            return;
        }
        // The stored autosave records are replaced with this list's answers.
        autoGuardadoDAO.borrarTodo();
        for (int i = 0; i < tipos.length; i++) {
            String respuesta = respuesta(i);
            // A signature is left out, since its answer is only the "firma" marker and the drawing
            // cannot be restored from it.
            if (!respuesta.isEmpty() && !tipo(i).equals(FIRMA)) {
                autoGuardadoDAO.insertaDato(new AutoGuardadoPOJO(idPto, idLista, pieza(ids, i), respuesta, i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording left running is released, and its answer is never set.
        if (grabadora != null) {
            grabadora.release();
            grabadora = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up button saves nothing, but onPause still autosaves the answers.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like up: nothing is sent, and onPause autosaves.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
