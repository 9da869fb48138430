/*
 * Shows a grid of activity buttons for the point stored in the "Info" preferences and sends each
 * tap to the next screen. onCreate loads the point's fields, then llenadoBotones queries the
 * buttons for the point's formato, works out rows and columns, inflates one cell per button and
 * styles it from per-point done flags in the "MyButtons" preferences. A tap looks the button up
 * again, applies the closing lock for SUB users and a pending-data notice, then cargaListas
 * applies the check-in, repeat and meal rules. It passes the selection to the child screen through
 * the "Info" preferences. Screens opened with request code 0 make this activity recreate itself on
 * RESULT_OK, so the grid picks up new flags.
 */
package com.prirofen.ticketsbait;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Bean.BotonesBean;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.DAO.BotonPantallaDAO;
import com.prirofen.ticketsbait.DAO.CandadoCierreDAO;
import com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.CandadoCierrePOJO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * The button grid uses a click listener on each cell. The AdapterView.OnItemClickListener contract
 * is served by onItemClick, which reads its rows from arrayList by position.
 */
public class Botones extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Source of the button list for the grid and of the per-button records that are looked up
     * again on each tap.
     */
    private BotonPantallaDAO botonPantallaDAO = new BotonPantallaDAO();
    private BotonPantallaPOJO botonPojo;
    private TableLayout tableLayout;
    /**
     * Holds the Runtime used by pasarGarbageCollector.
     */
    private Runtime garbage;
    /**
     * cont, columna, registroBoton and cont4 are loop counters kept as fields; cont is also reused
     * by onItemClick, so nothing may rely on its value between methods.
     */
    private int cont;
    private int columna;
    private int registroBoton;
    private int cont4;
    private int idSugar;
    /**
     * Rows that onItemClick reads by adapter position.
     */
    private ArrayList<BotonesBean> arrayList = new ArrayList<>();

    private int visitados = 0;

    /**
     * Point data copied from the "Info" preferences in onCreate, each defaulting to an empty
     * string; idPunto suffixes every done-flag key.
     */
    private String nombreLugar, idPunto, posicionDire, posicionCo, etiquetas, etiquetasDesc, formato;

    /**
     * Shared by cargaListas and onItemClick; each call assigns it before starting a screen.
     */
    private Intent intent;

    private ListaIndicadoresDAO listaIndicadoresDAO=new ListaIndicadoresDAO();
    /**
     * Result of the latest indicator lookup; cargaListas and onItemClick both overwrite it.
     */
    private List<ListaIndicadoresPOJO> indicadoresPOJOList;

    private AlmacenadoFotoDAO almacenadoFotoDAO=new AlmacenadoFotoDAO();
    private AlmacenadoDAO almacenadoDAO=new AlmacenadoDAO();

    /**
     * Read for the "CODASIS" code that decides whether the closing lock applies.
     */
    private SharedPreferences userData;
    private CandadoCierreDAO candadoCierreDAO=new CandadoCierreDAO();

    private SharedPreferences datosAlma;
    /**
     * Writes to the "Info" preferences; child screens read the selected button and list details
     * from there rather than from intent extras.
     */
    private SharedPreferences.Editor editorInfo;
    private SharedPreferences infoPto;

    private static final String INFOPTO = "Info";
    private static final String MyBUTTONS = "MyButtons";
    /**
     * Holds per-point flags such as "apertDone"+idPunto, "closeDone"+idPunto,
     * "capturaDone"+idPunto and "salidaComer"+idPunto, all read with false as default.
     */
    private SharedPreferences buttons;
    private SharedPreferences.Editor buttonsEdit;

    private static final String MySaved = "Almacenado";
    private static final String MyUSER = "UserData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_botones);

        // All preference handles are opened before llenadoBotones runs, because building the grid
        // reads them.
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        datosAlma = getSharedPreferences(MySaved, Context.MODE_PRIVATE);
        buttons = getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        buttonsEdit = buttons.edit();
        infoPto = getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);
        editorInfo = infoPto.edit();



        tableLayout = findViewById(R.id.tabla);

        Toolbar toolbar = findViewById(R.id.tool_botones);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco));
        // setSupportActionBar may leave no action bar, so the up arrow is only set when one
        // exists.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        nombreLugar = infoPto.getString("tituloPunto", "");
        idPunto = infoPto.getString("idPto", "");
        posicionDire = infoPto.getString("posicionDire", "");
        posicionCo = infoPto.getString("posicionCo", "");
        etiquetas = infoPto.getString("etiquetas" , "");
        etiquetasDesc = infoPto.getString("etiquetasDesc", "");
        // A missing idSugar reads as 0.
        idSugar = infoPto.getInt("idSugar", 0);
        formato = infoPto.getString("formato", "");

        // The toolbar title becomes the point name; an empty string leaves it blank.
        this.setTitle(nombreLugar);

        // Runs after the fields above are loaded, since the query needs formato and the icons need
        // idPunto.
        llenadoBotones();


    }

    /**
     * Builds the grid. It chooses a column count from the list size, adds filas rows of columnas
     * cells, then adds one extra row when sobrante is set. Cell k shows list item k in reading
     * order. For 7 buttons it picks 2 columns with sobrante 1, so filas is 7/2 = 3. That gives
     * three rows of two (buttons 0 to 5), and button 6 goes in its own row.
     */
    private void llenadoBotones(){
        tableLayout.setStretchAllColumns(true);
        int columnas = 0;
        int filas;
        int resultado;

        int id = 500;
        int img_id = 1000;
        int idBtn = 0;
        int sobrante = 0;

        List<BotonPantallaPOJO> listBotonPantalla;
        // The "vitrinas" flag defaults to "N", which selects the query without vitrinas; both
        // queries get "S" as their second argument.
        if(infoPto.getString("vitrinas", "N").equalsIgnoreCase("N")){
            listBotonPantalla = botonPantallaDAO.obtieneFormatoSinVitrinas(formato, "S");
        }
        else{
            listBotonPantalla = botonPantallaDAO.obtieneFormato(formato, "S");
        }

        // An empty list adds no rows at all.
        if (listBotonPantalla.size() > 0) {
            // The first of 2, 3 and 4 that divides the count wins, and 2 is tested first: 6
            // buttons gives 2 columns and 9 gives 3.
            if(listBotonPantalla.size() % 2 ==0){
                Log.d("MensajeDivision", "Esta en cero" );
                columnas = 2;
            }
            else if(listBotonPantalla.size() % 3 ==0){
                Log.d("MensajeDivision", "Esta en cero 3" );
                columnas = 3;
            }
            else if(listBotonPantalla.size() % 4 ==0){
                Log.d("MensajeDivision", "Esta en cero 4" );
                columnas = 4;
            }
            // If the total doesn't divide evenly, lay out all but one button and add the last one in its own row
            if(listBotonPantalla.size() != 1){
                // Only reached when no divisor matched, as with 5 or 7. The count is then reduced
                // by one before testing, so 7 becomes 6, 6 % 2 == 0 gives 2 columns, and sobrante
                // marks the button left over.
                if(columnas ==0){
                    if ((listBotonPantalla.size()-1) % 2 ==0){
                        Log.d("MensajeDivision2", "Esta en cero" );
                        columnas = 2;
                        sobrante = 1;
                    }
                    else if((listBotonPantalla.size()-1) % 3 ==0){
                        Log.d("MensajeDivision2", "Esta en cero 3" );
                        columnas = 3;
                        sobrante = 1;
                    }
                    else if((listBotonPantalla.size()-1) % 4 ==0){
                        Log.d("MensajeDivision2", "Esta en cero 4" );
                        columnas = 4;
                        sobrante = 1;
                    }
                    else{
                        sobrante = 1;
                    }
                }

            }
            else{
                // A single button gives one row of one cell.
                columnas = 1;
            }


            // Integer division, so any leftover is dropped here and handled by the sobrante row:
            // 7/2 = 3.
            resultado = listBotonPantalla.size()/columnas;
            Log.d("MensajeDivision", "Resultado division " + resultado );
            // Under four buttons the cells are stacked in one column: 2 buttons give 2 rows of 1
            // and 3 give 3 rows of 1. One button takes the else branch with filas = 1/1 = 1.
            if(listBotonPantalla.size() < 4){
                if(columnas == 2){
                    filas = 2;
                    columnas = 1;
                }
                else if(columnas == 3){
                    filas = 3;
                    columnas = 1;
                }
                else{
                    filas = resultado;
                }

            }
            else{
                filas = resultado;
            }




            // cont is the row number and also the index passed to addView, so rows are inserted in
            // order.
            for(cont = 0; cont < filas; cont++){
                TableRow[] trs = new TableRow[columnas];
                for(cont4 = 0; cont4 < columnas; cont4 ++){

                    // trs is set to null once the first row has been added, so this test skips
                    // every later cont4 pass and trs[0] is the only row built.
                    if(trs != null){

                        trs[cont4] = new TableRow(getApplicationContext());
                        trs[cont4].setGravity(Gravity.CENTER);
                        // trs.length equals columnas, so this adds columnas cells to the current
                        // row.
                        for(columna = 0; columna<trs.length; columna++){

                            final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
                            // Equal weight lets the rows share the table's height evenly.
                            params.weight = 1f;
                            trs[cont4].setLayoutParams(params);
                            trs[cont4].addView(View.inflate(getApplicationContext(), R.layout.item_botones, null));


                            // Each inflated cell arrives with the same ids. Renaming them to
                            // counters (idBtn from 0, id from 500, img_id from 1000) makes the
                            // next findViewById on this row find the newly inflated cell rather
                            // than an earlier one. The three ranges stay apart while there are
                            // fewer than 500 buttons.
                            trs[cont4].findViewById(R.id.row).setId(idBtn);
                            final TableRow tr = trs[cont4].findViewById(idBtn);

                            trs[cont4].findViewById(R.id.tituloBoton).setId(id);
                            final TextView tituloBoton = trs[cont4].findViewById(id);

                            trs[cont4].findViewById(R.id.imageBoton).setId(img_id);
                            final ImageView imagenBoton = trs[cont4].findViewById(img_id);



                            // idBtn doubles as the index into listBotonPantalla, so the cell and
                            // the button it shows move in step.
                            List<BotonPantallaPOJO> btnPantalla = botonPantallaDAO.obtieneIdBoton(String.valueOf(listBotonPantalla.get(idBtn).getIdbtn()));
                            if(!btnPantalla.isEmpty()){

                                // Every matching record overwrites the title and icon, so with
                                // several matches the last one is shown.
                                for(registroBoton = 0; registroBoton<btnPantalla.size(); registroBoton++){
                                    botonPojo = btnPantalla.get(registroBoton);
                                    tituloBoton.setText(botonPojo.getNombre());

                                    // Flags are per point. For idPunto "15" the key is
                                    // "apertDone15", so opening at one point does not mark
                                    // another.
                                    if(botonPojo.getNombre().equalsIgnoreCase("Apertura")){
                                        if(buttons.getBoolean("apertDone"+idPunto, false)){
                                            imagenBoton.setImageResource(R.drawable.checkin);
                                        }
                                        else{
                                            // Icons are files in the app's files directory named
                                            // by getIcono; decodeFile returns null for a missing
                                            // or unreadable file, which leaves the image empty.
                                            Bitmap map = BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono());
                                            imagenBoton.setImageBitmap(map);
                                        }
                                    }
                                    else if(botonPojo.getNombre().equalsIgnoreCase("cierre")){
                                        // A finished closing shows the checkin drawable instead of
                                        // its icon.
                                        if(buttons.getBoolean("closeDone"+idPunto, false)){
                                            imagenBoton.setImageResource(R.drawable.checkin);
                                        }
                                        else{
                                            Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                            imagenBoton.setImageBitmap(map);
                                        }
                                    }
                                    else if(botonPojo.getNombre().equalsIgnoreCase("captura")){
                                        // Capture keeps its own icon and is tinted when done,
                                        // rather than being swapped for the checkin image.
                                        Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                        imagenBoton.setImageBitmap(map);
                                        if(buttons.getBoolean("capturaDone"+idPunto, false)){
                                            Drawable bgDrawable = imagenBoton.getBackground();
                                            Drawable srcDrawable = imagenBoton.getDrawable();

                                            // SRC_IN keeps only the opaque pixels and paints them
                                            // orange, so the icon becomes a solid orange shape;
                                            // either drawable may be absent, hence the null
                                            // checks.
                                            if(bgDrawable != null)
                                                bgDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                            if(srcDrawable != null)
                                                srcDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                        }
                                    }
                                    else{
                                        // Buttons other than these three have no done state and
                                        // always show their icon.
                                        Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                        imagenBoton.setImageBitmap(map);
                                    }



                                }
                            }

                            // idBtn keeps changing as the loops run, so the listener captures a
                            // fixed copy to know which list item it belongs to.
                            final int finalIdBtn = idBtn;
                            tr.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    // The button is looked up again at tap time, so the decision
                                    // uses the current record rather than the one used to draw the
                                    // cell.
                                    List<BotonPantallaPOJO> selButton = botonPantallaDAO.obtieneIdBoton(String.valueOf(listBotonPantalla.get(finalIdBtn).getIdbtn()));
                                    if(!selButton.isEmpty()){
                                        for(BotonPantallaPOJO btnPantSel : selButton){
                                            // Only the record whose id matches the tapped item is
                                            // used, and the break stops after the first one.
                                            if(btnPantSel.getIdbtn().equalsIgnoreCase(listBotonPantalla.get(finalIdBtn).getIdbtn())){


                                                // Closing is the only button with extra gates: the
                                                // SUB lock, then the pending-data notice.
                                                if(btnPantSel.getNombre().equalsIgnoreCase("cierre")){

                                                    String message = "";

                                                    // The lock applies only when the stored CODASIS is
                                                    // "SUB"; other users skip straight to the
                                                    // pending-data check.
                                                    if(userData.getString("CODASIS", "").equalsIgnoreCase("SUB")){
                                                        List<CandadoCierrePOJO> candadoCierrePOJOList=candadoCierreDAO.obtieneInfoPto(idPunto);
                                                        if(!candadoCierrePOJOList.isEmpty()){
                                                            for(CandadoCierrePOJO c: candadoCierrePOJOList){
                                                                // The first lock record for this point decides. A
                                                                // missing checklist is reported before missing
                                                                // sales, so with both at "N" the user sees the
                                                                // checklist message.
                                                                if(c.getIdpunto().equalsIgnoreCase(idPunto)){
                                                                    if(c.getChecklist().equalsIgnoreCase("N")){
                                                                        message = "checklist";
                                                                    }
                                                                    else if(c.getVentas().equalsIgnoreCase("N")){
                                                                        message = "ventas";
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if(message.isEmpty()){
                                                        // If any data or photos are still stored locally, a
                                                        // notice is shown first; accepting it still goes on
                                                        // to cargaListas.
                                                        if (almacenadoDAO.count() > 0 || almacenadoFotoDAO.count() > 0) {
                                                            mostrarDialogoAlma(btnPantSel);
                                                        }
                                                        else{
                                                            cargaListas(btnPantSel);
                                                        }
                                                    }
                                                    else{
                                                        switch(message){
                                                            case "checklist":
                                                                Toast.makeText(Botones.this, "Para acceder a esta actividad debes realizar el 'CheckList'", Toast.LENGTH_SHORT).show();
                                                                break;
                                                            case "ventas":
                                                                Toast.makeText(Botones.this, "Para acceder a esta actividad debes realizar minimo una 'venta'", Toast.LENGTH_SHORT).show();
                                                                break;
                                                        }
                                                    }
                                                }
                                                else{
                                                    // Every button other than closing goes straight to
                                                    // cargaListas.
                                                    cargaListas(btnPantSel);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                            });

                            // The three id counters move together, once per cell.
                            idBtn++;
                            id++;
                            img_id++;
                        }

                        tableLayout.addView(trs[cont4], cont);
                        // Only one row is built per pass; it already holds all the columns
                        trs = null;
                    }
                }
            }
            // Adds the leftover button in its own row. By now idBtn equals filas*columnas, which
            // is the last list index: 6 for 7 buttons.
            if(sobrante != 0){
                final TableRow[] trs = new TableRow[1];

                trs[0] = new TableRow(getApplicationContext());
                trs[0].setGravity(Gravity.CENTER);
                for(columna = 0; columna<trs.length; columna++){

                    final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1f;
                    trs[0].setLayoutParams(params);
                    trs[0].addView(View.inflate(getApplicationContext(), R.layout.item_botones, null));


                    trs[0].findViewById(R.id.row).setId(idBtn);
                    final TableRow tr = trs[0].findViewById(idBtn);

                    trs[0].findViewById(R.id.tituloBoton).setId(id);
                    final TextView tituloBoton = trs[0].findViewById(id);

                    trs[0].findViewById(R.id.imageBoton).setId(img_id);
                    final ImageView imagenBoton = trs[0].findViewById(img_id);




                    // Applies the same title, icon and tap rules as the grid cells above, to the
                    // leftover button.
                    List<BotonPantallaPOJO> btnPantalla = botonPantallaDAO.obtieneIdBoton(String.valueOf(listBotonPantalla.get(idBtn).getIdbtn()));
                    if(btnPantalla.size()>0){

                        for(registroBoton = 0; registroBoton<btnPantalla.size(); registroBoton++){
                            botonPojo = btnPantalla.get(registroBoton);
                            tituloBoton.setText(botonPojo.getNombre());

                            if(botonPojo.getNombre().equalsIgnoreCase("Apertura")){
                                if(buttons.getBoolean("apertDone"+idPunto, false)){
                                    imagenBoton.setImageResource(R.drawable.checkin);
                                }
                                else{
                                    Bitmap map = BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono());
                                    imagenBoton.setImageBitmap(map);
                                }
                            }
                            else if(botonPojo.getNombre().equalsIgnoreCase("cierre")){
                                if(buttons.getBoolean("closeDone"+idPunto, false)){
                                    imagenBoton.setImageResource(R.drawable.checkin);
                                }
                                else{
                                    Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                    imagenBoton.setImageBitmap(map);
                                }
                            }
                            else if(botonPojo.getNombre().equalsIgnoreCase("captura")){
                                Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                imagenBoton.setImageBitmap(map);
                                if(buttons.getBoolean("capturaDone"+idPunto, false)){
                                    Drawable bgDrawable = imagenBoton.getBackground();
                                    Drawable srcDrawable = imagenBoton.getDrawable();

                                    if(bgDrawable != null)
                                        bgDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                    if(srcDrawable != null)
                                        srcDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                }
                            }
                            else{
                                Bitmap map=BitmapFactory.decodeFile(getFilesDir()+"/"+botonPojo.getIcono());
                                imagenBoton.setImageBitmap(map);
                            }



                        }
                    }

                    // Fixed copy of the index for the listener, as in the grid cells.
                    final int finalIdBtn = idBtn;
                    tr.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The tap path matches the grid cells: look the button up again, apply
                            // the closing lock and pending-data notice, then call cargaListas.
                            List<BotonPantallaPOJO> selButton = botonPantallaDAO.obtieneIdBoton(String.valueOf(listBotonPantalla.get(finalIdBtn).getIdbtn()));
                            if(!selButton.isEmpty()){
                                for(BotonPantallaPOJO btnPantSel : selButton){
                                    if(btnPantSel.getIdbtn().equalsIgnoreCase(listBotonPantalla.get(finalIdBtn).getIdbtn())){


                                        if(btnPantSel.getNombre().equalsIgnoreCase("cierre")){

                                            String message = "";

                                            if(userData.getString("CODASIS", "").equalsIgnoreCase("SUB")){
                                                List<CandadoCierrePOJO> candadoCierrePOJOList=candadoCierreDAO.obtieneInfoPto(idPunto);
                                                if(!candadoCierrePOJOList.isEmpty()){
                                                    for(CandadoCierrePOJO c: candadoCierrePOJOList){
                                                        if(c.getIdpunto().equalsIgnoreCase(idPunto)){
                                                            if(c.getChecklist().equalsIgnoreCase("N")){
                                                                message = "checklist";
                                                            }
                                                            else if(c.getVentas().equalsIgnoreCase("N")){
                                                                message = "ventas";
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if(message.isEmpty()){
                                                if (almacenadoDAO.count() > 0 || almacenadoFotoDAO.count() > 0) {
                                                    mostrarDialogoAlma(btnPantSel);
                                                }
                                                else{
                                                    cargaListas(btnPantSel);
                                                }
                                            }
                                            else{
                                                switch(message){
                                                    case "checklist":
                                                        Toast.makeText(Botones.this, "Para acceder a esta actividad debes realizar el 'CheckList'", Toast.LENGTH_SHORT).show();
                                                        break;
                                                    case "ventas":
                                                        Toast.makeText(Botones.this, "Para acceder a esta actividad debes realizar minimo una 'venta'", Toast.LENGTH_SHORT).show();
                                                        break;
                                                }
                                            }
                                        }
                                        else{
                                            cargaListas(btnPantSel);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    });

                    idBtn++;
                    id++;
                    img_id++;
                }

                // Index filas places this row right after the grid rows.
                tableLayout.addView(trs[0], filas);
            }
        }


    }

    /**
     * Routes a chosen button. "SN" opens the second-level button screen. A name containing "CONTEO
     * TRANSACCIONES" opens BotonesFijos. Anything else is checked against repeat, check-in and
     * meal rules and then opens either the single indicator directly or the list screen. The
     * selection is passed to the next screen through the "Info" preferences.
     */
    private void cargaListas(BotonPantallaPOJO btnPantSel){
        if(btnPantSel.getListas().equalsIgnoreCase("SN")){
            Intent intent = new Intent(Botones.this, BotonesSegundoNivel.class);
            // The child screen reads the parent button id from the preferences, so this is saved
            // before it starts.
            editorInfo.putString("idbtnPadre", btnPantSel.getIdbtn());
            editorInfo.apply();
            intent.putExtra("tituloSel", btnPantSel.getNombre());
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        else if(btnPantSel.getNombre().contains("CONTEO TRANSACCIONES")){
            Intent intent = new Intent(Botones.this, BotonesFijos.class);
            intent.putExtra("tituloSel", btnPantSel.getNombre());
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        else{
            // permission controls only repeats: whether this button may run again at this point.
            boolean permission=false;

            if(btnPantSel.getNombre().equalsIgnoreCase("Apertura")){
                // Opening may be repeated whenever "uniformes" is anything other than "N";
                // otherwise it runs once per point until apertDone is set.
                if(!infoPto.getString("uniformes", "N").equalsIgnoreCase("N")){
                    permission=true;
                }
                else if(!buttons.getBoolean("apertDone"+idPunto, false)){
                    permission=true;
                }
                else{
                    permission=false;
                }
            }
            else if(btnPantSel.getNombre().equalsIgnoreCase("cierre")){
                // Closing and capture each run once per point; their done flags block a second
                // run.
                if(!buttons.getBoolean("closeDone"+idPunto, false)){
                    permission=true;
                }
                else{
                    permission=false;
                }
            }
            else if(btnPantSel.getNombre().equalsIgnoreCase("captura")){
                if(!buttons.getBoolean("capturaDone"+idPunto, false)){
                    permission=true;
                }
                else{
                    permission=false;
                }
            }
            else{
                // Buttons without a done flag may always be repeated.
                permission=true;
            }
            String message="";
            // Every button except opening needs the point checked in first. Once checked in, a
            // recorded "salidaComer" blocks access until the return from the meal is captured.
            if(!btnPantSel.getNombre().equalsIgnoreCase("Apertura")){
                if(buttons.getBoolean("apertDone"+idPunto, false)){
                    if(buttons.getBoolean("salidaComer"+idPunto, false)){
                        message="Para acceder a este módulo, primero debes capturar tu 'Entrada de comer'";
                    }
                }
                else{
                    message="Para acceder a esta lista, primero debes realizar el 'Check In'";
                }
            }

            if(message.isEmpty()){
                // getListas is a comma-separated list of ids: "12" gives one entry and "12,15"
                // gives two.
                if(btnPantSel.getListas().split(",").length==1){

                    if(permission){
                        // Looks up the indicators of the single list id.
                        indicadoresPOJOList=listaIndicadoresDAO.obtieneId(btnPantSel.getListas().split(",")[0]);
                        // With exactly one indicator the options screen opens directly, with that
                        // indicator's fields stored under fixed keys; "directo" tells the child it
                        // was opened this way.
                        if(indicadoresPOJOList.size()==1){
                            intent=new Intent(this,IndicadoresOpcionesDinamico.class);
                            editorInfo.putString("tipo",indicadoresPOJOList.get(0).getInditipo());
                            editorInfo.putString("opciones",indicadoresPOJOList.get(0).getIndiopciones());
                            editorInfo.putString("descripcion",indicadoresPOJOList.get(0).getIndidesc());
                            editorInfo.putString("idOpciones",indicadoresPOJOList.get(0).getIndiid());
                            editorInfo.putString("idLista",String.valueOf(indicadoresPOJOList.get(0).getIdlistaindicadores()));
                            editorInfo.putString("ciclo",indicadoresPOJOList.get(0).getIndiciclo());
                            editorInfo.putString("obligatorio",indicadoresPOJOList.get(0).getIndiobligarorio());
                            editorInfo.putString("titulo",indicadoresPOJOList.get(0).getDescripcion());
                            editorInfo.putString("idBoton",btnPantSel.getIdbtn());
                            editorInfo.putString("nomBoton",btnPantSel.getNombre());
                            editorInfo.putBoolean("directo",true);
                            // apply updates the in-memory preferences at once, so the screen
                            // started next can read these values.
                            editorInfo.apply();
                            // Request code 0 is what onActivityResult checks to rebuild the grid.
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        }
                        else{
                            // Zero or several indicators open the list screen, which gets the raw
                            // list string and the button.
                            intent=new Intent(this,ListaIndicadores.class);
                            editorInfo.putString("listas",btnPantSel.getListas());
                            editorInfo.putString("idBoton",btnPantSel.getIdbtn());
                            editorInfo.putString("nomBoton",btnPantSel.getNombre());
                            editorInfo.apply();
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        }
                    }
                    else{
                        // Shown when a once-only button has already been done at this point.
                        Toast.makeText(getApplicationContext(), "Ya se realizo " + btnPantSel.getNombre(), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    // With several lists the repeat check is not applied; the list screen opens
                    // whatever permission is.
                    intent=new Intent(this,ListaIndicadores.class);
                    editorInfo.putString("listas",btnPantSel.getListas());
                    editorInfo.putString("idBoton",btnPantSel.getIdbtn());
                    editorInfo.putString("nomBoton",btnPantSel.getNombre());
                    editorInfo.apply();
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
            else{
                // Reports the missing check-in or the pending meal return.
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a non-dismissible notice that data is stored locally and should be sent from CONSULTAS
     * once online. Its only button continues to cargaListas with the same button, so the notice
     * never blocks the action.
     */
    private void mostrarDialogoAlma(BotonPantallaPOJO botonPantallaPOJO) {
        final Dialog dialogoLogin = new Dialog(this);
        dialogoLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoLogin.setContentView(R.layout.dialog_guardado);
        // Not cancelable, so back or an outside tap cannot close it; only the button can.
        dialogoLogin.setCancelable(false);

        ImageView imageView = dialogoLogin.findViewById(R.id.ivAuto);
        imageView.setImageResource(R.drawable.alertaa);

        TextView registro = dialogoLogin.findViewById(R.id.tvReg);
        registro.setText("¡DATOS ALMACENADOS!");

        TextView body = dialogoLogin.findViewById(R.id.tvCuerpo);
        body.setText("Enviar desde CONSULTAS cuando tenga conexión a internet");

        Button aceptarSalir = dialogoLogin.findViewById(R.id.aceptarSalir);
        aceptarSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cargaListas starts the next screen before the dialog is dismissed.
                cargaListas(botonPantallaPOJO);
                dialogoLogin.dismiss();
            }
        });
        dialogoLogin.show();
    }

    /**
     * Runtime.gc only asks the VM to collect and does not guarantee that a collection runs.
     */
    public void pasarGarbageCollector (){
        garbage=Runtime.getRuntime();
        garbage.gc();
    }

    /**
     * Handles a tap on a row of arrayList. A button flag other than "N" opens its list or
     * indicator directly; "N" opens the Puntos screen with the button's lists.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
        if(!arrayList.get(pos).getBanderaBoton().equalsIgnoreCase("N")){
            // An empty list string means nothing is configured, and only a toast is shown.
            if (arrayList.get(pos).getListas().isEmpty()) {
                Toast.makeText(getApplicationContext(), "No hay Listas configuradas", Toast.LENGTH_SHORT).show();
            } else {
                // A comma means several lists, which go to the list screen through intent extras.
                if (arrayList.get(pos).getListas().contains(",")) {
                    intent = new Intent(this, ListaIndicadores.class);
                    intent.putExtra("idPto", arrayList.get(pos).getBanderaBoton());
                    intent.putExtra("etiquetas", ".LISTAS");
                    intent.putExtra("etiquetasDesc", arrayList.get(pos).getListas());
                    intent.putExtra("descripcion", "");
                    intent.putExtra("posicionDire", "");
                    intent.putExtra("posicionCo", "");
                    intent.putExtra("idBoton", arrayList.get(pos).getIdBoton());
                } else {
                    // A single id is looked up, and the indicator whose list id equals that number
                    // is used.
                    indicadoresPOJOList = listaIndicadoresDAO.obtieneId(arrayList.get(pos).getListas());
                    if (indicadoresPOJOList.size() > 0) {
                        for (cont = 0; cont < indicadoresPOJOList.size(); cont++) {
                            // getListas must be a whole number here; parseInt throws
                            // NumberFormatException for anything else.
                            if (indicadoresPOJOList.get(cont).getIdlistaindicadores() == Integer.parseInt(arrayList.get(pos).getListas())) {
                                Log.d("MensajeIndicadores", "Tipo " + indicadoresPOJOList.get(cont).getIndiopciones());
                                intent = new Intent(this, IndicadoresOpcionesDinamico.class);
                                intent.putExtra("idPto", arrayList.get(pos).getBanderaBoton());
                                intent.putExtra("opciones", indicadoresPOJOList.get(cont).getIndiopciones());
                                intent.putExtra("tipo", indicadoresPOJOList.get(cont).getInditipo());
                                intent.putExtra("descripcion", indicadoresPOJOList.get(cont).getIndidesc());
                                intent.putExtra("idOpciones", indicadoresPOJOList.get(cont).getIndiid());
                                intent.putExtra("idLista", String.valueOf(indicadoresPOJOList.get(cont).getIdlistaindicadores()));
                                intent.putExtra("ciclo", indicadoresPOJOList.get(cont).getIndiciclo());
                                intent.putExtra("obligatorio", indicadoresPOJOList.get(cont).getIndiobligarorio());
                                intent.putExtra("idBoton", String.valueOf(arrayList.get(pos).getIdBoton()));
                                intent.putExtra("directo", true);
                                // Setting cont past the end and the break both end the loop at the
                                // first match.
                                cont = indicadoresPOJOList.size();
                                break;
                            }
                        }
                    }
                }
            }

            // Starts whichever intent the branches above assigned to the shared field.
            startActivity(intent);
        }
        else{
            // The "N" flag sends the user to the Puntos screen with the button's lists and id.
            intent = new Intent(this, Puntos.class);
            intent.putExtra("idListasB", arrayList.get(pos).getListas());
            intent.putExtra("idBoton", arrayList.get(pos).getIdBoton());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow closes this screen with the reverse slide animation, like back
        // does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by cargaListas, is handled; results from other requests are
        // ignored.
        switch(requestCode){
            case 0:{
                // Recreating reruns onCreate, so the icons and done flags shown reflect what the
                // child screen saved.
                if(resultCode==RESULT_OK){
                    recreate();
                }
                break;
            }
        }
    }

    /**
     * Back finishes with the reverse slide animation; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back as handled, so the default back behaviour does not run as
        // well.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
