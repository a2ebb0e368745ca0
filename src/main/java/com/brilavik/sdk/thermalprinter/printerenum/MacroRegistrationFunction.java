package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Macro Registration Function
 */
public enum MacroRegistrationFunction {
}
