package com.lemon.qwoo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
