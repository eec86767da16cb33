/*
 * Opens SignInActivity against the server that Screens.reset set up, and prints the screen as
 * text. print walks the decor view depth first and skips hidden views along with everything under
 * them. It prints text fields by their hint, marks buttons, and shows other text views as plain
 * lines.
 */
package com.lemon.qwoo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in, launches the launcher activity against
 * it and prints what the screen shows. Not part of the test run (its name ends in no Test).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Screens.reset();
		SignInActivity screen = Screens.open(SignInActivity.class, null);
		System.out.println("QWOO is running against " + System.getProperty("qwoo.domain"));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible group stops the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The order of these checks matters: EditText and Button are both TextView subclasses, so
		// they must be tested before the plain TextView case.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof EditText) {
			// A field is printed by its hint, because a new form has no text in it.
			System.out.println("  [field: " + ((EditText) view).getHint() + "]");
		} else if (view instanceof Button) {
			System.out.println("  [button: " + ((Button) view).getText() + "]");
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		}
	}
}
