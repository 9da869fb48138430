/*
 * Declares an empty activity with no layout, state or behaviour.
 */
package com.prirofen.ticketsbait;

import android.app.Activity;

 public class ContinuousCaptureActivity extends Activity{}
