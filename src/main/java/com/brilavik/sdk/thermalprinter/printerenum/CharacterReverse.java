/*
 * Names reverse printing on and off as bare constants without int values.
 */
package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Reverse
 */
public enum CharacterReverse {
    REVERSE_CANCEL,
    REVERSE
}
