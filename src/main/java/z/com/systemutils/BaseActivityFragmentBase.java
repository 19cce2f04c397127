/*
 * Base FragmentActivity that wraps each screen's layout in a common frame. The frame has a
 * coloured title bar, a back button, a top-right menu button, a network-error button and an
 * optional footer of radio-button tabs. Subclasses call one setContent overload, which loads the
 * frame, picks the footer style, binds the frame's views in doInit and inflates the screen's own
 * layout into the content area; the title and menu helpers skip null views, so they take effect
 * only after that. State is shared through InitMainApplication: STATICMAP holds the footer layout,
 * the tab target class names and the checked tab, and the lifecycle methods keep RUNNINGContext
 * and allACTIVITY matched to live screens.
 */
package z.com.systemutils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.AsynPost;

public class BaseActivityFragmentBase extends FragmentActivity {

	/**
	 * These fields are static, so they are shared by every instance and the last screen to
	 * initialise wins. tvNetWorkState is set again in onResume, so it follows the screen shown.
	 */
	public static Button tvNetWorkState;
	/**
	 * A non-zero value replaces the backgrounds of the back and menu buttons on every screen set
	 * up after it is assigned; 0 keeps the layout's own backgrounds.
	 */
	public static int selectBackground = 0;

	public static boolean currentIsShowNetWork = false;

	private TextView tvDark;
	private LinearLayout rlTitle;
	// 中间内容区域
	private FrameLayout frameContent;
	private TextView tvTitle;
	private Button btnBack;
	private Button btnMenu;
	/**
	 * Both ids stay 0 until setCheckOfbottomtype assigns them, so doInit and the footer restore in
	 * onResume depend on a setContent overload having run first.
	 */
	int ZCONTENTOFID = 0;
	int ZBOTTOMOFID = 0;

