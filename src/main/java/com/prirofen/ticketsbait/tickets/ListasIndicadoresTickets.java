/*
 * Lists the indicator checklists for one point, whose data another screen has left in the "Info"
 * preferences, marks each list already saved for that point, and opens the fill-in screen for the
 * chosen list. iniciaPantalla reads the preferences and builds one ListaIndicadoresBean per stored
 * list by joining its indicators' fields with "_". It then hands the rows to iniciarListView,
 * which opens the only row at once when there is just one. Choosing a row writes that list's data
 * back into "Info" and starts IndicadoresDinamicoTickets; a "correcto" result makes llenaLista
 * rebuild the rows and store the point's completion status in the "MyVisit" preferences. A menu
 * item shows a detail dialog with an optional map image that can open a maps app, and the screen
 * closes itself whenever the stored "DIA" differs from today's date.
 */
package com.prirofen.ticketsbait.tickets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.Adapter.AdaptadorDetalle;
import com.prirofen.ticketsbait.Adapter.ListListaIndicadoresAdapter;
import com.prirofen.ticketsbait.Bean.ListaIndicadoresBean;
import com.prirofen.ticketsbait.CustomsItems.ListView;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.POJO.DetallePOJO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.DAO.IndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.ListaIndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.POJO.IndicadoresTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.ListaIndicadoresTicketsPOJO;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the list's click and long-click listener, so the ListView set up in
 * iniciarListView reports straight to onItemClick and onItemLongClick; the View click callback is
 * empty.
 */
