package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Direction
 */
public enum Direction {
}
