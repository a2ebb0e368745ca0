/*
 * Gives each identifier constant a fixed one-byte array, which getIdentifier returns for use in
 * command data.
 */
package com.brilavik.sii_device_assistant;

public enum CommandIdentifier {
    IDENTIFIER_CHAR(new byte[] { 0x02 }),
    IDENTIFIER_DISPLAY_CHAR(new byte[] { 0x32 }),
    IDENTIFIER_HEX(new byte[] { 0x0E }),
    IDENTIFIER_DISPLAY_HEX(new byte[] { 0x3E }),
    IDENTIFIER_STATUS(new byte[] { 0x0A }),
    IDENTIFIER_RESPONSE(new byte[] { (byte)0x80 }),
    IDENTIFIER_DISPLAY_RESPONSE(new byte[] { 0x40 }),
    IDENTIFIER_DISPLAY_HEADER(new byte[] { 0x10 }),
    IDENTIFIER_END(new byte[] { 0x00 });

    private final byte[] mIdentifier;

    private CommandIdentifier(byte[] identifier){
        mIdentifier = identifier;
    }

    /**
     * Returns the enum's own array and not a copy, so writing into it changes the value every
     * later caller sees.
     */
    public byte[] getIdentifier() {
        return mIdentifier;
    }
}
