/*
 * Pairs a display name with a key; toString returns the name, which is what ArrayAdapter-based
 * spinners show.
 */
package com.lemon.qwoo.json;

/**
 * A spinner choice: the name shown and the key sent.
 */
public class SpinnerItemInfo {
	private String name;
	private String key;

	public SpinnerItemInfo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return name;
	}
}
