package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Line Style
 */
public enum LineStyle {
}
