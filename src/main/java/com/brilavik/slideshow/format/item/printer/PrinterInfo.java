package com.brilavik.slideshow.format.item.printer;

import com.brilavik.sii_device_assistant.DeviceType;

/**
 * Printer information.
 *
 */
public class PrinterInfo {

    /** Printer model name. */
    private String mPrinterModelName;
    /** Printer model ID. */
    private byte[] mModelId;
    /** Product code. */
    private int[] mProductId;
    /** Printer type ID. */
    private byte[] mTypeId;
    /** Printer device type. */
    private DeviceType mDeviceType;

    /**
     * Configures to do not use default constructor.
     */
    private PrinterInfo() {
    }

    /**
     * Configures this class to be instantiable.
     *
     * @param name
     *            Printer model name.
     * @param modelId
     *            Printer model ID.
     * @param productId
     *            Product code.
     * @param typeId
     *            Printer type ID.
     * @param deviceType
     *            Printer type.
     */
    public PrinterInfo(final String name, final byte[] modelId,
            final int[] productId, final byte[] typeId,
            final DeviceType deviceType) {
        // The arrays are stored by reference, so a caller that changes modelId, productId or
        // typeId after construction also changes what this object reports.
        mPrinterModelName = name;
        mModelId = modelId;
        mProductId = productId;
        mTypeId = typeId;
        mDeviceType = deviceType;
    }

    /**
     *
     * <p>
     * Gets the printer model name.
     *
     * @return Printer model name.
     */
    public String getPrinterModelName() {
        return mPrinterModelName;
    }

    /**
     *
     * <p>
     * Gets the printer model ID.
     *
     * @return Printer model ID.
     */
    public byte[] getModelId() {
        // Returns the stored array itself, so writes into it by a caller are seen by every later
        // reader of this PrinterInfo.
        return mModelId;
    }

    /**
     *
     * <p>
     * Gets the product code.
     *
     * @return Product code.
     */
    public int[] getProductId() {
        // Same shared-array rule as getModelId: the product code array is not copied on the way
        // out.
        return mProductId;
    }

    /**
     *
     * <p>
     * Gets the printer type ID.
     *
     * @return Printer type ID.
     */
    public byte[] getTypeId() {
        // Same shared-array rule as getModelId: the type ID array is not copied on the way out.
        return mTypeId;
    }

    /**
     *
     * <p>
     * Gets the printer device type.
     *
     * @return Printer device type.
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

}
