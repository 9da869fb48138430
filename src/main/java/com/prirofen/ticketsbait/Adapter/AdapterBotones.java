/*
 * Backs a list of BotonesBean rows, showing each row's description and status image, and lets a
 * search text narrow the rows shown. The constructor keeps the caller's list as the live data and
 * builds a field-by-field backup copy of every bean. filter clears the live list, refills it from
 * that backup and tells the view to redraw. getView reuses row views through a holder and sets the
 * title's text size from the "Pantalla" value, which is read once from the "MySettings"
 * preferences.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.BotonesBean;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterBotones extends ArrayAdapter<BotonesBean> {

    private Context context;
    /**
     * The same list object is handed to the superclass, so the ArrayAdapter's count and items
     * follow it; filter changes it in place and getView reads it directly.
     */
    private ArrayList<BotonesBean> listaFiltros;
    /**
     * Filled only in the constructor and never changed afterwards, so an empty filter text always
     * restores the rows that existed when the adapter was built.
     */
    private ArrayList<BotonesBean> listaCompleta = new ArrayList<>();
    private String nombreCia;
    /**
     * Read once at construction, so a later change to the preference does not reach this adapter;
     * a missing key gives an empty string, which matches no size case.
     */
    private String tamaño;


    public AdapterBotones(Context context, ArrayList<BotonesBean> values) {
        super(context, R.layout.item_lista_indicadores, values);
        this.listaFiltros = values;
        this.context = context;
        // copia de respaldo para poder restaurar la lista al filtrar
        for (BotonesBean m : listaFiltros) {
            BotonesBean b = new BotonesBean();
            b.setIdBoton(m.getIdBoton());
            b.setDescripcion(m.getDescripcion());
            b.setListas(m.getListas());
            b.setEstadoBoton(m.getEstadoBoton());
            b.setBanderaBoton(m.getBanderaBoton());
            listaCompleta.add(b);
        }
        // The size comes from the "MySettings" file, not from the "MyPrefs" file that the other
        // adapters read.
        SharedPreferences datos = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        tamaño = datos.getString("Pantalla", "");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemsHolder vistaBoton=null;
        // A view is inflated only when there is no recycled one; the holder keeps the looked-up
        // children in the tag, so findViewById runs once per inflated row.
        if(view == null){
            vistaBoton= new ItemsHolder();
            view = View.inflate(this.context, R.layout.item_lista_indicadores, null);

            vistaBoton.tituloBoton = view.findViewById(R.id.indicadorTitulo);
            vistaBoton.estado = view.findViewById(R.id.estado);
            view.setTag(vistaBoton);
        }
        else{
            vistaBoton = (ItemsHolder)view.getTag();
        }

        vistaBoton.tituloBoton.setText(listaFiltros.get(position).getDescripcion());
        vistaBoton.estado.setImageResource(listaFiltros.get(position).getEstadoBoton());

        //ajustar del tamaño de la fuente

        switch (tamaño) {
            // Each case sets a size on every path, so a recycled row never keeps an older size;
            // any other value, empty included, sets nothing. For "standar", only titles over 35
            // characters drop to 15sp; a 20-character title stays at 19sp.
            case "standar":
                if (vistaBoton.tituloBoton.getText().length() > 15) {
                    if (vistaBoton.tituloBoton.getText().length() > 35) {
                        vistaBoton.tituloBoton.setTextSize(15);
                    } else {
                        vistaBoton.tituloBoton.setTextSize(19);
                    }
                } else {
                    vistaBoton.tituloBoton.setTextSize(19);
                }
                break;
            // For "grandex", up to 30 characters gives 20sp, 31 to 35 gives 16sp and over 35 gives
            // 15sp; a 33-character title gets 16sp.
            case "grandex":
                if (vistaBoton.tituloBoton.getText().length() > 30) {
                    if (vistaBoton.tituloBoton.getText().length() > 35) {
                        vistaBoton.tituloBoton.setTextSize(15);
                    } else {
                        vistaBoton.tituloBoton.setTextSize(16);
                    }
                } else {
                    vistaBoton.tituloBoton.setTextSize(20);
                }
                break;
            case "grande":
                if (vistaBoton.tituloBoton.getText().length() > 30) {
                    vistaBoton.tituloBoton.setTextSize(15);
                } else {
                    vistaBoton.tituloBoton.setTextSize(19);
                }
                break;
            // For "chico", up to 29 characters gives 18sp, 30 to 50 gives 16sp and over 50 gives
            // 12sp.
            case "chico":
                if (vistaBoton.tituloBoton.getText().length() > 29) {
                    if (vistaBoton.tituloBoton.getText().length() > 50) {
                        vistaBoton.tituloBoton.setTextSize(12);
                    } else {
                        vistaBoton.tituloBoton.setTextSize(16);
                    }
                } else {
                    vistaBoton.tituloBoton.setTextSize(18);
                }
                break;
            // For "moto", up to 30 characters gives 19sp, 31 to 35 gives 18sp and over 35 gives
            // 15sp.
            case "moto":
                if (vistaBoton.tituloBoton.getText().length() > 30) {
                    if (vistaBoton.tituloBoton.getText().length() > 35) {
                        vistaBoton.tituloBoton.setTextSize(15);
                    } else {
                        vistaBoton.tituloBoton.setTextSize(18);
                    }
                } else {
                    vistaBoton.tituloBoton.setTextSize(19);
                }
                break;
            // For "extra", the limits and sizes are the same as for "grandex".
            case "extra":
                if (vistaBoton.tituloBoton.getText().length() > 30) {
                    if (vistaBoton.tituloBoton.getText().length() > 35) {
                        vistaBoton.tituloBoton.setTextSize(15);
                    } else {
                        vistaBoton.tituloBoton.setTextSize(16);
                    }
                } else {
                    vistaBoton.tituloBoton.setTextSize(20);
                }
                break;
        }
        return view;
    }

    /**
     * Matching ignores case under the default locale and looks for a substring, so "ca" keeps both
     * "Cabina" and "Barca". A null text, or a bean with a null description, throws
     * NullPointerException.
     */
    public void filter(String text){
        text = text.toLowerCase(Locale.getDefault());
        // The live list is emptied first, so the rows afterwards are exactly the backup beans that
        // match; notifyDataSetChanged makes the list view rebuild from them.
        listaFiltros.clear();
        Log.d("MensajeFiltro", "Texto filtro "+text + " Tamaño "+ listaCompleta.size());
        if (text.length() == 0) {
            listaFiltros.addAll(listaCompleta);
        } else {
            for (BotonesBean a : listaCompleta) {
                if (a.getDescripcion().toLowerCase(Locale.getDefault()).contains(text)) {
                    listaFiltros.add(a);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's title and status image between binds.
     */
    private static class ItemsHolder{
        TextView tituloBoton;
        ImageView estado;

    }

}
