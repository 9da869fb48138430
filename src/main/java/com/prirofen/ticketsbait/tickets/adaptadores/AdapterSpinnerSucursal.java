/*
 * Shows SpinnerBeanSucursal items in a spinner with the item_spinner layout, one id and one text
 * per row. The closed view and each dropdown row both come from getCustomView, which inflates only
 * when no row is recycled and caches the row's two TextViews in a holder set as the view tag.
 */
package com.prirofen.ticketsbait.tickets.adaptadores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBeanSucursal;

import java.util.ArrayList;

public class AdapterSpinnerSucursal extends ArrayAdapter<SpinnerBeanSucursal> {

    private ArrayList<SpinnerBeanSucursal> spinnerBeen;
    private Context context;

    public AdapterSpinnerSucursal(Context context, ArrayList<SpinnerBeanSucursal> spinnerBeen){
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

    private View getCustomView(int position, View convertView, ViewGroup parent){
        // The holder is AdapterSpinner's VistaOpCiclo rather than the nested class below, so the
        // tag set on inflate and the cast on reuse must name that same class.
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
        // An empty list leaves the row unbound, with its old text.
        if(spinnerBeen.size()>0) {
            hold.id.setText(spinnerBeen.get(position).getId());
            hold.nombre.setText(spinnerBeen.get(position).getTexto());
        }
        return convertView;
    }

    static class VistaOpCiclo {
        TextView id, nombre;
    }
}
