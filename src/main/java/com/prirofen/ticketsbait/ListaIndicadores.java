package com.prirofen.ticketsbait;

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
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Adapter.ListListaIndicadoresAdapter;
import com.prirofen.ticketsbait.Bean.ListaIndicadoresBean;
import com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the indicator lists of the chosen button for the current point, marking the ones already
 * saved, and opens IndicadoresOpcionesDinamico for the chosen list. The button comes from the
 * "Info" preferences ("listas", "idBoton", "nomBoton"), or from the intent extras when the caller
 * sends them ("etiquetasDesc" holds the lists, "idPto" the point, "idBoton" an int).
 */
public class ListaIndicadores extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String INFOPTO = "Info";
    private SharedPreferences infoPto;
    private SharedPreferences.Editor editorInfo;
    private ListaIndicadoresDAO listaIndicadoresDAO = new ListaIndicadoresDAO();
    private ListasDAO listasDAO = new ListasDAO();
    private ArrayList<ListaIndicadoresBean> arrayListaIndicadores = new ArrayList<>();
    private ListListaIndicadoresAdapter adapter;
    private ListView listListaIndicadores;
    private Toolbar tool;
    private String idPunto, listasMostrar, idBoton, nomBoton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lista_indicadores);

        infoPto = getSharedPreferences(INFOPTO, MODE_PRIVATE);
        // This one editor is kept for every write this screen makes to "Info".
        editorInfo = infoPto.edit();

        // Callers that send extras pass the lists as "etiquetasDesc". They are copied into "Info",
        // because the indicator screen reads the point and button from there.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("etiquetasDesc")) {
            // A missing "idPto" is stored as an empty string.
            editorInfo.putString("idPto", extras.getString("idPto", ""));
            editorInfo.putString("listas", extras.getString("etiquetasDesc", ""));
            // The extra carries the button as an int, but "Info" keeps it as a string. A missing
            // value becomes "0".
            editorInfo.putString("idBoton", String.valueOf(extras.getInt("idBoton", 0)));
            editorInfo.apply();
        }

        idPunto = infoPto.getString("idPto", "");
        listasMostrar = infoPto.getString("listas", "");
        idBoton = infoPto.getString("idBoton", "");
        nomBoton = infoPto.getString("nomBoton", "");
        Log.d("mensajeListas", "Listas " + listasMostrar);

        tool = findViewById(R.id.my_awesome_toolbar2);
        setSupportActionBar(tool);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.shadow).setVisibility(View.GONE);
        // Without a button name, the point's title is shown instead.
        setTitle(nomBoton.isEmpty() ? infoPto.getString("tituloPunto", "") : nomBoton);
        tool.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));

        listListaIndicadores = findViewById(R.id.listListaIndicadores);
        listListaIndicadores.setOnItemClickListener(this);

        llenaLista();

        // With exactly one list there is nothing to choose, so it opens at once.
        if (arrayListaIndicadores.size() == 1) {
            abrirLista(arrayListaIndicadores.get(0));
        }
    }

    /**
     * Builds one row per list id of the button, in the button's order. A list counts as done when
     * its id is among the ids saved for this point and button.
     */
    private void llenaLista() {
        arrayListaIndicadores.clear();

        List<String> guardadas = new ArrayList<>();
        List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(idPunto, idBoton);
        // The saved ids arrive as one comma-separated string in the first row only. For example,
        // "3, 7" becomes "3" and "7" once trimmed. With no row, or a null value, nothing counts as
        // done.
        if (listasPOJOS.size() > 0 && listasPOJOS.get(0).getIdlistas() != null) {
            for (String guardada : listasPOJOS.get(0).getIdlistas().split(",")) {
                guardadas.add(guardada.trim());
            }
        }

        // Empty pieces are skipped, so a trailing comma adds no row and an empty "listas" gives an
        // empty screen.
        for (String idLista : listasMostrar.split(",")) {
            idLista = idLista.trim();
            if (idLista.isEmpty()) {
                continue;
            }
            List<ListaIndicadoresPOJO> indicadoresPOJOList = listaIndicadoresDAO.obtieneId(idLista);
            // An id with no stored list is skipped. The row count can therefore be lower than the
            // number of ids, and that count decides the single-list shortcuts.
            if (indicadoresPOJOList.isEmpty()) {
                continue;
            }
            ListaIndicadoresPOJO lista = indicadoresPOJOList.get(0);
            ListaIndicadoresBean listaIndicadoresBean = new ListaIndicadoresBean();
            listaIndicadoresBean.setIdListaIndicadores(lista.getIdlistaindicadores());
            listaIndicadoresBean.setDescripcion(lista.getDescripcion());
            listaIndicadoresBean.setIndiid(lista.getIndiid());
            listaIndicadoresBean.setIndidesc(lista.getIndidesc());
            listaIndicadoresBean.setInditipo(lista.getInditipo());
            listaIndicadoresBean.setIndiciclo(lista.getIndiciclo());
            listaIndicadoresBean.setIndiopciones(lista.getIndiopciones());
            listaIndicadoresBean.setObligatorio(lista.getIndiobligarorio());
            listaIndicadoresBean.setListaMand(lista.getListamand());
            // The match is by text. A list id of 7 matches a saved "7" but not "07".
            if (guardadas.contains(String.valueOf(lista.getIdlistaindicadores()))) {
                listaIndicadoresBean.setEstado(R.drawable.iconcorrect);
            } else {
                listaIndicadoresBean.setEstado(R.drawable.iconvacio);
            }
            arrayListaIndicadores.add(listaIndicadoresBean);
        }

        adapter = new ListListaIndicadoresAdapter(this, arrayListaIndicadores);
        listListaIndicadores.setAdapter(adapter);
    }

    /**
     * The indicator screen reads the list from the "Info" preferences, so every key is written
     * before it starts, as Botones does for a button with a single list.
     */
    private void abrirLista(ListaIndicadoresBean listaIndicadoresBean) {
        Intent intent = new Intent(this, IndicadoresOpcionesDinamico.class);
        editorInfo.putString("idPto", idPunto);
        editorInfo.putString("tipo", listaIndicadoresBean.getInditipo());
        editorInfo.putString("opciones", listaIndicadoresBean.getIndiopciones());
        editorInfo.putString("descripcion", listaIndicadoresBean.getIndidesc());
        editorInfo.putString("idOpciones", listaIndicadoresBean.getIndiid());
        editorInfo.putString("idLista", String.valueOf(listaIndicadoresBean.getIdListaIndicadores()));
        editorInfo.putString("ciclo", listaIndicadoresBean.getIndiciclo());
        editorInfo.putString("obligatorio", listaIndicadoresBean.getObligatorio());
        editorInfo.putString("titulo", listaIndicadoresBean.getDescripcion());
        editorInfo.putString("idBoton", idBoton);
        editorInfo.putString("nomBoton", nomBoton);
        // Not direct: the list was chosen on this screen.
        editorInfo.putBoolean("directo", false);
        // apply() updates the in-memory preferences at once, so the screen started next already
        // reads these values.
        editorInfo.apply();
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes arrayListaIndicadores, which the adapter was given in the same order.
        abrirLista(arrayListaIndicadores.get(i));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The caller refreshes its buttons when this screen ends with RESULT_OK.
            setResult(RESULT_OK);
            // Reloading turns lists saved in the indicator screen into done rows.
            llenaLista();
            // A single list means this screen was only a pass-through, so it closes.
            if (arrayListaIndicadores.size() == 1) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        } else if (requestCode == 0 && arrayListaIndicadores.size() == 1) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
