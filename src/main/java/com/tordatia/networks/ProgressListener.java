/*
 * Callback receiving transferred bytes, total length and a completion flag.
 */
package com.tordatia.networks;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
