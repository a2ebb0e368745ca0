package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * HRI Position
 */
public enum HriPosition {
}
