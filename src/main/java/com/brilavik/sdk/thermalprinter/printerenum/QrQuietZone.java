package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Quiet Zone
 */
public enum QrQuietZone {
}
