package com.brilavik.standin;

import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host, not part of the app: Robolectric stands in for the phone. It starts
 * the stand-in device (a DSP-A01 on 127.0.0.1) and MainActivity, and prints what Home shows.
 * Run it as the README says: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInDevice device = new StandInDevice(StandInDevice.Model.DSP_A01);
		device.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Ui.waitForText(activity, "Send file", 5000);
			System.out.println("Stand-in " + device.getModel().getModelName() + " listening on 127.0.0.1 (TCP 9100, 26100; UDP 26100)");
			System.out.println("Slideshow - Home:");
			for (String text : Ui.texts(activity)) {
				System.out.println("  " + text);
			}
		} finally {
			device.stop();
		}
	}
}
