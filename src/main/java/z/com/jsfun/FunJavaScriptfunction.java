/*
 * Acts as the bridge object that JsMain registers as "zjs" for page JavaScript. Most methods only
 * forward a message code and one string through send to the Handler the current page stored under
 * "handlersetS" in STATICMAP, and that page carries out the command. The dialog methods build
 * their dialogs on the main thread through onMain, because bridge calls arrive on another thread,
 * and they report the user's choice back through send. Some setters skip the handler and write
 * flags into STATICMAP or the TMPMAP for native code to read later.
 */
package z.com.jsfun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import z.com.systemutils.InitMainApplication;

/**
 * 页面的桥 zjs：每个方法把它的消息码和参数（Bundle 的 msg、contents）发给 STATICMAP 中的 handlersetS，
 * 由当前页面执行
 */
public class FunJavaScriptfunction {

	/**
	 * 发消息给当前页面的 handlersetS
	 */
	static void send(String code, String contents) {
		// The handler is looked up on every call, so whichever page last stored one receives the
		// message. With none stored, the command is dropped.
		Handler handler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (handler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", code);
			b.putString("contents", contents);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 在主线程执行（页面的调用来自桥的线程）
	 */
	static void onMain(Runnable r) {
		// A new main-looper handler is made on each call. Runnables posted from the same thread
		// still run in the order they were posted.
		new Handler(Looper.getMainLooper()).post(r);
	}

	@JavascriptInterface
	public void setTitle(String title) {
		send("999991", title);
	}

	/**
	 * 显示或隐藏返回按钮，并为当前页面地址记下这一状态
	 */
	@JavascriptInterface
	public static void setShowOrhiddBack(final String isshow) {
		onMain(new Runnable() {
			@Override
			public void run() {
				// WebView methods such as getUrl must run on the main thread, which is why this
				// runs inside onMain. The state is stored under the trimmed URL plus a suffix, for
				// example "page.html_SHOWBACKBUTTON", before the page is told.
				InitMainApplication.STATICMAP.put(InitMainApplication.NOWWebView.getUrl().trim() + "_SHOWBACKBUTTON",
						isshow);
				send("999992", isshow);
			}
		});
	}

	@JavascriptInterface
	public void setRightMenu(String text) {
		send("999993", text);
	}

	@JavascriptInterface
	public void setRightSecondMenu(String text) {
		send("9888993", text);
	}

	@JavascriptInterface
	public void setScrollbar(String isshow) {
		send("999994", isshow);
	}

	@JavascriptInterface
	public void openOnephoto(String title) {
		send("999995", title);
	}

	@JavascriptInterface
	public void setHiddenHead(String ishidden) {
		send("999996", ishidden);
	}

	@JavascriptInterface
	public void setFocus() {
		// Commands that take no argument send an empty contents string.
		send("999997", "");
	}

	@JavascriptInterface
	public void setBacktotop(String functionname) {
		send("999901", functionname);
	}

	@JavascriptInterface
	public void showBacktotop(String isshow) {
		send("999902", isshow);
	}

	@JavascriptInterface
	public void uploadOnepic(String params) {
		send("999903", params);
	}

	@JavascriptInterface
	public void uploadMulpics(String params) {
		send("9999933", params);
	}

	@JavascriptInterface
	public void selectMulpics(String maxcount) {
		send("999904", maxcount);
	}

	@JavascriptInterface
	public void setClosepages(String count) {
		send("999905", count);
	}

	@JavascriptInterface
	public void goback() {
		send("999906", "");
	}

	@JavascriptInterface
	public void setRefresh(String canrefresh) {
		send("999907", canrefresh);
	}

	@JavascriptInterface
	public void openShaomiao() {
		send("999911", "");
	}

	@JavascriptInterface
	public void openShaomiaoAndPage() {
		send("999920", "");
	}

	@JavascriptInterface
	public void getMapdistance(String points) {
		send("999912", points);
	}

	@JavascriptInterface
	public void openLushiping() {
		send("999913", "");
	}

	@JavascriptInterface
	public void openLushipingBefore() {
		send("999888", "");
	}

	@JavascriptInterface
	public void openPage(String page) {
		send("999914", page);
	}

	@JavascriptInterface
	public void clearHistory() {
		send("999915", "");
	}

	@JavascriptInterface
	public void openSetting() {
		send("999916", "");
	}

	@JavascriptInterface
	public void showErrorpage() {
		send("999917", "");
	}

	@JavascriptInterface
	public void customAppFun(String data) {
		send("88888888", data);
	}

	/**
	 * 多选框，确定后以 "," 连接选中项发回
	 */
	@JavascriptInterface
	public void showCheckBox(String items) {
		// For example, "a,b,c" gives three options. Trailing empty items are dropped by split, and
		// an empty string gives one empty option.
		final String[] arr = items.split(",");
		// The dialog and its listener share one array: it starts as all false, each tick updates
		// it, and the confirm button reads it.
		final boolean[] checked = new boolean[arr.length];
		onMain(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(InitMainApplication.RUNNINGContext)
						.setMultiChoiceItems(arr, checked, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								checked[which] = isChecked;
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuilder result = new StringBuilder();
								for (int i = 0; i < arr.length; i++) {
									if (checked[i]) {
										// A comma goes in front of every selected item except the
										// first. For example, ticking a and c sends "a,c", and
										// ticking nothing sends "".
										result.append(result.length() > 0 ? "," : "").append(arr[i]);
									}
								}
								send("999940", result.toString());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/**
	 * 单选框，点选即发回该项
	 */
	@JavascriptInterface
	public void showRadio(String items) {
		final String[] arr = items.split(",");
		onMain(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(InitMainApplication.RUNNINGContext)
						.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								send("999942", arr[which]);
							}
						}).show();
			}
		});
	}

