package com.brilavik.sdk.thermalprinter.data;

import java.nio.charset.StandardCharsets;

/**
 * Printer base information: the 128-byte payload of the base information reply (0x88).
 */
public class PrinterBaseInfo {

    /** MAC address: 12 ASCII hex characters */
    private static final int OFFSET_MAC_ADDRESS = 0x10;
    private static final int SIZE_MAC_ADDRESS = 12;
    /** IP address: text, NUL-ended */
    private static final int OFFSET_IP_ADDRESS = 0x1C;
    private static final int SIZE_IP_ADDRESS = 16;
    /** Device name: text, NUL-ended */
    private static final int OFFSET_MODEL_NAME = 0x2C;
    private static final int SIZE_MODEL_NAME = 32;

    private String mModelName;
    private String mMacAddress;
    private String mIpAddress;

    /**
     * Constructor. The caller reuses the array, so the values are read here.
     * @param printerInfo payload (128 bytes)
     */
    public PrinterBaseInfo(byte[] printerInfo) {
        // Capacity 17 is six 2-character pairs plus five colons. For example, bytes 0x10-0x1B
        // "001122334455" become "00:11:22:33:44:55".
        StringBuilder address = new StringBuilder(17);
        for (int i = 0; i < SIZE_MAC_ADDRESS; i += 2) {
            if (i != 0) {
                address.append(':');
            }
            // Each pair is copied as text, not parsed, so the hex digits keep the case the printer
            // sent. A payload too short for a field throws an index exception.
            address.append(new String(printerInfo, OFFSET_MAC_ADDRESS + i, 2, StandardCharsets.US_ASCII));
        }
        mMacAddress = address.toString();
        mIpAddress = getString(printerInfo, OFFSET_IP_ADDRESS, SIZE_IP_ADDRESS);
        mModelName = getString(printerInfo, OFFSET_MODEL_NAME, SIZE_MODEL_NAME);
    }

    private static String getString(byte[] data, int offset, int size) {
        int length = 0;
        // Stops at the first NUL or after size bytes. A value that fills its whole slot has no
        // terminator, so an IP can be at most 16 characters.
        while (length < size && data[offset + length] != 0) {
            length++;
        }
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    /** @return model (device) name */
    public String getModelName() {
        return mModelName;
    }

    /** @return MAC address (xx:xx:xx:xx:xx:xx) */
    public String getMacAddress() {
        return mMacAddress;
    }

    /** @return IP address */
    public String getIpAddress() {
        return mIpAddress;
    }
}
