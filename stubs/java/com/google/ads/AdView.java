// Stand-in for the AdMob SDK's banner view, so the app builds and runs without ads.
// It is not the real SDK: loadAd only shows a plain "Advertisement" placeholder.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner that can be placed in layouts. It stays empty until an ad is loaded.
 */
public class AdView extends TextView {

	private static final String PLACEHOLDER = "Advertisement";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the placeholder banner: dark text, centred, on a light background.
	 */
	public void loadAd(AdRequest request) {
		setText(PLACEHOLDER);
		setTextColor(Color.rgb(0x33, 0x33, 0x33));
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		setGravity(Gravity.CENTER);
	}
}
