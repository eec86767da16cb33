/*
 * Drives the sign-in, register and forgot-password screens through the Screens helpers against the
 * local QwooServer, and checks the alert text that each bad input produces. The static helpers
 * startApp, register and signIn chain the forms so that other test classes can begin from a
 * signed-in question list. Each helper opens a new SignInActivity, so Screens.reset must have run
 * first, as the @Before here does. The server keeps its data between tests, so each test registers
 * a user name of its own.
 */
package com.lemon.qwoo;

import static com.lemon.qwoo.Screens.alertMessage;
import static com.lemon.qwoo.Screens.click;
import static com.lemon.qwoo.Screens.next;
import static com.lemon.qwoo.Screens.ok;
import static com.lemon.qwoo.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.lemon.qwoo.utility.LemonSharePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start, register, sign in and forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// Clears the app's static state and makes async tasks run inline, so every click below
		// gets its server answer before the test goes on.
		Screens.reset();
	}

	static SignInActivity startApp() {
		return Screens.open(SignInActivity.class, null);
	}

	/** Registers name through the register screen and returns to the sign-in screen. */
	static SignInActivity register(String name, String password) {
		// When a test needs no list of its own, it uses position 2 as the country.
		return register(name, password, 2);
	}

	/** Registers name in the country at that position of the register screen's list. */
	static SignInActivity register(String name, String password, int country) {
		// The sign-in screen opened here is the one returned: on success the register screen only
		// finishes, so the test is back on this same sign-in screen.
		SignInActivity signIn = startApp();
		click(signIn, R.id.btnRegister);
		RegisterActivity register = next(signIn, RegisterActivity.class);
		type(register, R.id.txtUserName, name);
		type(register, R.id.txtPassword, password);
		// The email is built from the name, so forgot-password can later find the account as
		// "<name>@mail.example".
		type(register, R.id.txtEmail, name + "@mail.example");
		type(register, R.id.txtName, "Name " + name);
		((Spinner) register.findViewById(R.id.spnCountry)).setSelection(country);
		click(register, R.id.btnRegister);
		// ok fails the test unless the alert shows exactly this text, then presses the alert's
		// button.
		ok("Your account has been created");
		assertTrue(register.isFinishing());
		return signIn;
	}

	/** Registers and signs in; returns the question list it lands on. */
	static ListQuestionActivity signIn(String name) {
		return signIn(name, 2);
	}

	/** Registers in a country of its own, so the list shows only what the test asks there. */
	static ListQuestionActivity signIn(String name, int country) {
		// Every account made this way has the password "secret", so sign-in needs only the name.
		SignInActivity signIn = register(name, "secret", country);
		type(signIn, R.id.txtUserName, name);
		type(signIn, R.id.txtPassword, "secret");
		click(signIn, R.id.btnSignIn);
		return next(signIn, ListQuestionActivity.class);
	}

	@Test
	public void startShowsTheSignInFormAndAStoredTokenGoesToTheList() throws Exception {
		SignInActivity signIn = startApp();
		assertNotNull(signIn.findViewById(R.id.btnSignIn));
		assertNotNull(signIn.findViewById(R.id.btnFacebookLogin));
		// With no stored token nothing is started, so the form stays on screen.
		assertEquals(null, shadowOf(signIn).getNextStartedActivity());

		signIn("starter");
		// Only static state is cleared here. The new SignInActivity must still find the token
		// stored by the sign-in above, then finish at once and start the list.
		Screens.reset();
		SignInActivity again = startApp();
		assertTrue(again.isFinishing());
		next(again, ListQuestionActivity.class);
	}

	@Test
	public void registerChecksEachFieldAndTheServerAnswer() {
		SignInActivity signIn = startApp();
		click(signIn, R.id.btnRegister);
		RegisterActivity register = next(signIn, RegisterActivity.class);
		// With the form empty, the required-field check must fire before any other check.
		click(register, R.id.btnRegister);
		ok(register.getString(R.string.message_please_input_required_field));

		type(register, R.id.txtUserName, "dup");
		type(register, R.id.txtPassword, "pw");
		type(register, R.id.txtEmail, "dup@mail.example");
		type(register, R.id.txtName, "Dup");
		click(register, R.id.btnRegister);
		// All text fields are filled but no country is chosen yet, so the country check fires
		// next.
		ok(register.getString(R.string.message_please_select_your_country));

		((Spinner) register.findViewById(R.id.spnCountry)).setSelection(1);
		// The email format is checked only once a country is selected; this test uses position 1.
		type(register, R.id.txtEmail, "not-an-email");
		click(register, R.id.btnRegister);
		ok("Incorrect email address");

		type(register, R.id.txtEmail, "dup@mail.example");
		click(register, R.id.btnRegister);
		ok("Your account has been created");

		// A second register screen is built directly rather than through next, and sends the same
		// user name. The server must refuse it, and the screen must stay open.
		RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(second, R.id.txtUserName, "dup");
		type(second, R.id.txtPassword, "pw");
		type(second, R.id.txtEmail, "dup@mail.example");
		type(second, R.id.txtName, "Dup");
		((Spinner) second.findViewById(R.id.spnCountry)).setSelection(1);
		click(second, R.id.btnRegister);
		ok("User name already taken");
		assertTrue(!second.isFinishing());
	}

	@Test
	public void signInKeepsTheTokenAndAlertsOnEmptyFieldsAndAWrongPassword() {
		SignInActivity signIn = register("signer", "right");
		// Both fields are still empty here.
		click(signIn, R.id.btnSignIn);
		ok(signIn.getString(R.string.message_please_input_your_username_or_password_before_login));

		type(signIn, R.id.txtUserName, "signer");
		type(signIn, R.id.txtPassword, "wrong");
		click(signIn, R.id.btnSignIn);
		ok(signIn.getString(R.string.message_invalid_account_info));

		type(signIn, R.id.txtPassword, "right");
		click(signIn, R.id.btnSignIn);
		next(signIn, ListQuestionActivity.class);
		// A successful sign-in stores the user name and a non-empty access token in
		// LemonSharePreference. The first test relies on that token later.
		assertEquals("signer", LemonSharePreference.getInstance(signIn).getUserInfo().getUserName());
		assertTrue(LemonSharePreference.getInstance(signIn).getUserInfo().getAccessToken().length() > 0);
	}

	@Test
	public void forgotPasswordAlertsOnEmptyBadAndUnknownEmail() {
		SignInActivity signIn = register("forgetful", "old");
		click(signIn, R.id.lblForgotPass);
		ForgotPasswordActivity forgot = next(signIn, ForgotPasswordActivity.class);
		click(forgot, R.id.btnSend);
		ok(forgot.getString(R.string.message_please_input_your_email_address));
		type(forgot, R.id.txtEmail, "nobody");
		click(forgot, R.id.btnSend);
		// A value that is not an email address gets this alert.
		ok("Incorrect email ! Please try again");
		type(forgot, R.id.txtEmail, "nobody@mail.example");
		click(forgot, R.id.btnSend);
		// For an address that no account has, only a non-empty alert is required, whatever its
		// wording. The screen must stay open after it.
		assertTrue(alertMessage().length() > 0);
		ok(alertMessage());
		assertTrue(!forgot.isFinishing());

		// This is the address that register built for "forgetful", so the request succeeds and the
		// screen closes.
		type(forgot, R.id.txtEmail, "forgetful@mail.example");
		click(forgot, R.id.btnSend);
		ok("A new password has been sent to your email");
		assertTrue(forgot.isFinishing());
	}
}
