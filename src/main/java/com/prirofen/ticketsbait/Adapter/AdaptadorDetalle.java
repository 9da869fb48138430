/*
 * Binds DetallePOJO items to item_detalle rows in a RecyclerView, each row showing a detail title
 * and a detail text. The list is kept by reference, and the count and every bound item come
 * straight from it. onCreateViewHolder always builds a MyHolder, and onBindViewHolder casts each
 * holder back to MyHolder before filling its two text views. Most methods also write debug log
 * entries under the "MensajeDetalle" tag.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.POJO.DetallePOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class AdaptadorDetalle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DetallePOJO> detallePOJOS= new ArrayList<>();
    /**
     * Holds the item bound most recently; it is overwritten on every bind and read only inside
     * onBindViewHolder.
     */
    private DetallePOJO detallePOJO;
    private Context context;

    public AdaptadorDetalle(ArrayList<DetallePOJO> detallePOJOS, Context context) {
        this.context = context;
        // Stored by reference, so changes the caller makes to the list appear after the adapter is
        // notified.
        this.detallePOJOS = detallePOJOS;

        Log.d("MensajeDetalle","Detalle Tamaño  - " +detallePOJOS.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("MensajeDetalle","Detalle View  - ");
        // The row is inflated against the parent for layout params but not attached to it;
        // RecyclerView attaches it itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        detallePOJO = detallePOJOS.get(position);
        MyHolder myHolder = (MyHolder) holder;

        Log.d("MensajeDetalle","Detalle  - " +detallePOJOS.get(position));

        myHolder.tituDetalle.setText(detallePOJO.getTituloDetalle());
        myHolder.detalle.setText(detallePOJO.getDetalle());

    }

    @Override
    public int getItemViewType(int position) {
        // Only logs; the super call yields a single view type, which keeps the MyHolder cast in
        // onBindViewHolder valid.
        Log.d("MensajeDetalle","DetallePosicion  - " +position);
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        Log.d("MensajeDetalle","Detalle 2  - " +detallePOJOS.size());
        // The count is read from the list on each call, so it follows the list's current size.
        return detallePOJOS.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        private TextView tituDetalle;
        private TextView detalle;

        MyHolder(@NonNull View itemView) {
            super(itemView);

            this.tituDetalle = itemView.findViewById(R.id.tituloDet);
            this.detalle = itemView.findViewById(R.id.det);
        }
    }
}
