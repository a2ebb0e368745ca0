package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * DPU-S445 printer (4-inch paper, ESC/P commands).
 */
public class DPU_S445 extends EscPPrinter
{
    /** Printable width (dot). */
    private static final int MAX_PRINT_SPAN = 832;

    /** Maximum height of a raster bit image (dot). */
    private static final int RASTER_BIT_IMAGE_MAX_HEIGHT = 2400;

    /**
     * Constructor.
     * 
     * @param sendTimeout
     *            Send timeout (ms).
     * @param receiveTimeout
     *            Receive timeout (ms).
     * @param socketKeepingTime
     *            Socket keeping time (ms).
     * @param internationalCharacter
     *            International character set.
     * @param defaultInternationalCharacter
     *            International character set used when the printer does not support the first one.
     * @param codePage
     *            Code page.
     * @param defaultCodePage
     *            Code page used when the printer does not support the first one.
     * @param context
     *            Application context.
     */
    public DPU_S445(final int sendTimeout, final int receiveTimeout, final int socketKeepingTime,
            final int internationalCharacter, final int defaultInternationalCharacter, final int codePage,
            final int defaultCodePage, final Context context)
    {
        // The limits below are set after the base constructor returns, so they are the values this
        // model uses.
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, defaultInternationalCharacter,
                codePage, defaultCodePage, context);
        // 832 dots is both the print span and the widest raster image allowed.
        setMaxPrintSpan(MAX_PRINT_SPAN);
        // Width shares the span constant, so an image can use the full printable width but no
        // more. Height is capped at 2400 dots.
        setRasterBitImageMaxWidth(MAX_PRINT_SPAN);
        setRasterBitImageMaxHeight(RASTER_BIT_IMAGE_MAX_HEIGHT);
    }
}
