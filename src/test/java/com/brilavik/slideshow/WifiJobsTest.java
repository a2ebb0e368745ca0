/*
 * Tests the app's Wi-Fi device jobs starting from the Home screen. Each test except the direct
 * connection first calls the inherited selectPrinter. It then drives the screens through Ui, which
 * idles the main looper while it polls for texts, and finally checks the app's state or the bytes
 * the device recorded. The file test writes its files into the activity's cache directory and
 * hands them to the picker through pick.
 */
package com.brilavik.slideshow;

import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.slideshow.fragment.HomeFragment;
import com.brilavik.slideshow.info.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's device jobs over Wi-Fi, from Home, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest extends AppOnStandIn {

    @Test
    public void selectsThePrinterTheWifiSearchFinds() {
        selectPrinter();
        assertTrue(Ui.current(activity) instanceof HomeFragment);
        // Ui.texts gathers the visible non-empty texts from the activity and its showing dialogs,
        // so the model name must appear on one of them.
        assertTrue(Ui.texts(activity).contains("DSP-A01"));
    }

    @Test
    public void connectsToAModelWithoutAProductIdOfItsOwn() {
        PrinterManager printer = new PrinterManager(activity);
        // This uses the app's PrinterManager directly, with nothing selected on screen; the model
        // constant comes from the SDK class that has the same simple name.
        assertTrue(printer.connect(com.brilavik.sdk.thermalprinter.PrinterManager.PRINTER_MODEL_MP_B30L, "127.0.0.1"));
        printer.disconnect();
    }

    @Test
    public void clearsTheSelectedPrinter() {
        selectPrinter();
        Ui.click(activity, activity.getString(R.string.button_name_delete));
        Ui.waitForText(activity, "No printer selected", 5000);
        // The disconnection message is given 10 seconds, after the screen has already shown that
        // no printer is selected.
        Ui.waitForText(activity, activity.getString(R.string.success_message_disconnection), 10000);
        assertFalse(((AppInfo) activity.getApplication()).mIsPrinterSelected);
    }

    @Test
    public void sendsACommandFileAndRefusesAFileOfAnotherKind() throws Exception {
        selectPrinter();
        Ui.click(activity, "Send file");
        File dir = activity.getCacheDir();
        File other = new File(dir, "notes.txt");
        Files.write(other.toPath(), "text".getBytes(StandardCharsets.US_ASCII));
        pick(activity.getString(R.string.button_name_select_file), other);
        Ui.waitForText(activity, activity.getString(R.string.failure_message_open_invalid_file), 5000);
        Ui.click(activity, activity.getString(R.string.button_name_ok));
        // Both refusals show the invalid-file message, and each must be dismissed with OK before
        // the next pick.
        pick(activity.getString(R.string.button_name_select_file), null); // a picker result without a URI
        Ui.waitForText(activity, activity.getString(R.string.failure_message_open_invalid_file), 5000);
        Ui.click(activity, activity.getString(R.string.button_name_ok));

        // The device parser takes bytes it does not know, this leading ESC among them, one at a
        // time without a reply, so the content is only recorded.
        byte[] command = "\u001bCOMMAND-FILE-0123456789".getBytes(StandardCharsets.US_ASCII);
        File siicmd = new File(dir, "display.siicmd");
        Files.write(siicmd.toPath(), command);
        pick(activity.getString(R.string.button_name_select_file), siicmd);
        Ui.waitForText(activity, "display.siicmd", 5000);
        // Clearing here leaves only the bytes of this send to be searched.
        device.clearReceived();
        Ui.click(activity, activity.getString(R.string.button_name_send));
        Ui.click(activity, activity.getString(R.string.button_name_ok));
        Ui.waitForText(activity, activity.getString(R.string.success_message_write_file), 20000);
        // ISO-8859-1 maps each byte to one char, so a substring match on the decoded strings is a
        // byte-for-byte match.
        assertTrue(new String(device.getReceived(), StandardCharsets.ISO_8859_1)
                .contains(new String(command, StandardCharsets.ISO_8859_1)));
        Ui.click(activity, activity.getString(R.string.button_name_ok));

        // An empty command file is sent too.
        Ui.click(activity, "Send file");
        File empty = new File(dir, "empty.siicmd");
        Files.write(empty.toPath(), new byte[0]);
        pick(activity.getString(R.string.button_name_select_file), empty);
        Ui.waitForText(activity, "empty.siicmd", 5000);
        Ui.click(activity, activity.getString(R.string.button_name_send));
        Ui.click(activity, activity.getString(R.string.button_name_ok));
        Ui.waitForText(activity, activity.getString(R.string.success_message_write_file), 20000);
    }

    @Test
    public void backOnHomeAsksAndExits() {
        selectPrinter();
        activity.onBackPressed();
        Ui.click(activity, activity.getString(R.string.button_name_ok));
        // The back press and OK must finish the activity, and isFinishing is polled while the
        // looper idles.
        Ui.waitFor("the app to close", 10000, () -> activity.isFinishing());
    }
}
