/*
 * Builds a popup menu from a fixed layout and places it next to an anchor view. Each item becomes
 * a row as soon as it is added, and each row's click handler keeps that row's index. show()
 * measures the content, centres it on the anchor, clamps it to the screen, and places it above or
 * below by the space available. The side chosen decides which grow animation is applied, and
 * setAnimStyle reuses that side while the popup is showing.
 */
package com.lemon.qwoo.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lemon.qwoo.R;

/**
 * Popup list of ActionItems shown next to an anchor view. Each item is a row from
 * R.layout.action_item inside the "tracks" container of R.layout.quickaction. Tapping a row
 * calls the OnActionItemClickListener with the item's index, in add order, and dismisses the
 * popup.
 */
public class QuickAction {

	/** Grows from the horizontal centre of the popup, towards or away from the anchor. */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	/**
	 * Called when a row of the popup is tapped.
	 */
	public interface OnActionItemClickListener {
		/**
		 * @param pos index of the tapped item, in the order it was added
		 */
		void onItemClick(int pos);
	}

	private final Context context;

	private final PopupWindow window;

	/**
	 * Content of the popup, measured in show() to find the popup's size.
	 */
	private final View rootView;

	/**
	 * Holds the item rows; its child count gives the index of the next item added.
	 */
	private final ViewGroup track;

	private final LayoutInflater inflater;

	/**
	 * May be null; a tap on a row then only dismisses the popup.
	 */
	private OnActionItemClickListener listener;

	private int animStyle = ANIM_GROW_FROM_CENTER;

	/** True while the popup is, or was last, shown below its anchor. */
	private boolean showBelow = true;

	public QuickAction(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its root gets wrap_content layout params set by hand
		// below.
		rootView = inflater.inflate(R.layout.quickaction, null);
		track = (ViewGroup) rootView.findViewById(R.id.tracks);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		window = new PopupWindow(context);
		window.setContentView(rootView);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets touches outside the popup dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setTouchable(true);
		// A focusable popup takes key events, so back dismisses it.
		window.setFocusable(true);
		// A touch outside the popup dismisses it.
		window.setOutsideTouchable(true);
	}

	/**
	 * Adds an item as a new row at the end of the popup.
	 */
	public void addActionItem(ActionItem action) {
		// The index is captured now, so each row reports its position in add order; for example,
		// the third item added reports 2.
		final int pos = track.getChildCount();

		// Inflated against track only for its layout params; addView below attaches it.
		View row = inflater.inflate(R.layout.action_item, track, false);
		ImageView img = (ImageView) row.findViewById(R.id.iv_icon);
		TextView text = (TextView) row.findViewById(R.id.tv_title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		if (action.getTitle() != null) {
			text.setText(action.getTitle());
		} else {
			text.setVisibility(View.GONE);
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(pos);
				}
				// Dismissed after the listener runs, and also when no listener is set.
				dismiss();
			}
		});
		row.setFocusable(true);
		row.setClickable(true);
		track.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the window animation. ANIM_GROW_FROM_CENTER (3) uses Animations.PopDownMenu.Center
	 * below the anchor and Animations.PopUpMenu.Center above it; any other value turns the
	 * animation off. Applies from the next show, or at once if the popup is showing.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
		// While the popup is showing, the side chosen by the last show is kept and only the
		// animation is swapped in place.
		if (window.isShowing()) {
			window.setAnimationStyle(animationResource(showBelow));
			window.update();
		}
	}

	/**
	 * Shows the popup horizontally centred on the anchor, below it when there is room and above
	 * it otherwise. A popup already showing is moved to the new anchor.
	 */
	public void show(View anchor) {
		// Dismissed first, so the popup is placed afresh at the new anchor.
		if (window.isShowing()) {
			window.dismiss();
		}

		int[] location = new int[2];
		// Anchor bounds in screen pixels, which are compared below with the display size.
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// UNSPECIFIED in both directions gives the popup's natural size with all its rows, which
		// is needed to place it before it is shown.
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = rootView.getMeasuredWidth();
		int popupHeight = rootView.getMeasuredHeight();

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		int x = anchorRect.centerX() - popupWidth / 2;
		// Centred on the anchor, then clamped to the screen: with screen width 1080, popup width
		// 400 and anchor centre 1000, x = 800 becomes min(800, 680) = 680.
		x = Math.max(0, Math.min(x, screenWidth - popupWidth));

		int y;
		// Goes below when the popup fits under the anchor, or when there is at least as much room
		// below as above. For example, with screen height 1920, anchor from 1500 to 1600 and popup
		// height 500, the 320 px below is less than 500 and less than the 1500 px above, so the
		// popup goes above at y = 1000.
		showBelow = screenHeight - anchorRect.bottom >= popupHeight
				|| screenHeight - anchorRect.bottom >= anchorRect.top;
		if (showBelow) {
			y = anchorRect.bottom;
		} else {
			// Clamped at 0, so a popup taller than the space above overlaps the anchor rather than
			// leaving the screen.
			y = Math.max(0, anchorRect.top - popupHeight);
		}

		// Set before showAtLocation, so the chosen side's animation applies to this show.
		window.setAnimationStyle(animationResource(showBelow));
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * Closes the popup if it is showing.
	 */
	private void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	private int animationResource(boolean below) {
		if (animStyle == ANIM_GROW_FROM_CENTER) {
			return below ? R.style.Animations_PopDownMenu_Center
					: R.style.Animations_PopUpMenu_Center;
		}
		return 0;
	}
}
