/*
 * Shows the evaluation indicators of one category and subcategory, both passed in the launching
 * intent, and opens the indicator screen for the row the user taps. onCreate empties the "Info"
 * preferences, reads the extras, attaches the click handler and starts the load. The load runs the
 * DAO query on a background thread, turns each indicator into a list row, then switches to the
 * main thread to attach or refresh the adapter. A tap queries the DAO again, finds the indicator
 * whose subcategory id equals the row's id, writes its fields into "Info" and starts
 * IndicadoresOpcionesDinamico.
 */
package com.prirofen.ticketsbait.evaluaciones;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Adapter.AdaptadorEvaluaciones;
import com.prirofen.ticketsbait.Bean.evaluacionesbean.EvaluacionesBean;
import com.prirofen.ticketsbait.DAO.EvaluacionesIndicadoresDAO;
import com.prirofen.ticketsbait.IndicadoresOpcionesDinamico;
import com.prirofen.ticketsbait.POJO.EvaluacionesIndicadoresPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaIndicadoresEvaluaciones extends AppCompatActivity {
    private ScheduledExecutorService backgroundExcutor;
    private Executor mExecutor;
    private ListView lvEva;
    /**
     * Rows shown by the list view. The adapter keeps this same instance, so a tapped position
     * indexes straight into it and refilling it in place is enough for notifyDataSetChanged.
     */
    private ArrayList<EvaluacionesBean> evaluacionesBeanArrayList=new ArrayList<>();
    private AdaptadorEvaluaciones adaptadorEvaluaciones;
    private EvaluacionesIndicadoresDAO evaluacionesIndicadoresDAO=new EvaluacionesIndicadoresDAO();
    /**
     * Reassigned both by the background load and by each tap on the main thread, so the two paths
     * share this field.
     */
    private ArrayList<EvaluacionesIndicadoresPOJO> evaluacionesIndicadoresPOJOArrayList=new ArrayList<>();
    /**
     * Filled from the launching intent's extras in onCreate. Strings default to "" and intento
     * defaults to "0".
     */
    private String idLista,clave,categoria,subCategoria,intento, usuario;
    private int categoriaId,idSubcategoria;
    private SharedPreferences userData,infoPto;
    private SharedPreferences.Editor editorInfo;
    private static final String MyUSER="UserData";
    private static final String INFOPTO="Info";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_indicadores_evaluaciones);
        userData =getSharedPreferences(MyUSER,Context.MODE_PRIVATE);
        infoPto=getSharedPreferences(INFOPTO,Context.MODE_PRIVATE);
        editorInfo =infoPto.edit();
        // Clears every key in "Info" on each creation, so no value from an earlier indicator
        // survives. A tap then writes the full set again before the next screen starts.
        editorInfo.clear().apply();

        mExecutor = ContextCompat.getMainExecutor(this);

        Toolbar toolbar = findViewById(R.id.toolListaEva);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The activity must be started with extras. If getExtras() returns null, the getString
        // calls below throw.
        Bundle bundle=getIntent().getExtras();
        idLista=bundle.getString("idLista","");
        clave = bundle.getString("clave","");
        categoria=bundle.getString("categoria","");
        categoriaId=bundle.getInt("categoriaId",0);
        subCategoria=bundle.getString("subCategoria","");
        idSubcategoria=bundle.getInt("idSubcategoria",0);
        intento = bundle.getString("intento", "0");
        usuario= bundle.getString("usuario","");
        setTitle(categoria);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco,getTheme()));

        vista();
        cargaEvaluaciones();

    }
    private void vista(){
        lvEva=findViewById(R.id.listSubEva);
        lvEva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i matches this list because the adapter was built on the same list
                // instance.
                final EvaluacionesBean evaluacionesBean=evaluacionesBeanArrayList.get(i);

                // Runs the query again on the main thread instead of reusing the loaded rows. The
                // loop opens the first indicator whose getSubcategoriaid() equals the row's
                // getIdLista(). If nothing matches, or the query is empty, the tap does nothing.
                evaluacionesIndicadoresPOJOArrayList=(ArrayList<EvaluacionesIndicadoresPOJO>)evaluacionesIndicadoresDAO.obtieneListas(String.valueOf(categoriaId),String.valueOf(idSubcategoria));
                if(!evaluacionesIndicadoresPOJOArrayList.isEmpty()) {
                    for (int j = 0; j < evaluacionesIndicadoresPOJOArrayList.size(); j++) {
                        if (evaluacionesIndicadoresPOJOArrayList.get(j).getSubcategoriaid() == evaluacionesBean.getIdLista()) {
                            Intent indicadoresdin = new Intent(ListaIndicadoresEvaluaciones.this, IndicadoresOpcionesDinamico.class);
                            editorInfo.putString("idPto", clave);
                            editorInfo.putString("tipo", evaluacionesIndicadoresPOJOArrayList.get(j).getInditipo()); //guarda el tipo para saber que pantalla debe de mostrar
                            editorInfo.putString("opciones", evaluacionesIndicadoresPOJOArrayList.get(j).getIndiopc());
                            editorInfo.putString("descripcion", evaluacionesIndicadoresPOJOArrayList.get(j).getIndidesc());
                            editorInfo.putString("idOpciones", evaluacionesIndicadoresPOJOArrayList.get(j).getIdindica());
                            editorInfo.putString("idLista", idLista);
                            editorInfo.putString("ciclo", evaluacionesIndicadoresPOJOArrayList.get(j).getIndiciclo());
                            editorInfo.putString("obligatorio", evaluacionesIndicadoresPOJOArrayList.get(j).getIndimand());// dato de mandatorio
                            // idBoton is empty, directo is false and evaluacion is true below, so
                            // every launch from this screen writes the same values for these keys.
                            editorInfo.putString("idBoton", "");
                            editorInfo.putBoolean("directo", false);
                            editorInfo.putString("titulo",evaluacionesIndicadoresPOJOArrayList.get(j).getTitulo());
                            // Stored as the next attempt number, so "0" becomes 1 and "2"
                            // becomes 3. Any non-numeric intento makes parseInt throw.
                            editorInfo.putString("intento",String.valueOf(Integer.parseInt(intento)+1));
                            editorInfo.putString("usuario",usuario);
                            editorInfo.putBoolean("evaluacion", true);
                            editorInfo.putString("indiCorrecto",evaluacionesIndicadoresPOJOArrayList.get(j).getIndicorrecto());
                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so the values are readable as soon as the next activity
                            // starts in this process.
                            editorInfo.apply();
                            ListaIndicadoresEvaluaciones.this.startActivityForResult(indicadoresdin, 0);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            // Stops after the first match, so only one indicator screen is started
                            // for each tap.
                            break;
                        }
                    }
                }
            }
        });
    }
    private void cargaEvaluaciones(){
        // A new single-thread executor is created on each call; its thread ends after the task.
        backgroundExcutor= Executors.newSingleThreadScheduledExecutor();
        // The dialog cannot be cancelled. It stays up until the main-thread task below dismisses
        // it, and that happens even when the query returns nothing.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Carga capacitaciones");
        progressDialog.setTitle("Capacitaciones");
        progressDialog.setCancelable(false);
        progressDialog.show();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                evaluacionesIndicadoresPOJOArrayList.clear();
                // Emptied before refilling so a repeated load does not duplicate rows in the
                // shared list.
                evaluacionesBeanArrayList.clear();
                evaluacionesIndicadoresPOJOArrayList=(ArrayList<EvaluacionesIndicadoresPOJO>)evaluacionesIndicadoresDAO.obtieneListas(String.valueOf(categoriaId),String.valueOf(idSubcategoria));
                if(!evaluacionesIndicadoresPOJOArrayList.isEmpty()) {
                    for (int i = 0; i < evaluacionesIndicadoresPOJOArrayList.size(); i++) {
                        // Each indicator becomes one row built from its category id and title. The
                        // other three fields are the fixed values "N", "" and "".
                        evaluacionesBeanArrayList.add(new EvaluacionesBean(evaluacionesIndicadoresPOJOArrayList.get(i).getCategoriaid(), evaluacionesIndicadoresPOJOArrayList.get(i).getTitulo(), "N", "","" ));
                    }
                }
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // the list view may only be touched on the main thread
                        if (!evaluacionesBeanArrayList.isEmpty()) {
                            // The adapter is created only on the first non-empty load. Later loads
                            // refresh it in place.
                            if (adaptadorEvaluaciones != null) {
                                adaptadorEvaluaciones.notifyDataSetChanged();
                            } else {
                                adaptadorEvaluaciones = new AdaptadorEvaluaciones(ListaIndicadoresEvaluaciones.this,evaluacionesBeanArrayList);
                                lvEva.setAdapter(adaptadorEvaluaciones);
                            }
                        }
                        // Made visible even when the list is empty, once the dialog is about to
                        // close.
                        lvEva.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // shutdown() lets the already submitted task run to the end but accepts no new tasks, so
        // the executor's thread stops after the load.
        backgroundExcutor.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the Up button finishes the screen, but true is returned for every item, which marks
        // any selection as handled.
        if(item.getItemId()==android.R.id.home)
        {

            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);

        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes with the reverse slide animation, and the event is still passed to
        // the superclass afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {

            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
