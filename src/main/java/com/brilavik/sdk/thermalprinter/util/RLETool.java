package com.brilavik.sdk.thermalprinter.util;

import java.io.ByteArrayOutputStream;

/**
 * RLETool
 * Run-length compression of raster image data, row by row. Each block starts with a count byte n:
 * n = 0x00 to 0x7F copies the next n + 1 bytes, n = 0x81 to 0xFF repeats the next byte 257 - n
 * times (2 to 128).
 */
public class RLETool {

    private final byte[] mRasterData;
    private final int mRowBytes;
    private byte[] mCompressedData;

    /**
     * Constructor.
     * @param rasterData raster data (one bit a dot, rows padded to whole bytes)
     * @param widthDots  image width in dots
     */
    public RLETool(byte[] rasterData, int widthDots) {
        mRasterData = rasterData;
        // Rounds up to whole bytes: 10 dots give 2 bytes a row.
        mRowBytes = (widthDots + 7) / 8;
    }

    /**
     * Compress the data.
     * @return true when the compressed data is smaller and is to be sent
     */
    public boolean optimizePrintData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(mRasterData.length);
        // Rows are compressed separately, so no block crosses a row. A short last row is cut at
        // the end of the data.
        for (int row = 0; row < mRasterData.length; row += mRowBytes) {
            compressRow(out, row, Math.min(row + mRowBytes, mRasterData.length));
        }
        // Equal size counts as no gain, and the raw data is kept.
        if (out.size() < mRasterData.length) {
            mCompressedData = out.toByteArray();
            return true;
        }
        mCompressedData = null;
        return false;
    }

    /**
     * @return the compressed data, or the raw data when compression was not chosen
     */
    public byte[] getCompressedData() {
        return mCompressedData != null ? mCompressedData : mRasterData;
    }

    private void compressRow(ByteArrayOutputStream out, int start, int end) {
        int i = start;
        while (i < end) {
            int run = 1;
            // Capped at 128, the longest run one count byte can hold (257 - 128 = 0x81).
            while (i + run < end && run < 128 && mRasterData[i + run] == mRasterData[i]) {
                run++;
            }
            // Example: five 0x00 bytes become 0xFC 0x00.
            if (run >= 2) {
                out.write(257 - run);
                out.write(mRasterData[i]);
                i += run;
                continue;
            }
            int literal = 1;
            // A literal stops before a pair of equal bytes so that the pair can start a run.
            while (i + literal < end && literal < 128
                    && !(i + literal + 1 < end && mRasterData[i + literal] == mRasterData[i + literal + 1])) {
                literal++;
            }
            // Example: three literal bytes get count 0x02 followed by the three bytes.
            out.write(literal - 1);
            out.write(mRasterData, i, literal);
            i += literal;
        }
    }
}
