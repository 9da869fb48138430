/*
 * Login screen activity that waits three seconds on a splash, animates the header image aside and
 * fades in a PTN/PIN form, then checks the pair against a server through Conexion in a background
 * AsyncTask. A matching PIN and app version lead to several Conexion downloads, a stored
 * screen-size category, reset image files, extracted assets and a sync; the UI thread then opens
 * MenuPrincipal. Sentinel strings returned by the task pick which custom dialog is shown instead.
 * If the server can't be reached and the typed PTN and PIN match the copies saved in "UserData"
 * preferences, a dialog offers to continue offline in Principal. The dialog helpers share one set
 * of dialog and view fields, so each call replaces the references left by the previous one.
 */
package com.prirofen.ticketsbait;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class LoginNorm extends AppCompatActivity implements View.OnClickListener {
    /**
     * Wait in milliseconds before the splash animation starts: 3000 ms is three seconds.
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;
    private Conexion con;
    private Animation animacion;
    private EditText ptnText , pinText;
    /**
     * Copies of the saved PIN and PTN loaded by ponerAlmacenado; both stay "" when nothing is
     * saved, and the offline check in onPostExecute compares the typed PIN against pin.
     */
    private String pin="",ptn="";
    private static final String MySETTINGS = "MySettings";
    /**
     * Editor for the "MySettings" preferences; tamañoPantalla writes the "Pantalla" key through
     * it.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferencesPantalla;
    private AppUpdateManager appUpdateManager;
    private String vers = "";
    /**
     * While false, a failed update query in revisarVersion sends the user to the store listing and
     * closes the screen.
     */
    private boolean versPrueba = false;
    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * activity is started; revisarVersion hands it to the update flow.
     */
    private ActivityResultLauncher<IntentSenderRequest> updateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login_splash_norm);

        appUpdateManager = AppUpdateManagerFactory.create(LoginNorm.this);

        final ImageView logo= findViewById(R.id.logo);
        final ImageView actin= findViewById(R.id.actin);
        final RelativeLayout fondo= findViewById(R.id.rl);
        ptnText= findViewById(R.id.ptn);
        pinText = findViewById(R.id.pin);
        View linea= findViewById(R.id.lineLogin);
        TextView versionText= findViewById(R.id.vers);
        final LinearLayout fondoLogin= findViewById(R.id.login);
        Button btnEntrar = findViewById(R.id.btnEntrar);

        // Must be assigned before ponerAlmacenado runs below, because that method reads the saved
        // PTN and PIN from it.
        sharedPreferences = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        // Pushes the header image down by the status bar height so it isn't drawn under the bar.
        actin.setPadding(0, tamañoStatus(), 0, 0);

        preferencesPantalla = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        editor = preferencesPantalla.edit();

        // When a soft navigation bar is reported, 150 px of bottom padding keeps the version label
        // above it.
        if(hasSoftNavigationBar()){
           versionText.setPadding(0,0,0,150);
        }

        // Empties the "EstadoGPS" preferences each time this screen is created. The local editor
        // shadows the field, so the field still points at the "MySettings" editor.
        SharedPreferences prefers= getSharedPreferences("EstadoGPS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefers.edit();
        editor.clear().apply();

        con= new Conexion(getApplicationContext());
        // Needs ptnText already bound, since a saved PTN is written straight into that field.
        ponerAlmacenado();

        try {
            // If the package lookup fails, vers stays "", and the login version check then
            // compares the server's value against "".
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.vers=String.valueOf(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setText("Versión: "+this.vers);

        // Screen height read here drives both offsets of the splash animation below.
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        btnEntrar.setOnClickListener(this);


        // Keyboard Done/Go/Send on the PIN field acts like the Enter button for the PIN: an empty
        // PIN shakes the field and keeps focus there; otherwise the keyboard is hidden and
        // validation starts. Returning true marks the action as consumed.
        pinText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isSoftKeyboardFinishedAction(actionId, event)) {
                    if(pinText.length()==0){
                        animacion= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
                        pinText.startAnimation(animacion);
                        pinText.requestFocus();
                    }else{
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pinText.getWindowToken(), 0);
                        new ValidarLogin(ptnText.getText().toString(),pinText.getText().toString()).execute();
                    } return true;
                } return false;
            }
        });

        /*************************************ANIMACION*************************************/


        Handler handler= new Handler();
        // Handler() binds to the looper of the thread running onCreate, the main thread, so the
        // inner runOnUiThread runs its body at once, SPLASH_SCREEN_DELAY after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Shrinks the header image to 60% on both axes while it moves.
                        PropertyValuesHolder escalaX = PropertyValuesHolder.ofFloat("scaleX", (float) 0.6);

                        PropertyValuesHolder escalaY = PropertyValuesHolder.ofFloat("scaleY", (float) 0.6);
                        PropertyValuesHolder traslacionY;
                        PropertyValuesHolder traslacionX;
                        // Both offsets come from screen height: on a 2000 px tall screen with a
                        // soft nav bar the image moves 860 px down and 360 px right, and without
                        // one 960 px down. The horizontal offset also uses height, not width.
                        if(hasSoftNavigationBar()){
                            traslacionY = PropertyValuesHolder.ofFloat("translationY", displayMetrics.heightPixels*0.43f);
                            traslacionX = PropertyValuesHolder.ofFloat("translationX", displayMetrics.heightPixels*0.18f);
                        }else{
                            traslacionY = PropertyValuesHolder.ofFloat("translationY", displayMetrics.heightPixels*0.48f);
                            traslacionX = PropertyValuesHolder.ofFloat("translationX", displayMetrics.heightPixels*0.18f);
                        }
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(actin, escalaX, escalaY, traslacionY, traslacionX);
                        animator.setDuration(1500);
                        animator.start();
                        ((TransitionDrawable) fondo.getBackground()).startTransition(1500);

                        // One "aparicion" animation instance is started on both the logo and the
                        // form, and the listener is attached to that shared instance.
                        animacion=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.aparicion);
                        logo.startAnimation(animacion);
                        fondoLogin.startAnimation(animacion);

                        animacion.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {


                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Sets both views to VISIBLE once the fade-in ends so they remain
                                // on screen.
                                logo.setVisibility(View.VISIBLE);
                                fondoLogin.setVisibility(View.VISIBLE);
                                // Focuses PTN when it is empty and PIN otherwise. A synthetic
                                // down/up touch at (0,0) acts as a tap so the field takes focus.
                                // This is skipped if the user already focused either field during
                                // the animation.
                                if(ptnText.getText().toString().equals("")){
                                    if(!pinText.hasFocus() && !ptnText.hasFocus()) {
                                        ptnText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                                        ptnText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                                    }
                                }else{
                                    if(!pinText.hasFocus() && !ptnText.hasFocus()) {
                                        pinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                                        pinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
            }
        },SPLASH_SCREEN_DELAY);

        // Result of the immediate update flow. Anything other than RESULT_OK shows a failure
        // toast, closes this screen and opens the app's store listing. OK closes and restarts
        // LoginNorm so the updated app begins at login.
        updateResult = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),result -> {
            if(result.getResultCode() != RESULT_OK){
                Toast.makeText(this, "La actualización falló, intente de nuevo", Toast.LENGTH_SHORT).show();
                finish();
                Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.walmartproyectos"));
                startActivity(i);
            }else{
                Toast.makeText(this, "La aplicación se reiniciara", Toast.LENGTH_SHORT).show();
                finish();
                Intent i = new Intent(this,LoginNorm.class);
                startActivity(i);
            }
        });

    }

    /**
     * Asks Play Core for update info. When an update is available it starts the IMMEDIATE flow,
     * reporting through updateResult. If the query itself fails and versPrueba is false, it points
     * the user to the store build and finishes.
     */
    private void revisarVersion() {

        appUpdateManager = AppUpdateManagerFactory.create(LoginNorm.this);


        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                appUpdateManager.startUpdateFlowForResult(info, updateResult, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            }
            Log.d("MensajeUpdate", "Update "+ info.updateAvailability());
        }).addOnFailureListener((ex)->{
            if(!versPrueba) {
                Toast.makeText(this, "Porfavor instala la versión de la tienda", Toast.LENGTH_LONG).show();
                Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.walmartproyectos"));
                startActivity(i);
                finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes five working images in internal storage and recreates each as an empty file.
     * openFileOutput in MODE_PRIVATE creates or truncates, and the first four streams are closed
     * at once. If any open throws, the files after it in this order are not recreated.
     */
    private void imagenes(){
        File fc= new File(LoginNorm.this.getFilesDir(),"fotoCpr.jpg");
        File fg= new File(LoginNorm.this.getFilesDir(),"firma.jpg");
        File imgn= new File(LoginNorm.this.getFilesDir(),"imagenServidor.jpg");
        File img= new File(LoginNorm.this.getFilesDir(),"doc.jpg");
        File crp= new File(LoginNorm.this.getFilesDir(),"fotoCprCropp.jpg");
        fc.delete();
        fg.delete();
        imgn.delete();
        img.delete();
        crp.delete();
        FileOutputStream fileout=null;
        try {
            this.openFileOutput("fotoCpr.jpg", MODE_PRIVATE).close();
            this.openFileOutput("firma.jpg", MODE_PRIVATE).close();
            this.openFileOutput("imagenServidor.jpg", MODE_PRIVATE).close();
            this.openFileOutput("doc.jpg", MODE_PRIVATE).close();
            fileout= this.openFileOutput("fotoCprCropp.jpg", MODE_PRIVATE);

        }catch (IOException e){
            e.printStackTrace();
        }
        // Only the last stream is held in a variable, so only it needs this separate close.
        if(fileout != null){
            try {
                fileout.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Classifies the display size in pixels into a "Pantalla" preference. The ranges are tested in
     * order and the first match wins. 1080x2280 gives "grandex"; 1440x2960 fails the first range
     * on width and falls through to "extra"; 720x1280 gives "grande". 360x640 matches none,
     * because 360 is above 350 and below 370, so it is stored as "default".
     */
    private void tamañoPantalla(){
        Point tamDisplay = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(tamDisplay);

        int width = tamDisplay.x;
        int heigth = tamDisplay.y;

        if(width >= 1000 && heigth >= 1180 && width <= 1390 && heigth <= 2500){
            Log.d("Mensaje", "Tamaño grandex");
            editor.putString("Pantalla", "grandex");
        }else if(width >= 710 && width <= 990 && heigth >= 1100 && heigth <= 1600){
            Log.d("Mensaje", "Tamaño grande");
            editor.putString("Pantalla", "grande");
        }else if(width <= 350 && heigth <= 500){
            Log.d("Mensaje", "Tamaño chico");
            editor.putString("Pantalla", "chico");
        }else if(width >= 370 && width <= 500 && heigth >= 550  && heigth <= 860){
            Log.d("Mensaje", "Tamaño standar");
            editor.putString("Pantalla", "standar");
        }else if(width >= 1400 && heigth >=2350 ){
            Log.d("Mensaje", "Tamaño extra grande");
            editor.putString("Pantalla", "extra");
        }else if(width >= 530 && width <= 700 && heigth >=880 && heigth <= 1100){
            Log.d("Mensaje", "Tamaño moto e");
            editor.putString("Pantalla", "moto");
        }else{
            editor.putString("Pantalla", "default");
        }
        // apply() commits asynchronously; this method is called from the login task's background
        // thread.
        editor.apply();
    }


    /**
     * Reads the platform's status_bar_height dimension through getIdentifier; the result is 0 if
     * the resource isn't found.
     */
    public int tamañoStatus(){
        int result = 0;
        int resource = getResources().getIdentifier("status_bar_height","dimen","android");
        if (resource>0){
            result=getResources().getDimensionPixelSize(resource);
        }
        return result;
    }
    public boolean hasSoftNavigationBar(){
        Resources resources = getBaseContext().getResources();
        int id = resources.getIdentifier("config_showNavigationBar","bool","android");
        // && binds tighter than ||: true for any build fingerprint starting with "generic", or
        // when the platform bool config_showNavigationBar exists and is true.
        return Build.FINGERPRINT.startsWith("generic")|| id > 0 && resources.getBoolean(id);
    }


    /**
     * Acts only when a PTN is saved: it fills the PTN field and caches the saved PIN and PTN for
     * the offline comparison after a connection failure.
     */
    public void ponerAlmacenado(){
        if(!sharedPreferences.getString("PTN","").equals("") ){
            ptnText.setText(sharedPreferences.getString("PTN",""));
            pin=sharedPreferences.getString("PIN","");
            ptn=sharedPreferences.getString("PTN","");
        }
    }

    /**
     * Accepts Done, Go and Send. A null event, as soft keyboards send, or a key-down counts; the
     * matching key-up returns false so a hardware Enter triggers only once.
     */
    public boolean isSoftKeyboardFinishedAction(int action, KeyEvent event) {
        if (action == EditorInfo.IME_ACTION_DONE
                || action == EditorInfo.IME_ACTION_GO
                || action == EditorInfo.IME_ACTION_SEND) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        } return false;
    }

    /**
     * Background login check. onPreExecute shows a non-cancelable progress dialog. doInBackground
     * returns either the matched PIN on success or a sentinel ("no", "FALLO_CONEXION",
     * "contraseña", "version"). onPostExecute dismisses the dialog and chooses the next screen
     * from that string.
     */
    private class ValidarLogin extends AsyncTask<String,Integer,String> {
        private String ptn;
        private String pinObte;
        private ProgressDialog dialog;
        /**
         * Passed unchanged as the "iconos" extra to the next activity and to the offline dialog.
         */
        private String numIconos;

        ValidarLogin(String ptn,String pinObte){
            this.ptn=ptn;
            this.pinObte=pinObte;}

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginNorm.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setMessage("Validando Usuario y Contraseña");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String[] resultado;
            String versionUsuario="NA";
            // The response is "no", "FALLO_CONEXION" or a comma-separated record. Field 0 is
            // compared with the typed PIN, fields 1 and 3 are passed to later Conexion calls, and
            // field 4 is logged and holds the version after a ';'. A matching PIN therefore
            // requires at least five fields.
            String result= con.loginAnt(ptn);

            // The response carries the PIN, so only its length is logged
            Log.d("MensajeResultado", "Longitud respuesta: " + result.length());

            if(!result.equals("no")){
                if(!result.equals("FALLO_CONEXION")){
                    // Triggers onProgressUpdate, which changes the progress message to "Cargando
                    // listas" while the downloads run.
                    publishProgress();
                    resultado= result.split(",");
                    if(resultado[0].equals(pinObte)){
                        Log.d("MensajeUsus", "Usuraio "+resultado[4]+"---"+vers);
                        try {
                            // With field 4 as "x;1.2", versionUsuario becomes "1.2". If there is
                            // no part after ';', the index error is caught and the value stays
                            // "NA", which fails the version match.
                            if(resultado[4].split(";")[1]!=null) {
                                versionUsuario = resultado[4].split(";")[1];
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Only an exact match with the installed versionName continues. The
                        // downloads, screen classification, file reset, asset extraction and sync
                        // run in this order on this background thread.
                        if(versionUsuario.equals(vers)){
                            con.consultaTickets(ptn);
                            con.listasIndicadoresTickets(ptn);
                            con.descargaEspecialidades(ptn);
                            con.comunicados(resultado[1],ptn);
                            con.almacenado();
                            tamañoPantalla();
                            imagenes();
                            Assets.extractAssets(getApplicationContext());
                            String resultadoSincro= con.conectaSincro(ptn,resultado[1],resultado[3]);
                            con.pantallaBoton(resultado[3]);
                            Log.d("MensajeResultado","Resultado sincronizado: "+resultadoSincro);
                            // A sync that reports FALLO_CONEXION turns an otherwise valid login
                            // into the connection-failure path; any other sync result returns the
                            // PIN, which onPostExecute treats as success.
                            return !resultadoSincro.equals("FALLO_CONEXION") ? resultado[0] : "FALLO_CONEXION"; }
                        else{
                            return "version";
                        }
                    }
                    else {
                        return "contraseña";
                    }
                }
                else{
                    return result;
                }
            }else {
                return result;}
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate already runs on the UI thread, so this posts changeMessage, which
            // only swaps the progress text.
            LoginNorm.this.runOnUiThread(changeMessage);

        }

        //Update UI
        private Runnable changeMessage = new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("Cargando listas");
            }
        };

        @Override
        protected void onPostExecute(String resultado) {
            dialog.dismiss();
            switch (resultado){
                case "FALLO_CONEXION":
                    // The offline route needs both the typed PTN to equal the saved one and the
                    // typed PIN to equal the cached pin. A saved PTN with a wrong PIN is treated
                    // as a bad PIN, and an unknown PTN gets a plain connection-error alert.
                    if(sharedPreferences.getString("PTN","").equals(ptn)){
                        if(pinObte.equals(pin)){
                            mostrarDialogoOffline( "Alerta" ,"No hay conexion al servidor,la aplicacion trabajara sin red" ,numIconos );
                        }else{
                            mostrarDialogoError("Alerta","PIN Incorrecto");
                            pinText.setText("");
                        }
                    }else{
                        mostrarDialogoAlerta("Error de conexion","FALLO DE CONEXION");
                    }
                    break;
                case "no":
                    mostrarDialogoError("Incorrecto", "PTN no existe");
                    break;
                // "cia" and "usu" share one unauthorized-PTN alert.
                case "cia":
                case "usu":
                    mostrarDialogoAlerta("PTN no autorizado","Este ptn "+ptn+" no puede usar esta aplicación");
                    break;
                case "contraseña":
                    mostrarDialogoError("Alerta","PIN Incorrecto");
                    pinText.setText("");
                    break;
                case "version":
                    mostrarDialogoAlertaVers();
                    break;
                default:
                    // Every string not matched above counts as success, including the PIN returned
                    // by doInBackground. This screen is left open beneath MenuPrincipal.
                    Intent iniciarApp= new Intent(LoginNorm.this,MenuPrincipal.class);
                    iniciarApp.putExtra("iconos",numIconos);
                    startActivity(iniciarApp);
            }
        }

    }


    /**
     * Uses a local Dialog rather than the shared field. Accept opens the store listing and closes
     * this screen, so the user can't retry with the current version.
     */
    private void mostrarDialogoAlertaVers(){
        Dialog dialog= new Dialog(LoginNorm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        dialog.setCancelable(false);
        TextView tit = dialog.findViewById(R.id.txtTitulo);
        TextView alerta = dialog.findViewById(R.id.text);
        ImageView image = dialog.findViewById(R.id.image);
        Button acep = dialog.findViewById(R.id.aceptarSalir);
        tit.setText("Versión");
        alerta.setText("Hay una versión nueva disponible");
        image.setImageResource(R.drawable.alertaa);
        acep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prirofen.walmartproyectos")));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    //Metodo que muestra los cuadros de dialogo de Error
    public void mostrarDialogoError(String titulo, final String mensaje) {
        dialog= new Dialog(LoginNorm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_error);
        dialog.setCancelable(false);

        tituloDialogo= dialog.findViewById(R.id.txtTituloMal);
        textoDialogo= dialog.findViewById(R.id.textoError);
        imagenDialogo=dialog.findViewById(R.id.imageErro);
        dialogoAceptar= dialog.findViewById(R.id.aceptarError);

        tituloDialogo.setText(titulo);
        textoDialogo.setText(mensaje);
        imagenDialogo.setImageResource(R.drawable.alertac);

        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Messages without "PTN" point at the PIN: a synthetic tap focuses it, it shakes,
                // and the keyboard is forced open. Messages about the PTN only shake the PTN
                // field.
                if(!mensaje.contains("PTN")) {
                    pinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    pinText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    animacion= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
                    pinText.startAnimation(animacion);
                    InputMethodManager myTeclado = (InputMethodManager)getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    myTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }else{
                    animacion= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
                    ptnText.startAnimation(animacion);
                }
            }
        });
        dialog.show();
    }

    //Metodo que muestra los cuadros de dialogo de Alerta
    public void mostrarDialogoAlerta(String titulo,final String texto ) {
        // Plain alert: accept only dismisses, leaving the form as it was for another try.
        dialog= new Dialog(LoginNorm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_alerta);
        dialog.setCancelable(false);

        tituloDialogo= dialog.findViewById(R.id.txtTituloAlert);
        textoDialogo= dialog.findViewById(R.id.textoAlerta);
        imagenDialogo= dialog.findViewById(R.id.imageAlert);
        dialogoAceptar= dialog.findViewById(R.id.aceptarAlerta);

        tituloDialogo.setText(titulo);
        textoDialogo.setText(texto);
        imagenDialogo.setImageResource(R.drawable.alertaa);

        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Offline entry: accept starts Principal with the left slide transition and finishes this
     * screen, so back won't return to login.
     */
    public void mostrarDialogoOffline(String titulo, final String texto,final String numIconos) {
        dialog= new Dialog(LoginNorm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_alerta);
        dialog.setCancelable(false);

        tituloDialogo= dialog.findViewById(R.id.txtTituloAlert);
        textoDialogo= dialog.findViewById(R.id.textoAlerta);
        // 14 sp applies to this dialog only; mostrarDialogoAlerta shares the layout but keeps the
        // layout's text size.
        textoDialogo.setTextSize(14);
        imagenDialogo= dialog.findViewById(R.id.imageAlert);
        dialogoAceptar= dialog.findViewById(R.id.aceptarAlerta);

        tituloDialogo.setText(titulo);
        textoDialogo.setText(texto);
        imagenDialogo.setImageResource(R.drawable.alertaa);

        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iniciarOffline= new Intent(LoginNorm.this,Principal.class);
                iniciarOffline.putExtra("iconos",numIconos);
                startActivity(iniciarOffline);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }



    /**
     * Success dialog that, on accept, opens Principal with the given "iconos" extra and closes
     * this screen.
     */
    public void mostrarDialogoCorrecto(String titulo,final String texto, String tipo,final String numIconos ) {
        dialog= new Dialog(LoginNorm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_correcto);
        dialog.setCancelable(false);

        tituloDialogo= dialog.findViewById(R.id.txtTituloBien);
        textoDialogo= dialog.findViewById(R.id.textoBien);
        imagenDialogo= dialog.findViewById(R.id.imagenBueno);
        dialogoAceptar= dialog.findViewById(R.id.btnAceptBien);

        tituloDialogo.setText(titulo);
        textoDialogo.setText(texto);
        imagenDialogo.setImageResource(R.drawable.alertab);

        dialogoAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iniciarApp= new Intent(LoginNorm.this,Principal.class);
                iniciarApp.putExtra("iconos",numIconos);
                startActivity(iniciarApp);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Name of the preferences file holding the saved PTN and PIN read by ponerAlmacenado and
     * onPostExecute.
     */
    private static final String MyUSER = "UserData";


    private SharedPreferences sharedPreferences;
    /**
     * Shared by the dialog helpers, and each one reassigns it. The click listeners read this field
     * when clicked, so they dismiss whichever dialog was created last.
     */
    private Dialog dialog;
    private TextView tituloDialogo;
    private TextView textoDialogo;
    private ImageView imagenDialogo;
    private Button dialogoAceptar;

    /**
     * Hides the keyboard first, then checks PTN before PIN: only the first empty field shakes, and
     * validation starts only when both are filled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEntrar) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pinText.getWindowToken(), 0);
                if(ptnText.getText().toString().equals("")){
                    animacion= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
                    ptnText.startAnimation(animacion);
                }else if(pinText.getText().toString().equals("")){
                    animacion= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
                    pinText.startAnimation(animacion);
                }else{
                    new ValidarLogin(ptnText.getText().toString(),pinText.getText().toString()).execute();
                }
        }
    }

    /**
     * Today's date as two-digit day, two-digit month and four-digit year separated by '/', using
     * the default locale and time zone.
     */
    private String getFecha(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date());
    }

}
