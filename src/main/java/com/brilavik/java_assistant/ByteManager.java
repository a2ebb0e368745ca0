package com.brilavik.java_assistant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ByteManager {

    private static final int BIT_FLAG_0 = 0x01;
    private static final int BIT_FLAG_1 = 0x02;
    private static final int BIT_FLAG_2 = 0x04;
    private static final int BIT_FLAG_3 = 0x08;
    private static final int BIT_FLAG_4 = 0x10;
    private static final int BIT_FLAG_5 = 0x20;
    private static final int BIT_FLAG_6 = 0x40;
    private static final int BIT_FLAG_7 = 0x80;

    // For byte array (byte[]) connectivity
    public byte[] byteArrayAppend(byte[]... val) {

        // byte array conversion enabled write
        ByteArrayOutputStream bs = new ByteArrayOutputStream();

        // Array processing
        if (val != null) {
            // Arrays are joined in argument order, and null arrays are skipped. With no input or a
            // null input the result is an empty array.
            for (byte[] temp : val) {
                if (temp != null) {
                    // Joined the bytes of data
                    bs.write(temp, 0, temp.length);
                }
            }
        }

        // Output binary array re-combined
        return bs.toByteArray();

    }

    // For byte array (byte[]) connectivity
    public byte[] byteArrayAppend(byte... val) {

        // Byte array for stores a collection or byte array
        java.util.List<Byte> list = new ArrayList<>();
        // Returns a copy of the varargs bytes in the same order. A null array passed in throws
        // NullPointerException.
        for (byte b : val) {
            list.add(b);
        }

        // Re-byte array preparation
        byte[] array = new byte[list.size()];

        // Re-configuring byte array
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        return array;

    }

    // For byte array (byte[]) connectivity
    public byte[] byteArrayAppend(byte[] val, byte added) {

        // Byte array new creation
        byte[] newVal = new byte[val.length + 1];

        // Binary array to copy
        System.arraycopy(val, 0, newVal, 0, val.length);

        // Push
        newVal[newVal.length - 1] = added;

        // Generate returned the resulting byte array
        return newVal;

    }

    // Bit operation log AND (AND)
    public byte bit_AND (byte val1, byte val2) {
        return (byte)(val1 & val2);
    }

    // Bit operation OR (Logical OR/Logical OR)
    public byte bit_OR (byte val1, byte val2) {
        return (byte)(val1 | val2);
    }

    // Bit operation exclusive OR logic (XOR)
    public byte bit_XOR (byte val1, byte val2) {
        return (byte)(val1 ^ val2);
    }

    // Bit operation shift-right
    // Unsigned right shift of the int-promoted value by the given count, truncated to a byte.
    public byte bit_RightShift(byte val, int shift) {
        // The byte is sign-extended to int before the shift, so negative values keep high bits.
        // Example: (byte)0x80 >>> 1 gives 0xC0, not 0x40.
        return (byte)(val >>> shift);
    }

    // Bit operation shift-left
    // Shifts left by the given count, filling the right end with 0.
    public byte bit_LeftShift(byte val, int shift) {
        // Bits shifted past bit 7 are lost. Example: (byte)0x81 << 1 gives 0x02.
        return (byte)(val << shift);
    }

    // Bit mask flag generation
    public byte getBIT_FLAG(int num) {
        byte BIT_FLAG = 0;
        switch(num) {
            case 0: BIT_FLAG = BIT_FLAG_0; break;
            case 1: BIT_FLAG = BIT_FLAG_1; break;
            case 2: BIT_FLAG = BIT_FLAG_2; break;
            case 3: BIT_FLAG = BIT_FLAG_3; break;
            case 4: BIT_FLAG = BIT_FLAG_4; break;
            case 5: BIT_FLAG = BIT_FLAG_5; break;
            case 6: BIT_FLAG = BIT_FLAG_6; break;
            case 7: BIT_FLAG = (byte) BIT_FLAG_7; break;
        }
        return BIT_FLAG;
    }
}
