package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Login against the test server from ConServidor: sync on success, error dialogs, and the offline
 * path for a user who has logged in before.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ConServidor {

    private Login entra(String ptn, String pin) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.ptn)).setText(ptn);
        ((EditText) login.findViewById(R.id.pin)).setText(pin);
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    @Test
    public void campoVacioSeSacude() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Lets whatever the screen posts at start-up run first, so the animation checked below is
        // the one the click sets.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        EditText ptn = login.findViewById(R.id.ptn);
        EditText pin = login.findViewById(R.id.pin);
        ptn.setText("");
        pin.setText("1234");
        login.findViewById(R.id.btnEntrar).performClick();
        // Only the empty field is shaken; the filled PIN gets no animation.
        assertNotNull(ptn.getAnimation());
        assertNull(pin.getAnimation());
    }

    @Test
    public void buenPinSincronizaYAbreElMenu() {
        Login login = entra("5512345678", "1234");
        Espera.hasta(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuPrincipal.class.getName(), siguiente.getComponent().getClassName());
        // Three points and three tickets are what the test server returns for this PTN.
        assertEquals(3, SugarRecord.count(PuntoPOJO.class));
        assertEquals(3, SugarRecord.count(TicketsPOJO.class));
        assertTrue(SugarRecord.count(ListaIndicadoresPOJO.class) > 0);
        assertTrue(SugarRecord.count(BotonPantallaPOJO.class) > 0);
        // The sync also stores the visit image in the app's files directory and the operator name
        // under OPE in UserData.
        assertTrue(new File(login.getFilesDir(), "visita.png").length() > 0);
        assertEquals("JUAN PEREZ", login.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("OPE", ""));
    }

    /**
     * Native graphics lays text out with real glyph widths; the line counts below only mean
     * something with it.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pinIncorrecto() {
        Login login = entra("5512345678", "9999");
        assertEquals("Identificador incorrecto", Espera.dialogo(R.id.textoError));
        assertEquals("", ((EditText) login.findViewById(R.id.pin)).getText().toString());
        // The dialog is wide enough for its message and button on one line each.
        android.app.Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals(1, ((TextView) dialogo.findViewById(R.id.textoError)).getLineCount());
        assertEquals(1, ((TextView) dialogo.findViewById(R.id.aceptarError)).getLineCount());
    }

    @Test
    public void determinanteQueNoExiste() {
        Login login = entra("5500000000", "1234");
        assertEquals("La determinante no existe", Espera.dialogo(R.id.textoError));
        // Accepting shakes the determinant field, not the PIN.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarError).performClick();
        assertNotNull(login.findViewById(R.id.ptn).getAnimation());
        assertNull(login.findViewById(R.id.pin).getAnimation());
    }

    @Test
    public void servidorEsperaOtraVersion() {
        // A successful login first, so UserData already holds a PTN that the refused login must
        // leave in place.
        new Conexion(RuntimeEnvironment.getApplication()).login("5512345678", "1234");
        Login login = entra("5511112222", "1111");
        assertEquals("Hay una versión nueva disponible", Espera.dialogo(R.id.text));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The refused user does not replace the one who logged in before.
        assertEquals("5512345678", login.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("PTN", ""));
    }

    @Test
    public void sinServidorEntraSinRedQuienYaEntro() {
        // Offline entry only works for a PTN and PIN that have logged in before with the server
        // up.
        new Conexion(RuntimeEnvironment.getApplication()).login("5512345678", "1234");
        servidor.detener();
        Login login = entra("5512345678", "1234");
        assertTrue(Espera.dialogo(R.id.textoAlerta).startsWith("No hay conexion al servidor"));
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarAlerta).performClick();
        assertEquals(Principal.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinServidorNoEntraOtroNiUnPinIncorrecto() {
        // With the server stopped, a PTN that never logged in gets "FALLO DE CONEXION".
        new Conexion(RuntimeEnvironment.getApplication()).login("5512345678", "1234");
        servidor.detener();
        entra("5587654321", "4321");
        assertEquals("FALLO DE CONEXION", Espera.dialogo(R.id.textoAlerta));
        Login login = entra("5512345678", "9999");
        // The offline check writes "Incorrecto" with a capital I, unlike the online message in
        // pinIncorrecto.
        assertEquals("Identificador Incorrecto", Espera.dialogo(R.id.textoError));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
