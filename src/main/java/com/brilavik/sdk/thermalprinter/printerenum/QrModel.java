package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Model
 */
public enum QrModel {
    QR_MODEL_2
}
