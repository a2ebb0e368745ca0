package com.brilavik.slideshow.format.item.ui;

import com.brilavik.slideshow.constant.TransitionDestinationList;

/**
 * Home screen list item information.
 *
 */
public class HomeItem {

    /** Layout category. */
    public static final int LAYOUT_TYPE_CATEGORY = 0;
    /** Layout printer selection. */
    public static final int LAYOUT_TYPE_PRINTER_SELECT = 1;
    /** Layout printer. */
    public static final int LAYOUT_TYPE_PRINTER = 2;
    /** Layout screen. */
    public static final int LAYOUT_TYPE_SCREEN = 3;

    /** Layout type. */
    private int mLayoutType = LAYOUT_TYPE_SCREEN;
    /** Transition destination screen ID. */
    private TransitionDestinationList mTransitionDestination = null;
    /** Printer model name. */
    private String mPrinterName = new String("未指定");
    /** Printer interface. */
    private String mPrinterInterface = new String("未指定");
    /** Printer address. */
    private String mPrinterAddress = new String("未指定");
    /** Printer MAC address. */
    private String mPrinterMacAddress = new String("未指定");
    /** Item name. */
    private String mItemName = new String("未指定");
    /** Printer not selected. */
    private String mUnSelected = new String("");
    /** Printer selection method. */
    private String mSelectionMethod = new String("");

    /**
     * Configures to do not use default constructor.
     */
    private HomeItem() {
    }

    /**
     * Configures this class to be instantiable for printers.
     *
     * @param type
     *            Layout type.
     * @param destination
     *            Transition destination screen ID.
     * @param printerName
     *            Printer model name.
     * @param printerInterface
     *            Printer interface.
     * @param printerAddress
     *            Printer address.
     * @param printerMacAddress
     *            Printer MAC address.
     */
    public HomeItem(final int type,
            final TransitionDestinationList destination,
            final String printerName, final String printerInterface,
            final String printerAddress, final String printerMacAddress) {
        // Only the printer fields are set here, so mItemName keeps its default placeholder and
        // mUnSelected and mSelectionMethod stay empty strings.
        mLayoutType = type;
        mTransitionDestination = destination;
        mPrinterName = printerName;
        mPrinterInterface = printerInterface;
        mPrinterAddress = printerAddress;
        mPrinterMacAddress = printerMacAddress;
    }

    /**
     * Configures this class to be instantiable for items other than printers.
     *
     * @param type
     *            Layout type.
     * @param destination
     *            Transition destination screen ID.
     * @param name
     *            Item name.
     */
    public HomeItem(final int type,
            final TransitionDestinationList destination, final String name) {
        // The printer fields keep their placeholder defaults and mUnSelected and mSelectionMethod
        // stay empty, so getters for the other layouts never return null for an item built this
        // way.
        mLayoutType = type;
        mTransitionDestination = destination;
        mItemName = name;
    }

    /**
     * Configures this class to be instantiable for printer not selected.
     *
     * @param type
     *            Layout type.
     * @param destination
     *            Transition destination screen ID.
     * @param unSelected
     *            Printer not selected.
     * @param selectionMethod
     *            Printer selection method.
     */
    public HomeItem(final int type,
            final TransitionDestinationList destination,
            final String unSelected, final String selectionMethod) {
        // The printer fields and mItemName keep their placeholder defaults, so only getUnSelected
        // and getSelectionMethod carry data for this layout.
        mLayoutType = type;
        mTransitionDestination = destination;
        mUnSelected = unSelected;
        mSelectionMethod = selectionMethod;
    }

    /**
     *
     * <p>
     * Gets the layout type.
     *
     * @return Layout type.
     */
    public int getLayoutType() {
        // Selects which getters are meaningful: LAYOUT_TYPE_PRINTER uses the printer fields,
        // LAYOUT_TYPE_PRINTER_SELECT uses unSelected and selectionMethod, and the other types use
        // the item name. Nothing checks that the constructor matches the type.
        return mLayoutType;
    }

    /**
     *
     * <p>
     * Gets the transition destination screen ID.
     *
     * @return Transition destination screen ID.
     */
    public TransitionDestinationList getTransitionDestination() {
        // May be null, since every constructor passes the caller's value through without a check.
        return mTransitionDestination;
    }

    /**
     *
     * <p>
     * Gets the printer model name.
     *
     * @return Printer model name.
     */
    public String getPrinterName() {
        return mPrinterName;
    }

    /**
     *
     * <p>
     * Gets the printer interface.
     *
     * @return Printer interface.
     */
    public String getPrinterInterface() {
        return mPrinterInterface;
    }

    /**
     *
     * <p>
     * Gets the printer address.
     *
     * @return Printer address.
     */
    public String getPrinterAddress() {
        return mPrinterAddress;
    }

    /**
     *
     * <p>
     * Gets the printer MAC address.
     *
     * @return Printer MAC address.
     */
    public String getPrinterMacAddress() {
        return mPrinterMacAddress;
    }

    /**
     *
     * <p>
     * Gets the item name.
     *
     * @return Item name.
     */
    public String getItemName() {
        return mItemName;
    }

    /**
     *
     * <p>
     * Gets the printer not selected.
     *
     * @return Printer not selected.
     */
    public String getUnSelected() {
        // Empty unless the printer-not-selected constructor was used.
        return mUnSelected;
    }

    /**
     *
     * <p>
     * Gets the printer selection method.
     *
     * @return Printer selection method.
     */
    public String getSelectionMethod() {
        return mSelectionMethod;
    }
}
