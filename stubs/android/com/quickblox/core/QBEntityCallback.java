// Stand-in for QuickBlox's QBEntityCallback (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/**
 * Result of an asynchronous request, delivered on the main looper.
 */
public interface QBEntityCallback<T> {

    void onSuccess(T result, Bundle params);

    void onError(QBResponseException e);
}
