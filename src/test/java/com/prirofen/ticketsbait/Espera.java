package com.prirofen.ticketsbait;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Waits, running the main looper, for work the app does on its own threads against the server stand-in. */
final class Espera {

    private Espera() {
    }

    /**
     * Polls the condition, idling the main looper between tries so callbacks posted by background
     * work get to run. Fails once 60 seconds of wall time have passed.
     */
    static void hasta(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 60000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) fail("no llegó a tiempo");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle so anything posted along with the work that made the condition true has
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog holding a text view with this id, and returns its text. */
    static String dialogo(int idTexto) {
        hasta(() -> texto(idTexto) != null);
        return texto(idTexto);
    }

    /**
     * Null until the latest dialog is showing and contains the view, so it can serve as a wait
     * condition.
     */
    static String texto(int idTexto) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : textoDe(d, idTexto);
    }

    static String textoDe(Dialog d, int idTexto) {
        TextView t = d.findViewById(idTexto);
        return t == null ? null : t.getText().toString();
    }
}
