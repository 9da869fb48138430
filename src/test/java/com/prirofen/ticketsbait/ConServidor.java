package com.prirofen.ticketsbait;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.servidor.ServidorStub;

/** Starts the server stand-in on this machine for each test and points the app's server setting at it. */
public abstract class ConServidor {

    protected ServidorStub servidor;

    @Before
    public void iniciaServidor() throws Exception {
        // Port 0 lets the system pick a free port for each test; puerto() reads back the one
        // chosen.
        servidor = ServidorStub.iniciar(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit()
                .putString("URL", "http://127.0.0.1:" + servidor.puerto() + "/CPR_TICKETS/").commit();
    }

    @After
    public void detieneServidor() {
        // servidor is null when iniciar threw, so that failure is the one reported.
        if (servidor != null) servidor.detener();
    }
}