	/**
	 * 第一个初始化|生命周期入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancels the AsynPost stored under NOW_HAVE_TASK_RUNNING_IS, so a task started from an
		// earlier screen does not keep running into this one.
		if (InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS") != null) {
			AsynPost ap = (AsynPost) InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS");
			ap.cancel(true);
		}
		// Registers this screen in allACTIVITY, where onDestroy removes it again, and makes it the
		// running context before resetting the two per-page flags.
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;
		InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT", null);
	}

	/**
	 *
	 * 生命周期
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// While Z_EXIT_Z_THIS_APPLICATION holds true, every screen that reaches onStart finishes
		// itself.
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"))) {
			boolean isexit = (Boolean) InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION");
			if (isexit) {
				finish();
			}
		}
	}

	/**
	 *
	 * 生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Becomes the running context again on resume, because another screen may have replaced it
		// in the meantime, and re-binds the shared network button to this screen's view.
		InitMainApplication.RUNNINGContext = this;
		tvNetWorkState = (Button) findViewById(R.id.z_main_tv_error_network);
		// Restores the footer tab from the global NOW_GROUPRADIO_IS_CHECK_NO. It un-selects and
		// enables every button, clears the group, then checks button checkno-1 and disables it.
		// For example, checkno 2 checks and locks the second tab, while checkno 0 leaves no tab
		// checked. It returns early when the footer frame is missing or empty.
		if (InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO") != null) {
			int checkno = (Integer) InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO");
			if (this.findViewById(ZBOTTOMOFID) == null) {
				return;
			}
			FrameLayout frameBottom = (FrameLayout) this.findViewById(ZBOTTOMOFID);
			if (frameBottom.getChildCount() > 0) {
			} else {
				return;
			}
			// Assumes the footer layout's root is a LinearLayout whose first child is the
			// RadioGroup of tabs.
			LinearLayout ll = (LinearLayout) frameBottom.getChildAt(0);
			ViewGroup vgbuttons = (ViewGroup) ll.getChildAt(0);
			RadioGroup rg = ((RadioGroup) vgbuttons);
			for (int i = 0; i < vgbuttons.getChildCount(); i++) {
				RadioButton rb = (RadioButton) vgbuttons.getChildAt(i);
				rb.setSelected(false);
				rb.setEnabled(true);

			}
			rg.clearCheck();
			if (checkno > 0) {
				RadioButton rb = (RadioButton) vgbuttons.getChildAt(checkno - 1);
				rb.setChecked(true);
				rb.setEnabled(false);
			}
		}

	}

	/**
	 *
	 * 生命周期
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the current-activity marker; subclasses such as RegistFirstStep_Activity set it
		// again in their onResume.
		InitMainApplication.nowactivity = "";
	}

	/**
	 *
	 * 生命周期
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 *
	 * 生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitMainApplication.allACTIVITY.remove(this);
	}

	public void startServers(Intent intent) {
		this.startService(intent);
	}

	/**
	 * 必须实现的初始化数据和函数触发
	 */
	private void doInit() {
		// Called from each setContent after setCheckOfbottomtype, because it looks up the content
		// frame through ZCONTENTOFID. The back button closes any loading indicator and finishes
		// with no transition animation, and the network button opens the settings through
		// HelpUtils.skipToSetting.
		tvDark = (TextView) findViewById(R.id.z_main_tv_title_bottom);
		tvDark.setBackgroundColor(PhoneUtils.getDarkMianColor());
		rlTitle = (LinearLayout) findViewById(R.id.z_main_rl_title);
		rlTitle.setBackgroundColor(PhoneUtils.getMainColor());
		frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
		tvTitle = (TextView) this.findViewById(R.id.z_main_tv_title);
		btnBack = (Button) findViewById(R.id.z_main_btn_back);
		btnMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
		tvNetWorkState = (Button) findViewById(R.id.z_main_tv_error_network);
		if (selectBackground != 0) {
			btnBack.setBackgroundResource(selectBackground);
			btnMenu.setBackgroundResource(selectBackground);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpLoadingUtils.closeLoading();
				BaseActivityFragmentBase.this.finish();
				BaseActivityFragmentBase.this.overridePendingTransition(0, 0);
			}
		});
		tvNetWorkState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpUtils.skipToSetting(BaseActivityFragmentBase.this);

			}
		});

	}

	/**
	 * 根据配置选择底部导航样式，并确定内容区和底部区的id
	 */
	public void setCheckOfbottomtype() {
		// Hides both footer styles, then shows one. A bottomnavigationtype of "1" selects the
		// style-1 ids, while "0" or a missing key selects style 0. Any other number leaves both
		// styles hidden and the ids unchanged, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		View viewbottom = findViewById(R.id.z_bottom_style_0);
		View viewbottom1 = findViewById(R.id.z_bottom_style_1);
		viewbottom.setVisibility(View.GONE);
		viewbottom1.setVisibility(View.GONE);
		if (InitMainApplication.getValbyKey("bottomnavigationtype") != null) {
			if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 1) {
				viewbottom1.setVisibility(View.VISIBLE);
				ZCONTENTOFID = R.id.z_main_fl_content_1;
				ZBOTTOMOFID = R.id.z_main_fl_bottom_footer_1;
			} else if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 0) {
				viewbottom.setVisibility(View.VISIBLE);
				ZCONTENTOFID = R.id.z_main_fl_content;
				ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
			}
		} else {
			viewbottom.setVisibility(View.VISIBLE);
			ZCONTENTOFID = R.id.z_main_fl_content;
			ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
		}

	}

	/**
	 * 设置activity 的内容
	 *
	 * @param resId
	 */
	public void setContent(int resId, boolean isNetwork) {
		// The order matters: setContentView must come first so findViewById works,
		// setCheckOfbottomtype then fixes the ids, and doInit binds the views. Failures while
		// inflating or adding the content are caught and printed, which leaves the content area
		// empty.
		this.setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = isNetwork;
		doInit();
		try {
			if (frameContent == null) {
				frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
			}
			// Inflating with a null parent means the root's layout_* attributes are not applied
			// when the view is added.
			View view = this.getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the overload above, but it leaves currentIsShowNetWork at the value the previous
	 * screen set.
	 */
	public void setContent(int resId) {
		this.setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		doInit();
		try {
			if (frameContent == null) {
				frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
			}
			View view = this.getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置activity 的内容
	 *
	 * @param resId
	 */
	public void setContent(int resId, int type, int checkNo, boolean isNetwork) {
		// Stores checkNo globally before building the screen so that onResume can restore the tab.
		// Type 1 hides the title bar and its dark line before doInit. Type 0 returns after adding
		// the content, with no footer. Any other type, 1 included, adds the footer when a footer
		// layout id is registered.
		InitMainApplication.STATICMAP.put("NOW_GROUPRADIO_IS_CHECK_NO", checkNo);
		this.setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = isNetwork;
		if (type == 1) {
			View headofview = findViewById(R.id.z_main_rl_title);
			headofview.setVisibility(View.GONE);
			TextView zDarkLine = (TextView) findViewById(R.id.z_main_tv_title_bottom);
			zDarkLine.setVisibility(View.GONE);
		}
		doInit();
		try {
			if (frameContent == null) {
				frameContent = (FrameLayout) this.findViewById(ZCONTENTOFID);
			}
			View view = this.getLayoutInflater().inflate(resId, null);
			frameContent.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type == 0) {
			return;
		}

		if (InitMainApplication.STATICMAP != null
				&& InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP") != null) {
			// The frame is shown, the footer layout is inflated into it, and its buttons are wired
			// only when inflation produced a view.
			FrameLayout frameBottom = (FrameLayout) this.findViewById(ZBOTTOMOFID);
			frameBottom.setVisibility(View.VISIBLE);
			View bottomview = null;
			if (frameBottom != null) {
				try {
					bottomview = this.getLayoutInflater().inflate(
							(Integer) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP"), null);
					frameBottom.addView(bottomview);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (bottomview != null) {
				initFooterbuttons(type, checkNo, bottomview);
			}

		}
	}

	/**
	 * 设置底部导航按钮及其点击事件
	 *
	 * @param type
	 * @param checkNo
	 *            当前选中第checkNo个
	 * @param bottomview
	 *            底部结构view
	 */
	public static void initFooterbuttons(int type, int checkNo, View bottomview) {

		// Expects the first child of bottomview to hold the RadioButtons, plus a String[] of class
		// names with at least one entry per button, where entry i belongs to button i. checkNo is
		// 1-based: checkNo 3 checks the third button and records strgo[2] under
		// NO_SELECTED_OF_MENU_NO_PACKAGENAME.
		ViewGroup vgbuttons = (ViewGroup) ((ViewGroup) (bottomview)).getChildAt(0);
		final String[] strgo = (String[]) InitMainApplication.STATICMAP
				.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");

		if (checkNo > 0) {
			((RadioButton) vgbuttons.getChildAt(checkNo - 1)).setChecked(true);
			InitMainApplication.STATICMAP.put("NO_SELECTED_OF_MENU_NO_PACKAGENAME", strgo[checkNo - 1]);
		}
		for (int i = 0; i < vgbuttons.getChildCount(); i++) {
			// The entry "nil" makes its tab only log a message. Any other entry is loaded by class
			// name, instantiated and passed with 1 to PhoneUtils.hrefActivity from the running
			// context. A missing class shows a "not yet available" alert, and instantiation
			// failures show an instantiation-error alert.
			final String packageactivity = strgo[i];

			RadioButton rb = (RadioButton) vgbuttons.getChildAt(i);
			rb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (!packageactivity.equals("nil")) {
							Class<?> classobj = Class.forName(packageactivity);
							PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, classobj.newInstance(), 1);
						} else {
							HelpUtils.p("为nil的菜单怎么都不做");
						}

					} catch (ClassNotFoundException e) {
						PhoneUtils.alert("该功能暂未开放", 0);
						e.printStackTrace();
					} catch (InstantiationException e) {
						PhoneUtils.alert("classobj实例化错误", 0);
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						PhoneUtils.alert("classobj实例化错误", 0);
						e.printStackTrace();
					}
				}
			});
		}

		PhoneUtils.clearactivityBeforeThis();
	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The loading indicator closes on every key event. Back finishes the screen only on
		// ACTION_UP, when the key is released, and with no animation; the event is still passed on
		// to super.
		HelpLoadingUtils.closeLoading();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			this.finish();
			this.overridePendingTransition(0, 0);
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * 获取title的TextView
	 *
	 * @return
	 */
	public TextView getTitleView() {
		return tvTitle;
	}

	/**
	 * 设置标题
	 *
	 * @param resId
	 */
	public void setZTitle(int resId) {
		// tvTitle is null until a setContent overload has run doInit, so calls made earlier are
		// ignored.
		if (tvTitle != null) {
			tvTitle.setText(getString(resId));
		}
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setZTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideBack() {
		if (btnBack != null) {
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右上角菜单
	 *
	 * @param resId
	 */
	public void setMenuIcon(int resId) {
		// resId 0 hides the button; any other id becomes a left-side icon. setCompoundDrawables
		// uses the drawable's bounds, so they are set to its minimum size first. Any exception,
		// such as one from an unknown id, is ignored and the button stays as it was.
		try {
			if (btnMenu != null) {
				if (resId == 0) {
					btnMenu.setVisibility(View.GONE);
				} else {
					Drawable icon = getResources().getDrawable(resId);
					icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
					btnMenu.setCompoundDrawables(icon, null, null, null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置activity显示的基本信息，并补齐 view之间相关事件监听
	 *
	 * @param title
	 *            标题内容
	 * @param isShowBack
	 *            是否显示返回按钮，true为显示
	 * @param menuId
	 *            右上角菜单资源，如果是R.string.XXXX 则为字符，否则为图片
	 * @param listener
	 *            菜单点击事件
	 */
	public void setBaseInfo(String title, boolean isShowBack, int menuId, View.OnClickListener listener) {
		setZTitle(title);
		if (!isShowBack) {
			hideBack();
		}

		// Short-circuiting means getResourceTypeName is never called with 0. A 0 or non-string id
		// goes to setMenuIcon, so 0 hides the button and a drawable becomes its icon. A string
		// resource instead replaces the icon with white text, and an empty string leaves the
		// button without a listener.
		if (menuId == 0 || !getResources().getResourceTypeName(menuId).equals("string")) {
			setMenuIcon(menuId);
			if (btnMenu != null) {
				btnMenu.setOnClickListener(listener);
			}
		} else {
			if (btnMenu != null && HelpUtils.isnotNull(getString(menuId))) {
				btnMenu.setCompoundDrawables(null, null, null, null);
				// setPadding takes pixels: 0 left, 15 top, 5 right, 15 bottom.
				btnMenu.setPadding(0, 15, 5, 15);
				if (menuId != 0) {
					btnMenu.setText(getString(menuId));
				}

				btnMenu.setTextColor(getResources().getColor(R.color.z_white));
				btnMenu.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置activity显示的基本信息，并补齐 view之间相关事件监听
	 *
	 * @param title
	 *            标题内容
	 * @param isShowBack
	 *            是否显示返回按钮，true为显示
	 * @param menuText
	 *            右上角菜单文字，为空时隐藏菜单
	 * @param listener
	 *            菜单点击事件
	 */
	public void setBaseInfo(String title, boolean isShowBack, String menuText, View.OnClickListener listener) {
		setZTitle(title);
		if (!isShowBack) {
			hideBack();
		}
		if (btnMenu != null) {
			btnMenu.setCompoundDrawables(null, null, null, null);
			btnMenu.setPadding(0, 15, 5, 15);
			// Empty text makes the menu INVISIBLE, not GONE, so it keeps its space in the title
			// bar, and no listener is attached.
			if (menuText.equals("")) {
				btnMenu.setVisibility(View.INVISIBLE);
				btnMenu.setBackgroundResource(R.color.z_transparent);
			} else {
				btnMenu.setVisibility(View.VISIBLE);
				btnMenu.setText(menuText);
				btnMenu.setTextColor(getResources().getColor(R.color.z_white));
				btnMenu.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Returns null until a setContent overload has run doInit.
	 */
	public Button getTopMenuView() {
		return btnMenu;
	}

}
