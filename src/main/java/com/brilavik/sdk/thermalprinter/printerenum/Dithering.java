package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Dithering
 */
public enum Dithering {
    /**
     * There is no value field; DISABLE is ordinal 0 and error diffusion is ordinal 1.
     */
    DITHERING_DISABLE,
    /** Error diffusion (util.DitheringTool) */
    DITHERING_ERROR_DIFFUSION
}
