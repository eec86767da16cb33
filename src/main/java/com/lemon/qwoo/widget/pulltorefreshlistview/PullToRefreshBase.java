/*
 * Turns a downward drag at the top of a child view into a refresh request, using a header whose
 * top padding grows as the finger moves. onInterceptTouchEvent watches gestures that would
 * otherwise reach the child and takes over once one becomes a pull. After that, onTouchEvent
 * drives pullTo, which stretches the header and flips state between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH at the threshold. Releasing in RELEASE_TO_REFRESH calls startRefreshing, and
 * both touch handlers stay off in REFRESHING until onRefreshComplete. Subclasses supply the child,
 * decide where the header goes, and say when the child is at its top.
 */
package com.lemon.qwoo.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lemon.qwoo.R;

/**
 * Vertical LinearLayout holding one refreshable view and a refresh header
 * (R.layout.pull_to_refresh_header) that subclasses place inside that view. While enabled, a
 * touch that starts with the view at its top and drags down past a threshold switches the header
 * to the release label; lifting the finger there shows the refreshing label and progress and
 * calls OnRefreshListener.onRefresh(). onRefreshComplete() puts the header back.
 *
 * @param <T> type of the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called when the user releases a pull past the threshold.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Header shows the pull label. */
	static final int PULL_TO_REFRESH = 0;

	/** Pulled past the threshold; header shows the release label. */
	static final int RELEASE_TO_REFRESH = 1;

	/** Refresh started; header shows the refreshing label and progress. */
	static final int REFRESHING = 2;

	/** Finger movement is divided by this to get the header stretch. */
	static final float FRICTION = 2.0f;

	/** Header stretch, in dp, needed to refresh on release. */
	static final int THRESHOLD_DP = 60;

	private final T refreshableView;

	private final View headerView;

	private final TextView headerText;

	private final ProgressBar headerProgress;

	private final ImageView headerImage;

	/**
	 * Padding from the layout; the stretch is added on top of it, and the header returns to it at
	 * rest.
	 */
	private final int headerPaddingTop;

	/**
	 * Platform distance a finger must move before a gesture counts as a drag, so taps and small
	 * jitters never start a pull.
	 */
	private final int touchSlop;

	/**
	 * Header stretch, in pixels, at or beyond which a release starts a refresh.
	 */
	private final int threshold;

	private boolean pullToRefreshEnabled = true;

	private OnRefreshListener onRefreshListener;

	/**
	 * Holds PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; REFRESHING makes both touch
	 * handlers ignore every event.
	 */
	private int state = PULL_TO_REFRESH;

	/** True while the current gesture started with the view at its top. */
	private boolean canPull = false;

	/** True once the current gesture has become a pull. */
	private boolean isBeingDragged = false;

	/**
	 * Y of the ACTION_DOWN that started the gesture, in this layout's coordinates; every pull
	 * distance is measured from it.
	 */
	private float initialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Rounds to the nearest pixel: at density 1.5, 60 * 1.5 + 0.5 = 90.5 truncates to 90, and
		// at density 2.0 the result is 120.
		threshold = (int) (THRESHOLD_DP
				* context.getResources().getDisplayMetrics().density + 0.5f);

		// This subclass hook runs inside the superclass constructor, before the subclass's own
		// field initialisers, so implementations must not rely on their instance fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// The parent is passed only to get layout params; the header is not attached here, and the
		// subclass decides where it goes.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		// Read before any stretch is applied, so pullTo and resetHeader always work from the
		// layout's own padding.
		headerPaddingTop = headerView.getPaddingTop();
		addHeaderToRefreshableView(refreshableView, headerView);
		// Gives the header its resting look from the start.
		resetHeader();
	}

	/**
	 * Creates the wrapped view. Called once, from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the refresh header inside the wrapped view. Called once, from the constructor.
	 */
	protected abstract void addHeaderToRefreshableView(T view, View header);

	/**
	 * @return true when the wrapped view shows its top, header included
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * @return the wrapped view, which holds the refresh header
	 */
	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		pullToRefreshEnabled = enable;
		if (!enable) {
			isBeingDragged = false;
			canPull = false;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends a refresh: the header goes back to the pull label, without progress.
	 */
	public final void onRefreshComplete() {
		// Also clears the drag flag, so a gesture still in progress cannot continue the old pull.
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		resetHeader();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or already refreshing, never intercept, so the child gets every event and
		// a second refresh cannot start.
		if (!pullToRefreshEnabled || state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Recorded here because the parent sees ACTION_DOWN before the child, and
				// onTouchEvent never sees it if the child consumes it.
				startGesture(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Takes over only after a downward move of more than touchSlop with the child
				// still at its top: with slop 16, a move from 100 to 120 gives 20 > 16; upward
				// moves never intercept.
				if (canPull && !isBeingDragged
						&& event.getY() - initialY > touchSlop && isReadyForPull()) {
					isBeingDragged = true;
					// The first stretch is applied here, because once intercepted this move
					// reaches the child as ACTION_CANCEL and later moves come to onTouchEvent.
					pullTo(event.getY() - initialY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture away from the child.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled || state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch.
				startGesture(event);
				// Claims the gesture only when a pull is possible; otherwise later events of this
				// touch are not delivered here.
				return canPull;
			case MotionEvent.ACTION_MOVE:
				// Readiness was already checked at ACTION_DOWN through canPull, so only the slop
				// test remains.
				if (!isBeingDragged && canPull && event.getY() - initialY > touchSlop) {
					isBeingDragged = true;
				}
				if (isBeingDragged) {
					pullTo(event.getY() - initialY);
					return true;
				}
				// Before the slop is passed, keep claiming events while a pull is still possible.
				return canPull;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Every gesture ends here, so the next one has to pass startGesture again.
				canPull = false;
				if (!isBeingDragged) {
					return false;
				}
				isBeingDragged = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// Applies the final position, so the last event can still move the stretch
					// across the threshold in either direction.
					pullTo(event.getY() - initialY);
				}
				// Only an ACTION_UP beyond the threshold refreshes; a cancel, or an up below the
				// threshold, springs the header back.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& state == RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					state = PULL_TO_REFRESH;
					resetHeader();
				}
				return true;
		}
		// Other actions, such as a second pointer going down, are not consumed.
		return false;
	}

	/**
	 * Starts a gesture; it may become a pull only if the view is at its top now.
	 */
	private void startGesture(MotionEvent event) {
		initialY = event.getY();
		isBeingDragged = false;
		canPull = isReadyForPull();
	}

	/**
	 * Stretches the header for a finger movement of dy pixels and updates the label.
	 */
	private void pullTo(float dy) {
		// Upward movement gives 0; with FRICTION 2, a 200 px drag stretches the header by 100 px,
		// which passes a 90 px threshold.
		int stretch = (int) Math.max(0, dy / FRICTION);
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop + stretch,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		// The label and arrow change only when the state flips, not on every move.
		if (stretch >= threshold && state != RELEASE_TO_REFRESH) {
			state = RELEASE_TO_REFRESH;
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerImage.setRotation(180f);
		} else if (stretch < threshold && state != PULL_TO_REFRESH) {
			state = PULL_TO_REFRESH;
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerImage.setRotation(0f);
		}
	}

	private void startRefreshing() {
		// Set before the listener runs, so touches during the refresh are ignored from now on.
		state = REFRESHING;
		// The header goes back to its layout padding but keeps the refreshing label and progress
		// until onRefreshComplete.
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		// With no listener set, the view still shows REFRESHING and waits for onRefreshComplete.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Shows the header at rest: pull label, arrow, no progress.
	 */
	private void resetHeader() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setRotation(0f);
		// Undoes startRefreshing, which hid the arrow.
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}
}
