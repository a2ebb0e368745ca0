package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Drawer Number (the drawer kick-out connector pin: 1 = pin 2, 2 = pin 5)
 */
public enum DrawerNum {
    /**
     * Values are 1-based; see the pin mapping above.
     */
    DRAWER_1(1),
    DRAWER_2(2);

    private int mValue;

    DrawerNum(int value) {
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
