package com.brilavik.sdk.thermalprinter;

/**
 * Listener of the printer status.
 */
public interface CallbackFunctionListener {

    /**
     * Called when the printer status changes.
     * @param status status word (ESCPOS_PRINTER_STATUS_OFFLINE when offline or unknown)
     */
    void onStatusChanged(int status);
}
