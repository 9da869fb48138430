/*
 * Binds tickets to rows of item_tickets, showing each ticket's serial, status description, branch
 * name, subtype and priority, and tinting a rounded status background by status id. The list
 * passed in is handed to ArrayAdapter and kept as ticketsPOJOS, so both read the same instance,
 * while listaCompleta holds a copy of its items taken at construction. filter clears the shared
 * list, refills it from that copy and calls notifyDataSetChanged, after which getView reads the
 * filtered items by position. Rows are recycled, with their view references cached in an
 * ItemHolder stored as the view tag.
 */
package com.prirofen.ticketsbait.tickets.adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;

import java.util.ArrayList;
import java.util.Locale;

public class AdaptadorTicket extends ArrayAdapter<TicketsPOJO> {

    private Context context;
    /**
     * The same list instance given to super, so clearing or adding to it here changes what
     * ArrayAdapter counts and returns, with no copy to keep in sync.
     */
    private ArrayList<TicketsPOJO> ticketsPOJOS;
    /**
     * Holds only the items present when the adapter was built; filter rebuilds from this, so items
     * added to ticketsPOJOS later are dropped by the next filter call.
     */
    private ArrayList<TicketsPOJO> listaCompleta = new ArrayList<>();

    public AdaptadorTicket(Context context, ArrayList<TicketsPOJO> ticketsPOJOS){
        super(context, R.layout.item_tickets, ticketsPOJOS);
        this.ticketsPOJOS = ticketsPOJOS;
        this.context = context;
        listaCompleta.addAll(ticketsPOJOS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        AdaptadorTicket.ItemHolder hold = null;
        Drawable wrappedDrawable = null;


        // A null convertView means no row to recycle: inflate one and look up its six views once.
        // Otherwise the holder saved in the tag is reused, so findViewById runs only on inflate.
        if (convertView == null) {
            hold = new AdaptadorTicket.ItemHolder();
            convertView = View.inflate (context , R.layout.item_tickets, null);
            hold.tvIdTicket = convertView.findViewById(R.id.tvIdTicket);
            hold.rlEstatus = convertView.findViewById(R.id.rlEstatus);
            hold.tvEstatus = convertView.findViewById(R.id.tvStatus);
            hold.tvEstacion = convertView.findViewById(R.id.tvEstacion);
            hold.tvSubtipo = convertView.findViewById(R.id.tvSubtipo);
            hold.tvPriori = convertView.findViewById(R.id.tvPriori);

            convertView.setTag(hold);
        } else {
            hold = (AdaptadorTicket.ItemHolder) convertView.getTag();
        }

        // Position indexes the current list, which after filter holds only the matching tickets.
        hold.tvIdTicket.setText(ticketsPOJOS.get(position).getSerie());
        hold.tvEstatus.setText(ticketsPOJOS.get(position).getDescstatus());
        hold.tvEstacion.setText(ticketsPOJOS.get(position).getNomsuc());
        hold.tvSubtipo.setText(ticketsPOJOS.get(position).getSubdesc());
        hold.tvPriori.setText(ticketsPOJOS.get(position).getPrioriproblema());

        // A fresh drawable per row, mutated so it has its own state: tinting one row's status
        // badge does not tint the others.
        Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, R.drawable.fondo_redondo);
        if (unwrappedDrawable != null) {
            unwrappedDrawable = unwrappedDrawable.mutate();
        }

        // Tint the status background according to the ticket status id
        if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("1")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.azul));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("2")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.naranja));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("3")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.grisblan));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("4")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.morado));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("8")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.verdeClaro));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("9")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.amarillo));
            }
        }else if (ticketsPOJOS.get(position).getIdstatus().equalsIgnoreCase("11")){
            if (unwrappedDrawable != null) {
                wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(unwrappedDrawable);
                androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, context.getColor(R.color.verde));
            }
        }

        // wrappedDrawable stays null when the status id is none of 1, 2, 3, 4, 8, 9 or 11, or when
        // the drawable could not be loaded. In that case setBackground(null) clears any badge left
        // on a recycled row. The ids are compared as strings, so "11" matches only that exact
        // text.
        hold.rlEstatus.setBackground(wrappedDrawable);

        return convertView;
    }

    /**
     * Lowercases the query and rebuilds the shown list from listaCompleta. An empty query restores
     * every item. Otherwise a ticket is kept when its branch name, serial, status description,
     * problem description or espedesc contains the query, compared in lowercase. For example,
     * "nor" keeps a ticket whose branch is "Norte". Subtype and priority are shown but not
     * searched.
     */
    public void filter(String charText){
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so the results replace the list rather than being appended to it.
        ticketsPOJOS.clear();
        if (charText.length() == 0) {
            ticketsPOJOS.addAll(listaCompleta);
        }else {
            for(TicketsPOJO tikP :listaCompleta){
                if (tikP.getNomsuc().toLowerCase(Locale.getDefault())
                        .contains(charText) || tikP.getSerie().toLowerCase(Locale.getDefault())
                        .contains(charText) || tikP.getDescstatus().toLowerCase(Locale.getDefault())
                        .contains(charText) || tikP.getDescproblema().toLowerCase(Locale.getDefault())
                        .contains(charText) || tikP.getEspedesc().toLowerCase(Locale.getDefault())
                        .contains(charText)){
                    ticketsPOJOS.add(tikP);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One per inflated row, reached through the view tag; holds the five text fields and the
     * status container whose background gets tinted.
     */
    private static class ItemHolder {
        TextView tvIdTicket, tvEstatus, tvEstacion, tvSubtipo, tvPriori;
        RelativeLayout rlEstatus;
    }
}
