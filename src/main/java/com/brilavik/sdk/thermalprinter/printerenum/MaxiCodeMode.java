package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * MaxiCode Mode
 */
public enum MaxiCodeMode {
}
