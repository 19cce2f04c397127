/*
 * Tests QR scanning and video recording started from the zjs bridge. frame() builds a grey preview
 * buffer, optionally paints a QR code into its Y plane, and passes it to the scanner's camera
 * callback. The video test reuses PhotoUploadTest.record to capture page replies, clicks the
 * recording screen's button and reads its MediaRecorder through the shadow.
 */
package com.dravevel.android.panzhihuamanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static z.com.systemutils.InitMainApplication.*;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import z.activity.commons.Zlushiping_Activity;
import z.com.dtr.zxing.activity.*;

@RunWith(RobolectricTestRunner.class)
public class ScanVideoTest {
    ActivityController<MainActivity> c;
    MainActivity a;
    Activity v;

    @Before
    public void start() {
        c = AppTestHelp.startMain("http://127.0.0.1/");
        a = c.get();
    }

    <T extends Activity> ActivityController<T> open(Intent i, Class<T> k) {
        // Fails here if the intent targets the wrong screen, before any activity is built.
        assertEquals(k.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(k, i).setup();
    }

    /** Feeds a grey frame; t's QR code is its Y plane. */
    Camera frame(Activity a, String t) throws Exception {
        // The camera is read by reflection from the scanner activity's field named camera.
        Camera cam = ReflectionHelpers.getField(a, "camera");
        var s = cam.getParameters().getPreviewSize();
        int w = s.width, n = w * s.height;
        // n*3/2 bytes: n luma bytes followed by n/2 chroma bytes, all 128, so a null code gives a
        // flat grey frame.
        byte[] yuv = new byte[n * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        var m = t == null ? null : new QRCodeWriter().encode(t, BarcodeFormat.QR_CODE, w, s.height);
        for (int i = 0; m != null && i < n; i++) {
            // Dark modules become 0 and light ones 255; i%w is the column and i/w the row.
            yuv[i] = (byte) (m.get(i % w, i / w) ? 0 : 255);
        }
        shadowOf(cam).invokePreviewCallback(yuv);
        return cam;
    }

    String alert() {
        return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void scan() throws Exception {
        // A URL result is sent to the page as script with its single quotes escaped; a plain text
        // result is shown in an alert.
        for (String code : new String[] {"http://127.0.0.1/p?a='1'", "GUIDE-42"}) {
            AppTestHelp.zjs(a).openShaomiao();
            AppTestHelp.idle();
            var f = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(9898989, f.requestCode);
            var i = f.intent;
            var s = open(i, CaptureActivity.class);
            // A blank frame decodes nothing and the scanner keeps running.
            frame(s.get(), null);
            assertFalse(s.get().isFinishing());
            var cam = frame(s.get(), code);
            assertTrue(s.get().isFinishing());
            // Pausing the scanner releases its camera.
            s.pause();
            assertTrue(shadowOf(cam).isReleased());
            var r = shadowOf(s.get());
            // Passes the scanner's result back to MainActivity, as the system would.
            shadowOf(a).receiveResult(i, r.getResultCode(), r.getResultIntent());
            AppTestHelp.idle();
        }
        assertEquals("javascript:sendShaomiandataTojs('http://127.0.0.1/p?a=\\'1\\'')", AppTestHelp.lastUrl(a.wv));
        assertEquals("GUIDE-42", alert());
    }

    @Test
    public void scanAndOpen() throws Exception {
        // The scanner that stays open opens a scanned URL as a new MainActivity and shows plain
        // text in an alert.
        AppTestHelp.zjs(a).openShaomiaoAndPage();
        AppTestHelp.idle();
        var s = open(shadowOf(a).getNextStartedActivity(), CaptureActivityNoClose.class).get();
        frame(s, "http://127.0.0.1/q");
        var web = open(shadowOf(a).getNextStartedActivity(), MainActivity.class).get();
        assertEquals("http://127.0.0.1/q", web.Threadurl);
        frame(s, "GUIDE-42");
        assertEquals("GUIDE-42", alert());
        assertFalse(s.isFinishing());
    }

    MediaRecorder record(Runnable call) {
        call.run();
        AppTestHelp.idle();
        v = open(shadowOf(a).getNextStartedActivity(), Zlushiping_Activity.class).get();
        v.findViewById(R.id.z_lushiping_record).performClick();
        return ReflectionHelpers.getField(v, "recorder");
    }

    @Test
    public void video() {
        var urls = new ArrayList<String>();
        var z = PhotoUploadTest.record(a, urls);
        // The first click starts recording to an .mp4 file; a second click stops it and finishes
        // the screen.
        var mr = record(z::openLushiping);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mr).getState());
        String path = shadowOf(mr).getOutputPath();
        assertTrue(path.endsWith(".mp4"));
        v.findViewById(R.id.z_lushiping_record).performClick();
        assertTrue(v.isFinishing());
        // The recorded path is kept in the temp map under Z_VIDEO_KELU_NOW.
        assertEquals(path, getTmpMap("Z_VIDEO_KELU_NOW"));
        // After MainActivity pauses and resumes, the first logged reply names a
        // Z_VIDEO_TEM_OLDVIDEO_ key mapped to the recorded file.
        c.pause().resume();
        String k = urls.get(0).replaceFirst("javascript:sendKeLuVideosData\\('data:image/png;base64,.*#"
                + "(Z_VIDEO_TEM_OLDVIDEO_\\d+)'\\)", "$1");
        assertEquals(new File(path), STATICMAP.get(k));

        // openLushipingBefore caps recording at 5000 ms and leaves Z_IS_LU_SHIPING_2 unset;
        // reaching the cap finishes the screen just as the second click does.
        mr = record(z::openLushipingBefore);
        assertNull(getTmpMap("Z_IS_LU_SHIPING_2"));
        assertEquals(5000, shadowOf(mr).getMaxDuration());
        shadowOf(mr).getInfoListener().onInfo(mr, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertTrue(v.isFinishing());
        assertEquals(shadowOf(mr).getOutputPath(), getTmpMap("Z_VIDEO_KELU_NOW"));
    }
}
