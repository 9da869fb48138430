/*
 * Builds list rows for EvaluacionesBean items on the item_lista_indicadores layout, showing a
 * title and a status icon. Recycled rows are reused through the ItemsHolder kept in each row's
 * tag. The title text size is chosen from the title length and the "Pantalla" value in the
 * "MySettings" preferences, which is read again on every bind. Unlike the other list adapters, the
 * item list is kept by reference, so there is no refresh method and the caller's changes appear
 * once the adapter is notified.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.evaluacionesbean.EvaluacionesBean;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class AdaptadorEvaluaciones extends ArrayAdapter<EvaluacionesBean> {

    private ArrayList<EvaluacionesBean> evaluacionesBeanArrayList;
    private Context context;

    private final SharedPreferences settings;

    public AdaptadorEvaluaciones(Context context, ArrayList<EvaluacionesBean> evaluacionesBeanArrayList) {
        // The superclass gets no items, so getCount below supplies the row count from the held
        // list.
        super(context, R.layout.item_lista_indicadores);
        this.context = context;
        // Kept by reference, not copied, so getView and getCount always read the caller's current
        // list.
        this.evaluacionesBeanArrayList = evaluacionesBeanArrayList;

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
            holder.tvNoti = rowView.findViewById(R.id.tvNotifica);
            // cache view fields into the holder
            rowView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ItemsHolder) rowView.getTag();
        }

        // fill data
        holder.tituloBoton.setText(evaluacionesBeanArrayList.get(position).getTitulo());
        // The badge is not used for evaluations and is hidden on every bind.
        holder.tvNoti.setVisibility(View.GONE);

            // A status of "N" in any letter case shows the empty icon, and every other status
            // shows the check icon. The icon's visibility is not changed here.
            if(evaluacionesBeanArrayList.get(position).getStatus().equalsIgnoreCase("N")) {
                holder.estado.setImageResource(R.drawable.iconvacio);
            } else {
                holder.estado.setImageResource(R.drawable.iconcorrect);
            }

        // Sizes are in sp; a missing or unknown setting leaves the current size unchanged. Example
        // for "chico": a 29-character title gets 18, a 30-character title gets 16 and a
        // 51-character title gets 12.
        switch(settings.getString("Pantalla","")) {
            case "moto":
                if (holder.tituloBoton.getText().length() > 30) {
                    if (holder.tituloBoton.getText().length() > 35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(18);
                } else
                    holder.tituloBoton.setTextSize(19);
                break;
            case "chico":
                if (holder.tituloBoton.getText().length() > 29) {
                    if (holder.tituloBoton.getText().length() > 50)
                        holder.tituloBoton.setTextSize(12);
                    else
                        holder.tituloBoton.setTextSize(16);
                } else
                    holder.tituloBoton.setTextSize(18);
                break;
            // Both values use the same thresholds: over 35 characters gives 15, 31 to 35 gives 16,
            // and 30 or fewer gives 20.
            case "grandex":
            case "extra":
                if (holder.tituloBoton.getText().length() > 30) {
                    if (holder.tituloBoton.getText().length() > 35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(16);
                } else
                    holder.tituloBoton.setTextSize(20);
                break;
            case "grande":
                if (holder.tituloBoton.getText().length() > 30)
                    holder.tituloBoton.setTextSize(15);
                else
                    holder.tituloBoton.setTextSize(19);
                break;
            // Only titles longer than 35 characters drop to 15; everything else gets 19.
            case "standar":
                if (holder.tituloBoton.getText().length() > 15) {
                    if (holder.tituloBoton.getText().length() > 35)
                        holder.tituloBoton.setTextSize(15);
                    else
                        holder.tituloBoton.setTextSize(19);
                } else
                    holder.tituloBoton.setTextSize(19);
                break;
            default:
                break;
        }
        return rowView;
    }

    @Override
    public int getCount() {
        // Reads the size of the shared list at call time.
        return evaluacionesBeanArrayList.size();
    }

    private static class ItemsHolder {
        TextView tituloBoton;
        ImageView estado;
        TextView tvNoti;
    }
}
