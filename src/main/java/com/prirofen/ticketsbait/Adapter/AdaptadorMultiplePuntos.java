/*
 * Shows a list of points whose rows can appear selected, lets the user narrow them by text, and
 * opens a detail dialog for one point. The caller's list becomes the adapter's live backing list
 * (listaFiltros), while listaCompleta holds the same row objects, and filter rebuilds the first
 * list from the second. getView binds each row, colours it by the bean's selection flag and sizes
 * the title from the "Pantalla" setting, which is read once at construction. Tapping a row's
 * detail icon loads the point again through PuntoDAO and hands its labels and descriptions to
 * DialogoContadores.
 */
package com.prirofen.ticketsbait.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirofen.ticketsbait.Bean.PuntoMultipleBean;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdaptadorMultiplePuntos extends ArrayAdapter<PuntoMultipleBean> {

    private Context context;
    private PuntoPOJO puntoPOJO;
    private List<PuntoPOJO> puntoPOJOs;
    private String[] etiquetasSeparadas, etiquetasDesSeparadas;
    private Dialog dialog;
    private ScrollView scrollView;
    private String tamaño, nombreCia;
    private ArrayList<PuntoMultipleBean> listaCompleta = new ArrayList<>();
    private PuntoDAO puntoDAO = new PuntoDAO();
    private ArrayList<PuntoMultipleBean> listaFiltros;
    private Conexion con;

    public AdaptadorMultiplePuntos(Context context, ArrayList<PuntoMultipleBean> pto) {
        super(context, R.layout.item_punto_multi, pto);
        // This is the same list passed to super, so when filter clears or refills it, the
        // adapter's count and getItem results change, and so does the caller's list.
        this.listaFiltros = pto;
        this.context = context;
        // listaCompleta keeps the caller's rows themselves, so a selection made before the first
        // filter is still there after it.
        for (PuntoMultipleBean p : pto) {
            listaCompleta.add(p);
        }

        SharedPreferences preferences = this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        nombreCia = preferences.getString("CIA", "");

        SharedPreferences settings = this.context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        // An absent setting gives "", which matches no case in getView's switch, so title sizes
        // are then left untouched.
        tamaño = settings.getString("Pantalla", "");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemsHolder holder;
        View rowView = convertView;
        // Row views are recycled. A row is inflated and its child views cached in an ItemsHolder
        // tag only when convertView is null; otherwise the cached holder is reused. Because of
        // this, every value below must be set again on each call.
        if (rowView == null) {
            holder = new ItemsHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_punto_multi, null);

            holder.tituloPunto = rowView.findViewById(R.id.tituloPunto);
            holder.idPunto = rowView.findViewById(R.id.txtIDPunto);
            holder.puntoEstado = rowView.findViewById(R.id.estadoPunto);
            holder.detalle = rowView.findViewById(R.id.detalle);
            holder.detallePdf = rowView.findViewById(R.id.detallePdf);
            holder.mapa = rowView.findViewById(R.id.mapa);
            holder.selecc = rowView.findViewById(R.id.cb1);
            holder.fondo=rowView.findViewById(R.id.fondoRePunt);
            rowView.setTag(holder);
        } else {
            holder = (ItemsHolder) rowView.getTag();
        }

        holder.tituloPunto.setText(listaFiltros.get(position).getDescripcion());
        holder.idPunto.setText(listaFiltros.get(position).getIdpunto());
        holder.puntoEstado.setImageResource(listaFiltros.get(position).getEstadoPunto());
        holder.selecc.setChecked(listaFiltros.get(position).isSeleccion());
        // The checkbox carries the row's bean as its tag and cannot be tapped itself, so it only
        // mirrors isSeleccion.
        holder.selecc.setTag(getItem(position));
        holder.selecc.setClickable(false);

        // Both branches set the background and both text colours because a recycled view may still
        // show the other state from a previous row.
        if(listaFiltros.get(position).isSeleccion()){
            holder.fondo.setBackgroundResource(R.drawable.selector_listas_multiple);
            holder.tituloPunto.setTextColor(Color.WHITE);
            holder.idPunto.setTextColor(Color.WHITE);
        }else{
            holder.fondo.setBackgroundResource(R.drawable.selector_listas);
            holder.tituloPunto.setTextColor(getContext().getResources().getColor(R.color.letrasPrincipales));
            holder.idPunto.setTextColor(getContext().getResources().getColor(R.color.letrasIds));
        }

        // A new listener is attached on every bind, so the captured position always matches the
        // row currently shown.
        holder.detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DAO is queried with idSugarP turned into a string, and only the first result
                // is used. An empty result makes the tap do nothing, and the result is kept in
                // fields shared by all rows.
                puntoPOJOs = puntoDAO.obtienePunto(String.valueOf(listaFiltros.get(position).getIdSugarP()));

                if (puntoPOJOs.size() > 0) {
                    puntoPOJO = puntoPOJOs.get(0);
                    DialogoContadores(puntoPOJO.getEtiquetas(), puntoPOJO.getEtiquetasdesc(), puntoPOJO.getIdpunto(), puntoPOJO.getDescripcion());
                }
            }
        });
        // Tamaño del título según la pantalla configurada y la longitud del texto
        switch (tamaño) {
            // Example: a 30-character title under "chico" is over 25 but not over 50, so it gets
            // size 15; a 55-character title gets 12.
            case "chico":
                if(holder.tituloPunto.getText().length()>25){
                    if(holder.tituloPunto.getText().length()>50){
                        holder.tituloPunto.setTextSize(12);
                    }else{
                        holder.tituloPunto.setTextSize(15);
                    }
                }else{
                    holder.tituloPunto.setTextSize(18);
                }
                break;
            case "standar":
                if(holder.tituloPunto.getText().length()>25){
                    if(holder.tituloPunto.getText().length()>45){
                        holder.tituloPunto.setTextSize(12);
                    }else{
                        holder.tituloPunto.setTextSize(15);
                    }
                }else{
                    holder.tituloPunto.setTextSize(18);
                }
                break;
            // This setting has only two tiers, so any title over 25 characters gets 15, however
            // long it is.
            case "grande":
                if(holder.tituloPunto.getText().length()>25){
                    holder.tituloPunto.setTextSize(15);
                }else{
                    holder.tituloPunto.setTextSize(19);
                }
                break;
            case "grandex":
                if(holder.tituloPunto.getText().length()>25){
                    if(holder.tituloPunto.getText().length()>45){
                        holder.tituloPunto.setTextSize(15);
                    }else{
                        holder.tituloPunto.setTextSize(16);
                    }
                }else{
                    holder.tituloPunto.setTextSize(20);
                }
                break;

            // Unlike the other settings, this one starts shrinking only above 27 characters.
            case "extra":
                if(holder.tituloPunto.getText().length()>27){
                    if(holder.tituloPunto.getText().length()>45){
                        holder.tituloPunto.setTextSize(15);
                    }else{
                        holder.tituloPunto.setTextSize(16);
                    }
                }else{
                    holder.tituloPunto.setTextSize(20);
                }
                break;

            case "moto":
                if(holder.tituloPunto.getText().length()>25){
                    if(holder.tituloPunto.getText().length()>45){
                        holder.tituloPunto.setTextSize(12);
                    }else{
                        holder.tituloPunto.setTextSize(14);
                    }
                }else{
                    holder.tituloPunto.setTextSize(17);
                }
                break;
        }

        return rowView;
    }

    /**
     * Matches the text case-insensitively against either the point id or the description, using
     * the default locale. An empty string restores every row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // listaCompleta is never changed here, so each call filters from the full set and not from
        // the previous result.
        listaFiltros.clear();
        if (charText.length() == 0) {
            listaFiltros.addAll(listaCompleta);
        } else {
            for (PuntoMultipleBean pe : listaCompleta) {
                // Example: "AB" becomes "ab" and keeps a row whose id is "xab-1" or whose
                // description contains "Abierto".
                if (pe.getIdpunto().toLowerCase(Locale.getDefault()).contains(charText) ||
                        pe.getDescripcion().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listaFiltros.add(pe);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds and shows a cancelable dialog with no title that lists each visible label with its
     * description. A new Dialog is created on every call and stored in the dialog field.
     */
    private void DialogoContadores(String etiquetas, String descripcionEtiquetas, String codigo, String nombre) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_detalle_puntos);
        dialog.setCancelable(true);
        // Labels are split on ¬ and descriptions on _. The -1 limit keeps trailing empty
        // descriptions, so "a_b_" gives three entries and stays aligned with three labels.
        etiquetasSeparadas = etiquetas.split("¬");
        etiquetasDesSeparadas = descripcionEtiquetas.split("_", -1);

        // When the descriptions are exactly "Sin datos", the dialog is shown with the layout's own
        // content and none of the views below are filled.
        if (!descripcionEtiquetas.equals("Sin datos")) {

            String DesEti = "";
            // Label i pairs with description i, and a label starting with "." is left out while
            // its description index is still used up. Example: labels "Marca¬.Oculta¬Modelo" with
            // "X_Y_Z" produce Marca then X, then Modelo then Z, each on its own line.
            for (int i = 0; i < etiquetasSeparadas.length; i++) {
                if (!etiquetasSeparadas[i].startsWith(".")) {
                    DesEti = DesEti + etiquetasSeparadas[i] + ":" + "\n"+etiquetasDesSeparadas[i] + "\n";
                }
            }
            TextView etiqueta = dialog.findViewById(R.id.lblNombrePunto);
            etiqueta.setMovementMethod(new ScrollingMovementMethod());
            etiqueta.setText(nombre);
            TextView etiquetaPuntos = dialog.findViewById(R.id.lblCodigoPunto);
            etiquetaPuntos.setMovementMethod(new ScrollingMovementMethod());
            etiquetaPuntos.setText(codigo);
            TextView camposTodasEti = dialog.findViewById(R.id.txtDetalles);
            camposTodasEti.setMovementMethod(new ScrollingMovementMethod());
            camposTodasEti.setText(DesEti);
           scrollView = dialog.findViewById(R.id.scrollDesc);
            // Keeps the detail scroll bar visible instead of letting it fade out.
            scrollView.setScrollbarFadingEnabled(false);
        }
        dialog.show();
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private static class ItemsHolder {
        TextView tituloPunto;
        TextView idPunto;
        ImageView puntoEstado;
        ImageView detalle;
        ImageView detallePdf;
        ImageView mapa;
        CheckBox selecc;
        RelativeLayout fondo;
    }
}
