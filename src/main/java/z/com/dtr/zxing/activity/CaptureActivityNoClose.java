/*
 * Keeps scanning after a hit. Text starting with "http" (which includes "https") opens another
 * page of the running page's class with the text as its params, and any other text is shown in an
 * alert.
 */
package z.com.dtr.zxing.activity;

import android.app.Activity;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 扫一扫后不关闭：http 地址在网页页面中打开，其他内容提示出来，然后继续扫
 */
public class CaptureActivityNoClose extends CaptureActivity {

	@Override
	protected void onDecoded(String text) {
		if (text.startsWith("http")) {
			PhoneUtils.hrefActivityOfWeb((Activity) InitMainApplication.RUNNINGContext, 0, text);
		} else {
			PhoneUtils.alert(text);
		}
	}
}
