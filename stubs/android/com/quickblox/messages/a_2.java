// Stand-in for the QuickBlox SDK class the app names com.quickblox.messages.a_2 (the QuickBlox SDK
// is not served by Maven Central). Only its field c, the push-data key of the message text, is used.
package com.quickblox.messages;

/**
 * Holds the key under which a push carries its text. The stand-in uses "message", the extra name
 * the app's own push broadcasts use.
 */
public class a_2 {

    public static final String c = "message";
}
