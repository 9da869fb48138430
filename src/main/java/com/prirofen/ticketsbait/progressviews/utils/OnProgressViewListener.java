package com.prirofen.ticketsbait.progressviews.utils;

/**
 * Told by a progress view each time its progress changes, and once it reaches 100.
 */
public interface OnProgressViewListener {
    void onProgressUpdate(float progress);

    void onFinish();
}
