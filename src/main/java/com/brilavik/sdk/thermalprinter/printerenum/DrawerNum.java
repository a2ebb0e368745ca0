package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Drawer Number
 */
public enum DrawerNum {
}
