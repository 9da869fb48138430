package com.prirofen.ticketsbait;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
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

/**
 * Transactions of one section of the productivity count, opened from BotonesFijos. The extra
 * "seccion" ("Diario" or "Mensual") is the title, and "mensual" picks the goal compared with the
 * transactions: the month's budget (PDV) or the daily average budget (USC).
 */
public class ModuloTransaccion extends AppCompatActivity {
    private static final String MyUSER = "UserData";
    private SharedPreferences userData;
    private ScheduledExecutorService backgroundExcutor;
    private Executor mExecutor;
    private Conexion conexion;
    private SpeedView speedView;
    private ProgressBar pbTrans;
    private TextView tvPorcent, tvMetaTotal, tvMetaSim, tvMetaTel, tvVenSim, tvVenTel, tvTotCump;
    private boolean mensual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_modulo_transaccion);
        // Views may only be touched on the main thread, and this executor posts work there.
        mExecutor = ContextCompat.getMainExecutor(this);
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);

        Bundle dat = getIntent().getExtras();
        String seccion = dat != null ? dat.getString("seccion", "") : "";
        mensual = dat != null && dat.getBoolean("mensual", false);

        Toolbar toolbar = findViewById(R.id.toolBtnTran);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        setTitle("Transacciones");

        ((TextView) findViewById(R.id.tvTituloTrans)).setText(seccion);
        ((TextView) findViewById(R.id.tvNomTrans)).setText(userData.getString("OPE", ""));
        ((TextView) findViewById(R.id.tvPtnTrans)).setText(userData.getString("PTN", ""));

        pbTrans = findViewById(R.id.pbTrans);
        speedView = findViewById(R.id.speedView);
        tvPorcent = findViewById(R.id.tvProcent);
        tvMetaTotal = findViewById(R.id.tvPresTotal);
        tvMetaSim = findViewById(R.id.tvPresSim);
        tvMetaTel = findViewById(R.id.tvPresTel);
        tvVenSim = findViewById(R.id.tvVenSim);
        tvVenTel = findViewById(R.id.tvVenTel);
        tvTotCump = findViewById(R.id.tvTotCump);
        cargaTransacciones();
    }

    /**
     * Downloads the counts off the main thread while the progress bar shows, then fills the views
     * on the main executor. A null result leaves the figures empty.
     */
    private void cargaTransacciones() {
        pbTrans.setVisibility(View.VISIBLE);
        // A new single-thread executor is made on every load and shut down once its task has
        // posted the results.
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // The connection is created on the worker thread the first time it is needed and
                // reused after that.
                if (conexion == null) {
                    conexion = new Conexion(ModuloTransaccion.this);
                }
                // Missing "UserData" keys are sent as empty strings.
                final ConteoProductividadPOJO conteo = conexion.descargarConteoProd(userData.getString("NUMCIA", ""),
                        userData.getString("PTN", ""), userData.getString("DETER", ""));
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pbTrans.setVisibility(View.GONE);
                        // With no result, only the progress bar is hidden and the percentage
                        // cleared. The other figures keep whatever the layout shows.
                        if (conteo == null) {
                            tvPorcent.setText("");
                            return;
                        }
                        // The goal figures depend on "mensual", but the sales and the percentage
                        // are always taken from the same fields.
                        if (mensual) {
                            tvMetaTotal.setText(conteo.getPdvTotal());
                            tvMetaSim.setText(conteo.getPdvSim());
                            tvMetaTel.setText(conteo.getPdvTel());
                        } else {
                            tvMetaTotal.setText(conteo.getUscTotal());
                            tvMetaSim.setText(conteo.getUscSim());
                            tvMetaTel.setText(conteo.getUscTel());
                        }
                        tvVenSim.setText(conteo.getTrnSim());
                        tvVenTel.setText(conteo.getTrntel());
                        tvTotCump.setText(conteo.getPorcentaje());
                        float porcentaje;
                        try {
                            // "85.9%" parses to 85.9. A null or non-numeric value is caught by the
                            // same handler and becomes 0.
                            porcentaje = Float.parseFloat(conteo.getPorcentaje().replace("%", ""));
                        } catch (Exception ex) {
                            porcentaje = 0;
                        }
                        speedView.setLowSpeedColor(ResourcesCompat.getColor(getResources(), R.color.naranja, getTheme()));
                        try {
                            // The cast drops the decimals, so 85.9 becomes 85. If the gauge
                            // rejects the value, it falls back to 0.
                            speedView.setLowSpeedPercent((int) porcentaje);
                        } catch (Exception ex) {
                            speedView.setLowSpeedPercent(0);
                        }
                        // The label shows the truncated whole number, for example "85%" for
                        // "85.9%". This holds even when the gauge fell back to 0.
                        tvPorcent.setText((int) porcentaje + "%");
                    }
                });
                // shutdown() stops new tasks only. The update already handed to the main executor
                // still runs.
                backgroundExcutor.shutdown();
            }
        });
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
