// Stand-in for QuickBlox's StoringMechanism (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.core;

/**
 * How the SDK keeps its session data. The in-memory stand-in keeps nothing on disk either way.
 */
public enum StoringMechanism {
    SECURED,
    UNSECURED
}
