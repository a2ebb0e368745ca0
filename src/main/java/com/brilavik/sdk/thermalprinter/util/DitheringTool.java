/*
 * Turns packed pixel ints into a 1-bit-per-pixel bitmap using Floyd-Steinberg error diffusion. The
 * constructor keeps the dimensions and pixels and works out how many bytes each row needs. dither
 * converts each pixel to a brightness value, thresholds it, and spreads the leftover error to
 * later neighbours through two float rows.
 */
package com.brilavik.sdk.thermalprinter.util;

import java.util.Arrays;

/**
 * DitheringTool
 */
public class DitheringTool {

    private static final String TAG = DitheringTool.class.getSimpleName();

    private final int width;
    private final int height;

    private final int bitWidth;

    private int[] pixels;

    private final int PIXELS_BITS = 8; // 1byte 8bit

    public DitheringTool(final int width,final int height, final int[] imageIntArray) {
        this.width = width;
        // Rounds up to whole bytes per row: for a width of 10 pixels, (10 + 7) / 8 gives 2 bytes.
        this.bitWidth = (width + (PIXELS_BITS - 1)) / PIXELS_BITS;
        this.height = height;

        this.pixels = imageIntArray;
    }

    /** Do dithering
     * @return Dithering result
     * @throws OutOfMemoryError
     * @throws RuntimeException
     */
    public byte[] dither() throws OutOfMemoryError, RuntimeException {
        int[] inBuf = new int[pixels.length];
        generateBrightnessPixelsToByteArray(inBuf);
        // Row 0 holds the error for the current row and row 1 the error for the next; the extra
        // slot takes the x + 1 spread at the last column.
        float[][] fError = new float[2][width + 1];
        Arrays.fill(fError[0], 0f);
        Arrays.fill(fError[1], 0f);
        byte[] outBuf = new byte[bitWidth * height];
        Arrays.fill(outBuf, (byte) 0x00);

        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {
                int bufXY = (x / 8) + y * bitWidth;
                float fData = (float) inBuf[x + y * width] + fError[0][x];
                // Values below 128 count as dark and set the pixel's bit, leftmost pixel in the
                // most significant bit. For example, brightness 100 sets the bit and carries error
                // 100, while 200 clears it and carries 200 - 255 = -55.
                if (fData < 128.0f) {
                    outBuf[bufXY] |= (byte) (0x80 >> (x % 8));
                } else {
                    outBuf[bufXY] &= (byte) (~(0x80 >> (x % 8)));
                    fData -= 255.0f;
                }
                // Floyd-Steinberg error diffusion
                fError[0][x + 1] += fData * 7 / 16;
                if (x > 0) {
                    fError[1][x - 1] += fData * 3 / 16;
                }
                fError[1][x] += fData * 5 / 16;
                fError[1][x + 1] += fData / 16;
            }
            // Moves the next row's error into the current row and clears the next row before the
            // following scan line.
            fError[0] = Arrays.copyOf(fError[1], fError[1].length);
            Arrays.fill(fError[1], 0f);
        }

        return outBuf;
    }

    private void generateBrightnessPixelsToByteArray(int[] inBuf) {
        for (int i = 0; i < inBuf.length; i++) {
            int R = (pixels[i]) & 0xff;
            int G = (pixels[i] >> 8) & 0xff;
            int B = (pixels[i] >> 16) & 0xff;
            int A = pixels[i];
            inBuf[i] = (int) Math.sqrt(.299 * R * R + .587 * G * G + .114 * B * B) & 0x00ff;
        }
    }

    public int getBitWidth() {
        return this.bitWidth;
    }

    public int getPixelWidth() {
        return this.width;
    }

    public int getPixelHeight() {
        return this.height;
    }

    public static byte[] generatePrintImageCommand(final byte[] imageByteArray,
                                                  final int w, final int h) {
        byte wHigh = (byte) (w / 256);
        byte wLow  = (byte) (w % 256);
        byte hHigh = (byte) (h / 256);
        byte hLow  = (byte) (h % 256);

        byte[] returnArray = new byte[imageByteArray.length];

        System.arraycopy(imageByteArray, 0, returnArray, 0, imageByteArray.length);

        return returnArray;
    }

}
