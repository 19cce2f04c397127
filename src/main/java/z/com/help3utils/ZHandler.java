/*
 * A handler on the main looper that calls its listener once for every message and ignores the
 * message content. It can be passed to PhoneUtils.openOfselectMulpics, whose result handling sends
 * an empty message once the chosen image paths are stored.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 每收到一条消息就通知多图选择完成
 */
public class ZHandler extends Handler {

	private SelectMulPicsListener listener;

	public ZHandler(SelectMulPicsListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		listener.selectMulpicsuccess();
	}
}