	/**
	 * 确认框，确定后执行页面的 functionname
	 */
	@JavascriptInterface
	public void showZselect(final String title, final String functionname) {
		onMain(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(InitMainApplication.RUNNINGContext).setMessage(title)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The confirm button sends the function name back to the page to
								// run. Cancel sends nothing.
								send("999941", functionname);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@JavascriptInterface
	public void setIsHome(String ishome) {
		// parseBoolean is true only for "true", ignoring case. null and any other text store
		// false.
		InitMainApplication.STATICMAP.put("Z_SET_THISPAGEISHOME_OFPAGE", Boolean.parseBoolean(ishome));
	}

	@JavascriptInterface
	public void setRootPage(String url) {
		InitMainApplication.STATICMAP.put("Z_ROOTPAGE_PROJECT", url);
	}

	/**
	 * 返回时要跳过的页面地址，用 "," 分隔
	 */
	@JavascriptInterface
	public void setFinishPages(String urls) {
		// The list is stored as one comma-separated string and is not split here.
		InitMainApplication.STATICMAP.put("Z_FINISHPAGES_OFLIST", urls);
	}

	@JavascriptInterface
	public void setOrien(String islandscape) {
		InitMainApplication.STATICMAP.put("Z_ISORIEN", islandscape);
	}

	@JavascriptInterface
	public void setCannotYyy(String cannot) {
		InitMainApplication.STATICMAP.put("Z_CANNOT_YYY", cannot);
	}

	@JavascriptInterface
	public void setClosenowpage(String isclose) {
		// These two values go to the TMPMAP rather than STATICMAP and are read back with
		// getTmpMap.
		InitMainApplication.setTmpMap("Z_ISCLOSE_NOWOPEND_PAGE", isclose);
	}

	@JavascriptInterface
	public void setWebviewBg(String color) {
		InitMainApplication.setTmpMap("Z_DEFAULT_WEBVIEW_BG", color);
	}

	/**
	 * 最后记录的地图位置 "经度,纬度"，没有时为 ""
	 */
	@JavascriptInterface
	public static String getgaodemappath() {
		Object lng = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LNG");
		Object lat = InitMainApplication.STATICMAP.get("MAP_LAST_OF_LAT");
		// For example, a stored longitude 104.7 and latitude 26.5 give "104.7,26.5". If either is
		// missing the result is "".
		return lng == null || lat == null ? "" : lng + "," + lat;
	}
}
