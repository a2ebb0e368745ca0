package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Dithering
 */
public enum Dithering {
    DITHERING_DISABLE
}
