package com.brilavik.sdk.thermalprinter;

import java.util.EventObject;

/**
 * Event of the printer discovery.
 */
public class PrinterEvent extends EventObject {

    /** 1: discovery finished, 2: discovery cancelled */
    private final int mEventType;

    /**
     * Constructor.
     * @param source     object that sends the event
     * @param eventType  1: finished, 2: cancelled
     */
    public PrinterEvent(Object source, int eventType) {
        // EventObject throws IllegalArgumentException for a null source, so every event needs a
        // sender.
        super(source);
        mEventType = eventType;
    }

    /** @return 1: finished, 2: cancelled */
    public int getEventType() {
        return mEventType;
    }
}
