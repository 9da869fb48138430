/*
 * Main screen activity. A fragment container switches between the points list, an about page and a
 * PIN screen, and a slide-in menu offers navigation on the left and an upload and visit summary on
 * the right. onCreate reads user fields from preferences before signing the QuickBlox user in; if
 * that fails, it fetches tags from the server and retries or signs up. The start-of-day dialog
 * clears visit state and sends a start record, and enviaAlmacenado replays stored rows, deleting
 * each one that sends. On each resume it checks for a day change, then permissions, and enqueues
 * location work when nothing is missing.
 */
package com.prirofen.ticketsbait;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoVideoDAO;
import com.prirofen.ticketsbait.DAO.AutoGuardadoDAO;
import com.prirofen.ticketsbait.DAO.CandadoCierreDAO;
import com.prirofen.ticketsbait.DAO.CoordenadasDAO;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.DAO.ListasVisitadasDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.DAO.PuntosVisitadosDAO;
import com.prirofen.ticketsbait.Fragments.FragmentAcercaDe;
import com.prirofen.ticketsbait.Fragments.FragmentPin;
import com.prirofen.ticketsbait.Fragments.FragmentPuntos;
import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadoVideoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.CoordenadasPOJO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;
import com.prirofen.ticketsbait.menu.ResideMenu;
import com.prirofen.ticketsbait.menu.ResideMenuLeft;
import com.prirofen.ticketsbait.progressviews.ArcProgressBar;
import com.prirofen.ticketsbait.progressviews.utils.OnProgressViewListener;
import com.prirofen.ticketsbait.utils.NotificationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Acts as the click listener for the three left-menu items and the scanner icon, telling them
 * apart in onClick.
 */
public class Principal extends AppCompatActivity implements View.OnClickListener {

    /**
     * The value currently drawn on the arc. The menu listener sets it back to 0 each time the
     * right menu opens, and the timer raises it by 1 per tick.
     */
    protected int progress;
    /**
     * Built in onCreate from ptn and OPE. obtenerTags sets its tags on a background thread and
     * then reuses the same object for sign-in and sign-up on the main thread.
     */
    private QBUser user;
    private static final String APPLICATION_ID = "YOUR_QB_APPLICATION_ID";
    private static final String AUTH_KEY = "YOUR_QB_AUTH_KEY";
    private static final String AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
    private static final String ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";
    /**
     * Reassigned every time menuRight inflates the right panel, so enviaAlmacenado checks them for
     * null before refreshing the counts after an upload.
     */
    private TextView totImagen, totDatos, totVideos;
    /**
     * The main-thread executor that obtenerTags uses to get back to the UI thread after its
     * network call.
     */
    private Executor mExecutor;
    /**
     * Replaced by a new single-thread executor on every obtenerTags or altaTag call, and each of
     * those calls shuts down whatever the field holds at that moment.
     */
    private ScheduledExecutorService backgroundExecutor;
    /**
     * Its count is the total number of points. menuRight divides 100 by it to get the visit
     * percentage and also shows it as the points total.
     */
    private PuntoDAO puntoDAO = new PuntoDAO();
    // Controlador de fragment
    private Fragment fragment;
    // Administrador de fragment
    private FragmentManager frgManager;
    // colores de la grafica
    private int[] colors = new int[]{
            Color.GRAY,
            Color.CYAN,
            Color.BLUE
    };
    /**
     * Each DAO is paired with a field that holds the row being handled. enviaAlmacenado overwrites
     * these row fields one id at a time while it uploads.
     */
    private AlmacenadoVideoDAO almacenadoVideoDAO = new AlmacenadoVideoDAO();
    private AlmacenadoVideoPOJO almacenadoVideoPOJO;
    private AlmacenadoDAO almacenadoDAO = new AlmacenadoDAO();
    private AlmacenadosPOJO almacenadosPOJO;
    private AlmacenadoFotoDAO almacenadoFotoDAO = new AlmacenadoFotoDAO();
    private AlmacenadoFotoPOJO almacenadoFotoPOJO;
    private AutoGuardadoDAO autoGuardadoDAO = new AutoGuardadoDAO();
    //Actual posicion de fragments
    private int posicionFragme;
    /**
     * Search box over the points list. Typed text reaches FragmentPuntos.filtro with false, while
     * a scanned code reaches it with true.
     */
    private EditText filtro;
    /**
     * Set after a start of day so that fragmentSeleccion(0) rebuilds the points list even when
     * position 0 is already shown. It is cleared as soon as that rebuild is done.
     */
    private boolean inicioDia = false;
    /**
     * Shared with enviaAlmacenado: cont is the id being tried, filasProcesadas counts the rows
     * handled so far, and totalAlma is the progress divisor.
     */
    private int cont, filasProcesadas = 1, totalAlma;
    private CoordenadasDAO almacenadosGpsDAO = new CoordenadasDAO();
    private CoordenadasPOJO almacenadosGpsPOJO;
    //Variables de menu lateral
    private double progreso;
    private RelativeLayout conteFiltro;
    private ResideMenuLeft puntos, acercaDe, rmlPin, settings, bluetooth;
    private Intent service;
    private ResideMenu resideMenu;
    /**
     * Separate preference files. Almacenado holds the last saved ids ("alma", "almaFoto",
     * "almaVideo"), "SINCRO" and "listasTot"; MyButtons holds "visitados"; UserData holds the
     * operator fields and "SCAN"; MySettings holds "DIA", "HORA" and "Inicio"; MyVisit is cleared
     * at the start of the day.
     */
    private SharedPreferences visitas, datosUsuario, settingsApp, preferences, buttons;
    private SharedPreferences.Editor editor;
    private DateFormat dateFormat;
    private Date date;
    /**
     * Read once in onCreate from UserData, with "" as the default. ptn is the QuickBlox login and
     * is also part of the start record, the video file names and the video payload.
     */
    private String ope, ptn, cia, numCia;
    private ImageView scanerCode;
    private ArcProgressBar grafica;
    // Dialogo para inicio de dia y salida
    private Dialog dialog;
    private Conexion conexion;
    private static final String MyPREFERENCES = "Almacenado";
    private static final String MyBUTTONS = "MyButtons";
    private static final String VISITAS = "MyVisit";
    private static final String MyUSER = "UserData";
    private static final String MySETTINGS = "MySettings";
    /**
     * getPendingIntent compares this with Android 8.0 to choose between a broadcast and a service.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Request code used by requestPermissions for the fine-location-only request.
     * onRequestPermissionsResult has no case for it.
     */
    final int PERMISO_lOCACION = 2;
    final int PERMISO_lOCACION_Back = 3;
    /**
     * Set only through openMenu(int). The menu listener refreshes the summary only when this
     * equals DIRECTION_RIGHT, so opening the left menu from the toolbar leaves it unchanged.
     */
    private int direction;
    /**
     * Request code for the batch that checkPermissions asks for. It is the only code
     * onRequestPermissionsResult acts on.
     */
    private static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Full set checked below Android 12 (S); from S on, checkPermissions uses the list without
     * write storage instead.
     */
    private String [] listaPermisos = new String[]{ WRITE_EXTERNAL_STORAGE, CAMERA,
            ACCESS_FINE_LOCATION, RECORD_AUDIO };
    private String [] listaPermisosSinAlmacenamiento = new String[]{ CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO };
    /**
     * Created on the main thread in onCreate, so the timer runnable posted to it runs on the UI
     * thread.
     */
    private Handler mHandler;
    private Runnable mTimer;

