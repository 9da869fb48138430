/*
 * Shows the about screen: the view is inflated, the about text is filled in, and a self-reposting
 * handler task slowly scrolls it down until the view is destroyed. An options menu entry opens a
 * dialog with the app name, its installed version and contact text.
 */
package com.prirofen.ticketsbait.Fragments;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirofen.ticketsbait.R;

public class FragmentAcercaDe extends Fragment {

    View view;
    ScrollView scrollView;
    Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_acercade,container,false);
        // Inicio looks up children of view, so view must be inflated before this call.
        Inicio();
        return view;
    }

    public void Inicio(){
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        // Hides a view owned by the host activity, so it needs the fragment attached, which holds
        // during onCreateView.
        getActivity().findViewById(R.id.shadow).setVisibility(View.GONE);
        TextView textView_acerca_Actin=view.findViewById(R.id.acerca);
        scrollView=view.findViewById(R.id.scrollacer);
        textView_acerca_Actin.setText(getString(R.string.aviso1));
        // Starts 100 ms after setup, then moves 10 px every 1000 ms by re-posting itself until the
        // view is destroyed. Once the bottom is reached, smoothScrollBy has no visible effect.
        handler = new Handler();
        // Desplaza el texto lentamente hacia abajo cada segundo
        final Runnable run =new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, 10);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(run, 100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending scroll task, which ends the repost loop so it no longer runs against a
        // destroyed view's scrollView.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menuacerca,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.info){
            info();
        }
        // Returns true for every item, so any menu selection is treated as handled here.
        return true;
    }

    public void info(){
        // A new dialog is built on each call; it is closed only through its button.
        final Dialog dialogoInfo= new Dialog(getActivity());
        dialogoInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoInfo.setContentView(R.layout.dialogo_acerca);
        TextView telefono=dialogoInfo.findViewById(R.id.tel);
        TextView telefono2=dialogoInfo.findViewById(R.id.tel2);
        TextView nomApk=dialogoInfo.findViewById(R.id.nomapk);
        TextView versionAPk=dialogoInfo.findViewById(R.id.version);
        TextView web=dialogoInfo.findViewById(R.id.web);

        // If the package lookup fails this stays empty and the dialog shows "Versión: " with
        // nothing after it.
        String Version="";
        try {
            // String.valueOf turns a null versionName into the text "null".
            Version = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        nomApk.setText("Nombre aplicación: "+getResources().getString(R.string.app_name));
        versionAPk.setText("Versión: "+Version);
        telefono.setText("Teléfono 1: +525550100001");
        telefono2.setText("Teléfono 2: +525550100002");
        web.setText("Pagina Web: www.empresa.example");
        Button boton = dialogoInfo.findViewById(R.id.aceptarSalir);
        boton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                dialogoInfo.dismiss();
            }

        });

        dialogoInfo.show();
    }
}
