/*
 * Shows one row per notice category with its unread count and opens the notices of the chosen
 * category. Categories come from the local database: users whose IMP value is PROM see only
 * VENTAS, the rest see all of them, and an empty result shows a toast and closes the screen. A
 * category holding a single notice opens the PDF viewer directly, otherwise the notices list
 * opens, both started for a result. On RESULT_OK the returned count lowers the category's stored
 * unread total, or sets it to zero when the count is 0, and the row shows the new value.
 */
package com.prirofen.ticketsbait;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.Adapter.AdaptadorComunicados;
import com.prirofen.ticketsbait.Bean.ComunicadosBean;
import com.prirofen.ticketsbait.DAO.CategoriasBotonesDAO;
import com.prirofen.ticketsbait.DAO.ComunicadosDAO;
import com.prirofen.ticketsbait.POJO.CategoriasBotonesPOJO;
import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;

import java.util.ArrayList;
import java.util.List;

public class Comunicados extends AppCompatActivity {
    private static final String MyUSER="UserData";
    private List<CategoriasBotonesPOJO> categoriasBotonesPOJOList;

    private CategoriasBotonesDAO categoriasBotonesDAO=new CategoriasBotonesDAO();
    private ComunicadosDAO comunicadosDAO=new ComunicadosDAO();
    private ListView lvComunica;
    private ArrayList<ComunicadosBean> comunicadosBeanArrayList=new ArrayList<>();
    private AdaptadorComunicados adaptadorComunicados;
    private List<ComunicadosPOJO> comunicadosPOJOList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_comunicados);
        Toolbar toolbar=findViewById(R.id.toolComunica);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco,getTheme()));
        setTitle("Comunicados");
        iniciarItems();
    }

    private void iniciarItems(){
        lvComunica=findViewById(R.id.listComunicados);
        SharedPreferences userData=getSharedPreferences(MyUSER, Context.MODE_PRIVATE);

        // The comparison ignores case, so prom also limits the list to VENTAS.
        if (userData.getString("IMP","").equalsIgnoreCase("PROM")){
            categoriasBotonesPOJOList=categoriasBotonesDAO.obtieneCategoria("VENTAS");
        }
        else{
            categoriasBotonesPOJOList=categoriasBotonesDAO.obtieneTodo();
        }

         if(categoriasBotonesPOJOList.size()>0){
        for(int i=0;i<categoriasBotonesPOJOList.size();i++){
            ComunicadosBean comunicadosBean=new ComunicadosBean();
            comunicadosBean.setTitulo(categoriasBotonesPOJOList.get(i).getCategoria());
            comunicadosBean.setNotifica(categoriasBotonesPOJOList.get(i).getNoleidos());
            // Rows carry no PDF at category level; the notice's own PDF is fetched on tap.
            comunicadosBean.setPdf("");
            comunicadosBeanArrayList.add(comunicadosBean);
        }

         adaptadorComunicados=new AdaptadorComunicados(this,comunicadosBeanArrayList,false);
        lvComunica.setAdapter(adaptadorComunicados);}
         else{
             Toast.makeText(getApplicationContext(),"No hay comunicados para este usuario",Toast.LENGTH_SHORT).show();
             // finish only schedules the close; the click listener below is still attached.
             finish();
         }
        lvComunica.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's title is the key used to fetch that category's notices.
                comunicadosPOJOList=comunicadosDAO.obtieneCategorias(comunicadosBeanArrayList.get(i).getTitulo());
                Intent intent;
                // Exactly one notice goes straight to its PDF; zero or several open the list
                // screen.
                if(comunicadosPOJOList.size()==1){
                    intent=new Intent(Comunicados.this,PdfComunicado.class);
                    intent.putExtra("pdf",comunicadosPOJOList.get(0).getPdf());
                    intent.putExtra("leido",comunicadosPOJOList.get(0).getLeido());
                    intent.putExtra("folio",comunicadosPOJOList.get(0).getFolio());
                    // This screen always opens the viewer with an empty url, position 0 and
                    // capacitacion false.
                    intent.putExtra("url","");
                    intent.putExtra("posicion",0);
                    intent.putExtra("capacitacion",false);
                }
                else {
                    intent = new Intent(Comunicados.this,ListaComunicados.class);
                }
                // Category and row position go to either screen so a result can name the row to
                // update.
                intent.putExtra("categoria",comunicadosBeanArrayList.get(i).getTitulo());
                intent.putExtra("posicionCategoria",i);
                startActivityForResult(intent,0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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
            Intent intent=new Intent();
            // Back ends the screen with RESULT_OK and no extras.
            setResult(RESULT_OK,intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0&&resultCode==RESULT_OK){
            String categoria=data.getStringExtra("categoria");
            int numero=data.getIntExtra("numero",0);
            int posicionCategoria=data.getIntExtra("posicionCategoria",0);
            categoriasBotonesPOJOList=categoriasBotonesDAO.obtieneCategoria(categoria);
            if(categoriasBotonesPOJOList.size()>0){
                // The unread count is stored as text and parsed here; a non-numeric value makes
                // parseInt throw.
                int resultado=Integer.parseInt(categoriasBotonesPOJOList.get(0).getNoleidos());
                // A count of 0 resets the total; otherwise 5 unread with numero 2 leaves 3.
                if(numero==0){
                    resultado=0;
                }
                else{
                    resultado=resultado-numero;
                }
                categoriasBotonesPOJOList.get(0).setNoleidos(String.valueOf(resultado));
                // The new total is saved in the database and mirrored in the row at
                // posicionCategoria so both agree.
                categoriasBotonesDAO.actualizaValor(categoriasBotonesPOJOList.get(0));
                comunicadosBeanArrayList.get(posicionCategoria).setNotifica(String.valueOf(resultado));
            }
            // Refreshed even when the category was not found, in which case nothing has changed.
            adaptadorComunicados.notifyDataSetChanged();
        }
    }
}
