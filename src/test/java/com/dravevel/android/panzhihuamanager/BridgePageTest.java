/*
 * Robolectric tests that drive MainActivity through the bridge object registered as zjs and check
 * the native result: title bar, menus, scrolling, error page, dialogs, map distance and shake.
 * Each test calls start() first, then makes bridge calls and idles the main looper before
 * asserting, so any work those calls post to the main thread has run. The app answers the page by
 * loading javascript: URLs, so most assertions read the web view's last loaded URL. The shake
 * tests build the activity in stages, so that a fake accelerometer is registered before the
 * activity starts.
 */
package com.dravevel.android.panzhihuamanager;

import static com.dravevel.android.panzhihuamanager.AppTestHelp.idle;
import static com.dravevel.android.panzhihuamanager.AppTestHelp.lastUrl;
import static com.dravevel.android.panzhihuamanager.AppTestHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.InitMainApplication;

@RunWith(RobolectricTestRunner.class)
public class BridgePageTest {

    static final String URL = "http://127.0.0.1:8000/a.html";
    MainActivity a;
    FunJavaScriptfunction z;

    /**
     * Launches MainActivity on URL through resume and takes the bridge object the activity
     * attached to its web view, so z is usable only after this call.
     */
    void start() {
        a = AppTestHelp.startMain(URL).get();
        z = AppTestHelp.zjs(a);
    }

    View v(int id) {
        return a.findViewById(id);
    }

    String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Clicks the view and returns what the web view loaded last, since these buttons answer by
     * running script in the page.
     */
    String clickUrl(int id) {
        v(id).performClick();
        return lastUrl(a.wv);
    }

    @Test
    public void titleBar() {
        start();
        // The bridge's focus request must end on the title view once the looper has run.
        z.setFocus();
        idle();
        assertTrue(v(R.id.z_main_tv_title).isFocused());
        z.setTitle("资源选择");
        z.setShowOrhiddBack("true");
        idle();
        assertEquals("资源选择", t(R.id.z_main_tv_title));
        assertTrue(shown(v(R.id.z_main_btn_back)));
        // Hiding the header must hide the back button, the title bar and the line under it
        // together; the assert fails if any one of them stays visible.
        z.setShowOrhiddBack("false");
        z.setHiddenHead("true");
        idle();
        assertFalse(shown(v(R.id.z_main_btn_back)) || shown(v(R.id.z_main_rl_title))
                || shown(v(R.id.z_main_tv_title_bottom)));
        // Showing the header again brings back the title bar and its bottom line; the back button
        // was hidden separately just above and is not checked here.
        z.setHiddenHead("false");
        idle();
        assertTrue(shown(v(R.id.z_main_rl_title)) && shown(v(R.id.z_main_tv_title_bottom)));
    }

    @Test
    public void menus() {
        start();
        int second = R.id.z_main_btn_top_menu_second;
        z.setRightMenu("保存");
        z.setRightSecondMenu("分享");
        idle();
        assertEquals("保存", t(R.id.z_main_btn_top_menu));
        assertEquals("分享", t(second));
        assertTrue(shown(v(second)));
        // Each menu button runs its own fixed page function, one for the first menu and one ending
        // in 2 for the second.
        assertEquals("javascript:fun_z_RightClick()", clickUrl(R.id.z_main_btn_top_menu));
        assertEquals("javascript:fun_z_RightClick2()", clickUrl(second));
    }

    @Test
    public void scrolling() {
        start();
        int top = R.id.z_back_totop_rightbottom_button;
        // Passing "true" to setRefresh leaves the swipe container disabled, as asserted below; the
        // argument to setBacktotop becomes the script that the floating button runs.
        z.setScrollbar("true");
        z.setBacktotop("goTop()");
        z.setRefresh("true");
        idle();
        assertTrue(a.wv.isVerticalScrollBarEnabled());
        assertFalse(v(R.id.swipe_container).isEnabled());
        assertTrue(shown(v(top)));
        assertEquals("javascript:goTop()", clickUrl(top));
        // showBacktotop("false") hides the floating button again.
        z.showBacktotop("false");
        idle();
        assertFalse(shown(v(top)));
    }

