// Stand-in for QuickBlox's QBResponseException (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.core.exception;

/**
 * Error answer of a request.
 */
public class QBResponseException extends Exception {

    public QBResponseException(String message) {
        super(message);
    }
}
