package com.prirofen.ticketsbait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.CoordenadasDAO;
import com.prirofen.ticketsbait.utils.GcmPushListenerService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Background parts: GPS points from the fused provider's deliveries, and push notices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProveedorFusionado.class, instrumentedPackages = "com.google.android.gms.location")
public class SegundoPlanoTest extends ConServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The WorkManager singleton is static, so one initialized in a test would otherwise carry over
     * into the next.
     */
    @After
    public void sinWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * A successful login reply starts with the PIN followed by a comma.
     */
    private void entra(String ptn, String pin) {
        assertTrue(new Conexion(app).login(ptn, pin).startsWith(pin + ","));
    }

    /**
     * Up to 200 rounds. Each round moves the looper clock 50 ms, so delayed posts fire, and sleeps
     * 25 ms for the app's threads. That is about 10 s of looper time and 5 s of real time before
     * the final assert fails.
     */
    private static void esperaHasta(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** Principal's worker asks the fused provider for updates; the request's PendingIntent. */
    private PendingIntent pideUbicaciones() {
        // Cleared so the size check below counts only the request this worker makes.
        ShadowProveedorFusionado.solicitudes.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runnable::run as the background executor runs anything the worker hands it on this
        // thread.
        WorkerParameters parametros = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // The worker is called directly. It must succeed and leave exactly one PendingIntent
        // request with the provider.
        assertEquals(ListenableWorker.Result.success(), new GPSWorkJava(app, parametros).doWork());
        assertEquals(1, ShadowProveedorFusionado.solicitudes.size());
        return ShadowProveedorFusionado.solicitudes.get(0);
    }

    /** What the fused provider does with each fix: it sends the PendingIntent with a LocationResult. */
    private void entregaUbicacion(PendingIntent solicitud, double lat, double lon) throws Exception {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // The receiver reads the LocationResult from this extra.
        solicitud.send(app, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Arrays.asList(l))));
        // The PendingIntent's broadcast is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unaUbicacionLlegaAlServidorComoPuntoGps() throws Exception {
        ShadowProveedorFusionado.solicitudes.clear();
        entra("5512345678", "1234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // What the manifest's androidx.startup provider does on a phone (Robolectric starts no providers).
        WorkManagerImpl.setDelegate(null);
        // A single-thread task executor and this process as the default one, so WorkManager runs
        // the work enqueued by Principal here.
        WorkManager.initialize(app, new Configuration.Builder().setTaskExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(Application.getProcessName()).build());
        Robolectric.buildActivity(Principal.class).setup();
        // Principal's worker runs on the WorkManager thread; wait until it has asked for updates.
        esperaHasta(() -> !ShadowProveedorFusionado.solicitudes.isEmpty());
        entregaUbicacion(ShadowProveedorFusionado.solicitudes.get(0), 19.4326, -99.1332);
        esperaHasta(() -> !servidor.recibidos("GPS").isEmpty());
        // The GPS report is comma-separated: field 0 is the PTN, 4 the latitude, 5 the longitude.
        String[] punto = servidor.recibidos("GPS").get(0)[1].split(",");
        assertEquals("5512345678", punto[0]);
        assertEquals("19.4326", punto[4]);
        assertEquals("-99.1332", punto[5]);
        // Exactly one notification is posted along this path.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void sinServidorSeEncolaYSaleConElSiguiente() throws Exception {
        entra("5512345678", "1234");
        PendingIntent solicitud = pideUbicaciones();
        String url = app.getSharedPreferences("Servidor", Context.MODE_PRIVATE).getString("URL", "");
        // Nothing listens on port 9 here, so the send fails and the point is queued in
        // CoordenadasDAO.
        app.getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit().putString("URL", "http://127.0.0.1:9/CPR_TICKETS/").commit();
        entregaUbicacion(solicitud, 19.1, -99.1);
        esperaHasta(() -> new CoordenadasDAO().count() == 1);

        app.getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit().putString("URL", url).commit();
        // The next fix, once the GPS interval since the last one has passed.
        app.getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit().putString("horaUbicacion", "000000").commit();
        entregaUbicacion(solicitud, 19.2, -99.2);
        // The queued point goes out before the new one, and the queue is then emptied.
        esperaHasta(() -> servidor.recibidos("GPS").size() == 2);
        List<String[]> puntos = servidor.recibidos("GPS");
        assertEquals("19.1", puntos.get(0)[1].split(",")[4]);
        assertEquals("19.2", puntos.get(1)[1].split(",")[4]);
        esperaHasta(() -> new CoordenadasDAO().count() == 0);
    }

    @Test
    public void elPrimerPuntoDelDiaSaleAunqueAyerSeEnvioMasTarde() throws Exception {
        entra("5512345678", "1234");
        PendingIntent solicitud = pideUbicaciones();
        // The last point was sent at 23:50:00 on an earlier date. A check on the hour alone would
        // hold this fix back; the date differs, so it must be sent.
        app.getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit().putString("horaUbicacion", "235000")
                .putString("fechaUbicacion", "01012020").commit();
        entregaUbicacion(solicitud, 19.4326, -99.1332);
        esperaHasta(() -> servidor.recibidos("GPS").size() == 1);
    }

    @Test
    public void trasElFinDeLaJornadaSeDetienenLasActualizaciones() throws Exception {
        entra("5512345678", "1234");
        PendingIntent solicitud = pideUbicaciones();
        entregaUbicacion(solicitud, 19.4326, -99.1332);
        esperaHasta(() -> servidor.recibidos("GPS").size() == 1);
        assertEquals(1, ShadowProveedorFusionado.solicitudes.size());

        // An end of day of 00:00 is already past, so the next delivery removes the update request.
        app.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("JORNAFIN", "00:00").commit();
        // Within the GPS interval of the last point: not sent.
        entregaUbicacion(solicitud, 19.5, -99.5);
        // The removal has happened by the time delivery returns.
        assertTrue(ShadowProveedorFusionado.solicitudes.isEmpty());
        // Gives a stray send time to arrive; the count must stay at one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, servidor.recibidos("GPS").size());
    }

    @Test
    public void unPushMuestraUnAvisoQueAbreElMenu() {
        GcmPushListenerService servicio = Robolectric.buildService(GcmPushListenerService.class).create().get();
        // The "message" data value becomes the notification text, and tapping the notification
        // opens MenuPrincipal.
        servicio.onMessageReceived(new RemoteMessage.Builder("ticketsbait@fcm").addData("message", "Nuevo comunicado").build());
        List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, avisos.size());
        assertEquals("Nuevo comunicado", shadowOf(avisos.get(0)).getContentText().toString());
        Intent abre = shadowOf(avisos.get(0).contentIntent).getSavedIntent();
        assertEquals(MenuPrincipal.class.getName(), abre.getComponent().getClassName());
    }

    @Test
    public void unPushYaNoLlegaALaVisitaCerrada() {
        entra("5512345678", "1234");
        // A destroyed Principal must no longer react to "new-push-event". sendBroadcastSync
        // delivers on this thread, so zero notifications right after proves it.
        Robolectric.buildActivity(Principal.class).setup().pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("new-push-event").putExtra("message", "Nuevo comunicado"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** A new device: the QuickBlox stand-in knows no account yet. */
    private static void sinCuentasQB() throws Exception {
        // Emptying the static USUARIOS map leaves no accounts, so the app has to sign up afresh.
        Field usuarios = QBUsers.class.getDeclaredField("USUARIOS");
        usuarios.setAccessible(true);
        ((Map<?, ?>) usuarios.get(null)).clear();
    }

    /** The account the app created on the QuickBlox stand-in. */
    private static QBUser cuentaQB(String ptn) {
        QBUser[] cuenta = new QBUser[1];
        // The callback is posted to the main looper, hence the idle below. On error nothing is set
        // and null is returned.
        QBUsers.signIn(new QBUser(ptn, "YOUR_QB_USER_PASSWORD")).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser usuario, Bundle bundle) {
                cuenta[0] = usuario;
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return cuenta[0];
    }

    @Test
    public void alEntrarSeRegistraElIdDePushEnElServidor() throws Exception {
        sinCuentasQB();
        entra("5512345678", "1234");
        Robolectric.buildActivity(MenuPrincipal.class).setup();
        // The QB record carries the PTN in field 0 and the QuickBlox user id in field 1.
        esperaHasta(() -> !servidor.recibidos("QB").isEmpty());
        assertEquals("5512345678", servidor.recibidos("QB").get(0)[0]);
        QBUser cuenta = cuentaQB("5512345678");
        assertEquals(String.valueOf(cuenta.getId()), servidor.recibidos("QB").get(0)[1]);
        // The tags come from the user's synced data.
        assertEquals(Arrays.asList("CIA1", "CENTRO", "PRO"), cuenta.getTags());
    }

    @Test
    public void desdeLaVisitaLaCuentaDePushLlevaElNombreDelOperador() throws Exception {
        sinCuentasQB();
        entra("5512345678", "1234");
        Robolectric.buildActivity(Principal.class).setup();
        esperaHasta(() -> !servidor.recibidos("QB").isEmpty());
        QBUser cuenta = cuentaQB("5512345678");
        // The full name is the operator name the login stores under OPE.
        assertEquals("JUAN PEREZ", cuenta.getFullName());
        assertEquals(Arrays.asList("CIA1", "CENTRO", "PRO"), cuenta.getTags());
    }
}
