/*
 * Subclasses the barcode scanner's capture activity without changing any of its behavior.
 */
package com.prirofen.ticketsbait;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity {
}
