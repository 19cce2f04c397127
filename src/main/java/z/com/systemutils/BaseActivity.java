/*
 * A page base class with helpers for the title bar. Each helper finds its view by a fixed id, so
 * the page layout must contain that id, or findViewById returns null and the call fails.
 */
package z.com.systemutils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 带标题栏操作的页面基类
 */
public class BaseActivity extends BaseActivityFragmentBase {

	public void showBack() {
		// Nothing in this class hides the back button again.
		findViewById(R.id.z_main_btn_back).setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏及其下方的线
	 */
	public void hiddenHead() {
		findViewById(R.id.z_main_rl_title).setVisibility(View.GONE);
		findViewById(R.id.z_main_tv_title_bottom).setVisibility(View.GONE);
	}

	public void showHead() {
		findViewById(R.id.z_main_rl_title).setVisibility(View.VISIBLE);
		findViewById(R.id.z_main_tv_title_bottom).setVisibility(View.VISIBLE);
	}

	/**
	 * 标题获取焦点（长标题滚动显示）
	 */
	public void setTitletextFocus() {
		TextView title = getTitleView();
		// Selecting and focusing the title lets a marquee-ellipsized TextView scroll. requestFocus
		// only works because the view is made focusable first.
		title.setSelected(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
	}

	public void setRights(String text, View.OnClickListener listener) {
		showMenu(R.id.z_main_btn_top_menu, text, listener);
	}

	public void setRightsSecondMenu(String text, View.OnClickListener listener) {
		showMenu(R.id.z_main_btn_top_menu_second, text, listener);
	}

	/**
	 * Both title menus go through this method. Each call makes the button visible and replaces its
	 * text and listener.
	 */
	private void showMenu(int id, String text, View.OnClickListener listener) {
		Button menu = (Button) findViewById(id);
		menu.setVisibility(View.VISIBLE);
		menu.setText(text);
		menu.setOnClickListener(listener);
	}
}
