package com.brilavik.slideshow;

import android.graphics.Color;
import android.widget.EditText;

import com.brilavik.standin.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Registering, editing, playing and deleting a slide from the slide list, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class SlideJobsTest extends AppOnStandIn {

    @Test
    public void registersASlideFromAnImageAfterTheFormsChecks() throws Exception {
        selectPrinter();
        Ui.click(activity, "Slide settings");
        activity.findViewById(R.id.fab).performClick();
        Ui.waitForText(activity, "Select image", 5000);
        int sent = device.getReceived().length;

        refused("Select an image for the slide.");
        chooseImage();
        type(R.id.editText_label_name, "");
        refused("Enter a label name.");
        type(R.id.editText_label_name, "Sale");
        type(R.id.editText_number, "92");
        // 92 lies just past the allowed range of 0 to 91, and an empty number gets the same
        // message as one out of range.
        refused("The slide ID must be a number from 0 to 91.");
        type(R.id.editText_number, "");
        refused("The slide ID must be a number from 0 to 91.");
        assertEquals(sent, device.getReceived().length);

        type(R.id.editText_number, "05"); // typed with a leading zero: the work file is named from the number
        register("Sale");
        StandInDevice.Slide slide = device.getSlides().get(5);
        assertEquals("Sale", slide.label);
        // The work file is "5_Sale", named from the number 5 and not from the typed "05", and the
        // device must hold exactly its bytes.
        assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "5_Sale").toPath()), slide.image);
        // The picture is placed top left on a white slide.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(slide.image));
        // The picked picture is 64 by 32 pixels, so the point (10, 10) is inside it and blue,
        // while (400, 200) is outside it and white.
        assertColor(Color.BLUE, image.getRGB(10, 10));
        assertColor(Color.WHITE, image.getRGB(400, 200));
    }

    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha. Each
        // channel may differ by up to 8. For Color.BLUE, for example, the expected bytes are 0xFF,
        // 0x00 and 0x00. A failure message shows the actual colour as six hex digits.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(String.format("%06X", actual & 0xFFFFFF), expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
        }
    }

    @Test
    public void editsASlidesLabelAndImage() throws Exception {
        device.putSlide(3, "Old", new byte[]{1, 2, 3});
        openSlideMenu("Old", "Edit");
        chooseImage();
        type(R.id.editText_label_name, "New");
        register("New");
        // The old label must be gone from the list, and not kept next to the new one.
        assertFalse(Ui.texts(activity).contains("Label: Old"));
        StandInDevice.Slide slide = device.getSlides().get(3);
        assertEquals("New", slide.label);
        // The edited slide keeps slot 3, and its work file is named from the new label.
        assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "3_New").toPath()), slide.image);
    }

    @Test
    public void playsASlide() {
        device.putSlide(3, "Sale", new byte[]{1, 2, 3});
        openSlideMenu("Sale", "Play");
        Ui.waitForText(activity, "The slide is now displayed.", 30000);
        assertEquals(3, device.getDisplayedSlide());
    }

    @Test
    public void deletesASlide() {
        device.putSlide(3, "Sale", new byte[]{1, 2, 3});
        openSlideMenu("Sale", "Delete");
        Ui.waitForText(activity, "Delete this item?", 5000);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "The slide was deleted.", 30000);
        // After the job, the device's slide map no longer has key 3.
        assertFalse(device.getSlides().containsKey(3));
        Ui.click(activity, "OK");
        assertFalse(Ui.texts(activity).contains("Label: Sale"));
    }

    /** Selects the printer, opens the slide list and picks item from the menu of the slide labelled label. */
    private void openSlideMenu(String label, String item) {
        // Selecting the printer comes first, because the list and its jobs need a connection.
        selectPrinter();
        Ui.click(activity, "Slide settings");
        Ui.click(activity, "Label: " + label);
        Ui.click(activity, item);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Register is refused with the heading and message; the message is closed. */
    private void refused(String message) {
        Ui.click(activity, "Register");
        // The refusal dialog starts with a fixed heading, followed by the message as a dashed
        // line.
        Ui.waitForText(activity, "Please check the following:\n- " + message, 5000);
        Ui.click(activity, "OK");
    }

    /** Register, confirm, the job's message; its OK returns to the list, which shows the label. */
    private void register(String label) {
        Ui.click(activity, "Register");
        // Each registration asks for confirmation before the job runs; the OK after the result
        // returns to the list.
        Ui.waitForText(activity, "Register this slide on the device?", 5000);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "The slide was registered.", 30000);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "Label: " + label, 5000);
    }
}
