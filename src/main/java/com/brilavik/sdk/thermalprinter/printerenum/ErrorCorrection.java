package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Error Correction
 */
public enum ErrorCorrection {
}
