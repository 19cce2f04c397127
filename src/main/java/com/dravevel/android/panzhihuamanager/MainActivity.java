/*
 * Hosts a web page in a WebView and bridges it to native features such as photos, uploads, QR
 * scanning, video recording, map distance and shake detection. The start URL is chosen from a
 * default, a saved preference, a pending URL in the app's temp map, or intent params. Pages reach
 * the activity through handlersetS, a Handler published under "handlersetS" in
 * InitMainApplication.STATICMAP. Each message carries a "msg" code and a "contents" string, and
 * the answers go back as wv.loadUrl("javascript:...") calls. Picked files are parked in STATICMAP
 * under generated keys so that later upload codes can find them. Back navigation runs through
 * goback, which uses worker threads and the handler to step the WebView past pages registered for
 * auto-close.
 */
package com.dravevel.android.panzhihuamanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.dtr.zxing.activity.CaptureActivity;
import z.com.dtr.zxing.activity.CaptureActivityNoClose;
import z.com.help3utils.SelectMulPicsListener;
import z.com.help3utils.ZHandler;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.systemutils.BasePhotosActivity;
import z.com.systemutils.HelpImages;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncPhotoImage;
import z.ui.extend.CustomSwipeToRefresh;

public class MainActivity extends BasePhotosActivity implements
		CompleteFuncPhotoImage, SensorEventListener {

	/**
	 * Page WebView for this activity. Most JavaScript callbacks go here, but codes 999940, 999941,
	 * 999942 and 88888888 target InitMainApplication.NOWWebView instead.
	 */
	WebView wv;

	View frameWeb;
	View frameError;
	CustomSwipeToRefresh swipelayout;
	ImageView backtotop;
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	/**
	 * Passed to setRefreshing wherever the refresh UI is touched, so while it is false the spinner
	 * stays hidden.
	 */
	boolean CAN_SWIPELAYOUT = false; // 不启用下拉刷新

	/**
	 * URL handed to JsMain.loadPagePhone in doInit. It is saved in onSaveInstanceState, so a
	 * recreated activity reloads the same page through params.
	 */
	String Threadurl = "";

	private static String activityname = "MainActivity\u6d93\u5a5a\u3009";
	private static String params = "";

	/**
	 * Converted by HelpUtils.getSfromI to clear socket counts in onResume, and stored as
	 * InitMainApplication.nowactivity.
	 */
	private String AID = "com.dravevel.android.sxlake.MainActivity";

	EditText top_editText_search = null;
	/**
	 * Time of the last back press on a home page. A second press within 2000 ms closes the app.
	 */
	long exitTime = 0;

	// 是否可以设置标题
	private boolean Z_cansetTitle = true;
	// 是否可以显示返回按钮
	private boolean Z_cansetBack = true;

	/**
	 * 设置 顶部标题的 handler
	 */
	Handler handlersetS = null;

	/**
	 * Set by code 999914 from its third field. onResume uses it to look up the WebView stored
	 * under ACTIVITY_ID + "_AID" and make that WebView NOWWebView again.
	 */
	public int ACTIVITY_ID = 0;

	/**
	 * Callback handler given to the multi-picture picker. On success it reads the chosen paths
	 * from the temp map entry "Z_SELECTMUL_PICS" and sends one thumbnail per picture to the page.
	 */
	ZHandler handler = new ZHandler(new SelectMulPicsListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void selectMulpicsuccess() {
			List<String> listpics = (List<String>) InitMainApplication
					.getTmpMap("Z_SELECTMUL_PICS");
			List<String> bitmapstrlist = new ArrayList<String>();
			Bitmap bitmap = null;
			// Each picture gets a key "Z_FILEKEY_<millis>". The File is stored under the key and
			// the raw path under key + "_PATHS", so the upload codes can fall back to the path
			// when the File entry is missing.
			for (int i = 0; i < listpics.size(); i++) {
				String picpath = listpics.get(i);
				File file = new File(picpath);
				String picKey = "Z_FILEKEY_" + System.currentTimeMillis();
				InitMainApplication.STATICMAP.put(picKey + "_PATHS", picpath);
				InitMainApplication.STATICMAP.put(picKey, file);
				try {
					// Scaled through getBitmapbyFilePathgood with 80 and 60 before base64
					// encoding, which keeps the string passed to JavaScript small.
					bitmap = HelpUtils.getBitmapbyFilePathgood(picpath, 80, 60);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String picstr = HelpImages.bitmaptoString(bitmap);
				// The page receives "data:image/png;base64,<data>#<key>". The part after # is the
				// key the page must send back in an upload message (999903 or 9999933).
				wv.loadUrl("javascript:fun_z_returnMulofpics('data:image/png;base64," + picstr + "#"
						+ picKey.trim() + "')");
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_main);

		// Params come from the launching intent. When the activity is recreated, the saved URL
		// replaces them, so the restored page wins.
		params = PhoneUtils.getIntentParams(getIntent());
		// 当系统中有可用的内在状态时 恢复
		if (savedInstanceState != null) {
			params = savedInstanceState.getString("THE_WEB_VIEW_INSTANCESTATE");
		}
		setGetPhotosListener(this);// 设置获取单张照片后的回调方法

		// Must run after params is set, because doInit reads params to choose the URL.
		doInit();

		setBaseInfo(" ", false, "", null);

		// 设置显示和隐藏标题栏的新的handler
		setInitHandle();
		// A new Handler is built on every call to setInitHandle. Republishing it here and in
		// onResume keeps doofback, dogetsetnewnowurl and other readers of STATICMAP pointed at the
		// current instance.
		InitMainApplication.STATICMAP.put("handlersetS", handlersetS);

		// Any value other than "true" lets onSensorChanged react to shakes.
		InitMainApplication.STATICMAP.put("Z_CANNOT_YYY", "false");
		if (wv != null) {
			wv.loadUrl("javascript:Z_onResume()");
		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Threadurl is updated by onResume before a forced switch to landscape, so the activity
		// rebuilt after rotation reloads that page.
		savedInstanceState.putString("THE_WEB_VIEW_INSTANCESTATE", Threadurl);
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		params = savedInstanceState.getString("THE_WEB_VIEW_INSTANCESTATE");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers undoes the pauseTimers from onPause. These timers are shared by every
		// WebView in the process.
		wv.resumeTimers();
		wv.onResume();
		// 设置显示和隐藏标题栏的新的handler
		setInitHandle();
		InitMainApplication.STATICMAP.put("handlersetS", handlersetS);

		// Only a Z_ISORIEN entry parsing as true selects landscape. A missing entry or any other
		// value selects portrait.
		Object oriobj = InitMainApplication.STATICMAP.get("Z_ISORIEN");
		boolean istoset = false;
		if (HelpUtils.isnotNull(oriobj)) {
			istoset = Boolean.parseBoolean("" + oriobj);
		}
		if (istoset) {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// Changing the requested orientation recreates the activity. The current URL is
				// stored both in the temp map and in Threadurl, so doInit and onSaveInstanceState
				// both lead back to this page.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				String oldtemp = wv.getUrl();
				InitMainApplication.setTmpMap("Z_WILL_LOADING_WEBVIEW_URL", oldtemp);
				Threadurl = oldtemp; // 转屏重建时由保存的状态加载当前页面
			}
		} else {
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "true");

		Object videoobj = InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW");
		if (HelpUtils.isnotNull(videoobj)) {
			String videopath = "" + videoobj;
			File videofile = new File(videopath);
			// A 400x400 thumbnail of the recorded video's MINI_KIND frame is sent to the page with
			// a "Z_VIDEO_TEM_OLDVIDEO_<millis>" key that maps to the video File.
			Bitmap videobitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(
					videopath, MediaStore.Video.Thumbnails.MINI_KIND), 400, 400);
			String picstr = HelpImages.bitmaptoString(videobitmap);
			String picKey = "Z_VIDEO_TEM_OLDVIDEO_" + System.currentTimeMillis();
			InitMainApplication.STATICMAP.put(picKey, videofile);
			wv.loadUrl("javascript:sendKeLuVideosData('data:image/png;base64," + picstr + "#"
					+ picKey.trim() + "')");
		}
		if (swipelayout != null) {
			// Pull-to-refresh is disabled again on every resume, whatever a page requested.
			swipelayout.setEnabled(false);
		}

		// Restores the WebView saved by code 999914 before it opened another activity, so the
		// NOWWebView-based callbacks reach this page again.
		Object wv_obj = InitMainApplication.STATICMAP.get(ACTIVITY_ID + "_AID");
		if (HelpUtils.isnotNull(wv_obj)) {
			InitMainApplication.NOWWebView = (WebView) wv_obj;
		}

		// 监听
		if (sensorManager != null) {
			// 注册传感器，注册监听器
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Tells the page it is in the foreground again, after the handler and orientation are in
		// place.
		if (wv != null) {
			wv.loadUrl("javascript:Z_onResume()");
		}
	};

	/**
	 * 不在活动栈中销毁 清空
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the web-view activity as closed for other readers of STATICMAP.
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "");
		wv.destroy();
	}

	/**
	 * 活动栈中暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set back to "true" in onResume, so the flag reflects only a
		// foreground page.
		InitMainApplication.STATICMAP.put("Z_IS_OPENDED_WAPWEBVIEW", "");
		if (sensorManager != null) {
			// 取消监听器
			sensorManager.unregisterListener(this);
		}
		// Pausing the WebView and its timers stops page scripts while the activity is hidden.
		wv.onPause();
		wv.pauseTimers();
	}

	/**
	 * 初始化
	 */
	private void doInit() {
		// All views are looked up first, because the later setup steps and the handler dereference
		// them.
		frameWeb = findViewById(R.id.fl_article_totop);
		frameError = findViewById(R.id.fl_article_errorpage);
		swipelayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);
		backtotop = (ImageView) findViewById(R.id.z_back_totop_rightbottom_button);
		wv = (WebView) findViewById(R.id.Mainactivity_page);

		// 设置默认背景色
		Object obj_wv_bg = InitMainApplication.getTmpMap("Z_DEFAULT_WEBVIEW_BG");
		if (HelpUtils.isnotNull(obj_wv_bg)) {
			// The value must be a string Color.parseColor accepts, for example "#FFFFFF". Other
			// strings make parseColor throw.
			wv.setBackgroundColor(Color.parseColor("" + obj_wv_bg));
		}

		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);

		wv.requestFocus(View.FOCUS_DOWN);
		// 阻止输入法覆盖屏幕
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The rad timestamp makes every default start URL differ. Later sources override this URL
		// in the order: saved preference, pending temp URL, then intent params.
		String url = "http://192.168.0.101:81/game/index.html?rad=" + System.currentTimeMillis();

		if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("Z_SAVE_URL"))) {
			url = PhoneUtils.sharepreDoget("Z_SAVE_URL");
		}

		Object temurl = InitMainApplication.getTmpMap("Z_WILL_LOADING_WEBVIEW_URL");
		if (HelpUtils.isnotNull(temurl)) {
			url = "" + temurl;
		}

		if (HelpUtils.isnotNull(params)) {
			// Only intent params that contain "http:" replace the URL. Other params leave it
			// unchanged.
			if (params.indexOf("http:") > -1) {
				HelpUtils.p("外部点击进来的页面：" + params);
				url = params;
				if (InitMainApplication.NOWWebView != null) {
					String now_runningpage = InitMainApplication.NOWWebView.getUrl();
					String will_runningpage = url;
					// Query strings are cut before comparing. For example, "a.html?id=1" and
					// "a.html?id=2" both reduce to "a.html", so clearactivityLastofOne(2) is
					// called for them.
					if (now_runningpage.indexOf("?") > 0) {
						now_runningpage = now_runningpage.split("\\?")[0];
					}
					if (will_runningpage.indexOf("?") > 0) {
						will_runningpage = will_runningpage.split("\\?")[0];
					}
					// 如果是当前路径一样的页面 清空最后一个页面
					if (now_runningpage.trim().equals(will_runningpage.trim())) {
						PhoneUtils.clearactivityLastofOne(2);
					}
				}
				HelpUtils.setSocketnotifytozero(url);
			}
		}

		// Shake support is prepared only when the URL contains "z_isyyy=true". Otherwise
		// sensorManager and vibrator stay null, and onResume and onPause skip sensor registration.
		if (url.indexOf("z_isyyy=true") > 0) {
			// 获取传感器管理对象
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		Threadurl = url;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JsMain.loadPagePhone(wv, Threadurl);
			}
		});

		// A pull reloads the WebView's current URL, not Threadurl.
		swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipelayout.setRefreshing(CAN_SWIPELAYOUT);
				wv.loadUrl(wv.getUrl());
			}
		});
		swipelayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);

		Button testbutton = (Button) findViewById(R.id.z_test_button);
		testbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	};

	/**
	 * 处理返回键：首页时连按两次退出应用，否则在网页中后退
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every key event, down and up, before the back-key check.
		InitMainApplication.setTmpMap("Z_BACK_TO_UPPAGE_ANI", "true");// 设置 点击了页面退出
		HelpUtils.p("当前的ＵＲＬ：" + InitMainApplication.WAPWEBView.getUrl());
		HelpLoadingUtils.closeLoading();// 关闭加载框
		// Only the release of the back key is handled here. Other events fall through to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// When a page has flagged itself as home, the first press shows a toast and the second
			// within 2000 ms closes the app. Either way the event is consumed.
			if (InitMainApplication.STATICMAP.get("Z_SET_THISPAGEISHOME_OFPAGE") != null) {
				if ((Boolean) InitMainApplication.STATICMAP.get("Z_SET_THISPAGEISHOME_OFPAGE")) {
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						ShowToast.showText("再按一次退出!");
						exitTime = System.currentTimeMillis();
					} else {
						PhoneUtils.closeApp();
					}
					return true;
				}
			}
			// With no history or on the root page, the event falls through to super, whose default
			// back handling finishes the activity.
			if (this.wv.canGoBack()) {

				// 判断当前页面 是否 栈底层的页面
				if (this.isnotrootpage()) {
					this.goback();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void setInitHandle() {
		// Codes are matched as trimmed strings. A message without "msg" becomes "null" and matches
		// no branch. Because the Handler is created on the main thread, every branch runs there
		// and can touch views and the WebView.
		handlersetS = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (("" + msg.getData().get("msg")).trim().equals("999991")) { // ============
					// 如果消息是要设置标题
					// 如果当前 该页面可以设置标题
					if (Z_cansetTitle) {
						String title_txt = "" + msg.getData().get("contents");
						setZTitle(title_txt);
						focusText();
						swipelayout.setRefreshing(CAN_SWIPELAYOUT);
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999992")) {
					// ============
					// 如果消息是要显示或隐藏backbutton
					// 如果 可以设置显示或者隐藏返回键
					if (Z_cansetBack) {
						String showorhid = "" + msg.getData().get("contents");
						if (showorhid.trim().equals("true")) {
							showBack();
						} else {
							hideBack();
						}
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("99999000")) {
					// ============
					// 不做处理

				} else if (("" + msg.getData().get("msg")).trim().equals("999993")) {
					// ============
					// 如果消息是要右侧按钮
					String righttxt = "" + msg.getData().get("contents");
					setRights(righttxt, new OnClickListener() {
						@Override
						public void onClick(View v) {
							wv.loadUrl("javascript:fun_z_RightClick()");
						}
					});
				} else if (("" + msg.getData().get("msg")).trim().equals("9888993")) {
					// ============
					// 如果消息是要右侧第二个按钮
					String righttxt = "" + msg.getData().get("contents");
					setRightsSecondMenu(righttxt, new OnClickListener() {
						@Override
						public void onClick(View v) {
							wv.loadUrl("javascript:fun_z_RightClick2()");
						}
					});
				} else if (("" + msg.getData().get("msg")).trim().equals("999994")) {
					// ============
					// 如果消息是要设定这个滚动条是否显示
					if (("" + msg.getData().get("contents")).trim().equals("true")) {
						wv.setVerticalScrollBarEnabled(true);
					} else {
						wv.setVerticalScrollBarEnabled(false);
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999995")) {
					// ============
					// 如果消息是要拍摄或者选择单张照片
					String showormsg = "" + msg.getData().get("contents");
					z_openOnephoto(showormsg);
				} else if (("" + msg.getData().get("msg")).trim().equals("1000000")) {
					// ============
					// 不做处理

				} else if (("" + msg.getData().get("msg")).trim().equals("999996")) { // ============
					// 如果消息是要让标题隐藏或者显示
					String showorhid = "" + msg.getData().get("contents");
					hiddenofhead(showorhid);
				} else if (("" + msg.getData().get("msg")).trim().equals("999997")) {
					// ============ 如果消息是要自动获取焦点
					focusText();
				} else if (("" + msg.getData().get("msg")).trim().equals("999901")) {
					// ============
					// 如果消息是要显示回到顶部标志，并设置点击后执行的js方法
					sorhbacktotop("true");
					String functionname = "" + msg.getData().get("contents");
					backtotop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							wv.loadUrl("javascript:" + functionname);
						}
					});
				} else if (("" + msg.getData().get("msg")).trim().equals("999902")) {
					// ============
					// 如果消息是要 显示或者隐藏 回顶部达标志
					String isboolean = "" + msg.getData().get("contents");
					sorhbacktotop(isboolean.trim());
				} else if (("" + msg.getData().get("msg")).trim().equals("999903")) {
					// ============
					// 如果是要上传一张图片 参数用,分割：图片key、提交的url、文件参数名、其他参数
					String showormsg = "" + msg.getData().get("contents");
					// Contents are "key,url,fileParam,other". Index 3 is read with split(",", -1)
					// so an empty trailing field survives. For example, "k,u,f," gives three parts
					// with plain split and four, the last "", with limit -1.
					String uppath = showormsg.split(",")[1];
					// The file is looked up by key first, then rebuilt from the path stored under
					// key + "_PATHS".
					File file = (File) InitMainApplication.STATICMAP.get("" + showormsg.split(",")[0]);
					if (file == null) {
						String fileofoldpath = InitMainApplication.STATICMAP.get(showormsg.split(",")[0]
								+ "_PATHS")
								+ "";
						HelpUtils.p(fileofoldpath + "－－－－图片地址是");
						file = new File(fileofoldpath);
					}
					// Each upload sends a copy made by copyOnefiletOSdcard, not the file that was
					// picked.
					File filenew = HelpUtils.copyOnefiletOSdcard(file);
					String fileparam = showormsg.split(",")[2];
					String otherparams = showormsg.split(",", -1)[3];
					ProjectHelp.uploadOnepic(uppath, filenew, fileparam, otherparams, wv, showormsg
							.split(",")[0]);
				} else if (("" + msg.getData().get("msg")).trim().equals("9999933")) {
					// ============
					// 如果是要上传多张图片 各图片key用$分割，其余参数用,分割：提交的url、文件参数名、其他参数
					String showormsg = "" + msg.getData().get("contents");
					String mulfileskeys = showormsg.split(",")[0];
					// Keys are joined by $. For example, "a$b,u,f,x" uploads the files for a and b
					// to u with the same field name and extra params, each call tagged with its
					// own key.
					String[] muls = mulfileskeys.split("\\$");
					for (int g = 0; g < muls.length; g++) {
						String before = muls[g];
						String uppath = showormsg.split(",")[1];
						File file = (File) InitMainApplication.STATICMAP.get("" + before);
						if (file == null) {
							String fileofoldpath = InitMainApplication.STATICMAP.get(before + "_PATHS")
									+ "";
							HelpUtils.p(fileofoldpath + "－－－－图片地址是");
							file = new File(fileofoldpath);
						}
						File filenew = HelpUtils.copyOnefiletOSdcard(file);
						String fileparam = showormsg.split(",")[2];
						String otherparams = showormsg.split(",", -1)[3];
						// 第一次参数1为上传的url 第二次参数file为要提交的file文件 第三次为 要上传文件的参数名称 第四次参数 为图片其他参数 或者空（字符串）
						ProjectHelp.uploadOnepic(uppath, filenew, fileparam, otherparams, wv, before);
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999904")) {
					// ============
					// 如果消息是要选择多张照片，可带最大选择数量
					if (HelpUtils.isnotNull(msg.getData().get("contents"))) {
						// A numeric contents value sets the picker's maximum count. A non-numeric
						// one makes parseInt throw.
						InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS",
								Integer.parseInt("" + msg.getData().get("contents")));
					}
					PhoneUtils.openOfselectMulpics(MainActivity.this, handler);
				} else if (("" + msg.getData().get("msg")).trim().equals("999905")) {
					// ============
					// 记录当前页面返回时要关闭的页面数
					if (HelpUtils.isnotNull(msg.getData().get("contents"))) {
						String close_count = "" + msg.getData().get("contents");
						// Stored under the current URL + "WEB". goback reads this entry later and
						// steps back that many pages plus one.
						InitMainApplication.setTmpMap(InitMainApplication.WAPWEBView.getUrl() + "WEB",
								close_count);
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999906")) {
					// ============
					// 返回上一页
					goback();
				} else if (("" + msg.getData().get("msg")).trim().equals("999907")) {
					// ============
					// 下拉刷新始终不启用
					if (HelpUtils.isnotNull(msg.getData().get("contents"))) {
						String trueoffalse = "" + msg.getData().get("contents");
						if (trueoffalse.trim().equals("true")) {
							swipelayout.setEnabled(false);
						} else {
							swipelayout.setEnabled(false);
						}
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999908")) {
					// ============
					// 不做处理

				} else if (("" + msg.getData().get("msg")).trim().equals("999909")) {
					// ============
					// 网页后退一次并记录当前url
					wv.goBack();
					// After stepping back, the URL is recorded in nowrunurl, which goback's
					// polling thread compares against the page being left.
					nowrunurl = InitMainApplication.NOWWebView.getUrl();
					HelpUtils.p("xxxxxxxxxxxxxx");
				} else if (("" + msg.getData().get("msg")).trim().equals("999910")) {
					// ============
					// 记录当前url
					nowrunurl = InitMainApplication.NOWWebView.getUrl();
				} else if (("" + msg.getData().get("msg")).trim().equals("999911")) {
					// ============
					// 如果是要扫一扫
					openshaomiao();
				} else if (("" + msg.getData().get("msg")).trim().equals("999920")) {
					// ============
					// 如果是要扫一扫 并且 扫一扫后要打开匹配路径的页面
					openshaomiaoandpage();
				} else if (("" + msg.getData().get("msg")).trim().equals("999912")) {
					// ============
					// 如果传递过来的参数是计算两个经纬度直接的距离,如果起始经纬度为空，则使用最后记录的地图经纬度
					float distance = -1;
					// Contents are "lng,lat$lng,lat", start then end. Index 1 is the latitude, so
					// "104.0,26.5$104.1,26.6" gives start LatLng(26.5, 104.0). Any parse failure
					// leaves distance at -1, and the page receives '-1.0'.
					try {
						String allcontent = "" + msg.getData().get("contents");
						String startconent = "";
						if (allcontent.split("\\$")[0] != null) {
							startconent = allcontent.split("\\$")[0]; // 经纬度中间用，隔开，然后用$隔开起、终点
						} else {
							startconent = FunJavaScriptfunction.getgaodemappath();
						}
						String endcontent = allcontent.split("\\$")[1];
						// 起始经纬度
						LatLng start = null;
						// When the start part is judged empty, the last map position stored under
						// MAP_LAST_OF_LAT and MAP_LAST_OF_LNG is used instead.
						if (HelpUtils.isnotNull(startconent)) {
							start = new LatLng(Double.parseDouble(startconent.split(",")[1] + ""),
									Double.parseDouble(startconent.split(",")[0] + ""));
						} else {
							start = new LatLng(Double.parseDouble(InitMainApplication.STATICMAP
									.get("MAP_LAST_OF_LAT")
									+ ""), Double
									.parseDouble(InitMainApplication.STATICMAP
											.get("MAP_LAST_OF_LNG")
											+ ""));
						}
						// 终点经纬度
						LatLng end = new LatLng(Double.parseDouble(endcontent.split(",")[1] + ""),
								Double.parseDouble(endcontent.split(",")[0] + ""));
						distance = AMapUtils.calculateLineDistance(start, end);
						HelpUtils.p(distance + "##########################");
					} catch (Exception e) {
						e.printStackTrace();
					}
					wv.loadUrl("javascript:AndroidsendMapdistancetopage('" + distance + "')");
				} else if (("" + msg.getData().get("msg")).trim().equals("999913")) {
					// ============
					// 如果传递过来的参数是打开录视频
					openlushiping();
				} else if (("" + msg.getData().get("msg")).trim().equals("999888")) {
					// ============
					// 如果传递过来的参数是点击视频之前的5秒视频录制
					openlushipingbefore();
				} else if (("" + msg.getData().get("msg")).trim().equals("999914")) {
					// ============
					// 如果传递过来的参数是打开新页面，并可关闭当前的页面
					String[] strs = ("" + msg.getData().get("contents")).split("\\$");
					Class<?> c = null;
					try {
						c = Class.forName(strs[0]);
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
						return;
					}
					try {
						ACTIVITY_ID = HelpUtils.getSfromI(strs[2]);
						// Stores this WebView before launching, so onResume can make it NOWWebView
						// again when the user returns.
						InitMainApplication.STATICMAP.put(ACTIVITY_ID + "_AID", wv);
						PhoneUtils.hrefActivityOfWeb((Activity) c.newInstance(),
								Integer.parseInt(strs[1]), strs[2]);
						// 如果当前是要 打开后关闭指定页面的ｆｌａｇ为ｔｒｕｅ 则关闭当前页面
						Object obj_isclosepage = InitMainApplication
								.getTmpMap("Z_ISCLOSE_NOWOPEND_PAGE");
						// If the Z_ISCLOSE_NOWOPEND_PAGE flag is true, this activity finishes
						// right after launching the new page.
						if (HelpUtils.isnotNull(obj_isclosepage)) {
							if (Boolean.parseBoolean("" + obj_isclosepage)) {
								MainActivity.this.finish();
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else if (("" + msg.getData().get("msg")).trim().equals("999915")) {
					// ============
					// 如果传递过来的参数是清空历史
					InitMainApplication.WAPWEBView.clearHistory();
				} else if (("" + msg.getData().get("msg")).trim().equals("999916")) {
					// ============
					// 如果传递过来的参数是打开设置
					HelpUtils.skipToSetting(MainActivity.this);
				} else if (("" + msg.getData().get("msg")).trim().equals("999917")) {
					// ============
					// 如果传递过来的参数是显示错误页面
					frameWeb.setVisibility(View.GONE);
					// Hides the web frame and shows the error frame. No code shown switches them
					// back.
					frameError.setVisibility(View.VISIBLE);
				} else if (("" + msg.getData().get("msg")).trim().equals("999940")) {
					// ============
					// 复选框点击后的回调
					WebView wv = InitMainApplication.NOWWebView;
					String result = "" + msg.getData().get("contents");
					wv.loadUrl("javascript:fun_z_returnCheckBoxfun('" + result + "')");
				} else if (("" + msg.getData().get("msg")).trim().equals("999941")) {
					// ============
					// 如果当前的操作是 打开zselect确认框
					WebView wv = InitMainApplication.NOWWebView;
					String functionname = "" + msg.getData().get("contents");
					wv.loadUrl("javascript:" + functionname);
				} else if (("" + msg.getData().get("msg")).trim().equals("999942")) {
					// ============
					// 如果当前的操作是 选择radio
					WebView wv = InitMainApplication.NOWWebView;
					String result = "" + msg.getData().get("contents");
					wv.loadUrl("javascript:fun_z_returnCheckRadiofun('" + result + "')");
				} else if (("" + msg.getData().get("msg")).trim().equals("19999920")) {
					// ============
					// 不做处理

				} else if (("" + msg.getData().get("msg")).trim().equals("88888888")
						&& InitMainApplication.NOWWebView != null) { // ============
					// 如果消息是要执行自定义方法
					WebView wv = InitMainApplication.NOWWebView;
					String data = "" + msg.getData().get("contents");
					wv.loadUrl("javascript:z_custom_app_fun('" + data + "')");
				}
			}
		};

	}

	// 发送网页后退消息
	public void doofback() {

		// Posts a back step (999909) through the published handler instead of calling goBack
		// directly. goback's worker threads call this method, and the handler moves the WebView
		// access onto the main thread.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("msg", "999909");
		msg.setData(b);
		Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (setMainactivityhandler != null) {
			setMainactivityhandler.sendMessage(msg);
		}
	}

	// 发送消息以刷新当前页面的url，在 goback 方法中被调用
	public void dogetsetnewnowurl() {

		// Asks the handler to copy the current URL into nowrunurl. goback's polling loop calls
		// this before each comparison.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("msg", "999910");
		msg.setData(b);
		Handler setMainactivityhandler = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (setMainactivityhandler != null) {
			setMainactivityhandler.sendMessage(msg);
		}
	}

	/**
	 * 左上角返回点击按钮 或者 点击返回键
	 */
	String UPOfurl = "";
	/**
	 * Written by the handler on the main thread and read by goback's polling thread.
	 */
	String nowrunurl = "";

	/**
	 * Title and back-button updates are blocked during navigation so pages passed through on the
	 * way back cannot change the header. Each exit path that settles on a page sets the flags back
	 * to true.
	 */
	public void goback() {
		this.Z_cansetTitle = false;
		this.Z_cansetBack = false;
		if (wv.canGoBack() && isnotrootpage()) { // 判断当前页面是否可以回到上一层以及是否已经是栈底页面
			/*
			 * 如果当前页面设置了返回时要关闭的页面数，直接后退相应次数
			 */
			Object objbacktemp = InitMainApplication.getTmpMap(InitMainApplication.WAPWEBView.getUrl()
					+ "WEB");
			// A stored close count of "2" causes three goBack calls, and the entry is cleared so
			// it applies only once.
			if (HelpUtils.isnotNull(objbacktemp)) {
				InitMainApplication.setTmpMap(InitMainApplication.WAPWEBView.getUrl() + "WEB", null);
				int t = Integer.parseInt("" + objbacktemp) + 1;
				for (int i = 0; i < t; i++) {
					wv.goBack();
				}
				this.Z_cansetTitle = true;
				this.Z_cansetBack = true;
				return;
			}
			/*
			 * 后退，并跳过设置为自动关闭的页面
			 */
			UPOfurl = wv.getUrl();
			nowrunurl = UPOfurl; // 后退完成前仍是当前页面
			System.out.println("老页面：" + UPOfurl);
			new Thread() {
				public void run() {
					MainActivity.this.doofback();
				};
			}.start();
			new Thread() {
				public void run() {
					// Z_FINISHPAGES_OFLIST is a comma-separated list of URLs to skip when going
					// back. Without it, the single back step from the first thread is the whole
					// navigation.
					if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_FINISHPAGES_OFLIST"))) {
						// 获取需要自动关闭的当前所有页面的url列表 用,分割
						String colseurl_list = InitMainApplication.STATICMAP.get("Z_FINISHPAGES_OFLIST") + ",";
						HelpUtils.p("自动关闭页面有：" + colseurl_list);
						List<String> lsurls = new ArrayList<String>();
						boolean canback = true;
						// Polls about every 3 ms. The loop waits while the URL is still the old
						// page, and steps back again on a listed page.
						while (canback) {

							MainActivity.this.dogetsetnewnowurl();
							try {
								Thread.sleep(3);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}

							HelpUtils.p(UPOfurl + "------------------------" + nowrunurl); // 获取当前的url
							if (UPOfurl.equals(nowrunurl)
									|| ("," + colseurl_list).contains("," + nowrunurl + ",")) {
								if (("," + colseurl_list).contains("," + nowrunurl + ",")) {// 如果当前返回到的url是要关闭的页面，再进行一次返回,但要判断一次url是否已经存在于list中
									HelpUtils.p(UPOfurl + "------------------------" + nowrunurl); // 获取当前的url
									// lsurls records the listed URLs already stepped past, so each
									// of them triggers at most one extra back step.
									if (lsurls.size() > 0) {
										for (int i = 0; i < lsurls.size(); i++) {
											if (!lsurls.contains(nowrunurl)) {
												MainActivity.this.doofback();
												lsurls.add(nowrunurl);
											}
										}
									} else {
										MainActivity.this.doofback();
										lsurls.add(nowrunurl);
									}

								}
							} else { // 如果 老页面与现在运行的不同 并且当前显示的url是不用关闭的url 则结束while循环
								// The loop ends on the first URL that is neither the old page nor
								// in the list. That page then gets its title refreshed through
								// JavaScript and its saved back-button state reapplied.
								canback = false;
								MainActivity.this.Z_cansetTitle = true; // 设置当前可以显示标题头
								MainActivity.this.Z_cansetBack = true; // 设置当前可以显示返回箭头
								JsMain.toSetTitle(); // js来刷新标题
								String url = nowrunurl;
								// 恢复该页面返回按钮的显示状态
								if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
										.get(url.trim() + "_SHOWBACKBUTTON"))) {
									FunJavaScriptfunction.setShowOrhiddBack(("" + InitMainApplication.STATICMAP
											.get(url.trim() + "_SHOWBACKBUTTON")).trim());
								}
							}
						}
					} else { // 没有设置其他关闭页面
						MainActivity.this.Z_cansetTitle = true; // 设置当前可以显示标题头
						MainActivity.this.Z_cansetBack = true; // 设置当前可以显示返回箭头
					}
				};
			}.start();
		} else {
			// 调用系统顾闭方法销毁当前activity
			finish();
			// 设置页面的切换动画
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	// 判断当前页面是否不是栈底页面
	public boolean isnotrootpage() {
		// Returns false only when a root URL is registered and equals the current URL after
		// trimming. With no root registered, every page counts as non-root.
		boolean b = true;
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_ROOTPAGE_PROJECT"))) {
			String rooturl = "" + InitMainApplication.STATICMAP.get("Z_ROOTPAGE_PROJECT"); // 获取根页面url

			String now_url = wv.getUrl();
			if (now_url.trim().equals(rooturl.trim())) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 显示单张相机拍摄选择框
	 * 
	 */
	private void z_openOnephoto(String title) {
		// Item 0 picks from local photos and item 1 takes a new photo. Both results arrive in
		// success through the listener set in onCreate.
		String[] photoSources = { "本地照片", "立即拍照" };
		String dialogtitle = "选择单张图片";
		if (HelpUtils.isnotNull(title)) {
			dialogtitle = title;
		}
		new AlertDialog.Builder(MainActivity.this).setTitle(dialogtitle)
				.setItems(photoSources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 本地照片
							// 从本地选取照片
							getSinglestaticphotoCuteZ();
							break;
						case 1: // 立即拍照
							// 立即拍摄照片
							getSinglemericaphotoCuteZ();
							break;
						}
					};
				}).create().show();
	}

	// ===============interface methods===================================================
	@Override
	@SuppressLint("NewApi")
	public void success(Bitmap bitmap, String path) {
		// The photo is saved to a file, then reloaded at the reduced 80/60 size for the page. Only
		// the File is stored under the new key, so an upload of this key uses that entry directly.
		File file = HelpUtils.saveMyBitmaptoFile(bitmap, 1);
		try {
			bitmap = HelpUtils.getBitmapbyFilePathgood(file.getPath(), 80, 60);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String picstr = HelpImages.bitmaptoString(bitmap);
		String picKey = "Z_FILEKEY_" + System.currentTimeMillis();
		InitMainApplication.STATICMAP.put(picKey, file);
		wv.loadUrl("javascript:fun_z_returnOneofpic('data:image/png;base64," + picstr + "#"
				+ picKey.trim() + "')");
	}

	// =====================================fun===========================
	/**
	 * 让页面标题隐藏或者恢复
	 * 
	 * @param booleanis
	 */
	public void hiddenofhead(String booleanis) {
		// Only "true" hides the header. Any other value shows it and, when titles may be set,
		// refocuses the title text.
		if (booleanis.trim().equals("true")) {
			hiddenHead();
		} else {
			if (Z_cansetTitle) {
				focusText();
				swipelayout.setRefreshing(CAN_SWIPELAYOUT);
			}
			showHead();
		}
	}

	/**
	 * 获取焦点
	 */
	public void focusText() {
		setTitletextFocus();
	}

	public void sorhbacktotop(String booleanis) {
		if (booleanis.trim().equals("true")) {
			backtotop.setVisibility(View.VISIBLE);
		} else {
			backtotop.setVisibility(View.GONE);
		}

	}

	/**
	 * 开始扫一扫
	 */
	private void openshaomiao() {
		// Request code 9898989 matches the scan branch in onActivityResult.
		PhoneUtils.hrefActivityResult(new CaptureActivity(), 9898989, 1);
	}

	/**
	 * 开始扫一扫并跳转相应的路由
	 */
	private void openshaomiaoandpage() {
		PhoneUtils.hrefActivity(new CaptureActivityNoClose(), 1);
	}

	/**
	 * 直接打开录像界面
	 */
	private void openlushiping() {
		Bundle bundle = new Bundle();
		Class classobj = null;
		try {
			// The recorder activity is loaded by name. If the class is missing, classobj stays
			// null and the Intent is built with it anyway.
			classobj = Class.forName("z.activity.commons.Zlushiping_Activity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The launch goes through InitMainApplication.RUNNINGContext, which must be an Activity
		// for the cast below. Transition values 0, 0 turn the animation off.
		Intent intent = new Intent(InitMainApplication.RUNNINGContext, classobj);
		intent.putExtras(bundle);

		InitMainApplication.RUNNINGContext.startActivity(intent);
		((Activity) InitMainApplication.RUNNINGContext).overridePendingTransition(0, 0);
	}

	/**
	 * 直接打开保存前5秒的录像界面
	 */
	private void openlushipingbefore() {
		// 5s
		InitMainApplication.setTmpMap("Z_IS_LU_SHIPING_2", "true");
		// 打开
		Bundle bundle = new Bundle();
		// This launch matches openlushiping. The only difference is the Z_IS_LU_SHIPING_2 flag set
		// just before it.
		Class classobj = null;
		try {
			classobj = Class.forName("z.activity.commons.Zlushiping_Activity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(InitMainApplication.RUNNINGContext, classobj);
		intent.putExtras(bundle);
		InitMainApplication.RUNNINGContext.startActivity(intent);
		((Activity) InitMainApplication.RUNNINGContext).overridePendingTransition(0, 0);
	}

	/**
	 * 根据请求码处理返回结果，resultCode=-1 即 RESULT_OK，
	 * 数据会打包到Intent中带回来
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The returning activity can pass JavaScript text under "txt", which is then run in
			// this page.
			case 777770: // 执行返回的js
				if (HelpUtils.isnotNull(data.getStringExtra("txt"))) {
					String txt = data.getStringExtra("txt");
					HelpUtils.p(txt);
					try {
						wv.loadUrl("javascript:" + txt);
					} catch (Exception e) {
						PhoneUtils.alert("上一个页面不存在该方法或者其它异常");
						e.printStackTrace();
					}
				}

				break;
			case 9898989: // 扫一扫二维码获取到了结果
				if (data != null && data.getExtras() != null) {
					String scanResult = data.getExtras().getString("result");
					HelpUtils.p(scanResult + "-----------------------");
					if (scanResult.indexOf("http") > -1) {
						// 转义后作为js字符串传入
						String jsResult = scanResult.replace("\\", "\\\\").replace("'", "\\'");
						wv.loadUrl("javascript:sendShaomiandataTojs('" + jsResult + "')");
					} else {
						// Scan results without "http" are shown in an alert and not passed to the
						// page.
						PhoneUtils.alert(scanResult);
					}
				} else {
					System.out.println("无扫描内容");
				}
				break;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A Z_CANNOT_YYY value of "true" mutes shakes. A missing entry or any other value lets
		// both branches below react the same way.
		Object canyyy = InitMainApplication.STATICMAP.get("Z_CANNOT_YYY");
		if (canyyy != null) {
			if (("" + canyyy).equals("true")) {

			} else {
				int sensorType = event.sensor.getType();
				// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
				float[] values = event.values;
				if (sensorType == Sensor.TYPE_ACCELEROMETER) {
					// Accelerometer values are in m/s². A reading above 17 on any axis, well past
					// gravity's roughly 9.8, counts as a shake.
					if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {

						// The page is told about the shake, then the device vibrates for 500 ms.
						// The vibrator is non-null here because it is set together with
						// sensorManager in doInit.
						wv.loadUrl("javascript:yyyResultOver()");
						// 摇动手机后，再伴随震动提示~~
						vibrator.vibrate(500);
					}
				}
			}
		} else {
			int sensorType = event.sensor.getType();
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {

					wv.loadUrl("javascript:yyyResultOver()");
					// 摇动手机后，再伴随震动提示~~
					vibrator.vibrate(500);
				}
			}
		}

	}

}
