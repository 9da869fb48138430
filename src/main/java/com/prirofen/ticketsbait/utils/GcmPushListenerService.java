/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token triggers a new QuickBlox
 * push subscription, and each incoming message has one data entry read and passed to
 * NotificationUtils, together with MenuPrincipal.class, the app name and a fixed icon.
 */
package com.prirofen.ticketsbait.utils;

import com.prirofen.ticketsbait.MenuPrincipal;
import com.prirofen.ticketsbait.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.messages.a_2;
import com.quickblox.messages.services.SubscribeService;

public class GcmPushListenerService extends FirebaseMessagingService {
    /**
     * Passed with every message, so every notification from this service carries the same id.
     */
    private static final int NOTIFICATION_ID = 1;

    protected void showNotification(String message) {
        NotificationUtils.showNotification(this, MenuPrincipal.class, getString(R.string.app_name), message,
                R.drawable.ic_notifica, NOTIFICATION_ID);
    }

    @Override
    public void onNewToken(String s) {
        SubscribeService.subscribeToPushes(this, true);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        // getData returns a map, so message is null when the entry is absent, and it is passed on
        // as is.
        String message = remoteMessage.getData().get(a_2.c);

        showNotification(message);
    }
}