public class ListasIndicadoresTickets extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
    /**
     * Adapter over arrayListaIndicadores; iniciarListView creates it, and llenaLista replaces it
     * with a new one after each reload.
     */
    private ListListaIndicadoresAdapter adapter;
    private AdaptadorDetalle adaptadorDetalle;
    //variables para manejar sharedpreferences
    private static final String MySETTINGS = "MySettings";
    /**
     * The "MySettings" preferences, read for "Pantalla", "nuevo" and "DIA".
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private SharedPreferences userData;
    private static final String MyUSER = "UserData";
    private static final String INFOPTO = "Info";
    /**
     * The "Info" preferences carry the current point's data into this screen and the chosen list's
     * data out of it; editorInfo writes to this file.
     */
    private SharedPreferences infoPto;
    //variables para mostrar el detalle del punto
    private RecyclerView recyclerView;
    private DetallePOJO detallePOJO;
    private ImageView cerrarDet;
    private TextView descPto;
    //acceso a la base de datos
    private ListaIndicadoresTicketsDAO listaIndicadoresDAO;
    private ListaIndicadoresBean listaIndicadoresBean;
    /**
     * Snapshot of all stored lists, read once in iniciaPantalla; the rows built there, and those
     * built in llenaLista's filtered branch, come from this snapshot.
     */
    private List<ListaIndicadoresTicketsPOJO> indicadoresalmacenados;
    /**
     * Rows backing the ListView. onItemClick indexes it by the clicked position, so its order must
     * stay the order the adapter shows, and llenaLista clears and refills it in place.
     */
    public ArrayList<ListaIndicadoresBean> arrayListaIndicadores = new ArrayList<ListaIndicadoresBean>();
    private ListView listListaIndicadores;
    private String idPunto, nombreLugar;
    private Toolbar tool;
    /**
     * etiquetas is a comma-separated label list and etiquetasDesc the matching descriptions
     * separated by "~", with "Sin datos" handled as a special value; idBoton picks the saved
     * record looked up when listasMostrar is not empty.
     */
    private String etiquetas, etiquetasDesc, idBoton;
    /**
     * posicionDire is an address and posicionCo a coordinate text; only a posicionCo that splits
     * into exactly two parts on "," is used as latitude and longitude.
     */
    private String posicionDire= "", posicionCo="";
    private DateFormat dateFormat;
    private Date date;
    private SearchView searchView1;

    //imagen del mapa del punto
    private Bitmap resultado = null;
    /**
     * Set when muestraDetalle has built a map URL; the map image is only loaded and shown while it
     * is true.
     */
    private boolean comprobador = false;
    /**
     * Copied from "nuevo" in MySettings; while it is true the detail menu item shows only a toast
     * instead of the dialog.
     */
    private boolean nuevo = false;
    /**
     * tamaño holds the "Pantalla" setting; the value "chico" makes the detail dialog fill its
     * parent and requests the map image at scale 1 instead of 2.
     */
    private String ptn, pass, tamaño = "";
    private String urlmapa;
    private String lat, lon;
    /**
     * Receives the description paired with the last label containing "." in muestraDetalle.
     */
    private String validar = "";
    /**
     * Set in iniciaPantalla from whether a label contains ".LISTAS"; each pass of that loop
     * overwrites it, so it ends holding the result for the last label.
     */
    boolean verificar = false;
    /**
     * posicionCo split on ","; a length of exactly 2 decides that coordinates are used, both for
     * the map URL and for the map tap.
     */
    private String[] etiquetasPosicion;

    //mostramos todas las opciones por lista

    private List<IndicadoresTicketsPOJO> indicadoresTicketsPOJOList;

    /**
     * Returns the indicators of one list by its id; it is queried once per list on every build of
     * the rows.
     */
    private IndicadoresTicketsDAO indicadoresTicketsDAO;

    /**
     * Comma-separated saved list ids from the first ListasPOJO found for this point, kept with
     * their split form below; a list whose id is found there gets the iconcorrect mark.
     */
    private String indicadoresGuardados;
    private String[] indicadoresSeparados;

    /**
     * Fresh read of all lists made by each llenaLista call; only the branch without listasMostrar
     * iterates it.
     */
    private  List<ListaIndicadoresTicketsPOJO> listaAlmacenados;

    /**
     * Used by llenaLista; iniciaPantalla works with its own local ListasDAO instead.
     */
    private  ListasDAO listasDAO;
    /**
     * Comma-separated list ids from "listas" in Info; when not empty only these lists are shown,
     * otherwise every stored list is.
     */
    private  String listasMostrar;
    /**
     * Number of shown lists whose listaman is "s"; llenaLista resets and recounts it, then
     * compares it with the count of saved mandatory lists.
     */
    private  int listasObli = 0;
    /**
     * The "MyVisit" preferences hold the keys "statusPuntos_<point>", "listaManda_<point>_<list>"
     * and the "listasCompletas" id list written by llenaLista.
     */
    private SharedPreferences visitas;
    private static final String VISITAS = "MyVisit";

    /**
     * editorVisit writes to MyVisit and editorInfo to Info; both are created once in
     * iniciaPantalla and reused, with apply() after each group of writes.
     */
    private SharedPreferences.Editor editorVisit, editorInfo;

    /**
     * Detail rows for the dialog built by detalle; it is cleared before each refill so reopening
     * the dialog does not duplicate entries.
     */
    private ArrayList<DetallePOJO> detallePOJOArrayList = new ArrayList<DetallePOJO>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, since the platform rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lista_indicadores);
        // The three DAOs are created before iniciaPantalla because it queries them straight away.
        indicadoresTicketsDAO = new IndicadoresTicketsDAO();
        listasDAO = new ListasDAO();
        listaIndicadoresDAO = new ListaIndicadoresTicketsDAO();
        iniciaPantalla();
    }

    /**
     * Reads the point's state from the preferences, builds every row in arrayListaIndicadores, and
     * only then sets up the list, because iniciarListView may open the single row as soon as it
     * runs.
     */
    public void iniciaPantalla() {

        tool = findViewById(R.id.my_awesome_toolbar2);
        setSupportActionBar(tool);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The top shadow starts hidden because the list starts scrolled to its first row; the
        // scroll listener shows it again.
        findViewById(R.id.shadow).setVisibility(View.GONE);
        sharedPref = getSharedPreferences(MySETTINGS, MODE_PRIVATE);
        userData = getSharedPreferences(MyUSER, MODE_PRIVATE);
        infoPto = getSharedPreferences(INFOPTO, MODE_PRIVATE);

        visitas = getSharedPreferences(VISITAS, MODE_PRIVATE);
        editorVisit = visitas.edit();
        editorInfo = infoPto.edit();

        //obtenemos los datos del shared preference
        ptn = userData.getString("PTN", "");
        // Credentials read from "UserData"; the rest of the setup reads the point's fields from
        // "Info".
        pass = userData.getString("PIN", "");
        nombreLugar = infoPto.getString("tituloPunto", "");
        //declaramos las etiquetas
        idPunto = infoPto.getString("idPto", "");
        posicionDire = infoPto.getString("posicionDire", "");
        posicionCo = infoPto.getString("posicionCo", "");
        etiquetas = infoPto.getString("etiquetas", "");
        etiquetasDesc = infoPto.getString("etiquetasDesc", "");
        tamaño = sharedPref.getString("Pantalla", "");
        // Missing keys fall back to "" or false, so a point without data gives empty labels, no
        // listasMostrar filter and an empty idPunto.
        nuevo = sharedPref.getBoolean("nuevo", false);
        listasMostrar = infoPto.getString("listas", "");
        idBoton = infoPto.getString("idBoton", "");
        Log.d("mensajeListas", "Listas " + listasMostrar);
        
        // The toolbar title shows the point's id, not its name.
        setTitle(idPunto);
        tool.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        
        // Split once here; muestraDetalle and the map tap rely on its length being 2 to treat
        // posicionCo as coordinates.
        etiquetasPosicion = posicionCo.split(",");

        // This single read feeds every branch below; rows are not re-read from the database until
        // llenaLista.
        indicadoresalmacenados = listaIndicadoresDAO.obtieneTodo();
        // This local ListasDAO shadows the field for the rest of the method.
        ListasDAO listasDAO = new ListasDAO();

        // Six builders, reused for each list, collect one list's indicator fields; each is emptied
        // at the start of every list so values never carry over from the previous list.
        StringBuilder opciones = new StringBuilder();
        StringBuilder opcionesDesc = new StringBuilder();
        StringBuilder opcionesTipo = new StringBuilder();
        StringBuilder opcionesCiclo = new StringBuilder();
        StringBuilder opcionesOpciones = new StringBuilder();
        StringBuilder opcionesOblig = new StringBuilder();


        // The cases empty, "Sin datos" and any other etiquetasDesc all build the rows the same
        // way; inside each, a non-empty listasMostrar looks up the saved record per point and
        // button and keeps only the named lists, while an empty one looks it up per point and
        // keeps every list.
        if(!etiquetasDesc.equals("")){
            if(etiquetasDesc.equals("Sin datos")){
                if(!listasMostrar.isEmpty()){
                    // Example: listasMostrar "2,5" keeps lists 2 and 5 only, in the order of
                    // indicadoresalmacenados rather than the order written; an id repeated in
                    // listasMostrar adds the same row once per repeat.
                    String[] indicadoresMostrar = listasMostrar.split(",");
                    // Saved record for this point and button; only the first record's id list is
                    // read.
                    List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(idPunto, idBoton);


                    // Without a saved record indicadoresSeparados is left as it was, and the
                    // marking step below is skipped under the same size check.
                    if(listasPOJOS.size() > 0){
                        indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                        indicadoresSeparados = indicadoresGuardados.split(",");
                    }

                    for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                        // setLength(0) empties the builder and trimToSize gives back the capacity
                        // grown by the previous list.
                        opciones.setLength(0);
                        opciones.trimToSize();

                        opcionesDesc.setLength(0);
                        opcionesDesc.trimToSize();

                        opcionesTipo.setLength(0);
                        opcionesTipo.trimToSize();

                        opcionesCiclo.setLength(0);
                        opcionesCiclo.trimToSize();

                        opcionesOpciones.setLength(0);
                        opcionesOpciones.trimToSize();

                        opcionesOblig.setLength(0);
                        opcionesOblig.trimToSize();

                        listaIndicadoresBean = new ListaIndicadoresBean();
                        // The list id is stored as text but must parse as an int; a non-numeric id
                        // makes parseInt throw and stops the build.
                        listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                        listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                        // Indicators of this list; the check below also keeps only those whose
                        // list id equals this list's, compared ignoring case.
                        indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                        for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                            if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                                // Every field is followed by "_". Example: indicators 7 and 9 with
                                // types "t" and "n" give indiid "7_9_" and inditipo "t_n_", so
                                // position k in every joined string refers to the same indicator;
                                // a list with no indicators gives empty strings.
                                opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                                opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                                opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                                opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                                opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                                opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                            }
                        }

                        listaIndicadoresBean.setIndiid(opciones.toString());
                        listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                        listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                        listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                        listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                        listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                        // listaman is copied as is; llenaLista later reads "s" and "i" from it to
                        // count and record mandatory lists.
                        listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());

                        // Every row starts with the empty icon; only a match with the saved ids
                        // below replaces it.
                        listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                        if(listasPOJOS.size() > 0){

                            // Example: saved ids "3, 5" split into "3" and " 5"; removing spaces
                            // gives "5", so list 5 gets iconcorrect while lists not named keep
                            // iconvacio.
                            for(String indicadorRevisado: indicadoresSeparados){
                                String quitarEspacio = indicadorRevisado.replace(" ", "");

                                if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                    listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                                }
                            }


                        }

                        // Only lists named in listasMostrar are added; the comparison is exact, so
                        // a space in listasMostrar, unlike in the saved ids, prevents a match.
                        for(String indicador: indicadoresMostrar){
                            Log.d("mensajeListas", "cargando lista " + indicador);
                            if(indicador.equals(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()))){
                                arrayListaIndicadores.add(listaIndicadoresBean);
                            }
                        }
                    }

                }else{
                    Log.d("Mensaje", "cargando lista");
                    // Without a button filter the saved record is looked up by point alone.
                    List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdLista(idPunto);


                    if(listasPOJOS.size() > 0){
                        indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                        indicadoresSeparados = indicadoresGuardados.split(",");
                    }

                    for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                        opciones.setLength(0);
                        opciones.trimToSize();

                        opcionesDesc.setLength(0);
                        opcionesDesc.trimToSize();

                        opcionesTipo.setLength(0);
                        opcionesTipo.trimToSize();

                        opcionesCiclo.setLength(0);
                        opcionesCiclo.trimToSize();

                        opcionesOpciones.setLength(0);
                        opcionesOpciones.trimToSize();

                        opcionesOblig.setLength(0);
                        opcionesOblig.trimToSize();

                        listaIndicadoresBean = new ListaIndicadoresBean();
                        listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                        listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                        indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                        for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                            if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                                opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                                opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                                opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                                opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                                opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                                opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                            }
                        }

                        listaIndicadoresBean.setIndiid(opciones.toString());
                        listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                        listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                        listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                        listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                        listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                        listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                        listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                        if(listasPOJOS.size() > 0){
                            for(String indicadorRevisado: indicadoresSeparados){
                                String quitarEspacio = indicadorRevisado.replace(" ", "");
                                if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                    listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                                }
                            }
                        }

                        // Every stored list is shown in this branch, marked or not.
                        arrayListaIndicadores.add(listaIndicadoresBean);


                    }
                }

            }else{
                // Labels are split on "," to look for the ".LISTAS" marker before building the
                // rows.
                String[] etiquetasSeparadas = etiquetas.split(",");

                for(int i = 0; i < etiquetasSeparadas.length; i++){
                    verificar = etiquetasSeparadas[i].contains(".LISTAS");
                }

                // Same per-button lookup, filtering and marking as in the "Sin datos" case.
                if(!listasMostrar.isEmpty()){
                    String[] indicadoresMostrar = listasMostrar.split(",");
                    List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(idPunto, idBoton);


                    if(listasPOJOS.size() > 0){
                        indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                        indicadoresSeparados = indicadoresGuardados.split(",");
                    }

                    for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                        opciones.setLength(0);
                        opciones.trimToSize();

                        opcionesDesc.setLength(0);
                        opcionesDesc.trimToSize();

                        opcionesTipo.setLength(0);
                        opcionesTipo.trimToSize();

                        opcionesCiclo.setLength(0);
                        opcionesCiclo.trimToSize();

                        opcionesOpciones.setLength(0);
                        opcionesOpciones.trimToSize();

                        opcionesOblig.setLength(0);
                        opcionesOblig.trimToSize();

                        listaIndicadoresBean = new ListaIndicadoresBean();
                        listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                        listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                        indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                        for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                            if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                                opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                                opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                                opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                                opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                                opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                                opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                            }
                        }

                        listaIndicadoresBean.setIndiid(opciones.toString());
                        listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                        listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                        listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                        listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                        listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                        listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                        listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                        if(listasPOJOS.size() > 0){

                            for(String indicadorRevisado: indicadoresSeparados){
                                String quitarEspacio = indicadorRevisado.replace(" ", "");

                                if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                    listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                                }
                            }


                        }

                        for(String indicador: indicadoresMostrar){
                            Log.d("mensajeListas", "cargando lista " + indicador);
                            if(indicador.equals(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()))){
                                arrayListaIndicadores.add(listaIndicadoresBean);
                            }
                        }
                    }

                }else{
                    // Same per-point lookup as in the "Sin datos" case, adding every stored list.
                    Log.d("Mensaje", "cargando lista");
                    List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdLista(idPunto);


                    if(listasPOJOS.size() > 0){
                        indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                        indicadoresSeparados = indicadoresGuardados.split(",");
                    }

                    for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                        opciones.setLength(0);
                        opciones.trimToSize();

                        opcionesDesc.setLength(0);
                        opcionesDesc.trimToSize();

                        opcionesTipo.setLength(0);
                        opcionesTipo.trimToSize();

                        opcionesCiclo.setLength(0);
                        opcionesCiclo.trimToSize();

                        opcionesOpciones.setLength(0);
                        opcionesOpciones.trimToSize();

                        opcionesOblig.setLength(0);
                        opcionesOblig.trimToSize();

                        listaIndicadoresBean = new ListaIndicadoresBean();
                        listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                        listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                        indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                        for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                            if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                                opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                                opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                                opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                                opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                                opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                                opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                            }
                        }

                        listaIndicadoresBean.setIndiid(opciones.toString());
                        listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                        listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                        listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                        listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                        listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                        listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                        listaIndicadoresBean.setEstado(R.drawable.iconvacio);


                        if(listasPOJOS.size() > 0){
                            for(String indicadorRevisado: indicadoresSeparados){
                                String quitarEspacio = indicadorRevisado.replace(" ", "");
                                if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                    listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                                }
                            }
                        }

                        arrayListaIndicadores.add(listaIndicadoresBean);
                    }

                }
            }


        }else{

            // An empty etiquetasDesc takes the same two paths, chosen again by whether
            // listasMostrar is empty.
            if(!listasMostrar.isEmpty()){
                String[] indicadoresMostrar = listasMostrar.split(",");
                List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(idPunto, idBoton);


                if(listasPOJOS.size() > 0){
                    indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                    indicadoresSeparados = indicadoresGuardados.split(",");
                }

                for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                    opciones.setLength(0);
                    opciones.trimToSize();

                    opcionesDesc.setLength(0);
                    opcionesDesc.trimToSize();

                    opcionesTipo.setLength(0);
                    opcionesTipo.trimToSize();

                    opcionesCiclo.setLength(0);
                    opcionesCiclo.trimToSize();

                    opcionesOpciones.setLength(0);
                    opcionesOpciones.trimToSize();

                    opcionesOblig.setLength(0);
                    opcionesOblig.trimToSize();

                    listaIndicadoresBean = new ListaIndicadoresBean();
                    listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                    listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                    indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                    for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                        if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                            opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                            opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                            opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                            opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                            opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                            opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                        }
                    }

                    listaIndicadoresBean.setIndiid(opciones.toString());
                    listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                    listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                    listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                    listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                    listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                    listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                    listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                    if(listasPOJOS.size() > 0){

                        for(String indicadorRevisado: indicadoresSeparados){
                            String quitarEspacio = indicadorRevisado.replace(" ", "");

                            if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                            }
                        }


                    }

                    for(String indicador: indicadoresMostrar){
                        Log.d("mensajeListas", "cargando lista " + indicador);
                        if(indicador.equals(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()))){
                            arrayListaIndicadores.add(listaIndicadoresBean);
                        }
                    }
                }

            }else{
                Log.d("Mensaje", "cargando lista");
                // Per-point lookup; all stored lists are added, with the saved ones marked.
                List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdLista(idPunto);


                if(listasPOJOS.size() > 0){
                    indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                    indicadoresSeparados = indicadoresGuardados.split(",");
                }

                for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                    opciones.setLength(0);
                    opciones.trimToSize();

                    opcionesDesc.setLength(0);
                    opcionesDesc.trimToSize();

                    opcionesTipo.setLength(0);
                    opcionesTipo.trimToSize();

                    opcionesCiclo.setLength(0);
                    opcionesCiclo.trimToSize();

                    opcionesOpciones.setLength(0);
                    opcionesOpciones.trimToSize();

                    opcionesOblig.setLength(0);
                    opcionesOblig.trimToSize();

                    listaIndicadoresBean = new ListaIndicadoresBean();
                    listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                    listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                    indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                    for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                        if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                            opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                            opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                            opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                            opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                            opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                            opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                        }
                    }

                    listaIndicadoresBean.setIndiid(opciones.toString());
                    listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                    listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                    listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                    listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                    listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                    listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                    listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                    if(listasPOJOS.size() > 0){
                        for(String indicadorRevisado: indicadoresSeparados){
                            String quitarEspacio = indicadorRevisado.replace(" ", "");
                            if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                                listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                            }
                        }
                    }

                    arrayListaIndicadores.add(listaIndicadoresBean);
                }

            }

        }


        // Runs once all rows are in arrayListaIndicadores, so the adapter and the single-row check
        // see the complete list.
        iniciarListView();

    }

    /**
     * Binds arrayListaIndicadores to the custom ListView and to this activity's click listeners,
     * then opens the list directly when exactly one row exists.
     */
    public  void iniciarListView(){
        listListaIndicadores = findViewById(R.id.listListaIndicadores);
        adapter = new com.prirofen.ticketsbait.Adapter.ListListaIndicadoresAdapter(this, arrayListaIndicadores);
        adapter.notifyDataSetChanged();
        listListaIndicadores.setAdapter(adapter);
        listListaIndicadores.setOnItemClickListener(this);
        listListaIndicadores.setOnItemLongClickListener(this);
        // The custom ListView reports the scroll direction; the listener uses it to show the top
        // shadow only while rows are scrolled away from the top.
        listListaIndicadores.setOnDetectScrollListener(new com.prirofen.ticketsbait.CustomsItems.ListView.OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                // Scrolling up hides the shadow only once the first row is the first visible one,
                // that is, once the list is back at its top.
                if (listListaIndicadores.getFirstVisiblePosition() == 0) {
                    findViewById(R.id.shadow).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDownScrolling() {
                findViewById(R.id.shadow).setVisibility(View.VISIBLE);
            }
        });

        // With a single row there is nothing to choose, so its list is opened at once with the
        // same data a tap would write.
        if(arrayListaIndicadores.size() == 1){

            ListaIndicadoresBean listaIndicadoresBean = arrayListaIndicadores.get(0);

            String opciones = listaIndicadoresBean.getIndiid();
            String opcionesDesc = listaIndicadoresBean.getIndidesc();
            String tipo = listaIndicadoresBean.getInditipo();
            String ciclo = listaIndicadoresBean.getIndiciclo();
            String opcionesIndicadores = listaIndicadoresBean.getIndiopciones();
            String idLista = String.valueOf(listaIndicadoresBean.getIdListaIndicadores()) ;

            Intent intent = new Intent(ListasIndicadoresTickets.this, IndicadoresDinamicoTickets.class);

            Log.d("Mensaje", opcionesIndicadores);
            Log.d("MensajePunto", "Id " + idPunto);
            //declaramos las etiquetas
            editorInfo.putString("idPto", idPunto);
            editorInfo.putString("tipo", tipo);
            editorInfo.putString("opciones", opcionesIndicadores);
            editorInfo.putString("descripcion", opcionesDesc);
            editorInfo.putString("idOpciones", opciones);
            editorInfo.putString("idLista", idLista);
            editorInfo.putString("ciclo", ciclo);
            editorInfo.putString("obligatorio",listaIndicadoresBean.getObligatorio() );
            editorInfo.putString("idBoton", idBoton);
            // "directo" is written as false on both paths that start IndicadoresDinamicoTickets
            // from this screen.
            editorInfo.putBoolean("directo", false);
            editorInfo.putString("titulo", listaIndicadoresBean.getDescripcion());
            // apply() updates the in-memory preferences at once, so readers in this process see
            // the values even before they reach disk.
            editorInfo.apply();

            // Request code 0 is the one onActivityResult checks before reloading or passing a
            // result up.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);

        }
    }

    /**
     * Rebuilds the rows after a list was saved and stores the point's completion status in
     * MyVisit. contador counts saved lists whose listaman is "s" and listasObli counts shown lists
     * whose listaman is "s"; comparing the two picks "completo" or "medio", and when no mandatory
     * saved list was counted the saved and shown totals are compared instead.
     */
    public void llenaLista() {

        // Fresh read used by the branch without listasMostrar; the filtered branch iterates the
        // snapshot from iniciaPantalla.
        listaAlmacenados = listaIndicadoresDAO.obtieneTodo();

        arrayListaIndicadores.clear();
        // No saved ids until the lookup below finds some; the counts start again on every reload.
        indicadoresSeparados = new String[0];

        editor = sharedPref.edit();
        int contador = 0;
        // Both counts start at zero on every reload so the status reflects only the current
        // database contents.
        listasObli = 0;


        Log.d("MensajeLista22", "listas: " + listasMostrar);

        StringBuilder opciones = new StringBuilder();
        StringBuilder opcionesDesc = new StringBuilder();
        StringBuilder opcionesTipo = new StringBuilder();
        StringBuilder opcionesCiclo = new StringBuilder();
        StringBuilder opcionesOpciones = new StringBuilder();
        StringBuilder opcionesOblig = new StringBuilder();



        if(!listasMostrar.isEmpty()){
            String[] indicadoresMostrar = listasMostrar.split(",");
            // Saved record for this point and button; its first entry's id list decides which rows
            // are marked.
            List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(idPunto, idBoton);

            Log.d("MensajeLista2", "listas: " + listasMostrar );


            if(listasPOJOS.size() > 0){
                ListasPOJO listasPOJO = listasPOJOS.get(0);
                indicadoresGuardados = listasPOJO.getIdlistas();
                indicadoresSeparados = indicadoresGuardados.split(",");

                Log.d("MensajeLista2", listasPOJO.getIdlistas() );
            }


            // Iterates indicadoresalmacenados, the list snapshot taken in iniciaPantalla.
            for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : indicadoresalmacenados){

                opciones.setLength(0);
                opciones.trimToSize();

                opcionesDesc.setLength(0);
                opcionesDesc.trimToSize();

                opcionesTipo.setLength(0);
                opcionesTipo.trimToSize();

                opcionesCiclo.setLength(0);
                opcionesCiclo.trimToSize();

                opcionesOpciones.setLength(0);
                opcionesOpciones.trimToSize();

                opcionesOblig.setLength(0);
                opcionesOblig.trimToSize();

                listaIndicadoresBean = new ListaIndicadoresBean();
                listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                    if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                        opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                        opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                        opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                        opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                        opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                        opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                    }
                }

                listaIndicadoresBean.setIndiid(opciones.toString());
                listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                if(listasPOJOS.size() > 0){

                    for(String indicadorRevisado: indicadoresSeparados){
                        String quitarEspacio = indicadorRevisado.replace(" ", "");


                        // A saved list records its mandatory flag in MyVisit. Example: point "P1",
                        // list 4 with listaman "s" writes "listaManda_P1_4" = "s" and adds one to
                        // contador; "i" is stored as "i", and any other value is stored as "n".
                        if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                            Log.d("MensajeMarcado", quitarEspacio);
                            listaIndicadoresBean.setEstado(R.drawable.iconcorrect);

                            if(listaIndicadoresTicketsPOJO.getListaman().equalsIgnoreCase("s")){
                                editorVisit.putString("listaManda_" + idPunto + "_" + listaIndicadoresTicketsPOJO.getIdlista() , "s");
                                editorVisit.apply();
                                // contador grows once for each saved id that matches a mandatory
                                // list.
                                contador++;
                            }else if(listaIndicadoresTicketsPOJO.getListaman().equalsIgnoreCase("i")){
                                editorVisit.putString("listaManda_" + idPunto + "_" + listaIndicadoresTicketsPOJO.getIdlista() , "i");
                                editorVisit.apply();
                            }else{
                                editorVisit.putString("listaManda_" + idPunto + "_" + listaIndicadoresTicketsPOJO.getIdlista() , "n");
                                editorVisit.apply();
                            }
                           
                        }
                    }


                }

                // listasObli counts only lists that are both shown and mandatory, so lists
                // filtered out by listasMostrar never count toward completion.
                for(String indicador: indicadoresMostrar){
                    if(indicador.equals(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()))){

                        if(listaIndicadoresTicketsPOJO.getListaman().equalsIgnoreCase("s")){
                            listasObli = listasObli + 1;
                        }

                        arrayListaIndicadores.add(listaIndicadoresBean);
                    }
                }
            }

        }else{
            // Without a button filter the saved record is looked up by point; this branch writes
            // no listaManda keys and leaves contador at 0, so the status is decided by the totals
            // comparison below.
            List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdLista(idPunto);


            if(listasPOJOS.size() > 0){
                indicadoresGuardados = listasPOJOS.get(0).getIdlistas();
                indicadoresSeparados = indicadoresGuardados.split(",");
            }

            for(ListaIndicadoresTicketsPOJO listaIndicadoresTicketsPOJO : listaAlmacenados){

                opciones.setLength(0);
                opciones.trimToSize();

                opcionesDesc.setLength(0);
                opcionesDesc.trimToSize();

                opcionesTipo.setLength(0);
                opcionesTipo.trimToSize();

                opcionesCiclo.setLength(0);
                opcionesCiclo.trimToSize();

                opcionesOpciones.setLength(0);
                opcionesOpciones.trimToSize();

                opcionesOblig.setLength(0);
                opcionesOblig.trimToSize();

                listaIndicadoresBean = new ListaIndicadoresBean();
                listaIndicadoresBean.setIdListaIndicadores(Integer.parseInt(listaIndicadoresTicketsPOJO.getIdlista()));
                listaIndicadoresBean.setDescripcion(listaIndicadoresTicketsPOJO.getListadesc());

                indicadoresTicketsPOJOList = indicadoresTicketsDAO.obtieneId(listaIndicadoresTicketsPOJO.getIdlista());

                for (IndicadoresTicketsPOJO indicadoresTicketsPOJO : indicadoresTicketsPOJOList) {
                    if(indicadoresTicketsPOJO.getIdlista().equalsIgnoreCase (listaIndicadoresTicketsPOJO.getIdlista())){

                        opciones. append(indicadoresTicketsPOJO.getIdindica()).append("_");
                        opcionesDesc.append(indicadoresTicketsPOJO.getDescindica()).append("_");
                        opcionesTipo.append(indicadoresTicketsPOJO.getTipoindica()).append("_");
                        opcionesCiclo.append(indicadoresTicketsPOJO.getCicloindica()).append("_");
                        opcionesOpciones.append(indicadoresTicketsPOJO.getOpcionesindica()).append("_");
                        opcionesOblig.append(indicadoresTicketsPOJO.getMandaindica()).append("_");
                    }
                }

                listaIndicadoresBean.setIndiid(opciones.toString());
                listaIndicadoresBean.setIndidesc(opcionesDesc.toString());
                listaIndicadoresBean.setInditipo(opcionesTipo.toString());
                listaIndicadoresBean.setIndiciclo(opcionesCiclo.toString());
                listaIndicadoresBean.setIndiopciones(opcionesOpciones.toString());
                listaIndicadoresBean.setObligatorio(opcionesOblig.toString());
                listaIndicadoresBean.setListaMand(listaIndicadoresTicketsPOJO.getListaman());
                listaIndicadoresBean.setEstado(R.drawable.iconvacio);

                // This loop has no size check: indicadoresSeparados was reset to an empty array,
                // so with no saved record nothing is marked.
                for(String indicadorRevisado: indicadoresSeparados){

                    String quitarEspacio = indicadorRevisado.replace(" ", "");

                    if(String.valueOf(listaIndicadoresTicketsPOJO.getIdlista()).equalsIgnoreCase(quitarEspacio)){
                        listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
                       
                    }
                }

                arrayListaIndicadores.add(listaIndicadoresBean);
            }

        }



        // A positive contador means at least one mandatory list was saved. Example: listasObli 3
        // and contador 3 give "completo"; listasObli 3 and contador 2 give "medio".
        if(contador > 0){

            if(contador == listasObli){
                editorVisit.putString("statusPuntos_" + idPunto, "completo");

                // listasCompletas is a comma-terminated id list. Example: "A,B," with idPunto "C"
                // becomes "A,B,C,"; an id already present is not added again, and splitting an
                // empty value yields one empty element that never equals a non-empty id.
                String listaCompletada = visitas.getString("listasCompletas", "");
                String[] listasCompletadas = listaCompletada.split(",");
                boolean complet = false;


                for(String punto : listasCompletadas){
                    if(punto.equals(idPunto)){
                        complet = true;
                        break;
                    }
                }

                if(!complet){
                    listaCompletada = listaCompletada + idPunto + ","; 
                    editorVisit.putString("listasCompletas", listaCompletada);
                }

            }else{
                if(contador > 0){
                    editorVisit.putString("statusPuntos_" + idPunto, "medio");
                }else{
                    editorVisit.putString("statusPuntos_" + idPunto, "vacio");
                }
            }

        }else{
            // This branch is reached when no mandatory list was counted. Here the status compares
            // how many list ids are saved against how many lists are shown. For example, 4 saved of
            // 4 gives "completo", 2 of 4 gives "medio", and none gives "vacio".
            if (indicadoresSeparados.length == arrayListaIndicadores.size()){
                editorVisit.putString("statusPuntos_" + idPunto, "completo");
            }else{
                if(indicadoresSeparados.length > 0){
                    editorVisit.putString("statusPuntos_" + idPunto, "medio");
                }else{
                    editorVisit.putString("statusPuntos_" + idPunto, "vacio");
                }
            }
        }

        // One apply() saves the status and the listasCompletas update together after all puts.
        editorVisit.apply();

        // A new adapter is bound to the refilled rows so the list shows the fresh marks.
        adapter = new ListListaIndicadoresAdapter(ListasIndicadoresTickets.this, arrayListaIndicadores);
        listListaIndicadores.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // With one row, iniciarListView opened it directly, so coming back here after a correct
        // save closes this screen as well, with the backward animation, instead of showing a
        // one-row list.
        if(arrayListaIndicadores.size() == 1){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    /**
     * Builds a dialog with the point's name, its id and one label and description pair per entry,
     * leaving out labels that begin with ".".
     */
    private void detalle() {
        // dialog personalizado
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.detalle_2);
        dialog.setCancelable(true);
        //inicializamos los array de etiquetas y descripcion
        String[] separaEtiquetas = etiquetas.split(",");
        // Descriptions are split on "~", not ",", so they may themselves contain commas. Label i
        // pairs with description i; the limit -1 keeps empty last descriptions.
        String[] descripciones = etiquetasDesc.split("~", -1);
        //inicializamos la lista
        recyclerView = dialog.findViewById(R.id.listaDeta);
        // The close control is the only listener set here; it dismisses the dialog.
        cerrarDet = dialog.findViewById(R.id.cancelDeta);
        // referencia de textview
        descPto = dialog.findViewById(R.id.descripPto);
        descPto.setText(nombreLugar);
        // descPto is reused: after the name view gets nombreLugar, it is pointed at the id view.
        descPto = dialog.findViewById(R.id.idPto);
        descPto.setText(idPunto);
        cerrarDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss dialogo
                dialog.dismiss();
            }
        });

        detallePOJOArrayList.clear();
        // The loop is bounded by the number of descriptions, so label i always pairs with
        // description i.
        for (int i = 0; i < descripciones.length; i++){
            try{
                // creamos objetos y llenamos array
                if (!separaEtiquetas[i].startsWith(".")){

                    // Entry i pairs label i with description i and is added in order, so the list
                    // shows the labels in their stored order.
                    detallePOJO = new DetallePOJO(separaEtiquetas[i], descripciones[i]);
                    detallePOJOArrayList.add(detallePOJO);

                }
            }catch (Exception ex){
                //capturamos el error
                ex.printStackTrace();
                // If building entry i throws, the trace is printed and the label is added with an
                // empty description.
                detallePOJO = new DetallePOJO(separaEtiquetas[i], "");
                detallePOJOArrayList.add(detallePOJO);
            }
        }
        //recargamos la informacion en el array
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter gets the freshly filled list; the RecyclerView uses a vertical
        // LinearLayoutManager.
        adaptadorDetalle = new AdaptadorDetalle(detallePOJOArrayList, getApplicationContext());
        recyclerView.setAdapter(adaptadorDetalle);
        dialog.show();

    }

    /**
     * Shows the point's name, id and label text, plus a map image built from coordinates or
     * address; tapping the image opens a maps app. Descriptions equal to "Sin datos" make it show
     * the raw labels without a map.
     */
    public void muestraDetalle(){
        final Dialog dialogo = new Dialog(this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.setContentView(R.layout.custom_detalle);
        // The dialog is not cancelable, so only the close button at the end dismisses it.
        dialogo.setCancelable(false);

        final ImageView mapa = dialogo.findViewById(R.id.mapa);
        final ProgressBar progreso = dialogo.findViewById(R.id.progreso);

        // Labels are split on "," and descriptions on "~", matching detalle, so label i pairs with
        // description i.
        String[] etiquetasSeparadas = etiquetas.split(",");
        // The limit -1 keeps empty last descriptions, so label i still has description i.
        String[] etiquetasDescSeparadas = etiquetasDesc.split("~", -1);


        // density becomes the map request's scale parameter: 1 for the "chico" setting, 2
        // otherwise.
        int density=1;
        if(tamaño.equalsIgnoreCase("chico")){
            RelativeLayout fondo = dialogo.findViewById(R.id.fondoDialogo);
            fondo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            density=1;
        }else {
            density=2;
        }

        if(!etiquetasDesc.equals("Sin datos")){

            for (int i = 0; i < etiquetasSeparadas.length; i++){
                // Labels containing "." are blanked together with their description, so they
                // appear in the text only as an empty ":" line; the description is kept in validar
                // first.
                if(etiquetasSeparadas[i].contains(".")){
                    validar = etiquetasDescSeparadas[i];
                    etiquetasDescSeparadas[i] = "";
                    etiquetasSeparadas[i] = "";
                }
            }

            String separaEtiquetas = "";
            // Each pair becomes "label:\ndescription\n". Example: labels "Zona,.X,Jefe" with
            // descriptions "Norte~a~Ana" give "Zona:\nNorte\n:\n\nJefe:\nAna\n".
            for (int i = 0; i < etiquetasSeparadas.length ; i++){
                separaEtiquetas = separaEtiquetas + etiquetasSeparadas[i]+":\n" + etiquetasDescSeparadas[i]+"\n";
            }


            // Coordinates take priority over the address. Example: posicionCo "10.5, -20.25"
            // becomes center and marker "10.5,-20.25" at zoom 15 once the replace below removes
            // the space.
            if(etiquetasPosicion.length == 2){
                lat = etiquetasPosicion[0];
                lon = etiquetasPosicion[1];
                urlmapa = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=15&size=150x100" + "&scale=" + density + "&markers=size:small|color:red|" + lat + "," + lon + "&key=YOUR_MAPS_API_KEY";
                urlmapa = urlmapa.replace(" ","");
                comprobador = true;
            }else{
                if(!posicionDire.equals("")){
                    // The address is URL-encoded (UTF-8) where it is placed in the query string, so
                    // a "#" or "&" in it stays part of the address and spaces become "+". The other
                    // spaces in the URL are removed afterwards.
                    String direccion = posicionDire;
                    try{
                        direccion = URLEncoder.encode(posicionDire, "UTF-8");
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                    // The address map uses zoom 12, wider than the zoom 15 used for coordinates,
                    // with the encoded address as both center and marker.
                    urlmapa = "https://maps.googleapis.com/maps/api/staticmap?center=" + direccion + "&zoom=12&size=150x100" + "&scale=" + density + "&markers=size:small|color:red|" + direccion + "&key=YOUR_MAPS_API_KEY";
                    urlmapa = urlmapa.replace(" ","");
                    comprobador = true;
                }else{
                    // No position at all: lat and lon get placeholder text and comprobador false
                    // keeps the map hidden.
                    lat = "Sin posicion";
                    lon = "Sin posicion";
                    comprobador = false;
                }
            }


            TextView lblNombrePunto = dialogo.findViewById(R.id.lblNombrePunto);
            // Name, code and details each scroll inside their own text view when their text is
            // long.
            lblNombrePunto.setMovementMethod(new ScrollingMovementMethod());
            lblNombrePunto.setText(nombreLugar);

            TextView lblCodigoPunto = dialogo.findViewById(R.id.lblCodigoPunto);
            lblCodigoPunto.setMovementMethod(new ScrollingMovementMethod());
            lblCodigoPunto.setText(idPunto);

            TextView txtDetalles = dialogo.findViewById(R.id.txtDetalles);
            txtDetalles.setMovementMethod(new ScrollingMovementMethod());
            txtDetalles.setText(separaEtiquetas);

            ScrollView scroCustom = dialogo.findViewById(R.id.scrollDesc);
            // The description scrollbar stays visible instead of fading out.
            scroCustom.setScrollbarFadingEnabled(false);

            if(comprobador){
                // While the image loads, the progress bar takes the map's place; the map is
                // INVISIBLE rather than GONE, so it keeps its space.
                mapa.setVisibility(View.INVISIBLE);
                progreso.setVisibility(View.VISIBLE);
                // The downloaded image stays in the resultado field, so opening the dialog again
                // in this activity shows it without another download.
                if(resultado == null){
                    final String finalUrlmapa = urlmapa;
                    // The download runs on its own thread because Android does not allow network
                    // access on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Waits 3000 ms before the request is made.
                                Thread.sleep(3000);
                                URL url = new URL(finalUrlmapa);
                                // try-with-resources closes the stream; BitmapFactory.decodeStream
                                // returns null when the bytes are not an image, which takes the
                                // toast path below.
                                try(InputStream entrada = url.openConnection().getInputStream()){
                                    resultado = BitmapFactory.decodeStream(entrada);
                                }
                            }catch (Exception ex){
                                // Any failure, including a malformed URL or a network error,
                                // leaves resultado null so the UI hides the map and shows a toast.
                                resultado = null;
                            }

                            // Views may only be changed on the UI thread, so the result is applied
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(resultado != null){
                                        progreso.setVisibility(View.GONE);
                                        mapa.setImageBitmap(resultado);
                                        mapa.setVisibility(View.VISIBLE);
                                    }else{
                                        Toast.makeText(getApplicationContext(), "No se encontraron las cordenadas", Toast.LENGTH_SHORT).show();
                                        progreso.setVisibility(View.GONE);
                                        mapa.setVisibility(View.GONE);

                                    }
                                }
                            });
                        }
                    }).start();
                }else{
                    // A cached image is shown at once without a new request.
                    progreso.setVisibility(View.GONE);
                    mapa.setImageBitmap(resultado);
                    mapa.setVisibility(View.VISIBLE);
                }

                // A tap on the map hands the point to a maps app, choosing address or coordinates.
                mapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If either the address or the coordinates is missing, or the coordinates
                        // are "x", the one that exists is opened directly: two coordinate parts
                        // mean coordinates, anything else the address; only with both present is
                        // the user asked.
                        if(posicionDire.equalsIgnoreCase("") || posicionCo.equalsIgnoreCase("") || posicionCo.equalsIgnoreCase("x")){

                            if(etiquetasPosicion.length == 2){
                                lat = etiquetasPosicion[0];
                                lon = etiquetasPosicion[1];
                                seleccionCoor();
                            }else{
                                seleccionDire();
                            }

                        }else{
                            mostrarDialogoMapa();
                        }

                    }
                });
            }else{
                // No usable position: both the map and the progress bar are removed from the
                // layout.
                mapa.setVisibility(View.GONE);
                progreso.setVisibility(View.GONE);
            }

        }else {
            // For "Sin datos" the raw comma-separated labels are shown as they are, with no map.
            TextView lblNombrePunto = dialogo.findViewById(R.id.lblNombrePunto);
            lblNombrePunto.setMovementMethod(new ScrollingMovementMethod());
            lblNombrePunto.setText(nombreLugar);

            TextView lblCodigoPunto = dialogo.findViewById(R.id.lblCodigoPunto);
            lblCodigoPunto.setMovementMethod(new ScrollingMovementMethod());
            lblCodigoPunto.setText(idPunto);

            TextView txtDetalles = dialogo.findViewById(R.id.txtDetalles);
            txtDetalles.setMovementMethod(new ScrollingMovementMethod());
            txtDetalles.setText(etiquetas);


            mapa.setVisibility(View.GONE);
            progreso.setVisibility(View.GONE);
        }

        Button btnCerrDeta = dialogo.findViewById(R.id.btnCerrarDetalle);
        btnCerrDeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way to close this dialog, since it is not cancelable.
                dialogo.dismiss();
            }
        });

        dialogo.show();
    }

    /**
     * Lets the user pick between the address and the coordinates before opening a maps app.
     */
    public void mostrarDialogoMapa(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogo_mapa);
        dialog.setTitle("Metodo de busqueda");

        String[] metodo = {"Dirección", "Coordenadas"};

        final ArrayAdapter adapterMapa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, metodo);
        // The ListView here is the custom ListView class imported by this file.
        ListView listMapa = dialog.findViewById(R.id.listaMapa);
        listMapa.setAdapter(adapterMapa);

        listMapa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is made by the item's text, so the labels in metodo and the
                // comparison must stay the same.
                String seleccion = (String) adapterMapa.getItem(position);
                if (seleccion.equalsIgnoreCase("Dirección")) {
                    seleccionDire();
                    dialog.dismiss();

                }else{
                    // Coordinates are taken from posicionCo again here; anything other than
                    // exactly two parts shows a toast instead of opening a map.
                    String[] posicionCoor = posicionCo.split(",");
                    if(posicionCoor.length == 2){
                        lat = posicionCoor[0];
                        lon = posicionCoor[1];
                        seleccionCoor();
                    }else{
                        Toast.makeText(getApplicationContext(),"Coordenas incorrectas", Toast.LENGTH_SHORT).show();
                    }

                    // The dialog closes whether or not a maps app was opened.
                    dialog.dismiss();
                }

            }
        });

        dialog.show();

    }
    //abren la aplicacion de mapas

    public void seleccionDire(){
        // A geo URI with 0,0 and q= searches for the text; the part in parentheses is the label
        // shown for the place. Example: address "Calle 5" and name "Tienda" give "geo:0,0?q=Calle
        // 5(Tienda)".
        String uriDire = "geo:0,0?q=" + posicionDire +"("+ nombreLugar +")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriDire));
        // The intent first targets one specific maps activity; if it is not installed the catch
        // retries with an implicit intent that any map app can handle.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        comprobador = true;
        try{
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try{
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriDire));
                startActivity(unrestrictedIntent);

            }catch (ActivityNotFoundException innerEx){
                // Neither intent found an app, so only a toast is shown.
                Toast.makeText(getApplication(), "Porfavor instala una apicacion de mapas", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void seleccionCoor(){
        // Same as seleccionDire, but the search text is "lat,lon", taken from the fields set by
        // the caller just before.
        String uriCoor = "geo:0,0?q=" + lat +","+ lon +"("+ nombreLugar +")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriCoor));
        // The explicit activity is tried first; ActivityNotFoundException falls back to any app
        // that handles geo URIs.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        comprobador = true;
        try{
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try{
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriCoor));
                startActivity(unrestrictedIntent);

            }catch (ActivityNotFoundException innerEx){
                Toast.makeText(getApplication(), "Porfavor instala una apicacion de mapas", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Empty; taps are handled by the list callbacks and by the listeners set on individual views.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Opens the tapped list: its joined indicator fields go into Info and
     * IndicadoresDinamicoTickets is started with request code 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes arrayListaIndicadores directly, because the adapter is built on
        // that list in the same order.
        ListaIndicadoresBean listaIndicadoresBean = arrayListaIndicadores.get(i);

        String opciones = listaIndicadoresBean.getIndiid();
        String opcionesDesc = listaIndicadoresBean.getIndidesc();
        String tipo = listaIndicadoresBean.getInditipo();
        String ciclo = listaIndicadoresBean.getIndiciclo();
        String opcionesIndicadores = listaIndicadoresBean.getIndiopciones();
        String idLista = String.valueOf(listaIndicadoresBean.getIdListaIndicadores()) ;

        Intent intent = new Intent(ListasIndicadoresTickets.this, IndicadoresDinamicoTickets.class);

        Log.d("MensajeEjemplo", idLista);
        Log.d("MensajePunto", "Id " + idPunto);
        //declaramos las etiquetas
        editorInfo.putString("idPto", idPunto);
        editorInfo.putString("tipo", tipo);
        editorInfo.putString("opciones", opcionesIndicadores);
        editorInfo.putString("descripcion", opcionesDesc);
        editorInfo.putString("idOpciones", opciones);
        editorInfo.putString("idLista", idLista);
        editorInfo.putString("ciclo", ciclo);
        editorInfo.putString("obligatorio",listaIndicadoresBean.getObligatorio() );
        editorInfo.putString("idBoton", idBoton);
        editorInfo.putBoolean("directo", false);
        editorInfo.putString("titulo", listaIndicadoresBean.getDescripcion());
        // apply() makes the values visible in memory before the next activity starts.
        editorInfo.apply();

        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);

    }

    /**
     * Handles the return from IndicadoresDinamicoTickets under request code 0; any other result
     * code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // "tickets" true is passed up: this screen returns RESULT_OK with the same extra
                // and closes, so the screen before it gets the result too.
                boolean tickets = data.getBooleanExtra("tickets", false);

                if(tickets){
                    Intent intent = new Intent();
                    intent.putExtra("tickets", true);
                    setResult(RESULT_OK, intent);
                    finish();

                }else {

                    String resultado = data.getStringExtra("resultado");
                    // Only the first comma-separated part of "resultado" is checked. Example:
                    // "correcto,12" reloads the list; any other first part leaves it as it is.
                    String[] ret = resultado.split(",");

                    if (ret[0].equalsIgnoreCase("correcto")){

                        // A search view, when one is set, has its query cleared before the rows
                        // are rebuilt.
                        if (searchView1 != null) {
                            searchView1.setQuery("", true);
                        }

                        llenaLista();

                    }

                }
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Shows the row's position; returning true consumes the long press, so onItemClick does
        // not also run.
        Toast.makeText(this, "ID:" + i, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen with the backward animation, like the back key.
        if(id == android.R.id.home){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }else if(id == R.id.detalle){

            // A point flagged as new has no data, so the detail dialog is not opened.
            if(nuevo){
                Toast.makeText(getApplicationContext(), "No hay datos del punto", Toast.LENGTH_SHORT).show();
            }else{
                muestraDetalle();
            }

        }else{
            // Menu items other than home and detalle go to the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the backward animation; the event is still passed on to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getFecha(){
        // Today's date as dd/MM/yyyy, two-digit day and month and four-digit year, in the device's
        // default time zone.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return "" + dateFormat.format(date);
    }

    /**
     * Runs each time the activity returns to the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // If "DIA" in MySettings is not today's date in getFecha's format, the screen closes; an
        // empty or missing "DIA" never matches, so it closes then as well.
        if(!sharedPref.getString("DIA", "").equals(getFecha())){
            finish();
        }
    }

}
