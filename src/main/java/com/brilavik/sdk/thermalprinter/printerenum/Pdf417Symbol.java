package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * PDF417 Symbol
 */
public enum Pdf417Symbol {
    PDF417_STANDARD
}
