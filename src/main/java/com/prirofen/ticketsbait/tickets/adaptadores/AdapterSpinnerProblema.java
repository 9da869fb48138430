/*
 * Shows SpinnerBeanProblemas items in a spinner with the item_spinner layout, one id and one text
 * per row. The closed view and each dropdown row are both built by getCustomView, which inflates a
 * row only when none is recycled and keeps its two TextViews in a VistaOpCiclo tag, so later
 * rebinds skip findViewById.
 */
package com.prirofen.ticketsbait.tickets.adaptadores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBeanProblemas;

import java.util.ArrayList;

public class AdapterSpinnerProblema extends ArrayAdapter<SpinnerBeanProblemas> {

    private ArrayList<SpinnerBeanProblemas> spinnerBeen;
    private Context context;

    public AdapterSpinnerProblema(Context context, ArrayList<SpinnerBeanProblemas> spinnerBeen){
        super(context, R.layout.item_spinner, spinnerBeen);
        this.context = context;
        this.spinnerBeen = spinnerBeen;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position, convertView, parent);
    }

    /**
     * Reuses the holder from the tag when a view is recycled, then sets id and text from the item
     * at position. With an empty list nothing is bound and the row keeps its previous contents.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent){
        AdapterSpinnerProblema.VistaOpCiclo hold = null;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_spinner,null);
            hold = new AdapterSpinnerProblema.VistaOpCiclo();
            hold.id = convertView.findViewById(R.id.idSpinner);
            hold.nombre = convertView.findViewById(R.id.textoSpin);
            convertView.setTag(hold);
        }else{
            hold = (AdapterSpinnerProblema.VistaOpCiclo) convertView.getTag();
        }
        if(spinnerBeen.size()>0) {
            hold.id.setText(spinnerBeen.get(position).getId());
            hold.nombre.setText(spinnerBeen.get(position).getTexto());
        }
        return convertView;
    }

    /**
     * Cache of the two TextViews in one inflated item_spinner row.
     */
    static class VistaOpCiclo {
        TextView id, nombre;
    }
}
