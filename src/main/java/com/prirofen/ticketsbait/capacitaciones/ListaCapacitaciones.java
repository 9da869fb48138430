/*
 * Shows the training categories returned by CapacitacionesDAO and opens ListaSubCategorias for the
 * tapped one. onCreate sets up the toolbar and wires the click in vista. cargaCapacitaciones then
 * loads every record on a single background thread, turns each into a CapacitacionesBean, and
 * hands the adapter setup and the dialog dismissal to the main-thread executor. The bean list is
 * shared between that load and the click handler.
 */
package com.prirofen.ticketsbait.capacitaciones;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Adapter.AdaptadorCapacitaciones;
import com.prirofen.ticketsbait.Bean.CapacitacionesBean;
import com.prirofen.ticketsbait.DAO.CapacitacionesDAO;
import com.prirofen.ticketsbait.DAO.CapacitacionesPdfDAO;
import com.prirofen.ticketsbait.POJO.CapacitacionesPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaCapacitaciones extends AppCompatActivity {

    /**
     * A new executor is created by each cargaCapacitaciones call and shut down right after its one
     * task is queued.
     */
    private ScheduledExecutorService backgroundExcutor;
    private static final String MyUSER = "UserData";
    private SharedPreferences userData;
    private Executor mExecutor;
    private ListView lvCapa;
    /**
     * Bean list backing the adapter; it is filled on the background thread and read by the click
     * handler at the tapped position.
     */
    private ArrayList<CapacitacionesBean> capacitacionesBeanArrayList = new ArrayList<>();
    private AdaptadorCapacitaciones adaptadorCapacitaciones;
    private CapacitacionesDAO capacitacionesDAO = new CapacitacionesDAO();
    private ArrayList<CapacitacionesPOJO> capacitacionesPOJOArrayList = new ArrayList<>();
    private CapacitacionesPdfDAO capacitacionesPdfDAO = new CapacitacionesPdfDAO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lista_capacitaciones);
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        // Main-thread executor; the adapter work and the dialog dismissal that follow the
        // background load go through it.
        mExecutor = ContextCompat.getMainExecutor(this);
        Toolbar toolbar = findViewById(R.id.toolCapa);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Capacitaciones");
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        // vista assigns lvCapa, which the main-thread tasks queued by cargaCapacitaciones later
        // use for setAdapter and setVisibility.
        vista();
        cargaCapacitaciones();
    }

    private void vista() {
        lvCapa = findViewById(R.id.listCapa);
        lvCapa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ListaCapacitaciones.this, ListaSubCategorias.class);
                // Only the bean title, which carries the record's categorias value, is passed on
                // under the key categoria. position indexes capacitacionesBeanArrayList, so this
                // relies on the adapter showing that same list in the same order.
                i.putExtra("categoria", capacitacionesBeanArrayList.get(position).getTitulo());
                startActivity(i);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
    }

    private void cargaCapacitaciones() {
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        // The non-cancelable dialog blocks input until the final main-thread task dismisses it,
        // whether or not any records were found.
        ProgressDialog progreso = new ProgressDialog(this);
        progreso.setMessage("Carga capacitaciones");
        progreso.setTitle("Capacitaciones");
        progreso.setCancelable(false);
        progreso.show();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // The bean list object is kept and refilled in place because the adapter was
                // created with that object. The POJO list is replaced outright by the DAO result.
                capacitacionesPOJOArrayList.clear();
                capacitacionesBeanArrayList.clear();

                // The cast expects obtieneTodo to return an ArrayList. An empty result skips the
                // adapter step, but the visibility task below still runs.
                capacitacionesPOJOArrayList = (ArrayList<CapacitacionesPOJO>) capacitacionesDAO.obtieneTodo();
                if (!capacitacionesPOJOArrayList.isEmpty()) {
                    for (int i = 0; i < capacitacionesPOJOArrayList.size(); i++) {
                        // Each record yields a bean with categorias as the title, empty strings in
                        // the second and last positions, and formato and status in between.
                        capacitacionesBeanArrayList.add(new CapacitacionesBean(capacitacionesPOJOArrayList.get(i).getCategorias(),
                                "",capacitacionesPOJOArrayList.get(i).getFormato(),capacitacionesPOJOArrayList.get(i).getStatus(),""));
                    }

                    // The adapter is set on the UI thread through mExecutor, as in
                    // ListaPdfCapacitaciones, because ListView updates belong there.
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The first load builds the adapter on the bean list; later loads only
                            // notify the existing adapter that its data changed.
                            if (adaptadorCapacitaciones != null) {
                                adaptadorCapacitaciones.notifyDataSetChanged();
                            } else {
                                adaptadorCapacitaciones = new AdaptadorCapacitaciones(ListaCapacitaciones.this, capacitacionesBeanArrayList);
                                lvCapa.setAdapter(adaptadorCapacitaciones);
                            }
                        }
                    });
                }

                // This is queued after the adapter task on the same main-thread executor, so the
                // list appears and the dialog closes only after the adapter has been handled.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        lvCapa.setVisibility(View.VISIBLE);
                        progreso.dismiss();
                    }
                });
            }
        });
        // shutdown still lets the queued load finish; it only stops the executor from accepting
        // new work.
        backgroundExcutor.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen with the reverse slide; true is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same transition, and the key is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
