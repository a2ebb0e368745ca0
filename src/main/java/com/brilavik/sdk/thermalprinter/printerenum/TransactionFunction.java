package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Transaction Function (n of DC2 t; plain values of this SDK)
 */
public enum TransactionFunction {
    /**
     * getValue gives 0 to start and 1 to end; the values are fixed here, not taken from the order.
     */
    TRANSACTION_START(0),
    TRANSACTION_END(1);

    private int mValue;

    TransactionFunction(int value) {
        mValue = value;
    }

    /**
     * Get enum value as int
     * @return int
     */
    public int getValue() {
        return mValue;
    }

}
