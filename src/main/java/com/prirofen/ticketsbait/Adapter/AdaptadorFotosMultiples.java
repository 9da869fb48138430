/*
 * Shows a grid or list of photos in a RecyclerView, each one held as a Base64 string in a
 * FotosMultiplesPOJO. Binding a row with a non-empty string starts a background decode, and the
 * row shows a progress bar until the bitmap is posted back on the main thread. A row with an empty
 * string shows a camera placeholder instead. Each view's tag names the photo that view is waiting
 * for, so a late result for a recycled view is dropped. updateImage stores a new string and
 * rebinds that row, and photo taps are passed with their position to an optional OnItemClick
 * listener.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.POJO.FotosMultiplesPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AdaptadorFotosMultiples extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<FotosMultiplesPOJO> fotosMultiplesPOJOArrayList;
    private final Context context;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClick listener;

    public AdaptadorFotosMultiples(Context context, ArrayList<FotosMultiplesPOJO> fotosMultiplesPOJOArrayList) {
        this.context = context;
        this.fotosMultiplesPOJOArrayList = fotosMultiplesPOJOArrayList;
    }

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with this adapter's context and attached to the parent only by RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_fotos_adaptador, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder vholder = (Holder) holder;
        // A non-empty string goes to the background decode, and an empty string gets the
        // placeholder image right away.
        if (!fotosMultiplesPOJOArrayList.get(position).getBase().isEmpty()) {
            cargaFoto(fotosMultiplesPOJOArrayList.get(position).getBase(), vholder.ivFoto, vholder.progressBar);
        } else {
            // No decode is awaited for this row, so one still running for an earlier row is dropped.
            vholder.ivFoto.setTag(null);
            vholder.ivFoto.setVisibility(View.VISIBLE);
            vholder.progressBar.setVisibility(View.GONE);
            vholder.ivFoto.setImageResource(R.drawable.ic_menu_camera);
        }
    }

    @Override
    public int getItemCount() {
        return fotosMultiplesPOJOArrayList.size();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private final ImageView ivFoto;
        private final ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            ivFoto = itemView.findViewById(R.id.foto);
            progressBar = itemView.findViewById(R.id.pbFotos);
            ivFoto.setOnClickListener(v -> {
                // NO_POSITION occurs while the holder is being removed or layout is pending; such
                // taps are ignored and never reach the list.
                if (listener != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(fotosMultiplesPOJOArrayList.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClick {
        void onItemClick(FotosMultiplesPOJO fotosMultiplesPOJO, int position);
    }

    private void cargaFoto(String fotoBase64, ImageView ivFoto, ProgressBar progressBar) {
        Executor mainExecutor = ContextCompat.getMainExecutor(context);
        // Each call creates its own single-thread executor, so decodes for different rows can run
        // in parallel.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        progressBar.setVisibility(View.VISIBLE);
        ivFoto.setVisibility(View.GONE);
        // The view is tagged with the photo it waits for.
        ivFoto.setTag(fotoBase64);
        service.execute(() -> {
            // If the bytes do not form an image, decodeByteArray returns null, and
            // setImageBitmap(null) then leaves the view empty.
            byte[] decodedString = Base64.decode(fotoBase64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mainExecutor.execute(() -> {
                // A recycled holder may already show another row by now; then its tag differs
                // and the bitmap decoded for the earlier row is dropped.
                if (ivFoto.getTag() == fotoBase64) {
                    ivFoto.setImageBitmap(decodedByte);
                    ivFoto.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        });
        // the submitted task still runs; this only lets the worker thread end afterwards
        service.shutdown();
    }

    /**
     * Replaces the stored string and rebinds just that row, which starts a new decode through
     * onBindViewHolder, or shows the placeholder if the string is empty.
     */
    public void updateImage(int position, String fotoBase64) {
        fotosMultiplesPOJOArrayList.get(position).setBase(fotoBase64);
        notifyItemChanged(position);
    }
}
