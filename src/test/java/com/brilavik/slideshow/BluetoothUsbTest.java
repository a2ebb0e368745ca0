package com.brilavik.slideshow;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.android_assistant.RequestPermissionFragment;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.standin.ShadowStandInBluetoothSocket;
import com.brilavik.standin.ShadowStandInUsbDeviceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selecting the printer over Bluetooth and USB from Home, and the prompts of the search, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInBluetoothSocket.class, ShadowStandInUsbDeviceConnection.class})
public class BluetoothUsbTest extends AppOnStandIn {

    // printer() passes this class to BluetoothClass, so the paired device and the discovered
    // device both report the same device class.
    private static final int PRINTER_CLASS = 0x040680;

    @Test
    public void selectsAPrinterFoundOverBluetoothThenRegistersAndPlaysASlideThenSelectsAnother() throws Exception {
        // This is a static field, so every Bluetooth socket the app opens in this test reaches
        // this test's device. It is set before the search opens, so the very first connection
        // already goes there.
        ShadowStandInBluetoothSocket.device = device;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // There are two printers: this one is only in the bonded set, and the next one is only
        // announced by discovery, so it must be bonded when it is picked.
        BluetoothDevice paired = printer(adapter, "00:1B:10:00:00:01", "RP-F10");
        BluetoothDevice found = printer(adapter, "00:1B:10:00:00:02", "DSP-A01");
        Set<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(paired);
        shadowOf(adapter).setBondedDevices(bonded);
        // This makes the shadow's createBond succeed for the discovered printer, which stands for
        // the user accepting the pairing request.
        shadowOf(found).setCreatedBond(true);

        ActivityController<DeviceSearchActivity> search = openSearch();
        // The found broadcast is only useful once scanning is under way, so the test waits until
        // the adapter reports discovery has started.
        Ui.waitFor("Bluetooth discovery", 5000, adapter::isDiscovering);
        // This delivers ACTION_FOUND for the second printer, as the system would when discovery
        // sees it.
        search.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The paired printer's row can only come from the bonded set, since no broadcast announces
        // it; its appearance shows that the list is built.
        Ui.waitForText(search.get(), "00:1B:10:00:00:01", 5000);
        Ui.click(search.get(), "00:1B:10:00:00:02");
        // The user accepts the pairing request.
        Ui.waitFor("the pairing request", 5000, () -> found.getBondState() == BluetoothDevice.BOND_BONDED);
        // The new bond is added to the set that was given as bonded devices, so the set matches
        // the accepted pairing.
        bonded.add(found);
        backOnHome(search, Interface.BLUETOOTH, "00:1B:10:00:00:02");

        // Over the Bluetooth connection, Slide settings opens the list, the floating button opens
        // the slide form, and chooseImage answers its picker.
        Ui.click(activity, "Slide settings");
        activity.findViewById(R.id.fab).performClick();
        chooseImage();
        ((EditText) activity.findViewById(R.id.editText_label_name)).setText("Sale");
        ((EditText) activity.findViewById(R.id.editText_number)).setText("5");
        Ui.click(activity, "Register");
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "The slide was registered.", 30000);
        // The slide is read back from slot 5 of the device, the number typed into the form.
        assertEquals("Sale", device.getSlides().get(5).label);
        Ui.click(activity, "OK");
        Ui.click(activity, "Label: Sale");
        Ui.click(activity, "Play");
        // Play must leave slot 5 as the slide the device reports as displayed.
        Ui.waitForText(activity, "The slide is now displayed.", 30000);
        assertEquals(5, device.getDisplayedSlide());

