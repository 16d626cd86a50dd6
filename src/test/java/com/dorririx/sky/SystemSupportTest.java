/*
 * Drives SystemSupport_android on a booted game and reads the result back through Robolectric. It
 * covers metadata and tags in the dialogs, the gate on error reports, the showing flag, push and
 * token handling through Helpshift, event-driven conversation and unread flags, and both
 * questionnaire types. Each test begins with AppRun.startGame, so singletons and engine state
 * start fresh.
 */
package com.dorririx.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.helpshift.Helpshift;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SystemSupportTest {
	private static AlertDialog shown() {
		// Idling first lets work posted to the main looper show its dialog; null means nothing was
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void metadataOfEachTypeReachesTheSupportScreens() {
		AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		support.AddMetaData("muted", true);
		support.AddMetaData("level", 3f);
		// A second value for "level" replaces the float, and its type label changes with it, as
		// the expected text shows.
		support.AddMetaData("level", "three");
		support.AddMetaData("name", "Sky");

		support.ShowFAQs();
		AlertDialog faqs = shown();
		assertEquals("FAQs", shadowOf(faqs).getTitle().toString());
		// Expected text: the tags line (empty here), then each key with its type label, then each
		// key with its value.
		assertEquals("tags: \nlevel (singleline): three\nmuted (boolean): true\nname (singleline): Sky"
				+ "\nlevel: three\nmuted: true\nname: Sky", message(faqs));

		// Metadata added after one screen still reaches the next; 0.5f prints as 0.5 with the
		// number label.
		support.AddMetaData("ratio", 0.5f);
		support.ShowSupportSession();
		assertTrue(message(shown()).contains("ratio (number): 0.5"));

		support.ClearMetaData();
		support.ShowFAQs();
		// After ClearMetaData only the empty tags line remains.
		assertEquals("tags: ", message(shown()));
	}

	@Test
	public void errorReportOpensOnlyOnceSupportIsEnabled() {
		AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		support.ShowErrorReportConversation();
		// Before EnableCustomerSupport(true) no dialog appears and the showing flag stays false.
		assertNull(shown());
		assertFalse(support.IsSupportUIShowing());

		support.EnableCustomerSupport(true);
		support.ShowErrorReportConversation();
		AlertDialog dialog = shown();
		assertEquals("Conversation", shadowOf(dialog).getTitle().toString());
		assertEquals("tags: error", message(dialog));
	}

	@Test
	public void supportUiShowingFollowsTheScreen() {
		AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		assertFalse(support.IsSupportUIShowing());
		support.ShowFAQs();
		AlertDialog dialog = shown();
		assertTrue(dialog.isShowing());
		assertTrue(support.IsSupportUIShowing());
		dialog.dismiss();
		// Dialog dismiss listeners run from a posted message, so the looper is idled before the
		// flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(support.IsSupportUIShowing());
	}

	@Test
	public void onlyHelpshiftPushesAreConsumedAndCountAsUnread() {
		AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		Map<String, String> push = new HashMap<>();
		// An empty map, or an origin other than helpshift, is not consumed.
		assertFalse(SystemSupport_android.HandlePush(push));
		push.put("origin", "game");
		assertFalse(SystemSupport_android.HandlePush(push));
		// The game asks for the count only in Initialize; later requests come from the SDK's caller.
		Helpshift.requestUnreadMessageCount(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(support.HasUnreadSupportSessionMessages());

		push.put("origin", "helpshift");
		// A helpshift-origin push is consumed, and the next unread count request then reports
		// unread messages.
		assertTrue(SystemSupport_android.HandlePush(push));
		Helpshift.requestUnreadMessageCount(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(support.HasUnreadSupportSessionMessages());
	}

	@Test
	public void deviceTokenIsRegisteredWithSupport() {
		AppRun.startGame();
		SystemIO_android.OnPushNotificationTokenJava("token-1");
		// OnPushNotificationTokenJava passes the token through
		// SystemSupport_android.RegisterDeviceToken on to Helpshift.
		assertEquals("token-1", Helpshift.getPushToken());
	}

	@Test
	public void supportEventsSetConversationAndUnreadFlags() {
		AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		Map<String, Object> data = new HashMap<>();
		data.put("open", true);
		support.onEventOccurred("conversationStatus", data);
		assertTrue(support.HasOpenSupportSession());
		// A conversationStatus event with no open entry, or with null data, leaves the flag as it
		// was.
		support.onEventOccurred("conversationStatus", new HashMap<>());
		support.onEventOccurred("conversationStatus", null);
		assertTrue(support.HasOpenSupportSession());
		data.put("open", false);
		support.onEventOccurred("conversationStatus", data);
		assertFalse(support.HasOpenSupportSession());

		// A count of 1 sets the unread flag; an event without a count keeps it.
		data.put("count", 1);
		support.onEventOccurred("receivedUnreadMessageCount", data);
		assertTrue(support.HasUnreadSupportSessionMessages());
		support.onEventOccurred("receivedUnreadMessageCount", new HashMap<>());
		assertTrue(support.HasUnreadSupportSessionMessages());
		// After conversationStart and conversationEnd, both flags read false.
		support.onEventOccurred("conversationStart", null);
		support.onEventOccurred("conversationEnd", null);
		assertFalse(support.HasOpenSupportSession());
		assertFalse(support.HasUnreadSupportSessionMessages());

		support.onEventOccurred("receivedUnreadMessageCount", data);
		// After the flag is set again with 1, a count of -1 clears it.
		data.put("count", -1);
		support.onEventOccurred("receivedUnreadMessageCount", data);
		assertFalse(support.HasUnreadSupportSessionMessages());
	}

	@Test
	public void tgcSurveyOpensTheSurveyPage() {
		GameActivity game = AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		// TgcSurvey starts a view intent at once and returns true without marking a questionnaire
		// as showing.
		assertTrue(support.ShowQuestionnaire("TgcSurvey", "q7"));
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://survey.game.example/q7/?u=" + SystemAnalytics_android.getInstance().GetUserId(),
				view.getDataString());
		assertFalse(support.IsQuestionnaireShowing());
	}

	@Test
	public void surveyMonkeyResultCompletesTheQuestionnaire() {
		GameActivity game = AppRun.startGame();
		SystemSupport_android support = SystemSupport_android.getInstance();
		support.ShowQuestionnaire("SurveyMonkey", "hash1");
		assertTrue(support.IsQuestionnaireShowing());
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// receiveResult matches the started intent and calls the game's onActivityResult, which
		// passes the result to every registered listener.
		assertEquals(150, started.requestCode);
		assertEquals("hash1", started.intent.getStringExtra("smSurveyHash"));
		// The survey screen, once created, is turned to sensor portrait a second later.
		Activity survey = Robolectric.buildActivity(Activity.class, new Intent(started.intent)).create().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, survey.getRequestedOrientation());

		// Closed without a respondent: not completed, no longer showing.
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertFalse(support.IsQuestionnaireShowing());
		assertFalse(support.WasQuestionnaireCompleted());

		support.ShowQuestionnaire("SurveyMonkey", "hash1");
		started = shadowOf(game).getNextStartedActivityForResult();
		// A result intent carrying the smRespondent extra counts as completed, even with the value
		// "{}".
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("smRespondent", "{}"));
		assertTrue(support.WasQuestionnaireCompleted());
		assertFalse(support.IsQuestionnaireShowing());

		// Backed out of at once: the result has no intent, and the survey screen closes within the second.
		support.ShowQuestionnaire("SurveyMonkey", "hash2");
		started = shadowOf(game).getNextStartedActivityForResult();
		Robolectric.buildActivity(Activity.class, new Intent(started.intent)).create();
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(support.IsQuestionnaireShowing());
	}
}
