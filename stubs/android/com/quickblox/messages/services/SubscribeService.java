// Stand-in for QuickBlox's SubscribeService (the QuickBlox SDK is not served by Maven Central):
// the push subscription is only recorded in memory.
package com.quickblox.messages.services;

import android.content.Context;

/**
 * Subscribes this device to QuickBlox pushes. The stand-in has no push server; it records that the
 * app asked for the subscription.
 */
public class SubscribeService {

    private static boolean suscrito = false;

    private SubscribeService() {
    }

    /**
     * Both arguments are ignored here.
     */
    public static void subscribeToPushes(Context context, boolean refrescar) {
        suscrito = true;
    }
}
