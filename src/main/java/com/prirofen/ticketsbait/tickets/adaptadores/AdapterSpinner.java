/*
 * Shows SpinnerBean items in a spinner, using item_spinner for both the closed view and the
 * dropdown rows, each row showing an id and a text. Both getView and getDropDownView go through
 * getCustomView, which inflates a row only when none is recycled and caches its two TextViews in a
 * VistaOpCiclo kept as the view tag.
 */
package com.prirofen.ticketsbait.tickets.adaptadores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBean;

import java.util.ArrayList;

public class AdapterSpinner extends ArrayAdapter<SpinnerBean> {
    private ArrayList<SpinnerBean> spinnerBeen;
    private Context context;

    public AdapterSpinner(Context context, ArrayList<SpinnerBean> spinnerBeen){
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
     * Binds the item at position into a new or recycled row. The size check skips binding when the
     * list is empty, so the row is then returned with whatever text it already had.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent){
        AdapterSpinner.VistaOpCiclo hold = null;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_spinner,null);
            hold = new AdapterSpinner.VistaOpCiclo();
            hold.id = convertView.findViewById(R.id.idSpinner);
            hold.nombre = convertView.findViewById(R.id.textoSpin);
            convertView.setTag(hold);
        }else{
            hold = (AdapterSpinner.VistaOpCiclo) convertView.getTag();
        }
        if(spinnerBeen.size()>0) {
            hold.id.setText(spinnerBeen.get(position).getId());
            hold.nombre.setText(spinnerBeen.get(position).getTexto());
        }
        return convertView;
    }

    /**
     * View cache for one row. AdapterSpinnerSucursal also builds and casts tags of this class.
     */
    static class VistaOpCiclo {
        TextView id, nombre;
    }
}
