/*
 * Checks the launch path: the start URL saved in preferences becomes the activity's Threadurl and
 * the zjs bridge is attached. The z_pagetitle and z_isheadback query values reach the title and
 * back button only once the page reports that it has finished loading.
 */
package com.dravevel.android.panzhihuamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startPageLoadsWithBridgeAndItsTitleAndBackButton() {
        String url = "http://127.0.0.1:8000/trip.html?z_pagetitle=行程订制&z_isheadback=true";
        MainActivity activity = AppTestHelp.startMain(url).get();
        assertEquals(url, activity.Threadurl);
        assertNotNull(AppTestHelp.zjs(activity));
        // The back button is still hidden before onPageFinished, so the header comes from the
        // finished page and not from the launch.
        assertTrue(!AppTestHelp.shown(activity.findViewById(R.id.z_main_btn_back)));

        AppTestHelp.finishPage(activity);
        assertEquals("行程订制", ((TextView) activity.findViewById(R.id.z_main_tv_title)).getText().toString());
        assertTrue(AppTestHelp.shown(activity.findViewById(R.id.z_main_btn_back)));
    }
}
