package com.prirofen.ticketsbait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the server stand-in and the launcher under Robolectric; the first screen is left in
 * target/inicio.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Arranque extends ConServidor {

    @Test
    public void inicio() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Runs what the launcher posts in its first three seconds, so the window has been laid out
        // before its size is read for the bitmap.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View raiz = login.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        // 40 frames of 100 ms each give the start animations four seconds of clock.
        for (int cuadro = 0; cuadro < 40; cuadro++) {
            // View animations move on only as the screen is drawn, as on a phone.
            raiz.draw(new Canvas(imagen));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        quitaAnimacionesTerminadas(raiz);
        raiz.draw(new Canvas(imagen));
        // The path is relative to the working directory, and target/ must already exist or this
        // throws.
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }

    /** Software drawing keeps an ended animation shared by several views hiding them; a phone drops it. */
    private static void quitaAnimacionesTerminadas(View vista) {
        if (vista.getAnimation() != null && vista.getAnimation().hasEnded()) vista.clearAnimation();
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                quitaAnimacionesTerminadas(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
