package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Pulse Width
 */
public enum PulseWidth {
}
