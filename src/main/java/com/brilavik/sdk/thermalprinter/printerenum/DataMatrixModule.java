/*
 * Maps each Data Matrix symbol size, named rows by columns, to the size code that getValue
 * returns. Square sizes take codes 1 to 24 in ascending size, and rectangular sizes continue from
 * 25 to 30, so the codes run without gaps or repeats.
 */
package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Data Matrix Module (symbol size code of the Data Matrix command: rows x columns)
 */
public enum DataMatrixModule {
    /** Square */
    DATAMATRIX_MODULE_10X10(1),
    DATAMATRIX_MODULE_12X12(2),
    DATAMATRIX_MODULE_14X14(3),
    DATAMATRIX_MODULE_16X16(4),
    DATAMATRIX_MODULE_18X18(5),
    DATAMATRIX_MODULE_20X20(6),
    DATAMATRIX_MODULE_22X22(7),
    DATAMATRIX_MODULE_24X24(8),
    DATAMATRIX_MODULE_26X26(9),
    DATAMATRIX_MODULE_32X32(10),
    DATAMATRIX_MODULE_36X36(11),
    DATAMATRIX_MODULE_40X40(12),
    DATAMATRIX_MODULE_44X44(13),
    DATAMATRIX_MODULE_48X48(14),
    DATAMATRIX_MODULE_52X52(15),
    DATAMATRIX_MODULE_64X64(16),
    DATAMATRIX_MODULE_72X72(17),
    DATAMATRIX_MODULE_80X80(18),
    DATAMATRIX_MODULE_88X88(19),
    DATAMATRIX_MODULE_96X96(20),
    DATAMATRIX_MODULE_104X104(21),
    DATAMATRIX_MODULE_120X120(22),
    DATAMATRIX_MODULE_132X132(23),
    DATAMATRIX_MODULE_144X144(24),
    /** Rectangular */
    DATAMATRIX_MODULE_8X18(25),
    /**
     * The code keeps counting from the square run, so 8x32 is 26, one past 8x18 at 25.
     */
    DATAMATRIX_MODULE_8X32(26),
    DATAMATRIX_MODULE_12X26(27),
    DATAMATRIX_MODULE_12X36(28),
    DATAMATRIX_MODULE_16X36(29),
    DATAMATRIX_MODULE_16X48(30);

    /**
     * This field is set only by the constructor, and no two constants share a code, so a code maps
     * back to one size.
     */
    private int mValue;

    DataMatrixModule(int value) {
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
