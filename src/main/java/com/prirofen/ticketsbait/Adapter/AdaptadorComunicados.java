/*
 * Builds list rows for ComunicadosBean items on the item_lista_indicadores layout, in one of two
 * modes picked by the lista flag given to the constructor. In list mode a row shows the title and
 * a status icon chosen from the item's notifica value. In the other mode notifica is read as a
 * number and shown as a count badge. getView reuses rows through the ItemsHolder kept in the row
 * tag, and then sizes the title from its length and the "Pantalla" preference in the same way as
 * the other list adapters.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.ComunicadosBean;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class AdaptadorComunicados extends ArrayAdapter<ComunicadosBean> {

    private ArrayList<ComunicadosBean> comunicadosBeanArrayList = new ArrayList<>();
    private Context context;
    /**
     * Fixed at construction; it decides how getView reads each item's notifica string.
     */
    private boolean lista;

    private SharedPreferences settings;

    public AdaptadorComunicados(Context context, ArrayList<ComunicadosBean> comunicadosBeanArrayList,boolean lista) {
        // The superclass receives no items, so getCount below supplies the count from the local
        // list.
        super(context, R.layout.item_lista_indicadores);
        this.context = context;
        this.lista = lista;
        // The items are copied into this adapter's own list; later changes to the caller's list do
        // not reach it.
        this.comunicadosBeanArrayList.addAll(comunicadosBeanArrayList);
        settings    = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemsHolder holder; // view wrapper
        View rowView = convertView;
        // reuse views
        if (convertView == null) {
            holder = new ItemsHolder();
            rowView = View.inflate(context, R.layout.item_lista_indicadores, null);
            holder.tituloBoton = rowView.findViewById(R.id.indicadorTitulo);
            holder.estado = rowView.findViewById(R.id.estado);
            holder.tvNoti   = rowView.findViewById(R.id.tvNotifica);

            // cache view fields into the holder
            rowView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ItemsHolder) rowView.getTag();
        }

        // fill data
        holder.tituloBoton.setText(comunicadosBeanArrayList.get(position).getTitulo());
        // List mode: the badge is hidden, and notifica "N" shows the empty icon while any other
        // value shows the check icon.
        if (lista) {
            holder.tvNoti.setVisibility(View.GONE);
            if (comunicadosBeanArrayList.get(position).getNotifica().equalsIgnoreCase("N")) {
                holder.estado.setImageResource(R.drawable.iconvacio);
            } else {
                holder.estado.setImageResource(R.drawable.iconcorrect);
            }
        }
        else{
            // Count mode: for example "3" shows a badge reading "3", while "0" or a negative value
            // hides it. A value that is not an integer makes parseInt throw NumberFormatException.
            if ((Integer.parseInt(comunicadosBeanArrayList.get(position).getNotifica()))>0) {
                holder.tvNoti.setText(comunicadosBeanArrayList.get(position).getNotifica());
                holder.tvNoti.setVisibility(View.VISIBLE);
            }
            else
                holder.tvNoti.setVisibility(View.GONE);
        }

        // Sizes are in sp and use the same length thresholds as AdaptadorCapacitaciones; a missing
        // or unknown setting leaves the size unchanged. Example for "moto": 31 to 35 characters
        // gives 18, and more than 35 gives 15.
        switch(settings.getString("Pantalla","")){
            case "moto":
                if (holder.tituloBoton.getText().length()>30) {
                    if (holder.tituloBoton.getText().length()>35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(18);
                }
                else
                    holder.tituloBoton.setTextSize(19);
                break;
            case "chico":
                if (holder.tituloBoton.getText().length()>29){
                    if (holder.tituloBoton.getText().length()>50)
                        holder.tituloBoton.setTextSize(12);
                    else
                        holder.tituloBoton.setTextSize(16);
                }
                else
                    holder.tituloBoton.setTextSize(18);
                break;
            case "grandex":
            case "extra":
                if (holder.tituloBoton.getText().length()>30){
                    if (holder.tituloBoton.getText().length()>35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(16);
                }
                else
                    holder.tituloBoton.setTextSize(20);
                break;
            case "grande":
                if (holder.tituloBoton.getText().length()>30)
                    holder.tituloBoton.setTextSize(15);
                else
                    holder.tituloBoton.setTextSize(19);
                break;
            // Only titles longer than 35 characters get 15; every shorter title ends up at 19.
            case "standar":
                if (holder.tituloBoton.getText().length()>15){
                    if (holder.tituloBoton.getText().length()>35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(19);
                }
                else
                    holder.tituloBoton.setTextSize(19);
                break;
            default:
                break;
        }
        return rowView;
    }

    @Override
    public int getCount() {
        // Counts the local copy, since the superclass holds no items.
        return comunicadosBeanArrayList.size();
    }

    private static class ItemsHolder {

        TextView tituloBoton;
        ImageView estado;
        TextView tvNoti;

    }

}
