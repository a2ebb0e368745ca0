package com.brilavik.sdk.thermalprinter;

import com.brilavik.slideshow.Ui;
import com.brilavik.standin.StandInDevice;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the stand-in device on loopback and connects the SDK's PrinterManager to it over TCP, as a
 * caller of the SDK would; the assertions look for the command bytes the stand-in received.
 */
public abstract class SdkOnStandIn {

    protected StandInDevice device;
    protected PrinterManager printer;

    /** Starts the stand-in as the given model and connects to it as sdkModel. */
    protected void connect(StandInDevice.Model model, int sdkModel) throws Exception {
        device = new StandInDevice(model);
        // Started before the SDK connects, so something is already listening on loopback when
        // connect() dials 127.0.0.1.
        device.start();
        printer = new PrinterManager(RuntimeEnvironment.getApplication());
        printer.connect(sdkModel, "127.0.0.1");
    }

    @After
    public void tearDown() throws Exception {
        // Closed even while its monitor is reconnecting (not isConnect()), so that no port manager
        // of this test reaches the next test's stand-in; -12 means a test closed it already.
        try {
            if (printer != null) {
                printer.disconnect();
            }
        } catch (PrinterException closed) {
        }
        if (device != null) {
            device.stop();
        }
    }

    /** Asserts that the stand-in received the bytes (hex, e.g. "1D 49 01") in one run. */
    protected void assertReceived(String hex) {
        byte[] part = bytes(hex);
        // The SDK sends from its own thread, so this polls for up to 5 s. On timeout, the failure
        // message is extended with every byte received so far.
        try {
            Ui.waitFor("the stand-in to receive " + hex, 5000, () -> indexOf(device.getReceived(), part) >= 0);
        } catch (AssertionError e) {
            StringBuilder seen = new StringBuilder();
            for (byte b : device.getReceived()) seen.append(String.format(" %02X", b));
            throw new AssertionError(e.getMessage() + "; received" + seen);
        }
    }

    /**
     * Parses whitespace-separated hex pairs, e.g. "1D 49 01" gives {0x1D, 0x49, 0x01}. A value
     * over FF keeps only its low byte, and a blank string throws NumberFormatException.
     */
    protected static byte[] bytes(String hex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String b : hex.trim().split("\\s+")) {
            out.write(Integer.parseInt(b, 16));
        }
        return out.toByteArray();
    }

    protected static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Returns the first index where part occurs in data, or -1. An empty part is never found.
     */
    protected static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; part.length > 0 && i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    protected static void assertContains(byte[] data, String hex) {
        // A null data fails the assertion rather than throwing NullPointerException.
        assertTrue("no " + hex, data != null && indexOf(data, bytes(hex)) >= 0);
    }

    protected interface Call {
        void run() throws Exception;
    }

    /** The call fails with the SDK's error code. */
    protected static void assertErrorCode(int code, Call call) throws Exception {
        try {
            call.run();
            // fail() throws AssertionError, not PrinterException, so the catch below does not
            // swallow it.
            fail("no error " + code);
        } catch (PrinterException e) {
            // When the codes differ, the SDK's message is shown.
            assertEquals(e.getMessage(), code, e.getErrorCode());
        }
    }
}
