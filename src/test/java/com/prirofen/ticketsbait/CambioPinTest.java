package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.Fragments.FragmentPin;
import com.prirofen.ticketsbait.Fragments.FragmentPuntos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** FragmentPin, shown in Principal, changes the PIN on the server. */
@RunWith(RobolectricTestRunner.class)
public class CambioPinTest extends ConServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    private Principal cambiaPin(String anterior, String nuevo) {
        new Conexion(app).login("5512345678", "1234");
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.fragmentSeleccion(2);
        // 300 ms lets the fragment switch settle before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) principal.findViewById(R.id.etPinAnt)).setText(anterior);
        ((EditText) principal.findViewById(R.id.etPinNuevo)).setText(nuevo);
        ((EditText) principal.findViewById(R.id.etConfPin)).setText(nuevo);
        ((EditText) principal.findViewById(R.id.etCorreo)).setText("juan.perez@empresa.example");
        principal.findViewById(R.id.btnConfPin).performClick();
        // The result dialog must be showing before its text is read.
        Espera.dialogo(R.id.aceptarSalir);
        return principal;
    }

    private Class<?> fragmentoActual(Principal principal) {
        // Closing the dialog is what moves Principal to the next fragment, so the fragment is read
        // only after the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarSalir).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return principal.getSupportFragmentManager().findFragmentById(R.id.contenedorFragment).getClass();
    }

    @Test
    public void conElPinAnteriorCorrectoCambiaYLoginTomaElNuevo() {
        Principal principal = cambiaPin("1234", "5678");
        assertEquals("Se realizo la modificaci\u00f3n\u00a0de\u00a0PIN.", Espera.texto(R.id.text));
        assertEquals(FragmentPuntos.class, fragmentoActual(principal));
        assertEquals("5678", app.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("PIN", ""));

        while (shadowOf(principal).getNextStartedActivity() != null) ; // what Principal started itself
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.pin)).setText("5678");
        login.findViewById(R.id.btnEntrar).performClick();
        Espera.hasta(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MenuPrincipal.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conOtroPinAnteriorNoCambia() {
        Principal principal = cambiaPin("9999", "5678");
        assertEquals("El PIN actual no es correcto.", Espera.texto(R.id.text));
        assertEquals(FragmentPin.class, fragmentoActual(principal));
        assertEquals("1234", app.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("PIN", ""));
        // The server still takes the old PIN; its answer starts with the PIN and a comma, for
        // example "1234,".
        assertTrue(new Conexion(app).login("5512345678", "1234").startsWith("1234,"));
    }
}
