/*
 * Shows one productivity summary. On creation it fetches a ConteoProductividadPOJO through
 * Conexion on a background thread, using three values read from the "UserData" preferences. It
 * then posts the result to the main thread to fill nine text views and a SpeedView gauge. A modal
 * progress dialog stays up from the start of the fetch until the main-thread task fills or clears
 * the views. Two image buttons open ModuloTransaccion with daily or monthly extras, and both the
 * toolbar up button and the back key close the screen with a reverse slide animation.
 */
package com.prirofen.ticketsbait;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.POJO.ConteoProductividadPOJO;
import com.github.anastr.speedviewlib.SpeedView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BotonesFijos extends AppCompatActivity {
    /**
     * Preferences file name; if any of the three keys read in cargaProductividad is absent, its
     * value is read as the empty string.
     */
    private static final String MyUSER = "UserData";
    private TextView tvPorcent;
    private SharedPreferences userData;
    private ScheduledExecutorService backgroundExcutor;
    /**
     * Created lazily on the background thread during the first fetch and reused on later calls.
     */
    private Conexion conexion;
    /**
     * Main-thread executor; every view update from the fetch goes through it because views may
     * only be touched on the UI thread.
     */
    private Executor mExecutor;
    private SpeedView speedView;
    private TextView tvPresTotal;
    private TextView tvPresSim;
    private TextView tvPresTel;
    private TextView tvPresPromTot;
    private TextView tvTotSimPro;
    private TextView tvTotTelPro;
    private TextView tvVenSim;
    private TextView tvVenTel;
    private TextView tvTotCump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_botones_fijos);
        // Must be set before cargaProductividad runs, since the background task posts its results
        // through it.
        mExecutor = ContextCompat.getMainExecutor(this);
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolBtnFijos);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        // getSupportActionBar can return null, so the up arrow is only enabled when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        Bundle dat = getIntent().getExtras();
        // The title comes from the "tituloSel" extra; without extras the title is empty.
        setTitle(dat != null ? dat.getString("tituloSel") : "");
        speedView = findViewById(R.id.speedView);
        tvPorcent = findViewById(R.id.tvProcent);
        tvPresTotal = findViewById(R.id.tvPresTotal);
        tvPresSim = findViewById(R.id.tvPresSim);
        tvPresTel = findViewById(R.id.tvPresTel);
        tvPresPromTot = findViewById(R.id.tvPresPromTot);
        tvTotSimPro = findViewById(R.id.tvTotSimPro);
        tvTotTelPro = findViewById(R.id.tvTotTelPro);
        tvVenSim = findViewById(R.id.tvVenSim);
        tvVenTel = findViewById(R.id.tvVenTel);
        tvTotCump = findViewById(R.id.tvTotCump);
        findViewById(R.id.ivDiario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent btnFijosIntent = new Intent(BotonesFijos.this, ModuloTransaccion.class);
                btnFijosIntent.putExtra("seccion", "Diario");
                btnFijosIntent.putExtra("mensual", false);
                // Passes the section name and a monthly flag to ModuloTransaccion, then slides the
                // new screen in from the left.
                startActivityForResult(btnFijosIntent, 0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        findViewById(R.id.ivMen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent btnFijosIntent = new Intent(BotonesFijos.this, ModuloTransaccion.class);
                btnFijosIntent.putExtra("seccion", "Mensual");
                btnFijosIntent.putExtra("mensual", true);
                startActivityForResult(btnFijosIntent, 0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        // Runs last, after every view field is bound, because the posted tasks write to those
        // fields.
        cargaProductividad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish comes before overridePendingTransition so that the right-slide animation
            // applies to closing this screen.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here to play the same exit animation as the up button; returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cargaProductividad() {
        // A new single-thread executor is created on each call; its thread ends after the task.
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        // The dialog is not cancelable, so the screen stays blocked until one of the two posted
        // tasks dismisses it.
        ProgressDialog mprogressDialog = new ProgressDialog(this);
        mprogressDialog.setMessage("Cargando información...");
        mprogressDialog.setCancelable(false);
        mprogressDialog.show();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                if (conexion == null) {
                    conexion = new Conexion(BotonesFijos.this);
                }
                // Blocking call on the background thread; a null result means no data and leads to
                // the clearing branch.
                final ConteoProductividadPOJO conteoProductividad = conexion.descargarConteoProd(userData.getString("NUMCIA", ""),
                        userData.getString("PTN", ""), userData.getString("DETER", ""));
                if (conteoProductividad != null) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            tvPresTotal.setText(conteoProductividad.getPdvTotal());
                            tvPresSim.setText(conteoProductividad.getPdvSim());
                            tvPresTel.setText(conteoProductividad.getPdvTel());
                            tvPresPromTot.setText(conteoProductividad.getUscTotal());
                            tvTotSimPro.setText(conteoProductividad.getUscSim());
                            tvTotTelPro.setText(conteoProductividad.getUscTel());
                            tvVenSim.setText(conteoProductividad.getTrnSim());
                            tvVenTel.setText(conteoProductividad.getTrntel());
                            tvTotCump.setText(conteoProductividad.getPorcentaje());
                            float porcentaje;
                            try {
                                // Percent text such as "87.5%" loses its '%' and parses to 87.5;
                                // any parse failure, including a null string, falls back to 0.
                                porcentaje = Float.parseFloat(conteoProductividad.getPorcentaje().replace("%", ""));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                porcentaje = 0;
                            }
                            // Sets the color of the gauge's low-speed section before its percent
                            // is applied.
                            speedView.setLowSpeedColor(ResourcesCompat.getColor(getResources(), R.color.naranja, getTheme()));
                            try {
                                // The cast truncates, so 87.5 becomes 87 both on the gauge and in
                                // tvPorcent; if the gauge rejects the value, 0 is used instead.
                                speedView.setLowSpeedPercent((int) porcentaje);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                speedView.setLowSpeedPercent(0);
                            }
                            tvPorcent.setText((int) porcentaje + "%");
                            mprogressDialog.dismiss();
                        }
                    });
                } else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Without data every text field is blanked, but the gauge and
                            // tvPorcent keep whatever they showed before.
                            tvPresTotal.setText("");
                            tvPresSim.setText("");
                            tvPresTel.setText("");
                            tvPresPromTot.setText("");
                            tvTotSimPro.setText("");
                            tvTotTelPro.setText("");
                            tvVenSim.setText("");
                            tvVenTel.setText("");
                            tvTotCump.setText("");
                            mprogressDialog.dismiss();
                        }
                    });
                }
            }
        });
        // shutdown lets the queued task finish and then frees the thread; no new tasks can be
        // submitted to this executor afterward.
        backgroundExcutor.shutdown();
    }
}
