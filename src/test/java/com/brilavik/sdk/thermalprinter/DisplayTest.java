/*
 * Drives the PrinterManager display calls against a connected device object and checks two things:
 * the exact frames the device receives, and the state it keeps afterwards. setUp connects as a
 * DSP-A01 and writes a four-byte file that each registration reads as its payload. Each frame
 * begins with 1F 4C 44 31 and a four-byte little-endian length that counts every byte after it.
 * State the device applies asynchronously is polled with Ui.waitFor, allowing up to 5 s.
 */
package com.brilavik.sdk.thermalprinter;

import com.brilavik.sdk.thermalprinter.printerenum.MacroRegistrationFunction;
import com.brilavik.sdk.thermalprinter.printerenum.MemoryArea;
import com.brilavik.slideshow.Ui;
import com.brilavik.standin.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The SDK's display calls against the stand-in (a DSP-A01): the frames it receives and what it holds. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest extends SdkOnStandIn {

    private File data;

    @Before
    public void setUp() throws Exception {
        connect(StandInDevice.Model.DSP_A01, PrinterManager.DISPLAY_MODEL_DSP_A01);
        data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "display.bin");
        // These four bytes reappear at the end of every registration frame, so the file content is
        // checked end to end.
        Files.write(data.toPath(), bytes("01 02 03 04"));
    }

    @Test
    public void slidesAreRegisteredShownReadBackAndDeleted() throws Exception {
        printer.registerSlideData(5, "Front", data.getPath());
        // US L D 1, length 14, SLD 5 "Front" 00 data
        assertReceived("1F 4C 44 31 0E 00 00 00 53 4C 44 05 46 72 6F 6E 74 00 01 02 03 04");
        // The frame is sent before the device stores the slide, so the test polls instead of
        // reading the slide map at once.
        Ui.waitFor("the slide to be held", 5000, () -> device.getSlides().containsKey(5));
        assertEquals("Front", device.getSlides().get(5).label);
        assertArrayEquals(bytes("01 02 03 04"), device.getSlides().get(5).image);

        printer.showSlide(5, 0);
        Ui.waitFor("slide 5 on screen", 5000, () -> device.getDisplayedSlide() == 5);

        ArrayList<Integer> ids = new ArrayList<>();
        printer.getDisplayResponse(PrinterManager.DISPLAY_RESPONSE_SLIDE_ID_LIST, 0, ids);
        assertEquals(Collections.singletonList(5), ids);
        char[] label = new char[32];
        printer.getDisplayResponse(PrinterManager.DISPLAY_RESPONSE_SLIDE_LABEL, 5, label);
        assertEquals("Front", new String(label, 0, 5));
        // The label is written zero-terminated into the 32-char buffer, so the char after "Front"
        // is 0.
        assertEquals(0, label[5]);
        int[] buffer = {3};
        printer.getDisplayResponse(PrinterManager.DISPLAY_RESPONSE_REQUEST, 0, buffer);
        assertEquals(0x43, buffer[0]);
        printer.getDisplayResponse(PrinterManager.DISPLAY_RESPONSE_USER_AREA, 0, buffer);
        assertEquals(device.getFreeCapacity(), buffer[0]);

        printer.unregisterSlideData(5);
        // Marking the memory as short on room lets the wait below show that defragment cleared the
        // flag.
        device.setTooLittleRoom(true);
        printer.defragment(MemoryArea.MEMORY_AREA_ALL);
        Ui.waitFor("the slide deleted and the area arranged", 5000,
                () -> device.getSlides().isEmpty() && !device.isTooLittleRoom());
    }

    @Test
    public void macrosAreRecordedRunAndReadBack() throws Exception {
        byte[] macro = bytes("04 00 53 4C 52 05");
        device.putMacro(0x10, macro);
        assertArrayEquals(macro, printer.getMacroData(0x10));
        // Reading a macro sends its own query frame carrying the id 0x10.
        assertReceived("1F 4C 44 31 04 00 00 00 4D 43 51 10");

        printer.executeMacro(0x10, 2);
        assertReceived("1F 4C 44 31 05 00 00 00 4D 43 50 10 02");
        Ui.waitFor("macro 0x10 running", 5000, () -> device.getRunningMacro() == 0x10);

        // Frames sent between the start and the end of the registration become the macro
        printer.controlMacroRegistration(0x11, MacroRegistrationFunction.MACRO_REGISTRATION_START);
        assertReceived("1F 4C 44 31 05 00 00 00 4D 43 43 11 00");
        // Macro mode stays on from the start frame until the end frame, and showTemplate is sent
        // while it is on.
        assertTrue(printer.isMacroMode());
        printer.showTemplate(1);
        printer.controlMacroRegistration(0x11, MacroRegistrationFunction.MACRO_REGISTRATION_END);
        assertReceived("1F 4C 44 31 05 00 00 00 4D 43 43 11 01");
        // The recorded macro holds 04 00 followed by the same four command bytes as the
        // showTemplate frame checked further down.
        assertArrayEquals(bytes("04 00 54 50 53 01"), printer.getMacroData(0x11));
        assertFalse(printer.isMacroMode());

        printer.disconnect();
        try {
            printer.getMacroData(0x10);
            fail("macro data read after disconnect");
        } catch (PrinterException e) {
            // After disconnect the read fails with error code -12 instead of returning data.
            assertEquals(-12, e.getErrorCode());
        }
    }

    @Test
    public void templatesAndImages() throws Exception {
        printer.registerImageData(3, "Logo", data.getPath());
        // Length 0x0D counts the 13 bytes from 49 through the last data byte.
        assertReceived("1F 4C 44 31 0D 00 00 00 49 4D 44 03 4C 6F 67 6F 00 01 02 03 04");
        printer.registerTemplate(1, "T", data.getPath());
        assertReceived("1F 4C 44 31 0A 00 00 00 54 50 44 01 54 00 01 02 03 04");

        printer.selectTemplate(1, 0);
        assertReceived("1F 4C 44 31 05 00 00 00 54 50 4C 01 00");
        printer.setTemplateImageData(2, 3);
        assertReceived("1F 4C 44 31 05 00 00 00 54 4F 49 02 03");
        printer.selectTemplateTextObject(4);
        printer.setTemplateTextColor(0x102030);
        printer.setTemplateTextData("Hi");
        // No frame is checked between these three calls, so their frames arrive back to back.
        assertReceived("1F 4C 44 31 04 00 00 00 54 4F 54 04 1F 4C 44 31 06 00 00 00 54 54 43 10 20 30"
                + " 1F 4C 44 31 05 00 00 00 54 54 44 48 69");
        printer.showTemplate(1);
        assertReceived("1F 4C 44 31 04 00 00 00 54 50 53 01");

        printer.unregisterTemplate(1);
        printer.unregisterImageData(3);
        assertReceived("1F 4C 44 31 04 00 00 00 54 50 58 01 1F 4C 44 31 04 00 00 00 49 4D 58 03");
        try {
            printer.showTemplate(256);
            fail("template 256 shown");
        } catch (PrinterException e) {
            assertEquals(-9999, e.getErrorCode());
        }
        // Template 256 is rejected before any frame goes out, so no show frame carrying id 00 (256
        // cut to one byte) appears.
        assertEquals(-1, indexOf(device.getReceived(), bytes("54 50 53 00")));
    }
}
