/*
 * Static helpers that act on InitMainApplication.RUNNINGContext. They read preferences and the
 * "params" page extra, start pages by class with an optional slide animation, show alerts, finish
 * pages from allACTIVITY, cancel notifications, and start the system multi-image picker. The
 * picker's handler is kept in a static field so BasePhotosActivity can notify it when the result
 * arrives.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 页面跳转、提示与页面栈的静态工具，均在 InitMainApplication.RUNNINGContext 上执行
 */
public class PhoneUtils {

	/** openOfselectMulpics 的请求码，结果由 BasePhotosActivity 处理 */
	static final int SELECT_MULPICS_REQUEST = 9800;
	/** 多图选择完成后通知的 handler */
	static Handler selectMulpicsHandler;

	/**
	 * SharedPreferences ZSHAREPRE 中 key 的值，没有时为 ""
	 */
	public static String sharepreDoget(String key) {
		// Reads the private preferences file "ZSHAREPRE" and returns "" for a missing key.
		return InitMainApplication.RUNNINGContext.getSharedPreferences("ZSHAREPRE", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * 页面参数 params，没有时为 ""
	 */
	public static String getIntentParams(Intent intent) {
		String params = intent == null ? null : intent.getStringExtra("params");
		return params == null ? "" : params;
	}

	/**
	 * 打开 activity 所属类的页面（activity 只用作类标识），anim 1 为右滑动画，0 无动画
	 */
	public static void hrefActivity(Object activity, int anim) {
		// The object passed in is used only for its class. The system creates a new instance of
		// that page.
		hrefActivity(InitMainApplication.RUNNINGContext, activity, anim);
	}

	public static void hrefActivity(Context from, Object activity, int anim) {
		start(from, new Intent(from, activity.getClass()), anim, -1);
	}

	public static void hrefActivityResult(Object activity, int requestCode, int anim) {
		Context from = InitMainApplication.RUNNINGContext;
		start(from, new Intent(from, activity.getClass()), anim, requestCode);
	}

	public static void hrefActivityOfWeb(Activity activity, int anim, String params) {
		hrefActivityOfWeb(activity, anim, false, params);
	}

	/**
	 * 带 params 打开页面，isclose 为 true 时关闭当前页面
	 */
	public static void hrefActivityOfWeb(Activity activity, int anim, boolean isclose, String params) {
		Context from = InitMainApplication.RUNNINGContext;
		Intent intent = new Intent(from, activity.getClass());
		intent.putExtra("params", params);
		start(from, intent, anim, -1);
		// The current page is finished only after the new one has been started from it.
		if (isclose && from instanceof Activity) {
			((Activity) from).finish();
		}
	}

	private static void start(Context from, Intent intent, int anim, int requestCode) {
		// When the running context is the application, a new task flag is required. In that case
		// the request code and animation are ignored.
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			from.startActivity(intent);
			return;
		}
		Activity act = (Activity) from;
		// The plain href methods pass -1, which means no result is expected.
		if (requestCode >= 0) {
			// 框架的请求码可超过 16 位（如 9898989），FragmentActivity.startActivityForResult 只收 16 位，
			// 所以走 Activity 本身的启动，结果照常回到 onActivityResult
			act.startActivityFromChild(act, intent, requestCode);
		} else {
			act.startActivity(intent);
		}
		// Any anim value other than 1 switches the transition animation off.
		if (anim == 1) {
			act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			act.overridePendingTransition(0, 0);
		}
	}

	public static void alert(String msg) {
		alert(msg, 0);
	}

	/**
	 * 提示框；type 为调用方的样式编号，目前只有一种样式
	 */
	public static void alert(String msg, int type) {
		// type is accepted but not used, so every call shows the same message dialog with one
		// confirm button.
		new AlertDialog.Builder(InitMainApplication.RUNNINGContext).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static int getMainColor() {
		return InitMainApplication.RUNNINGContext.getResources().getColor(R.color.z_main_color);
	}

	public static int getDarkMianColor() {
		return InitMainApplication.RUNNINGContext.getResources().getColor(R.color.z_dark_main_color);
	}

	/**
	 * 关闭除最新页面外的所有页面
	 */
	public static void clearactivityBeforeThis() {
		// The list is copied, so finishing pages cannot change the list being looped over. For
		// example, with 4 open pages the oldest 3 are finished.
		List<Activity> all = new ArrayList<Activity>(InitMainApplication.allACTIVITY);
		for (int i = 0; i < all.size() - 1; i++) {
			all.get(i).finish();
		}
	}

	/**
	 * 关闭倒数第 n 个页面
	 */
	public static void clearactivityLastofOne(int n) {
		List<Activity> all = InitMainApplication.allACTIVITY;
		if (n > 0 && all.size() >= n) {
			// n=1 finishes the newest page. An n larger than the number of pages does nothing.
			all.get(all.size() - n).finish();
		}
	}

	/**
	 * 退出应用：关闭所有页面，之后启动的页面在 onStart 中关闭
	 */
	public static void closeApp() {
		// The exit flag is set before any page is finished.
		InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", true);
		for (Activity act : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			act.finish();
		}
	}

	public static void clearSocketcount(int id) {
		NotificationManager nm = (NotificationManager) InitMainApplication.RUNNINGContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	/**
	 * 打开系统多图选择，选好后向 handler 发消息
	 */
	public static void openOfselectMulpics(Activity activity, Handler handler) {
		// Only one handler is kept, so a later call replaces the handler of an earlier selection
		// that has not finished.
		selectMulpicsHandler = handler;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		activity.startActivityForResult(intent, SELECT_MULPICS_REQUEST);
	}
}
