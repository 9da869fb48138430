/*
 * Shows the list of active buttons stored in the local database and marks each one with a state
 * icon taken from the "MyButtons" preferences. The list is rebuilt on every resume, and again
 * after a pull-to-refresh sync with the server. Tapping a row opens one of three activities,
 * depending on the row's flag and list string. The first tap on a new calendar day clears all
 * saved button states, records the date and time, and sends a start record; if the server answers
 * "SIN_DATOS", that record is stored locally. arrayList is filled by llenado and read by position
 * in onItemClick, and the cont field is the loop index for both methods.
 */
package com.prirofen.ticketsbait.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirofen.ticketsbait.Adapter.AdapterBotones;
import com.prirofen.ticketsbait.Bean.BotonesBean;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.CustomsItems.ListView;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.BotonPantallaDAO;
import com.prirofen.ticketsbait.DAO.ImagenesDAO;
import com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO;
import com.prirofen.ticketsbait.IndicadoresOpcionesDinamico;
import com.prirofen.ticketsbait.ListaIndicadores;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.ImagenesPOJO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;
import com.prirofen.ticketsbait.Principal;
import com.prirofen.ticketsbait.Puntos;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.menu.ResideMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener of its own list, registered in onViewCreated, so taps arrive in
 * onItemClick with the position inside arrayList.
 */
public class FragmentBotones extends Fragment implements AdapterView.OnItemClickListener {

    private View view;
    /**
     * All three files are opened in onCreateView, so every later callback depends on that method
     * having run first.
     */
    private SharedPreferences datosAlma,settings,userData;
    private Conexion conexion;
    private Intent intent;
    private FloatingActionButton btnNuevo;
    private BotonPantallaDAO botonPantallaDAO = new BotonPantallaDAO();
    private BotonPantallaPOJO botonPantallaPOJO;
    private SharedPreferences buttons;
    private SharedPreferences.Editor buttonsEdit;
    private BotonesBean botonBean;
    private ProgressDialog dialogProgress;
    private SwipeRefreshLayout refresh;
    private com.prirofen.ticketsbait.CustomsItems.ListView listaBotones;
    private ArrayList<BotonesBean> arrayList = new ArrayList<>();
    private AdapterBotones adapter;
    /**
     * visitados counts active buttons whose saved state is complete or incomplete; cont is a
     * field, not a local, and both llenado and the search loop in onItemClick overwrite it.
     */
    private int visitados=0,cont;
    private SharedPreferences.Editor editor;
    private DateFormat dateFormat;
    private Date date;
    private AlmacenadoDAO almacenadoDAO = new AlmacenadoDAO();
    private AlmacenadosPOJO almacenadosPOJO;
    private ImagenesDAO imagenesDAO = new ImagenesDAO();
    private ListaIndicadoresDAO listaIndicadoresDAO = new ListaIndicadoresDAO();
    private List<ListaIndicadoresPOJO> indicadoresPOJOList;

    private Runtime garbage;



    private static final String MySETTINGS = "MySettings";
    private static final String MyUSER = "UserData";
    private static final String MyBUTTONS="MyButtons";
    private static final String MySaved = "Almacenado";

