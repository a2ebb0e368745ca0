/*
 * Lists the supported products, each pairing a numeric product ID with its device type.
 * getInstance scans values() in declaration order and returns the first constant whose ID matches,
 * or null if none does. UsbDeviceSearch matches USB product IDs against this table and builds
 * display names from the constant names, so renaming a constant changes the name users see.
 */
package com.brilavik.sii_device_assistant;

/*
 ***********************************************************************
 *        プロダクト ID
 ***********************************************************************
 */
public enum ProductId {

    // プリンター ： MP-A40
    PRODUCT_ID_MP_A40(
        0x129,
        DeviceType.DEVICE_TYPE_PRINTER
    ),

    // プリンター ： MP-B20
    PRODUCT_ID_MP_B20(
        0x12A,
        DeviceType.DEVICE_TYPE_PRINTER
    ),

	// プリンター ： MP-B30
    PRODUCT_ID_MP_B30(
        0x12E,
        DeviceType.DEVICE_TYPE_PRINTER
    ),
		
    // プリンター ： RP-D10
    PRODUCT_ID_RP_D10(
        0x127,
        DeviceType.DEVICE_TYPE_PRINTER
    ),

    // プリンター ： RP-E10
    PRODUCT_ID_RP_E10(
        0x123,
        DeviceType.DEVICE_TYPE_PRINTER
    ),

    // プリンター ： RP-F10
    PRODUCT_ID_RP_F10(
        0x12D,
        DeviceType.DEVICE_TYPE_PRINTER
    ),

    // ディスプレイ ： DSP-A01
    PRODUCT_ID_DSP_A01(
        0x12F,
        DeviceType.DEVICE_TYPE_DISPLAY
    ),
	
    ;

    //
    // コンストラクタ
    //

    private ProductId(int productid, DeviceType type) {
        this.mProductId	= productid;
        this.mDeviceIdentification      = type;
    }


    /**
     * Returns null for an ID that is not listed, so callers must check before use. No two listed
     * IDs are equal, so the first match is the only match.
     */
    public static ProductId getInstance(int productid) {

        ProductId returnValue = null;

        // values() returns a new array on each call, so this scan costs one small allocation per
        // lookup.
        ProductId[] productIdArray = ProductId.values();

        for (int i = 0; i < productIdArray.length; i++) {

            if (productIdArray[i].getProductId() == productid) {
                returnValue = productIdArray[i];
                break;
            }
        }

        return returnValue;
    }


    public int getProductId() {
        return this.mProductId;
    }

    //
    // デバイス識別子の種類の取得
    //
    public DeviceType getDeviceIdentification()
    {
        return mDeviceIdentification;
    }

    //
    // データ
    //

    private final int mProductId;
    /**
     * Both fields are final and set only in the constructor, so each constant's ID and type never
     * change.
     */
    private final DeviceType		mDeviceIdentification;
}
