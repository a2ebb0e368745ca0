package com.brilavik.slideshow;

import android.app.Activity;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the screens as a user does: reads the texts on screen (activity and open dialogs) and
 * clicks a view by its text, idling the paused main looper while the app's worker thread runs.
 */
public final class Ui {

    private Ui() {
    }

    /** Runs the UI thread until cond holds, or fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Robolectric's main looper is paused, so posted UI work runs only here; idling before
            // each check lets results the worker thread posted reach the screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The deadline is tested after the condition, so even with timeoutMs 0 the condition
            // gets one check after an idle.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Real time passes here, not looper time, so the app's worker thread gets to run
                // between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the text shows on the activity or in one of its dialogs. */
    public static void waitForText(AppCompatActivity activity, String text, long timeoutMs) {
        // The message's screen texts are read once, when the wait starts, so a timeout shows the
        // screen as it was then, not at the deadline.
        waitFor("\"" + text + "\" on screen, seen " + texts(activity), timeoutMs, () -> find(activity, text) != null);
    }

    /** Roots on screen: the activity's window and the windows of its dialog fragments. */
    public static List<View> roots(AppCompatActivity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        // Catches a plain dialog that no fragment holds. A dialog fragment's dialog may also be
        // the latest one, so the same window can be listed twice and texts can repeat.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** Every non-empty text shown. */
    public static List<String> texts(AppCompatActivity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, texts, null);
        }
        return texts;
    }

    /** The shown view whose text is text, or null. */
    public static TextView find(AppCompatActivity activity, String text) {
        List<TextView> found = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, new ArrayList<>(), view -> {
                if (text.contentEquals(view.getText())) {
                    found.add(view);
                }
            });
        }
        // Roots list the activity before its dialogs, so taking the last match prefers an open
        // dialog over the same text on the screen behind it.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Clicks the view showing text, then lets the UI thread run. */
    public static void click(AppCompatActivity activity, String text) {
        waitForText(activity, text, 5000);
        // Not null here: waitForText just found it, and nothing has idled since.
        View view = find(activity, text);
        // Climbs to the nearest ancestor with a click listener, but stops at a list row so the
        // list's item click runs instead.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        // A row with no listener of its own is clicked through its AdapterView, which looks up the
        // row's position and ID.
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Runs the work the click posted, such as opening a dialog or switching fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Visitor {
        void visit(TextView view);
    }

    private static void collect(View view, List<String> texts, Visitor visitor) {
        // A hidden or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are never collected or visited, so find never matches an empty string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (visitor != null) {
                visitor.visit((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, visitor);
            }
        }
    }

    /** The activity's current content fragment. */
    public static Fragment current(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A USB device as Android lists it; a printer is given one interface with a bulk IN and a bulk OUT endpoint. */
    public static UsbDevice usbDevice(String path, int vendorId, int productId, String name, boolean printer) {
        // A device that is not a printer has no configuration and therefore no interfaces.
        UsbConfiguration[] configurations = new UsbConfiguration[0];
        if (printer) {
            // Interface class 7, subclass 1, protocol 2 is the USB printer class, bidirectional.
            UsbInterface usbInterface = new UsbInterface(0, 0, null, 7, 1, 2);
            // 0x81 is a bulk IN endpoint because bit 7 is set, and 0x01 is a bulk OUT endpoint.
            // Attribute 2 means bulk, with 512-byte packets.
            usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
            UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
            configuration.setInterfaces(new UsbInterface[]{usbInterface});
            configurations = new UsbConfiguration[]{configuration};
        }
        // A null proxy stands in for the serial reader, so building needs no system service.
        return new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, null, name, "1.00", configurations, null,
                false, false, false, false, false).build(ReflectionHelpers.createNullProxy(IUsbSerialReader.class));
    }
}
