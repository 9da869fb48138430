package com.prirofen.ticketsbait;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Trabajo encolado por Principal.requestLocationUpdates: pide al proveedor de ubicacion fusionado
 * actualizaciones que llegan por PendingIntent a LocationUpdatesBroadcastReceiver, que guarda y
 * envia cada coordenada y las detiene al terminar la jornada.
 */
public class GPSWorkJava extends Worker {

    // Intervalos de actualizacion de ubicacion en milisegundos, los mismos de Principal
    private static final long UPDATE_INTERVAL = 60000;
    /**
     * Updates reach this request no more often than every 40 s.
     */
    private static final long FASTEST_UPDATE_INTERVAL = 40000;
    /**
     * 4 × 60000 = 240000 ms, so fixes may be batched and delivered up to four minutes late.
     */
    private static final long MAX_WAIT_TIME = 4 * UPDATE_INTERVAL;

    public GPSWorkJava(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("MensajeLocation", "Sin permiso de ubicacion");
            // Without permission nothing is requested, and the requesting flag is left as it was.
            return Result.failure();
        }

        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL)
                .setMaxUpdateDelayMillis(MAX_WAIT_TIME)
                .build();

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Mock locations are turned off for this client, so only real fixes are delivered.
        fusedLocationClient.setMockMode(false);
        fusedLocationClient.requestLocationUpdates(locationRequest, getPendingIntent(context))
                .addOnSuccessListener(resultado -> Utils.setRequestingLocationUpdates(context, true))
                .addOnFailureListener(e -> {
                    Log.d("MensajeLocation", "No se pudieron pedir actualizaciones " + e.getMessage());
                    Utils.setRequestingLocationUpdates(context, false);
                });
        // Returns at once. The request's outcome arrives later in the listeners, which set the
        // requesting flag.
        return Result.success();
    }

    /**
     * Same receiver, action and request code 0 as LocationUpdatesBroadcastReceiver.getPendingIntent,
     * so the receiver can remove these updates. From Android 12 on the PendingIntent must be
     * mutable, because the location provider adds the LocationResult to it.
     */
    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras instead of
        // creating a second one.
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
