package com.prirofen.ticketsbait;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.prirofen.ticketsbait.Conexion.Conexion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** MenuPrincipal's notices: the user's pending message, then the pending evaluation. */
@RunWith(RobolectricTestRunner.class)
public class AvisosMenuTest extends ConServidor {

    private static final String MENSAJE = "Recuerda enviar tus datos almacenados antes de terminar tu jornada.";
    private static final String EVALUACION = "Cuentas con una evaluación pendiente";

    private static void esperaAvisoYLoCierra(String texto) {
        // Each notice is closed through its own button; the next one only appears after that.
        Espera.hasta(() -> texto.equals(Espera.texto(R.id.tvEvaMsg)));
        Dialog aviso = ShadowDialog.getLatestDialog();
        aviso.findViewById(R.id.btnEvaMsg).performClick();
    }

    @Test
    public void mensajeUnaVezLuegoEvaluacionPendiente() {
        Application app = RuntimeEnvironment.getApplication();
        Conexion conexion = new Conexion(app);
        conexion.login("5512345678", "1234");
        // Today's date under DIA in the dd/MM/yyyy form, written with commit so it is on disk
        // before MenuPrincipal is built.
        app.getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit()
                .putString("DIA", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).commit();
        ActivityController<MenuPrincipal> menu = Robolectric.buildActivity(MenuPrincipal.class).setup();
        esperaAvisoYLoCierra(MENSAJE);
        esperaAvisoYLoCierra(EVALUACION);
        Espera.hasta(() -> conexion.mensajeUsuario("5512345678").get(0).equals("NA"));

        // Read, the message is not shown again: the next resume goes straight to the evaluation notice, which
        // a shown message would hold back until it was closed.
        menu.pause().resume().postResume();
        esperaAvisoYLoCierra(EVALUACION);
    }
}
