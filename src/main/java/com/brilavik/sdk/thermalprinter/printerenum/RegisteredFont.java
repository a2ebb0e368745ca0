package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Registered Font
 */
public enum RegisteredFont {
}
