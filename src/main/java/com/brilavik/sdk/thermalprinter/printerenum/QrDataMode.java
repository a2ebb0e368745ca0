package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Data Mode
 */
public enum QrDataMode {
}
