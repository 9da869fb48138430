package com.prirofen.ticketsbait;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Adapter.AdaptadorPuntos;
import com.prirofen.ticketsbait.Bean.PuntoBean;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.POJO.ListasPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * Points list for a button that is not tied to one point (its flag is "N"). The extras
 * "idListasB" (the button's lists) and "idBoton" (int) say what to fill; the chosen point is
 * stored in the "Info" preferences and its lists open in ListaIndicadores.
 */
public class Puntos extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String INFOPTO = "Info";
    private SharedPreferences infoPto;
    private SharedPreferences.Editor editorInfo;
    private PuntoDAO puntoDAO = new PuntoDAO();
    private ListasDAO listasDAO = new ListasDAO();
    private ArrayList<PuntoBean> arrayList = new ArrayList<>();
    private AdaptadorPuntos adapter;
    private ListView listaPuntos;
    private EditText filtro;
    private String listas, idBoton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_puntos);
        infoPto = getSharedPreferences(INFOPTO, MODE_PRIVATE);
        editorInfo = infoPto.edit();

        Bundle extras = getIntent().getExtras();
        // idListasB is a comma-separated list of list ids. A missing extra leaves it empty, and
        // onItemClick then refuses to open a point.
        listas = extras != null ? extras.getString("idListasB", "") : "";
        // A missing extra inside an existing bundle gives "0". With no bundle at all, idBoton is
        // "".
        idBoton = extras != null ? String.valueOf(extras.getInt("idBoton", 0)) : "";

        Toolbar toolbar = findViewById(R.id.tool_puntos);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        setTitle("Puntos");

        listaPuntos = findViewById(R.id.listaPuntos);
        listaPuntos.setOnItemClickListener(this);
        filtro = findViewById(R.id.buscPunto);
        filtro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapter != null) {
                    adapter.filter(editable.toString());
                }
            }
        });
        llenado();
    }

    /**
     * A point whose lists of this button were all saved is shown complete, one with some of them
     * saved is shown in progress.
     */
    private void llenado() {
        arrayList.clear();
        // With no lists, split returns a single empty element. The trim check skips it, so every
        // point keeps the empty icon.
        String[] listasBoton = listas.split(",");
        for (PuntoPOJO puntoPOJO : puntoDAO.obtieneTodo()) {
            PuntoBean puntoBean = new PuntoBean();
            puntoBean.setIdSugarP(puntoPOJO.getIdsugar());
            puntoBean.setIdpunto(puntoPOJO.getIdpunto() != null ? puntoPOJO.getIdpunto() : "");
            puntoBean.setDescripcion(puntoPOJO.getDescripcion() != null ? puntoPOJO.getDescripcion() : "");
            puntoBean.setEstadoPunto(R.drawable.iconvacio);

            // Only the first row returned for this point and button is read.
            List<ListasPOJO> listasPOJOS = listasDAO.obtenerIdListaBoton(puntoBean.getIdpunto(), idBoton);
            if (listasPOJOS.size() > 0 && listasPOJOS.get(0).getIdlistas() != null) {
                int guardadas = 0;
                // Wrapping the ids in commas makes each match exact. With button lists "1,12" and
                // saved "12, 3" the text is ",12,3,": "12" matches, "1" does not, so 1 of 2 shows
                // in progress.
                String idsGuardados = "," + listasPOJOS.get(0).getIdlistas().replace(" ", "") + ",";
                for (String lista : listasBoton) {
                    if (!lista.trim().isEmpty() && idsGuardados.contains("," + lista.trim() + ",")) {
                        guardadas++;
                    }
                }
                if (guardadas > 0) {
                    puntoBean.setEstadoPunto(guardadas >= listasBoton.length ? R.drawable.iconcorrect : R.drawable.icon_pvinc);
                }
            }
            arrayList.add(puntoBean);
        }
        // The adapter is rebuilt on every fill and the current filter is applied again, so
        // returning from ListaIndicadores keeps the search.
        adapter = new AdaptadorPuntos(this, arrayList);
        listaPuntos.setAdapter(adapter);
        if (filtro.getText().length() > 0) {
            adapter.filter(filtro.getText().toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listas.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No hay Listas configuradas", Toast.LENGTH_SHORT).show();
            return;
        }
        // The point is read again from the database by its Sugar id, so the preferences get its
        // stored values rather than the row's text.
        List<PuntoPOJO> puntoPOJOs = puntoDAO.obtienePunto(String.valueOf(arrayList.get(position).getIdSugarP()));
        if (puntoPOJOs.isEmpty()) {
            return;
        }
        PuntoPOJO puntoPOJO = puntoPOJOs.get(0);
        // Every key is written, with null stored as "" and nomBoton cleared, so no value from a
        // previously chosen point stays behind.
        editorInfo.putString("tituloPunto", valor(puntoPOJO.getDescripcion()));
        editorInfo.putString("idPto", valor(puntoPOJO.getIdpunto()));
        editorInfo.putString("posicionDire", valor(puntoPOJO.getPosicionDire()));
        editorInfo.putString("posicionCo", valor(puntoPOJO.getPosicionCo()));
        editorInfo.putString("etiquetas", valor(puntoPOJO.getEtiquetas()));
        editorInfo.putString("etiquetasDesc", valor(puntoPOJO.getEtiquetasdesc()));
        editorInfo.putString("formato", valor(puntoPOJO.getFormato()));
        editorInfo.putInt("idSugar", puntoPOJO.getIdsugar());
        editorInfo.putString("listas", listas);
        editorInfo.putString("idBoton", idBoton);
        editorInfo.putString("nomBoton", "");
        // apply updates the in-memory preferences at once, so ListaIndicadores, started next,
        // already sees these values.
        editorInfo.apply();

        Intent intent = new Intent(this, ListaIndicadores.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private String valor(String texto) {
        return texto != null ? texto : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refreshes the state icons. Backing out leaves the list as it
        // was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            llenado();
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
