/*
 * Shows the subcategories of the category named in the launching intent's "categoria" extra. A
 * single background thread asks SubCategoriaDAO for them and turns each name into a
 * CapacitacionesBean in the shared list. The main-thread executor then attaches or refreshes the
 * adapter, shows the ListView and dismisses the progress dialog. Tapping a row opens
 * ListaPdfCapacitaciones with the category and that row's title. The toolbar's up button and the
 * back key both finish the activity with a right-slide transition.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.Adapter.AdaptadorCapacitaciones;
import com.prirofen.ticketsbait.Bean.CapacitacionesBean;
import com.prirofen.ticketsbait.DAO.SubCategoriaDAO;
import com.prirofen.ticketsbait.POJO.SubCategoriasPOJO;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaSubCategorias extends AppCompatActivity {
    /**
     * Rows shown by the adapter. The background task fills this list, the adapter reads it on the
     * main thread, and the click listener looks rows up in it by position.
     */
    private ArrayList<CapacitacionesBean> capacitacionesBeanArrayList = new ArrayList<>();
    private AdaptadorCapacitaciones adaptadorCapacitaciones;
    private ListView lvCapa;
    private static final String MyUSER="UserData";
    private SharedPreferences userData;

    private String categoria;

    private SubCategoriaDAO subCategoriaDAO  = new SubCategoriaDAO();
    private ArrayList<SubCategoriasPOJO> subCategoriasPOJOArrayList = new ArrayList<>();

    /**
     * A new executor is created for each load and shut down right after its one task is queued.
     */
    private ScheduledExecutorService backgroundExcutor;
    private Executor mExecutor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.prirofen.ticketsbait.R.layout.activity_lista_sub_categorias);

        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);

        mExecutor = ContextCompat.getMainExecutor(this);

        Toolbar toolbar =findViewById(com.prirofen.ticketsbait.R.id.toolSubCate);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The launching intent must carry extras. A missing "categoria" key gives "", which then
        // becomes both the title and the DAO query value.
        categoria=getIntent().getExtras().getString("categoria","");
        setTitle(categoria);
        toolbar.setTitleTextColor(getResources().getColor(com.prirofen.ticketsbait.R.color.blanco,getTheme()));


        // vista must run first: the posted main-thread tasks use lvCapa, so it has to be assigned
        // before they run.
        vista();
        cargaCapacitaciones();

    }


    private void vista(){
        lvCapa=findViewById(com.prirofen.ticketsbait.R.id.listSubCate);
        lvCapa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(ListaSubCategorias.this, ListaPdfCapacitaciones.class);
                intent.putExtra("categoria",categoria);
                // The adapter is built on capacitacionesBeanArrayList, so the tapped position
                // indexes the same list.
                intent.putExtra("subCategoria",capacitacionesBeanArrayList.get(position).getTitulo());
                startActivity(intent);
                overridePendingTransition(com.prirofen.ticketsbait.R.anim.left_in,com.prirofen.ticketsbait.R.anim.left_out);

            }
        });
    }

    private void cargaCapacitaciones() {
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carga capacitaciones");
        progressDialog.setTitle("Capacitaciones");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. The last task posted to the main thread
        // dismisses it, whether or not any rows were found.
        progressDialog.show();

        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {

                subCategoriasPOJOArrayList.clear();
                capacitacionesBeanArrayList.clear();

                // This replaces the field's reference, so the clear two lines above only empties
                // the previous list. The cast needs the DAO to return an ArrayList at runtime; any
                // other List type throws ClassCastException.
                subCategoriasPOJOArrayList = (ArrayList<SubCategoriasPOJO>) subCategoriaDAO.obtieneSubCategoria(categoria);

                // With no subcategories, no adapter is created, but the list is still made visible
                // and the dialog is still dismissed.
                if(!subCategoriasPOJOArrayList.isEmpty()){

                    for(int i=0;i<subCategoriasPOJOArrayList.size();i++){
                        // Only the name comes from the POJO. The other constructor arguments are
                        // the fixed values "", "", "Z" and "".
                        capacitacionesBeanArrayList.add(new CapacitacionesBean(subCategoriasPOJOArrayList.get(i).getNombre(),"","","Z",""));
                    }


                    // The adapter and ListView are touched on the main thread, through the main
                    // executor.
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On the first load the adapter is null, so it is created around the
                            // same list the loop just filled. Later loads only notify it of the
                            // changed contents.
                            if(adaptadorCapacitaciones!=null){
                                adaptadorCapacitaciones.notifyDataSetChanged();
                            }else{
                                adaptadorCapacitaciones=new AdaptadorCapacitaciones(ListaSubCategorias.this,capacitacionesBeanArrayList);
                                lvCapa.setAdapter(adaptadorCapacitaciones);
                            }
                        }
                    });
                }



                // This task is posted after the adapter task to the same main executor, so it runs
                // after the adapter is in place.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        lvCapa.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();

                    }
                });

            }
        });
        // shutdown lets the task already queued run to completion, and the thread ends once it
        // does.
        backgroundExcutor.shutdown();
    }

    /**
     * Returns true for every menu item, but only the up button has an action: it finishes with the
     * reverse transition.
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
        // The back key finishes with the slide-out transition, and the event is still passed on to
        // the superclass.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(com.prirofen.ticketsbait.R.anim.right_in,com.prirofen.ticketsbait.R.anim.right_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
