/*
 * Shows BooleanoPOJO items as rows, each with a title and a switch that mirrors isVerificar. The
 * switch is made non-clickable, so the row only displays a state that comes from the list items.
 * The title size depends on the "Pantalla" value, which is read once from the "MyPrefs"
 * preferences when the adapter is built.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.prirofen.ticketsbait.POJO.BooleanoPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class BooleanoAdapter extends ArrayAdapter<BooleanoPOJO> {
    ArrayList<BooleanoPOJO> list;
    Context context;
    String tamaño;
    public static final String MyPREFERENCES = "MyPrefs";

    public BooleanoAdapter (Context context, ArrayList<BooleanoPOJO> list){
        super(context, R.layout.tem_opcion_booleano, list);
        this.context = context;
        this.list = list;
        SharedPreferences datos = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        tamaño = datos.getString("Pantalla", "");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VistaBooleano vistaOpcion = null;
        if(view == null){
            view = View.inflate(this.context, R.layout.tem_opcion_booleano, null);
            vistaOpcion = new VistaBooleano();
            vistaOpcion.titulo = view.findViewById(R.id.tituloBool);
            vistaOpcion.estado = view.findViewById(R.id.sBool);
            // Set only when the view is inflated; a recycled view keeps this setting, so it holds
            // for every row.
            vistaOpcion.estado.setClickable(false);
            view.setTag(vistaOpcion);
        } else{
            vistaOpcion = (VistaBooleano)view.getTag();
        }

        BooleanoPOJO p = getItem(position);
        // The switch carries its item in the tag, so code that holds the switch can get back to
        // the bean.
        vistaOpcion.estado.setTag(p);


        // list is the same list passed to the superclass, so list.get(position) and
        // getItem(position) return the same item.
        vistaOpcion.titulo.setText(list.get(position).getTitulo());
        vistaOpcion.estado.setChecked(list.get(position).isVerificar());

        // In "grandex", "extra" and "moto", short titles get the layout's 18sp, so a recycled row
        // does not keep the smaller size set for a longer earlier title.
        if (tamaño.equals("grandex")) {
            if (vistaOpcion.titulo.getText().length() > 15) {
                vistaOpcion.titulo.setTextSize(15);
            } else {
                vistaOpcion.titulo.setTextSize(18);
            }
        } else if (tamaño.equals("grande")) {
            // For "grande", 30 characters or more gives 17sp and shorter titles get 19sp.
            if (vistaOpcion.titulo.getText().length() > 29) {
                vistaOpcion.titulo.setTextSize(17);
            } else {
                vistaOpcion.titulo.setTextSize(19);
            }
        } else if (tamaño.equals("chico")) {
            if (vistaOpcion.titulo.getText().length() > 15) {
                vistaOpcion.titulo.setTextSize(15);
            } else {
                vistaOpcion.titulo.setTextSize(18);
            }
        } else if (tamaño.equals("standar")) {
            // For "standar", a title of up to 15 characters gets 17sp, 16 to 35 characters get
            // 16sp and longer titles get 14sp; a 20-character title gets 16sp. An empty or unknown
            // value matches no branch and leaves the size unchanged.
            if (vistaOpcion.titulo.getText().length() > 15) {
                if (vistaOpcion.titulo.getText().length() > 35) {
                    vistaOpcion.titulo.setTextSize(14);
                } else {
                    vistaOpcion.titulo.setTextSize(16);
                }
            } else {
                vistaOpcion.titulo.setTextSize(17);
            }
        } else if (tamaño.equals("extra")) {
            if (vistaOpcion.titulo.getText().length() > 15) {
                if (vistaOpcion.titulo.getText().length() > 35) {
                    vistaOpcion.titulo.setTextSize(13);
                } else {
                    vistaOpcion.titulo.setTextSize(15);
                }
            } else {
                vistaOpcion.titulo.setTextSize(18);
            }
        } else if (tamaño.equals("moto")) {
            if (vistaOpcion.titulo.getText().length() > 15) {
                if (vistaOpcion.titulo.getText().length() > 35) {
                    vistaOpcion.titulo.setTextSize(13);
                } else {
                    vistaOpcion.titulo.setTextSize(15);
                }
            } else {
                vistaOpcion.titulo.setTextSize(18);
            }
        }
        return view;
    }

    /**
     * Caches the title and switch of an inflated row.
     */
    static class VistaBooleano{
        TextView titulo;
        Switch estado;
    }

}
