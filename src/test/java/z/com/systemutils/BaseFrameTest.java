/*
 * Drives BaseActivityFragmentBase through a bare subclass under Robolectric. The tests check how
 * it places a layout under its title bar, fills the title and menu button, builds an optional
 * bottom navigation bar, and reacts to clicks and keys. Settings go into the shared
 * InitMainApplication.STATICMAP before the content is set, so each test puts its keys first.
 * Screens come from frame(), which sets content after setup, or from footer(), which sets it
 * between create and start. The loading dialog and the static network view are shared state that
 * the last two tests inspect.
 */
package z.com.systemutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import z.com.dravevel.sample.zskuangjia.R;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameTest {

    /**
     * Empty subclass, so Robolectric can build an activity that runs only the base class's own
     * behaviour.
     */
    public static class Frame extends BaseActivityFragmentBase {
    }

    /**
     * One layout, whose root holds et_real_name, serves as page content in every test.
     */
    private static final int LAYOUT = R.layout.usersecondregist_activity;

    /**
     * Content is set after setup() has already resumed the activity, unlike in footer().
     */
    private static Frame frame() {
        Frame a = Robolectric.buildActivity(Frame.class).setup().get();
        a.setContent(LAYOUT);
        return a;
    }

    private static int vis(Frame a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The cast assumes the bar backgrounds are plain colour drawables.
     */
    private static int bg(Frame a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void contentSitsUnderTitleInConfiguredBottomStyle() {
        Frame a = frame();
        // null sits between the typed values to show that a missing key lays out like "0"; that
        // pass alone uses the one-argument setContent.
        String[] types = {"0", null, "1"};
        for (int k = 0; k < 3; k++) {
            InitMainApplication.STATICMAP.put("bottomnavigationtype", types[k]);
            if (k == 1) a.setContent(LAYOUT); else a.setContent(LAYOUT, true);
            ViewGroup c = a.findViewById(k == 2 ? R.id.z_main_fl_content_1 : R.id.z_main_fl_content);
            assertNotNull(c.getChildAt(0).findViewById(R.id.et_real_name));
            // Visibility 8 is GONE and 0 is VISIBLE, so type "1" shows the second bottom style and
            // hides the first, while "0" and null do the reverse.
            assertEquals(k == 2 ? "8 0" : "0 8", vis(a, R.id.z_bottom_style_0) + " " + vis(a, R.id.z_bottom_style_1));
        }
        assertEquals(PhoneUtils.getMainColor(), bg(a, R.id.z_main_rl_title));
        assertEquals(PhoneUtils.getDarkMianColor(), bg(a, R.id.z_main_tv_title_bottom));

        // The network-error view opens the system settings screen, and the back button finishes
        // the activity.
        a.findViewById(R.id.z_main_tv_error_network).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.z_main_btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleAndMenuFromDrawableStringOrText() {
        Frame a = frame();
        Button menu = a.findViewById(R.id.z_main_btn_top_menu);
        boolean[] hit = {false};
        View.OnClickListener l = v -> hit[0] = true;
        // false hides the back button, and a drawable id puts an icon on the menu button's left
        // side.
        a.setBaseInfo("图标", false, R.drawable.f_main_round_rect, l);
        assertEquals("图标", ((TextView) a.findViewById(R.id.z_main_tv_title)).getText().toString());
        assertEquals(View.GONE, vis(a, R.id.z_main_btn_back));
        assertNotNull(menu.getCompoundDrawables()[0]);
        menu.performClick();
        assertTrue(hit[0]);
        hit[0] = false;

        // A string resource id is shown as text instead, the earlier icon is cleared, and the same
        // listener stays attached.
        a.setBaseInfo("文字", true, R.string.z_submit, l);
        assertEquals("提交", menu.getText().toString());
        assertNull(menu.getCompoundDrawables()[0]);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        assertTrue(hit[0]);

        // An empty string keeps the menu's space (INVISIBLE), while id 0 removes it (GONE).
        a.setBaseInfo("空", true, "", l);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        a.setBaseInfo("无菜单", true, 0, l);
        assertEquals(View.GONE, menu.getVisibility());
    }

    /**
     * Content with footer type and checked number is set after create but before start and resume,
     * so those lifecycle steps act on the bottom bar.
     */
    private static ActivityController<Frame> footer(int type, int checkNo) {
        ActivityController<Frame> c = Robolectric.buildActivity(Frame.class).create();
        c.get().setContent(LAYOUT, type, checkNo, false);
        return c.start().resume();
    }

    /**
     * Buttons sit two levels inside the footer container's first child and are indexed from 0.
     */
    private static RadioButton button(Frame a, int i) {
        ViewGroup f = a.findViewById(R.id.z_main_fl_bottom_footer);
        return (RadioButton) ((ViewGroup) ((ViewGroup) f.getChildAt(0)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void bottomNavigationChecksStartsAndAlerts() {
        Frame old = frame();
        // The footer layout is looked up by name in the app package; each string in the next array
        // names the activity for the button at the same index.
        InitMainApplication.STATICMAP.put("FOOTER_NAVAGATION_BUTTON_RADIOGROUP", old.getResources()
                .getIdentifier("zz_footer", "layout", "com.dravevel.android.panzhihuamanager"));
        InitMainApplication.STATICMAP.put("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO",
                new String[] {Frame.class.getName(), "nil", "z.NoSuchActivity"});
        // checkNo counts from 1, so 2 checks and disables button index 1.
        ActivityController<Frame> c = footer(2, 2);
        Frame a = c.get();
        // Opening a footer screen finishes the frame opened before it.
        assertTrue(old.isFinishing());
        assertTrue(button(a, 1).isChecked());
        assertFalse(button(a, 1).isEnabled());
        assertEquals(View.VISIBLE, vis(a, R.id.z_main_rl_title));

        button(a, 0).performClick();
        assertEquals(Frame.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The current screen's own button starts nothing, and a name with no such class shows the
        // alert instead.
        button(a, 1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        button(a, 2).performClick();
        assertEquals("该功能暂未开放", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After clicks elsewhere, resuming puts the check back on the current screen's button.
        c.pause().resume();
        assertTrue(button(a, 1).isChecked());
        assertFalse(button(a, 0).isChecked());

        // Type 1 hides both title bars, and type 0 builds no footer at all.
        Frame t1 = footer(1, 1).get();
        assertEquals(View.GONE, vis(t1, R.id.z_main_rl_title));
        assertEquals(View.GONE, vis(t1, R.id.z_main_tv_title_bottom));
        assertTrue(button(t1, 0).isChecked());
        assertEquals(0, ((ViewGroup) footer(0, 1).get().findViewById(R.id.z_main_fl_bottom_footer)).getChildCount());
    }

    @Test
    public void networkButtonFollowsTheScreenShown() {
        // Two footer screens share the static network view; the first one, resumed after the
        // second is destroyed, takes it back.
        ActivityController<Frame> first = footer(0, 0);
        first.pause();
        footer(0, 0).pause().stop().destroy();
        first.resume();
        assertSame(first.get().findViewById(R.id.z_main_tv_error_network), BaseActivityFragmentBase.tvNetWorkState);
    }

    @Test
    public void keysCloseLoadingAndBackFinishes() {
        Frame a = frame();
        HelpLoadingUtils.showLoading(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Any key press dismisses the loading dialog without finishing, while releasing back
        // finishes.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
