package com.brilavik.sdk.thermalprinter.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ByteManager
 */
public class ByteManager  {

    /**
     * Each flag sets a single bit, from bit 0 (0x01) to bit 7 (0x80).
     */
    private static final int BIT_FLAG_0 = 0x0001;
    private static final int BIT_FLAG_1 = 0x0002;
    private static final int BIT_FLAG_2 = 0x0004;
    private static final int BIT_FLAG_3 = 0x0008;
    private static final int BIT_FLAG_4 = 0x0010;
    private static final int BIT_FLAG_5 = 0x0020;
    private static final int BIT_FLAG_6 = 0x0040;
    private static final int BIT_FLAG_7 = 0x0080;

    /**
     * The constructor
     */
    public ByteManager() {
    }

    /**
     * Combine the byte arrays in the given order; null arrays are skipped.
     * @param arrays byte[]...
     * @return byte[]
     */
    public byte[] byteArrayAppend(byte[] ...arrays) {
        // Always returns a new array and never null. A null vararg array, or no arguments at all,
        // gives an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if(arrays != null) {
            for (byte[] temp : arrays ) {
                if (temp != null) {
                    baos.write(temp, 0, temp.length);
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Combine the given bytes into a byte array.
     * @param values byte...
     * @return byte[]
     */
    public byte[] byteArrayAppend(final byte ...values){
        // Copies the bytes into a new array, so later changes to the argument do not affect the
        // result.
        List<Byte> returnList = new ArrayList<>();

        for(byte value : values){
            returnList.add(value);
        }

        byte[] returnByte = new byte[returnList.size()];
        for(int i = 0; i < returnList.size(); i++ ) {
            returnByte[i] = returnList.get(i);
        }

        return returnByte;
    }

    /** Append a single byte to the end of the byte array.
     * @param array byte[]
     * @param value byte
     * @return byte[]
     */
    public byte[] byteArrayAppend(final byte[] array, final byte value){
        // array must not be null, because its length is read directly. The result is always one
        // byte longer than array.
        byte[] returnData = new byte[array.length + 1];
        System.arraycopy(array,0,returnData,0, array.length);
        returnData[returnData.length-1] = value;

        return returnData;
    }
    /** Calculate the logical AND of each bit
     * @param data1 byte
     * @param data2 byte
     * @return byte
     */
    public byte bit_AND(final byte data1, final byte data2) {
        return (byte) (data1 & data2);
    }

    /** Bitwise left shift operation for each bit
     * @param data byte
     * @param bit int
     * @return byte
     */
    public byte bit_LeftShift(final byte data, final int bit) {
        // The shift is done in int and then narrowed, so bits shifted past bit 7 are lost. For
        // example, 0x81 shifted left by 1 gives 0x02.
        return (byte) (data << bit);
    }

    /** Calculate the logical OR of each bit
     * @param data1 byte
     * @param data2 byte
     * @return byte
     */
    public byte bit_OR(final byte data1, final byte data2) {
        return (byte) (data1 | data2);
    }

    /** Bitwise right shift operation for each bit
     * @param data byte
     * @param bit  bit
     * @return byte
     */
    public byte bit_RightShift(final byte data, final int bit) {
        // The byte is sign-extended to int before >>> runs, so a negative byte shifts in ones. For
        // example, 0x80 shifted right by 1 gives 0xC0, not 0x40.
        return (byte) (data >>> bit);
    }

    /** calculate exclusive logical OR for each bit
     * @param data1 byte
     * @param data2 byte
     * @return byte
     */
    public byte bit_XOR(final byte data1, final byte data2) {
        return (byte) (data1 ^ data2);
    }

    /**
     * @param bitNumber int
     * @return byte
     */
    public byte getBIT_FLAG(final int bitNumber) {
        // Bit numbers outside 0 to 7 give 0. Bit 7 narrows to the byte value -128 (0x80).
        int flag;
        switch (bitNumber) {
            case 0:
                flag = BIT_FLAG_0;
                break;
            case 1:
                flag = BIT_FLAG_1;
                break;
            case 2:
                flag = BIT_FLAG_2;
                break;
            case 3:
                flag = BIT_FLAG_3;
                break;
            case 4:
                flag = BIT_FLAG_4;
                break;
            case 5:
                flag = BIT_FLAG_5;
                break;
            case 6:
                flag = BIT_FLAG_6;
                break;
            case 7:
                flag = BIT_FLAG_7;
                break;
            default:
                flag = 0;
                break;
        }
        return (byte) flag;
    }

}
