/*
 * Pull-to-refresh layout whose two constructors pass the context, and optionally the XML
 * attributes, straight to SwipeRefreshLayout; it adds no behaviour of its own.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 包住页面 WebView 的下拉刷新布局
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	public CustomSwipeToRefresh(Context context) {
		super(context);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
