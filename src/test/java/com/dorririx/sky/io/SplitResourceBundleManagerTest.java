/*
 * Checks the manager selected by setting sky.resource_bundles to "split", using the same catalogue
 * folder of data.bin files as the default manager's tests. A request moves a module through
 * checking, downloading and READY. The tests watch whether an AssetManager reaches NativeEngine,
 * which dialog appears on failure, and how a large module waits for a confirmation screen started
 * for a result. The game field holds the activity so those started screens can be read and
 * answered.
 */
package com.dorririx.sky.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.dorririx.sky.AppRun;
import com.dorririx.sky.GameActivity;
import com.dorririx.sky.NativeEngine;
import com.dorririx.sky.SystemSupport_android;
import com.dorririx.sky.io.ResourceBundleManager.ResourceBundleInfo;
import com.dorririx.sky.io.ResourceBundleManager.ResourceBundleState;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplitResourceBundleManagerTest {
	@Rule
	public TemporaryFolder catalogue = new TemporaryFolder();

	@Rule
	public TestRule properties = AppRun.keepProperties("play.catalogue", "sky.resource_bundles");

	private GameActivity game;
	private ResourceBundleManager bundles;

	private void startGame() {
		System.setProperty("play.catalogue", catalogue.getRoot().getPath());
		// "split" selects SplitResourceBundleManager, which the instanceof check below confirms.
		System.setProperty("sky.resource_bundles", "split");
		game = AppRun.startGame();
		bundles = game.GetResourceBundleManager();
		assertTrue(bundles instanceof SplitResourceBundleManager);
	}

	private void module(String name, long bytes) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(new File(catalogue.newFolder(name), "data.bin"), "rw")) {
			file.setLength(bytes);
		}
	}

	private ResourceBundleState state(String name) {
		return bundles.getResourceBundleInfo(name).tgcState;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void availableModuleDownloadsInstallsAndRefreshesTheAssetManager() throws Exception {
		// 3L << 20 is 3,145,728 bytes.
		module("maps", 3L << 20);
		startGame();

		bundles.requestDownloadResourceBundle("maps");
		assertEquals(ResourceBundleState.CHECKING_IF_PRESENT, state("maps"));
		// Stepping one task at a time, at most 20 of them, stops as soon as checking ends, so the
		// module is observed mid-download.
		for (int i = 0; i < 20 && state("maps") == ResourceBundleState.CHECKING_IF_PRESENT; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		ResourceBundleInfo info = bundles.getResourceBundleInfo("maps");
		assertEquals(ResourceBundleState.DOWNLOADING, info.tgcState);
		assertEquals(3L << 20, info.totalBytes);
		assertTrue(info.downloadedBytes > 0 && info.downloadedBytes < info.totalBytes);
		bundles.requestDownloadResourceBundle("maps");
		assertEquals("ignored while busy", ResourceBundleState.DOWNLOADING, state("maps"));

		// Robolectric keeps one AssetManager per package, so the engine's copy is cleared to see the hand-off.
		NativeEngine.assetManager = null;
		idle();
		assertEquals(ResourceBundleState.READY, state("maps"));
		// The info read before the hand-off now shows every byte, so the object returned by
		// getResourceBundleInfo is updated as the download proceeds.
		assertEquals(3L << 20, info.downloadedBytes);
		assertNotNull(NativeEngine.assetManager);
		// Cleared again so the next check can show that a request for a module that is already
		// READY hands no new AssetManager to the engine.
		NativeEngine.assetManager = null;
		bundles.requestDownloadResourceBundle("maps");
		idle();
		assertEquals(ResourceBundleState.READY, state("maps"));
		assertNull("ignored when ready", NativeEngine.assetManager);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		startGame();
		// A fresh start against the same catalogue finds the module installed and READY, with no
		// request.
		assertEquals("installed module after a restart", ResourceBundleState.READY, state("maps"));
	}

	@Test
	public void unknownModuleFailsWithTheErrorDialogAndSupportOnlyWhenEnabled() throws Exception {
		startGame();
		for (boolean support : new boolean[] {false, true}) {
			SystemSupport_android.getInstance().EnableCustomerSupport(support);
			bundles.requestDownloadResourceBundle("nowhere");
			idle();
			ResourceBundleInfo info = bundles.getResourceBundleInfo("nowhere");
			assertEquals(ResourceBundleState.FAILED, info.tgcState);
			assertTrue(info.rejected);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The wording differs from the default manager's dialog and includes an OK positive
			// button.
			assertEquals("Download failed", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
			assertEquals("The game content could not be downloaded (error -2).",
					((TextView) shadowOf(dialog).getView()).getText().toString());
			assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			View negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			// The negative button appears and is visible only when customer support is enabled.
			assertEquals(support, negative != null && negative.getVisibility() == View.VISIBLE);
			dialog.dismiss();
		}
	}

	@Test
	public void largeModuleAsksFirstAndCancelRejectsIt() throws Exception {
		// One byte above 10 MiB: 10,485,760 + 1 = 10,485,761 bytes, enough for the test to expect
		// a confirmation screen.
		module("music", (10L << 20) + 1);
		startGame();
		bundles.requestDownloadResourceBundle("music");
		idle();
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		// The confirmation is started for a result with request code 120.
		assertEquals(120, asked.requestCode);
		assertEquals(ResourceBundleState.CHECKING_IF_PRESENT, state("music"));

		// The confirmation screen answers the install service and returns the answer to the game.
		ResultReceiver answer = asked.intent.getParcelableExtra("result_receiver");
		answer.send(Activity.RESULT_CANCELED, null);
		shadowOf(game).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		// FAILED is expected only after both the receiver's cancel and the game's own activity
		// result have been handled.
		idle();
		ResourceBundleInfo info = bundles.getResourceBundleInfo("music");
		assertEquals(ResourceBundleState.FAILED, info.tgcState);
		assertTrue(info.rejected);
		// A rejected module has no bytes counted.
		assertEquals(0, info.downloadedBytes);
	}
}
