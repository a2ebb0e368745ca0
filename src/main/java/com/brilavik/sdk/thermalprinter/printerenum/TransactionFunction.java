package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Transaction Function
 */
public enum TransactionFunction {
}
