package com.brilavik.slideshow;

import com.brilavik.slideshow.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The app's device jobs over Wi-Fi, from Home, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest extends AppOnStandIn {

    @Test
    public void selectsThePrinterTheWifiSearchFinds() {
        selectPrinter();
        assertTrue(Ui.current(activity) instanceof HomeFragment);
        assertTrue(Ui.texts(activity).contains("DSP-A01"));
    }
}
