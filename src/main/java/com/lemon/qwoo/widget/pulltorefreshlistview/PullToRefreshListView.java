/*
 * ListView form of PullToRefreshBase: the list is created in code, holds the refresh header as its
 * first header view, and is judged ready from its first visible child.
 */
package com.lemon.qwoo.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. The refresh header is the list's first header view,
 * so adapter rows start at list position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Layout attributes stay on this wrapper; the list gets defaults and no id.
		return new ListView(context);
	}

	@Override
	protected void addHeaderToRefreshableView(ListView view, View header) {
		// Not selectable, so taps on the header give no item click.
		view.addHeaderView(header, null, false);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) {
			// Hidden (empty view shown), empty or not laid out yet: nothing to scroll.
			return true;
		}
		// Ready only when position 0, the refresh header, is first on screen and its top is not
		// above the list's top padding; a header scrolled 5 px up has top paddingTop - 5, which
		// blocks the pull.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}
}
