package com.prirofen.ticketsbait;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The fused location provider for tests (the host has no Google Play services): it keeps the
 * PendingIntents that asked for updates until they are removed, so a test can deliver a
 * LocationResult through them as the provider does.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowProveedorFusionado {

    /**
     * Static and shared by every test that uses this shadow, so tests clear it before counting.
     */
    static final List<PendingIntent> solicitudes = new ArrayList<>();

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        // Proxy only works because FusedLocationProviderClient is an interface.
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, metodo, args) -> {
                    // Only the PendingIntent overloads are kept, the intent being their last
                    // argument. Callback overloads are answered but not recorded.
                    if (metodo.getName().equals("requestLocationUpdates") && args[args.length - 1] instanceof PendingIntent) {
                        solicitudes.add((PendingIntent) args[args.length - 1]);
                    } else if (metodo.getName().equals("removeLocationUpdates")) {
                        // Removes the first request equal to the given PendingIntent.
                        solicitudes.remove(args[0]);
                    }
                    // Methods returning Task get one already completed with a null result, so
                    // success listeners run. Every other method returns null.
                    return metodo.getReturnType() == Task.class ? Tasks.forResult(null) : null;
                });
    }
}
