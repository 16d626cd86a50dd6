/*
 * Checks the resource bundle manager chosen when sky.resource_bundles is cleared. The catalogue is
 * a temporary folder named by play.catalogue, and each pack is a subfolder holding a data.bin of a
 * given size. Tests request a pack by name, step through or drain the main looper, then read the
 * pack's state, sizes and rejection flag, along with any alert dialog shown. Packs must exist
 * before startGame, and startGame can be called again to see what survives a restart.
 */
package com.dorririx.sky.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorririx.sky.AppRun;
import com.dorririx.sky.GameActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePADResourceBundleManagerTest {
	@Rule
	public TemporaryFolder catalogue = new TemporaryFolder();

	@Rule
	public TestRule properties = AppRun.keepProperties("play.catalogue", "sky.resource_bundles");

	private ResourceBundleManager bundles;

	private void startGame() {
		System.setProperty("play.catalogue", catalogue.getRoot().getPath());
		System.clearProperty("sky.resource_bundles");
		GameActivity game = AppRun.startGame();
		bundles = game.GetResourceBundleManager();
		assertTrue(bundles instanceof GamePADResourceBundleManager);
	}

	private void pack(String name, long bytes) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(new File(catalogue.newFolder(name), "data.bin"), "rw")) {
			// setLength produces a file of exactly that many bytes without writing any data.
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
	public void availablePackIsDeliveredToItsFileLocation() throws Exception {
		// 3L << 20 is 3 × 1,048,576 = 3,145,728 bytes.
		pack("maps", 3L << 20);
		startGame();
		bundles.requestDownloadResourceBundle("maps");
		// The state changes during the request call itself, before any looper work runs.
		assertEquals(ResourceBundleState.CHECKING_IF_PRESENT, state("maps"));
		// Runs at most 20 queued tasks, one at a time, and stops once the state leaves
		// CHECKING_IF_PRESENT. This catches the download partway, with some bytes counted but not
		// all.
		for (int i = 0; i < 20 && state("maps") == ResourceBundleState.CHECKING_IF_PRESENT; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		ResourceBundleInfo info = bundles.getResourceBundleInfo("maps");
		assertEquals(ResourceBundleState.DOWNLOADING, info.tgcState);
		assertEquals(3L << 20, info.totalBytes);
		assertTrue(info.downloadedBytes > 0 && info.downloadedBytes < info.totalBytes);
		bundles.requestDownloadResourceBundle("maps");
		assertEquals("ignored while busy", ResourceBundleState.DOWNLOADING, state("maps"));

		idle();
		assertEquals(ResourceBundleState.READY, state("maps"));
		// The copy at fileLocation has the full size of the catalogue's file.
		assertEquals(3L << 20, new File(info.fileLocation, "data.bin").length());
		bundles.requestDownloadResourceBundle("maps");
		assertEquals("ignored when ready", ResourceBundleState.READY, state("maps"));
		// A delivery without trouble shows no alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Starting again against the same catalogue finds the pack READY without any new request.
		startGame();
		info = bundles.getResourceBundleInfo("maps");
		assertEquals("delivered pack after a restart", ResourceBundleState.READY, info.tgcState);
		assertTrue(new File(info.fileLocation, "data.bin").isFile());
	}

	@Test
	public void unknownPackFailsWithTheErrorDialogAgainWhenRequestedAgain() throws Exception {
		startGame();
		// The same failing request runs with customer support off, then on. The second pass also
		// shows that requesting a FAILED pack again brings the dialog back.
		for (boolean support : new boolean[] {false, true}) {
			SystemSupport_android.getInstance().EnableCustomerSupport(support);
			bundles.requestDownloadResourceBundle("nowhere");
			idle();
			ResourceBundleInfo info = bundles.getResourceBundleInfo("nowhere");
			assertEquals(ResourceBundleState.FAILED, info.tgcState);
			assertTrue(info.rejected);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Content unavailable", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
			assertEquals("The game content is not available right now (-2).",
					((TextView) shadowOf(dialog).getView()).getText().toString());
			View negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			// The negative button exists and is visible only when customer support is enabled.
			assertEquals(support, negative != null && negative.getVisibility() == View.VISIBLE);
			dialog.dismiss();
		}
	}

	@Test
	public void largePackOnMobileDataAsksAndDeclineRejectsIt() throws Exception {
		// One byte above 150 MiB: 157,286,400 + 1 = 157,286,401 bytes.
		pack("music", (150L << 20) + 1);
		startGame(); // Robolectric's active network is mobile data
		for (boolean accept : new boolean[] {false, true}) {
			bundles.requestDownloadResourceBundle("music");
			idle();
			// While the question is open, the state stays CHECKING_IF_PRESENT.
			assertEquals(ResourceBundleState.CHECKING_IF_PRESENT, state("music"));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			// The test declines first and then accepts on a second request, so a rejected pack can
			// still be requested and delivered afterwards.
			ask.getButton(accept ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			ResourceBundleInfo info = bundles.getResourceBundleInfo("music");
			assertEquals(accept ? ResourceBundleState.READY : ResourceBundleState.FAILED, info.tgcState);
			assertEquals(!accept, info.rejected);
		}
	}
}
