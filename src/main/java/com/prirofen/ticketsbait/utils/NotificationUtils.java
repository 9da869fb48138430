package com.prirofen.ticketsbait.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prirofen.ticketsbait.R;

/**
 * Shows a notification that opens the given activity when tapped.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "comunicados";

    /**
     * Notifications with the same id replace each other. message may be null; the notification
     * then shows only its title.
     */
    public static void showNotification(Context context, Class<? extends Activity> actividad, String titulo,
                                        String mensaje, int icono, int idNotificacion) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is not shown. Creating the channel again
        // with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, actividad);
        // If the activity is already on top it gets the intent in onNewIntent instead of a second
        // copy; any activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id is also the request code, so each id keeps its own PendingIntent.
        // UPDATE_CURRENT refreshes it on reuse, and from API 31 a mutability flag is required.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, idNotificacion, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icono)
                .setContentTitle(titulo)
                .setContentText(mensaje)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(idNotificacion, builder.build());
    }
}
