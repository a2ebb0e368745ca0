package com.brilavik.slideshow;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.standin.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slideshow's jobs (edit, discard, register, defragment, play) from Home against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowJobsTest extends AppOnStandIn {

    /**
     * Only the labels and ids of these slides matter, so any image bytes will do.
     */
    private static final byte[] IMAGE = {0x11, 0x22, 0x33};

    @Test
    public void editsTheSlideshowAndBackDiscardsTheEdit() {
        putSlides();
        // The stored slideshow shows slide 1 for 10 tenths of a second and slide 2 for 20.
        device.putMacro(StandInDevice.SLIDESHOW_MACRO, macro(1, 10, 2, 20));
        selectPrinter();
        openSlideshow();
        assertEquals(Arrays.asList("1 Red 10", "2 Green 20"), entries());

        menu(R.id.action_slideshow_edit);
        // A new entry starts at 10, and two steps of the plus button give "3 Blue 12".
        add("ID: 3", 2);
        assertEquals(Arrays.asList("1 Red 10", "2 Green 20", "3 Blue 12"), entries());

        Ui.click(activity, "Label: Red");
        Ui.click(activity, "Edit");
        Ui.waitForText(activity, "Apply", 5000);
        // One press of the minus button lowers Red from 10 to 9.
        press(R.id.button_minus);
        Ui.click(activity, "Apply");
        Ui.click(activity, "Label: Blue");
        Ui.click(activity, "Move up");
        // Moving Blue up puts it above Green; the wait is for Blue's time of 12, shown as 1.2 s.
        Ui.waitForText(activity, "Display time: 1.2 s", 5000);
        assertEquals(Arrays.asList("1 Red 9", "3 Blue 12", "2 Green 20"), entries());
        Ui.click(activity, "Label: Red");
        Ui.click(activity, "Delete");
        Ui.click(activity, "OK");
        // The test waits for Red's row to leave the screen before reading the list.
        Ui.waitFor("the entry deleted", 5000, () -> Ui.find(activity, "Label: Red") == null);
        assertEquals(Arrays.asList("3 Blue 12", "2 Green 20"), entries());

        // Back during an edit asks to discard it. OK restores the saved list, leaves edit mode
        // with the floating button hidden, and stays on the slideshow screen.
        activity.onBackPressed();
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "Label: Red", 5000);
        assertEquals(Arrays.asList("1 Red 10", "2 Green 20"), entries());
        assertFalse(activity.isEditVisible);
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertTrue(Ui.current(activity) instanceof SlideshowSettingFragment);
    }

    @Test
    public void registersTheSlideshowAndDefragmentsWhenTheDeviceIsFull() {
        Locale.setDefault(Locale.GERMANY); // writes decimals with a comma; Robolectric restores the locale
        putSlides();
        selectPrinter();
        openSlideshow();
        menu(R.id.action_slideshow_edit);
        // Zero steps give slide 2 a time of 10, and five steps give slide 1 a time of 15, hence
        // macro(2, 10, 1, 15). The times go out as tenths in bytes, so the comma decimals of the
        // German locale must not change them.
        add("ID: 2", 0);
        add("ID: 1", 5);
        menu(R.id.action_slideshow_register);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, activity.getString(R.string.success_message_write_slideshow), 10000);
        assertArrayEquals(macro(2, 10, 1, 15), device.getSlideshow());
        Ui.click(activity, "OK");

        // With too little room, registering asks to defragment first. Until that OK, the device
        // still holds the earlier two entries.
        device.setTooLittleRoom(true);
        menu(R.id.action_slideshow_edit);
        add("ID: 3", 0);
        menu(R.id.action_slideshow_register);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, activity.getString(R.string.dialog_message_defrag_confirmation), 10000);
        assertArrayEquals(macro(2, 10, 1, 15), device.getSlideshow());
        Ui.click(activity, "OK");
        Ui.waitForText(activity, activity.getString(R.string.success_message_write_slideshow), 10000);
        // Defragmenting clears the device's lack of room, and the three entries are then written,
        // with the new slide 3 at 10.
        assertFalse(device.isTooLittleRoom());
        assertArrayEquals(macro(2, 10, 1, 15, 3, 10), device.getSlideshow());
    }

    @Test
    public void playsTheSlideshow() {
        putSlides();
        device.putMacro(StandInDevice.SLIDESHOW_MACRO, macro(1, 10, 3, 30));
        selectPrinter();
        openSlideshow();
        menu(R.id.action_slideshow_playback);
        Ui.waitForText(activity, activity.getString(R.string.success_message_playback_slideshow), 10000);
        // Playback must start the slideshow macro on the device.
        assertEquals(StandInDevice.SLIDESHOW_MACRO, device.getRunningMacro());
    }

    @Test
    public void aHeldTimeButtonStopsWhenTheScrollTakesTheGesture() {
        putSlides();
        selectPrinter();
        openSlideshow();
        menu(R.id.action_slideshow_edit);
        activity.findViewById(R.id.fab).performClick();
        Ui.waitForText(activity, "Add", 5000);
        View plus = activity.findViewById(R.id.button_plus);
        // Down and then a long click start the plus button's repeat. A cancel 600 ms later, as
        // sent when a scrolling parent takes the gesture, must stop it.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.performLongClick();
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idleFor(500); // a step already under way may still land
        TextView time = activity.findViewById(R.id.textView_time);
        String held = time.getText().toString();
        idleFor(1000);
        // After the half-second allowance, one further second of running the UI thread must leave
        // the shown time unchanged.
        assertEquals(held, time.getText().toString());
    }

    /** Runs the UI thread for ms, as the repeat's steps arrive on it. */
    private static void idleFor(long ms) {
        // The end is taken on the real clock. The waitFor limit is one second past ms, so the wait
        // itself does not time out first.
        long end = System.currentTimeMillis() + ms;
        Ui.waitFor(ms + " ms", ms + 1000, () -> System.currentTimeMillis() >= end);
    }

    private void putSlides() {
        device.putSlide(1, "Red", IMAGE);
        device.putSlide(2, "Green", IMAGE);
        device.putSlide(3, "Blue", IMAGE);
    }

    /** The slideshow macro as registered: per entry 04 00 "SLR" id, 04 00 "DPU" time in 0.1 s. */
    private static byte[] macro(int... idsAndTimes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each pair gives 12 bytes. For example, macro(1, 10) gives 04 00 'S' 'L' 'R' 01 04 00 'D'
        // 'P' 'U' 0A. Values are cast to a byte, so only their low 8 bits are kept, and an odd
        // number of arguments fails on the missing time.
        for (int i = 0; i < idsAndTimes.length; i += 2) {
            out.write(new byte[]{4, 0, 'S', 'L', 'R', (byte) idsAndTimes[i], 4, 0, 'D', 'P', 'U', (byte) idsAndTimes[i + 1]}, 0, 12);
        }
        return out.toByteArray();
    }

    private void openSlideshow() {
        Ui.click(activity, "Slideshow settings");
        Ui.waitFor("the slideshow list", 5000, () -> Ui.current(activity) instanceof SlideshowSettingFragment);
    }

    /** The app's slideshow list as "id label time". */
    private List<String> entries() {
        List<String> entries = new ArrayList<>();
        // The list is read from the app's state in AppInfo rather than from the screen, so the ids
        // and raw times can be compared directly.
        for (SlideInfo info : ((AppInfo) activity.getApplication()).mSlideshowInfo) {
            entries.add(info.getId() + " " + info.getLabelName() + " " + info.getTime());
        }
        return entries;
    }

    /** Chooses an option menu item that the current screen shows. */
    private void menu(int id) {
        // A fresh menu is created and prepared by the activity, so each item's visibility reflects
        // the current screen. An item the screen hides fails the check before it is clicked.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(id).isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(id));
        // Idling the main looper runs the work the item posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an entry: the slide from the select screen, its time raised by steps of 0.1 s from 1.0 s. */
    private void add(String slide, int steps) {
        activity.findViewById(R.id.fab).performClick();
        Ui.click(activity, "Select slide");
        // The slide is chosen by its "ID: n" row on the select screen and confirmed with OK, which
        // returns to the entry form.
        Ui.click(activity, slide);
        Ui.click(activity, "OK");
        Ui.waitForText(activity, "Add", 5000);
        for (int i = 0; i < steps; i++) {
            press(R.id.button_plus);
        }
        Ui.click(activity, "Add");
        // The test waits until Add has returned to the slideshow list, so the next step starts
        // there.
        Ui.waitFor("the slideshow list", 5000, () -> Ui.current(activity) instanceof SlideshowSettingFragment);
    }

    /** Presses and releases a button, as the time buttons take a touch rather than a click. */
    private void press(int id) {
        View button = activity.findViewById(id);
        // The touch lasts 10 ms, too short to start the repeat, so each call raises or lowers the
        // time by a single step once the looper has run.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
