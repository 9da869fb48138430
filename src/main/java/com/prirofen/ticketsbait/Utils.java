/*
 * Keeps location-update state and a summary of the latest fixes in the default shared preferences,
 * posts a notification that opens Principal, and throttles sending GPS fixes to a web service.
 * guardarCoordenada stores each fix and compares the current HHmmss time with the last send time
 * plus an interval. When a send is due, it starts an enviaGps task with a comma-joined record.
 * That task first retries records queued in a local table, then sends the new record, and queues
 * that record again on any reply other than the accepted one. The last send time and date live in
 * the "MySettings" preferences, and the queue's last inserted id lives in "Almacenado".
 */
package com.prirofen.ticketsbait;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.CoordenadasDAO;
import com.prirofen.ticketsbait.POJO.CoordenadasPOJO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class Utils {

    static final String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";
    static final String KEY_LOCATION_UPDATES_RESULT = "location-update-result";
    static final String CHANNEL_ID = "channel_01";
    /**
     * Written only by checkMockLocations, so it holds the result of that method's most recent
     * call.
     */
    static boolean mockLocationsEnabled = false;


    /**
     * Guarda si se están solicitando actualizaciones de ubicación.
     *
     * @param context The {@link Context}.
     */
    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    static boolean getRequestingLocationUpdates(Context context) {
        // Returns false when the key has never been written by setRequestingLocationUpdates.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOCATION_UPDATES_REQUESTED, false);
    }

    /**
     * Muestra una notificación que abre la pantalla Principal.
     *
     * @param context El contexto
     */

    static void sendNotification(Context context,String text) {
        Intent notificationIntent = new Intent(context, Principal.class);
        notificationIntent.putExtra("from_notification", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for Principal to the back stack, so Back from the
        // opened screen goes to its parent instead of leaving the app.
        stackBuilder.addParentStack(Principal.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // replace its extras with the current ones.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Notification Text Elements
        final CharSequence contentTitle = "CPRX";


        // Creating Notification
        NotificationCompat.Builder mNotificationBuilder =
                new NotificationCompat.Builder(context);
        mNotificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.ic_launcher))
                .setColor(Color.RED)
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setContentText(text)
                .setAutoCancel(true);


        // Getting NotificationManager and notifying system
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must be posted on a channel; creating a channel whose ID
        // already exists does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(Utils.CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationBuilder.setChannelId(Utils.CHANNEL_ID);
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, mNotificationBuilder.build());
    }

    /**
     * With three locations this gives the plural resource text for 3, then ": " and the current
     * date and time in the device's default format.
     */
    static String getLocationResultTitle(Context context, List<Location> ubicacion) {
        return context.getResources().getQuantityString(R.plurals.num_locations_reported,
                ubicacion.size(), ubicacion.size()) + ": " + DateFormat.getDateTimeInstance().format(new Date());
    }


    /**
     * Each fix becomes a line like "(lat, lon)" ending in a newline; an empty list gives a fixed
     * message instead.
     */
    private static String getLocationResultText(Context context, List<Location> ubicacion) {
        if (ubicacion.isEmpty()) {
            return "Sin registros de coordenadas";
        }
        StringBuilder sb = new StringBuilder();
        for (Location location : ubicacion) {
            sb.append("(");
            sb.append(location.getLatitude());
            sb.append(", ");
            sb.append(location.getLongitude());
            sb.append(")");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * The stored value is the title, a newline, then one line per fix, and
     * getLocationUpdatesResult reads it back as "" when nothing was stored.
     */
    static void setLocationUpdatesResult(Context context, List<Location> ubicacion) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LOCATION_UPDATES_RESULT, getLocationResultTitle(context, ubicacion) +
                        "\n" + getLocationResultText(context, ubicacion))
                .apply();
    }


    static String getLocationUpdatesResult(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOCATION_UPDATES_RESULT, "");
    }

    /**
     * Función encarga de guardar la coordenada y enviar a webservice si cumple las condiciones necesarias
     *
     * @param context El contexto
     */
    static void guardarCoordenada(Context context, Location location) {
        SharedPreferences guardado = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = guardado.edit();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
        String datetime = simpleDateFormat.format(date);
        int ahora = Integer.parseInt(datetime);
        // The send record below rereads latitude and longitude from these preferences; apply
        // updates the in-memory values at once, so those reads see this fix.
        editor.putString("latitud",String.valueOf(location.getLatitude())).putString("longitud",String.valueOf(location.getLongitude()));
        editor.apply();
        // Log only: it subtracts the stored send time, with colons removed, from the current HHmm
        // value.
        Log.d("MensajeResta", "Resultado "+ location.getProvider()+" ----- "+ location.isFromMockProvider() +" ---- "+(ahora - Integer.parseInt(guardado.getString("horaUbicacion", "00:00").replace(":", ""))));
        SharedPreferences prefe = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // If no send time has been stored yet, the fix is sent at once. The record fields are PTN
        // from UserData, 0, the date as ddMMyyyy, the time as HHmmss, latitude, longitude and 0.
        if (guardado.getString("horaUbicacion", "").isEmpty()) {
            new enviaGps(context).execute(prefe.getString("PTN", "") + "," + 0 + "," + getFechaEnvio() + "," + getHora() + "," + guardado.getString("latitud","0") + "," + guardado.getString("longitud","0") + ",0");
            editor.putString("horaUbicacion", getHora());
            editor.putString("fechaUbicacion", getFechaEnvio());
            editor.apply();
        } else {
            String horaLimite;
            // The interval in seconds comes from the UserData "GPS" value unless it is empty or
            // "0", in which case 180 seconds is used.
            if (!prefe.getString("GPS","").equalsIgnoreCase("") && !prefe.getString("GPS","").equalsIgnoreCase("0")){
                horaLimite = sumaSegundos(guardado.getString("horaUbicacion", "00:00").replace(":",""), prefe.getString("GPS","0"));
            } else {
                horaLimite = sumaSegundos(guardado.getString("horaUbicacion", "00:00").replace(":",""), "180");
            }
            Log.d("MensajeResultado", "Resultado "+horaLimite+" -- "+getHora());
            // Both sides are zero-padded six-digit HHmmss strings, so comparing them as integers
            // orders by time of day. Example: last send "101500" plus 180 seconds gives a limit of
            // "101800"; a fix at 101759 is skipped and one at 101800 is sent. A fix on a later day
            // than the last send is sent whatever its time.
            if (!getFechaEnvio().equals(guardado.getString("fechaUbicacion", "")) || Integer.parseInt(getHora()) >= Integer.parseInt(horaLimite)) {
                Log.d("MensajeResultadoTotal", "Enviar");
                new enviaGps(context).execute(prefe.getString("PTN", "") + "," + 0 + "," +getFechaEnvio() + "," + getHora() + "," + guardado.getString("latitud","0") + "," + guardado.getString("longitud","0") + ",0");
                // The send time is stored when the task starts, whatever the server replies, so
                // the next interval counts from this attempt. A failed record is queued by the
                // task rather than being resent on the next fix.
                editor.putString("horaUbicacion", getHora());
                editor.putString("fechaUbicacion", getFechaEnvio());
                editor.apply();
            }
        }
    }

    static boolean checkMockLocations(Context context)
    {
        // Any value of the setting other than "0" counts as mock locations being allowed.
        if (!Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            mockLocationsEnabled = true;
        else
            mockLocationsEnabled = false;

        return mockLocationsEnabled;
    }

    /**
     * Runs one send off the main thread. The String parameter is the record to send, and the
     * result is either "correcto" or the record that must be queued for retry.
     */
    private static class enviaGps extends AsyncTask<String, Void, String> {

        private Conexion conexion;
        private CoordenadasDAO almacenadoDAO;
        private CoordenadasPOJO almacenadosPOJO;
        private SharedPreferences saved;
        private SharedPreferences.Editor editor;

        private enviaGps(Context context) {
            this.almacenadoDAO = new CoordenadasDAO();
            saved = context.getSharedPreferences("Almacenado", Context.MODE_PRIVATE);
            editor = saved.edit();

            if (conexion == null)
                conexion = new Conexion(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            String resultado = "";
            // The queue is retried only when its table holds rows.
            if (almacenadoDAO.count() > 0) {
                // Walks ids from 0 to the last inserted id saved by onPostExecute, inclusive; ids
                // that yield no row are skipped. An exception on one row is logged and the loop
                // moves on to the next id.
                for (int x = 0; x <= saved.getInt("gps",0); x++) {
                    try {
                        almacenadosPOJO = almacenadoDAO.getId(x);
                        if (almacenadosPOJO != null) {

                            resultado = conexion.enviaCordenadas(almacenadosPOJO.getUrl(), almacenadosPOJO.getTipogps());
                            // A queued row is deleted only when the reply matches this exact text,
                            // ignoring case; on any other reply it stays for the next run.
                            if (resultado.equalsIgnoreCase("<DATA><Er>1</Er></DATA>")) {
                                almacenadoDAO.borrarLista(almacenadosPOJO);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Once every row is gone, the table is cleared and its SQLite autoincrement
                // counter is reset, so new ids restart low and the retry loop's bound stays small.
                if (almacenadoDAO.count() == 0) {
                    try {
                        almacenadoDAO.borrarTodo();
                        CoordenadasPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'COORDENADAS_POJO'");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty record sends nothing and counts as done.
            if (!urls[0].isEmpty()) {
                resultado = conexion.enviaCordenadas(urls[0], "GPS");
                // On a reply other than the accepted one, the record itself becomes the result so
                // that onPostExecute can queue it.
                if (!resultado.equals("<DATA><Er>1</Er></DATA>")) {
                    resultado = urls[0];
                } else {
                    resultado = "correcto";
                }
            } else {
                resultado = "correcto";
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String URL) {
            // Runs on the main thread; any result other than "correcto", compared ignoring case,
            // is a record to queue.
            if (!URL.equalsIgnoreCase("Correcto")) {
                almacenadosPOJO = new CoordenadasPOJO(URL, "gps");
                // Saves the id returned by the insert as the retry loop's upper bound. For
                // example, if the insert returns 5, the next task tries ids 0 to 5.
                editor.putInt("gps", almacenadoDAO.insertaDato(almacenadosPOJO).intValue());
                editor.apply();
            }
        }
    }

    /***
     * Suma los segundos indicados a una hora en formato HHmmss y devuelve el resultado en el mismo formato;
     * devuelve una cadena vacía si no se puede calcular
     ******/
    private static String sumaSegundos(String hora, String segundos) {
        String result = "";
        try {
            // The same pattern parses and formats, so the input must be HHmmss. For example,
            // "093000" plus "90" gives "093130".
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
            Date d = sdf.parse(hora);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.SECOND, Integer.parseInt(segundos));
            result = sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Retorna la hora actual de dispositivo
     *
     * @return The {@link String}.
     */
    private static String getHora() {
        Date fecha = new Date();
        // 24-hour, zero-padded time, always six digits, for example 14:05:09 becomes "140509".
        // This is what lets the times be compared as integers.
        SimpleDateFormat df = new SimpleDateFormat("HHmmss");
        return df.format(fecha);
    }

    /**
     * Retorna la feecha actual de dispositivo en formato ddMMyyyy
     *
     * @return The {@link String}.
     */
    private static String getFechaEnvio() {
        Date date = new Date();
        // This day-first string does not sort by date, so it is used only for equality checks
        // against the stored send date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        return dateFormat.format(date);
    }


}
