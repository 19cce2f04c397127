/*
 * Tests how MainActivity moves between screens and through web history: openPage intents, H5
 * shortcuts, the back key, scripted goback, leaving from the home page, rotation and results
 * returned by other screens. Pages are simulated by pushing entries into the shadow web view's
 * history, and a screen that one activity opens is built from the intent it started, through
 * next(). Where goback work finishes later, until() alternates looper idles and short sleeps until
 * the web view URL or the title reaches the expected value.
 */
package com.dravevel.android.panzhihuamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravevel.android.panzhihuamanager.usersecondregist.RegistFirstStep_Activity;
import com.dravevel.android.panzhihuamanager.util.HrefToWebUtil;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Argument format for openPage: a class name, a number between dollar signs, then the data for
     * the new screen; M targets MainActivity with 0.
     */
    static final String M = "com.dravevel.android.panzhihuamanager.MainActivity$0$";
    static final String H = "http://127.0.0.1/", B = H + "b.html";

    /** A launcher screen whose engine then shows the given pages. */
    static MainActivity main(String... pages) {
        // Every screen starts on a.html, and each extra page is pushed after it, so the last
        // argument is the page shown and back moves toward a.html.
        MainActivity a = AppTestHelp.startMain(H + "a.html").get();
        for (String p : pages) {
            shadowOf(a.wv).pushEntryToHistory(H + p);
        }
        return a;
    }

    /**
     * Builds the screen that from asked to start last, using that intent so its extras, such as
     * the URL, carry over.
     */
    static MainActivity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * A real back press is a down event followed by an up event; sending both covers a handler
     * that reacts to either.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestHelp.idle();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.z_main_tv_title)).getText().toString();
    }

    /** Lets goback's threads run until ok holds (at most n * 5 ms). */
    static void until(int n, BooleanSupplier ok) throws InterruptedException {
        // Stops as soon as ok holds, so n only bounds the wait.
        for (int i = 0; i < n && !ok.getAsBoolean(); i++) {
            AppTestHelp.idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void openPageStartsScreensAndClosesAsAsked() {
        MainActivity a = main();
        // An unknown class name starts nothing and does not throw.
        AppTestHelp.zjs(a).openPage("z.NoSuchPage$0$" + B);
        AppTestHelp.idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        AppTestHelp.zjs(a).openPage(M + B);
        AppTestHelp.idle();
        MainActivity b = next(a);
        assertEquals(B, b.Threadurl);
        // the page showing now has the address being opened: the older screen closes
        shadowOf(b.wv).pushEntryToHistory(B + "?x=1");
        // The page shown (B?x=1) and the target (B?x=2) differ only in their query, yet b still
        // closes, while a, whose page is a.html, stays open.
        AppTestHelp.zjs(b).openPage(M + B + "?x=2");
        AppTestHelp.idle();
        MainActivity c = next(b);
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing() || c.isFinishing());

        // With setClosenowpage set, opening another activity class by name also finishes the
        // calling screen.
        AppTestHelp.zjs(c).setClosenowpage("true");
        AppTestHelp.zjs(c).openPage(RegistFirstStep_Activity.class.getName() + "$1$x");
        AppTestHelp.idle();
        assertEquals(RegistFirstStep_Activity.class.getName(),
                shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void h5ShortcutsOpenTheirPageWithTitleAndBack() {
        MainActivity a = main();
        // Shortcut index 8 starts nothing; indexes 0 and 7 open the two URLs below.
        HrefToWebUtil.hrefToWeb(a, 8);
        assertNull(shadowOf(a).getNextStartedActivity());
        String[] urls = {"http://app.tourism.example/sdy_booking.aspx?z_isheadback=true&z_pagetitle=附近游客-列表",
            "http://app.tourism.example/sdy_srdz.aspx?z_isheadback=true&z_pagetitle=我的方案&num=1"};
        String[] titles = {"附近游客-列表", "我的方案"};
        // Each new screen gets its title and back button from its URL's query only after
        // finishPage.
        for (int i = 0; i < 2; i++) {
            // the shortcut starts from the screen running now
            HrefToWebUtil.hrefToWeb(a, i * 7);
            a = next(a);
            assertEquals(urls[i], a.Threadurl);
            AppTestHelp.finishPage(a);
            assertEquals(titles[i], title(a));
            assertTrue(AppTestHelp.shown(a.findViewById(R.id.z_main_btn_back)));
        }
    }

    @Test
    public void backKeyGoesBackAndLeavesOnRootPageOrWithoutHistory() throws Exception {
        // History is a.html, 0, 1, 2 with 2 shown; one back press must land on 1.
        MainActivity a = main("0", "1", "2");
        back(a);
        until(400, () -> (H + "1").equals(a.wv.getUrl()));
        assertEquals(H + "1", a.wv.getUrl());

        // Once 1 is declared the root page, back from it finishes the screen instead of going
        // further back.
        AppTestHelp.zjs(a).setRootPage(H + "1");
        back(a);
        until(40, () -> false); // time for goback's threads, were they started
        assertEquals(H + "1", a.wv.getUrl());
        assertTrue(a.isFinishing());

        MainActivity b = main("0");
        // After the bridge clears the history, back has nowhere to go and finishes the screen.
        AppTestHelp.zjs(b).clearHistory();
        AppTestHelp.idle();
        assertTrue(shadowOf(b.wv).wasClearHistoryCalled());
        back(b);
        assertTrue(b.isFinishing());
    }

    @Test
    public void pageGobackClosesPagesOrSkipsListedOnes() throws Exception {
        // With setClosepages("2"), one goback from page 3 lands on page 0, passing over pages 1
        // and 2.
        MainActivity a = main("0?z_pagetitle=T0", "1", "2", "3");
        AppTestHelp.zjs(a).setClosepages("2");
        AppTestHelp.zjs(a).goback();
        AppTestHelp.idle();
        assertEquals(H + "0?z_pagetitle=T0", a.wv.getUrl());
        // the page that shows after it sets its title again
        ShadowWebView w = shadowOf(a.wv);
        // Reporting the page as finished, as the engine would, sets the title from z_pagetitle=T0.
        w.getWebViewClient().onPageFinished(a.wv, a.wv.getUrl());
        AppTestHelp.idle();
        assertEquals("T0", title(a));

        // page 3 again: its close count is used up
        for (String p : new String[] {"4?z_pagetitle=T4", "5", "6", "3"}) {
            w.pushEntryToHistory(H + p);
        }
        // setFinishPages takes full URLs separated by commas; 5 and 6 are listed, so goback from 3
        // passes over 6 and 5 and stops at 4, and the x entry, which is not in the history,
        // changes nothing.
        AppTestHelp.zjs(a).setFinishPages(H + "x," + H + "5," + H + "6");
        AppTestHelp.zjs(a).goback();
        AppTestHelp.idle();
        // No onPageFinished is sent by hand here, yet the title must become T4, so until() waits
        // for it.
        until(400, () -> "T4".equals(title(a)));
        assertEquals("T4", title(a));
        assertEquals(H + "4?z_pagetitle=T4", a.wv.getUrl());

        // With the history cleared, goback finishes the screen.
        AppTestHelp.zjs(a).clearHistory();
        AppTestHelp.zjs(a).goback();
        AppTestHelp.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoBacksOnHomePageCloseTheApp() {
        // a is an older screen that b's exit must also finish.
        MainActivity a = main(), b = main();
        AppTestHelp.zjs(b).setIsHome("true");
        // The first back on a home screen only shows the press-again toast and keeps b open.
        back(b);
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        back(b);
        assertTrue(a.isFinishing() && b.isFinishing());
        // A screen launched after the exit finishes at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void rotationReloadsPageInViewFromSavedState() {
        ActivityController<MainActivity> c = AppTestHelp.startMain(H + "a.html");
        shadowOf(c.get().wv).pushEntryToHistory(H + "2");
        // The requested orientation is checked only after a pause and resume have run.
        AppTestHelp.zjs(c.get()).setOrien("true");
        c.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        // the system recreates the screen from its saved state
        Bundle state = new Bundle();
        // The saved state carries the page in view (H + "2") rather than a.html, and a screen
        // created from it uses that page as Threadurl.
        c.pause().saveInstanceState(state).stop().destroy();
        assertEquals(H + "2", Robolectric.buildActivity(MainActivity.class).create(state).get().Threadurl);
    }

    @Test
    public void returnedScriptRunsInThePage() {
        MainActivity a = main();
        // A result with this request code and a txt extra runs the text as script in the page.
        a.onActivityResult(777770, Activity.RESULT_OK, new Intent().putExtra("txt", "show(1)"));
        assertEquals("javascript:show(1)", AppTestHelp.lastUrl(a.wv));
    }
}
