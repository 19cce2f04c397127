/*
 * Shows a short toast on RUNNINGContext, which can be the application itself when no page is
 * running.
 */
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 短提示
 */
public class ShowToast {

	public static void showText(String text) {
		Toast.makeText(InitMainApplication.RUNNINGContext, text, Toast.LENGTH_SHORT).show();
	}
}
