/*
 * Loads a page into a WebView and connects it to the native side. loadPagePhone enables
 * JavaScript, registers the bridge as "zjs" and stores the WebView as both WAPWEBView and
 * NOWWebView. It also installs a WebViewClient: after each load, the z_pagetitle and z_isheadback
 * query parameters of the URL are sent as title and back-button commands, and load errors are sent
 * as the error-page command.
 */
package z.com.jsfun;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import z.com.systemutils.InitMainApplication;

/**
 * 用 WebView 打开页面，并接上页面与原生之间的桥 zjs
 */
public class JsMain {

	public static void loadPagePhone(WebView wv, String url) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				applyTitle(url);
				String isheadback = urlParam(url, "z_isheadback");
				// A page whose URL has no z_isheadback parameter leaves the back button as it was.
				if (isheadback != null) {
					FunJavaScriptfunction.send("999992", isheadback);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				FunJavaScriptfunction.send("999917", description);
			}
		});
		// The bridge is added before loadUrl, so the first page already sees zjs.
		wv.addJavascriptInterface(new FunJavaScriptfunction(), "zjs");
		InitMainApplication.WAPWEBView = wv;
		// Bridge code such as setShowOrhiddBack reads the current URL from NOWWebView.
		InitMainApplication.NOWWebView = wv;
		wv.loadUrl(url);
	}

	/**
	 * 按当前页面地址的 z_pagetitle 重新设置标题（可在任意线程调用）
	 */
	public static void toSetTitle() {
		// The posted runnable reads NOWWebView.getUrl on the main thread, where WebView calls must
		// run.
		FunJavaScriptfunction.onMain(new Runnable() {
			@Override
			public void run() {
				applyTitle(InitMainApplication.NOWWebView.getUrl());
			}
		});
	}

	private static void applyTitle(String url) {
		String title = urlParam(url, "z_pagetitle");
		if (title != null) {
			FunJavaScriptfunction.send("999991", title);
		}
	}

	private static String urlParam(String url, String key) {
		// The "" + prefix turns a null URL into "null", which has no query. getQueryParameter
		// throws on non-hierarchical URIs such as "mailto:x", so those return null. For example,
		// "page.html?z_pagetitle=Home" gives "Home".
		Uri uri = Uri.parse("" + url);
		return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
	}
}
