package com.prirofen.ticketsbait;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.DAO.EvaluacionDAO;
import com.prirofen.ticketsbait.POJO.EvaluacionPOJO;
import com.prirofen.ticketsbait.capacitaciones.ListaCapacitaciones;
import com.prirofen.ticketsbait.evaluaciones.ListaEvaluaciones;
import com.prirofen.ticketsbait.tickets.activity_tickets;

import java.util.List;

/**
 * Sub-menu opened from the "Tickets" tile of MenuPrincipal. Each tile opens one module: the ticket
 * list, the trainings and the evaluations.
 */
public class SubMenu extends AppCompatActivity {
    /**
     * This must match the preferences file where "PTN" is written, or usuario is sent empty.
     */
    private static final String MyUSER = "UserData";
    private SharedPreferences userData;
    private EvaluacionDAO evaluacionDAO = new EvaluacionDAO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sub_menu);
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolSubMenu);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));
        setTitle("Tickets");

        findViewById(R.id.RlTickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubMenu.this, activity_tickets.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        findViewById(R.id.rlCapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubMenu.this, ListaCapacitaciones.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        findViewById(R.id.rlEva).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ListaEvaluaciones reads its four extras without a null check, so they are always
                // sent. They come from the stored evaluation; with none stored the attempt count
                // starts at "0".
                String idLista = "", clave = "", intento = "0";
                List<EvaluacionPOJO> evaluacionPOJOList = evaluacionDAO.obtieneTodo();
                if (!evaluacionPOJOList.isEmpty()) {
                    // Only the first stored evaluation is used; any further rows are ignored.
                    EvaluacionPOJO evaluacionPOJO = evaluacionPOJOList.get(0);
                    idLista = evaluacionPOJO.getIdlista() != null ? evaluacionPOJO.getIdlista() : "";
                    clave = evaluacionPOJO.getClave() != null ? evaluacionPOJO.getClave() : "";
                    // An empty intento is treated like a missing one and sent as "0".
                    if (evaluacionPOJO.getIntento() != null && !evaluacionPOJO.getIntento().isEmpty()) {
                        intento = evaluacionPOJO.getIntento();
                    }
                }
                Intent intent = new Intent(SubMenu.this, ListaEvaluaciones.class);
                intent.putExtra("idLista", idLista);
                intent.putExtra("clave", clave);
                intent.putExtra("intento", intento);
                // usuario is "" when no "PTN" value is stored.
                intent.putExtra("usuario", userData.getString("PTN", ""));
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow and the back key both finish with the same right-slide animation.
            // overridePendingTransition after finish sets the closing transition.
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
