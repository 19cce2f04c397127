/*
 * Keeps at most one loading dialog in a static field. showLoading closes any earlier dialog first,
 * and closeLoading does nothing when there is none. The dialog is indeterminate and cannot be
 * cancelled by the user.
 */
package z.com.systemutils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框
 */
public class HelpLoadingUtils {

	private static ProgressDialog loading;

	public static void showLoading(Context context) {
		closeLoading();
		loading = ProgressDialog.show(context, null, "加载中...", true, false);
	}

	public static void closeLoading() {
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			loading = null;
		}
	}
}
