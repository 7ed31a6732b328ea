/*
 * Lets a screen load more when scrolled to the bottom: the screen passes a handler to
 * updateHandler, and each scroll change that reaches the end sends it message 0.
 */
package com.beltator.marathiwebseries.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that sends its handler a message each time it is scrolled to the end of its
 * content.
 */
public class ZCScrollView extends ScrollView {

	Handler handler;

	public ZCScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The end is reached when top plus visible height meets the child's bottom, e.g. 1200 +
		// 800 >= 2000. Every further scroll step at the end sends again.
		if (handler != null && getChildCount() > 0 && t + getHeight() >= getChildAt(0).getBottom()) {
			handler.sendEmptyMessage(0);
		}
	}
}
