package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Bold
 */
public enum CharacterBold {
    BOLD_CANCEL,
    BOLD
}
