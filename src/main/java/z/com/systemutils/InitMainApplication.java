/*
 * The application class that holds the framework's static shared state: STATICMAP for config
 * values and flags, the private TMPMAP behind getTmpMap/setTmpMap, the list of open pages, and the
 * current context and WebViews. onCreate resets all of these, makes the application the running
 * context, and copies assets/zconfig.properties into STATICMAP with trimmed values. A missing or
 * unreadable config file is only logged.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 应用入口：保存框架的全局状态，并在启动时读取 assets/zconfig.properties
 */
public class InitMainApplication extends Application {

	/** 全局键值（可存 null 值） */
	public static Map<String, Object> STATICMAP = new HashMap<String, Object>();
	/** 临时键值 */
	private static Map<String, Object> TMPMAP = new HashMap<String, Object>();
	/** 当前打开的所有框架页面，最新的在最后 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	/** 当前正在运行的页面；没有页面时为应用本身 */
	public static Context RUNNINGContext;
	public static String nowactivity = "";
	public static WebView NOWWebView;
	public static WebView WAPWEBView;

	@Override
	public void onCreate() {
		super.onCreate();
		// 新进程的全局状态从空开始
		STATICMAP.clear();
		TMPMAP.clear();
		allACTIVITY.clear();
		NOWWebView = null;
		WAPWEBView = null;
		RUNNINGContext = this;
		Properties config = new Properties();
		try {
			InputStream in = getAssets().open("zconfig.properties");
			// The reader decodes the file as UTF-8. Loading from the raw stream would read it as
			// ISO-8859-1.
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String key : config.stringPropertyNames()) {
			// Every config value goes in as a trimmed String. Values of other types come only from
			// code that puts them into the map.
			STATICMAP.put(key, config.getProperty(key).trim());
		}
	}

	/**
	 * 配置项的值（启动时已读入 STATICMAP），没有时为 null
	 */
	public static String getValbyKey(String key) {
		Object val = STATICMAP.get(key);
		// Values that are not strings are turned into text, for example Boolean true becomes
		// "true".
		return val == null ? null : "" + val;
	}

	public static Object getTmpMap(String key) {
		return TMPMAP.get(key);
	}

	public static void setTmpMap(String key, Object val) {
		// A null value is stored as an entry, and getTmpMap returns null for it just as for a
		// missing key.
		TMPMAP.put(key, val);
	}
}
