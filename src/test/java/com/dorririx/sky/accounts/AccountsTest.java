/*
 * Drives the game's account layer under Robolectric: each test starts the game, calls SignIn,
 * SignOut or related methods on an account, then supplies the result that a login screen, a web
 * page or the main looper would give. Every outcome is read from NativeEngine.accountUpdates,
 * which holds copies of what the engine was handed. The helpers at the end filter those copies by
 * account type, so the assertions check the sequence of reported states and the fields of the
 * latest report. Tests that start screens for a result must answer them in the order they were
 * started, because answer consumes the next pending start.
 */
package com.dorririx.sky.accounts;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static com.dorririx.sky.accounts.SystemAccountType.*;
import static com.facebook.login.LoginManager.*;
import static com.google.android.gms.auth.api.signin.GoogleSignIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorririx.sky.AppRun;
import com.dorririx.sky.GameActivity;
import com.dorririx.sky.NativeEngine;
import com.dorririx.sky.R;
import com.dorririx.sky.SystemIO_android;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * The web sign-in test points this system property at a local AccountServer and puts the
	 * previous value back in its finally block.
	 */
	private static final String SERVER = "sky.account_server";

	@Test
	public void appleAndGoogleWithoutPlayServicesAreNotAvailable() {
		GameActivity game = AppRun.startGame();
		SystemAccountInterface apple = game.GetAccount(kSystemAccountType_Apple), google = game.GetAccount(kSystemAccountType_Google);
		apple.SignIn();
		google.SignIn();
		assertEquals("kSystemAccountClientState_NotAvailable", apple.GetClientInfo().state.name());
		// Google reports only NotAvailable here, without SigningIn; the SignIn call adds no
		// further update when no Play services package is installed.
		assertEquals(List.of("NotAvailable"), states(google));
	}

	@Test
	public void facebookSignsInAndOut() {
		GameActivity game = AppRun.startGame();
		Facebook facebook = (Facebook) game.GetAccount(kSystemAccountType_Facebook);
		facebook.SignIn();
		// An expiry of Long.MAX_VALUE gives a token that cannot expire during the test.
		answer(game, Activity.RESULT_OK, login(Long.MAX_VALUE, "public_profile", "user_friends"));
		assertEquals(List.of("SignedOut", "SigningIn", "SignedIn"), states(facebook));
		assertInfo(facebook, "SignedIn", "u1", "t1", "Ann");
		// Granted permissions are reported joined by commas, in the order they were granted.
		assertEquals("public_profile,user_friends", last(facebook).permissions);
		facebook.SignOut();
		// Signing out reports empty strings, not nulls, for id, signature and alias.
		assertInfo(facebook, "SignedOut", "", "", "");
		assertEquals("", last(facebook).permissions);
	}

	@Test
	public void facebookCancelRefreshAndFriendsPermission() {
		GameActivity game = AppRun.startGame();
		Facebook facebook = (Facebook) game.GetAccount(kSystemAccountType_Facebook);
		facebook.SignIn();
		// A cancelled login returns straight to SignedOut, with no Error state in between.
		answer(game, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("SignedOut", "SigningIn", "SignedOut"), states(facebook));
		facebook.SignIn();
		// An expiry one second before now means the token has already expired when it arrives.
		answer(game, Activity.RESULT_OK, login(System.currentTimeMillis() - 1000, "public_profile"));
		// The "me" request refuses an expired token: signed in without a name, until a refresh.
		assertInfo(facebook, "SignedIn", "u1", "t1", "");
		facebook.RefreshCredentials();
		// The refresh completes through work posted to the main looper, so the looper is drained
		// before the name is checked.
		idle();
		assertInfo(facebook, "SignedIn", "u1", "t1", "Ann");

		assertFalse(facebook.HasAppFriendsPermission());
		List<Boolean> answers = new ArrayList<>();
		// A call returns true when it starts a request and false while another request is still
		// open. The second call's callback never runs, which is why answers ends up with only two
		// entries.
		assertTrue(facebook.GetAppFriendsPermission((ok, message) -> answers.add(ok)));
		assertFalse(facebook.GetAppFriendsPermission((ok, message) -> answers.add(ok)));
		answer(game, Activity.RESULT_CANCELED, null);
		// A refused request leaves the account signed in.
		assertInfo(facebook, "SignedIn", "u1", "t1", "Ann");
		assertTrue(facebook.GetAppFriendsPermission((ok, message) -> answers.add(ok)));
		answer(game, Activity.RESULT_OK, login(Long.MAX_VALUE, "public_profile", "user_friends"));
		// The cancelled first request answered false and the later grant answered true.
		assertEquals(List.of(false, true), answers);
		assertTrue(facebook.HasAppFriendsPermission());
	}

	@Test
	public void googleSignsInWithPlayServices() {
		// Registering a package named com.google.android.gms with the shadow package manager makes
		// Play services appear installed, which is what separates this test from the first one.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		GameActivity game = AppRun.startGame();
		idle(); // the silent sign-in answers on the main looper
		SystemAccountInterface google = game.GetAccount(kSystemAccountType_Google);
		// With no earlier sign-in, the silent attempt ends in NeedsToShowUI rather than SignedIn.
		assertInfo(google, "NeedsToShowUI", "", "", "");
		google.SignIn();
		// A cancelled result with SIGN_IN_FAILED as its status code produces the Error state and
		// puts the status name in the error field.
		answer(game, Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED));
		assertInfo(google, "Error", "", "", "");
		assertEquals("SIGN_IN_FAILED", last(google).error);
		google.SignIn();
		answer(game, Activity.RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_ID, "g1")
				.putExtra(EXTRA_EMAIL, "kim@example.com").putExtra(EXTRA_ID_TOKEN, "jwt"));
		assertInfo(google, "SignedIn", "g1", "jwt", "kim@example.com");
		google.SignOut();
		idle();
		// substring(26) strips the 26-character "kSystemAccountClientState_" prefix, the same way
		// states does.
		assertEquals("SignedOut", last(google).state.name().substring(26));
		// A resume does not override a signed-out account.
		resume(game);
		idle();
		assertEquals("SignedOut", last(google).state.name().substring(26));
	}

	@Test
	public void huaweiAndNintendoSignInThroughTheWebPage() throws Exception {
		AccountServer server = AccountServer.start();
		// setProperty returns the previous value; old holds it so the finally block can restore it
		// or clear the property.
		String old = System.setProperty(SERVER, server.baseAddress());
		try {
			GameActivity game = AppRun.startGame();
			// The token contains a slash and a space, so the URL check shows it form-encoded:
			// "push/1 2" becomes "push%2F1+2".
			SystemIO_android.OnPushNotificationTokenJava("push/1 2");
			// The orientation from before sign-in, used to check that it comes back once the page
			// is done.
			int orientation = game.getRequestedOrientation();
			for (SystemAccountType type : List.of(kSystemAccountType_Huawei, kSystemAccountType_Nintendo)) {
				SystemAccountInterface account = game.GetAccount(type);
				account.SignIn();
				WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.account_sign_in_web_view);
				// substring(19) drops the "kSystemAccountType_" prefix, so
				// kSystemAccountType_Huawei puts type=Huawei in the URL.
				assertEquals(server.baseAddress() + "/account/auth/oauth_signin?type="
						+ type.name().substring(19) + "&token=push%2F1+2", shadowOf(web).getLastLoadedUrl());
				// While the sign-in page is open, the game requests sensor portrait and sets
				// portraitOnResume, so a resume in the middle of sign-in keeps portrait.
				assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
				assertTrue(game.portraitOnResume);
				// redirect returns true when the page's client takes the redirect itself instead
				// of letting the web view load it.
				assertTrue(redirect(web, server.baseAddress() + "/account/auth/oauth_redirect?code=abc&alias=Kim"));
				// The page's callback hands the fetch on and returns without waiting for the server.
				assertEquals("SigningIn", states(account).get(states(account).size() - 1));
				awaitAnswer(account);
				assertInfo(account, "SignedIn", "account-abc", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "Kim");
				assertEquals(orientation, game.getRequestedOrientation());
				assertFalse(game.portraitOnResume);
				account.SignOut();
				idle();
				// Each type runs through all five states. Because updates filters by type,
				// Nintendo's list does not include Huawei's earlier entries.
				assertEquals(List.of("SignedOut", "SigningIn", "SignedIn", "SigningOut", "SignedOut"), states(account));
			}
			// A closed page or a redirect the server refuses signs out, reported once.
			SystemAccountInterface huawei = game.GetAccount(kSystemAccountType_Huawei);
			huawei.SignIn();
			// Cancelling the dialog closes the page the way a user dismissing it would.
			ShadowDialog.getLatestDialog().cancel();
			idle();
			huawei.SignIn();
			WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.account_sign_in_web_view);
			// This redirect carries no code parameter; it is the one the server refuses.
			assertTrue(redirect(web, server.baseAddress() + "/account/auth/oauth_redirect?alias=Kim"));
			awaitAnswer(huawei);
			// subList(5, 9) skips the five updates from Huawei's pass through the loop, leaving
			// the two later attempts, each SigningIn followed by a single SignedOut.
			assertEquals(List.of("SigningIn", "SignedOut", "SigningIn", "SignedOut"), states(huawei).subList(5, 9));
			assertEquals(orientation, game.getRequestedOrientation());
		} finally {
			server.stop();
			if (old == null) System.clearProperty(SERVER); else System.setProperty(SERVER, old);
		}
	}

	@Test
	public void activityResultsReachEachListenerOnceAndResumeKeepsPortrait() {
		GameActivity game = AppRun.startGame();
		List<String> calls = new ArrayList<>();
		// The same listener object is added twice below. The expected calls show it runs once per
		// result, so adding it twice does not register it twice.
		GameActivity.OnActivityResultListener each = (requestCode, resultCode, data) -> calls.add("each " + requestCode);
		// This listener removes itself from inside its own callback. It therefore sees only
		// request 7, and the expected list shows the other listener still runs for that same
		// result.
		game.AddOnActivityResultListener(new GameActivity.OnActivityResultListener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				calls.add("once");
				game.RemoveOnActivityResultListeners(this);
			}
		});
		game.AddOnActivityResultListener(each);
		game.AddOnActivityResultListener(each);
		game.startActivityForResult(new Intent("first"), 7);
		answer(game, Activity.RESULT_OK, null);
		game.startActivityForResult(new Intent("second"), 8);
		answer(game, Activity.RESULT_OK, null);
		// The self-removing listener is called before the one added after it, and it is absent for
		// request 8.
		assertEquals(List.of("once", "each 7", "each 8"), calls);

		// With portraitOnResume set, a resume replaces landscape with sensor portrait. With it
		// cleared, a resume leaves the requested orientation as it was.
		game.portraitOnResume = true;
		game.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		resume(game);
		assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
		game.portraitOnResume = false;
		game.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		resume(game);
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
	}

	/**
	 * Builds the extras of a Facebook login result. User id, token and name are fixed at u1, t1
	 * and Ann, so tests vary only the expiry and the granted permissions.
	 */
	private static Intent login(long expiresAt, String... permissions) {
		return new Intent().putExtra(EXTRA_USER_ID, "u1").putExtra(EXTRA_TOKEN, "t1")
				.putExtra(EXTRA_NAME, "Ann").putExtra(EXTRA_GRANTED_PERMISSIONS, permissions)
				.putExtra(EXTRA_EXPIRES_AT, expiresAt);
	}

	/** The screen started last returns its result. */
	private static void answer(GameActivity game, int resultCode, Intent data) {
		// getNextStartedActivityForResult removes the pending start it returns, so each call to
		// answer pairs with exactly one screen started for a result.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, resultCode, data);
		// Draining the looper lets work posted by the result listeners finish before the caller
		// asserts.
		idle();
	}

	/** The web view's page redirects to url. */
	private static boolean redirect(WebView web, String url) {
		// The proxy answers every method call with the parsed url, so getUrl, the call the client
		// relies on here, returns it.
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
	}

	private static void resume(GameActivity game) {
		// Pausing first means the resume follows a pause, as in a normal lifecycle, so the
		// activity's resume handling runs.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
	}

	private static void idle() {
		// Runs every task queued on the main looper that is due by the current time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, up to ten seconds, for the account's next update, which a fetch off the main thread posts. */
	private static void awaitAnswer(SystemAccountInterface account) throws InterruptedException {
		int before = updates(account).size();
		// 1000 rounds of 10 ms give the ten-second bound. On timeout the method simply returns,
		// and the assertions that follow fail instead.
		for (int i = 0; i < 1000 && updates(account).size() == before; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The updates the engine was handed for this account. */
	private static List<SystemAccountClientInfo> updates(SystemAccountInterface account) {
		// accountType is compared with ==, as enum constants. The type comes from the account's
		// current client info.
		return NativeEngine.accountUpdates.stream().filter(info -> info.accountType == account.GetClientInfo().accountType).collect(Collectors.toList());
	}

	/** Their states, without the "kSystemAccountClientState_" prefix. */
	private static List<String> states(SystemAccountInterface account) {
		return updates(account).stream().map(info -> info.state.name().substring(26)).collect(Collectors.toList());
	}

	private static SystemAccountClientInfo last(SystemAccountInterface account) {
		// Throws IndexOutOfBoundsException if the account has no updates yet.
		return updates(account).get(updates(account).size() - 1);
	}

	private static void assertInfo(SystemAccountInterface account, String state, String id, String signature, String alias) {
		SystemAccountClientInfo info = last(account);
		// Comparing one list of four values gives a single failure message that shows all fields
		// at once.
		assertEquals(List.of(state, id, signature, alias), List.of(info.state.name().substring(26), info.accountId, info.signature, info.alias));
	}
}
