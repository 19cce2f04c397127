/*
 * Covers the registration screen reached from MainActivity through openPage, the resend countdown
 * on its button, and reading the saved user back from preferences. regist() opens
 * RegistFirstStep_Activity the way a page would and builds it from the intent that MainActivity
 * started.
 */
package com.dravevel.android.panzhihuamanager;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.*;

import com.dravevel.android.panzhihuamanager.entity.Me;
import com.dravevel.android.panzhihuamanager.usersecondregist.RegistFirstStep_Activity;
import com.dravevel.android.panzhihuamanager.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RegistCountdownUserTest {

    private RegistFirstStep_Activity regist() {
        MainActivity main = AppTestHelp.startMain("http://127.0.0.1:8000/a.html").get();
        AppTestHelp.finishPage(main);
        String name = RegistFirstStep_Activity.class.getName();
        AppTestHelp.zjs(main).openPage(name + "$0$p=1");
        AppTestHelp.idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(name, i.getComponent().getClassName());
        return Robolectric.buildActivity(RegistFirstStep_Activity.class, i).setup().get();
    }

    @Test
    public void registrationChecksGuideCodeThenIdThenName() {
        RegistFirstStep_Activity a = regist();
        TextView submit = a.findViewById(R.id.tv_submit);
        assertEquals("提交", submit.getText().toString());
        String[] msgs = {"导游证号不能为空", "身份证号不能为空", "真实姓名不能为空"};
        int[] ids = {R.id.et_guide_code, R.id.et_id_card, R.id.et_real_name};
        // Submit checks the fields in a fixed order (guide code, ID card, real name) and toasts
        // only the first empty one; filling each with x moves the check on to the next.
        for (int k = 0; k < 3; k++) {
            submit.performClick();
            assertEquals(msgs[k], ShadowToast.getTextOfLatestToast());
            EditText e = a.findViewById(ids[k]);
            assertTrue(AppTestHelp.shown(e));
            e.setText("x");
        }
        // With all three fields filled, submit shows no toast.
        ShadowToast.reset();
        submit.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void countdownDisablesButtonThenRestoresIt() {
        RegistFirstStep_Activity a = regist();
        TextView b = a.findViewById(R.id.tv_submit);
        // A 60 s countdown ticking every second, shown on the submit button.
        new TimeCountDownUtil(a, 60000, 1000, b).start();
        // After one second the text shows 59, with its first two characters (0 to 2), the number,
        // in red.
        ShadowLooper.idleMainLooper(1, SECONDS);
        Spanned s = (Spanned) b.getText();
        assertEquals("59s后可重新发送", s.toString());
        ForegroundColorSpan red = s.getSpans(0, 9, ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("0-2", s.getSpanStart(red) + "-" + s.getSpanEnd(red));
        // While counting, the button cannot be clicked and uses the disabled background.
        assertFalse(b.isClickable());
        assertEquals(R.drawable.f_main_round_rect_disabled, shadowOf(b.getBackground()).getCreatedFromResId());

        // Once the full 60 s have passed, the button shows the resend prompt, becomes clickable
        // and gets its normal background back.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertEquals("重新获取验证码", b.getText().toString());
        assertTrue(b.isClickable());
        assertEquals(R.drawable.f_main_round_rect, shadowOf(b.getBackground()).getCreatedFromResId());
    }

    /**
     * Joins id, phone, name and account so one assert checks all four.
     */
    private static String user() {
        Me m = UserUtil.parseUserInfo();
        return m.getId() + " " + m.getPhone() + " " + m.getName() + " " + m.getAccount();
    }

    @Test
    public void savedUserOrUnknown() {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("ZSHAREPRE", 0);
        // A stored record without an account shows 未知 for it; with no record at all the id is null
        // and the other three are 未知.
        p.edit().putString("USER_MESSAGE1", "{\"id\":7,\"phone\":\"13800000000\",\"name\":\"李四\"}").commit();
        assertEquals("7 13800000000 李四 未知", user());
        p.edit().clear().commit();
        assertEquals("null 未知 未知 未知", user());
    }
}
