package com.prirofen.ticketsbait.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.prirofen.ticketsbait.Adapter.AdaptadorPuntos;
import com.prirofen.ticketsbait.Bean.PuntoBean;
import com.prirofen.ticketsbait.Botones;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AutoGuardadoDAO;
import com.prirofen.ticketsbait.DAO.ListasDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.POJO.AutoGuardadoPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.Principal;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.menu.ResideMenu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default content of Principal: the points synced for the user. A tap on a point stores the
 * point's data in the "Info" preferences, which Botones reads, and opens Botones.
 */
public class FragmentPuntos extends Fragment implements AdapterView.OnItemClickListener {

    private View view;
    /**
     * "MySettings" holds the started day, "UserData" the login, "MyButtons" the per-point flags
     * and "visitados", and "Info" the chosen point.
     */
    private SharedPreferences settings, userData, buttons, infoPto;
    private SharedPreferences.Editor editorInfo;
    private Conexion conexion;
    private ProgressDialog dialogProgress;
    private SwipeRefreshLayout refresh;
    private android.widget.ListView listaPuntos;
    private ArrayList<PuntoBean> arrayList = new ArrayList<>();
    private AdaptadorPuntos adapter;
    private PuntoDAO puntoDAO = new PuntoDAO();
    private ListasDAO listasDAO = new ListasDAO();
    private AutoGuardadoDAO autoGuardadoDAO = new AutoGuardadoDAO();
    private DateFormat dateFormat;
    private Date date;

    private static final String MySETTINGS = "MySettings";
    private static final String MyUSER = "UserData";
    private static final String MyBUTTONS = "MyButtons";
    private static final String INFOPTO = "Info";

