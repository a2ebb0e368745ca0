package com.brilavik.slideshow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.brilavik.slideshow.listener.FinishList;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.inside.ProcessManager;
import com.brilavik.standin.StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in device (a DSP-A01 on loopback) and MainActivity with the radios on and the
 * permissions granted, as a user's phone would be; selectPrinter() runs the Wi-Fi selection from Home.
 */
public abstract class AppOnStandIn {

    protected StandInDevice device;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity, so the device is already listening when the search runs.
        device = new StandInDevice(StandInDevice.Model.DSP_A01);
        device.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so selectPrinter() never stops at a permission request. Tests that need
        // the prompts deny these again.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // setup() takes MainActivity through create, start and resume, leaving Home showing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The user leaves the app, which closes the connection: the SDK keeps its open addresses in a
     * static list that outlives the app between tests.
     */
    @After
    public void tearDown() {
        // The manager is read before onFinish, so the wait below polls the one that was closing.
        ProcessManager manager = ((AppInfo) activity.getApplication()).mProcessManager;
        activity.onFinish(FinishList.FINISH_LIST_APP);
        Ui.waitFor("the app to disconnect", 10000, manager::isStopFlag);
        // Stopped only after the app reports it has stopped, so the device does not vanish under a
        // live connection.
        device.stop();
    }

    /** Home's printer row → search → the printer the Wi-Fi search finds → back on Home, selected. */
    protected void selectPrinter() {
        Ui.click(activity, "No printer selected");
        // Robolectric only records the started intent. The search is built from it here, with Home
        // paused and stopped behind it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        ActivityController<DeviceSearchActivity> search = Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup();
        Ui.click(search.get(), "127.0.0.1");
        // Up to 30 s, because selecting the printer connects to the device before the screen
        // closes.
        Ui.waitFor("the search screen to close", 30000, () -> search.get().isFinishing());
        search.pause().stop().destroy();
        // Home restarts and resumes as on returning from the search, which is when it shows the
        // selection.
        controller.restart().resume();
        AppInfo appInfo = (AppInfo) activity.getApplication();
        assertTrue(appInfo.mIsPrinterSelected);
        Ui.waitForText(activity, "127.0.0.1", 5000);
    }

    /** Answers the document picker that the button opens with file (null: no URI), as the user returns from it. */
    protected void pick(String button, File file) {
        Ui.click(activity, button);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        controller.pause().stop();
        // The result reaches Home while it is stopped, before it resumes, as on coming back from
        // the picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, file == null ? new Intent() : new Intent().setData(Uri.fromFile(file)));
        controller.restart().resume();
    }

    /** "Select image": the picker returns a small blue PNG. */
    protected void chooseImage() throws IOException {
        File png = new File(activity.getCacheDir(), "picked.png");
        // At 64×32 the picture stays near the slide's top left: SlideJobsTest finds blue at (10,
        // 10) and white at (400, 200).
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the picked pixels are exactly blue.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick("Select image", png);
    }
}
