/*
 * Lists ListaIndicadoresBean rows with a description and a state image, and lets a search text
 * narrow them. The superclass gets no list, so the rows come only from listaDatos, through the
 * getCount override and getView. The constructor copies every bean field by field into a backup
 * list, and filter rebuilds listaDatos from that backup. The title size is looked up from
 * "Pantalla" in "MyPrefs" on every bind, so a changed preference shows on the next redraw.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.ListaIndicadoresBean;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.Locale;

public class ListListaIndicadoresAdapter extends ArrayAdapter<Object> {

    /**
     * Kept as a field because getView reads the size key on each call.
     */
    private SharedPreferences datos;
    private Context context;
    private final static String MyPREFERENCES = "MyPrefs";
    /**
     * The caller's list; filter clears and refills it in place, so the caller sees the filtered
     * rows too.
     */
    private ArrayList<ListaIndicadoresBean> listaDatos;
    /**
     * Built once from the starting rows and never changed afterwards; it is the only source that
     * filter reads.
     */
    private ArrayList<ListaIndicadoresBean> listacompleta = new ArrayList<ListaIndicadoresBean>();

    public ListListaIndicadoresAdapter(Context context, ArrayList<ListaIndicadoresBean> listaDatos)
    {
        // The superclass is given no items, so its own item list stays empty.
        super(context, R.layout.item_lista_indicadores);
        this.context = context;
        this.listaDatos= listaDatos;
        // copia de respaldo para poder restaurar la lista al filtrar
        for (ListaIndicadoresBean m : listaDatos) {
            ListaIndicadoresBean b = new ListaIndicadoresBean();
            b.setIdListaIndicadores(m.getIdListaIndicadores());
            b.setDescripcion(m.getDescripcion());
            b.setIndiciclo(m.getIndiciclo());
            b.setIndidesc(m.getIndidesc());
            b.setIndiid(m.getIndiid());
            b.setIndiopciones(m.getIndiopciones());
            b.setInditipo(m.getInditipo());
            b.setEstado(m.getEstado());
            b.setListaMand(m.getListaMand());
            b.setObligatorio(m.getObligatorio());
            listacompleta.add(b);
        }
        datos = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // The row count follows listaDatos, which is what lets the rows rebuilt by filter show
        // after notifyDataSetChanged.
        return listaDatos.size();
    }

    @Override
    public View getView(final int ref, View view, final ViewGroup parent) {
        PlaceMolder molder=null;
        if(view == null){
            view = View.inflate(this.context, R.layout.item_lista_indicadores, null);
            // generate finds the row's children once; later binds take them from the tag.
            molder = PlaceMolder.generate(view);
            view.setTag(molder);
        }
        else{
            molder = (PlaceMolder)view.getTag();
        }

        molder.lblNombreListaIndicadores.setText(listaDatos.get(ref).getDescripcion());
        molder.imagenIndicador.setImageResource(listaDatos.get(ref).getEstado());


        // tamaño de letra
        String tamaños = datos.getString("Pantalla", "");
        // Each case sets a size on every path, so a recycled row does not keep an older size; an
        // empty or unknown value sets none. For "standar", only titles over 35 characters get
        // 15sp.
        switch (tamaños) {
            case "standar":
                if (molder.lblNombreListaIndicadores.getText().length() > 15) {
                    if (molder.lblNombreListaIndicadores.getText().length() > 35) {
                        molder.lblNombreListaIndicadores.setTextSize(15);
                    } else {
                        molder.lblNombreListaIndicadores.setTextSize(19);
                    }
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(19);
                }
                break;
            // For "grandex", up to 30 characters gives 20sp, 31 to 35 gives 16sp and over 35 gives
            // 15sp.
            case "grandex":
                if (molder.lblNombreListaIndicadores.getText().length() > 30) {
                    if (molder.lblNombreListaIndicadores.getText().length() > 35) {
                        molder.lblNombreListaIndicadores.setTextSize(15);
                    } else {
                        molder.lblNombreListaIndicadores.setTextSize(16);
                    }
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(20);
                }
                break;
            case "grande":
                if (molder.lblNombreListaIndicadores.getText().length() > 30) {
                    molder.lblNombreListaIndicadores.setTextSize(15);
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(19);
                }
                break;
            // For "chico", up to 29 characters gives 18sp, 30 to 50 gives 16sp and over 50 gives
            // 12sp; a 40-character title gets 16sp.
            case "chico":
                if (molder.lblNombreListaIndicadores.getText().length() > 29) {
                    if (molder.lblNombreListaIndicadores.getText().length() > 50) {
                        molder.lblNombreListaIndicadores.setTextSize(12);
                    } else {
                        molder.lblNombreListaIndicadores.setTextSize(16);
                    }
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(18);
                }
                break;
            // For "moto", up to 30 characters gives 19sp, 31 to 35 gives 18sp and over 35 gives
            // 15sp.
            case "moto":
                if (molder.lblNombreListaIndicadores.getText().length() > 30) {
                    if (molder.lblNombreListaIndicadores.getText().length() > 35) {
                        molder.lblNombreListaIndicadores.setTextSize(15);
                    } else {
                        molder.lblNombreListaIndicadores.setTextSize(18);
                    }
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(19);
                }
                break;
            // For "extra", the sizes are the same as for "grandex".
            case "extra":
                if (molder.lblNombreListaIndicadores.getText().length() > 30) {
                    if (molder.lblNombreListaIndicadores.getText().length() > 35) {
                        molder.lblNombreListaIndicadores.setTextSize(15);
                    } else {
                        molder.lblNombreListaIndicadores.setTextSize(16);
                    }
                } else {
                    molder.lblNombreListaIndicadores.setTextSize(20);
                }
                break;
        }


        return view;
    }

    /**
     * Case-insensitive substring match under the default locale; an empty text copies the whole
     * backup back. A null text or a null description throws NullPointerException.
     */
    public void filter(String text){
        text = text.toLowerCase(Locale.getDefault());
        listaDatos.clear();
        if (text.length() == 0) {
            listaDatos.addAll(listacompleta);
        } else {
            for (ListaIndicadoresBean a : listacompleta) {
                if (a.getDescripcion().toLowerCase(Locale.getDefault()).contains(text)) {
                    listaDatos.add(a);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row.
     */
    private static class PlaceMolder{
        RelativeLayout fondoRel;
        TextView lblNombreListaIndicadores;
        ImageView imagenIndicador;

        static PlaceMolder generate(View pro){
            PlaceMolder tit =new PlaceMolder();

            tit.lblNombreListaIndicadores = pro.findViewById(R.id.indicadorTitulo);
            tit.imagenIndicador = pro.findViewById(R.id.estado);
            tit.fondoRel = pro.findViewById(R.id.fondoReInd);

            return tit;
        }
    }

}
