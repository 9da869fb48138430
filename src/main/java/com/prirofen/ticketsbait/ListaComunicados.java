package com.prirofen.ticketsbait;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Adapter.AdaptadorComunicados;
import com.prirofen.ticketsbait.Bean.ComunicadosBean;
import com.prirofen.ticketsbait.DAO.ComunicadosDAO;
import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one category, each marked read or not; a tap opens its PDF. On leaving, the number
 * of messages read here goes back to Comunicados as "numero", with "categoria" and
 * "posicionCategoria", so it can lower the category's unread count.
 */
public class ListaComunicados extends AppCompatActivity {
    private ComunicadosDAO comunicadosDAO = new ComunicadosDAO();
    private List<ComunicadosPOJO> comunicadosPOJOList = new ArrayList<>();
    private ArrayList<ComunicadosBean> comunicadosBeanArrayList = new ArrayList<>();
    private AdaptadorComunicados adaptadorComunicados;
    private ListView lvComunica;
    private String categoria;
    private int posicionCategoria;
    // Messages that went from unread to read while this screen was open.
    private int leidos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lista_comunicados);

        Bundle extras = getIntent().getExtras();
        categoria = extras != null ? extras.getString("categoria", "") : "";
        posicionCategoria = extras != null ? extras.getInt("posicionCategoria", 0) : 0;

        Toolbar toolbar = findViewById(R.id.toolComunica);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        setTitle(categoria);

        lvComunica = findViewById(R.id.listComunicados);
        lvComunica.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i of the list and entry i of comunicadosPOJOList match because llenaLista
                // builds exactly one bean per POJO, in the same order. Both must be reloaded
                // together.
                ComunicadosPOJO comunicadosPOJO = comunicadosPOJOList.get(i);
                Intent intent = new Intent(ListaComunicados.this, PdfComunicado.class);
                intent.putExtra("pdf", comunicadosPOJO.getPdf());
                intent.putExtra("leido", comunicadosPOJO.getLeido());
                intent.putExtra("folio", comunicadosPOJO.getFolio());
                intent.putExtra("url", "");
                intent.putExtra("posicion", i);
                intent.putExtra("capacitacion", false);
                intent.putExtra("categoria", categoria);
                intent.putExtra("posicionCategoria", posicionCategoria);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        llenaLista();
    }

    /**
     * The adapter keeps its own copy of the rows, so a new one is made on every reload.
     */
    private void llenaLista() {
        comunicadosPOJOList = comunicadosDAO.obtieneCategorias(categoria);
        comunicadosBeanArrayList.clear();
        for (ComunicadosPOJO comunicadosPOJO : comunicadosPOJOList) {
            ComunicadosBean comunicadosBean = new ComunicadosBean();
            comunicadosBean.setTitulo(comunicadosPOJO.getTitulo() != null ? comunicadosPOJO.getTitulo() : "");
            // A missing read flag is shown as "N". A blank title is shown as an empty string.
            comunicadosBean.setNotifica(comunicadosPOJO.getLeido() != null ? comunicadosPOJO.getLeido() : "N");
            comunicadosBean.setPdf(comunicadosPOJO.getPdf());
            comunicadosBeanArrayList.add(comunicadosBean);
        }
        adaptadorComunicados = new AdaptadorComunicados(this, comunicadosBeanArrayList, true);
        lvComunica.setAdapter(adaptadorComunicados);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used to start PdfComunicado. A return without RESULT_OK or
        // without data adds nothing, and the list is not reloaded.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // Counts add up across every PDF opened before leaving. For example, two PDFs that
            // each return "numero" 1 leave leidos at 2.
            leidos = leidos + data.getIntExtra("numero", 0);
            // The reload refreshes the read marks, so rows opened here stop showing as unread.
            llenaLista();
        }
    }

    /**
     * Only a screen where something was read returns RESULT_OK, because a "numero" of 0 would set
     * the category's unread count to zero.
     */
    private void salir() {
        if (leidos > 0) {
            Intent intent = new Intent();
            intent.putExtra("categoria", categoria);
            intent.putExtra("numero", leidos);
            intent.putExtra("posicionCategoria", posicionCategoria);
            // The result has to be set before finish() so that it reaches Comunicados.
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            salir();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through salir as well. Leaving by the default back handling would drop the
        // read count.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
