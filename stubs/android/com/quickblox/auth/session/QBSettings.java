// Stand-in for QuickBlox's QBSettings (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.StoringMechanism;

/**
 * Application credentials. The in-memory stand-in only keeps them; it talks to no server.
 */
public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();

    private String applicationId;
    private String authKey;
    private String authSecret;
    private String accountKey;
    private StoringMechanism storingMechanism = StoringMechanism.SECURED;

    private QBSettings() {
    }

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String applicationId, String authKey, String authSecret) {
        this.applicationId = applicationId;
        this.authKey = authKey;
        this.authSecret = authSecret;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    // The spelling is the SDK's own.
    public void setStoringMehanism(StoringMechanism storingMechanism) {
        this.storingMechanism = storingMechanism;
    }
}
