package com.brilavik.sdk.thermalprinter;

/**
 * Information of a printer found by the discovery.
 */
public class PrinterInfo {

    private String mDevicePath;
    private int mProductId;
    private String mModelName;
    private String mMacAddress;
    private String mIpAddress;

    /**
     * Constructor (USB).
     * @param devicePath  device path
     * @param productId   USB product ID (the printer model)
     */
    public PrinterInfo(String devicePath, int productId) {
        // A USB entry leaves the model name, MAC address and IP address null. Only the path and
        // the product ID are set.
        mDevicePath = devicePath;
        mProductId = productId;
    }

    /**
     * Constructor (TCP).
     * @param modelName   model name
     * @param macAddress  MAC address
     * @param ipAddress   IP address
     */
    public PrinterInfo(String modelName, String macAddress, String ipAddress) {
        // A TCP entry leaves the device path null and the product ID at 0, so getProductId is
        // meaningless here.
        mModelName = modelName;
        mMacAddress = macAddress;
        mIpAddress = ipAddress;
    }

    /** @return device path (USB) */
    public String getDevicePath() {
        return mDevicePath;
    }

    /** @return USB product ID (USB) */
    public int getProductId() {
        return mProductId;
    }

    /** @return model name (TCP) */
    public String getModelName() {
        return mModelName;
    }

    /** @return MAC address (TCP) */
    public String getMacAddress() {
        return mMacAddress;
    }

    /** @return IP address (TCP) */
    public String getIpAddress() {
        return mIpAddress;
    }

    /** @param ipAddress IP address (TCP) */
    public void setIpAddress(String ipAddress) {
        // The IP address is the only field that can change after construction.
        mIpAddress = ipAddress;
    }
}