    /**
     * The scan launcher is registered in the constructor because registerForActivityResult has to
     * be called before the activity starts, and the final field has to be assigned here.
     */
    public Principal() {
        barcodeLauncher = registerForActivityResult(new ScanContract(),
                result -> {
                    // Null contents means no code was read: either the scan was cancelled with no
                    // intent, camera permission was missing (the extra is set), or some other
                    // reason, which is only logged.
                    if(result.getContents() == null) {
                        Intent originalIntent = result.getOriginalIntent();
                        if (originalIntent == null) {
                            Log.d("MainActivity", "Cancelled scan");
                            Toast.makeText(Principal.this, "Cancelado", Toast.LENGTH_LONG).show();
                        } else if(originalIntent.hasExtra(Intents.Scan.MISSING_CAMERA_PERMISSION)) {
                            Log.d("MainActivity", "Cancelled scan due to missing camera permission");
                            Toast.makeText(Principal.this, "No hay permiso de camara", Toast.LENGTH_LONG).show();
                        }else {
                            Log.d("MainActivity", "Es nulo");
                        }
                    } else {
                        Log.d("MainActivity", "Scanned");
                        Toast.makeText(Principal.this, "Escaneado: " + result.getContents(), Toast.LENGTH_LONG).show();
                        // Reads the fragment actually in the container rather than trusting the
                        // field, and filters only when that fragment is the points list, passing
                        // true to mark scanned input.
                        fragment = getSupportFragmentManager().findFragmentById(R.id.contenedorFragment);
                        if (fragment instanceof FragmentPuntos)
                            ((FragmentPuntos) fragment).filtro(result.getContents(), true);
                    }
                });
    }

    // Fused Location Provider API.
    private FusedLocationProviderClient mFusedLocationClient;
    // Intervalos de actualizacion de ubicacion en milisegundos
    private static final long UPDATE_INTERVAL = 60000;
    /**
     * The fastest interval is 40 s. The maximum wait is 4 × 60000 = 240000 ms, so up to four
     * one-minute updates can be delivered together.
     */
    private static final long FASTEST_UPDATE_INTERVAL = 40000;
    private static final long MAX_WAIT_TIME = 4 * UPDATE_INTERVAL;
    // Stores parameters for requests to the FusedLocationProviderApi.
    private LocationRequest mLocationRequest;
    // Codigo para escanear
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher;


