/*
 * Shows MultiPOJO items as rows, each with a title and a checkbox that mirrors isCheckBox. The
 * checkbox is made non-clickable on every bind, so it only displays state taken from the items.
 * The title size depends on the "Pantalla" value, which is read once from the "MyPrefs"
 * preferences in the constructor.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirofen.ticketsbait.POJO.MultiPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class MultiAdapter extends ArrayAdapter<MultiPOJO> {

    ArrayList<MultiPOJO> multiPOJOs;
    Context context;

    int anc, alt;
    public static final String MyPREFERENCES = "MyPrefs";
    String tamaño;

    public MultiAdapter(Context context, ArrayList<MultiPOJO> list){
        super(context, R.layout.item_op_ciclo, list);
        this.context = context;
        this.multiPOJOs = list;
        SharedPreferences datos = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read only here, so a later preference change does not affect this adapter; a missing key
        // gives an empty string, which matches no branch and leaves the layout's size in place.
        tamaño = datos.getString("Pantalla", "");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        VistaOpCiclo vistaOpcion = null;
        if(view == null){
            view = View.inflate(this.context, R.layout.item_op_ciclo, null);
            vistaOpcion = new VistaOpCiclo();
            vistaOpcion.titulo = view.findViewById(R.id.titulo);
            vistaOpcion.box = view.findViewById(R.id.chec);
            view.setTag(vistaOpcion);
        } else{
            vistaOpcion = (VistaOpCiclo)view.getTag();
        }

        MultiPOJO p = getItem(position);
        // The checkbox carries its item in the tag, so code that holds the checkbox can reach the
        // bean.
        vistaOpcion.box.setTag(p);


        // multiPOJOs is the list given to the superclass, so it holds the same item that getItem
        // returned.
        vistaOpcion.titulo.setText(multiPOJOs.get(position).getTitulo());
        vistaOpcion.box.setChecked(multiPOJOs.get(position).isCheckBox());
        vistaOpcion.box.setClickable(false);

        // Thresholds differ per size. For example, "chico" uses 20 characters, "grande" 29 and
        // "grandex" 15. In "extra" and "moto", titles of 15 characters or fewer get the layout's
        // 18sp, so no size is left by recycling.
        if (tamaño.equals("grandex")) {
            // For "grandex", titles over 15 characters get 17sp and shorter ones get 20sp.
            if (vistaOpcion.titulo.getText().length() > 15) {
                vistaOpcion.titulo.setTextSize(17);
            } else {
                vistaOpcion.titulo.setTextSize(20);
            }
        } else if (tamaño.equals("grande")) {
            if (vistaOpcion.titulo.getText().length() > 29) {
                vistaOpcion.titulo.setTextSize(17);
            } else {
                vistaOpcion.titulo.setTextSize(20);
            }
        } else if (tamaño.equals("chico")) {
            if (vistaOpcion.titulo.getText().length() > 20) {
                vistaOpcion.titulo.setTextSize(15);
            } else {
                vistaOpcion.titulo.setTextSize(18);
            }
        } else if (tamaño.equals("standar")) {
            // For "standar", a title of up to 15 characters gets 17sp, 16 to 35 characters get
            // 16sp and longer titles get 14sp; a 30-character title gets 16sp.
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
            // For "extra", 16 to 35 characters gives 15sp and over 35 gives 13sp; "moto" below
            // uses the same sizes.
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
     * Caches the title and checkbox of an inflated row.
     */
    static class VistaOpCiclo{
        TextView titulo;
        CheckBox box;
    }

}
