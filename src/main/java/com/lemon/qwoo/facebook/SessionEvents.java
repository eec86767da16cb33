/*
 * Static registry that fans Facebook auth and logout events out to listeners; screens add and
 * remove listeners, and FacebookConnector fires the on* methods. Each list is locked on itself
 * only while it is changed or copied. Every event loops over a snapshot, so a listener added or
 * removed during delivery affects only the next event, and listener code never runs under the
 * lock.
 */
package com.lemon.qwoo.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners about Facebook login and logout. Listeners are called on the
 * thread that reports the event, over a copy of the list, so a listener may register more.
 */
public class SessionEvents {

	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		synchronized (authListeners) {
			// Duplicates are kept, so a listener added twice hears each event twice.
			authListeners.add(listener);
		}
	}

	public static void addLogoutListener(LogoutListener listener) {
		synchronized (logoutListeners) {
			logoutListeners.add(listener);
		}
	}

	/**
	 * A screen removes its listeners when it is destroyed, so they do not outlive it.
	 */
	public static void removeAuthListener(AuthListener listener) {
		synchronized (authListeners) {
			// Removes only the first occurrence; a listener that was added twice keeps receiving
			// events.
			authListeners.remove(listener);
		}
	}

	public static void removeLogoutListener(LogoutListener listener) {
		synchronized (logoutListeners) {
			logoutListeners.remove(listener);
		}
	}

	public static void onLoginSuccess() {
		// With no listeners registered, the event is simply dropped.
		for (AuthListener listener : authListeners()) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners()) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : logoutListeners()) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners()) {
			listener.onLogoutFinish();
		}
	}

	private static List<AuthListener> authListeners() {
		synchronized (authListeners) {
			// The copy is taken under the lock, so the loop outside it cannot hit a
			// ConcurrentModificationException from a concurrent add or remove.
			return new ArrayList<AuthListener>(authListeners);
		}
	}

	private static List<LogoutListener> logoutListeners() {
		synchronized (logoutListeners) {
			return new ArrayList<LogoutListener>(logoutListeners);
		}
	}

	/**
	 * Told when a Facebook login ends.
	 */
	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	/**
	 * Told when a Facebook logout starts and when it is done.
	 */
	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
