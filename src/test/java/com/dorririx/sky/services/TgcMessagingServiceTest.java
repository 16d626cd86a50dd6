/*
 * Hands the messaging service intents shaped like those FCM delivers, then checks where each one
 * ends up: Helpshift's unread count, NativeEngine.notificationMessages, posted notifications, or
 * the stored push token. Each push builds and starts a new service instance through Robolectric,
 * so the service itself keeps nothing between pushes. Most tests start the game first, and the
 * last test checks what happens when it is not running.
 */
package com.dorririx.sky.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorririx.sky.AppRun;
import com.dorririx.sky.NativeEngine;
import com.dorririx.sky.R;
import com.dorririx.sky.SystemIO_android;
import com.dorririx.sky.SystemSupport_android;
import com.dorririx.sky.TGCBootActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.helpshift.Helpshift;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TgcMessagingServiceTest {
	/** Delivers a push the way FCM does: a start command carrying the message's keys as extras. */
	private static void push(String... keysAndValues) {
		Intent intent = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
		// Keys and values alternate in the array. An odd count throws when the last key's value is
		// read.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		// create followed by startCommand, with flags 0 and start id 1, runs the service's
		// handling of the intent before the method returns.
		Robolectric.buildService(TgcMessagingService.class, intent).create().startCommand(0, 1);
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow lists every notification posted through the manager.
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void dataPushGoesToSupportWhenFromHelpshiftAndToTheEngineOtherwise() throws Exception {
		AppRun.startGame();
		shadowOf(Looper.getMainLooper()).idle();
		// A baseline, so the later true can only come from the Helpshift push.
		assertFalse(SystemSupport_android.getInstance().HasUnreadSupportSessionMessages());

		push("origin", "helpshift", "message", "reply");
		// Asks Helpshift for the unread count; the answer arrives through the looper drained next.
		Helpshift.requestUnreadMessageCount(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SystemSupport_android.getInstance().HasUnreadSupportSessionMessages());
		// A push from Helpshift never reaches the engine.
		assertTrue(NativeEngine.notificationMessages.isEmpty());

		push("type", "gift", "from_user", "ann");
		assertEquals(1, NativeEngine.notificationMessages.size());
		JSONObject json = new JSONObject(NativeEngine.notificationMessages.get(0));
		// A data-only push becomes one JSON object containing exactly its two keys, with nothing
		// added.
		assertEquals(2, json.length());
		assertEquals("gift", json.getString("type"));
		assertEquals("ann", json.getString("from_user"));
		// Without a title or body, no notification is posted.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushWithTitleAndBodyPostsNotificationOpeningBootWithData() throws Exception {
		AppRun.startGame();
		push("gcm.notification.title", "A gift", "gcm.notification.body", "Ann sent you a candle",
				"type", "gift", "from_user", "ann");

		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("sky_cotl", notification.getChannelId());
		assertEquals("A gift", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Ann sent you a candle", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

		// getSavedIntent shows the intent the PendingIntent wraps, which is what a tap would
		// start.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TGCBootActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("gift", tap.getStringExtra("type"));
		assertEquals("ann", tap.getStringExtra("from_user"));
		// The data part reaches the engine as well.
		assertEquals(1, NativeEngine.notificationMessages.size());

		// A later push replaces the notification, and its tap carries the later push's data.
		push("gcm.notification.title", "Gift from Tomas", "sender", "tomas", "gift_id", "g-202");
		// get(0) reads the single notification left after the replacement.
		tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("tomas", tap.getStringExtra("sender"));
		assertEquals("g-202", tap.getStringExtra("gift_id"));
	}

	@Test
	public void titleAndTextComeFromLocalisationKeysTheAppHolds() {
		AppRun.startGame();
		// title_loc_args is a JSON array whose entries fill the localised string's placeholders,
		// so "-6" appears in the error text.
		push("gcm.notification.title_loc_key", "error_android_odr_failed_text",
				"gcm.notification.title_loc_args", "[\"-6\"]", "gcm.notification.body", "Try again");

		Notification notification = notifications().get(0);
		assertEquals("The game content could not be downloaded (error -6).",
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Keys the app has no string for leave the title and text empty.
		push("gcm.notification.title_loc_key", "no_such_title", "gcm.notification.body_loc_key", "no_such_body");
		notification = notifications().get(0);
		assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void newTokenIsKeptRegisteredWithSupportAndHandedToEngine() {
		AppRun.startGame();
		// A new-token intent carries the token in FirebaseMessagingService.EXTRA_TOKEN.
		Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
				.putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-123");
		Robolectric.buildService(TgcMessagingService.class, intent).create().startCommand(0, 1);

		// The same token lands in all three places: SystemIO, Helpshift and the engine.
		assertEquals("tok-123", SystemIO_android.getInstance().GetPushNotificationToken());
		assertEquals("tok-123", Helpshift.getPushToken());
		assertEquals("tok-123", NativeEngine.pushToken);
	}

	@Test
	public void dataPushWhileGameIsNotRunningIsDropped() {
		// reset leaves no running game, so SystemIO_android has no instance.
		AppRun.reset();
		assertNull(SystemIO_android.getInstance());

		push("type", "gift", "from_user", "ann");
		// With no game running, the data push is discarded instead of being queued for the engine.
		assertTrue(NativeEngine.notificationMessages.isEmpty());
	}
}
