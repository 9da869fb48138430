/*
 * Lets the user change their PIN. The screen shows the operator name and PTN, then checks the form
 * in this order: all four fields filled, new PIN equal to its confirmation, and email matching
 * EMAILREGEX. It sends the request on a single-use background thread and hands the server's reply
 * to the main thread, where a dialog shows it. Success is recognised only by an exact reply text,
 * and confirming that dialog switches the host Principal to fragment 0.
 */
package com.prirofen.ticketsbait.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.Principal;
import com.prirofen.ticketsbait.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

public class FragmentPin extends Fragment {

    private static final String MyUSER = "UserData";
    private static final String EMAILREGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private SharedPreferences userData;
    private Conexion conexion;
    private TextView tvNomUsu,tvPtnUsu;
    private EditText etEmail,etPinAnt,etPinNuevo,etConfPin;
    /**
     * A new executor is created for each send and shut down after its single task.
     */
    private ScheduledExecutorService backExecutor;
    /**
     * The main-thread executor is used to bring the server reply back to the UI.
     */
    private Executor mExecutor;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // userData is loaded here, before onViewCreated fills the name and PTN labels from it.
        userData = getActivity().getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_cambio_pin,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExecutor = ContextCompat.getMainExecutor(getActivity());
        tvNomUsu = view.findViewById(R.id.tvNomUsu);
        tvPtnUsu = view.findViewById(R.id.tvPtnUsu);
        etEmail = view.findViewById(R.id.etCorreo);
        etPinAnt = view.findViewById(R.id.etPinAnt);
        etPinNuevo = view.findViewById(R.id.etPinNuevo);
        etConfPin = view.findViewById(R.id.etConfPin);

        tvNomUsu.setText(userData.getString("OPE",""));
        tvPtnUsu.setText(userData.getString("PTN",""));

        view.findViewById(R.id.btnConfPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first failing check shows a toast. The request is sent only when all
                // three checks pass.
                if (etEmail.getText().toString().isEmpty() || etPinAnt.getText().toString().isEmpty()
                        || etPinNuevo.getText().toString().isEmpty() || etConfPin.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Son necesarios todos los campos para hacer un cambio de PIN" , Toast.LENGTH_SHORT).show();
                }else if (etPinNuevo.getText().toString().equals(etConfPin.getText().toString())){
                    Pattern emailPattern = Pattern.compile(EMAILREGEX);
                    if (emailPattern.matcher(etEmail.getText().toString()).matches()){
                        enviarPin();
                    }else{
                        Toast.makeText(getActivity(), "No es un correo v\u00e1lido", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "Tiene que ser igual el Pin nuevo y confirmaci\u00f3n", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enviarPin(){
        backExecutor = Executors.newSingleThreadScheduledExecutor();


        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Cambio de PIN");
        dialog.setCancelable(false);
        dialog.setMessage("Enviando ...");
        dialog.show();

        backExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the task if the executor has already been shut down.
                if (!backExecutor.isShutdown()){
                        String resultado;
                        // The connection object is created on the first send and reused by later
                        // ones.
                        if (conexion == null){
                            conexion = new Conexion(getActivity());
                        }
                        resultado = conexion.envioPin(userData.getString("PTN",""), etPinAnt.getText().toString(), etPinNuevo.getText().toString(), etConfPin.getText().toString(), Uri.encode(etEmail.getText().toString()));
                        // Dialog work must happen on the main thread, so the progress dialog is
                        // dismissed there and the result dialog is shown there.
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                mostrarDialogoCorrecto(resultado);
                            }
                        });

                        // Stops the executor once the result has been posted, which ends its only
                        // thread.
                        backExecutor.shutdownNow();
                }
            }
        });
    }

    private void mostrarDialogoCorrecto(String mensajePin){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_good);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.txtTitulo);
        text.setText("");
        text.setVisibility(View.INVISIBLE);
        TextView tvMensaje = dialog.findViewById(R.id.text);
        final ImageView imagenAlerta = dialog.findViewById(R.id.image);

        final boolean cerrar;
        // Counts as success only when the reply equals this text, ignoring case, including the
        // non-breaking spaces between its last words. Any other reply is shown as an error with
        // the alert icon.
        cerrar = mensajePin.equalsIgnoreCase("Se realizo la modificaci\u00f3n\u00a0de\u00a0PIN.");

        if (cerrar){
            imagenAlerta.setImageResource(R.drawable.alertab);
            tvMensaje.setText(mensajePin);
        }else {
            imagenAlerta.setImageResource(R.drawable.alertaa);
            tvMensaje.setText(mensajePin);
        }

        Button aceptar = dialog.findViewById(R.id.aceptarSalir);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MensajeResultado", mensajePin);
                // On success, the host switches to fragment 0. The null check covers a fragment
                // that is no longer attached when the button is pressed.
                if (cerrar){
                    Principal activity = (Principal) getActivity();
                    if (activity!=null){
                        activity.fragmentSeleccion(0);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
