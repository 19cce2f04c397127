package com.dravevel.android.panzhihuamanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import z.com.jsfun.FunJavaScriptfunction;

/** Starts MainActivity as the launcher does and plays the phone's web engine. */
public class AppTestHelp {

    /** Stores the start page as the README's setting and builds MainActivity through resume. */
    public static ActivityController<MainActivity> startMain(String url) {
        if (url != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("ZSHAREPRE", 0).edit()
                    .putString("Z_SAVE_URL", url).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The engine finishes loading the page the screen asked for. */
    public static void finishPage(MainActivity activity) {
        shadowOf(activity.wv).getWebViewClient().onPageFinished(activity.wv, activity.Threadurl);
        idle();
    }

    public static FunJavaScriptfunction zjs(MainActivity activity) {
        return (FunJavaScriptfunction) shadowOf(activity.wv).getJavascriptInterface("zjs");
    }

    public static String lastUrl(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
