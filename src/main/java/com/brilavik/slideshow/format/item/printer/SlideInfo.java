package com.brilavik.slideshow.format.item.printer;

/**
 * Slide image information.
 *
 */
public class SlideInfo {

    /** Label slide ID. */
    private int mId;
    /** Label name. */
    private String mLabelName;
    /** Slide display time. */
    private int mTime;

    /**
     * Configures to do not use default constructor.
     */
    private SlideInfo() {
    }

    /**
     * Configures this class to be instantiable using label slide ID, label
     * name, and time.
     *
     * @param labelSlideId
     *            Label slide ID.
     * @param labelName
     *            Label name.
     * @param time
     *            Slide display time.
     */
    public SlideInfo(final int labelSlideId, final String labelName,
            final int time) {
        mId = labelSlideId;
        mLabelName = labelName;
        mTime = time;
    }

    /**
     * Configures this class to be instantiable using slide ID and label name.
     *
     * @param labelSlideId
     *            Label slide ID.
     * @param labelName
     *            Label name.
     */
    public SlideInfo(final int labelSlideId, final String labelName) {
        mId = labelSlideId;
        mLabelName = labelName;
        // -1 marks that no display time was given; getTime callers must treat it as "unset" and
        // not as a real duration.
        mTime = -1;
    }

    /**
     *
     * <p>
     * Gets the label slide ID.
     *
     * @return Label slide ID.
     */
    public int getId() {
        return mId;
    }

    /**
     *
     * <p>
     * Gets the label name.
     *
     * @return Label name.
     */
    public String getLabelName() {
        return mLabelName;
    }

    /**
     *
     * <p>
     * Sets the label name.
     *
     * @param labelName
     *            Label name.
     */
    public void setLabelName(final String labelName) {
        // The label name is the only field that can change after construction; the ID and the time
        // are fixed.
        mLabelName = labelName;
    }

    /**
     *
     * <p>
     * Gets the slide display time.
     *
     * @return Slide display time.
     */
    public int getTime() {
        // Returns -1 when the two-argument constructor was used.
        return mTime;
    }
}
