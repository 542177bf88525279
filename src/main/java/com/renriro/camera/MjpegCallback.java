/*
 * Callback interface through which a listener is told of each integer state change.
 */
package com.renriro.camera;

public interface MjpegCallback {
    void onStateChange(int state);
}
