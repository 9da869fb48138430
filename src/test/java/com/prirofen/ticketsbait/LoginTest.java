package com.prirofen.ticketsbait;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ConServidor {

    @Test
    public void campoVacioSeSacude() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        EditText ptn = login.findViewById(R.id.ptn);
        EditText pin = login.findViewById(R.id.pin);
        ptn.setText("");
        pin.setText("1234");
        login.findViewById(R.id.btnEntrar).performClick();
        assertNotNull(ptn.getAnimation());
        assertNull(pin.getAnimation());
    }
}
