/*
 * Callback that receives a status change as one int value.
 */
package com.brilavik.sii_device_assistant;

public interface CallbackListener {
    void onStatusChanged(int value);
}
