package com.brilavik.sdk.thermalprinter;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.brilavik.sdk.thermalprinter.printerenum.LogLevel;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;
import com.brilavik.slideshow.Ui;
import com.brilavik.standin.ShadowStandInUsbDeviceConnection;
import com.brilavik.standin.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's connection, transport, status, reset, discovery and log calls against the stand-in (an RP-F10). */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest extends SdkOnStandIn {

    private static final StandInDevice.Model RP_F10 = StandInDevice.Model.RP_F10;

    @Test
    public void connectInitializesAndChecksTheModelAndAWrongModelFails() throws Exception {
        device = new StandInDevice(RP_F10);
        device.start();
        printer = new PrinterManager(RuntimeEnvironment.getApplication());
        try {
            printer.connect(PrinterManager.DISPLAY_MODEL_DSP_A01, "127.0.0.1");
            fail("a DSP-A01 connected to an RP-F10");
        } catch (PrinterException e) {
            assertEquals(-9999, e.getErrorCode());
        }
        assertFalse(printer.isConnect());
        assertReceived("1F 4C 44 31 04 00 00 00 49 44 54 01");

        // The same PrinterManager is reused after the failed attempt, so a failed connect must
        // leave it able to connect again.
        printer.connect(PrinterManager.PRINTER_MODEL_RP_F10, "127.0.0.1");
        assertTrue(printer.isConnect());
        assertEquals(PrinterManager.PRINTER_MODEL_RP_F10, printer.getPrinterModel());
        // GS a n (automatic status on), GS I 1 (model ID), DC2 l 0 (function settings), then ESC @,
        // DC2 = 1, ESC R 0 (USA), ESC t 16 (code page 1252), FS C 0, FS .
        assertReceived("1D 61 FF 1D 49 01");
        // These are three separate checks because each one matches only a single contiguous run,
        // and other bytes may lie between the groups in the log.
        assertReceived("12 6C 00");
        assertReceived("1B 40 12 3D 01 1B 52 00 1B 74 10 1C 43 00 1C 2E");

        printer.disconnect();
        assertFalse(printer.isConnect());
        try {
            // After disconnect, any send fails with -12, the same code that tearDown swallows.
            printer.sendBinary(new byte[]{0x0A});
            fail("sent after disconnect");
        } catch (PrinterException e) {
            assertEquals(-12, e.getErrorCode());
        }
    }

    @Test
    public void sendBinaryReadAndWriteAndWaitResponse() throws Exception {
        connect(RP_F10, PrinterManager.PRINTER_MODEL_RP_F10);
        // GS I 2: type ID, answered 0E, the ID as E(low) F(high), 00
        assertArrayEquals(bytes("0E E1 F0 00"), printer.writeAndWaitResponse(bytes("1D 49 02"), (byte) 0x0E, (byte) 0x00));

        // The result is discarded, so anything already buffered is not collected into the list
        // below.
        printer.read();
        printer.sendBinary(bytes("41 42 43 0A 1D 49 01"));
        assertReceived("41 42 43 0A 1D 49 01");
        List<Byte> read = new ArrayList<>();
        // An answer can be split across several reads, so bytes are gathered across polls until
        // the model ID byte E5 shows up. read may return null, which the loop guard allows.
        Ui.waitFor("the model ID to be read", 5000, () -> {
            try {
                byte[] data = printer.read();
                for (int i = 0; data != null && i < data.length; i++) read.add(data[i]);
            } catch (PrinterException e) {
                throw new AssertionError(e);
            }
            return read.contains((byte) 0xE5);
        });
        byte[] data = new byte[read.size()];
        for (int i = 0; i < data.length; i++) data[i] = read.get(i);
        // The answer is searched for anywhere in the gathered bytes, so stray bytes read before or
        // after it do not matter.
        assertContains(data, "0E E5 F2 00");

        // A send that times out while the printer takes nothing; the next send goes out whole.
        printer.setSendTimeout(1000);
        device.setBusy(true);
        assertErrorCode(-201, () -> printer.sendBinary(new byte[32 * 1024 * 1024]));
        device.setBusy(false);
        // This shows that the timed-out send left the connection usable.
        printer.sendBinary(bytes("44 45 46 0A"));
        Ui.waitFor("the next send", 5000, () -> indexOf(device.getReceived(), bytes("44 45 46 0A")) >= 0);
    }

    @Test
    public void statusAndPrinterResponsesAndTheStatusAndScannerCallbacks() throws Exception {
        connect(RP_F10, PrinterManager.PRINTER_MODEL_RP_F10);
        assertEquals(StandInDevice.STATUS_READY, printer.getStatus());

        int[] buffer = {5};
        // buffer is both input and output. Element 0 carries the request value 5, which goes out
        // as the last command byte, and is then overwritten with the reply 0x85.
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_REQUEST, buffer);
        assertReceived("12 71 05");
        assertEquals(0x85, buffer[0]);
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_USER_AREA, buffer);
        assertReceived("12 2A 32");
        assertEquals(device.getFreeCapacity(), buffer[0]);
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_PRINTER_MODEL_ID, buffer);
        assertEquals(0x25, buffer[0]);
        // The name buffer holds 33 chars, but only the first six are compared, since the rest of
        // the reply is not fixed by this test.
        char[] name = new char[33];
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_BLUETOOTH_DEVICE_NAME, name);
        assertReceived("12 69 34");
        assertEquals("RP-F10", new String(name, 0, 6));

        // The listeners add from the SDK's threads while this thread reads, hence the
        // copy-on-write lists.
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        printer.setCallbackFunctionListener(statuses::add);
        device.setStatus(0x00000024);
        Ui.waitFor("the status callback", 5000, () -> statuses.contains(0x24));
        // After the callback, getStatus returns the pushed value rather than the value from
        // connect time.
        assertEquals(0x24, printer.getStatus());

        List<byte[]> scanned = new CopyOnWriteArrayList<>();
        printer.setBarcodeScannerListener(new BarcodeScannerListener() {
            public void onBarcodeScannerChangedOffline() {
            }

            public void onBarcodeScannerChangedOnline() {
            }

            public void onBarcodeScannerReadData(byte[] data) {
                scanned.add(data);
            }
        });
        device.scan("4901234567894".getBytes(), false);
        Ui.waitFor("the scanned data", 5000, () -> !scanned.isEmpty());
        assertEquals("4901234567894", new String(scanned.get(0)));
        // A skipped packet's data neither arrives nor leads the next packet's.
        device.scan("SKIP".getBytes(), true);
        device.scan("123".getBytes(), false);
        Ui.waitFor("the next scanned data", 5000, () -> scanned.size() > 1);
        assertEquals("123", new String(scanned.get(1)));
    }

    @Test
    public void resetPrinterResetsTheDeviceAndTheConnectionGoesOn() throws Exception {
        connect(RP_F10, PrinterManager.PRINTER_MODEL_RP_F10);
        printer.resetPrinter();
        assertEquals(1, device.getResets());
        assertTrue(printer.isConnect());
        assertArrayEquals(bytes("0E E5 F2 00"), printer.writeAndWaitResponse(bytes("1D 49 01"), (byte) 0x0E, (byte) 0x00));
    }

    @Test
    public void discoveryFindsTheStandIn() throws Exception {
        device = new StandInDevice(RP_F10);
        device.start();
        printer = new PrinterManager(RuntimeEnvironment.getApplication());
        List<PrinterEvent> events = new CopyOnWriteArrayList<>();
        // The test waits for the first event, not a fixed time, and then expects exactly one
        // printer found with event type 1.
        printer.startDiscoveryPrinter(events::add, 1, 3000);
        Ui.waitFor("the discovery to finish", 10000, () -> !events.isEmpty());
        ArrayList<PrinterInfo> found = printer.getFoundPrinter();
        assertEquals(1, found.size());
        assertEquals(1, events.get(0).getEventType());
        assertEquals("00:11:22:33:44:55", found.get(0).getMacAddress());
        assertEquals("127.0.0.1", found.get(0).getIpAddress());
        assertEquals("RP-F10", found.get(0).getModelName());

        // USB: a device of the maker's vendor ID with a printer's product ID
        UsbDevice usb = Ui.usbDevice("/dev/bus/usb/001/003", 1561, PrinterManager.PRINTER_MODEL_RP_F10, "RP-F10", false);
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(usb, false);
        // getFoundPrinter is read straight after this call with no waiting, so USB discovery must
        // have filled the list by the time it returns.
        printer.startDiscoveryPrinter(events::add, PrinterManager.PRINTER_TYPE_USB);
        found = printer.getFoundPrinter();
        assertEquals("/dev/bus/usb/001/003", found.get(0).getDevicePath());
        assertEquals(PrinterManager.PRINTER_MODEL_RP_F10, found.get(0).getProductId());
    }

    @Test
    @Config(shadows = ShadowStandInUsbDeviceConnection.class)
    public void usbStaysConnectedWhileAnotherDeviceIsUnpluggedAndClosesAtOnce() throws Exception {
        // The device is not started. The USB connection shadow routes traffic to it directly
        // instead of over TCP.
        device = new StandInDevice(RP_F10);
        ShadowStandInUsbDeviceConnection.device = device;
        UsbDevice usb = Ui.usbDevice("/dev/bus/usb/001/002", 1561, PrinterManager.PRINTER_MODEL_RP_F10, "RP-F10", true);
        Context context = RuntimeEnvironment.getApplication();
        // The second argument grants the app permission for the device, without which the connect
        // below would not get a USB connection.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        printer = new PrinterManager(context);
        printer.connect(PrinterManager.PRINTER_MODEL_RP_F10, "/dev/bus/usb/001/002", context);
        assertReceived("1D 49 01");
        assertTrue(printer.isConnect());

        // A keyboard is unplugged.
        UsbDevice keyboard = Ui.usbDevice("/dev/bus/usb/001/003", 1133, 49948, "Keyboard", false);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, keyboard));
        // Idling the main looper runs the detach receivers before the check, so a wrong disconnect
        // would show here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(printer.isConnect());

        // Reads that time out (-1) still let the monitor stop when the connection closes.
        long start = System.currentTimeMillis();
        // This is bounded at four seconds to prove that the read monitor notices the close even
        // while its reads keep timing out.
        printer.disconnect();
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    @Test
    public void logSettingsComeFromTheConfigurationFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File log = new File(dir, "thermalprinter.log");
        try {
            // LOGLEVEL=verbose must produce no log file, while the numeric level 3 below must
            // write one.
            writeConfig(dir, "LOGLEVEL=verbose\n");
            connect(RP_F10, PrinterManager.PRINTER_MODEL_RP_F10);
            printer.disconnect();
            assertFalse(log.exists());

            writeConfig(dir, "LOGLEVEL=3\nLOGSIZEMAX=5MB\n");
            printer = new PrinterManager(RuntimeEnvironment.getApplication());
            printer.connect(PrinterManager.PRINTER_MODEL_RP_F10, "127.0.0.1");
            String text = new String(Files.readAllBytes(log.toPath()));
            assertTrue(text, text.contains("PrinterBase#openPort start"));
        } finally {
            // The log level is reset to none even on failure, so later tests do not write logs.
            LogCatUtil.setupLogLevel(LogLevel.LOG_LEVEL_NONE);
        }
    }

    private static void writeConfig(File dir, String text) throws Exception {
        dir.mkdirs();
        // FileWriter without append replaces any earlier configuration, and mkdirs covers a files
        // directory that does not exist yet.
        try (FileWriter writer = new FileWriter(new File(dir, "thermalprinter.properties"))) {
            writer.write(text);
        }
    }
}