    @Test
    public void errorPageAndSettings() {
        start();
        z.showErrorpage();
        idle();
        assertTrue(shown(a.frameError) && !shown(a.frameWeb));
        // Put both frames back by hand, so the next check proves that onReceivedError switches
        // them on its own, not the earlier showErrorpage call.
        a.frameError.setVisibility(View.GONE);
        a.frameWeb.setVisibility(View.VISIBLE);
        // A load error reported through the web view client switches to the error frame, just as
        // the bridge call did.
        shadowOf(a.wv).getWebViewClient().onReceivedError(a.wv, -2, "net", URL);
        idle();
        assertTrue(shown(a.frameError) && !shown(a.frameWeb));
        z.openSetting();
        idle();
        // openSetting starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * Idles first so the dialog the bridge posts exists, then returns the newest alert dialog
     * Robolectric recorded.
     */
    AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void nativeChoices() {
        start();
        // Options arrive as one comma-separated string; ticking items 0 and 2 and confirming
        // returns "a,c", the ticked labels in item order, joined by commas.
        z.showCheckBox("a,b,c");
        AlertDialog d = dialog();
        shadowOf(d).clickOnItem(0);
        shadowOf(d).clickOnItem(2);
        ok(d);
        assertEquals("javascript:fun_z_returnCheckBoxfun('a,c')", lastUrl(a.wv));
        z.showRadio("x,y");
        // A radio choice answers as soon as an item is tapped, with no confirm button.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("javascript:fun_z_returnCheckRadiofun('y')", lastUrl(a.wv));
        // The OK button of the confirm dialog runs the given script unchanged.
        z.showZselect("删除?", "doDel()");
        ok(dialog());
        assertEquals("javascript:doDel()", lastUrl(a.wv));
        // customAppFun passes its text, quoted, as the argument of z_custom_app_fun.
        z.customAppFun("hi");
        idle();
        assertEquals("javascript:z_custom_app_fun('hi')", lastUrl(a.wv));
    }

    /**
     * Asks the bridge for a distance and cuts the number out of the reply by removing the fixed
     * prefix and the two trailing characters, the quote and the closing parenthesis.
     */
    float distance(String points) {
        z.getMapdistance(points);
        idle();
        String u = lastUrl(a.wv), p = "javascript:AndroidsendMapdistancetopage('";
        assertTrue(u, u.startsWith(p));
        return Float.parseFloat(u.substring(p.length(), u.length() - 2));
    }

    @Test
    public void mapDistance() {
        start();
        // Points are "lng,lat" pairs joined by $ (116.3 can only be a longitude); the answer is in
        // metres, expected 1071000 within 6000.
        float m = distance("116.3,39.9$121.4,31.2");
        assertEquals(1071000, m, 6000);
        // With an empty first point and no stored last position the reply is -1.
        assertEquals(-1f, distance("$121.4,31.2"), 0);
        // Once STATICMAP holds a last longitude and latitude, an empty first point falls back to
        // them, giving exactly the distance of the explicit pair.
        InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", "116.3");
        InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", "39.9");
        assertEquals(m, distance("$121.4,31.2"), 0);
    }

    Sensor s;

    /**
     * Same start-page setup as AppTestHelp.startMain, but the lifecycle is split: create, then add
     * the accelerometer to the shadow sensor manager, then start and resume.
     */
    void shakeStart(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ZSHAREPRE", 0).edit()
                .putString("Z_SAVE_URL", url).commit();
        var c = Robolectric.buildActivity(MainActivity.class).create();
        a = c.get();
        s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sm().addSensor(s);
        c.start().postCreate(null).resume();
        z = AppTestHelp.zjs(a);
    }

    ShadowSensorManager sm() {
        return shadowOf(a.getSystemService(SensorManager.class));
    }

    /**
     * Sends one accelerometer reading with x as the sideways value and gravity on the z axis.
     */
    void shake(float x) {
        sm().sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] {x, 0, 9.8f}).build());
        idle();
    }

    long vib() {
        return shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void shake() {
        shakeStart(URL);
        // Without z_isyyy=true in the start URL the activity is never registered as a sensor
        // listener.
        assertFalse(sm().hasListener(a));
        shakeStart(URL + "?z_isyyy=true");
        String loaded = lastUrl(a.wv);
        // While setCannotYyy is "true", even a strong reading of 30 does nothing.
        z.setCannotYyy("true");
        shake(30);
        z.setCannotYyy("false");
        // A reading of -17 stays under the trigger: the page URL is unchanged and the vibrator is
        // unused; -17.5 crosses it, runs yyyResultOver and vibrates for 500 ms.
        shake(-17);
        assertEquals(loaded, lastUrl(a.wv));
        assertEquals(0, vib());
        shake(-17.5f);
        assertEquals("javascript:yyyResultOver()", lastUrl(a.wv));
        assertEquals(500, vib());
    }
}
