package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Memory Area
 */
public enum MemoryArea {
}