    public FragmentBotones() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The preferences are fetched here because onResume calls llenado, which reads datosAlma
        // and buttons, before the user can interact.
        view = inflater.inflate(R.layout.fragment_botones, container, false);
        userData = getActivity().getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        datosAlma = getActivity().getSharedPreferences(MySaved, Context.MODE_PRIVATE);
        settings = getActivity().getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);

        buttons = getActivity().getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        // One editor is kept for the fragment's lifetime and reused by every pass of llenado.
        buttonsEdit = buttons.edit();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below are never called
        // for this fragment.
        setHasOptionsMenu(true);

        listaBotones = view.findViewById(R.id.listaBotones);
        btnNuevo = view.findViewById(R.id.btFloat);
        refresh = view.findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.tools, R.color.letrasPrincipales, R.color.letrasIds);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the swipe is stopped in Sincronizar.onPostExecute,
                // whether the sync succeeds or fails.
                new Sincronizar().execute();
            }
        });



        listaBotones.setOnItemClickListener(this);


    }

    /**
     * Runtime.gc only suggests a collection; the virtual machine may ignore it.
     */
    public void pasarGarbageCollector() {
        garbage = Runtime.getRuntime();
        garbage.gc();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes state icons saved by the activities opened from this
        // list show up on return.
        llenado();

    }

    /**
     * Queries every id from 0 to idSugarB inclusive; for example, idSugarB = 3 looks up ids 0, 1,
     * 2 and 3. Any exception on one id is logged and that id is skipped. This covers a missing row
     * (null POJO), a null activo and a non-numeric idbtn.
     */
    private void llenado(){
        arrayList.clear();
        visitados=0;
        cont=0;
        while (cont<=datosAlma.getInt("idSugarB",0)){

            try{
                botonPantallaPOJO = botonPantallaDAO.findById(cont);

                String activo = botonPantallaPOJO.getActivo();
                // Only rows whose activo is "S", in either case, become list items.
                if (activo.equalsIgnoreCase("S")){

                    botonBean = new BotonesBean();
                    botonBean.setIdBoton(Integer.parseInt(botonPantallaPOJO.getIdbtn()));
                    botonBean.setDescripcion(botonPantallaPOJO.getNombre());
                    botonBean.setIdSugar(botonPantallaPOJO.getIdsugar());
                    botonBean.setListas(botonPantallaPOJO.getListas());
                    botonBean.setBanderaBoton(botonPantallaPOJO.getBoton());

                    botonBean.setEstadoBoton(R.drawable.iconvacio);
                    Log.d("MensajeButton", buttons.getString("llenado"+botonPantallaPOJO.getIdbtn(),""));
                    // The state key is "llenado" plus idbtn. The value "completo" shows the
                    // correct icon and "incom" the partial icon, and both count as visited; any
                    // other value, or no value, leaves the empty icon.
                    if(buttons.getString("llenado"+botonPantallaPOJO.getIdbtn(),"").equals("completo")){
                        botonBean.setEstadoBoton(R.drawable.iconcorrect);
                        visitados++;
                    }else if(buttons.getString("llenado"+botonPantallaPOJO.getIdbtn(),"").equals("incom")){
                        botonBean.setEstadoBoton(R.drawable.icon_pvinc);
                        visitados++;
                    }else{
                        botonBean.setEstadoBoton(R.drawable.iconvacio);
                    }

                    arrayList.add(botonBean);
                }

                // The count is saved on every iteration, inactive rows included, so the value left
                // after the loop is the total for all active rows.
                buttonsEdit.putInt("visitados",visitados);
                buttonsEdit.apply();

            }catch (Exception e){
                e.printStackTrace();
            }

            cont++;
        }
        // A new adapter is built on each call, so filtro only works once llenado has run at least
        // once.
        adapter = new AdapterBotones(getActivity(), arrayList);
        listaBotones.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pasarGarbageCollector();


    }

    private class Sincronizar extends AsyncTask<String,Integer,String>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            dialogProgress = new ProgressDialog(getActivity());
            dialogProgress.setMessage("Sincronizando");
            dialogProgress.setCancelable(false);
            dialogProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultado;
            conexion = new Conexion(getActivity());
            // The button download through pantallaBoton is attempted only if the first sync call
            // did not return FALLO_CONEXION; a failure at either step produces FALLO_CONEXION.
            resultado = conexion.conectaSincro(userData.getString("PTN",""),userData.getString("NUMCIA",""),userData.getString("CODASIS",""));
            if (!resultado.equals("FALLO_CONEXION")){
                String result = conexion.pantallaBoton(userData.getString("CODASIS",""));
                if (result.equals("FALLO_CONEXION") ){
                    resultado = "FALLO_CONEXION";
                }else{
                    // publishProgress makes onProgressUpdate run llenado on the UI thread, so the
                    // list shows the freshly synced buttons before the toast appears.
                    publishProgress();
                    resultado = "Correcto";
                }
            }else{
                resultado = "FALLO_CONEXION";
            }
            return resultado;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            llenado();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            refresh.setRefreshing(false);
            if (s.equalsIgnoreCase("FALLO_CONEXION")){
                Toast.makeText(getActivity(), "No se pudo conectar al servidor intente de nuevo", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), "Puntos Actualizados", Toast.LENGTH_SHORT).show();
            }
            dialogProgress.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // DIA holds the last tap's date as dd/MM/yyyy. When today differs, every saved button
        // state is cleared and the new date and time are stored. A start payload shaped
        // "PTN,ddMMyyyy,HHmmss" is then sent, with slashes and colons removed. Rows already shown
        // keep their icons until llenado runs again.
        if (!settings.getString("DIA","").equals(getFecha())){
            buttons.edit().clear().apply();

            String hora = getHora();
            editor = settings.edit();
            editor.putString("DIA", getFecha());
            editor.putString("HORA", hora);
            editor.apply();
            new enviaInicio().execute(userData.getString("PTN","")+","+getFecha().replace("/","")+","+hora.replace(":",""));
        }
        try{
            // Deletes every stored image and removes the IMAGENES_POJO entry from SQLite's
            // autoincrement table, so new image ids start again from 1. Failures are only logged,
            // and navigation continues.
            imagenesDAO.borrarTodo();
            ImagenesPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'IMAGENES_POJO'");
        }catch (Exception e){
            e.printStackTrace();
        }
        // A flag other than "N" opens list screens and passes the flag as idPto; "N" opens Puntos
        // with the raw list string.
        if (!arrayList.get(position).getBanderaBoton().equalsIgnoreCase("N")){
            // With no list ids nothing is opened, and the return skips startActivity.
            if (arrayList.get(position).getListas().isEmpty()){
                Toast.makeText(getActivity(), "No hay Listas configuradas", Toast.LENGTH_SHORT).show();
                return;
            }else if (arrayList.get(position).getListas().contains(",")){
                intent = new Intent(getActivity(), ListaIndicadores.class);
                intent.putExtra("idPto",arrayList.get(position).getBanderaBoton());
                intent.putExtra("etiquetas",".LISTAS");
                intent.putExtra("etiquetasDesc",arrayList.get(position).getListas());
                intent.putExtra("descripcion","");
                intent.putExtra("posicionDire","");
                intent.putExtra("posicionCo", "");
                intent.putExtra("idBoton", arrayList.get(position).getIdBoton());
            }else {
                // intent is reset so that the check after the loop can tell whether any indicator
                // matched the single id.
                intent = null;
                indicadoresPOJOList = listaIndicadoresDAO.obtieneId(arrayList.get(position).getListas());
                if (indicadoresPOJOList.size()>0){
                    for (cont=0;cont<indicadoresPOJOList.size();cont++){
                        // Here the list string is expected to be one integer id, which is compared
                        // to each indicator returned for it.
                        if (indicadoresPOJOList.get(cont).getIdlistaindicadores() == Integer.parseInt(arrayList.get(position).getListas())){
                            Log.d("MensajeIndicadores", "Tipo "+indicadoresPOJOList.get(cont).getIndiopciones());
                            intent = new Intent(getActivity(), IndicadoresOpcionesDinamico.class);
                            intent.putExtra("idPto", arrayList.get(position).getBanderaBoton());
                            intent.putExtra("opciones", indicadoresPOJOList.get(cont).getIndiopciones());
                            intent.putExtra("tipo", indicadoresPOJOList.get(cont).getInditipo());
                            intent.putExtra("descripcion",indicadoresPOJOList.get(cont).getIndidesc());
                            intent.putExtra("idOpciones", indicadoresPOJOList.get(cont).getIndiid());
                            intent.putExtra("idLista",String.valueOf(indicadoresPOJOList.get(cont).getIdlistaindicadores()));
                            intent.putExtra("ciclo", indicadoresPOJOList.get(cont).getIndiciclo());
                            intent.putExtra("obligatorio",indicadoresPOJOList.get(cont).getIndiobligarorio());
                            intent.putExtra("idBoton", String.valueOf(arrayList.get(position).getIdBoton()));
                            intent.putExtra("directo", true);
                            // Setting cont to the size ends the loop after the first match, so
                            // only the first matching indicator is opened.
                            cont = indicadoresPOJOList.size();
                        }
                    }
                }
                // No indicator list on the phone matches the single list id.
                if (intent == null){
                    Toast.makeText(getActivity(), "No hay Listas configuradas", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        }else{
            intent = new Intent(getActivity(), Puntos.class);
            intent.putExtra("idListasB",arrayList.get(position).getListas());
            intent.putExtra("idBoton", arrayList.get(position).getIdBoton());
        }

        startActivity(intent);

    }

    /**
     * Sends the start-of-day payload in the background; onPostExecute runs on the UI thread with
     * the server's reply.
     */
    private class enviaInicio extends AsyncTask<String,Void,String>{

        String inicioDia = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            conexion = new Conexion(getActivity());
            inicioDia = strings[0];
            return conexion.enviaDatos(strings[0],"inicio");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // "SIN_DATOS" keeps the payload locally with the tag "inicio". The id returned by the
            // insert is saved under "alma".
            if (s.equals("SIN_DATOS")){
                almacenadosPOJO = new AlmacenadosPOJO(inicioDia,"inicio");
                editor=settings.edit();
                editor.putInt("alma",almacenadoDAO.insertaDato(almacenadosPOJO).intValue());
                editor.apply();
            }
        }
    }



    /**
     * A new formatter is built on each call with the default locale and time zone. The day-level
     * string is what the DIA comparison relies on.
     */
    private String getFecha(){
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return dateFormat.format(date);
    }

    private String getHora(){
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu,menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Opening the side menu casts the host to Principal, so this fragment can only be hosted
        // by that activity.
        if (id == R.id.rightMenu){
            ((Principal)getActivity()).openMenu(ResideMenu.DIRECTION_RIGHT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delegates filtering to the adapter built by the latest llenado call.
     */
    public void filtro(String texto){
        adapter.filter(texto);
    }
}
