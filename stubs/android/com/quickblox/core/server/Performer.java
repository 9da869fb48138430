// Stand-in for QuickBlox's Performer (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;

/**
 * A prepared request; performAsync runs it and answers through the callback on the main looper.
 */
public interface Performer<T> {

    void performAsync(QBEntityCallback<T> callback);
}
