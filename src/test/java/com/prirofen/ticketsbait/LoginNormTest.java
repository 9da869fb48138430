package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.orm.SugarRecord;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older login screen: the server only looks the PTN up and the screen checks the PIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginNormTest extends ConServidor {

    /**
     * setup() takes the screen through create, start and resume before the fields are filled.
     * Nothing here waits for the reply; each test waits for the result it expects.
     */
    private LoginNorm entra(String ptn, String pin) {
        LoginNorm login = Robolectric.buildActivity(LoginNorm.class).setup().get();
        ((EditText) login.findViewById(R.id.ptn)).setText(ptn);
        ((EditText) login.findViewById(R.id.pin)).setText(pin);
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    @Test
    public void buenPinSincronizaYAbreElMenu() {
        LoginNorm login = entra("5587654321", "4321");
        // The sync runs off the main thread, so the records are counted only once the next screen
        // has been started.
        Espera.hasta(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MenuPrincipal.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SugarRecord.count(PuntoPOJO.class));
        assertTrue(SugarRecord.count(BotonPantallaPOJO.class) > 0);
    }

    @Test
    public void pinIncorrecto() {
        LoginNorm login = entra("5587654321", "1234");
        assertEquals("PIN Incorrecto", Espera.dialogo(R.id.textoError));
        // A wrong PIN also clears the PIN field.
        assertEquals("", ((EditText) login.findViewById(R.id.pin)).getText().toString());
    }

    @Test
    public void ptnQueNoExiste() {
        entra("5500000000", "1234");
        assertEquals("PTN no existe", Espera.dialogo(R.id.textoError));
    }

    @Test
    public void servidorEsperaOtraVersion() {
        // The test server answers this PTN with a demand for another app version: a dialog shows
        // and no screen is opened.
        LoginNorm login = entra("5511112222", "1111");
        assertEquals("Hay una versión nueva disponible", Espera.dialogo(R.id.text));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void sinServidorEntraSinRedQuienYaEntro() {
        // loginAnt with the server up makes this PTN known on the device. With the server stopped,
        // the right PIN then gets the no-connection alert, and accepting it opens Principal.
        new Conexion(RuntimeEnvironment.getApplication()).loginAnt("5587654321");
        servidor.detener();
        LoginNorm login = entra("5587654321", "4321");
        assertTrue(Espera.dialogo(R.id.textoAlerta).startsWith("No hay conexion al servidor"));
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptarAlerta).performClick();
        assertEquals(Principal.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
