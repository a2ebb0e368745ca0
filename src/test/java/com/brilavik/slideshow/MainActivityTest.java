package com.brilavik.slideshow;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.fragment.AppInfoFragment;
import com.brilavik.slideshow.fragment.DeviceSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts on Home, and Home's rows and menu lead where they say. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListsItsRowsAndOpensSearchAppInfoAndTheNoPrinterSnackbar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "Send file" is the last row, so the test waits for it before reading all the texts.
        Ui.waitForText(activity, "Send file", 5000);
        assertTrue(Ui.texts(activity).containsAll(Arrays.asList("Selected printer", "No printer selected",
                "Slide settings", "Slideshow settings", "Send file")));

        Ui.click(activity, "Slide settings");
        // No printer is selected, so Slide settings shows the failure message rather than opening
        // the list.
        Ui.waitForText(activity, activity.getString(R.string.failure_message_no_printer), 5000);

        Ui.click(activity, "No printer selected");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DeviceSearchActivity> search = Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup();
        // Waiting for the search fragment ensures the search has reached its tabs before it is
        // destroyed while still asking for permissions.
        Ui.waitFor("the search tabs", 5000, () -> Ui.current(search.get()) instanceof DeviceSearchFragment);
        // The user leaves the search while it still asks for its permissions.
        search.pause().stop().destroy();

        // clickMenuItem returns whether the activity handled the item, so a false result would
        // mean the menu entry is not wired.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_app_info));
        Ui.waitFor("app info", 5000, () -> Ui.current(activity) instanceof AppInfoFragment);
        Ui.waitForText(activity, "1.1.1", 5000);
    }

    @Test
    public void aPasswordDialogMasksWhatIsTyped() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogManager.newInstance("PIN", "", DialogManager.DIALOG_TYPE_PASSWORD_INPUT, 8, "")
                .show(activity.getSupportFragmentManager(), "pin");
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pin")).getDialog();
        // The dialog's input field is the first child of its custom area.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText("1234");
        // The field must use a password transformation, so the typed digits are masked.
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
