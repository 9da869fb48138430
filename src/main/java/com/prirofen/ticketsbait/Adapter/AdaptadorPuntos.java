/*
 * Shows a searchable list of points, where each row can open a detail dialog or a map at the
 * point's coordinates. The caller's list becomes the adapter's live backing list (listaFiltros),
 * while listaCompleta holds copies of each bean, and filter uses these copies to rebuild the list.
 * getView binds the row text and status icon, sizes the title from the "Pantalla" setting and
 * wires the detail and map icons. Both icons look the point up again through PuntoDAO by idSugarP
 * and use only the first match. The detail icon fills a RecyclerView dialog through
 * AdaptadorDetalle, and the map icon builds a geo URI for an external map app.
 */
package com.prirofen.ticketsbait.Adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirofen.ticketsbait.Bean.PuntoBean;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.POJO.DetallePOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdaptadorPuntos extends ArrayAdapter<PuntoBean> {

    private Context context;
    private PuntoPOJO puntoPOJO;
    private List<PuntoPOJO> puntoPOJOs;
    private String[] etiquetasSeparadas, etiquetasDesSeparadas;
    private Dialog dialog;
    private ScrollView scrollView;
    private String tamaño, nombreCia;
    private ArrayList<PuntoBean> listaCompleta = new ArrayList<>();
    private PuntoDAO puntoDAO = new PuntoDAO();
    /**
     * recyclerView, cerrarDet and descPto are reassigned each time detalle opens a dialog, and
     * they point at that dialog's views.
     */
    private RecyclerView recyclerView;
    private ArrayList<PuntoBean> listaFiltros;
    /**
     * This list is reused across detail dialogs, so detalle clears it before filling it.
     */
    private ArrayList<DetallePOJO> detallePOJOArrayList=new ArrayList<>();
    private AdaptadorDetalle adaptadorDetalle;
    private DetallePOJO detallePOJO;
    private ImageView cerrarDet;
    private TextView descPto;
    private String[] coordenadas;

    public AdaptadorPuntos(Context context, ArrayList<PuntoBean> pto) {
        super(context, R.layout.item_punto, pto);
        // This is the same list passed to super, so when filter clears and refills it, the
        // adapter's contents change, and so does the caller's list.
        this.listaFiltros = pto;
        this.context = context;
        // Only idSugarP, idpunto, descripcion and estadoPunto are copied into new beans. After any
        // filter call, the adapter therefore shows these copies rather than the caller's objects.
        for (PuntoBean p : pto) {
            PuntoBean item = new PuntoBean();
            item.setIdSugarP(p.getIdSugarP());
            item.setIdpunto(p.getIdpunto());
            item.setDescripcion(p.getDescripcion());
            item.setEstadoPunto(p.getEstadoPunto());
            listaCompleta.add(item);
        }

        SharedPreferences preferences = this.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        nombreCia = preferences.getString("CIA", "");

        SharedPreferences settings = this.context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        // An absent setting gives "", which matches no case in getView's switch and leaves title
        // sizes unchanged.
        tamaño = settings.getString("Pantalla", "");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemsHolder holder;
        View rowView = convertView;
        // Row views are recycled. A row is inflated and its child views cached in the tag only
        // when convertView is null, so every value below is set again on each call.
        if (rowView == null) {
            holder = new ItemsHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_punto, null);

            holder.tituloPunto = rowView.findViewById(R.id.tituloPunto);
            holder.idPunto = rowView.findViewById(R.id.txtIDPunto);
            holder.puntoEstado = rowView.findViewById(R.id.estadoPunto);
            holder.detalle = rowView.findViewById(R.id.detalle);
            holder.detallePdf = rowView.findViewById(R.id.detallePdf);
            holder.mapa = rowView.findViewById(R.id.mapa);
            rowView.setTag(holder);
        } else {
            holder = (ItemsHolder) rowView.getTag();
        }

        holder.tituloPunto.setText(listaFiltros.get(position).getDescripcion());
        holder.idPunto.setText(listaFiltros.get(position).getIdpunto());
        holder.puntoEstado.setImageResource(listaFiltros.get(position).getEstadoPunto());

        // New listeners are attached on each bind, so the captured position always matches the row
        // being shown.
        holder.detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point is fetched again by idSugarP, and the result is kept in fields shared
                // by all rows. An empty result leaves the tap with no effect.
                puntoPOJOs = puntoDAO.obtienePunto(String.valueOf(listaFiltros.get(position).getIdSugarP()));

                if (puntoPOJOs.size() > 0) {
                    puntoPOJO = puntoPOJOs.get(0);
                    detalle(puntoPOJO.getEtiquetas(), puntoPOJO.getEtiquetasdesc(), puntoPOJO.getIdpunto(), puntoPOJO.getDescripcion());
                }
            }
        });
        holder.mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puntoPOJOs = puntoDAO.obtienePunto(String.valueOf(listaFiltros.get(position).getIdSugarP()));

                if (puntoPOJOs.size() > 0) {
                    puntoPOJO = puntoPOJOs.get(0);
                    // The stored position must be "lat,lng". "19.4,-99.1" splits into two parts
                    // and opens the map, while an empty string gives one part and three
                    // comma-separated values give three; both cases show the toast.
                    coordenadas=puntoPOJO.getPosicionCo().split(",");
                    if(coordenadas.length==2){
                        seleccionCoor(coordenadas[0],coordenadas[1],puntoPOJO.getDescripcion());
                    }else{
                        Toast.makeText(context, "No hay coordenadas en este punto", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Tamaño del título según la pantalla configurada y la longitud del texto
        switch (tamaño) {
            // Example: under "moto", a 50-character title is over 45 and gets 12, while a
            // 20-character title gets 17.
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

            case "extra":
                // This setting starts shrinking only above 27 characters, not 25.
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


    public void filter(String charText) {
        // The text and both fields are lowercased with the default locale, so matching ignores
        // case. A row is kept when its id or description contains the text, and an empty text
        // restores every copy.
        charText = charText.toLowerCase(Locale.getDefault());
        // listaCompleta is never changed here, so each call starts from the full set rather than
        // the previous result.
        listaFiltros.clear();
        if (charText.length() == 0) {
            listaFiltros.addAll(listaCompleta);
        } else {
            for (PuntoBean pe : listaCompleta) {
                if (pe.getIdpunto().toLowerCase(Locale.getDefault()).contains(charText) ||
                        pe.getDescripcion().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listaFiltros.add(pe);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the labels and descriptions as a single text block in a cancelable dialog with no
     * title. Labels are split on ¬ and descriptions on _ with trailing empties kept; label i pairs
     * with description i, and labels starting with "." are left out.
     */
    private void DialogoContadores(String etiquetas, String descripcionEtiquetas, String codigo, String nombre) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_detalle_puntos);
        dialog.setCancelable(true);
        etiquetasSeparadas = etiquetas.split("¬");
        etiquetasDesSeparadas = descripcionEtiquetas.split("_", -1);

        // When the descriptions are exactly "Sin datos", the dialog shows the layout's own content
        // unchanged.
        if (!descripcionEtiquetas.equals("Sin datos")) {

            String DesEti = "";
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
            scrollView.setScrollbarFadingEnabled(false);
        }
        dialog.show();
    }

    /**
     * Builds a URI of the form geo:0,0?q=lat,lng(label). For example, lati "19.4", longi "-99.1"
     * and Destino "Tienda" give geo:0,0?q=19.4,-99.1(Tienda).
     */
    private void seleccionCoor(String lati, String longi, String Destino) {
        String labelDest = "(" + Destino + ")";
        String uriBegin = "geo:0,0?q=" + lati + "," + longi;
        String url = uriBegin + labelDest;

        Intent launchNaviIntent=new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
        // Setting the class name makes the intent explicit and aimed at the Google Maps activity.
        // When that activity is missing, startActivity throws ActivityNotFoundException and the
        // catch below retries.
        launchNaviIntent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");

        try {
            context.startActivity(launchNaviIntent);
        } catch (ActivityNotFoundException e0) {
            // Sin Google Maps: se intenta con cualquier aplicación de mapas
            try {
                Intent genericMapIntent=new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
                context.startActivity(genericMapIntent);
            } catch (ActivityNotFoundException e1) {
                // If no app handles the geo URI at all, only a toast is shown and nothing is
                // opened.
                Toast.makeText(context, "Porfavor instala una apicacion de mapas", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens a cancelable dialog with no title that shows the point's name, its code and a
     * RecyclerView of label and description rows. Here labels are split on commas and descriptions
     * on ~.
     */
    private void detalle(String etiquetas, String descripcionEtiquetas,String codigo,String nombre) {
        Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.detalle_2);
        dialog.setCancelable(true);

        final String[] etiquetasSeparadas=etiquetas.split(",");
        // The default split drops trailing empty strings, so "a~b~" gives only two descriptions,
        // and a label beyond the last one reaches the catch below.
        final String[] etiquetasDesSeparadas=descripcionEtiquetas.split("~");

        recyclerView=dialog.findViewById(R.id.listaDeta);
        cerrarDet=dialog.findViewById(R.id.cancelDeta);
        descPto=dialog.findViewById(R.id.descripPto);
        descPto.setText(nombre);
        // descPto is reused: it first fills the name view, then it is reassigned to the id view
        // and fills the code.
        descPto=dialog.findViewById(R.id.idPto);
        descPto.setText(codigo);

        // The close icon dismisses the dialog created in this call; because the dialog is
        // cancelable, the back key also closes it.
        cerrarDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The list is emptied so rows from a previously opened point are not shown again.
        detallePOJOArrayList.clear();

        // The loop runs over the labels; a label without a description gets an empty one.
        for(int i=0;i<etiquetasSeparadas.length;i++){
            try {
                // A label starting with "." is hidden but still uses up its index, so later labels
                // stay paired with their descriptions. Example: "Marca,.Interna,Modelo" with
                // "X~Y~Z" gives the rows Marca/X and Modelo/Z.
                if(!etiquetasSeparadas[i].startsWith("."))
                {
                    detallePOJO=new DetallePOJO(etiquetasSeparadas[i],etiquetasDesSeparadas[i]);
                    detallePOJOArrayList.add(detallePOJO);
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception thrown in the try lands here, and the label is added with an empty
                // description.
                detallePOJO=new DetallePOJO(etiquetasSeparadas[i],"");
                detallePOJOArrayList.add(detallePOJO);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new AdaptadorDetalle is built on each open over the shared list, which has just been
        // refilled.
        adaptadorDetalle=new AdaptadorDetalle(detallePOJOArrayList,context);
        recyclerView.setAdapter(adaptadorDetalle);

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
    }
}
