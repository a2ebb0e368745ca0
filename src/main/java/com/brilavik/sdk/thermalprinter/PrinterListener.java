package com.brilavik.sdk.thermalprinter;

/**
 * Listener of the printer discovery.
 */
public interface PrinterListener {

    /**
     * Called when the discovery has finished or was cancelled.
     * @param event event
     */
    void finishEvent(PrinterEvent event);
}