    /**
     * Sets up the screen: preferences and user fields, toolbar, filter, menu and first fragment,
     * scanner icon, QuickBlox sign-in and the push receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_principal);

        // The preferences and operator fields have to be loaded here, before prepararMenu and the
        // QuickBlox user read them.
        mExecutor = ContextCompat.getMainExecutor(this);
        preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        settingsApp = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        datosUsuario = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        buttons = getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        visitas = getSharedPreferences(VISITAS, Context.MODE_PRIVATE);
        ope = datosUsuario.getString("OPE", "");
        ptn = datosUsuario.getString("PTN", "");
        cia = datosUsuario.getString("CIA", "");
        numCia = datosUsuario.getString("NUMCIA", "");
        // Every creation of this activity writes "reseteo" = false into the GPSBroad file.
        SharedPreferences sp = getSharedPreferences("GPSBroad", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = sp.edit();
        edi.putBoolean("reseteo", false);
        edi.apply();

        // Toolbar sustituto del action Bar
        Toolbar myToolbar = findViewById(R.id.tool_principal);

        // se instancia el action bar
        setSupportActionBar(myToolbar);

        // Must be found before fragmentSeleccion runs, because that method sets its visibility.
        conteFiltro = findViewById(R.id.contenedorFiltro);
        // Instancia de conexion
        conexion = new Conexion(getApplicationContext());

        // Eliminacion del title a la actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A tap on this icon arrives as android.R.id.home in onOptionsItemSelected, which opens
        // the left menu.
        myToolbar.setNavigationIcon(R.drawable.navigation);

        filtro = findViewById(R.id.buscPunto);
        // Only afterTextChanged acts. It passes the whole current text after every edit, so
        // clearing the box sends an empty filter.
        filtro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field is null until fragmentSeleccion has run once, so edits made before
                // that are ignored.
                if (fragment != null) {
                    ((FragmentPuntos) fragment).filtro(editable.toString(), false);
                }
            }
        });

        // Builds both side menus before the first fragment is chosen. menuRight already needs
        // preferences and ptn at this point.
        prepararMenu();

        mHandler = new Handler();

        // En caso de que no exista ninguna instancia
        if (savedInstanceState == null) {
            // Se elige el fragment predeterminado
            fragmentSeleccion(0);
        }

        // The scanner icon becomes visible only when SCAN is "T" or "S", compared ignoring case.
        // Otherwise it keeps its layout visibility.
        scanerCode = findViewById(R.id.ideyeFilter);
        scanerCode.setOnClickListener(this);
        Log.d("MensajeScanner", "Resultado "+datosUsuario.getString("SCAN", ""));
        if (datosUsuario.getString("SCAN", "").equalsIgnoreCase("T") || datosUsuario.getString("SCAN", "").equalsIgnoreCase("S")) {
            scanerCode.setVisibility(View.VISIBLE);
        }
        //Inicio de QB
        QBSettings.getInstance().init(getApplicationContext(), APPLICATION_ID, AUTH_KEY, AUTH_SECRET);
        // The account key is set after init on the same shared settings instance.
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);

        // Login is ptn, and the full name is the operator name from UserData.
        user = new QBUser(ptn, "YOUR_QB_USER_PASSWORD");
        user.setFullName(datosUsuario.getString("OPE", ""));

        // The first attempt only logs on success. On error, obtenerTags fetches tags and signs in
        // again, falling back to sign-up.
        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                Log.d("MensajeQb", "QB "+user.getFullName());
            }

            @Override
            public void onError(QBResponseException errors) {
                Log.d("MensajeQb", "ERROR "+errors.getMessage());
                obtenerTags();
            }
        });

        // Listens for "new-push-event" broadcasts inside the app. onDestroy unregisters the same
        // receiver object.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("new-push-event"));
    }

    /**
     * Runs the tag lookup on a background thread, then returns to the main thread to sign in. If
     * sign-in fails it signs up, signs in again, and finally registers the new user id through
     * altaTag. For example, a reply "a,b" sets the tags [a, b], while "FALLO_CONEXION" leaves the
     * tags unchanged.
     */
    private void obtenerTags() {
        backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // conexion can be shared with enviaInicio, which replaces it, so it is created
                // here only when still missing.
                if (conexion == null)
                    conexion = new Conexion(Principal.this);

                String tag = conexion.obtenerTags(numCia,ptn);

                if (!tag.equalsIgnoreCase("FALLO_CONEXION")) {
                    String[] tags = tag.split(",");
                    StringifyArrayList tagsQB = new StringifyArrayList<>();
                    tagsQB.addAll(Arrays.asList(tags));
                    user.setTags(tagsQB);
                }

                // QuickBlox calls and later UI work go back to the main thread through mExecutor.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                            @Override
                            public void onSuccess(QBUser user, Bundle args) {
                            }

                            @Override
                            public void onError(QBResponseException errors) {

                                QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                                    @Override
                                    public void onSuccess(QBUser usuarioReg, Bundle args) {
                                        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                                            @Override
                                            public void onSuccess(QBUser user, Bundle args) {
                                                altaTag(String.valueOf(usuarioReg.getId()));
                                            }

                                            @Override
                                            public void onError(QBResponseException errors) {
                                                Log.d("MensajeError", "Error "+errors.getMessage());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(QBResponseException error) {
                                        Log.d("MensajeError", "Error 2 "+error.getMessage());
                                    }
                                });

                            }
                        });
                        // Posted after the sign-in chain has started. shutdown lets the executor's
                        // one finished task end and then stops its thread.
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                backgroundExecutor.shutdown();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Sends ptn and the new QuickBlox id to the server on a fresh background thread. The task then
     * calls shutdownNow on its own executor, which is the field's current value.
     */
    private void altaTag(String id) {
        Log.d("MensajeAlta","ALTA");
        backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (conexion == null)
                    conexion = new Conexion(Principal.this);

               conexion.registrarQB(ptn, id);

                backgroundExecutor.shutdownNow();
            }
        });

    }

    /**
     * Only the "message" extra is used. It becomes the body of a notification titled "Comunicados"
     * that opens this activity, always with id 1.
     */
    BroadcastReceiver pushBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // new push notification is received
            String message = intent.getStringExtra("message");
            String from = intent.getStringExtra("from");

            NotificationUtils.showNotification(Principal.this, Principal.class,
                    "Comunicados", message, R.mipmap.ic_launcher, 1);
        }
    };

    /**
     * Sets the location request parameters.
     */
    public void createLocationRequest() {
        // Requests high accuracy, with the interval limits defined above.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME);  //Set a maximum wait time for location updates.

        mFusedLocationClient.setMockMode(false);
    }

    /**
     * Collects every permission not yet granted, leaving out write storage from Android 12 on. If
     * any are missing, it requests all of them in one batch with MULTIPLE_PERMISSIONS and returns
     * false. For example, on S with only camera granted, it requests fine location and record
     * audio.
     */
    private boolean checkPermissions() {
        List<String> permisosFaltantes = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            for (String perm : this.listaPermisos){
                if (ContextCompat.checkSelfPermission(getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    permisosFaltantes.add(perm);
                }
            }
        } else {
            for (String perm : this.listaPermisosSinAlmacenamiento){
                if (ContextCompat.checkSelfPermission(getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    permisosFaltantes.add(perm);
                }
            }
        }

        if (!permisosFaltantes.isEmpty()) {
            ActivityCompat.requestPermissions(this, permisosFaltantes.toArray(new String[permisosFaltantes.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means the same PendingIntent is reused and its
     * extras updated. From 8.0 it is mutable so the location provider can add its results.
     */
    private PendingIntent getPendingIntent() {
        // A partir de Android 8.0 se usa un broadcast en lugar de un servicio
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, LocationUpdatesBroadcastReceiver.class);
            intent.setAction("com.prirofen.ticketsbait.action.PROCESS_UPDATES");
            return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            Intent intent = new Intent(this, LocationUpdatesIntentService.class);
            intent.setAction("com.prirofen.ticketsbait.action.PROCESS_UPDATES");
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Funcion que tiene el switch para la seleccion del fragment
     *
     * @param posicion posicion del fragment a mostrar
     */
    public void fragmentSeleccion(final int posicion) {
        // Three cases: with no fragment yet, the points list is created; asking for the position
        // already shown only reloads after a start of day; any other position swaps the fragment
        // with a slide animation.
        if (fragment == null) {
            // The points list is what this branch shows, whatever the position asked for.
            posicionFragme = 0;
            conteFiltro.setVisibility(View.VISIBLE);
            fragment = new FragmentPuntos();

            frgManager = getSupportFragmentManager();
            frgManager.beginTransaction().replace(R.id.contenedorFragment, fragment).commitAllowingStateLoss();
        } else {

            if (posicion == posicionFragme) {
                // Tras el inicio de dia se recarga la lista de puntos
                if (inicioDia) {
                    fragment = new FragmentPuntos();
                    frgManager = getSupportFragmentManager();
                    frgManager.beginTransaction().replace(R.id.contenedorFragment, fragment).commitAllowingStateLoss();
                    inicioDia = false;
                }
            } else {
                // The new position is recorded before the switch. An unknown position leaves the
                // fragment field as it was, and that fragment is committed again.
                posicionFragme = posicion;
                Log.d("MensajeFragment", "contiene 2 " + posicion);
                switch (posicion) {
                    case 0:
                        conteFiltro.setVisibility(View.VISIBLE);
                        fragment = new FragmentPuntos();
                        break;
                    case 1:
                        conteFiltro.setVisibility(View.GONE);
                        fragment = new FragmentAcercaDe();
                        break;
                    case 2:
                        conteFiltro.setVisibility(View.GONE);
                        fragment = new FragmentPin();
                        break;
                    default:
                        break;
                }

                // The runnable reads the fragment field when it runs 280 ms later, so a call made
                // in between decides what gets committed. commitAllowingStateLoss avoids an
                // exception if the state was already saved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Se agrega otra instancia de fragment
                        frgManager = getSupportFragmentManager();
                        frgManager.beginTransaction()
                                .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, 0, 0)
                                .replace(R.id.contenedorFragment, fragment).commitAllowingStateLoss();
                    }
                }, 280);
            }
        }
    }

    /**
     * Shows a toast only for null or empty input. Otherwise it does nothing.
     */
    private void speak(String inputText) {
        // Avisa cuando no hay nombre de operador
        if (inputText == null || "".equals(inputText)) {
            Toast.makeText(getApplicationContext(), "No existe nombre de operador", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MENU LATERAL
     */

    private void prepararMenu() {
        // The left and right menu layouts are passed here. menuLeft runs once, while menuRight
        // runs here and again on every right open.
        resideMenu = new ResideMenu(this, R.layout.residemenu_custom_left_scrollview, R.layout.fragment_consulta);
        resideMenu.setUse3D(true); // Para la animacion del menu
        resideMenu.setBackground(R.color.blanco); // recibe el color del fondo del menu
        resideMenu.attachToActivity(this); // recibe la actividad a la que esta anexada
        resideMenu.setScaleValue(0.5f);// La escala del menu en fondo
        // Configuracion del deslizamiento del menu izquierdo
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionEnable(ResideMenu.DIRECTION_LEFT);

        // recibe los menues tanto derecho como izquierdo
        menuRight(resideMenu.getRightMenuView());
        menuLeft(resideMenu.getLeftMenuView());

        resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
                // En caso de que sea el menu derecho se reinicia la grafica
                if (direction == ResideMenu.DIRECTION_RIGHT) {
                    // The summary is rebuilt so its counts are current, then the bar and progress
                    // restart from 0. setTimer creates its runnable only on the first call.
                    menuRight(resideMenu.getRightMenuView());
                    grafica.resetProgressBar();
                    progress = 0;
                    setTimer();
                }
            }

            @Override
            public void closeMenu() {
            }
        });
    }

    /**
     * onClick compares the clicked view with these three fields by reference, so they must be the
     * same objects that are added to the layout.
     */
    public void menuLeft(View v) {
        final LinearLayout conteMenuLef = v.findViewById(R.id.layout_left_menu);

        // Icono para regresar
        puntos = new ResideMenuLeft(this
                , R.drawable.icon_punto
                , "Puntos");
        // Icono para entrar a acerca de la app
        acercaDe = new ResideMenuLeft(this
                , R.drawable.alertaa
                , "Acerca De");

        // Icono para cambiar el PIN
        rmlPin = new ResideMenuLeft(this
                , R.drawable.icon_change_pin
                , "Cambiar PIN");

        puntos.setOnClickListener(this);
        acercaDe.setOnClickListener(this);
        rmlPin.setOnClickListener(this);

        // Valores del icono
        conteMenuLef.addView(puntos);
        conteMenuLef.addView(acercaDe);
        conteMenuLef.addView(rmlPin);
    }

    // Menu de la derecha
    public void menuRight(View v) {

        // count() is called twice. For example, 20 points with 5 visited gives 100 / 20 = 5.0, and
        // 5.0 × 5 = 25.0.
        if (puntoDAO.count() != 0) {
            progreso = 100.0 / puntoDAO.count().intValue();
            progreso = progreso * buttons.getInt("visitados", 0);
        } else {
            progreso = 100.0;
        }
        Log.d("MensajeMenu", "Entro en menu");


        TextView textUsuario = v.findViewById(R.id.usuario);
        textUsuario.setText(datosUsuario.getString("OPE", ""));
        TextView textPtn = v.findViewById(R.id.ptn);
        textPtn.setText(ptn);

        // The count views are kept in fields so that enviaAlmacenado can refresh them after an
        // upload.
        totDatos = v.findViewById(R.id.datTotal);
        totDatos.setText(String.valueOf(almacenadoDAO.count()));

        totImagen = v.findViewById(R.id.imaTotal);
        totImagen.setText(String.valueOf(almacenadoFotoDAO.count()));

        totVideos = v.findViewById(R.id.vidTotal);
        totVideos.setText(String.valueOf(almacenadoVideoDAO.count()));

        TextView textFechaSincro = v.findViewById(R.id.fechaSincro);
        textFechaSincro.setText(preferences.getString("SINCRO", ""));

        TextView textFechaInicio = v.findViewById(R.id.fechaInicio);
        // Shows the date and time saved by the start-of-day dialog, or only the separator if no
        // day has been started.
        textFechaInicio.setText(settingsApp.getString("DIA", "")+"  -  "+settingsApp.getString("HORA", ""));

        TextView puntos = v.findViewById(R.id.puntosTotal);
        puntos.setText(String.valueOf(puntoDAO.count()));

        TextView listas = v.findViewById(R.id.listasTotal);
        listas.setText(String.valueOf(preferences.getInt("listasTot", 0)));

        TextView visitados = v.findViewById(R.id.puntosVisitados);
        // "visitados" lives in MyButtons, which is cleared at the start of the day, so this count
        // restarts at 0 then.
        visitados.setText(String.valueOf(buttons.getInt("visitados", 0)));

        final TextView finalTextoMenu = v.findViewById(R.id.porcentaje);

        grafica = v.findViewById(R.id.arc_progressbar);

        // The label shows the progress truncated to a whole number, so 24.9 displays as 24%.
        grafica.setOnProgressViewListener(new OnProgressViewListener() {
            @Override
            public void onProgressUpdate(float newProgress) {
                finalTextoMenu.setText((int) (newProgress) + "%");
            }

            @Override
            public void onFinish() {
            }
        });

        if (grafica != null) {
            grafica.setLinearGradientProgress(true, colors);
        } else {
            Log.d("MensajeGrafica", "Es nulo");
        }

        // Starts the upload only when at least one of the three tables has rows, which keeps
        // totalAlma above 0 at the start of enviaAlmacenado.
        ImageView btnEnviaAlma = v.findViewById(R.id.btnEnviar);
        btnEnviaAlma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se valida que existan datos almacenados
                if ((almacenadoDAO.count() == 0) && (almacenadoFotoDAO.count() == 0) && (almacenadoVideoDAO.count() == 0)) {
                    Toast.makeText(getApplicationContext(), "No hay datos almacenados", Toast.LENGTH_SHORT).show();
                } else {
                    new enviaAlmacenado().execute();
                }
            }
        });

    }

    /**
     * Opens the left menu directly through resideMenu, without changing direction.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Evento aplicado en caso de seleccionar el icono del menu
        switch (item.getItemId()) {
            case android.R.id.home:
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the side before opening so the menu listener knows whether to refresh the right
     * summary.
     */
    public void openMenu(int posicion) {
        direction = posicion;
        resideMenu.openMenu(posicion);
    }

    /**
     * On every resume, a started day whose DIA no longer equals today's getFecha() is closed:
     * "Inicio" is cleared and the activity finishes. The permission check then runs either way.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        Log.d("MensajeResumen", "En resumen");

        if ((settingsApp.getBoolean("Inicio", false)) && (!settingsApp.getString("DIA", "").equals(getFecha()))) {
            editor = settingsApp.edit();
            editor.putBoolean("Inicio", false);
            editor.apply();
            finish();
        }

        // Valida los permisos
        if (!checkPermissions()) {
            // checkPermissions has already requested the missing batch. This adds the
            // fine-location rationale or request on top of it.
            requestPermissions();
        } else {
            // Each resume with all permissions granted enqueues another one-time location job.
            requestLocationUpdates(null);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the timer runnable, which otherwise keeps reposting itself every 25 ms.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
        mHandler.removeCallbacks(mTimer);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Offers to continue the last unfinished capture. Accept opens IndicadoresOpcionesDinamico;
     * cancel only closes the dialog. The dialog field is shared with inicioDia and salida, and
     * each button dismisses whatever that field holds when it is clicked.
     */
    public void autoGuardar() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_confirma);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.txtTitulo);

        title.setText("AutoGuardado");

        TextView textError = dialog.findViewById(R.id.textoError);
        textError.setText("No se completo el envio del ultimo registro ¿Desea continuar registrando los ultimos datos capturados? (Este AutoGuardado se borrara si selecciona otro punto y no se podra recuperar)");
        textError.setTextSize(12);

        // cancelar opcion
        Button cancelar = dialog.findViewById(R.id.cancelarSalida);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button aceptarSalir = dialog.findViewById(R.id.aceptarSalir);
        aceptarSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent indicadores = new Intent(Principal.this,
                        IndicadoresOpcionesDinamico.class);
                Principal.this.startActivity(indicadores);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Captures the date and time when the dialog opens and shows them. Cancelling stores nothing.
     */
    public void inicioDia() {
        final String hora, fecha;
        Button btnInicio, btnCancelar;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_inicio_dia);
        dialog.setCancelable(false);

        TextView fechaInicio = dialog.findViewById(R.id.lblFechaInicio);
        fecha = getFecha();
        fechaInicio.setText(fecha);

        // Obtener hora del sistema
        hora = getHora();

        TextView horaInicio = dialog.findViewById(R.id.lblHoraInicio);
        horaInicio.setText(hora);

        // cancelar opcion
        btnCancelar = dialog.findViewById(R.id.inicioCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnInicio = dialog.findViewById(R.id.btnInicioDia);
        btnInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the day as started, then wipes the visit state: MyButtons, MyVisit,
                // visited points, locks, visited lists, the "listasllenas" preferences and the
                // lists table.
                editor = settingsApp.edit();
                editor.putString("DIA", getFecha());
                editor.putString("HORA", hora);
                editor.putBoolean("Inicio", true);
                editor.apply();
                buttons.edit().clear().apply();
                visitas.edit().clear().apply();
                PuntosVisitadosDAO puntos = new PuntosVisitadosDAO();
                puntos.borrarTodo();
                CandadoCierreDAO candado = new CandadoCierreDAO();
                candado.borrarTodo();


                // ListasVisitadasDAO
                ListasVisitadasDAO listasVisitadasDAO = new ListasVisitadasDAO();
                listasVisitadasDAO.borrarTodo();
                // SQLITE DE LISTAS
                getSharedPreferences("listasllenas", MODE_PRIVATE).edit().clear().apply();
                ListasDAO listasDAO = new ListasDAO();
                listasDAO.deleteAll();
                // Clearing this SQLite sequence row makes the next list ids start again at 1.
                String query = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'LISTAS_POJO'";
                ListasPOJO.executeQuery(query);

                // The record is "ptn,ddMMyyyy,HHmmss". For example, a time of "08:05:09" becomes
                // "080509".
                new Principal.enviaInicio().execute(ptn + "," + getFecha().replace("/", "") + "," + hora.replace(":", ""));

                // Set before calling fragmentSeleccion(0) so that the points list is rebuilt even
                // when it is already showing.
                inicioDia = true;

                fragmentSeleccion(0);

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // Salida
    public void salida() {
        // Exiting calls finishAffinity, which finishes this activity and the ones below it in the
        // same task.
        Button btnSalida, btnCancelar;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_salida);
        dialog.setCancelable(false);

        btnSalida = dialog.findViewById(R.id.aceptarSalir);
        btnSalida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Principal.this.finishAffinity();
            }
        });

        // cancelar opcion
        btnCancelar = dialog.findViewById(R.id.cancelarSalida);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Menu items are matched by reference and the scanner by id. closeMenu runs after every
        // branch, including the scanner launch.
        if (v == puntos) {
            fragmentSeleccion(0);
        } else if (v == acercaDe) {
            fragmentSeleccion(1);
        } else if (v == rmlPin) {
            fragmentSeleccion(2);
        }  else if (v.getId() == R.id.ideyeFilter) {
            // Scans one-dimensional codes with the custom capture activity, unlocked orientation
            // and no beep.
            ScanOptions options = new ScanOptions();
            options.setCaptureActivity(AnyOrientationCaptureActivity.class);
            options.setDesiredBarcodeFormats(ScanOptions.ONE_D_CODE_TYPES);
            options.setPrompt("Coloca un Codigo de barras dentro de la linea");
            options.setOrientationLocked(false);
            options.setBeepEnabled(false);
            barcodeLauncher.launch(options);
        }

        resideMenu.closeMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes an open menu first. Otherwise it returns from the about or PIN screen
        // to the points list, and only finishes from the points list. Every back press is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
                return true;
            } else {
                fragment = getSupportFragmentManager().findFragmentById(R.id.contenedorFragment);

                if (fragment instanceof FragmentAcercaDe || fragment instanceof FragmentPin) {
                    fragmentSeleccion(0);
                } else {
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Funcion para gps
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the fine location entry is checked, and the loop stops at it. Location work is
        // enqueued only if it was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            requestLocationUpdates(null);
                        break;
                    }
                }

            }
            break;
        }
    }

    /**
     * Builds a new formatter each call and overwrites the dateFormat and date fields. The
     * "dd/MM/yyyy" output is what onPostResume compares with the stored DIA.
     */
    private String getFecha() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return dateFormat.format(date) + "";
    }

    /**
     * 24-hour "HH:mm:ss", so "08:05:09" becomes "080509" in the start record.
     */
    private String getHora() {
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        date = new Date();
        return dateFormat.format(date) + "";
    }

    /**
     * The runnable is built only once. After a 1 s delay it adds 1 every 25 ms and draws only
     * while progress ≤ progreso. It keeps reposting itself after that, until onDestroy removes it,
     * so reopening the menu only has to reset progress to 0.
     */
    private void setTimer() {
        if (mTimer == null) {
            mTimer = new Runnable() {
                @Override
                public void run() {
                    progress++;
                    if (progress <= progreso) {
                        // mHandler already runs on the main thread, so runOnUiThread runs this
                        // immediately rather than posting it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                grafica.setProgress(progress);
                            }
                        });
                    }
                    mHandler.postDelayed(this, 25);
                }
            };
            mHandler.postDelayed(mTimer, 1000);
        } else {
            Log.d("MensajeRun", "No es nulo");
        }
    }

    /**
     * Handles results that come through IntentIntegrator. parseActivityResult returns null for
     * other request codes, and a null result or empty contents does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() != null) {
                Toast.makeText(this, "Punto Escaneado: " + result.getContents(), Toast.LENGTH_LONG).show();

                fragment = getSupportFragmentManager().findFragmentById(R.id.contenedorFragment);
                if (fragment instanceof FragmentPuntos)
                    ((FragmentPuntos) fragment).filtro(result.getContents(), true);
            }
        }
    }

    private void requestPermissions() {
        // True when the user refused fine location before. In that case a persistent snackbar asks
        // before requesting it again. Otherwise, while it is missing, the request goes out directly.
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION);

        if (rationale) {
            Snackbar.make(findViewById(R.id.main), "Se necesita los permisos de localización para el funcionamiento de la aplicación", BaseTransientBottomBar.LENGTH_INDEFINITE)
                    .setAction("Acepto", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request permission
                            ActivityCompat.requestPermissions(Principal.this, new String[]{ACCESS_FINE_LOCATION}, PERMISO_lOCACION);
                        }
                    })
                    .show();
        } else if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when no rationale is needed and fine location is still missing. If it
            // is already granted, nothing is requested.
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, PERMISO_lOCACION);
        }
    }

    /**
     * Encola el trabajo que obtiene la ubicacion.
     */
    public void requestLocationUpdates(View view) {
        // No unique name is used, so every call queues a separate GPSWorkJava run.
        WorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(GPSWorkJava.class).build();
        WorkManager instance = WorkManager.getInstance(getApplicationContext());
        instance.enqueue(myWorkRequest);
    }

    /**
     * The file name puts idLis before id. For example, idVideo 3, id 7 and idLis "12" give "Video"
     * + ptn + "-3-12-7". A missing file returns "", an IOException returns "NA", and the lines are
     * joined with no separators.
     */
    private String obtenerVideo(int idVideo,int id, String idLis) {
        // Carpeta donde se guardan los videos
        File tarjeta = Environment.getExternalStorageDirectory();
        File file = new File(tarjeta.getAbsolutePath(), "Android/Actin");
        StringBuilder text = new StringBuilder();
        // Archivo con el contenido del video
        File fich = new File(file, "Video" + ptn + "-" + idVideo + "-" + idLis + "-" + id);
        try {
            if (fich.exists()) {
                BufferedReader br = null;

                br = new BufferedReader(new FileReader(fich));
                String line;
                while ((line = br.readLine()) != null) {

                    text.append(line);


                }
                br.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
            return "NA";
        }
        return text.toString();
    }

    /**
     * Sends the start-of-day record in the background. If the send fails, it saves the record so
     * the next upload can replay it. doInBackground replaces the shared conexion field.
     */
    private class enviaInicio extends AsyncTask<String, Void, String> {
        String inicioDia = "";
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            conexion = new Conexion(getApplicationContext());

            inicioDia = strings[0];
            return conexion.enviaDatos(strings[0], "inicio");
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado.equals("SIN_DATOS")) {
                // A "SIN_DATOS" reply is treated as not sent, so the record is stored with type
                // "inicio", the same type the upload loop sends it with.
                almacenadosPOJO = new AlmacenadosPOJO(inicioDia, "inicio");


                // Si no se pudo enviar se guarda para reenviarlo despues
                editor = preferences.edit();
                // The new row id is saved as "alma", which is the highest id the data loop in
                // enviaAlmacenado tries.
                editor.putInt("alma", almacenadoDAO.insertaDato(almacenadosPOJO).intValue());
                editor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Inicio del día correcto", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Uploads the stored data, photo and video tables in that order and shows a 0–100 progress
     * dialog. It returns true when any row failed or threw, and false when all were sent.
     */
    private class enviaAlmacenado extends AsyncTask<String, Double, Boolean> {
        ProgressDialog dialog;
        boolean almacenado = false;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Principal.this);
            dialog.setMessage("Enviando...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Total used as the progress divisor: the stored data, photo and video rows.
            totalAlma = almacenadoDAO.count().intValue() + almacenadoFotoDAO.count().intValue() + almacenadoVideoDAO.count().intValue();
            Log.d("MensajePrograso", "division " + totalAlma);
            // ENVIAR DATOS ALMACENADOS
            cont = 0;
            // The field starts at 1, so it is reset to 0 here before counting.
            filasProcesadas = 0;
            // Walks every id from 0 up to the last id saved under "alma", inclusive. Ids with no
            // row return null and are skipped; only rows advance the progress bar.
            while (cont <= preferences.getInt("alma", 0)) {
                try {
                    almacenadosPOJO = almacenadoDAO.getId(cont);

                    if (almacenadosPOJO != null) {
                        //se envian los datos y se recibe una respuesta
                        String respuesta = conexion.enviaDatos(almacenadosPOJO.getUrl(), almacenadosPOJO.getTipo());
                        Log.d("MensajeRes", "Res " + respuesta);
                        // Any reply other than "SIN_DATOS" counts as sent and deletes the row. A
                        // failed row stays for the next run and sets the flag.
                        if (!respuesta.equalsIgnoreCase("SIN_DATOS")) {
                            almacenadoDAO.borrarLista(almacenadosPOJO);
                        } else {
                            almacenado = true;
                        }

                        filasProcesadas++;
                        // For example, with totalAlma 4, each row adds 25 percent.
                        publishProgress(filasProcesadas * (100.0 / totalAlma));
                    }
                } catch (Exception e) {
                    // A failing id sets the flag and the loop carries on with the next id.
                    e.printStackTrace();
                    almacenado = true;
                }
                cont++;
            }
            cont = 0;
            // Fotos almacenadas
            while (cont <= preferences.getInt("almaFoto", 0)) {
                try {
                    almacenadoFotoPOJO = almacenadoFotoDAO.getId(cont);
                    if (almacenadoFotoPOJO != null) {
                        if (almacenadoFotoPOJO.getTipo().equalsIgnoreCase("Firma")) {
                            String respue = conexion.envioPOST(almacenadoFotoPOJO.getUrl());
                            if (!respue.equalsIgnoreCase("SIN_DATOS")) {
                                almacenadoFotoDAO.borrarLista(almacenadoFotoPOJO);
                            } else {
                                almacenado = true;
                            }
                        }else if (almacenadoFotoPOJO.getTipo().equalsIgnoreCase("F")) {
                            String respue = conexion.envioPOST(almacenadoFotoPOJO.getUrl());
                            if (!respue.equalsIgnoreCase("SIN_DATOS")) {
                                almacenadoFotoDAO.borrarLista(almacenadoFotoPOJO);
                            } else {
                                almacenado = true;
                            }
                        } else {
                            String respue = conexion.envioPOST(almacenadoFotoPOJO.getUrl());
                            if (!respue.equalsIgnoreCase("SIN_DATOS")) {
                                almacenadoFotoDAO.borrarLista(almacenadoFotoPOJO);
                            } else {
                                almacenado = true;
                            }
                        }
                        filasProcesadas++;
                        publishProgress(filasProcesadas * (100.0 / totalAlma));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    almacenado = true;
                }
                cont++;
            }
            cont = 0;
            // Videos almacenados
            while (cont <= preferences.getInt("almaVideo", 0)) {
                try {
                    almacenadoVideoPOJO = almacenadoVideoDAO.getId(cont);

                    if (almacenadoVideoPOJO != null) {
                        // Arguments are passed as (idvideo, idindicador, idlista), matching
                        // obtenerVideo's (idVideo, id, idLis).
                        String bytesVideo = obtenerVideo(almacenadoVideoPOJO.getIdvideo(), almacenadoVideoPOJO.getIdindicador(), String.valueOf(almacenadoVideoPOJO.getIdlista()));
                        String respue = conexion.enviarVideo(bytesVideo+"|"+ptn+"_"+almacenadoVideoPOJO.getFecha() + almacenadoVideoPOJO.getHora() + "_" + almacenadoVideoPOJO.getIdlista()+"_"+almacenadoVideoPOJO.getIdindicador()+"|"+cia+"|");
                        if (!respue.equalsIgnoreCase("SIN_DATOS")) {
                            almacenadoVideoDAO.borrarLista(almacenadoVideoPOJO);
                        } else {
                            almacenado = true;
                        }
                        filasProcesadas++;
                        publishProgress(filasProcesadas * (100.0 / totalAlma));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    almacenado = true;
                }
                cont++;
            }
            return almacenado;
        }

        /**
         * Truncates to an int. With totalAlma 3, the steps 33.33, 66.67 and 100.0 show as 33, 66
         * and 100.
         */
        @Override
        protected void onProgressUpdate(Double... valores) {
            dialog.setProgress(valores[0].intValue());
        }

        @Override
        protected void onPostExecute(Boolean almacenado) {
            dialog.dismiss();
            if (!almacenado) {
                if (almacenadoDAO.count() == 0) {
                    try {
                        almacenadoDAO.borrarTodo();
                        String query = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ALMACENADOS_POJO'";
                        AlmacenadosPOJO.executeQuery(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (almacenadoFotoDAO.count() == 0) {
                    try {
                        almacenadoFotoDAO.borrarTodo();
                        String query = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ALMACENADO_FOTO_POJO'";
                        AlmacenadoFotoPOJO.executeQuery(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (almacenadoVideoDAO.count() == 0) {
                    try {
                        almacenadoVideoDAO.borrarTodo();
                        String query = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ALMACENADO_VIDEO_POJO'";
                        AlmacenadoFotoPOJO.executeQuery(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (totImagen != null)
                    totImagen.setText(String.valueOf(almacenadoFotoDAO.count()));
                if (totDatos != null)
                    totDatos.setText(String.valueOf(almacenadoDAO.count()));
                if (totVideos != null)
                    totVideos.setText(String.valueOf(almacenadoVideoDAO.count()));
                Toast.makeText(getApplicationContext(), "Envio Correcto", Toast.LENGTH_SHORT).show();
            } else {
                // On partial failure only the photo and data counts are refreshed before the
                // toast.
                if (totImagen != null)
                    totImagen.setText(String.valueOf(almacenadoFotoDAO.count()));
                if (totDatos != null)
                    totDatos.setText(String.valueOf(almacenadoDAO.count()));

                Toast.makeText(getApplicationContext(), "No se pudieron enviar algunos datos", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
