/*
 * Lists the active screen buttons stored locally and lets the user open the indicator capture for
 * one of them. onCreate binds the list and the preference files, then llenado reads button rows by
 * id from 0 up to the stored idSugarB value, keeps the active ones and picks each row's status
 * icon from the MyButtons preferences, keyed by button id plus the current point id. Tapping a row
 * writes the chosen list's details into the Info preferences before starting either the
 * single-indicator screen or the indicator list screen. A RESULT_OK return from the
 * single-indicator screen rebuilds the list.
 */
package com.prirofen.ticketsbait;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Adapter.AdapterBotones;
import com.prirofen.ticketsbait.Bean.BotonesBean;
import com.prirofen.ticketsbait.CustomsItems.ListView;
import com.prirofen.ticketsbait.DAO.BotonPantallaDAO;
import com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;

import java.util.ArrayList;
import java.util.List;

public class BotonesListas extends AppCompatActivity implements AdapterView.OnItemClickListener  {
    private static final String INFOPTO="Info";
    private static final String MyBUTTONS="MyButtons";
    private static final String MyUSER="UserData";
    private static final String MySaved="Almacenado";
    private static final String MySETTINGS="MySettings";
    private int cont=0;
    private BotonPantallaDAO botonPantallaDAO=new BotonPantallaDAO();
    private BotonPantallaPOJO botonPantallaPOJO;
    private SharedPreferences datosAlma;
    private  BotonesBean botonBean;
    /**
     * Rows currently shown; onItemClick indexes it by the tapped position, so it must stay in step
     * with the adapter's contents.
     */
    private ArrayList<BotonesBean> arrayList=new ArrayList<>();
    private AdapterBotones adapter;
    private SharedPreferences infoPto;
    /**
     * Editor shared by both branches of onItemClick; each branch applies its writes before
     * starting the next activity.
     */
    private SharedPreferences.Editor editorInfo;
    private ListView listaBtn;
    private SharedPreferences buttons,userData;
    private SharedPreferences.Editor buttonsEdit;
    private Intent intent;
    private  List<ListaIndicadoresPOJO> indicadoresPOJOList;
    private ListaIndicadoresDAO listaIndicadoresDAO=new ListaIndicadoresDAO();

    private SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_botones_listas);
        Toolbar toolbar=findViewById(R.id.toobarbtl);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        listaBtn=findViewById(R.id.listaBotones);
        // Almacenado holds idSugarB, the upper bound of the ids that llenado looks up.
        datosAlma=getSharedPreferences(MySaved, Context.MODE_PRIVATE);
        buttons=getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        infoPto=getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);
        editorInfo=infoPto.edit();
        listaBtn.setOnItemClickListener(this);
        llenado();
    }

    /**
     * Clears arrayList first, so calling it again (as onActivityResult does) rebuilds the rows
     * without duplicating them.
     */
    private void llenado(){
        arrayList.clear();
        Log.d("MensajeBotones","Total "+datosAlma.getInt("idSugarB",0));
        // The bound is inclusive: with idSugarB = 3, ids 0, 1, 2 and 3 are looked up; with no
        // stored value only id 0 is tried.
        for(cont=0;cont<=datosAlma.getInt("idSugarB",0);cont++){
            // A failure for one id, such as a null row or an idbtn that Integer.parseInt rejects,
            // is printed and skipped so the remaining ids still load.
            try {
                botonPantallaPOJO=botonPantallaDAO.findById(cont);
                // Only rows whose activo flag is S, in either case, become list entries.
                if(botonPantallaPOJO.getActivo().equalsIgnoreCase("S")){
                    botonBean=new BotonesBean();
                    botonBean.setIdBoton(Integer.parseInt(botonPantallaPOJO.getIdbtn()));
                    botonBean.setDescripcion(botonPantallaPOJO.getNombre());
                    botonBean.setIdSugar(botonPantallaPOJO.getIdsugar());
                    botonBean.setListas(botonPantallaPOJO.getListas());
                    botonBean.setBanderaBoton(botonPantallaPOJO.getBoton());
                    botonBean.setEstadoBoton(R.drawable.iconvacio);
                    Log.d("MensajeButton",buttons.getString("llenado"+botonPantallaPOJO.getIdbtn(),""));
                     // The key joins llenado, the button id and the current idPto, so one button
                     // keeps a separate state per point; button 7 at point 12 reads llenado712.
                     // completo gives the check icon, incom the incomplete icon, anything else or
                     // a missing key leaves the empty icon.
                     if(buttons.getString("llenado"+botonPantallaPOJO.getIdbtn()+infoPto.getString("idPto",""),"").equals("completo")){
                        botonBean.setEstadoBoton(R.drawable.iconcorrect);
                    }
                    else if(buttons.getString("llenado"+botonPantallaPOJO.getIdbtn()+infoPto.getString("idPto",""),"").equals("incom")){
                        botonBean.setEstadoBoton(R.drawable.icon_pvinc);
                    }
                    else {
                        botonBean.setEstadoBoton(R.drawable.iconvacio);
                    }
                    arrayList.add(botonBean);
                }
            }
            catch (Exception e)
            { e.printStackTrace(); }

        }
        // A new adapter is built on each call over the refreshed rows.
        adapter=new AdapterBotones(this,arrayList);
        listaBtn.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // listas is a comma-separated list of list ids: "5" takes the direct path, "5,8" opens the
        // list screen.
        if(arrayList.get(i).getListas().split(",").length==1){

            // The direct screen opens only when that list id yields exactly one indicator; zero or
            // several indicators make the tap do nothing.
            indicadoresPOJOList=listaIndicadoresDAO.obtieneId(arrayList.get(i).getListas().split(",")[0]);
            if(indicadoresPOJOList.size()==1) {
                intent = new Intent(this, IndicadoresOpcionesDinamico.class);
                // Indicator details travel through the Info preferences rather than as intent
                // extras.
                editorInfo.putString("tipo",indicadoresPOJOList.get(0).getInditipo());
                editorInfo.putString("opciones",indicadoresPOJOList.get(0).getIndiopciones());
                editorInfo.putString("descripcion",indicadoresPOJOList.get(0).getIndidesc());
                editorInfo.putString("idOpciones",indicadoresPOJOList.get(0).getIndiid());
                editorInfo.putString("idLista",String.valueOf(indicadoresPOJOList.get(0).getIdlistaindicadores()));
                editorInfo.putString("ciclo",indicadoresPOJOList.get(0).getIndiciclo());
                editorInfo.putString("obligatorio",indicadoresPOJOList.get(0).getIndiobligarorio());
                editorInfo.putString("idBoton",String.valueOf(arrayList.get(i).getIdBoton()));
                // directo marks that the indicator screen was reached without the intermediate
                // list.
                editorInfo.putBoolean("directo",true);
                editorInfo.apply();
                // Request code 0 is the value onActivityResult checks before rebuilding the rows.
                startActivityForResult(intent,0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
        else {
            // Started without a result, so returning from this path does not rebuild the icons.
            intent = new Intent(this, ListaIndicadores.class);
            editorInfo.putString("listas",arrayList.get(i).getListas());
            editorInfo.putString("idBoton",String.valueOf(arrayList.get(i).getIdBoton()));
            editorInfo.apply();
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A list saved on the indicator screen changes its button's icon.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            llenado();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen with the backward slide.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
