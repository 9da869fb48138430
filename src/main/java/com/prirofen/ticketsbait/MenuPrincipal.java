/*
 * Main menu screen shown after login. On creation it reads stored user values, speaks a greeting,
 * hides menu tiles based on the CODASIS and IMP values, requests runtime permissions and signs in
 * to QuickBlox. If that sign-in fails it falls back to fetching tags, signing up and reporting the
 * new id to the server. When the stored DIA differs from today's date, a start-of-day dialog
 * clears the previous day's local data and sends a start record through Conexion. Every resume
 * checks for a pending message and then, unless CODASIS is SUB, a pending evaluation, both shown
 * in one shared dialog. Network work runs on one-off single-thread executors and hands UI work
 * back through the main-thread executor.
 */
package com.prirofen.ticketsbait;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.CandadoCierreDAO;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.DAO.ListasVisitadasDAO;
import com.prirofen.ticketsbait.DAO.PuntosVisitadosDAO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;
import com.prirofen.ticketsbait.utils.NotificationUtils;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.StoringMechanism;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MenuPrincipal extends AppCompatActivity {

    /**
     * preferences points at the "Almacenado" file, where the id of a locally stored start record
     * is kept under "alma". buttons and visitas are wiped when a new day starts.
     */
    private SharedPreferences preferences, buttons, visitas;
    private SharedPreferences settingsApp;
    private SharedPreferences datosUsuario;
    private boolean inicioDia = false;
    private static final String MyPREFERENCES = "Almacenado";
    private static final String MySETTINGS = "MySettings";
    private static final String MyUSER = "UserData";
    private static final String MyBUTTONS = "MyButtons";
    private static final String PUNTOAPERTURADO = "PtoApertura";
    private static final String VISITAS = "MyVisit";
    private TextToSpeech tts;
    private String ope,ptn;
    /**
     * Read once per instance; checkPermissions uses it to choose which permission list applies.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    final int PERMISO_lOCACION = 2, MULTIPLE_PERMISSIONS = 10;
    /**
     * Three lists by API level: before Android 12 storage is included, from Android 13
     * notifications are added, and Android 12 to 12L gets the list without storage.
     */
    private String[] listaPermisos = {WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO},
            listaPermisosSinAlmacenamiento = {CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO},
            listaPermisosNotificaciones = {CAMERA,ACCESS_FINE_LOCATION,RECORD_AUDIO, POST_NOTIFICATIONS};
    private String cia,numCia;
    private DateFormat dateFormat;
    private Date date;
    private AlmacenadoDAO almacenadoDAO = new AlmacenadoDAO();
    private AlmacenadosPOJO almacenadosPOJO;
    private SharedPreferences.Editor editor;
    private Conexion conexion;
    /**
     * Passed to QBSettings in onCreate before any sign-in call is made.
     */
    private static final String ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";
    private static final String APPLICATION_ID = "YOUR_QB_APPLICATION_ID";
    private static final String AUTH_KEY = "YOUR_QB_AUTH_KEY";
    private static final String AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
    /**
     * Main-thread executor; background tasks use it to post dialog work and QuickBlox calls back
     * to the UI thread.
     */
    private Executor mExecutor;
    /**
     * Single message/evaluation dialog built once in onCreate. Its isShowing check keeps a message
     * and an evaluation from being shown over each other.
     */
    private Dialog dialog;
    /**
     * Shared by obtenerTags and altaTag; each call replaces it with a new executor. The other
     * background methods use a local executor of the same name instead.
     */
    private ScheduledExecutorService backgroundExcutor;
    /**
     * Login built from ptn and a fixed password. obtenerTags adds tags to this same object before
     * signing in again or signing up.
     */
    private QBUser user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_menu_principal);
        preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        settingsApp = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        datosUsuario = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        buttons = getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        visitas = getSharedPreferences(VISITAS,Context.MODE_PRIVATE);
        // Missing keys give empty strings. ope feeds the greeting and the full name, ptn is the
        // QuickBlox login and the user key in every server call, and numCia is used for tag
        // lookup.
        ope = datosUsuario.getString("OPE", "");
        ptn = datosUsuario.getString("PTN", "");
        cia = datosUsuario.getString("CIA", "");
        numCia = datosUsuario.getString("NUMCIA", "");
        // Built here, before cargaMensaje can run from onPostResume, so its null and isShowing
        // checks always see this instance.
        dialog = new Dialog(MenuPrincipal.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evaluacion);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Toolbar toolbar = findViewById(R.id.toolMenuPrin);
        setSupportActionBar(toolbar);
        mExecutor = ContextCompat.getMainExecutor(this);
        conexion = new Conexion(getApplicationContext());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle("CPRX BAIT");
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        // Once the engine is ready and status is SUCCESS, sets the spa/mex locale and speaks
        // "bienvenido" followed by ope.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == TextToSpeech.SUCCESS) {
                            Locale loc = new Locale("spa", "mex");
                            tts.setLanguage(loc);
                            speak("bienvenido " + ope);
                        }
                    }
                }).start();

            }

        });

        // When an utterance completes, the engine is stopped and shut down, so this instance
        // serves only the greeting.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                tts.stop();
                tts.shutdown();

            }

            @Override
            public void onError(String utteranceId) {

            }
        });

        // DIA holds the date the day was last started, in dd/MM/yyyy format. On a first run it is
        // empty, never equals today, and the start-of-day dialog opens.
        if (!settingsApp.getString("DIA", "").equals(getFecha())) {
            inicioDia();
        }
        // UFC or, failing that, IMP equal to PROM hides the visit tile. SUB is checked separately
        // and hides the tickets tile, so a user can lose at most those two tiles.
        if (datosUsuario.getString("CODASIS", "").equalsIgnoreCase("UFC")) {
            findViewById(R.id.RlVisita).setVisibility(View.GONE);
        } else if (datosUsuario.getString("IMP", "").equalsIgnoreCase("PROM")) {
            findViewById(R.id.RlVisita).setVisibility(View.GONE);
        }
        if (datosUsuario.getString("CODASIS", "").equalsIgnoreCase("SUB")) {
            findViewById(R.id.RlTickets).setVisibility(View.GONE);
        }

        findViewById(R.id.RlVisita).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPrincipal.this, Principal.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        findViewById(R.id.RlTickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPrincipal.this, SubMenu.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        findViewById(R.id.RlComunicados).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPrincipal.this, Comunicados.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        checkPermissions();

            // The storing mechanism and credentials must be set before QBUsers.signIn, or the SDK
            // has no application to sign in against.
            QBSettings.getInstance().setStoringMehanism(StoringMechanism.UNSECURED);
            QBSettings.getInstance().init(getApplicationContext(), APPLICATION_ID, AUTH_KEY,AUTH_SECRET);
            QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);
        user = new QBUser(ptn,"YOUR_QB_USER_PASSWORD");
            user.setFullName(ope);
            // A failed sign-in, for example for a login not yet registered, triggers obtenerTags,
            // which retries sign-in and signs up if that fails too.
            QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                @Override
                public void onSuccess(QBUser qbUser, Bundle bundle) {
                    Log.d("MensajeQb" ,"QB " + qbUser.getFullName());
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.d("MensajeQb" ,"ERROR " + e.getMessage());
                    obtenerTags();
                }
            });
        // Listens for local "new-push-event" broadcasts while the activity lives; the receiver is
        // removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("new-push-event"));
    }

    /**
     * Turns each push broadcast into a notification titled "Comunicados", carrying the "message"
     * extra and opening Principal when tapped.
     */
    BroadcastReceiver pushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            String extraMessage = intent.getStringExtra("from");
            Log.d("MensajePush", "PUSH " + message);
            NotificationUtils.showNotification(MenuPrincipal.this, Principal.class, "Comunicados",message,R.drawable.ic_notifica,1);
        }
    };
    /**
     * Fetches tags on a background thread, then runs sign-in, and on failure sign-up followed by
     * sign-in, on the main thread. The server must answer before the retry so the tags are on user
     * when the account is created.
     */
    private void obtenerTags(){
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if(conexion == null){
                    conexion = new Conexion(MenuPrincipal.this);
                }
                String resultado = conexion.obtenerTags(numCia,ptn);
                // Any answer other than FALLO_CONEXION is split on commas, so "a,b" gives tags [a,
                // b]. On FALLO_CONEXION user keeps no new tags, but the sign-in retry still runs.
                if (!resultado.equalsIgnoreCase("FALLO_CONEXION")) {
                    String[] elemetos = resultado.split(",");
                    StringifyArrayList<String> tagsQB = new StringifyArrayList<>();
                    tagsQB.addAll(Arrays.asList(elemetos));
                    user.setTags(tagsQB);
                }
                // QuickBlox calls are started from the main thread; their callbacks nest, so each
                // step starts only after the previous one answers.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {


                        QBUsers.signIn(user)
                    .performAsync(new QBEntityCallback<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {

                        }

                        @Override
                        public void onError(QBResponseException e) {
                            // Sign-up creates the account with the tags set above. After the
                            // follow-up sign-in succeeds, the id from the sign-up result is
                            // reported through altaTag.
                            QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                                @Override
                                public void onSuccess(QBUser usuarioReg, Bundle bundle) {
                                    QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
                                        @Override
                                        public void onSuccess(QBUser qbUser, Bundle bundle) {
                                            altaTag(String.valueOf(usuarioReg.getId()));
                                        }

                                        @Override
                                        public void onError(QBResponseException e) {
                                            Log.d("MensajeError","Error " + e.getMessage());

                                        }
                                    });

                                }

                                @Override
                                public void onError(QBResponseException e) {
                                    Log.d("MensajeError","Error 2 " + e.getMessage());
                                }
                            });

                        }
                    });
                // Posted after the sign-in chain has started. shutdown lets the current task end
                // and only refuses new ones.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        backgroundExcutor.shutdown();

                    }
                });
                    }
                });
            }
        });
    }
    /**
     * Sends ptn and the QuickBlox id to the server off the UI thread. The executor holds just this
     * one task, so it is shut down right after.
     */
    private void altaTag(String id){
        Log.d("MensajeAlta","ALTA");
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if(conexion == null){
                    conexion = new Conexion(MenuPrincipal.this);
                }
                conexion.registrarQB(ptn,id);
                backgroundExcutor.shutdownNow();
            }
        });
    }





    /**
     * Collects the permissions from the list for this API level that are not yet granted and asks
     * for all of them in one dialog with code MULTIPLE_PERMISSIONS. Returns true only when none
     * are missing.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listpermissionsNeeded = new ArrayList<>();
        // For example, API 31 or 32 is neither below S nor at TIRAMISU or above, so it falls to
        // the list without storage.
        if (currentapiVersion < Build.VERSION_CODES.S) {
            for (String p : listaPermisos) {
                result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listpermissionsNeeded.add(p);
                }
            }
        } else if(currentapiVersion >= Build.VERSION_CODES.TIRAMISU){
            for (String p : listaPermisosNotificaciones) {
                result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listpermissionsNeeded.add(p);
                }
            }
        }else{
            for (String p : listaPermisosSinAlmacenamiento){
                result = ContextCompat.checkSelfPermission(getApplicationContext(),p);
                if (result != PackageManager.PERMISSION_GRANTED){
                    listpermissionsNeeded.add(p);
                }
            }
        }
        if (!listpermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listpermissionsNeeded.toArray(new String[listpermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Empty or null text shows a toast instead. QUEUE_FLUSH drops any speech still queued.
     */
    @SuppressWarnings("deprecation")
    private void speak(String aSpeak) {
        if (aSpeak == null || "".equals(aSpeak)) {
            Toast.makeText(getApplicationContext(), "No existe nombre de operador", Toast.LENGTH_SHORT).show();
        } else {
            tts.speak(aSpeak, TextToSpeech.QUEUE_FLUSH, null,null);
        }
    }


    /**
     * If a day was started (Inicio) and DIA is no longer today, Inicio is reset and the activity
     * finishes, so the user must come back in and start the new day. cargaMensaje still runs on
     * every resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (settingsApp.getBoolean("Inicio", false)) {
            if (!settingsApp.getString("DIA", "").equals(getFecha())) {
                editor = settingsApp.edit();
                editor.putBoolean("Inicio",false);
                editor.apply();
                finish();
            }
        }
        cargaMensaje();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
    }

    /**
     * Releases the speech engine whenever the activity leaves the screen. tts is created only in
     * onCreate, so returning to this screen does not repeat the greeting.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (tts != null){
            tts.stop();
            tts.shutdown();
            Log.d("Mensaje", "se destruyo en alto");
        }

    }

    /**
     * Shows the date and the time taken when the dialog is built; that same time is what gets
     * stored and sent. Cancel only dismisses, DIA stays old, and the dialog returns on the next
     * onCreate.
     */
    private void inicioDia() {
        final Dialog dialog = new Dialog(MenuPrincipal.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_inicio_dia);
        dialog.setCancelable(false);
        TextView fecha_inicio = dialog.findViewById(R.id.lblFechaInicio);
        fecha_inicio.setText(getFecha());
        final String hora = getHora();
        TextView hora_inicio = dialog.findViewById(R.id.lblHoraInicio);
        hora_inicio.setText(hora);
        Button btn_cancel = dialog.findViewById(R.id.inicioCancelar);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btn_inicio = dialog.findViewById(R.id.btnInicioDia);
        btn_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks today as started; onCreate and onPostResume compare against these values.
                editor = settingsApp.edit();
                editor.putString("DIA", getFecha());
                editor.putString("HORA", hora);
                editor.putBoolean("Inicio", true);
                editor.apply();
                // Wipes the previous day's opened point, button states, visits, visited points and
                // lists, closing locks and filled lists before new work begins.
                getSharedPreferences(PUNTOAPERTURADO, MODE_PRIVATE).edit().clear().apply();
                buttons.edit().clear().apply();
                visitas.edit().clear().apply();
                new PuntosVisitadosDAO().borrarTodo();
                new ListasVisitadasDAO().borrarTodo();
                new CandadoCierreDAO().borrarTodo();
                visitas.edit().clear().apply();
                getSharedPreferences("listasllenas",Context.MODE_PRIVATE).edit().clear().apply();
                new ListasDAO().deleteAll();
                // Also clears the SQLite autoincrement counter for LISTAS_POJO, so new list rows
                // are numbered from the start again after the delete.
                ListasPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'LISTAS_POJO'");

                inicioDia = true;
                // Payload is ptn, the date without slashes and the time without colons, comma
                // separated: ptn "P1" gives "P1,ddMMyyyy,HHmmss".
                new enviaInicio().execute(ptn + "," + getFecha().replace("/", "") + "," + hora.replace(":", ""));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Exit confirmation; accepting closes every activity in this task through finishAffinity,
     * cancelling keeps the menu.
     */
    private void salida() {
        final Dialog dialog = new Dialog(MenuPrincipal.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_salida);
        dialog.setCancelable(false);
        Button Aceptar = dialog.findViewById(R.id.aceptarSalir);
        Aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        Button Cancelar = dialog.findViewById(R.id.cancelarSalida);
        Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never simply closes the menu; it always goes through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salida();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Builds a new formatter on each call and uses the device's default time zone. The shared
     * dateFormat and date fields are overwritten each time.
     */
    private String getFecha() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return "" + dateFormat.format(date);
    }

    private String getHora() {
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        date = new Date();
        return "" + dateFormat.format(date);
    }


    /**
     * Sends the start-of-day record with type "inicio". If the answer is SIN_DATOS, the record is
     * stored locally and its row id is saved under "alma"; any other answer shows a success toast.
     */
    private class enviaInicio extends AsyncTask<String, Void, String> {
        String inicioDia = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... message) {
            // A fresh Conexion is created for every send.
            conexion = new Conexion(getApplicationContext());
            inicioDia = message[0];
            return conexion.enviaDatos(message[0], "inicio");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("SIN_DATOS")) {
                almacenadosPOJO = new AlmacenadosPOJO(inicioDia, "inicio");
                editor = preferences.edit();
                // insertaDato returns the new row id as a boxed number, narrowed to int for
                // storage.
                editor.putInt("alma", almacenadoDAO.insertaDato(almacenadosPOJO).intValue());
                editor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Inicio del día correcto", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Evaluacion
    private void cargaEvaluacion() {
        // Runs conexion.evaluacion for PTN; an "S" answer in any case shows the shared dialog in
        // evaluation mode unless it is already visible. Any other answer does nothing.
        final ScheduledExecutorService backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (conexion == null) {
                    conexion = new Conexion(MenuPrincipal.this);
                }
                String cal = conexion.evaluacion(datosUsuario.getString("PTN", ""));
                if (cal.equalsIgnoreCase("S")) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                if (!dialog.isShowing()) {
                                    dialogoAviso(true, "Cuentas con una evaluación pendiente", "");
                                }
                            }
                        }
                    });
                } else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            }
                    });
                }
                backgroundExcutor.shutdownNow();
            }
        });
    }

    /**
     * Asks the server for a message for PTN. Element 0 is passed on as the folio and element 1 as
     * the text. When there is no message to show, it goes straight to the evaluation check for
     * users who are not SUB.
     */
    private void cargaMensaje() {
        final ScheduledExecutorService backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (conexion == null) {
                    conexion = new Conexion(MenuPrincipal.this);
                }
                final ArrayList<String> mensaje = conexion.mensajeUsuario(datosUsuario.getString("PTN", ""));
                // Short-circuit order matters: an empty list or "NA" in element 0 stops before
                // element 1 is read.
                if (!mensaje.isEmpty() && !mensaje.get(0).equalsIgnoreCase("NA") && !mensaje.get(1).isEmpty()) {
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    if (!dialog.isShowing()) {
                                        try {
                                            dialogoAviso(false, mensaje.get(1), mensaje.get(0));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            }
                        });
                } else {
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    if (!datosUsuario.getString("CODASIS", "").equalsIgnoreCase("SUB")) {
                                        // With no message, the evaluation check runs at once.
                                        // Otherwise it runs only after the message is acknowledged
                                        // in dialogoAviso.
                                        cargaEvaluacion();
                                    }
                                }

                            }
                        });
                }
                backgroundExcutor.shutdownNow();
            }
        });
    }

    /**
     * Refills the shared dialog and replaces the button listener each time, so the button always
     * acts on the latest mode and folio. In message mode (eval false) the click marks the folio
     * read and then checks for an evaluation; in evaluation mode it only dismisses.
     */
    private void dialogoAviso(final boolean eval, String mensaje, final String folio) {
        TextView titulo = dialog.findViewById(R.id.tvTituloMsg);
        titulo.setText("¡IMPORTANTE!");
        final TextView text = dialog.findViewById(R.id.tvEvaMsg);
        text.setText(mensaje);
        Button btn = dialog.findViewById(R.id.btnEvaMsg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!eval) {
                    enviarLeido(folio);
                    if (!datosUsuario.getString("CODASIS", "").equalsIgnoreCase("SUB")) {
                        cargaEvaluacion();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports the folio as read for PTN off the UI thread; the one-task executor is shut down when
     * the call returns.
     */
    private void enviarLeido(final String folio) {
        final ScheduledExecutorService backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (conexion == null) {
                    conexion = new Conexion(MenuPrincipal.this);
                }
                conexion.mensajeLeido(folio, datosUsuario.getString("PTN", ""));
                backgroundExcutor.shutdownNow();
            }
        });
    }

}
