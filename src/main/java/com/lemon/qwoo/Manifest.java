package com.lemon.qwoo;

/*
 * The application defines a custom permission so that other
 * applications can't register for and receive the application's messages.
 */

public final class Manifest {
	public final static class permission {
		/**
		 * GCM requires this name to be the application package plus ".permission.C2D_MESSAGE",
		 * matching the manifest declaration.
		 */
		public static final String C2D_MESSAGE = "com.lemon.qwoo.permission.C2D_MESSAGE";
	}
}
