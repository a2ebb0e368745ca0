/*
 * Lists the character inversion states as bare constants with no int value.
 */
package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Inversion
 */
public enum CharacterInversion {
    INVERSION_CANCEL,
    INVERSION
}
