// Stand-in for the AdMob SDK's ad request, so the app builds and runs without ads.
// It is not the real SDK: nothing is ever requested from an ad server.
package com.google.ads;

/**
 * What to ask for when loading an ad.
 */
public class AdRequest {

	private boolean testing;

	public AdRequest() {
	}

	/**
	 * Asks for test ads rather than live ones. Kept, but the stand-in shows the same banner
	 * either way.
	 */
	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
