/*
 * Builds the rows of a list view from CapacitacionesBean items, one title and one status icon per
 * row, using the shared item_lista_indicadores layout. The constructor copies the given items into
 * a private list, and actualizaLista swaps in new items and asks the view to redraw. getView
 * reuses recycled rows through the ItemsHolder stored in each row's tag, fills in the title, picks
 * the icon from the item's status, and then sizes the title text. The text size depends on the
 * title length and on the "Pantalla" value kept in the "MySettings" preferences.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.CapacitacionesBean;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class AdaptadorCapacitaciones extends ArrayAdapter<CapacitacionesBean>{

    /**
     * Private copy of the items; later changes to the caller's list are not seen until
     * actualizaLista is called with it.
     */
    private final ArrayList<CapacitacionesBean> capacitacionesBeanArrayList = new ArrayList<>();
    private final Context context;
    private final SharedPreferences settings;

    public AdaptadorCapacitaciones(Context context, ArrayList<CapacitacionesBean> capacitacionesBeanArrayList) {
        // The superclass gets the layout id but no items, so the row count comes from the getCount
        // override below.
        super(context, R.layout.item_lista_indicadores);
        this.context = context;
        this.capacitacionesBeanArrayList.addAll(capacitacionesBeanArrayList);
        // Read again on every getView call, so a changed "Pantalla" value takes effect the next
        // time rows are bound.
        this.settings = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
    }

    /**
     * Clears and refills the same list object, and notifyDataSetChanged makes the list view rebind
     * its visible rows.
     */
    public void actualizaLista(ArrayList<CapacitacionesBean> capacitacionesBeanArrayList) {
        this.capacitacionesBeanArrayList.clear();
        this.capacitacionesBeanArrayList.addAll(capacitacionesBeanArrayList);
        notifyDataSetChanged();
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
        holder.tituloBoton.setText(capacitacionesBeanArrayList.get(position).getTitulo());
        // The badge is never used by this adapter, so it is hidden on every bind, including rows
        // recycled from other adapters' data.
        holder.tvNoti.setVisibility(View.GONE);

        // Every branch sets both the image and the visibility, so a recycled row never keeps the
        // previous row's icon state: "Z" makes the icon invisible while still taking up space, "N"
        // shows the empty icon, and any other status shows the check icon.
        if(capacitacionesBeanArrayList.get(position).getStatus().equalsIgnoreCase("Z")) {
            holder.estado.setImageResource(R.drawable.iconvacio);
            holder.estado.setVisibility(View.INVISIBLE);
        } else
            if(capacitacionesBeanArrayList.get(position).getStatus().equalsIgnoreCase("N")) {
                holder.estado.setImageResource(R.drawable.iconvacio);
                holder.estado.setVisibility(View.VISIBLE);
            } else {
                holder.estado.setImageResource(R.drawable.iconcorrect);
                holder.estado.setVisibility(View.VISIBLE);
            }

        // Sizes are in sp and are chosen from the title length. A missing or unknown setting
        // leaves the size as it is, which for a recycled row can be the size set for an earlier
        // row. Example for "moto": a 32-character title gets 18, a 40-character title gets 15 and
        // a 20-character title gets 19.
        switch (settings.getString("Pantalla", "")) {
            case "moto":
                if (holder.tituloBoton.getText().length() > 30) {
                    if (holder.tituloBoton.getText().length() > 35) {
                        holder.tituloBoton.setTextSize(15);
                    } else {
                        holder.tituloBoton.setTextSize(18);
                    }
                } else {
                    holder.tituloBoton.setTextSize(19);
                }
                break;
            // Example for "chico": a 40-character title gets 16, a 51-character title gets 12 and
            // a 29-character title gets 18.
            case "chico":
                if (holder.tituloBoton.getText().length() > 29) {
                    if (holder.tituloBoton.getText().length() > 50) {
                        holder.tituloBoton.setTextSize(12);
                    } else {
                        holder.tituloBoton.setTextSize(16);
                    }
                } else {
                    holder.tituloBoton.setTextSize(18);
                }
                break;
            // Both values share the same thresholds.
            case "grandex":
            case "extra":
                if (holder.tituloBoton.getText().length() > 30) {
                    if (holder.tituloBoton.getText().length() > 35) {
                        holder.tituloBoton.setTextSize(15);
                    } else {
                        holder.tituloBoton.setTextSize(16);
                    }
                } else {
                    holder.tituloBoton.setTextSize(20);
                }
                break;
            case "grande":
                if (holder.tituloBoton.getText().length() > 30) {
                    holder.tituloBoton.setTextSize(15);
                } else {
                    holder.tituloBoton.setTextSize(19);
                }
                break;
            // Only titles longer than 35 characters change here, getting 15; all shorter titles
            // get 19.
            case "standar":
                if (holder.tituloBoton.getText().length() > 15) {
                    if (holder.tituloBoton.getText().length() > 35) {
                        holder.tituloBoton.setTextSize(15);
                    } else {
                        holder.tituloBoton.setTextSize(19);
                    }
                } else {
                    holder.tituloBoton.setTextSize(19);
                }
                break;
            default:
                break;
        }

        return rowView;

    }

    @Override
    public int getCount() {
        // Counts the private copy, not the superclass's list, which stays empty.
        return capacitacionesBeanArrayList.size();
    }

    /**
     * Created once per inflated row and kept in the row's tag, so findViewById runs only when a
     * new row is inflated.
     */
    private static class ItemsHolder {

        TextView tituloBoton;
        ImageView estado;
        TextView tvNoti;

    }

}
