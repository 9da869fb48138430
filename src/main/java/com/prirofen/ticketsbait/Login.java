/*
 * Runs the app's entry screen. It shows a splash for three seconds, then animates the mascot image
 * aside and fades in a login form whose identifier field is pre-filled from saved user data.
 * Submitting from the button or the keyboard starts the inner ValidarLogin task. On a background
 * thread it authenticates through the shared Conexion helper, resends queued records, compares the
 * server-reported version with this build's versionName, downloads lists and resets local image
 * files. The task's result string then picks a dialog or the next screen. sharedPreferences must
 * be assigned before ponerAlmacenado reads it, and con and vers are set in onCreate before any
 * task can use them.
 */
package com.prirofen.ticketsbait;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.CustomCamara.Assets;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deprecation warnings are silenced because the class relies on AsyncTask, ProgressDialog,
 * Handler() and Display.getSize/getMetrics.
 */
@SuppressWarnings("deprecation")
public class Login extends AppCompatActivity implements View.OnClickListener {
    /**
     * ptnText holds the identifier ("determinante") and pinText the PIN; both are read as text
     * when a ValidarLogin is started.
     */
    private EditText ptnText, pinText;
    /**
     * One shared slot for the last loaded animation, reused by the shake effects and the splash
     * fade-in.
     */
    private Animation td;
    private Conexion con;

    /**
     * pin and ptn are copied from saved user data by ponerAlmacenado for the offline fallback;
     * vers is this build's versionName and must equal the server's value for online login to
     * proceed.
     */
    private String pin = "", ptn = "", vers = "";
    private Button dialogoAceptar;
    private ImageView imagenDialogo;
    private TextView tituloDialogo, textoDialogo;
    /**
     * Each mostrarDialogo* call overwrites these fields, and the button handlers read the dialog
     * field when clicked, so they dismiss whichever dialog was stored last.
     */
    private Dialog dialog;
    /**
     * preferencesPantalla ("MySettings") is written through editor by tamañoPantalla;
     * sharedPreferences ("UserData") supplies the saved identifier, PIN and PTN.
     */
    private SharedPreferences preferencesPantalla, sharedPreferences;
    private SharedPreferences.Editor editor;
    private static final String MySETTINGS = "MySettings";
    private static final String MyUSER = "UserData";
    private static final String MySAVED = "Almacenado";

    // Splash variables
    private static final long SPLASH_SCREEN_DELAY = 3000;

    // Update variables
    private AppUpdateManager appUpdateManager;
    /**
     * When true, the failure listener in revisarVersion does nothing instead of sending the user
     * to the store and closing.
     */
    private boolean versPrueba = false;
    /**
     * Receives the outcome of the in-app update flow; it is registered in onCreate because the
     * Activity Result API requires registration before the activity is started.
     */
    private ActivityResultLauncher<IntentSenderRequest> updateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced so the splash offsets, computed from heightPixels, match the layout
        // they move in.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_login_splash);

        // Initialize the update manager
        appUpdateManager = AppUpdateManagerFactory.create(this);

        final ImageView logo = findViewById(R.id.logo);
        final ImageView actin = findViewById(R.id.actin);
        final RelativeLayout fondo = findViewById(R.id.rl);
        ptnText = findViewById(R.id.ptn);
        pinText = findViewById(R.id.pin);
        final View line = findViewById(R.id.lineLogin);
        final TextView versionText = findViewById(R.id.vers);
        final LinearLayout fondoLogin = findViewById(R.id.login);
        final Button button = findViewById(R.id.btnEntrar);

        // Must be assigned before ponerAlmacenado at the call below, which reads it without a null
        // check.
        sharedPreferences = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        // Pushes the image down by the status bar height in pixels (0 if the system resource is
        // missing).
        actin.setPadding(0, tamañoStatus(), 0, 0);

        preferencesPantalla = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        editor = preferencesPantalla.edit();

