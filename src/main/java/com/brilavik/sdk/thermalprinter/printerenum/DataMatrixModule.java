package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Data Matrix Module
 */
public enum DataMatrixModule {
}
