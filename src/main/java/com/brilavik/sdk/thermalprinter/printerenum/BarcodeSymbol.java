package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Barcode Symbol (m of GS k: 0 to 6 NUL-terminated, 72 and above with a length byte)
 */
public enum BarcodeSymbol {
    BARCODE_SYMBOL_UPC_A(0),
    BARCODE_SYMBOL_UPC_E(1),
    BARCODE_SYMBOL_EAN13(2),
    /**
     * JAN13 shares EAN13's code 2, so getValue cannot tell the two apart.
     */
    BARCODE_SYMBOL_JAN13(2),
    BARCODE_SYMBOL_EAN8(3),
    BARCODE_SYMBOL_JAN8(3),
    BARCODE_SYMBOL_CODE39(4),
    BARCODE_SYMBOL_ITF(5),
    BARCODE_SYMBOL_CODABAR(6),
    /**
     * From here on values are 72 or more and take a length byte, not a NUL.
     */
    BARCODE_SYMBOL_CODE93(72),
    BARCODE_SYMBOL_CODE128(73),
    /** EAN13 with add-on digits: sent as EAN13 (the value masked to 7 bits) with the longer data */
    BARCODE_SYMBOL_EAN13_ADDON(0x82),
    /**
     * 0x82 masked to 7 bits is 2, the EAN13 code.
     */
    BARCODE_SYMBOL_JAN13_ADDON(0x82),
    /** GS1 DataBar */
    BARCODE_SYMBOL_GS1_OMNI_DIRECTIONAL(75),
    BARCODE_SYMBOL_GS1_TRUNCATED(76),
    BARCODE_SYMBOL_GS1_LIMITED(77),
    BARCODE_SYMBOL_GS1_EXPANDED(78);

    private int mValue;

    BarcodeSymbol(int value) {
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
