/*
 * Lists the evaluation categories returned by EvaluacionCategoriaDAO.obtieneTodo(). A single
 * background thread fills the bean list, and the main-thread executor attaches or refreshes
 * AdaptadorEvaluaciones, shows the list and dismisses the progress dialog. idLista, clave, intento
 * and usuario come from the launching intent and are forwarded when a row is tapped. The tap opens
 * ListaSubCategoriasEvaluaciones with the tapped category's title and id. Before that, intento is
 * refreshed from the first EvaluacionDAO row when one exists.
 */
package com.prirofen.ticketsbait.evaluaciones;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Adapter.AdaptadorEvaluaciones;
import com.prirofen.ticketsbait.Bean.evaluacionesbean.EvaluacionesBean;
import com.prirofen.ticketsbait.DAO.EvaluacionCategoriaDAO;
import com.prirofen.ticketsbait.DAO.EvaluacionDAO;
import com.prirofen.ticketsbait.POJO.EvaluacionCategoriaPOJO;
import com.prirofen.ticketsbait.POJO.EvaluacionPOJO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaEvaluaciones extends AppCompatActivity {
    /**
     * Rows behind the adapter. The background task fills this list, and the click listener indexes
     * it by the tapped position.
     */
    private ArrayList<EvaluacionesBean> evaluacionesBeanArrayList = new ArrayList<>();
    private AdaptadorEvaluaciones adaptadorEvaluaciones;
    private ListView lvEva;
    /**
     * Values forwarded to the next screen. intento can be overwritten on each tap.
     */
    private String idLista,clave,intento,usuario;

    private static final String MyUSER="UserData";
    private SharedPreferences userData;


    private EvaluacionCategoriaDAO evaluacionCategoriaDAO = new EvaluacionCategoriaDAO();
    private ArrayList<EvaluacionCategoriaPOJO> evaluacionCategoriaPOJOArrayList = new ArrayList<>();

    /**
     * A new executor is created for each load and shut down as soon as its single task is queued.
     */
    private ScheduledExecutorService backgroundExcutor;
    private Executor mExecutor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.prirofen.ticketsbait.R.layout.activity_lista_evaluaciones);

        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);

        mExecutor = ContextCompat.getMainExecutor(this);

        Toolbar toolbar =findViewById(com.prirofen.ticketsbait.R.id.toolEva);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Evaluaciones");
        toolbar.setTitleTextColor(getResources().getColor(com.prirofen.ticketsbait.R.color.blanco,getTheme()));

        ////recibe los datos del bundle
        Bundle extras=getIntent().getExtras();
        // The intent must carry extras. Missing keys default to "", except intento, which defaults
        // to "0".
        idLista=extras.getString("idLista","");
        clave=extras.getString("clave","");
        intento=extras.getString("intento","0");           //numero de intentos
        usuario=extras.getString("usuario","");

        vista();
        // vista assigns lvEva before the load posts main-thread tasks that use it.
        cargaEvaluaciones();

    }


    private void vista(){
        lvEva=findViewById(com.prirofen.ticketsbait.R.id.listEva);
        lvEva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This query runs on the main thread on every tap. The first row's intento
                // replaces the current value; an empty result keeps the value from the extras or
                // from an earlier tap.
                List<EvaluacionPOJO> encuestaPOJOList=new EvaluacionDAO().obtieneTodo();
                if(!encuestaPOJOList.isEmpty()){
                    intento=encuestaPOJOList.get(0).getIntento();
                }

                Intent intent=new Intent(ListaEvaluaciones.this, ListaSubCategoriasEvaluaciones.class);
                intent.putExtra("categoria",evaluacionesBeanArrayList.get(position).getTitulo());
                // categoriaId comes from the tapped bean's getIdLista, while the other forwarded
                // extras are passed through as the activity received them.
                intent.putExtra("categoriaId",evaluacionesBeanArrayList.get(position).getIdLista());
                intent.putExtra("clave",clave);
                intent.putExtra("idLista",idLista);
                intent.putExtra("intento",intento);
                intent.putExtra("usuario",usuario);
                startActivity(intent);
                overridePendingTransition(com.prirofen.ticketsbait.R.anim.left_in,com.prirofen.ticketsbait.R.anim.left_out);
            }
        });
    }

    private void cargaEvaluaciones() {
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carga capacitaciones");
        progressDialog.setTitle("Capacitaciones");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. It stays up until the last task posted to
        // the main thread dismisses it, whether or not any rows were found.
        progressDialog.show();

        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {

                evaluacionCategoriaPOJOArrayList.clear();
                evaluacionesBeanArrayList.clear();

                // The DAO result replaces the field's reference, so the clear above only empties
                // the old list. The cast needs the result to be an ArrayList at runtime; any other
                // List type throws ClassCastException.
                evaluacionCategoriaPOJOArrayList = (ArrayList<EvaluacionCategoriaPOJO>) evaluacionCategoriaDAO.obtieneTodo();

                if(!evaluacionCategoriaPOJOArrayList.isEmpty()){
                    for(int i=0;i<evaluacionCategoriaPOJOArrayList.size();i++){
                        // Each category becomes a bean with its id and name, plus the fixed values
                        // "N", "" and "".
                        evaluacionesBeanArrayList.add(new EvaluacionesBean(evaluacionCategoriaPOJOArrayList.get(i).getIdevalucacion(),evaluacionCategoriaPOJOArrayList.get(i).getNombre(),"N","",""));
                    }

                    // The adapter is created and attached on the main thread.
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The first load creates the adapter around the same bean list. A
                            // later load only notifies it that the contents changed.
                            if(adaptadorEvaluaciones!=null){
                                adaptadorEvaluaciones.notifyDataSetChanged();
                            }else{
                                adaptadorEvaluaciones=new AdaptadorEvaluaciones(ListaEvaluaciones.this,evaluacionesBeanArrayList);
                                lvEva.setAdapter(adaptadorEvaluaciones);
                            }
                        }
                    });
                }

                // Queued after the adapter task on the same main executor, so the list is shown
                // only once the adapter is set, or without one if nothing was loaded.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        lvEva.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();

                    }
                });

            }
        });
        // shutdown does not cancel the queued task; the thread ends after that task completes.
        backgroundExcutor.shutdown();
    }

    /**
     * Every menu item returns true, but only the up button acts: it finishes with the reverse
     * slide.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id=item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                overridePendingTransition(com.prirofen.ticketsbait.R.anim.right_in,com.prirofen.ticketsbait.R.anim.right_out);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the slide-out transition, and the event still goes on to the
        // superclass handler.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(com.prirofen.ticketsbait.R.anim.right_in,com.prirofen.ticketsbait.R.anim.right_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
