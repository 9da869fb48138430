/*
 * Shows DatosPOJO items as rows of item_ciclo, each with a text and an image button that removes
 * that item from the list. The adapter and its ArrayAdapter superclass share one list object, so a
 * removal changes both the text that getView reads and the count the superclass reports, and
 * notifyDataSetChanged then redraws the list.
 */
package com.prirofen.ticketsbait.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prirofen.ticketsbait.POJO.DatosPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class AdaptadorDatos extends ArrayAdapter<DatosPOJO> {

    Activity contexto;
    ArrayList<DatosPOJO> listaDatos;

    public AdaptadorDatos(Activity context, ArrayList<DatosPOJO> listaDatos){
        // The same list object goes to the superclass and into listaDatos, so the superclass's
        // count follows removals made through listaDatos.
        super (context, R.layout.item_ciclo,listaDatos);
        this.contexto = context;
        this.listaDatos = listaDatos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View item = view;
        Vistaitem vistaitem = null;

        if(item==null){
            LayoutInflater inflater = contexto.getLayoutInflater();
            item = inflater.inflate(R.layout.item_ciclo,null);
            vistaitem = new Vistaitem();
            vistaitem.dato = item.findViewById(R.id.datos);
            vistaitem.borrar = item.findViewById(R.id.boton_tache);

            item.setTag(vistaitem);
        } else{
            vistaitem = (Vistaitem) item.getTag();
        }
        // The text colour is reset on every bind, so a recycled row always shows the negro colour.
        vistaitem.dato.setTextColor(ResourcesCompat.getColor(contexto.getResources(), R.color.negro, contexto.getTheme()));

        // A new listener replaces the old one on every bind, and it captures the position of this
        // bind.
        vistaitem.borrar.setOnClickListener(new View.OnClickListener() {
                    @Override
            public void onClick(View v) {
                // After the item is removed, notifyDataSetChanged rebinds the rows so that the
                // later items move up one position.
                listaDatos.remove(position);
                AdaptadorDatos.this.notifyDataSetChanged();
            }
        });

        vistaitem.dato.setText(listaDatos.get(position).getDato());
        // getImagen is used as a drawable resource id for the button.
        vistaitem.borrar.setImageResource(listaDatos.get(position).getImagen());

        return item;
    }

    static class Vistaitem {
        TextView dato;
        ImageView borrar;

    }
}
