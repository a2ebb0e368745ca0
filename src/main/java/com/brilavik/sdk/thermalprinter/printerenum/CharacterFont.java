package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Font
 */
public enum CharacterFont {
    FONT_A,
    FONT_B
}
