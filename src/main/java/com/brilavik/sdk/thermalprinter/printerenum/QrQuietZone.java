package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Quiet Zone (plain values of this SDK; 0 is left to the display's own setting)
 */
public enum QrQuietZone {
    /**
     * No constant maps to 0, which the class comment leaves to the display's own setting.
     */
    QR_QUIET_ZONE_ENABLE(1),
    QR_QUIET_ZONE_DISABLE(2);

    private int mValue;

    QrQuietZone(int value) {
        mValue = value;
    }

    /**
     * Get enum value as int
     * @return int
     */
    public int getValue() {
        return mValue;
    }

}
