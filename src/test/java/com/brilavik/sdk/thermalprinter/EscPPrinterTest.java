package com.brilavik.sdk.thermalprinter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.brilavik.sdk.thermalprinter.printerenum.AztecSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.FeedPosition;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.standin.ShadowStandInBluetoothSocket;
import com.brilavik.standin.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's calls for the ESC/P family (a DPU-S445) over Bluetooth against the stand-in: the bytes it receives and what it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInBluetoothSocket.class)
public class EscPPrinterTest extends SdkOnStandIn {

    private static final String ADDRESS = "00:1B:10:00:00:03";
    private static final int DPU_S445 = PrinterManager.PRINTER_MODEL_DPU_S445;

    @Before
    public void setUp() {
        // Permissions and an enabled adapter are set up before each test, so every connect in this
        // class meets them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printer = new PrinterManager(RuntimeEnvironment.getApplication());
    }

    /** Connects as a DPU-S445 over Bluetooth to the stand-in answering as the given model. */
    private void connectTo(StandInDevice.Model model) throws Exception {
        device = new StandInDevice(model);
        // Set before connect, so the connection made below reaches this device through the
        // shadow's static field. It is replaced on every call.
        ShadowStandInBluetoothSocket.device = device;
        printer.connect(DPU_S445, ADDRESS);
    }

    @Test
    public void connectInitializesFromTheFunctionSettingsAndAWrongModelFails() throws Exception {
        // An ESC/POS printer leaves the function settings request unanswered.
        printer.setReceiveTimeout(1000);
        // The 1000 ms receive timeout bounds the wait for the unanswered request. The failure
        // comes back as -201 and leaves the printer disconnected.
        assertErrorCode(-201, () -> connectTo(StandInDevice.Model.RP_F10));
        assertFalse(printer.isConnect());
        // No initialisation bytes follow the request when the answer does not come.
        assertReceived("11 40 AA 55 00 FF AA 55 00 FF AA 55 00 FF AA 55 00 FF 44 41 52");

        // The same PrinterManager connects again after the failed attempt, now to a device that
        // answers as a DPU-S445.
        connectTo(StandInDevice.Model.DPU_S445);
        assertTrue(printer.isConnect());
        assertEquals(DPU_S445, printer.getPrinterModel());
        // After the settings request, once: ESC @, DC2 = 1, DC2 e 1, ESC R 0, ESC t 16 (the code page itself: ROM ID 8
        // has code page fonts), FS C 0, FS .
        assertReceived("44 41 52 1B 40 12 3D 01 12 65 01 1B 52 00 1B 74 10 1C 43 00 1C 2E");

        // Waits for the execution response DC2 j 3 before it closes.
        printer.disconnect(1000);
        // DC2 j 3 is sent at disconnect, and the 1000 ms argument bounds the wait for its answer.
        assertReceived("12 6A 03");
        assertFalse(printer.isConnect());
        // -12 is what a call made while not connected gives.
        assertErrorCode(-12, () -> printer.sendText("x"));
    }

    @Test
    public void textWithDecorations() throws Exception {
        connectTo(StandInDevice.Model.DPU_S445);
        // é goes out as the single byte E9, by the code page 16 chosen at connect.
        printer.sendText("Café\n");
        assertReceived("43 61 66 E9 0A");
        // ESC w 1 (double height), FS ! 0C, ESC ! A8 (bold, double width, underline), FS - 1, DC2 F 0 (font B), text
        printer.sendTextEx("Total", CharacterBold.BOLD, CharacterUnderline.UNDERLINE_1, CharacterFont.FONT_B,
                CharacterScale.VERTICAL_2_HORIZONTAL_2);
        // This variant of sendTextEx takes no alignment, and nothing follows the text.
        assertReceived("1B 77 01 1C 21 0C 1B 21 A8 1C 2D 01 12 46 00 54 6F 74 61 6C");
    }

