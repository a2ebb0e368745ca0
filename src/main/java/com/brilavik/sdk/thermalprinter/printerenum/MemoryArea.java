package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Memory Area (the area byte of UAA and UAI; plain value of this SDK, 0 as the app's UAA sends)
 */
public enum MemoryArea {
    /**
     * This is the only constant; its 0 is the area byte for all memory.
     */
    MEMORY_AREA_ALL(0);

    private int mValue;

    MemoryArea(int value) {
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
