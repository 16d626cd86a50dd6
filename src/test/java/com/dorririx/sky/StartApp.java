/*
 * main hands its arguments to the test through system properties and runs start under Robolectric
 * with JUnitCore. start boots the app and prints the route. It then prints either the boot
 * checklist or what the engine received.
 */
package com.dorririx.sky;

import android.app.Activity;
import android.widget.TextView;

import com.dorririx.sky.accounts.SystemAccountClientInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: runs TGCApplication and TGCBootActivity under Robolectric on the device
 * profile given as the first argument ("capable" or "limited"; a second argument "vi" sets the
 * system language to Vietnamese) and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	public static void main(String[] args) {
		// Properties carry the arguments because JUnitCore creates the test and start takes no
		// parameters; when arguments are missing, the defaults are capable and en.
		System.setProperty("sky.device", args.length > 0 ? args[0] : "capable");
		System.setProperty("sky.language", args.length > 1 ? args[1] : "en");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exits with 0 only when start passed, so a script can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		RuntimeEnvironment.setQualifiers(System.getProperty("sky.language", "en"));
		// Any value but exactly "limited", including none, gives the capable profile.
		AppRun.device(!"limited".equals(System.getProperty("sky.device")));
		List<String> route = new ArrayList<>();
		Activity activity = AppRun.launch(route);

		System.out.println("application: " + TGCApplication.getInstance().getClass().getSimpleName());
		System.out.println("route: " + String.join(" -> ", route));
		// A launch ending on TGCBootActivity never reached the game, so only its checklist text is
		// printed.
		if (activity instanceof TGCBootActivity) {
			System.out.println(((TextView) activity.findViewById(R.id.boot_text)).getText());
			return;
		}
		System.out.println("engine surface: " + NativeEngine.surface + " " + NativeEngine.surfaceWidth + "x" + NativeEngine.surfaceHeight);
		System.out.println("engine asset manager: " + NativeEngine.assetManager);
		for (SystemAccountClientInfo info : NativeEngine.accountUpdates) {
			System.out.println("engine account update: " + info.accountType + " " + info.state);
		}
	}
}