    @Test
    public void barcodesAndTwoDimensionalSymbols() throws Exception {
        connectTo(StandInDevice.Model.DPU_S445);
        // GS P 1 (position), GS w 1 2 (module 3, ratio 3), GS h 80, GS f 0, GS H 2, GS k 2 data NUL, GS P 0
        printer.printBarcode(BarcodeSymbol.BARCODE_SYMBOL_EAN13, "490123456789", ModuleSize.BARCODE_MODULE_WIDTH_3, 80,
                HriPosition.HRI_POSITION_BELOW, CharacterFont.FONT_A, PrintAlignment.ALIGNMENT_CENTER);
        // Module 3 gives GS w 01 02, height 80 is 0x50 and HRI below is 2. The twelve digits carry
        // no check digit and end in NUL, then GS P 0 resets the position.
        assertReceived("1D 50 01 1D 77 01 02 1D 68 50 1D 66 00 1D 48 02 1D 6B 02"
                + " 34 39 30 31 32 33 34 35 36 37 38 39 00 1D 50 00");
        // CODE128 as code values (start B, 1, 2, stop) is symbol 7; as text it is refused
        printer.printBarcode(BarcodeSymbol.BARCODE_SYMBOL_CODE128, new byte[]{104, 17, 18, 106},
                ModuleSize.BARCODE_MODULE_WIDTH_2, 50, HriPosition.HRI_POSITION_NONE, CharacterFont.FONT_B,
                PrintAlignment.ALIGNMENT_LEFT);
        // Left alignment sends no opening GS P, only the closing GS P 0. Height 50 is 0x32, and
        // the code values 104, 17, 18, 106 go out as 68 11 12 6A.
        assertReceived("1D 77 00 02 1D 68 32 1D 66 01 1D 48 00 1D 6B 07 68 11 12 6A 00 1D 50 00");
        // CODE128 given as text is refused with -9999 on this family.
        assertErrorCode(-9999, () -> printer.printBarcode(BarcodeSymbol.BARCODE_SYMBOL_CODE128, "No.1",
                ModuleSize.BARCODE_MODULE_WIDTH_2, 50, HriPosition.HRI_POSITION_NONE, CharacterFont.FONT_B,
                PrintAlignment.ALIGNMENT_LEFT));

        // QR code: DC2 ; 4, GS p 1 model level 00 4D, length, data; modules above 11 are refused
        printer.printQRcode("QR", ErrorCorrection.QR_ERROR_CORRECTION_M, ModuleSize.QR_MODULE_SIZE_4,
                PrintAlignment.ALIGNMENT_RIGHT);
        // Right alignment opens with GS P 2. Module size 4 becomes DC2 ; 4, and the data length 2
        // is sent as 02 00.
        assertReceived("1D 50 02 12 3B 04 1D 70 01 02 02 00 4D 02 00 51 52 1D 50 00");
        assertErrorCode(-9999, () -> printer.printQRcode("QR", ErrorCorrection.QR_ERROR_CORRECTION_M,
                ModuleSize.QR_MODULE_SIZE_12, PrintAlignment.ALIGNMENT_LEFT));
        // Aztec and GS1 DataBar Stacked are not offered on this family and give -1.
        assertErrorCode(-1, () -> printer.printAztecCode("AZ", 0, 23, ModuleSize.AZTECCODE_MODULE_SIZE_3,
                AztecSymbol.AZTECCODE_FULLRANGE, PrintAlignment.ALIGNMENT_LEFT));
        assertErrorCode(-1, () -> printer.printGS1DataBarStacked("0123456789012", ModuleSize.BARCODE_MODULE_WIDTH_2,
                PrintAlignment.ALIGNMENT_LEFT));
    }

    @Test
    public void imagesAndStamps() throws Exception {
        connectTo(StandInDevice.Model.DPU_S445);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "black.png");
        BufferedImage black = new BufferedImage(8, 1, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(black, "png", image));

        // GS v 0 0 1 0 1 0, data (no compression type), framed by GS P 0; no alignment for images
        printer.sendDataFile(image.getPath());
        // A black 8 x 1 image is 1 byte wide (8 dots / 8) and 1 dot high, with one data byte FF,
        // every dot set.
        assertReceived("1D 50 00 1D 76 30 00 01 00 01 00 FF 1D 50 00");
        // Any alignment argument for an image is refused with -1.
        assertErrorCode(-1, () -> printer.sendDataFile(image.getPath(), PrintAlignment.ALIGNMENT_CENTER));

        // Logos are numbered stamps: DC2 T m x yL yH data, DC2 S m 0 DC2 V, DC2 U m
        printer.registerLogo(image.getPath(), 5, Dithering.DITHERING_DISABLE);
        // Stamp 5 is 1 byte wide and 1 dot high (01 01 00), followed by the same FF data.
        assertReceived("12 54 05 01 01 00 FF");
        printer.printLogo(5);
        assertReceived("12 53 05 00 12 56");
        printer.unregisterLogo(5);
        assertReceived("12 55 05");
        // Stamp number 128 is out of range and refused with -9999.
        assertErrorCode(-9999, () -> printer.printLogo(128));
        // Key-code logos are refused on this family.
        assertErrorCode(-1, () -> printer.printLogo("AB", PrintAlignment.ALIGNMENT_LEFT));
    }

    @Test
    public void statusAndPrinterResponses() throws Exception {
        connectTo(StandInDevice.Model.DPU_S445);
        // the status byte sent after DC2 e 1
        assertEquals(0x80 | StandInDevice.STATUS_READY, printer.getStatus());

        int[] buffer = {5};
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_REQUEST, buffer);
        // DC2 j 5 is this family's response request; the RP-F10 uses DC2 q instead.
        assertReceived("12 6A 05");
        // The answer 0x55 replaces the request value 5 in the same array.
        assertEquals(0x55, buffer[0]);
        printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_USER_AREA, buffer);
        assertReceived("12 2A 32");
        assertEquals(device.getFreeCapacity(), buffer[0]);
        byte[] settings = new byte[254];
        printer.getFunctionSetting(settings);
        assertArrayEquals(StandInDevice.escPSettings(), settings);

        // Model ID, user area arrangement and Bluetooth name are not offered on this family.
        assertErrorCode(-1, () -> printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_PRINTER_MODEL_ID, buffer));
        assertErrorCode(-1, () -> printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_ARRANGE_USER_AREA, buffer));
        assertErrorCode(-1, () -> printer.getPrinterResponse(PrinterManager.PRINTER_RESPONSE_BLUETOOTH_DEVICE_NAME,
                new char[33]));
    }

    @Test
    public void cutFeedAndResetAreRefused() throws Exception {
        connectTo(StandInDevice.Model.DPU_S445);
        // Cleared so the length check below shows that none of the refused calls wrote anything.
        device.clearReceived();
        // the family's own refusal (also drawer, buzzers and page mode), the base's, and the port's for a reset
        assertErrorCode(-1, () -> printer.cutPaper(CuttingMethod.CUT_FULL));
        assertErrorCode(-1, () -> printer.feedPosition(FeedPosition.FEED_CUTTER));
        assertErrorCode(-1, () -> printer.resetPrinter());
        assertEquals(0, device.getReceived().length);
        // The refusals leave the connection open.
        assertTrue(printer.isConnect());
    }
}
