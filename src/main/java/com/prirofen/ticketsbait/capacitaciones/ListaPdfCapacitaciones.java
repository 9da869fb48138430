/*
 * Lists the training PDFs of one category and subcategory and tracks which ones have been read.
 * onCreate takes both names from the launching intent. vista wires the click, and
 * cargaCapacitaciones loads the matching records on a background thread, builds the beans, and
 * updates the adapter through the main-thread executor. A tap opens PdfComunicado for a result. On
 * RESULT_OK, onActivityResult marks the returned folio with S, saves it and reloads the list.
 */
package com.prirofen.ticketsbait.capacitaciones;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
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
import com.prirofen.ticketsbait.DAO.CapacitacionesPdfDAO;
import com.prirofen.ticketsbait.POJO.CapacitacionesPdfPOJO;
import com.prirofen.ticketsbait.PdfComunicado;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ListaPdfCapacitaciones extends AppCompatActivity {

    private ScheduledExecutorService backgroundExcutor;
    private SharedPreferences userData;
    private Executor mExecutor;
    /**
     * These come from the intent extras and filter the DAO query; the subcategory also becomes the
     * screen title.
     */
    private String categoriaSel = "";
    private String subCateSel = "";
    private ListView lvCapaPdf;
    /**
     * Beans shown by the list; the click handler reads them by tapped position, and each reload
     * refills them in place.
     */
    private ArrayList<CapacitacionesBean> capacitacionesBeanArrayList = new ArrayList<>();
    private AdaptadorCapacitaciones adaptadorCapacitaciones;
    private CapacitacionesPdfDAO capacitacionesPdfDAO = new CapacitacionesPdfDAO();
    private ArrayList<CapacitacionesPdfPOJO> capacitacionesPOJOArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lista_pdf_capacitaciones);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be
        // launched with both categoria and subCategoria.
        categoriaSel = extras.getString("categoria");
        subCateSel = extras.getString("subCategoria");
        mExecutor = ContextCompat.getMainExecutor(this);
        Toolbar toolbar = findViewById(R.id.toolCapa);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(subCateSel);
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        vista();
        cargaCapacitaciones();
    }

    private void vista() {
        lvCapaPdf = findViewById(R.id.listPdfCapa);
        lvCapaPdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("MensajeCapa", "Capacitacion " + capacitacionesBeanArrayList.get(position).getPdf());
                Intent i = new Intent(ListaPdfCapacitaciones.this, PdfComunicado.class);
                // Bean fields map to these extras: the title goes as pdf, the path as url, the
                // status as leido and the folio as folio. posicionCategoria 0, an empty categoria
                // and capacitacion true are fixed for every tap.
                i.putExtra("pdf", capacitacionesBeanArrayList.get(position).getTitulo());
                i.putExtra("leido", capacitacionesBeanArrayList.get(position).getStatus());
                i.putExtra("folio", capacitacionesBeanArrayList.get(position).getFolio());
                i.putExtra("posicion", position);
                i.putExtra("posicionCategoria", 0);
                i.putExtra("categoria", "");
                i.putExtra("url", capacitacionesBeanArrayList.get(position).getPdf());
                i.putExtra("capacitacion", true);
                // onActivityResult checks for request code 0 before it handles the returned folio.
                startActivityForResult(i, 0);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
    }

    private void cargaCapacitaciones() {
        backgroundExcutor = Executors.newSingleThreadScheduledExecutor();
        ProgressDialog progreso = new ProgressDialog(this);
        progreso.setMessage("Cargando lista");
        progreso.setTitle("Capacitaciones");
        progreso.setCancelable(false);
        progreso.show();
        backgroundExcutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("Mensaje", "Entro");
                capacitacionesPOJOArrayList.clear();
                capacitacionesBeanArrayList.clear();
                // The query filters on categoriaSel and subCateSel, and its result replaces the
                // POJO list; the cast expects an ArrayList.
                capacitacionesPOJOArrayList = (ArrayList<CapacitacionesPdfPOJO>) capacitacionesPdfDAO.obtienePdfs(categoriaSel, subCateSel);
                if (!capacitacionesPOJOArrayList.isEmpty()) {
                    for (int i = 0; i < capacitacionesPOJOArrayList.size(); i++) {
                        // Bean positions hold nom as the title, ruta as the pdf, an empty third
                        // value, then leido as the status and folio.
                        capacitacionesBeanArrayList.add(new CapacitacionesBean(capacitacionesPOJOArrayList.get(i).getNom(),
                                capacitacionesPOJOArrayList.get(i).getRuta(), "",
                                capacitacionesPOJOArrayList.get(i).getLeido(),capacitacionesPOJOArrayList.get(i).getFolio()));
                    }
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Later loads pass the refilled list to actualizaLista on the existing
                            // adapter instead of building a new one.
                            if (adaptadorCapacitaciones != null) {
                                adaptadorCapacitaciones.actualizaLista(capacitacionesBeanArrayList);
                            } else {
                                adaptadorCapacitaciones = new AdaptadorCapacitaciones(ListaPdfCapacitaciones.this, capacitacionesBeanArrayList);
                                lvCapaPdf.setAdapter(adaptadorCapacitaciones);
                            }
                        }
                    });
                }

                // This runs after the adapter task on the same main-thread queue, and also when
                // the query found nothing, so an empty result still dismisses the dialog.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        lvCapaPdf.setVisibility(View.VISIBLE);
                        progreso.dismiss();
                    }
                });
            }
        });
        // This only stops new submissions; the queued load still completes, and the next reload
        // creates a fresh executor.
        backgroundExcutor.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0 with RESULT_OK are handled; any other return neither
        // updates nor reloads.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                data.getStringExtra("leido");
                String idPdf = data.getStringExtra("folio");
                // This runs on the main thread and overwrites the POJO list with the records
                // matching the returned folio. The loop updates the first record whose folio
                // equals it, ignoring case.
                capacitacionesPOJOArrayList = (ArrayList<CapacitacionesPdfPOJO>) capacitacionesPdfDAO.obtieneFolio(idPdf);
                if (!capacitacionesPOJOArrayList.isEmpty()) {
                    for (CapacitacionesPdfPOJO capacitacionesPdfPOJO : capacitacionesPOJOArrayList) {
                        if (capacitacionesPdfPOJO.getFolio().equalsIgnoreCase(idPdf)) {
                            // S is the read marker, and break stops after the first match, so at
                            // most one record is saved.
                            capacitacionesPdfPOJO.setLeido("S");
                            capacitacionesPdfDAO.actualizaValor(capacitacionesPdfPOJO);
                            break;
                        }
                    }
                }
                // Reloading rebuilds the beans from storage so the list shows the new read mark.
                cargaCapacitaciones();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the reverse slide before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
