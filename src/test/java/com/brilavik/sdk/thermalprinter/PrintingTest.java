package com.brilavik.sdk.thermalprinter;

import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BuzzerPattern;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod;
import com.brilavik.sdk.thermalprinter.printerenum.DataMatrixModule;
import com.brilavik.sdk.thermalprinter.printerenum.Direction;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.FeedPosition;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.LineStyle;
import com.brilavik.sdk.thermalprinter.printerenum.MaxiCodeMode;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;
import com.brilavik.standin.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The SDK's print calls against the stand-in (an RP-F10): the command bytes it receives. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest extends SdkOnStandIn {

    @Before
    public void setUp() throws Exception {
        // Every test starts connected to an RP-F10.
        connect(StandInDevice.Model.RP_F10, PrinterManager.PRINTER_MODEL_RP_F10);
    }

    @Test
    public void textWithDecorations() throws Exception {
        // code page 1252: é is E9
        printer.sendText("Café\n");
        assertReceived("43 61 66 E9 0A");
        // ESC J 0 (pending data first), ESC M 1, DC2 . 1 (font B), ESC E 1, FS - 1, ESC - 1, GS B 0,
        // ESC { 0, GS ! 11, ESC a 1, text
        printer.sendTextEx("Total", CharacterBold.BOLD, CharacterUnderline.UNDERLINE_1, CharacterReverse.REVERSE_CANCEL,
                CharacterFont.FONT_B, CharacterScale.VERTICAL_2_HORIZONTAL_2, PrintAlignment.ALIGNMENT_CENTER);
        // Font B is DC2 . 1 here but DC2 F 0 on the ESC/P family. Scale 2x2 is GS ! 11, and
        // nothing resets the alignment after the text.
        assertReceived("1B 4A 00 1B 4D 01 12 2E 01 1B 45 01 1C 2D 01 1B 2D 01 1D 42 00 1B 7B 00 1D 21 11 1B 61 01"
                + " 54 6F 74 61 6C");
    }

    @Test
    public void barcodesAndTwoDimensionalSymbols() throws Exception {
        // GS w 3, DC2 : 1 (1:2.5), GS h 80, GS f 0, GS H 2, GS k 2 data NUL, framed by ESC a 1 / ESC a 0
        printer.printBarcode(BarcodeSymbol.BARCODE_SYMBOL_EAN13, "490123456789", ModuleSize.BARCODE_MODULE_WIDTH_3, 80,
                HriPosition.HRI_POSITION_BELOW, CharacterFont.FONT_A, PrintAlignment.ALIGNMENT_CENTER);
        // Alignment is set by ESC a and always returns to ESC a 0. The 1:2.5 ratio goes by DC2 :.
        assertReceived("1B 61 01 1D 77 03 12 3A 01 1D 68 50 1D 66 00 1D 48 02 1D 6B 02"
                + " 34 39 30 31 32 33 34 35 36 37 38 39 00 1B 61 00");
        // CODE128 (bytes, code set B) carries its length: GS k 73 n data
        printer.printBarcode(BarcodeSymbol.BARCODE_SYMBOL_CODE128, "{BNo.1".getBytes(), ModuleSize.BARCODE_MODULE_WIDTH_2, 50,
                HriPosition.HRI_POSITION_NONE, CharacterFont.FONT_B, PrintAlignment.ALIGNMENT_LEFT);
        // Left alignment sends no opening ESC a. 0x49 is 73, and 06 is the length of {BNo.1.
        assertReceived("1D 6B 49 06 7B 42 4E 6F 2E 31 1B 61 00");

        // PDF417: GS o 10, GS n 3, GS p 0 columns rows level option, length, data
        printer.printPDF417("AB", ErrorCorrection.PDF417_ERROR_CORRECTION_1, 0, 0, ModuleSize.PDF417_MODULE_WIDTH_3, 10,
                PrintAlignment.ALIGNMENT_RIGHT);
        // 10 is 0x0A for GS o and module width 3 is GS n 03. Columns and rows 0 go as 00 00,
        // ERROR_CORRECTION_1 as level 01, then length 02 00.
        assertReceived("1B 61 02 1D 6F 0A 1D 6E 03 1D 70 00 00 00 01 00 02 00 41 42 1B 61 00");
        // QR code: DC2 ; 4, GS p 1 model level 00 4D, length, data
        printer.printQRcode("QR", ErrorCorrection.QR_ERROR_CORRECTION_M, ModuleSize.QR_MODULE_SIZE_4,
                PrintAlignment.ALIGNMENT_CENTER);
        assertReceived("1B 61 01 12 3B 04 1D 70 01 02 02 00 4D 02 00 51 52 1B 61 00");
        // DataMatrix: DC2 ; 3, GS p 2 0 width height, length, data
        printer.printDataMatrix("DM", DataMatrixModule.DATAMATRIX_MODULE_12X12, ModuleSize.DATAMATRIX_MODULE_SIZE_3,
                PrintAlignment.ALIGNMENT_LEFT);
        // The 12x12 module gives width and height 0C 0C.
        assertReceived("1B 61 00 12 3B 03 1D 70 02 00 0C 0C 02 00 44 4D 1B 61 00");
        // MaxiCode: GS p 3 mode, length, data
        printer.printMaxiCode("MC", MaxiCodeMode.MAXICODE_MODE_4, PrintAlignment.ALIGNMENT_LEFT);
        // MaxiCode sends no module size command, and mode 4 goes out as 04.
        assertReceived("1B 61 00 1D 70 03 04 02 00 4D 43 1B 61 00");
        try {
            printer.printMaxiCode("12345678901234567", MaxiCodeMode.MAXICODE_MODE_2, PrintAlignment.ALIGNMENT_LEFT);
            fail("17 characters in MaxiCode mode 2");
        } catch (PrinterException e) {
            // 17 characters are too many for mode 2 and give -102.
            assertEquals(-102, e.getErrorCode());
        }
    }

    @Test
    public void imagesAndDataFilesWithDithering() throws Exception {
        // 8 x 1 dots of mid grey: by the threshold none prints, by error diffusion some do
        File image = png("grey.png", 0x808080);
        // Grey 0x80 per channel falls where the threshold leaves every dot white, so the data byte
        // is 00.
        printer.sendDataFile(image.getPath(), PrintAlignment.ALIGNMENT_CENTER, Dithering.DITHERING_DISABLE);
        // ESC a 1, GS v 0 128 (raw) 1 0 1 0, data, ESC a 0
        assertReceived("1B 61 01 1D 76 30 80 01 00 01 00 00 1B 61 00");
        device.clearReceived();
        printer.sendDataFile(image.getPath(), Dithering.DITHERING_ERROR_DIFFUSION);
        assertReceived("1B 61 00 1D 76 30 80 01 00 01 00");
        // Index 11 is the first data byte: 3 bytes of ESC a 0, then 8 header bytes.
        byte dots = device.getReceived()[11];
        assertTrue(Integer.toHexString(dots), dots != 0 && dots != (byte) 0xFF);

        // As on a device, a file that holds no image decodes to nothing, and is sent as it is.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.txt");
        Files.write(data.toPath(), bytes("41 31 0A 1D 56 41 00"));
        printer.sendDataFile(data.getPath());
        // The file's bytes, its own cut command included, go out unchanged.
        assertReceived("41 31 0A 1D 56 41 00");
    }

    @Test
    public void pageModeIsBufferedAndPrintedAtOnce() throws Exception {
        printer.enterPageMode();
        printer.setPageModeArea(0, 0, 384, 200);
        printer.setPageModeDirection(Direction.DIRECTION_LEFT_TO_RIGHT);
        printer.printPageModeText(10, 20, "Hi");
        printer.printPageModeLine(0, 50, 383, 50, LineStyle.LINE_STYLE_THIN);
        try {
            printer.sendText("x");
            fail("standard mode text in page mode");
        } catch (PrinterException e) {
            // -511 is what standard-mode output gives while page mode is active.
            assertEquals(-511, e.getErrorCode());
        }
        Thread.sleep(300);
        // After 300 ms the ESC L page start is still not at the device, because page mode holds
        // every command until printPageMode.
        assertEquals(-1, indexOf(device.getReceived(), bytes("1B 4C")));
        // In ESC W, 384 is 80 01 and 200 is C8 00, little-endian. x 10 and y 20 go out as 0A 00
        // and 14 00.
        printer.printPageMode(CuttingMethod.CUT_PARTIAL);
        // ESC L, ESC W 0 0 384 200, ESC T 0, ESC $ 10 GS $ 20 "Hi", GS ( Q line, FF, GS V 66 0
        assertReceived("1B 4C 1B 57 00 00 00 00 80 01 C8 00 1B 54 00 1B 24 0A 00 1D 24 14 00 48 69"
                + " 1D 28 51 0B 00 30 01 00 00 32 00 7F 01 32 00 01 0C 1D 56 42 00");
        try {
            printer.printPageModeText(0, 0, "x");
            fail("page mode text after the page was printed");
        } catch (PrinterException e) {
            // printPageMode ends page mode, so page mode output afterwards gives -512.
            assertEquals(-512, e.getErrorCode());
        }
    }

    @Test
    public void logosAndStyleSheets() throws Exception {
        File logo = png("logo.png", 0x000000);
        printer.registerLogo(logo.getPath(), "AB", Dithering.DITHERING_DISABLE);
        // GS 8 L p1-p4 (12) 30 43 30 kc1 kc2 1, width 8, height 1, 31, data
        assertReceived("1D 38 4C 0C 00 00 00 30 43 30 41 42 01 08 00 01 00 31 FF");
        printer.printLogo("AB", PrintAlignment.ALIGNMENT_CENTER);
        // The logo is printed by key AB with scale 01 01, framed by the alignment.
        assertReceived("1B 61 01 1D 28 4C 06 00 30 45 41 42 01 01 1B 61 00");
        printer.unregisterLogo("AB");
        assertReceived("1D 28 4C 04 00 30 42 41 42");
        // The RP-F10 keeps logos by key code only and has no style sheets.
        assertErrorCode(-1, () -> printer.printLogo(1));
        assertErrorCode(-1, () -> printer.registerStyleSheet(logo.getPath(), 1));
        assertErrorCode(-1, () -> printer.unregisterStyleSheet(1));
    }

    @Test
    public void cutFeedDrawerAndBuzzer() throws Exception {
        printer.cutPaper(CuttingMethod.CUT_FULL);
        assertReceived("1D 56 41 00");
        printer.openDrawer(DrawerNum.DRAWER_2, PulseWidth.PULSE_WIDTH_300MS);
        // DRAWER_2 goes out as 01 and 300 ms as 03.
        assertReceived("10 14 01 01 03");
        printer.externalBuzzer(BuzzerPattern.BUZZER_PATTERN_2, 3);
        // Pattern 2 and 3 repeats are the last two bytes.
        assertReceived("1B 28 41 03 00 61 02 03");
        // The RP-F10 has no mark feed and no internal buzzer.
        assertErrorCode(-1, () -> printer.feedPosition(FeedPosition.FEED_CUTTER));
        assertErrorCode(-1, () -> printer.buzzer(1, 1));
    }

    /** An 8 x 1 dot PNG of one colour. */
    private static File png(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 1, BufferedImage.TYPE_INT_RGB);
        // Every dot gets the same colour, so that colour decides all 8 bits of the single data
        // byte.
        for (int x = 0; x < 8; x++) image.setRGB(x, 0, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertTrue(ImageIO.write(image, "png", file));
        return file;
    }
}
