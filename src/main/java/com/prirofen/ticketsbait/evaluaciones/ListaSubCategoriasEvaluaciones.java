/*
 * Shows the sub-evaluations of one category, given through intent extras, and starts an evaluation
 * run when a row is tapped. cargaEvaluaciones reads the rows from SubEvaluacionesDAO on a worker
 * thread, then copies them into EvaluacionesBean items for the list adapter on the main thread. A
 * tap checks the row's attempt count, finds the matching indicator, writes its fields into the
 * "Info" preferences and opens IndicadoresOpcionesDinamico for a result. A successful result adds
 * one to the stored attempt count through the DAO and reloads the list.
 */
package com.prirofen.ticketsbait.evaluaciones;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Adapter.AdaptadorEvaluaciones;
import com.prirofen.ticketsbait.Bean.evaluacionesbean.EvaluacionesBean;
import com.prirofen.ticketsbait.DAO.EvaluacionesIndicadoresDAO;
import com.prirofen.ticketsbait.DAO.SubEvaluacionesDAO;
import com.prirofen.ticketsbait.IndicadoresOpcionesDinamico;
import com.prirofen.ticketsbait.POJO.EvaluacionesIndicadoresPOJO;
import com.prirofen.ticketsbait.POJO.SubEvaluacionesPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaSubCategoriasEvaluaciones extends AppCompatActivity {

    /**
     * Filled from the intent extras in onCreate; intento is later overwritten by the tapped row's
     * attempt count and again after a successful result.
     */
    private String categoria,idLista,clave, intento,usuario;
    private int categoriaId;

    /**
     * Names of the two preference files opened in onCreate; "Info" is the one used to hand
     * indicator data to the next screen.
     */
    private static final String INFOPTO ="Info",
            MyUSER = "UserData";

    private ListView lvEva;

    /**
     * The adapter is built over this exact list object, so it is only cleared and refilled, never
     * reassigned, which keeps the adapter's view of it current.
     */
    private ArrayList<EvaluacionesBean> evaluacionesBeanArrayList = new ArrayList<>();

    private AdaptadorEvaluaciones adaptadorEvaluaciones;

    /**
     * Created anew on each cargaEvaluaciones call and shut down right after its single task is
     * queued.
     */
    private ScheduledExecutorService backgroundExcutor;
    /**
     * Main-thread executor, used to touch views and show toasts from the worker task.
     */
    private Executor mExecutor;

    private SharedPreferences userData,infoPto;
    private SharedPreferences.Editor editorInfo;

    private SubEvaluacionesDAO subEvaluacionesDAO = new SubEvaluacionesDAO();
    /**
     * Reassigned from the worker thread in cargaEvaluaciones and from the main thread in
     * onActivityResult.
     */
    private ArrayList<SubEvaluacionesPOJO> subEvaluacionesPOJOArrayList  = new ArrayList<>();

    private EvaluacionesIndicadoresDAO evaluacionesIndicadoresDAO = new EvaluacionesIndicadoresDAO();
    private ArrayList<EvaluacionesIndicadoresPOJO> evaluacionesIndicadoresPOJOArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_sub_categorias_evaluaciones);

        userData = getSharedPreferences(MyUSER,MODE_PRIVATE);
        infoPto = getSharedPreferences(INFOPTO, MODE_PRIVATE);
        editorInfo = infoPto.edit();
        // Every entry in the Info store is removed on creation, so the keys written before
        // launching the indicator screen start from an empty store.
        editorInfo.clear().apply();

        mExecutor = ContextCompat.getMainExecutor(this);

        Toolbar toolbarSubEva = findViewById(R.id.toolSubEva);
        setSupportActionBar(toolbarSubEva);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();

        categoria = extras.getString("categoria","");
        categoriaId = extras.getInt("categoriaId",0);
        idLista = extras.getString("idLista","");
        clave = extras.getString("clave","");
        // Missing keys fall back to these defaults; intento defaults to "0" so later parsing gets
        // a number.
        intento = extras.getString("intento","0");
        usuario = extras.getString("usuario","");

        setTitle(categoria);
        toolbarSubEva.setTitleTextColor(getResources().getColor(R.color.blanco,getTheme()));
        vista();
        cargaEvaluaciones();
    }

    private void vista(){
        lvEva = findViewById(R.id.listSubEva);
        lvEva.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                try{
                    final   EvaluacionesBean evaluacionesBean = evaluacionesBeanArrayList.get(position);
                    intento = evaluacionesBean.getIntentoexam();
                    final String numExam = evaluacionesBean.getNumeval();
                    // Allows at most five attempts: a stored intento of "4" gives 5 < 6 and
                    // proceeds, while "5" gives 6 and shows the limit toast. A non-numeric intento
                    // throws here and is handled by the catch below.
                    if((Integer.parseInt(intento)+1)<6){
                        // This task runs on the main executor, so the indicator query inside it
                        // runs on the main thread.
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                evaluacionesIndicadoresPOJOArrayList.clear();
                                // The DAO result replaces the list; the clear above empties the
                                // previous list object first.
                                evaluacionesIndicadoresPOJOArrayList = (ArrayList<EvaluacionesIndicadoresPOJO>) evaluacionesIndicadoresDAO.obtieneIndicadores(String.valueOf(categoriaId),String.valueOf(evaluacionesBean.getIdLista()));
                                if(!evaluacionesIndicadoresPOJOArrayList.isEmpty()){
                                    for (int i = 0; i <evaluacionesIndicadoresPOJOArrayList.size() ; i++) {
                                        // Only the first indicator whose subcategoria id equals
                                        // the tapped row's id is used; the return after starting
                                        // the activity stops the loop, and if none match nothing
                                        // happens.
                                        if(evaluacionesIndicadoresPOJOArrayList.get(i).getSubcategoriaid()==evaluacionesBean.getIdLista()){
                                            Log.d("MensajeListas","descripciones "+ evaluacionesIndicadoresPOJOArrayList.get(i).getIndidesc());

                                            Intent intent = new Intent(ListaSubCategoriasEvaluaciones.this, IndicadoresOpcionesDinamico.class);

                                            // The next screen receives its data through the Info
                                            // preferences rather than intent extras, so these keys
                                            // must match what it reads.
                                            editorInfo.putString("idPto",clave);
                                            editorInfo.putString("tipo",evaluacionesIndicadoresPOJOArrayList.get(i).getInditipo());
                                            editorInfo.putString("opciones",evaluacionesIndicadoresPOJOArrayList.get(i).getIndiopc());
                                            editorInfo.putString("descripcion",evaluacionesIndicadoresPOJOArrayList.get(i).getIndidesc());
                                            editorInfo.putString("idOpciones",evaluacionesIndicadoresPOJOArrayList.get(i).getIdindica());
                                            editorInfo.putString("idLista", idLista);
                                            editorInfo.putString("ciclo", evaluacionesIndicadoresPOJOArrayList.get(i).getIndiciclo());
                                            editorInfo.putString("obligatorio",evaluacionesIndicadoresPOJOArrayList.get(i).getIndimand());
                                            editorInfo.putString("idBoton","");
                                            editorInfo.putBoolean("directo", false);
                                            editorInfo.putString("titulo", evaluacionesIndicadoresPOJOArrayList.get(i).getTitulo());
                                            // Stores the attempt number about to be made: a row
                                            // with intento "2" stores "3".
                                            editorInfo.putString("intento",String.valueOf(Integer.parseInt(intento)+1));
                                            editorInfo.putString("usuario", usuario);
                                            editorInfo.putBoolean("evaluacion", true);
                                            editorInfo.putString("indiCorrecto", evaluacionesIndicadoresPOJOArrayList.get(i).getIndicorrecto());
                                            editorInfo.putString("numEval",numExam);
                                            editorInfo.apply();

                                            // Request code 0 is the one onActivityResult checks
                                            // before updating the attempt count.
                                            startActivityForResult(intent,0);
                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                            return;

                                        }
                                    }
                                    return;
                                }
                            }
                        });
                    }else{
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ListaSubCategoriasEvaluaciones.this,"Ya se alcanzo el limite de intentos realizados",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ListaSubCategoriasEvaluaciones.this,"Ya no tiene mas intentos disponibles",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    private void cargaEvaluaciones(){
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();

        // Not cancelable, so the user waits until the dismiss posted at the end of the worker
        // task.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carga capacitaciones");
        progressDialog.setTitle("Capacitaciones");
        progressDialog.setCancelable(false);
        progressDialog.show();

        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                subEvaluacionesPOJOArrayList.clear();
                // Runs on the worker thread; the result is read by the main-thread task posted
                // next.
                subEvaluacionesPOJOArrayList = (ArrayList<SubEvaluacionesPOJO>) subEvaluacionesDAO.obtieneSubCategoria(String.valueOf(categoriaId));

                // The list the adapter shows is refilled, and the adapter created and attached,
                // on the main thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        evaluacionesBeanArrayList.clear();
                        // When the DAO returns no rows, the bean list stays cleared and the
                        // adapter is neither created nor notified.
                        if(!subEvaluacionesPOJOArrayList.isEmpty()){
                            for (int i = 0; i <subEvaluacionesPOJOArrayList.size() ; i++) {
                                // The third argument is always "N" for every row built here.
                                evaluacionesBeanArrayList.add(new EvaluacionesBean(subEvaluacionesPOJOArrayList.get(i).getIdsubevaluaciones(),subEvaluacionesPOJOArrayList.get(i).getNombre(),"N",subEvaluacionesPOJOArrayList.get(i).getIntentoexam(),subEvaluacionesPOJOArrayList.get(i).getNumeval()));
                            }
                            // The first load creates and attaches the adapter; later reloads, such
                            // as after a result, only notify it.
                            if(adaptadorEvaluaciones!=null){
                                adaptadorEvaluaciones.notifyDataSetChanged();
                            }else{
                                adaptadorEvaluaciones = new AdaptadorEvaluaciones(ListaSubCategoriasEvaluaciones.this, evaluacionesBeanArrayList);
                                lvEva.setAdapter(adaptadorEvaluaciones);
                            }
                        }
                    }
                });


                // Posted after the fill task on the same main executor, which runs them in order,
                // so the list is filled before it is shown and the dialog closes.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        lvEva.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // shutdown lets the already queued task finish and then ends the thread; it does not
        // cancel the work.
        backgroundExcutor.shutdown();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar up button is handled, and true is returned for every item, so no item
        // falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();  // close this activity and return to the previous activity (if there is any)
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the reverse slide animation and is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==0){
            if(resultCode==RESULT_OK){
                // numEva comes from the result intent of the evaluation screen.
                String numEva = data.getStringExtra("numEva");
                // This lookup runs on the main thread, keyed by category id and evaluation number.
                subEvaluacionesPOJOArrayList = (ArrayList<SubEvaluacionesPOJO>) subEvaluacionesDAO.obtieneEvaluacion(String.valueOf(categoriaId),numEva);
                Log.d("MensajeSub","Evaluacion "+ subEvaluacionesPOJOArrayList.size()+" --- "+categoriaId+" -- "+numEva);
                if(!subEvaluacionesPOJOArrayList.isEmpty()){
                    // Only the first returned row is updated: an attempt count of "2" becomes 3
                    // and is saved through actualizaValor.
                    int intentos = Integer.parseInt(subEvaluacionesPOJOArrayList.get(0).getIntentoexam());
                    intentos+=1;
                    intento= String.valueOf(intentos);
                    subEvaluacionesPOJOArrayList.get(0).setIntentoexam(String.valueOf(intentos));
                    subEvaluacionesDAO.actualizaValor(subEvaluacionesPOJOArrayList.get(0));
                    // Reloading runs the full load again, with a new executor and progress dialog,
                    // so the list shows the new attempt count.
                    cargaEvaluaciones();
                }
            }
        }
    }
}
