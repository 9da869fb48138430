/*
 * Shows ListaTextoPOJO rows, each with a title and an editable answer field, and saves every edit.
 * Each text change writes the answer into the item and into the result array, then stores the
 * whole array in the default shared preferences. The saved keys are "tamaño_<n>" for the count and
 * "Status_<n>_<i>" for each answer, where n is numAdapTexto. The title size comes from "Pantalla"
 * in "MyPrefs" and is read on every bind.
 */
package com.prirofen.ticketsbait.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prirofen.ticketsbait.POJO.ListaTextoPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

public class ListaTextoAdapter extends ArrayAdapter<ListaTextoPOJO> {
    ArrayList<ListaTextoPOJO> listaTextoPOJOs;
    Context context;
    /**
     * One answer per row index, kept in step with the items so that every edit can save all the
     * answers at once.
     */
    String[] result;
    /**
     * Read from "adapterTex" with a default of 0; it becomes part of every saved key, so adapters
     * built with different values write separate sets of keys.
     */
    int numAdapTexto;
    /**
     * The default shared preferences, which hold the answers; the size setting is read from a
     * different file.
     */
    SharedPreferences sp;
    public static final String MyPREFERENCES = "MyPrefs";

    public ListaTextoAdapter(Context context, ArrayList<ListaTextoPOJO> list)
    {
        super(context, R.layout.item_lista_texto, list);
        this.context = context;
        this.listaTextoPOJOs = list;
        // The answers array has a fixed size equal to the list size at construction. Rows added
        // later would index past its end. It starts with the answers the rows already hold.
        this.result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).getRespuesta();
        }
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.numAdapTexto = sp.getInt("adapterTex", 0);
    }

    @Override
    public View getView(final int ref, View view, ViewGroup parent) {
        VistaListTexto vistaListTexto =null;
        if(view == null){
            view = View.inflate(context, R.layout.item_lista_texto, null);
            vistaListTexto = new VistaListTexto();

            vistaListTexto.titulo = view.findViewById(R.id.tituloList);
            vistaListTexto.resultado = view.findViewById(R.id.resultadoList);
            view.setTag(vistaListTexto);
        }else{
            vistaListTexto = (VistaListTexto)view.getTag();
        }
        // ref must be set before the setText below: setText runs the watchers already attached to
        // a recycled field, and they save into the index held in ref.
        vistaListTexto.ref = ref;

        vistaListTexto.titulo.setText(listaTextoPOJOs.get(ref).getTituloDato());
        vistaListTexto.resultado.setText(listaTextoPOJOs.get(ref).getRespuesta());

        // The anonymous watcher can only capture a final local; it reads ref from the holder when
        // the text changes, so it always uses the row most recently bound to this view.
        final VistaListTexto finalVistaListTexto =vistaListTexto;

        //cambio de color
                Drawable drawable = vistaListTexto.resultado.getBackground();
                // SRC_ATOP tints the answer field's background black.
                drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        vistaListTexto.resultado.setBackground(drawable);
        // tamaño de letra
        String tamaño = view.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Pantalla", "");
        // Titles of 15 characters or fewer in "extra" get the layout's 18sp, so a recycled row
        // does not keep the size of its previous title.
        switch (tamaño) {
            // For "standar", a title of up to 15 characters gets 17sp, 16 to 35 characters get
            // 16sp, 36 to 38 get 14sp and 39 or more get 13sp; a 37-character title gets 14sp. An
            // empty or unknown value sets no size.
            case "standar":
                if (vistaListTexto.titulo.getText().length() > 15) {
                    if (vistaListTexto.titulo.getText().length() > 35 && vistaListTexto.titulo.getText().length() < 39) {
                        vistaListTexto.titulo.setTextSize(14);
                    } else if (vistaListTexto.titulo.getText().length() > 38) {
                        vistaListTexto.titulo.setTextSize(13);
                    } else {
                        vistaListTexto.titulo.setTextSize(16);
                    }
                } else {
                    vistaListTexto.titulo.setTextSize(17);
                }
                break;
            // "moto" uses the same limits and sizes as "standar".
            case "moto":
                if (vistaListTexto.titulo.getText().length() > 15) {
                    if (vistaListTexto.titulo.getText().length() > 35 && vistaListTexto.titulo.getText().length() < 39) {
                        vistaListTexto.titulo.setTextSize(14);
                    } else if (vistaListTexto.titulo.getText().length() > 38) {
                        vistaListTexto.titulo.setTextSize(13);
                    } else {
                        vistaListTexto.titulo.setTextSize(16);
                    }
                } else {
                    vistaListTexto.titulo.setTextSize(17);
                }
                break;
            case "extra":
                Log.d("Mensaje", "Tamaño extragrande de letra");
                if (vistaListTexto.titulo.getText().length() > 15) {
                    if (vistaListTexto.titulo.getText().length() > 35) {
                        vistaListTexto.titulo.setTextSize(13);
                    } else {
                        vistaListTexto.titulo.setTextSize(15);
                    }
                } else {
                    vistaListTexto.titulo.setTextSize(18);
                }
                break;
            // For "chico", 21 to 29 characters gives 15sp, 30 or more gives 14sp and 20 or fewer
            // gives 19sp.
            case "chico":
                if (vistaListTexto.titulo.getText().length() > 20 && vistaListTexto.titulo.getText().length() < 30) {
                    vistaListTexto.titulo.setTextSize(15);
                } else if (vistaListTexto.titulo.getText().length() > 29) {
                    vistaListTexto.titulo.setTextSize(14);
                } else {
                    vistaListTexto.titulo.setTextSize(19);
                }
                break;
            // For "grandex", 25 to 29 characters gives 15sp, 30 or more gives 13sp and 24 or fewer
            // gives 18sp.
            case "grandex":
                if (vistaListTexto.titulo.getText().length() > 24 && vistaListTexto.titulo.getText().length() < 30) {
                    vistaListTexto.titulo.setTextSize(15);
                } else if (vistaListTexto.titulo.getText().length() > 29) {
                    vistaListTexto.titulo.setTextSize(13);
                } else {
                    vistaListTexto.titulo.setTextSize(18);
                }
                break;
        }
//textwatcher: guarda cada respuesta en las preferencias
        vistaListTexto.resultado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s)
            {
                // A watcher is added on every bind, so a field can carry several watchers; each of
                // them writes the same text to the same ref.
                ListaTextoPOJO temp = listaTextoPOJOs.get(finalVistaListTexto.ref);
                temp.setRespuesta(s.toString());
                result[finalVistaListTexto.ref] = temp.getRespuesta();
                SharedPreferences.Editor editor = sp.edit();
                // Every slot is rewritten on each change. With n = 0 and 3 rows, one keystroke
                // writes "tamaño_0" = 3 and "Status_0_0" to "Status_0_2".
                editor.putInt("tamaño_" + numAdapTexto,result.length);
                for(int i=0;i<result.length;i++)
                {
                    editor.remove("Status_" + numAdapTexto +"_" + i);
                    editor.putString("Status_" + numAdapTexto +"_" +i, result[i]);
                }
                // apply commits to memory at once and writes to disk in the background.
                editor.apply();
            }
        });
        return view;
    }

    /**
     * ref holds the position last bound to this view, which the watcher reads.
     */
    static class VistaListTexto{
        TextView titulo;
        EditText resultado;
        int ref;
    }



}