    public FragmentPuntos() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_puntos, container, false);
        userData = getActivity().getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        settings = getActivity().getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        buttons = getActivity().getSharedPreferences(MyBUTTONS, Context.MODE_PRIVATE);
        infoPto = getActivity().getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);
        // One editor for the fragment's life. seleccionPunto fills it and applies it before
        // opening Botones.
        editorInfo = infoPto.edit();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the right-menu item does not
        // appear.
        setHasOptionsMenu(true);

        listaPuntos = view.findViewById(R.id.listaPuntos);
        listaPuntos.setOnItemClickListener(this);
        refresh = view.findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.tools, R.color.letrasPrincipales, R.color.letrasIds);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Sincronizar().execute();
            }
        });

        // The day must be started before visiting; otherwise an unfinished autosaved record is
        // offered first.
        if (!settings.getString("DIA", "").equals(getFecha())) {
            ((Principal) getActivity()).inicioDia();
        } else if (autoGuardadoDAO.count() > 0) {
            ((Principal) getActivity()).autoGuardar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so flags and lists saved in Botones show when the user comes
        // back.
        llenado();
    }

    /**
     * Rebuilds the list from the stored points. A point whose closing was captured is complete, a
     * point with its check-in or any saved list is in progress. The number of points in either
     * state is kept in "visitados", which the right menu of Principal shows.
     */
    private void llenado() {
        arrayList.clear();
        int visitados = 0;
        List<PuntoPOJO> puntoPOJOList = puntoDAO.obtieneTodo();
        for (PuntoPOJO puntoPOJO : puntoPOJOList) {
            PuntoBean puntoBean = new PuntoBean();
            puntoBean.setIdSugarP(puntoPOJO.getIdsugar());
            // A null id becomes "", so the flag keys read below are "closeDone" and "apertDone"
            // with no "null" suffix.
            puntoBean.setIdpunto(puntoPOJO.getIdpunto() != null ? puntoPOJO.getIdpunto() : "");
            puntoBean.setDescripcion(puntoPOJO.getDescripcion() != null ? puntoPOJO.getDescripcion() : "");

            // Closing is checked first, so a closed point shows as complete and is counted once,
            // even if it also has its check-in or lists.
            if (buttons.getBoolean("closeDone" + puntoBean.getIdpunto(), false)) {
                puntoBean.setEstadoPunto(R.drawable.iconcorrect);
                visitados++;
            } else if (buttons.getBoolean("apertDone" + puntoBean.getIdpunto(), false)
                    || !listasDAO.obtenerIdLista(puntoBean.getIdpunto()).isEmpty()) {
                puntoBean.setEstadoPunto(R.drawable.icon_pvinc);
                visitados++;
            } else {
                puntoBean.setEstadoPunto(R.drawable.iconvacio);
            }
            arrayList.add(puntoBean);
        }
        // Points in progress count as visited too. For example, two closed points and one with
        // only a saved list give 3.
        buttons.edit().putInt("visitados", visitados).apply();

        // A new adapter drops any filter applied before, so an active filter is applied again.
        adapter = new AdaptadorPuntos(getActivity(), arrayList);
        listaPuntos.setAdapter(adapter);
        reaplicaFiltro();
    }

    /**
     * Reapplies the text typed in Principal's filter box, if there is any.
     */
    private void reaplicaFiltro() {
        if (getActivity() != null) {
            android.widget.EditText buscar = getActivity().findViewById(R.id.buscPunto);
            if (buscar != null && buscar.getText().length() > 0) {
                adapter.filter(buscar.getText().toString());
            }
        }
    }

    /**
     * Pulls the points and the buttons from the server, then rebuilds the list.
     */
    private class Sincronizar extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogProgress = new ProgressDialog(getActivity());
            dialogProgress.setMessage("Sincronizando");
            dialogProgress.setCancelable(false);
            dialogProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resultado;
            conexion = new Conexion(getActivity());
            resultado = conexion.conectaSincro(userData.getString("PTN", ""), userData.getString("NUMCIA", ""), userData.getString("CODASIS", ""));
            // The buttons are pulled only after the points synced. Either call returning
            // FALLO_CONEXION reports the whole sync as failed.
            if (!resultado.equals("FALLO_CONEXION")) {
                String result = conexion.pantallaBoton(userData.getString("CODASIS", ""));
                if (result.equals("FALLO_CONEXION")) {
                    resultado = "FALLO_CONEXION";
                } else {
                    resultado = "Correcto";
                }
            } else {
                resultado = "FALLO_CONEXION";
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both the swipe spinner and the dialog are stopped on failure as well as on success.
            refresh.setRefreshing(false);
            dialogProgress.dismiss();
            if (s.equalsIgnoreCase("FALLO_CONEXION")) {
                Toast.makeText(getActivity(), "No se pudo conectar al servidor intente de nuevo", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Puntos Actualizados", Toast.LENGTH_SHORT).show();
                // llenado needs the activity and the list view, so it is skipped once the fragment
                // is detached.
                if (isAdded()) {
                    llenado();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The idsugar is taken from arrayList at the tapped position.
        seleccionPunto(arrayList.get(position).getIdSugarP());
    }

    /**
     * Opens the buttons of the point with this idsugar. The day must be started first. An autosaved
     * record of another point is dropped, as the autosave dialog warns.
     */
    private void seleccionPunto(int idSugar) {
        // Same check as on start: no point opens until the day is started.
        if (!settings.getString("DIA", "").equals(getFecha())) {
            ((Principal) getActivity()).inicioDia();
            return;
        }
        List<PuntoPOJO> puntoPOJOs = puntoDAO.obtienePunto(String.valueOf(idSugar));
        if (puntoPOJOs.isEmpty()) {
            Toast.makeText(getActivity(), "No se encontró el punto", Toast.LENGTH_SHORT).show();
            return;
        }
        PuntoPOJO puntoPOJO = puntoPOJOs.get(0);

        for (AutoGuardadoPOJO autoGuardadoPOJO : autoGuardadoDAO.obtieneTodo()) {
            // Records with no point id are dropped too, so only the chosen point's autosave
            // survives.
            if (autoGuardadoPOJO.getIdpto() == null || !autoGuardadoPOJO.getIdpto().equals(puntoPOJO.getIdpunto())) {
                autoGuardadoDAO.borrarLista(autoGuardadoPOJO);
            }
        }

        editorInfo.putString("tituloPunto", valor(puntoPOJO.getDescripcion()));
        editorInfo.putString("idPto", valor(puntoPOJO.getIdpunto()));
        editorInfo.putString("posicionDire", valor(puntoPOJO.getPosicionDire()));
        editorInfo.putString("posicionCo", valor(puntoPOJO.getPosicionCo()));
        editorInfo.putString("etiquetas", valor(puntoPOJO.getEtiquetas()));
        editorInfo.putString("etiquetasDesc", valor(puntoPOJO.getEtiquetasdesc()));
        editorInfo.putString("formato", valor(puntoPOJO.getFormato()));
        // Missing vitrinas and uniformes default to "N", unlike the other fields, which default to
        // "".
        editorInfo.putString("vitrinas", puntoPOJO.getVitrinas() != null ? puntoPOJO.getVitrinas() : "N");
        editorInfo.putString("uniformes", puntoPOJO.getUniformes() != null ? puntoPOJO.getUniformes() : "N");
        editorInfo.putInt("idSugar", puntoPOJO.getIdsugar());
        // apply updates the in-memory preferences at once, so Botones reads these values even
        // before they reach disk.
        editorInfo.apply();

        Intent intent = new Intent(getActivity(), Botones.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private String valor(String texto) {
        return texto != null ? texto : "";
    }

    private String getFecha() {
        // Same "dd/MM/yyyy" text as the stored "DIA". It uses the device's time zone, so the day
        // changes at local midnight.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return "" + dateFormat.format(date);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rightMenu) {
            ((Principal) getActivity()).openMenu(ResideMenu.DIRECTION_RIGHT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters the list by the typed text. A scanned code is the id of a point: when exactly that
     * point exists it is opened, otherwise the list is only filtered by the code.
     */
    public void filtro(String texto, boolean escaneo) {
        // Null until the first onResume builds the list. A filter arriving before that is ignored.
        if (adapter == null) {
            return;
        }
        adapter.filter(texto);
        if (escaneo) {
            // The lookup uses the trimmed code, while the adapter was filtered with the text as
            // typed.
            List<PuntoPOJO> puntoPOJOs = puntoDAO.obtienePuntoNor(texto.trim());
            if (!puntoPOJOs.isEmpty()) {
                seleccionPunto(puntoPOJOs.get(0).getIdsugar());
            } else {
                Toast.makeText(getActivity(), "No se encontró el punto " + texto, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