        // A second connection: the printer is cleared on Home and the paired one selected.
        Ui.click(activity, "OK");
        // Back returns to Home, whose delete button clears the selected printer and disconnects.
        // The row then reads "No printer selected" again, which openSearch clicks.
        activity.onBackPressed();
        Ui.click(activity, activity.getString(R.string.button_name_delete));
        Ui.waitForText(activity, activity.getString(R.string.success_message_disconnection), 10000);
        search = openSearch();
        // The paired printer needs no pairing step, so picking it leads straight back to Home.
        Ui.click(search.get(), "00:1B:10:00:00:01");
        backOnHome(search, Interface.BLUETOOTH, "00:1B:10:00:00:01");
    }

    @Test
    public void selectsAPrinterOnUsbThenReadsTheSlideList() {
        // USB connections the app opens reach this test's device through the shadow.
        ShadowStandInUsbDeviceConnection.device = device;
        // A slide is put on the device in advance so that the list read over USB at the end has a
        // label to show.
        device.putSlide(3, "Sale", new byte[]{1, 2, 3});
        UsbDevice printer = Ui.usbDevice("/dev/bus/usb/001/002", 1561, 303, "DSP-A01", true);
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The shadow reports the device as attached but without permission (the false), so picking
        // it makes the app ask for permission.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, false);

        ActivityController<DeviceSearchActivity> denied = openSearch();
        // Picking the device asks for permission; the test answers with the permission broadcast
        // the app listens for.
        Ui.click(denied.get(), "/dev/bus/usb/001/002");
        // The user first denies the app the device: the search fails, and nothing waits for an answer.
        denied.get().sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        Ui.waitForText(denied.get(), activity.getString(R.string.failure_message_connection_failed), 5000);
        Ui.click(denied.get(), "OK");
        Ui.waitFor("the search screen to close", 30000, () -> denied.get().isFinishing());
        denied.pause().stop().destroy();
        // This is checked after the denied search is destroyed: no receiver for the permission
        // action may remain on the application.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.android.example.USB_PERMISSION")));
        controller.restart().resume();

        ActivityController<DeviceSearchActivity> search = openSearch();
        Ui.click(search.get(), "/dev/bus/usb/001/002");
        // The user allows the app to use the device.
        usbManager.grantPermission(printer);
        search.get().sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Home must show USB as the interface and the device path as the address.
        backOnHome(search, Interface.USB, "/dev/bus/usb/001/002");

        Ui.click(activity, "Slide settings");
        // The list read over USB shows the slide put on the device at the start.
        Ui.waitForText(activity, "Label: Sale", 5000);
    }

    @Test
    public void aSearchWithBluetoothOffAsksForLocationAndOffersToTurnItOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off, the permissions are denied and location is off, so the search has to
        // go through the request, the location prompt and the radio choice in turn.
        shadowOf(adapter).setEnabled(false);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        DeviceSearchActivity search = openSearch().get();
        // The request is raised only after the search starts, so the test polls the shadow until a
        // request has been recorded.
        Ui.waitFor("the permission request", 5000, () -> shadowOf(search).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The user allows them.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        Ui.waitForText(search, search.getString(R.string.dialog_message_location_service), 5000);
        Ui.click(search, "OK");
        // The OK of the location dialog must open the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
        Ui.waitForText(search, search.getString(R.string.dialog_message_communication_function_change_description), 5000);
        Ui.click(search, "OK");
        // The communication function dialog lets the user pick Bluetooth; after OK the adapter
        // must be on.
        Ui.click(search, "Bluetooth");
        Ui.click(search, "OK");
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void aRationaleForOnePermissionIsFollowedByTheRequestForEveryDeniedOne() {
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(activity.getApplication()).denyPermissions(permissions);
        // Only fine location asks for a rationale, while all three permissions are denied.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);

        DeviceSearchActivity search = openSearch().get();
        Ui.click(search, search.getString(R.string.button_name_next));
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        // The list comparison checks order: the request after the rationale's Next names every
        // denied permission, in the order given, and not just the one that needed the rationale.
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.requestedPermissions));
        // The user allows them.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // Zeros again mean granted for each of the three.
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[permissions.length]);
    }

    /** A screen built on the helper that leaves the rationale's button labels to it. */
    public static class PlainRequestFragment extends RequestPermissionFragment {
        void request() {
            // Only fine location is requested and no button labels are passed, so the helper has
            // to choose its own labels for the rationale.
            requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Test
    public void aRationaleWithoutLabelsOffersOkAndCancel() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        PlainRequestFragment fragment = new PlainRequestFragment();
        // commitNow attaches the fragment at once, so request() runs on a fragment that is already
        // added to the activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "plain").commitNow();
        fragment.request();
        Ui.waitForText(activity, "OK", 5000);
        // The default labels must include CANCEL as well as OK; clicking it shows the second
        // button exists.
        Ui.click(activity, "CANCEL");
    }

    @Test
    public void bondingAPairedPrinterGivenInLowerCaseSucceedsAtOnce() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The bonded printer's address is stored in upper case.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer(adapter, "00:1B:10:00:00:0A", "RP-F10"))));
        // bonding gets the same address in lower case and must still match the bonded device and
        // return true.
        assertTrue(new CommunicationManager().bonding(2000, "00:1b:10:00:00:0a"));
    }

    private static BluetoothDevice printer(BluetoothAdapter adapter, String address, String name) {
        // getRemoteDevice gives the adapter's device for the address, and its shadow takes the
        // name and the printer class.
        BluetoothDevice printer = adapter.getRemoteDevice(address);
        shadowOf(printer).setName(name);
        shadowOf(printer).setBluetoothClass(new BluetoothClass(PRINTER_CLASS));
        return printer;
    }

    /** Home's printer row opens the search, with Home in the background. */
    private ActivityController<DeviceSearchActivity> openSearch() {
        // The click only records the started intent in the shadow; the test builds the search from
        // that intent itself, after Home is paused and stopped.
        Ui.click(activity, "No printer selected");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        return Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup();
    }

    /** The search screen closes and Home shows the printer selected on the interface. */
    private void backOnHome(ActivityController<DeviceSearchActivity> search, Interface port, String address) {
        // The search closes itself after a pick; the test waits for isFinishing and then destroys
        // it before Home is restarted and resumed.
        Ui.waitFor("the search screen to close", 30000, () -> search.get().isFinishing());
        search.pause().stop().destroy();
        controller.restart().resume();
        AppInfo appInfo = (AppInfo) activity.getApplication();
        // The selection, the interface and the address are read from the application's AppInfo,
        // which outlives both screens.
        assertTrue(appInfo.mIsPrinterSelected);
        assertEquals(port, appInfo.mInterface);
        Ui.waitForText(activity, address, 5000);
    }
}
