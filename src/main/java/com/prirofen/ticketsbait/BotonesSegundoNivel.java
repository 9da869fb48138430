/*
 * Builds a screen of second-level buttons for one point, laid out as a table grid, and sends each
 * tap on to the matching indicator screen. onCreate reads the point and the parent button id from
 * the "Info" preferences, then llenadoBotones queries BotonPantallaDAO for the child buttons and
 * inflates one item_botones cell per button. Each cell's icon reflects per-point done flags
 * ("apertDone", "closeDone", "capturaDone" plus idPunto) kept in the "MyButtons" preferences. A
 * tap goes through cargaListas, which checks those flags and stores indicator details in "Info"
 * before starting the next activity. When that activity returns RESULT_OK, the activity is
 * recreated so the grid is redrawn with fresh flags.
 */
package com.prirofen.ticketsbait;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
 * Activity for the second button level; it also implements an AdapterView item listener whose
 * handler reads the button beans in arrayList.
 */
public class BotonesSegundoNivel extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Names of the SharedPreferences files: user data, the button done-flags, stored data, and the
     * current point's info that this screen both reads and writes.
     */
    private final static String MyUSER = "UserData",
            MyBUTTONS = "MyButtons", // Botones
            MySaved = "Almacenado",//SharedPrefs
            INFOPTO = "Info";
    private Runtime garbage;
    private Intent intent;
    /**
     * Opened once in onCreate and shared by the drawing code, the click handlers and cargaListas,
     * so onCreate must run before any of them.
     */
    private SharedPreferences userData, datosAlma, buttons, infoPto;
    private SharedPreferences.Editor buttonsEdit, editorInfo;
    private TableLayout tableLayout;
    /**
     * Point values copied from the "Info" preferences in onCreate; idBtnPadre selects which child
     * buttons llenadoBotones draws.
     */
    private String nombreLugar, idPunto, etiquetas, etiquetasDesc, formato, idBtnPadre;
    /**
     * Loop indexes kept as fields rather than locals; cont also gives the insert position of each
     * grid row in the table.
     */
    private int cont, columna, registroBoton, cont4, idSugar;
    /**
     * Holds the last indicator lookup, written by both cargaListas and onItemClick.
     */
    private List<ListaIndicadoresPOJO> indicadoresPOJOList;
    private BotonPantallaDAO botonPantallaDAO = new BotonPantallaDAO();
    private BotonPantallaPOJO botonPojo;
    private Object object;
    /**
     * Button beans indexed by the position passed to onItemClick.
     */
    private ArrayList<BotonesBean> arrayList = new ArrayList<>();
    private int visitados = 0;
    private ListaIndicadoresDAO listaIndicadoresDAO = new ListaIndicadoresDAO();
    /**
     * Point position strings, read from "Info" with an empty default.
     */
    private String posicionDire = "", posicionCo = "";
    private AlmacenadoFotoDAO almacenadoFotoDAO = new AlmacenadoFotoDAO();
    private AlmacenadoDAO almacenadoDAO = new AlmacenadoDAO();
    private CandadoCierreDAO candadoCierreDAO = new CandadoCierreDAO();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //funcion de theme.NoActionBar

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //funcion de modo vertical(portrait)

        setContentView(R.layout.activity_botones);

        // All four preference files are private to the app; the editors are created once and
        // reused for every later write.
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE); //Data user
        datosAlma = getSharedPreferences(MySaved, Context.MODE_PRIVATE);
        buttons = getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        buttonsEdit = buttons.edit();
        infoPto = getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);
        editorInfo = infoPto.edit();

        tableLayout = findViewById(R.id.tabla);

        final Toolbar toolbar = findViewById(R.id.tool_botones);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco));

        if (getSupportActionBar() != null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Missing keys fall back to an empty string, or to 0 for idSugar, so a point with no saved
        // info gives an empty title and parent id rather than a failure.
        nombreLugar = infoPto.getString("tituloPunto", "");
        idPunto = infoPto.getString("idPto","");
        posicionDire = infoPto.getString("posicionDire","");
        posicionCo = infoPto.getString("posicionCo", "");
        etiquetas= infoPto.getString("etiquetas","");
        etiquetasDesc = infoPto.getString("etiquetasDesc","");
        idSugar = infoPto.getInt("idSugar",0);
        formato = infoPto.getString("formato","");
        // The key read here is "idbtnPadre"; the parent id must have been saved under exactly that
        // spelling or the button query gets an empty id.
        idBtnPadre = infoPto.getString("idbtnPadre","");

        setTitle(nombreLugar);

        // Drawing needs idPunto and idBtnPadre, so it runs only after every preference value above
        // has been read.
        llenadoBotones();
    }

    /**
     * Builds the grid from the child buttons: filas rows of columnas cells, and one optional extra
     * row (usePlus) holds the leftover button. For any size of 1 or more, columnas ends up as 1, 2,
     * 3 or 4 and never 0, so the division by it below cannot fail. With an empty list nothing is
     * drawn.
     */
    private void llenadoBotones(){

        tableLayout.setStretchAllColumns(true);

        // The returned list is both the source of the cells and the index table for the click
        // handlers: a cell's id_row is its position in this list.
        final List<BotonPantallaPOJO> botonPantallaPOJOList = botonPantallaDAO.obtieneBotonesSegundoNivel(idBtnPadre);

        if (botonPantallaPOJOList.size() > 0){
            //Checar si el catalogo de botones tiene informacion
            int columnas=0;

            // Column choice for an exact fit: even sizes use 2, odd multiples of 3 use 3. Any size
            // divisible by 4 is even, so the 4-column branch is only a fallback. Example: 9
            // buttons give 3 columns; 6 give 2.
            if(botonPantallaPOJOList.size() % 2 == 0){//  ¿es par o impar?
                Log.d("MensajeDivision","Esta en cero");
                columnas = 2;
            }else{//            ¿es par o impar?
                if(botonPantallaPOJOList.size() % 3 == 0){//
                    Log.d("MensajeDivision","Esta en cero 3");
                    columnas = 3;
                }else {
                    if(botonPantallaPOJOList.size() % 4 == 0){
                        Log.d("MensajeDivision","Esta en cero 4");
                        columnas = 4;
                    }
                }
            }

            boolean usePlus;

            // A single button sets columnas to 1 directly, since 1 % 2, 1 % 3 and 1 % 4 all leave
            // columnas at 0.
            if(botonPantallaPOJOList.size() == 1){//      ¿Hay solo uno?//
                usePlus = false;
                columnas = 1;
            } else {//                                    ¿Son mas de uno?
                // No exact fit means one button is left over. It goes into the extra row and the
                // rest are fitted by size - 1, which for any odd size is even. Example: 7 buttons
                // give 3 rows of 2 plus one extra row.
                if (columnas == 0) {//                               ¿Hay Residuo?
                    usePlus = true;
                    if((botonPantallaPOJOList.size() -1) % 2 == 0)
                    {
                        Log.d("MensajeDivision2","Esta en cero");
                        columnas = 2;
                    }
                    else
                    {
                        if((botonPantallaPOJOList.size() - 1) % 3 == 0)//
                        {
                            Log.d("MensajeDivision2","Esta en cero 3");
                            columnas = 3;
                        }
                        else
                        {
                            if((botonPantallaPOJOList.size() - 1) % 4 == 0)
                            {
                                Log.d("MensajeDivision2","Esta en cero 4");
                                columnas = 4;
                            }
                        }
                    }
                }else{//                                     si no hay residuo
                    usePlus = false;
                }
            }

            // Integer division gives the number of full rows. Example: 5 buttons with columnas 2
            // give limite 2, covering indexes 0 to 3, and index 4 goes to the extra row.
            int filas,limite = botonPantallaPOJOList.size() / columnas;

            Log.d("MensajeDivision","Resultado division " + limite);

            // con pocos botones se pone uno por fila
            if(botonPantallaPOJOList.size() < 4)
            {
                // Worked cases below 4: with 2 buttons, columnas 2 becomes 1 and filas 2; with 3
                // buttons, columnas 3 becomes 1 and filas 3; with 1 button, filas is limite = 1.
                // Each button ends on its own row.
                if(columnas == 2)
                {
                    columnas = 1;
                    filas = 2;
                }
                else
                {
                    if(columnas == 3)
                    {
                        columnas = 1;
                        filas = 3;
                    }
                    else
                    {
                        filas = limite;
                    }
                }
            }
            else
            {
                filas = limite;
            }

            TableRow[] tableRow;
            // View ids start at different offsets so a cell's row, title and image ids do not
            // clash. id_row counts from 0 and also serves as the list index, title ids from 500
            // and image ids from 1000.
            int id_row = 0;
            int id_title = 500;
            int id_image = 1000;

            // Each pass of this loop adds exactly one row of columnas cells. After the first pass
            // of the inner loop, tableRow is set to null, so the null check skips the remaining
            // cont4 iterations.
            for (cont = 0; cont < filas; cont++)
            {
                // filas
                tableRow = new TableRow[columnas];

                // for por fila
                for (cont4 = 0; cont4 < columnas; cont4++)
                {
                    if(tableRow != null){// se pregunta si el arreglo TableRow sigue disponible
                        // One TableRow is built per outer pass; the columna loop below fills it
                        // with tableRow.length, that is columnas, cells.
                        tableRow[cont4] = new TableRow(getApplicationContext());

                        tableRow[cont4].setGravity(Gravity.CENTER);
                        // for por columna
                        for (columna = 0; columna < tableRow.length; columna++)
                        {
                            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);

                            params.weight = 1;

                            tableRow[cont4].setLayoutParams(params);

                            // Each pass inflates a new cell into the same TableRow. The cell's ids
                            // are renamed at once, so the next lookup by R.id.row, tituloBoton or
                            // imageBoton only finds the cell just added and not an earlier one.
                            tableRow[cont4].addView(View.inflate(getApplicationContext(), R.layout.item_botones, null));
                            tableRow[cont4].findViewById(R.id.row).setId(id_row);
                            final TableRow finalButton = tableRow[cont4].findViewById(id_row);

                            tableRow[cont4].findViewById(R.id.tituloBoton).setId(id_title);
                            final TextView title = tableRow[cont4].findViewById(id_title);
                            tableRow[cont4].findViewById(R.id.imageBoton).setId(id_image);
                            final ImageView image = tableRow[cont4].findViewById(id_image);

                            // The button is looked up again by its idbtn. If several records come
                            // back, each one overwrites the title and icon, so the last record
                            // decides what the cell shows.
                            final List<BotonPantallaPOJO> lista = botonPantallaDAO.obtieneIdBoton(String.valueOf(botonPantallaPOJOList.get(id_row).getIdbtn()));
                            if (!lista.isEmpty())
                            {
                                for(registroBoton = 0; registroBoton < lista.size(); registroBoton++)
                                {
                                    botonPojo = lista.get(registroBoton);
                                    title.setText(botonPojo.getNombre());
                                    // The icon is chosen by button name, ignoring case. Apertura
                                    // and cierre show the checkin drawable once their done flag is
                                    // set for this point; other cases load the icon file named by
                                    // the record.
                                    if(botonPojo.getNombre().equalsIgnoreCase("Apertura"))
                                    {
                                        if(buttons.getBoolean("apertDone" + idPunto, false))
                                        {
                                            image.setImageResource(R.drawable.checkin);
                                        }
                                        else
                                        {
                                            // The icon is read from the app's internal files
                                            // directory. BitmapFactory.decodeFile returns null for
                                            // a file it cannot decode, which leaves the image
                                            // empty.
                                            image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                        }
                                    }
                                    else
                                    {
                                        if(botonPojo.getNombre().equalsIgnoreCase("cierre"))
                                        {
                                            if(buttons.getBoolean("closeDone" + idPunto, false))
                                            {
                                                image.setImageResource(R.drawable.checkin);
                                            }
                                            else
                                            {
                                                image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                            }
                                        }
                                        else
                                        {
                                            if(botonPojo.getNombre().equalsIgnoreCase("captura"))
                                            {
                                                image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                                // A captura done for this point keeps its icon but
                                                // tints the background and the image orange. SRC_IN
                                                // keeps each drawable's shape and replaces its
                                                // colour.
                                                if(buttons.getBoolean("capturaDone" + idPunto, false))
                                                {
                                                    Drawable background = image.getBackground();//Parche para cambiar color al fondo
                                                    Drawable imageDrawable = image.getDrawable();//Parche para cambiar color al imagen

                                                    if(background != null)
                                                    {
                                                        background.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                                    }

                                                    if(imageDrawable != null)
                                                    {
                                                        imageDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                            }
                                        }
                                    }
                                }
                            }

                            // id_row changes after this cell, so its current value is copied into
                            // a final local for the listener to use on click.
                            final int finalId_row = id_row;
                            finalButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The query runs again at tap time, so the click acts on the
                                    // current database state, not on what was drawn.
                                    final List<BotonPantallaPOJO> lista = botonPantallaDAO.obtieneIdBoton(String.valueOf(botonPantallaPOJOList.get(finalId_row).getIdbtn()));
                                    if (!lista.isEmpty()){
                                        for(BotonPantallaPOJO pojo : lista){
                                            // Only the record whose idbtn equals the tapped
                                            // button's id, ignoring case, is handled, and the
                                            // breaks below stop at the first match.
                                            if(pojo.getIdbtn().equalsIgnoreCase(botonPantallaPOJOList.get(finalId_row).getIdbtn())){
                                                String motivoCerrar = "";

                                                if(pojo.getNombre().equalsIgnoreCase("cierre")){
                                                    // The closing lock is checked only when the user's
                                                    // CODASIS is "SUB"; any other value leaves
                                                    // motivoCerrar empty and the close can go on.
                                                    if(userData.getString("CODASIS","").equalsIgnoreCase("SUB")){//apartado para validar cierre en instalaciones
                                                        List<CandadoCierrePOJO> candadoCierrePOJOList = candadoCierreDAO.obtieneInfoPto(idPunto);
                                                        if(!candadoCierrePOJOList.isEmpty()){
                                                            for (CandadoCierrePOJO candadoCierrePOJO : candadoCierrePOJOList){
                                                                // The first lock row for this point decides.
                                                                // Checklist is tested before ventas, so when both
                                                                // are "N" the checklist message is the one shown.
                                                                if (candadoCierrePOJO.getIdpunto().equalsIgnoreCase(idPunto)){
                                                                    if(candadoCierrePOJO.getChecklist().equalsIgnoreCase("N")){
                                                                        motivoCerrar = "checklist";
                                                                    }else if (candadoCierrePOJO.getVentas().equalsIgnoreCase("N")){
                                                                        motivoCerrar = "ventas";
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if(motivoCerrar.isEmpty()){
                                                        // If there are stored records or stored photos, the
                                                        // warning dialog comes first and cargaListas runs
                                                        // only when it is accepted.
                                                        if(almacenadoDAO.count() > 0||almacenadoFotoDAO.count()>0){
                                                            mostrarDialogoAlma(pojo);
                                                        }else{
                                                            cargaListas(pojo);
                                                        }
                                                    }else{
                                                        if (motivoCerrar.equalsIgnoreCase("checklist")){
                                                            Toast.makeText(BotonesSegundoNivel.this, "Para acceder a esta actividad debes realizar el 'CheckList'", Toast.LENGTH_SHORT).show();
                                                        }else{
                                                            Toast.makeText(BotonesSegundoNivel.this, "Para acceder a esta actividad debes realizar minimo una 'venta'", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }

                                                    // Ends the loop after cierre so the generic
                                                    // cargaListas call below does not also run for it.
                                                    break;
                                                }
                                                // Every button other than cierre goes straight to
                                                // cargaListas with no lock or stored-data check.
                                                cargaListas(pojo);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });

                            id_row++;
                            id_title++;
                            id_image++;
                        }
                        tableLayout.addView(tableRow[cont4], cont);//aqui se hace el acomodo en el row correspondiente
                        // se elimina el arreglo tableRow
                        tableRow = null;
                    }
                }
            }

            // Extra row for the leftover button. It uses the current id_row, which after the grid
            // loop is the last list index. It is inserted at position filas, right after the grid
            // rows.
            if(usePlus){
                // filas
                tableRow = new TableRow[1];
                // The leftover cell gets its own single-cell row with the same layout params and
                // id scheme as the grid cells.
                tableRow[0] = new TableRow(getApplicationContext());

                tableRow[0].setGravity(Gravity.CENTER);
                // for por columna
                for (columna = 0; columna < tableRow.length; columna++)
                {
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);

                    params.weight = 1;

                    tableRow[0].setLayoutParams(params);

                    tableRow[0].addView(View.inflate(getApplicationContext(), R.layout.item_botones, null));
                    tableRow[0].findViewById(R.id.row).setId(id_row);
                    final TableRow finalButton = tableRow[0].findViewById(id_row);

                    tableRow[0].findViewById(R.id.tituloBoton).setId(id_title);
                    final TextView title = tableRow[0].findViewById(id_title);
                    tableRow[0].findViewById(R.id.imageBoton).setId(id_image);
                    final ImageView image = tableRow[0].findViewById(id_image);

                    // Here id_row is the last list index. Example: with 5 buttons it is 4, after
                    // indexes 0 to 3 were drawn in the grid.
                    final List<BotonPantallaPOJO> lista = botonPantallaDAO.obtieneIdBoton(String.valueOf(botonPantallaPOJOList.get(id_row).getIdbtn()));

                    if (lista.size() > 0)
                    {
                        for(registroBoton = 0; registroBoton < lista.size(); registroBoton++)
                        {
                            botonPojo = lista.get(registroBoton);
                            title.setText(botonPojo.getNombre());
                            if(botonPojo.getNombre().equalsIgnoreCase("Apertura"))
                            {
                                if(buttons.getBoolean("apertDone" + idPunto, false))
                                {
                                    image.setImageResource(R.drawable.checkin);
                                }
                                else
                                {
                                    image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                }
                            }
                            else
                            {
                                if(botonPojo.getNombre().equalsIgnoreCase("cierre"))
                                {
                                    if(buttons.getBoolean("closeDone" + idPunto, false))
                                    {
                                        image.setImageResource(R.drawable.checkin);
                                    }
                                    else
                                    {
                                        image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                    }
                                }
                                else
                                {
                                    if(botonPojo.getNombre().equalsIgnoreCase("captura"))
                                    {
                                        image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                        if(buttons.getBoolean("capturaDone" + idPunto, false))
                                        {
                                            Drawable background = image.getBackground();//Parche para cambiar color al fondo
                                            Drawable imageDrawable = image.getDrawable();//Parche para cambiar color al imagen

                                            if(background != null)
                                            {
                                                background.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                            }

                                            if(imageDrawable != null)
                                            {
                                                imageDrawable.setColorFilter(getColor(R.color.naranja), PorterDuff.Mode.SRC_IN);
                                            }

                                        }
                                    }
                                    else
                                    {
                                        image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + botonPojo.getIcono()));
                                    }
                                }
                            }
                        }
                    }

                    final int finalId_row = id_row;
                    // Same click rules as the grid cells: the cierre lock check, the stored-data
                    // dialog, then cargaListas.
                    finalButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final List<BotonPantallaPOJO> lista = botonPantallaDAO.obtieneIdBoton(String.valueOf(botonPantallaPOJOList.get(finalId_row).getIdbtn()));
                            if (!lista.isEmpty()){
                                for(BotonPantallaPOJO pojo : lista){
                                    if(pojo.getIdbtn().equalsIgnoreCase(botonPantallaPOJOList.get(finalId_row).getIdbtn())){
                                        String motivoCerrar = "";

                                        if(pojo.getNombre().equalsIgnoreCase("cierre")){
                                            if(userData.getString("CODASIS","").equalsIgnoreCase("SUB")){//apartado para validar cierre en instalaciones
                                                List<CandadoCierrePOJO> candadoCierrePOJOList = candadoCierreDAO.obtieneInfoPto(idPunto);
                                                if(!candadoCierrePOJOList.isEmpty()){
                                                    for (CandadoCierrePOJO candadoCierrePOJO : candadoCierrePOJOList){
                                                        if (candadoCierrePOJO.getIdpunto().equalsIgnoreCase(idPunto)){
                                                            if(candadoCierrePOJO.getChecklist().equalsIgnoreCase("N")){
                                                                motivoCerrar = "checklist";
                                                            }else if (candadoCierrePOJO.getVentas().equalsIgnoreCase("N")){
                                                                motivoCerrar = "ventas";
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if(motivoCerrar.isEmpty()){
                                                if(almacenadoDAO.count() > 0||almacenadoFotoDAO.count()>0){
                                                    mostrarDialogoAlma(pojo);
                                                }else{
                                                    cargaListas(pojo);
                                                }
                                            }else{
                                                if (motivoCerrar.equalsIgnoreCase("checklist")){
                                                    Toast.makeText(BotonesSegundoNivel.this, "Para acceder a esta actividad debes realizar el 'CheckList'", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    Toast.makeText(BotonesSegundoNivel.this, "Para acceder a esta actividad debes realizar minimo una 'venta'", Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                            break;
                                        }
                                        cargaListas(pojo);
                                        break;
                                    }
                                }
                            }
                        }
                    });

                    id_row++;
                    id_title++;
                    id_image++;
                }
                // Inserted at index filas, which is the count of grid rows already added at
                // positions 0 to filas - 1.
                tableLayout.addView(tableRow[0], filas);//aqui se hace el acomodo en el row correspondiente
            }


        }
    }

    /**
     * Opens the next screen for a tapped button. Names containing "CONTEO TRANSACCIONES" go to
     * BotonesFijos; others are gated by point flags and routed by how many list ids the button
     * holds. An indicator screen is started with request code 0, so a RESULT_OK redraws this
     * activity.
     */
    private void  cargaListas(BotonPantallaPOJO pojo){
        if(pojo.getNombre().contains("CONTEO TRANSACCIONES"))
        {
            Intent intent = new Intent(BotonesSegundoNivel.this, BotonesFijos.class);
            intent.putExtra("tituloSel", pojo.getNombre());
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        else
        {
            // 0 = actividad ya realizada, 1 = pendiente
            int imageTest;
            // imageTest is 0 when the activity is already done for this point and 1 when it is
            // still pending; names other than Apertura, cierre and captura are always pending.
            if(pojo.getNombre().equalsIgnoreCase("Apertura"))
            {
                // When "uniformes" is anything but "N", Apertura counts as pending even if
                // apertDone is set, so it can be opened again.
                if(infoPto.getString("uniformes", "N").equalsIgnoreCase("N"))
                {
                    if(buttons.getBoolean("apertDone" + idPunto, false))
                    {
                        imageTest = 0;
                    }
                    else
                    {
                        imageTest = 1;
                    }
                }
                else
                {
                    imageTest = 1;
                }
            }
            else
            {
                if(pojo.getNombre().equalsIgnoreCase("cierre"))
                {
                    if(buttons.getBoolean("closeDone" + idPunto, false))
                    {
                        imageTest = 0;
                    }
                    else
                    {
                        imageTest = 1;
                    }
                }
                else
                {
                    if(pojo.getNombre().equalsIgnoreCase("captura"))
                    {
                        if(buttons.getBoolean("capturaDone" + idPunto, false))
                        {
                            imageTest = 0;
                        }
                        else
                        {
                            imageTest = 1;
                        }
                    }
                    else
                    {
                        imageTest = 1;
                    }
                }
            }

            String mensaje = "";
            // Every button except Apertura needs the check-in (apertDone) first. After check-in, a
            // set "salidaComer" flag blocks access until the meal entry is captured. Any non-empty
            // message stops navigation and is shown as a toast.
            if(!pojo.getNombre().equalsIgnoreCase("Apertura"))
            {
                if(buttons.getBoolean("apertDone" + idPunto, false))
                {
                    if(buttons.getBoolean("salidaComer" + idPunto, false))
                    {
                        mensaje = "Para acceder a este m\u00f3dulo, primero debes capturar tu 'Entrada de comer'";
                    }
                }
                else
                {
                    mensaje = "Para acceder a esta lista, primero debes realizar el 'Check In'";
                }
            }

            if(mensaje.isEmpty())
            {
                // Splitting by comma decides single versus multiple lists. Example: "12" yields
                // one id, "12,15" yields two. An empty string also yields length 1, because
                // String.split returns the whole input when no separator is found.
                if(pojo.getListas().split(",").length == 1)
                {
                    // The already-done toast applies only to the single-list path; a button with
                    // several lists opens ListaIndicadores whatever its done state.
                    if(imageTest != 0)
                    {
                        indicadoresPOJOList = listaIndicadoresDAO.obtieneId(pojo.getListas().split(",")[0]);
                        // With exactly one indicator, its fields go straight to the "Info"
                        // preferences and the option screen opens directly, with "directo" true,
                        // skipping the list screen.
                        if(indicadoresPOJOList.size() == 1) //SI SOLO ES UN RESULTADO
                        {
                            intent = new Intent(BotonesSegundoNivel.this, IndicadoresOpcionesDinamico.class);
                            editorInfo.putString("tipo", indicadoresPOJOList.get(0).getInditipo());
                            editorInfo.putString("opciones", indicadoresPOJOList.get(0).getIndiopciones());
                            editorInfo.putString("descripcion", indicadoresPOJOList.get(0).getIndidesc());
                            editorInfo.putString("idOpciones", indicadoresPOJOList.get(0).getIndiid());
                            editorInfo.putString("idLista", String.valueOf(indicadoresPOJOList.get(0).getIdlistaindicadores()));
                            editorInfo.putString("ciclo", indicadoresPOJOList.get(0).getIndiciclo());
                            editorInfo.putString("obligatorio", indicadoresPOJOList.get(0).getIndiobligarorio());
                            editorInfo.putString("titulo", indicadoresPOJOList.get(0).getDescripcion());

                            editorInfo.putString("idBoton", pojo.getIdbtn());
                            editorInfo.putString("nomBoton", pojo.getNombre());
                            editorInfo.putBoolean("directo", true);
                            // apply updates the in-memory preferences right away, so the activity
                            // started next reads the new values even before the write reaches
                            // disk.
                            editorInfo.apply();
                            // Request code 0 is the one onActivityResult checks before recreating
                            // this screen.
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        }
                        else
                        {
                            // Zero or several indicators for the single id fall back to the list
                            // screen, which gets the raw list string.
                            intent = new Intent(BotonesSegundoNivel.this, ListaIndicadores.class);
                            editorInfo.putString("listas", pojo.getListas());
                            editorInfo.putString("idBoton", pojo.getIdbtn());
                            editorInfo.putString("nomBoton", pojo.getNombre());
                            editorInfo.apply();
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Ya se realizo " + pojo.getNombre(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    intent = new Intent(BotonesSegundoNivel.this, ListaIndicadores.class);
                    editorInfo.putString("listas", pojo.getListas());
                    editorInfo.putString("idBoton", pojo.getIdbtn());
                    editorInfo.putString("nomBoton", pojo.getNombre());
                    editorInfo.apply();
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Warns that data is stored locally. The dialog cannot be cancelled, so the accept button is
     * the only way out, and it continues to cargaListas with the same button before closing the
     * dialog.
     */
    private void mostrarDialogoAlma(final BotonPantallaPOJO botonPantallaPOJO){
        final Dialog cierre=new Dialog(this);
        cierre.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cierre.setContentView(R.layout.dialog_guardado);
        cierre.setCancelable(false);
        //Foto
        ImageView foto = cierre.findViewById(R.id.ivAuto);
        foto.setImageResource(R.drawable.alertaa);
        //TITULO
        TextView registro = cierre.findViewById(R.id.tvReg);
        registro.setText("¡DATOS ALMACENADOS!");
        //CUERPO
        TextView cuerpo = cierre.findViewById(R.id.tvCuerpo);
        cuerpo.setText("Enviar desde CONSULTAS cuando tenga conexión a internet");
        //boton
        Button btnAceptar=cierre.findViewById(R.id.aceptarSalir);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargaListas(botonPantallaPOJO);
                cierre.dismiss();
            }
        });
        cierre.show();
    }

    /**
     * Asks the runtime to run garbage collection; the JVM treats this only as a request and may
     * not collect right away.
     */
    public void pasarGarbageCollector()
    {
        garbage = Runtime.getRuntime();
        garbage.gc();
    }

    /**
     * Routes a tap on a button bean by its flag and list string. Beans flagged "N" open Puntos
     * with their list ids. Others open ListaIndicadores when the list string has a comma, or the
     * matching single indicator otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(!arrayList.get(position).getBanderaBoton().equalsIgnoreCase("N")) {
            if (arrayList.get(position).getListas().isEmpty()) {
                Toast.makeText(getApplicationContext(), "No hay Listas configuradas", Toast.LENGTH_SHORT).show();
            } else {
                // The flag value itself is passed as "idPto", and etiquetas is fixed to ".LISTAS"
                // with the list string as its description.
                if (arrayList.get(position).getListas().contains(",")) {
                    //abrir una lista
                    intent = new Intent(BotonesSegundoNivel.this, ListaIndicadores.class);
                    intent.putExtra("idPto", arrayList.get(position).getBanderaBoton() );
                    intent.putExtra("etiquetas", ".LISTAS");
                    intent.putExtra("etiquetasDesc", arrayList.get(position).getListas());
                    intent.putExtra("descripcion","");
                    intent.putExtra("posicionDire", "");
                    intent.putExtra("posicionCo", "");
                    intent.putExtra("idBoton", arrayList.get(position).getIdBoton());
                } else {
                    //Abrir solo un indicador
                    indicadoresPOJOList = listaIndicadoresDAO.obtieneId(arrayList.get(position).getListas());

                    if( indicadoresPOJOList.size() > 0){
                        for(int x = 0; x < indicadoresPOJOList.size(); x++){
                            if(indicadoresPOJOList.get(x).getIdlistaindicadores() == Integer.parseInt( arrayList.get(position).getListas()) ){
                                //abrir un indicador unico
                                Log.d("MensajeIndicadores","Tipo " + indicadoresPOJOList.get(x).getIndiopciones());
                                intent = new Intent(BotonesSegundoNivel.this, IndicadoresOpcionesDinamico.class);
                                intent.putExtra("idPto", arrayList.get(position).getBanderaBoton() );
                                intent.putExtra("opciones", indicadoresPOJOList.get(x).getIndiopciones());
                                intent.putExtra("tipo", indicadoresPOJOList.get(x).getInditipo());
                                intent.putExtra("descripcion", indicadoresPOJOList.get(x).getIndidesc());
                                intent.putExtra("idOpciones", indicadoresPOJOList.get(x).getIndiid());
                                intent.putExtra("idLista", String.valueOf(indicadoresPOJOList.get(x).getIdlistaindicadores()));
                                intent.putExtra("ciclo", indicadoresPOJOList.get(x).getIndiciclo());
                                intent.putExtra("obligatorio", indicadoresPOJOList.get(x).getIndiobligarorio());
                                intent.putExtra("idBoton", String.valueOf(arrayList.get(position).getIdBoton()));
                                intent.putExtra("directo", true);

                                // Setting x to the size ends the loop after the first indicator
                                // whose list id matches.
                                x = indicadoresPOJOList.size();
                            }
                        }
                    }
                }
            }
            // This one start call covers both the list intent and the single-indicator intent
            // built above.
            startActivity(intent);
        }else{
            intent = new Intent(BotonesSegundoNivel.this, Puntos.class);
            intent.putExtra("idListasB", arrayList.get(position).getListas());
            intent.putExtra("idBoton", arrayList.get(position).getIdBoton());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen with the right-side animation, the same as the
        // back key.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only results for request code 0 with RESULT_OK trigger recreate, which runs onCreate
        // again so icons and flags are redrawn from the updated preferences.
        if(requestCode==0&&resultCode==RESULT_OK){
            recreate();
        }
    }

    /**
     * Back closes the screen with the reverse animation; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the event, so the default back handling does not run as well.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
