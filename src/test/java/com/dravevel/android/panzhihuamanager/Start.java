package com.dravevel.android.panzhihuamanager;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=Start -Durl=http://...
 * Not a test (surefire's default patterns leave it out); it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String url = System.getProperty("url");
        MainActivity activity = AppTestHelp.startMain(url == null || url.isEmpty() ? null : url).get();
        AppTestHelp.finishPage(activity);
        TextView title = (TextView) activity.findViewById(R.id.z_main_tv_title);
        System.out.println("title: " + title.getText());
        System.out.println("back button: " + (AppTestHelp.shown(activity.findViewById(R.id.z_main_btn_back)) ? "shown" : "hidden"));
        System.out.println("page: " + activity.Threadurl);
        System.out.println("bridge zjs: " + (AppTestHelp.zjs(activity) != null ? "attached" : "missing"));
    }
}