        // Adds 150 px of bottom padding so the version label is not covered by an on-screen
        // navigation bar.
        if (hasSoftNavigationBar()) versionText.setPadding(0, 0, 0, 150);

        // Every entry in the "EstadoGPS" preferences file is wiped each time this screen is
        // created.
        SharedPreferences prefEstadoGPS = getSharedPreferences("EstadoGPS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editEstadoGPS = prefEstadoGPS.edit();
        editEstadoGPS.clear();
        editEstadoGPS.apply();

        con = new Conexion(getApplicationContext());

        // Fills the identifier field and the pin/ptn fields from saved data, if any.
        ponerAlmacenado();

        try {
            // If the package lookup fails, vers stays "" and the label shows an empty version.
            vers = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setText("Versión: " + vers);

        // Metrics are captured once here; the delayed splash animation reads heightPixels from
        // this object.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        button.setOnClickListener(this);
        // The keyboard path checks only the PIN for emptiness before validating, while onClick
        // also checks the identifier.
        pinText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action so the IME does not process it further; other
                // actions fall through with false.
                if (isSoftKeyboardFinishedAction(actionId, event)) {
                    if (pinText.length() == 0) {
                        td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        pinText.startAnimation(td);
                        pinText.requestFocus();
                    } else {
                        android.view.inputmethod.InputMethodManager imm =
                                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pinText.getWindowToken(), 0);
                        new ValidarLogin(ptnText.getText().toString(), pinText.getText().toString()).execute();
                    }
                    return true;
                }
                return false;
            }
        });

        // Single splash screen with animation after delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was built on the main thread in onCreate, so this block already runs
                // there and runOnUiThread executes it immediately.
                Login.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PropertyValuesHolder traslacionY;
                        PropertyValuesHolder escalaX = PropertyValuesHolder.ofFloat("scaleX", 0.6f);
                        PropertyValuesHolder escalaY = PropertyValuesHolder.ofFloat("scaleY", 0.6f);
                        PropertyValuesHolder traslacionX;

                        // Scales the image to 60% and moves it by fractions of screen height, e.g.
                        // heightPixels 2000 gives translationY 860 with a soft navigation bar or
                        // 960 without, and translationX 360 in both cases.
                        if (hasSoftNavigationBar()) {
                            traslacionY = PropertyValuesHolder.ofFloat("translationY", displayMetrics.heightPixels * (0.43f));
                            traslacionX = PropertyValuesHolder.ofFloat("translationX", displayMetrics.heightPixels * (0.18f));
                        } else {
                            traslacionY = PropertyValuesHolder.ofFloat("translationY", displayMetrics.heightPixels * (0.48f));
                            traslacionX = PropertyValuesHolder.ofFloat("translationX", displayMetrics.heightPixels * (0.18f));
                        }

                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(actin, escalaX, escalaY, traslacionY, traslacionX);
                        animator.setDuration(1500);
                        animator.start();

                        // The cast requires the root layout's background to be a
                        // TransitionDrawable; any other drawable type throws ClassCastException
                        // here.
                        TransitionDrawable transitionDrawable = (TransitionDrawable) fondo.getBackground();
                        transitionDrawable.startTransition(1500);

                        // The same Animation instance drives all three views, so its listener's
                        // end callback handles them together.
                        td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.aparicion);
                        logo.startAnimation(td);
                        fondoLogin.startAnimation(td);
                        line.startAnimation(td);

                        td.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The views are set visible explicitly so they remain shown once
                                // the fade-in animation ends.
                                logo.setVisibility(View.VISIBLE);
                                fondoLogin.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);

                                final long downTime = SystemClock.uptimeMillis();
                                final int initialTouchX = 0;
                                final int initialTouchY = 0;

                                // A synthetic down/up tap at (0,0) focuses a field: the identifier
                                // when it is empty, otherwise the PIN. Nothing is dispatched if
                                // the user already focused either field.
                                if (ptnText.getText().toString().equals("")) {
                                    if (!pinText.hasFocus() && !ptnText.hasFocus()) {
                                        ptnText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, initialTouchX, initialTouchY, 0));
                                        ptnText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, initialTouchX, initialTouchY, 0));
                                    }
                                } else {
                                    if (!pinText.hasFocus() && !ptnText.hasFocus()) {
                                        pinText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, initialTouchX, initialTouchY, 0));
                                        pinText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, initialTouchX, initialTouchY, 0));
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });
                    }
                });
            }
        }, SPLASH_SCREEN_DELAY);

        // Initialize update result launcher
        updateResult = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // Any non-OK result shows a failure toast, closes this screen and opens the
                    // app's store page; OK closes it and starts a fresh Login.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        Toast.makeText(this, "La actualización falló, intente de nuevo", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.ticketsbait"));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(this, "La aplicación se reiniciara", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent browserIntent = new Intent(this, Login.class);
                        startActivity(browserIntent);
                    }
                });
    }

    // Check for updates and start flow if available
    private void revisarVersion() {
        // Replaces the manager created in onCreate with a new instance before querying update
        // info.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only UPDATE_AVAILABLE starts a flow, and it is IMMEDIATE, with its result delivered
            // to updateResult.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateResult,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            }
            Log.d("MensajeUpdate", "Update " + appUpdateInfo.updateAvailability());
        }).addOnFailureListener(e -> {
            // A failed update query sends the user to the store page and closes this screen unless
            // versPrueba is set.
            if (!versPrueba) {
                Toast.makeText(Login.this, "Porfavor instala la versión de la tienda", Toast.LENGTH_LONG).show();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.ticketsbait"));
                startActivity(browserIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes five image files from internal storage, then recreates each as an empty private
     * file, so later screens start from empty files. Four streams are closed right away; the last
     * is kept in fos and closed below. An IOException skips the remaining files.
     */
    private void imagenes() {
        File file2 = new File(getFilesDir(), "fotoCpr.jpg");
        file2.delete();
        file2 = new File(getFilesDir(), "firma.jpg");
        file2.delete();
        file2 = new File(getFilesDir(), "imagenServidor.jpg");
        file2.delete();
        file2 = new File(getFilesDir(), "doc.jpg");
        file2.delete();
        file2 = new File(getFilesDir(), "fotoCprCropp.jpg");
        file2.delete();
        FileOutputStream fos = null;
        try {
            openFileOutput("fotoCpr.jpg", Context.MODE_PRIVATE).close();
            openFileOutput("firma.jpg", Context.MODE_PRIVATE).close();
            openFileOutput("imagenServidor.jpg", Context.MODE_PRIVATE).close();
            openFileOutput("doc.jpg", Context.MODE_PRIVATE).close();
            fos = openFileOutput("fotoCprCropp.jpg", Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the display's pixel size to a label stored under "Pantalla" in MySettings. Branches are
     * tested in order, so overlaps go to the first match: 1080x2400 becomes "grandex" even though
     * it also fits "extra", 1440x2560 fails the first branch (width over 1390) and becomes
     * "extra", 720x1280 is "grande", 480x800 is "standar", and sizes in the gaps such as 360x640
     * fall to "default".
     */
    private void tamañoPantalla() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        Point sizeDisplay = new Point();
        display.getSize(sizeDisplay);

        int ancho = sizeDisplay.x;
        int altura = sizeDisplay.y;

        if (ancho >= 1000 && altura >= 1180 && ancho <= 1390 && altura <= 2500) {
            //Tamaño grande
            android.util.Log.d("Mensaje", "Tamaño grandex");
            editor.putString("Pantalla", "grandex");
        } else if (ancho >= 710 && ancho <= 990 && altura >= 1100 && altura <= 1600) {
            //Lagre
            android.util.Log.d("Mensaje", "Tamaño grande");
            editor.putString("Pantalla", "grande");
        } else if (ancho <= 350 && altura <= 500) {
            //Chico
            android.util.Log.d("Mensaje", "Tamaño chico");
            editor.putString("Pantalla", "chico");
        } else if (ancho >= 370 && ancho <= 500 && altura >= 550 && altura <= 860) {
            //Generalmente smartphone
            android.util.Log.d("Mensaje", "Tamaño standar");
            editor.putString("Pantalla", "standar");
        } else if (ancho >= 1400 && altura >= 2350) {
            //Extra grande
            android.util.Log.d("Mensaje", "Tamaño extra grande");
            editor.putString("Pantalla", "extra");
        } else if (ancho >= 530 && ancho <= 700 && altura >= 880 && altura <= 1100) {
            //Para moto e
            android.util.Log.d("Mensaje", "Tamaño moto e");
            editor.putString("Pantalla", "moto");
        } else {
            editor.putString("Pantalla", "default");
        }
        editor.apply();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    public int tamañoStatus() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True on builds whose fingerprint starts with "generic" or when the framework flag
     * config_showNavigationBar exists and is true.
     */
    public boolean hasSoftNavigationBar() {
        Resources resources = getBaseContext().getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return android.os.Build.FINGERPRINT.startsWith("generic") || (id > 0 && resources.getBoolean(id));
    }

    /**
     * Only when a non-empty "DETER" is saved: puts it in the identifier field and keeps it and the
     * saved "PIN" in the ptn and pin fields; the PIN field itself stays empty.
     */
    public void ponerAlmacenado() {
        if (!sharedPreferences.getString("DETER", "").equals("")) {
            ptnText.setText(sharedPreferences.getString("DETER", ""));
            pin = sharedPreferences.getString("PIN", "");
            ptn = sharedPreferences.getString("DETER", "");
        }
    }

    /**
     * True for DONE, GO or SEND when the event is null (typical of soft keyboards) or is a
     * key-down; a hardware key-up returns false so Enter triggers validation once, not twice.
     */
    public boolean isSoftKeyboardFinishedAction(int actionId, KeyEvent event) {
        boolean tecladoModificado = false;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                tecladoModificado = true;
            } else {
                tecladoModificado = false;
            }
        }
        return tecladoModificado;
    }

    /**
     * Called from doInBackground, so the network calls run off the main thread. Resends queued
     * records by id from 0 up to the stored counter inclusive; ids with no record are skipped, and
     * a record is deleted unless the reply is "SIN_DATOS". An exception on one id is logged and
     * the loop moves on.
     */
    private void verifiarDatosAlmacenados() {
        SharedPreferences preferences = getSharedPreferences(MySAVED, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAlma = preferences.edit();

        AlmacenadoFotoDAO afD = new AlmacenadoFotoDAO();
        AlmacenadoDAO alma = new AlmacenadoDAO();

        for (int i = 0; i <= (preferences.getInt("alma", 0)); i++) {
            //los almacenados
            try {
                AlmacenadosPOJO almacenadosPOJO = alma.getId(i);
                if (almacenadosPOJO != null) {

                    String respuesta = con.enviaDatos(almacenadosPOJO.getUrl(), almacenadosPOJO.getTipo());
                    Log.d("MensajeRes", "Res " + respuesta);
                    if (!respuesta.equalsIgnoreCase("SIN_DATOS")) {
                        alma.borrarLista(almacenadosPOJO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same pattern for the photo queue bounded by "almaFoto": each record's URL is posted and
        // the record is deleted unless the reply is "SIN_DATOS".
        for (int i = 0; i <= (preferences.getInt("almaFoto", 0)); i++) {
            //los almacenados
            try {
                AlmacenadoFotoPOJO af = afD.getId(i);

                if (af != null) {
                    String respuesta;

                    if (af.getTipo().equalsIgnoreCase("Firma")) {
                        respuesta = con.envioPOST(af.getUrl());
                        if (!respuesta.equalsIgnoreCase("SIN_DATOS")) {
                            afD.borrarLista(af);
                        }
                    } else if (af.getTipo().equalsIgnoreCase("F")) {
                        respuesta = con.envioPOST(af.getUrl());
                        if (!respuesta.equalsIgnoreCase("SIN_DATOS")) {
                            afD.borrarLista(af);
                        }
                    } else {
                        respuesta = con.envioPOST(af.getUrl());
                        if (!respuesta.equalsIgnoreCase("SIN_DATOS")) {
                            afD.borrarLista(af);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //si completa la lista de almacenado entonces se borran las alamcenadas

        if (alma.count() == 0) {
            try {
                alma.borrarTodo();
                AlmacenadosPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ALMACENADOS_POJO'");
                editorAlma.putInt("alma", 0).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The photo queue is reset the same way, with "almaFoto" set back to 0.
        if (afD.count() == 0) {
            try {
                afD.borrarTodo();
                AlmacenadoFotoPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ALMACENADO_FOTO_POJO'");
                editorAlma.putInt("almaFoto", 0).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable, so the only exit is the button, which opens the store page and closes this
     * screen.
     */
    private void mostrarDialogoAlertaVers() {
        final Dialog dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom);
        dialog.setCancelable(false);

        TextView titulos = dialog.findViewById(R.id.txtTitulo);
        titulos.setText("Versión");

        TextView textos = dialog.findViewById(R.id.text);
        textos.setText("Hay una versión nueva disponible");

        ImageView image = dialog.findViewById(R.id.image);
        image.setImageResource(R.drawable.alertaa);

        Button aceptar = dialog.findViewById(R.id.aceptarSalir);

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.ticketsbait"));
                startActivity(browserIntent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows an error dialog; on accept, a message without "determinante" refocuses the PIN field
     * with a synthetic tap, shakes it and forces the keyboard open, while one containing it shakes
     * the identifier field instead.
     */
    public void mostrarDialogoError(String titulo, final String mensaje) {
        dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_error);
        dialog.setCancelable(false);

        tituloDialogo = dialog.findViewById(R.id.txtTituloMal);
        tituloDialogo.setText(titulo);

        textoDialogo = dialog.findViewById(R.id.textoError);
        textoDialogo.setText(mensaje);

        imagenDialogo = dialog.findViewById(R.id.imageErro);
        imagenDialogo.setImageResource(R.drawable.alertac);

        dialogoAceptar = dialog.findViewById(R.id.aceptarError);
        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!mensaje.contains("determinante")) {
                    final long downTime = SystemClock.uptimeMillis();
                    final int initialTouchX = 0;
                    final int initialTouchY = 0;
                    pinText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, initialTouchX, initialTouchY, 0));
                    pinText.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, initialTouchX, initialTouchY, 0));
                    td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    pinText.startAnimation(td);
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    ptnText.startAnimation(td);
                }
            }
        });
        dialog.show();
    }

    /**
     * Plain alert whose button only dismisses; the user stays on the login form.
     */
    public void mostrarDialogoAlerta(String titulo, String texto) {
        dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_alerta);
        dialog.setCancelable(false);

        tituloDialogo = dialog.findViewById(R.id.txtTituloAlert);
        tituloDialogo.setText(titulo);

        textoDialogo = dialog.findViewById(R.id.textoAlerta);
        textoDialogo.setText(texto);

        imagenDialogo = dialog.findViewById(R.id.imageAlert);
        imagenDialogo.setImageResource(R.drawable.alertaa);

        dialogoAceptar = dialog.findViewById(R.id.aceptarAlerta);
        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offline-mode notice: accepting opens Principal with the "iconos" extra, plays the left slide
     * transition and finishes this screen.
     */
    public void mostrarDialogoOffline(String titulo, String texto, final String numIconos) {
        dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_alerta);
        dialog.setCancelable(false);

        tituloDialogo = dialog.findViewById(R.id.txtTituloAlert);
        tituloDialogo.setText(titulo);

        textoDialogo = dialog.findViewById(R.id.textoAlerta);
        textoDialogo.setText(texto);
        textoDialogo.setTextSize(14);

        imagenDialogo = dialog.findViewById(R.id.imageAlert);
        imagenDialogo.setImageResource(R.drawable.alertaa);

        dialogoAceptar = dialog.findViewById(R.id.aceptarAlerta);
        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Principal.class);
                intent.putExtra("iconos", numIconos);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Success notice: accepting opens Principal with the "iconos" extra and finishes this screen,
     * without the custom transition used by the offline dialog.
     */
    public void mostrarDialogoCorrecto(String titulo, String texto, String extra, final String numIconos) {
        dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_correcto);
        dialog.setCancelable(false);

        tituloDialogo = dialog.findViewById(R.id.txtTituloBien);
        tituloDialogo.setText(titulo);

        textoDialogo = dialog.findViewById(R.id.textoBien);
        textoDialogo.setText(texto);

        imagenDialogo = dialog.findViewById(R.id.imagenBueno);
        imagenDialogo.setImageResource(R.drawable.alertab);

        dialogoAceptar = dialog.findViewById(R.id.btnAceptBien);
        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Principal.class);
                intent.putExtra("iconos", numIconos);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard first, then shakes the first empty field (identifier before PIN); only
     * with both filled does it start ValidarLogin.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEntrar) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinText.getWindowToken(), 0);
                if (ptnText.getText().toString().equals("")) {
                    td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    ptnText.startAnimation(td);
                } else if (pinText.getText().toString().equals("")) {
                    td = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    pinText.startAnimation(td);
                } else {
                    new ValidarLogin(ptnText.getText().toString(), pinText.getText().toString()).execute();
                }
        }
    }

    /**
     * Returns today's date as day/month/four-digit year, e.g. "05/03/2024", using the default
     * locale.
     */
    private String getFecha() {
        Date date = new Date();
        SimpleDateFormat formaFecha = new SimpleDateFormat("dd/MM/yyyy");
        return "" + formaFecha.format(date);
    }

    /**
     * Login work off the main thread. The constructor receives the typed identifier and PIN;
     * execute() passes no params. Its ptn field hides the activity's ptn, so every ptn inside the
     * task, including in onPostExecute, means this field, which doInBackground may replace with a
     * server value.
     */
    private class ValidarLogin extends AsyncTask<String, Integer, String> {
        private ProgressDialog dialog;
        private String ptn;
        private String pinObte;
        private String numIconos;

        ValidarLogin(String ptnS, String pin) {
            ptn = ptnS;
            pinObte = pin;
        }

        @Override
        protected void onPreExecute() {
            // This ProgressDialog hides the activity's dialog field and is closed at the start of
            // onPostExecute.
            dialog = new ProgressDialog(Login.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setMessage("Validando Usuario y Contraseña");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String respuesta;
            String versionUsuario = "NA";
            if (con == null) {
                con = new Conexion(Login.this);
            }
            // "no" and "FALLO_CONEXION" are returned unchanged, as are other server codes such as
            // "usu" and "cia"; any other reply is parsed as a comma-separated record.
            respuesta = con.login(ptn, pinObte);
            if (!respuesta.equals("no") && !respuesta.equals("FALLO_CONEXION")) {

                // The pending upload queues are flushed right after a usable login reply, before
                // the reply is checked against the PIN.
                verifiarDatosAlmacenados();
                // An empty progress update only triggers the switch of the dialog message to
                // "Cargando listas".
                publishProgress();
                String[] datos = respuesta.split(",");
                // Field 0 must equal the PIN that was typed; otherwise the result is "contraseña".
                if (datos[0].equals(pinObte)) {
                    Log.d("MensajeUsus", "Usuraio " + datos[4] + "---" + vers);
                    String verLeido;
                    //Verifica versiones
                    try {
                        // The server version is the text after the first ';' in field 4, e.g.
                        // "x;1.2" yields "1.2"; no ';' throws and the value falls back to "NA".
                        verLeido = datos[4].split(";")[1] != null ? datos[4].split(";")[1] : "NA";
                    } catch (Exception e) {
                        e.printStackTrace();
                        verLeido = "NA";
                    }
                    try {
                        // Field 5 replaces the typed identifier. With fewer than six fields the
                        // exception leaves ptn as typed and versionUsuario as "NA", so the version
                        // check below then fails unless vers is also "NA".
                        ptn = datos[5] != null ? datos[5] : "";
                        versionUsuario = verLeido;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty identifier from the server is treated like an unknown one and
                    // yields "no".
                    if (ptn.isEmpty()) {
                        return "no";
                    } else if (versionUsuario.equals(vers)) {
                        // Downloads run in this order with the server identifier and record fields
                        // 1 and 3, followed by screen classification, image reset and asset
                        // extraction before the sync call.
                        con.consultaTickets(ptn);
                        con.listasIndicadoresTickets(ptn);
                        con.descargaEspecialidades(ptn);
                        con.comunicados(datos[1], ptn);
                        con.almacenado();
                        tamañoPantalla();
                        imagenes();

                        Assets.extractAssets(getApplicationContext());
                        String resultadoSincro = con.conectaSincro(ptn, datos[1], datos[3]);

                        con.pantallaBoton(datos[3]);
                        Log.d("MensajeResultado", "Resultado sincronizado: " + resultadoSincro);

                        // Success returns field 0, the PIN, which reaches the default branch of
                        // onPostExecute.
                        if (!resultadoSincro.equals("FALLO_CONEXION")) {
                            return datos[0];
                        } else {
                            return "FALLO_CONEXION";
                        }
                    } else {
                        return "version";
                    }
                } else {
                    return "contraseña";
                }
            } else {
                return respuesta;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate already runs on the main thread, so runOnUiThread executes
            // changeMessage immediately.
            runOnUiThread(changeMessage);
        }

        private Runnable changeMessage = new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("Cargando listas");
            }
        };

        @Override
        protected void onPostExecute(String resultado) {
            dialog.dismiss();
            switch (resultado) {
                case "FALLO_CONEXION":
                    // Offline fallback: the saved "PTN" must match this task's identifier and the
                    // typed PIN must match the saved one before the app continues without network.
                    // A wrong PIN clears the field, and an identifier never saved gets a plain
                    // connection-failure alert.
                    if (sharedPreferences.getString("PTN", "").equals(ptn)) {
                        if (pinObte.equals(pin)) {
                            mostrarDialogoOffline("Alerta", "No hay conexion al servidor,la aplicacion trabajara sin red", numIconos);
                        } else {
                            mostrarDialogoError("Alerta", "Identificador Incorrecto");
                            pinText.setText("");
                        }
                    } else {
                        mostrarDialogoAlerta("Error de conexion", "FALLO DE CONEXION");
                    }
                    break;
                // "usu" and "cia" are server codes passed through unchanged from doInBackground
                // and mean the identifier may not use the app.
                case "usu":
                case "cia":
                    mostrarDialogoAlerta("PTN no autorizado",
                            "Esta determinante " + ptnText.getText().toString() + " no puede usar esta aplicación");
                    break;
                // The server-reported version differs from this build's versionName.
                case "version":
                    mostrarDialogoAlertaVers();
                    break;
                case "contraseña":
                    mostrarDialogoError("Alerta", "Identificador incorrecto");
                    pinText.setText("");
                    break;
                case "no":
                    mostrarDialogoError("Incorrecto", "La determinante no existe");
                    break;
                // Reached on success with the PIN as the result; opens MenuPrincipal while this
                // screen stays on the back stack.
                default:
                    Intent i = new Intent(Login.this, MenuPrincipal.class);
                    i.putExtra("iconos", numIconos);
                    startActivity(i);
                    break;
            }
        }
    }
}
