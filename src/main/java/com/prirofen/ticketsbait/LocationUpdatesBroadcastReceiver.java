/*
 * Receives batched fused-location results sent as broadcasts and hands them to Utils to store,
 * notify, log and save the last fix. It then stops the updates once the current time has reached
 * the end-of-workday time. The stop check runs on every delivery, whatever the intent held, but
 * only while a non-empty horaUbicacion preference exists. Stopping works by rebuilding the
 * PendingIntent that updates arrive through and passing it to removeLocationUpdates.
 */
package com.prirofen.ticketsbait;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LUBroadcastReceiver";

    static final String ACTION_PROCESS_UPDATES =
            "com.prirofen.ticketsbait.action.PROCESS_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("MensajeLocation","si tiene intent "+action);
            // Only intents with this action count as location deliveries; any other action is
            // logged and falls through to the stop check.
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // extractResult gives null when the intent carries no LocationResult, which the
                // else branch logs.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();
                    Utils.setLocationUpdatesResult(context, locations);
                    Utils.sendNotification(context, Utils.getLocationResultTitle(context, locations));
                    Log.i(TAG, Utils.getLocationUpdatesResult(context));
                    Utils.guardarCoordenada(context,result.getLastLocation());
                }else{
                    Log.d("MensajeLocation","Nulo dentro");
                }
            }else{
                Log.d("MensajeLocation","no es igual "+action);
            }
        }else{
            Log.d("MensajeLocation","Es nulo");
        }
        final SharedPreferences LuugarPrefs = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editLugar = LuugarPrefs.edit();
        final SharedPreferences userdata= context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String horaUbicacion = LuugarPrefs.getString("horaUbicacion", "");
        // Stop location updates once the end of the workday has been reached
        if ( !/*if Not*/(horaUbicacion.isEmpty()) ) {
            Date hActual = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
            // Times are compared as HHmm integers, so 08:05 becomes 805 and 17:30 becomes 1730;
            // the test works only within a single day.
            int hora_actual = Integer.parseInt(dateFormat.format(hActual));
            String horaJorna=userdata.getString("JORNAFIN","00:00");
            // With no JORNAFIN saved, the default 00:00 gives 0, so any current time passes the
            // test and updates stop.
            int hora=Integer.parseInt(horaJorna.replace(":",""));
            if(hora_actual>=hora){
                Log.d("MensajeUbica","Tiempo Menor");
                LocationServices.getFusedLocationProviderClient(context)
                        .removeLocationUpdates(getPendingIntent(context));
            }
        }
    }

    /**
     * Removal matches by PendingIntent equality, so the component, action and request code 0 here
     * must agree with those used when the updates were requested.
     */
    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction(ACTION_PROCESS_UPDATES);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
