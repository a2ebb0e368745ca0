package com.brilavik.sdk.thermalprinter;

/**
 * Listener of the barcode scanner connected to the printer.
 */
public interface BarcodeScannerListener {

    /** Called when the barcode scanner goes offline. */
    void onBarcodeScannerChangedOffline();

    /** Called when the barcode scanner comes online. */
    void onBarcodeScannerChangedOnline();

    /**
     * Called when the barcode scanner has read data.
     * @param data read data
     */
    void onBarcodeScannerReadData(byte[] data);
}
