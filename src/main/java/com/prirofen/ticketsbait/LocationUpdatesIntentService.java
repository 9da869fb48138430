/*
 * Handles location batches as an IntentService instead of a receiver: each queued intent is
 * processed on a worker thread. Its locations go to Utils for storage, notification, logging and
 * saving of the last fix. Updates are then removed once the end-of-workday time from UserData is
 * reached.
 */
package com.prirofen.ticketsbait;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationUpdatesIntentService extends IntentService {
    /**
     * Holds the same string as LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES but is
     * declared separately and privately.
     */
    private static final String ACTION_PROCESS_UPDATES =
            "com.prirofen.ticketsbait.action.PROCESS_UPDATES";
    private static final String TAG = LocationUpdatesIntentService.class.getSimpleName();

    public LocationUpdatesIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("MensajeLocation","si tiene intent");
            if (ACTION_PROCESS_UPDATES.equals(action)) {

                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();

                        Utils.setLocationUpdatesResult(this, locations);
                        Utils.sendNotification(this, Utils.getLocationResultTitle(this, locations));
                        Log.i(TAG, Utils.getLocationUpdatesResult(this));
                    Utils.guardarCoordenada(this,result.getLastLocation());
                }else{
                    Log.d("MensajeLocation","Nulo dentro");
                }
            }else{
                Log.d("MensajeLocation","no es igual "+action);
            }
        }else{
            Log.d("MensajeLocation","Es nulo");
        }

        // This stop check runs after every intent, including null or unmatched ones, but only when
        // a horaUbicacion preference has been saved.
        final SharedPreferences LuugarPrefs = getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editLugar = LuugarPrefs.edit();
        final SharedPreferences userdata= getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String horaUbicacion = LuugarPrefs.getString("horaUbicacion", "");
        // Stop location updates once the end of the workday has been reached
        if ( !/*if Not*/(horaUbicacion.isEmpty()) ) {
            Date hActual = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
            // Example: at 18:02 the formatted value is 1802; with JORNAFIN 18:00 (1800) the test
            // holds and updates are removed.
            int hora_actual = Integer.parseInt(dateFormat.format(hActual));
            String horaJorna=userdata.getString("JORNAFIN","00:00");
            int hora=Integer.parseInt(horaJorna.replace(":",""));
            if(hora_actual>=hora){
                Log.d("MensajeUbica","Tiempo Menor");
                LocationServices.getFusedLocationProviderClient(this)
                        .removeLocationUpdates(getPendingIntent(this));
            }
        }

    }


    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationUpdatesIntentService.class);
        intent.setAction(ACTION_PROCESS_UPDATES);
        // getService, not getBroadcast, so this PendingIntent differs from the receiver's one. It
        // only removes a request that was registered to deliver to this service with request code
        // 0.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
