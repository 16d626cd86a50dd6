/*
 * Connects the game to the Helpshift support SDK and to a SurveyMonkey questionnaire.
 * OnApplicationCreate installs the SDK at process start. Initialize then binds the game activity,
 * listens for SDK events and asks for the unread count. Those events set the flags the game polls.
 * Each AddMetaData call fills two maps under one name, and every Show call sends both.
 * ShowQuestionnaire either opens a web survey or starts the survey activity. Lifecycle callbacks
 * then catch that survey screen to set its orientation, and onActivityResult ends the survey and
 * records completion.
 */
package com.dorririx.sky;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSupport_android implements HelpshiftEventsListener,
		GameActivity.OnActivityResultListener,
		Application.ActivityLifecycleCallbacks {
	/**
	 * Runs from the application's onCreate before any activity exists. An unsupported-OS failure
	 * is only printed, so startup still continues.
	 */
	public static void OnApplicationCreate(Application application) {
		final String app_id = "YOUR_HELPSHIFT_APP_ID";
		final String domain = "support.example";

		Map<String, Object> conf = new HashMap<>();
		try {
			Helpshift.install(application, app_id, domain, conf);
		} catch (UnsupportedOSVersionException e) {
			e.printStackTrace();
		}
	}

	private static volatile SystemSupport_android mInstance = null;

	private GameActivity m_activity;
	private boolean m_hasUnreadMessages;
	private boolean m_supportSessionShowing;
	private boolean m_supportConversationActive;
	/**
	 * Initialize sets this to true. Until EnableCustomerSupport(true) is called, only
	 * ShowErrorReportConversation is blocked; the FAQ and support-session calls ignore it.
	 */
	private boolean m_disableCustomerSupport;
	/**
	 * Kept in step with m_customIssueFields: each AddMetaData writes both maps under the same
	 * name, and ClearMetaData empties both.
	 */
	private final Map<String, Object> m_metaData = new HashMap<String, Object>();

	// Questionnaire Related
	private Activity m_surveyActivity;
	private SurveyMonkey m_surveyMonkeyInstance;
	private boolean m_surveyActive;
	private boolean m_surveyCompleted;
	/**
	 * Set to sensor portrait by ShowQuestionnaire and applied to the survey screen in
	 * onActivityCreated.
	 */
	private int m_surveyOrientation;

	// Custom Fields
	private final Map<String, Object> m_customIssueFields = new HashMap<>();

	/**
	 * Get an instance of this class
	 */
	public static SystemSupport_android getInstance() {
		if (mInstance == null) {
			synchronized (SystemSupport_android.class) {
				if (mInstance == null) {
					mInstance = new SystemSupport_android();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Initializes the SystemSupport and setup the Helpshift In-App Messaging System.
	 */
	public void Initialize(final GameActivity parentActivity) {
		// The Show methods do nothing until this field is set. Registering as a result listener at
		// the end lets onActivityResult receive the survey's result.
		m_activity = parentActivity;

		m_supportConversationActive = false;
		m_supportSessionShowing     = false;
		m_hasUnreadMessages         = false;
		m_disableCustomerSupport    = true;

		Helpshift.setHelpshiftEventsListener(this);
		// The answer comes back later as a receivedUnreadMessageCount event, which sets
		// m_hasUnreadMessages.
		Helpshift.requestUnreadMessageCount(true);

		m_surveyMonkeyInstance = new SurveyMonkey();
		m_surveyActivity = null;
		m_surveyActive = false;
		m_surveyCompleted = false;

		m_activity.AddOnActivityResultListener(this);
	}

	/**
	 * Returns true only when origin is exactly "helpshift"; any other or missing origin returns
	 * false and leaves the push untouched.
	 */
	public static boolean HandlePush(Map<String, String> data)
	{
		String origin = data.get("origin");
		if (origin != null && origin.equals("helpshift")) {
			Helpshift.handlePush(data);
			return true;
		}
		return false;
	}

	public static void RegisterDeviceToken(String token) {
		Helpshift.registerPushToken(token);
	}

	/**
	 * Reusing a name replaces the old entry in both maps, even if the type differs. For example,
	 * ("x", true) stores Boolean true as metadata and {type: boolean, value: "true"} as the issue
	 * field.
	 */
	public void AddMetaData(String name, boolean value) {
		m_metaData.put(name, value);

		// Add custom field
		Map<String, Object> customIssueMap = new HashMap<>();
		customIssueMap.put("type", "boolean");
		customIssueMap.put("value", value ?  "true" : "false");

		m_customIssueFields.put(name, customIssueMap);
	}

	public void AddMetaData(String name, float value) {
		m_metaData.put(name, value);

		// Add custom field
		Map<String, Object> customIssueMap = new HashMap<>();
		customIssueMap.put("type", "number");
		// The value is sent as text, for example 1.5f becomes "1.5".
		customIssueMap.put("value", String.valueOf(value));

		m_customIssueFields.put(name, customIssueMap);
	}

	public void AddMetaData(String name, String value) {
		m_metaData.put(name, value);

		// Add custom field
		Map<String, Object> customIssueMap = new HashMap<>();
		customIssueMap.put("type", "singleline");
		customIssueMap.put("value", value);

		m_customIssueFields.put(name, customIssueMap);
	}

	public void ClearMetaData() {
		m_metaData.clear();

		// Clear all CustomField
		m_customIssueFields.clear();
	}

	public void EnableCustomerSupport(boolean enabled) {
		m_disableCustomerSupport = !enabled;
	}

	public boolean IsCustomerSupportEnabled() {
		return !m_disableCustomerSupport;
	}

	public void ShowFAQs() {
		if (m_activity != null) {
			m_supportSessionShowing = true;

			// An empty tag array, so the conversation carries no tags; only the error report adds
			// one.
			Map<String, Object> config = BuildHelpshiftConversationConfig(new String[0]);
			Helpshift.showFAQs(m_activity, config);
		}
	}

	public void ShowSupportSession() {
		if (m_activity != null) {
			m_supportSessionShowing = true;

			Map<String, Object> config = BuildHelpshiftConversationConfig(new String[0]);
			Helpshift.showConversation(m_activity, config);
		}
	}

	public void ShowErrorReportConversation() {
		// The only Show call that honors the customer-support switch.
		if (m_activity != null && !m_disableCustomerSupport) {
			m_supportSessionShowing = true;

			Map<String, Object> config = BuildHelpshiftConversationConfig(new String[] {"error" });
			Helpshift.showConversation(m_activity, config);
		}
	}

	public boolean IsSupportUIShowing() {
		return m_supportSessionShowing;
	}

	public boolean HasOpenSupportSession() {
		return m_supportConversationActive;
	}

	public boolean HasUnreadSupportSessionMessages() {
		return m_hasUnreadMessages;
	}

	/* ----------------------------------------------- HelpshiftEventsListener Implementation ---------------------------------------- */
	@Override
	public void onEventOccurred(String event, Map<String, Object> data) {
		// Event names not listed below fall through and change no state.
		switch (event) {
			case HelpshiftEvent.CONVERSATION_STATUS:
				if (data != null && data.containsKey("open"))
					m_supportConversationActive = (boolean)data.get("open");
				break;

			case HelpshiftEvent.CONVERSATION_START:
				m_supportConversationActive = true;
				break;

			case HelpshiftEvent.CONVERSATION_END:
				m_supportConversationActive = false;
				// Ending a conversation also clears the unread flag without waiting for a new
				// count.
				m_hasUnreadMessages = false;
				break;

			case HelpshiftEvent.SESSION_STARTED:
				m_supportSessionShowing = true;
				break;

			case HelpshiftEvent.SESSION_ENDED:
				m_supportSessionShowing = false;
				break;

			case HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT:
				if (data != null && data.containsKey("count")) {
					// Any positive count sets the flag: 3 gives true, and 0 gives false.
					m_hasUnreadMessages = (int)data.get("count") > 0;
				}
				break;
		}
	}

	@Override
	public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {

	}

	/* ----------------------------------------------- Questionnaire Related ---------------------------------------- */
	public boolean ShowQuestionnaire(String platform, String id) {
		// The web survey only opens a URL built from the id and user id. It sets no survey state,
		// so IsQuestionnaireShowing stays false for it.
		if (platform.equalsIgnoreCase("TgcSurvey")) {
			final String url = String.format("http://survey.game.example/%s/?u=%s", id, SystemAnalytics_android.getInstance().GetUserId());
			SystemUI_android.getInstance().LaunchURL(url);
		} else {
			JSONObject customVariables = new JSONObject();
			try {
				customVariables.put("user_id", SystemAnalytics_android.getInstance().GetUserId());
			} catch (JSONException e) {
				// A failed put is only printed, and the survey still starts with whatever
				// variables were stored.
				e.printStackTrace();
			}

			m_surveyActivity = null;
			// The state is set before the activity starts, so onActivityCreated already sees
			// m_surveyActive as true when the survey screen appears.
			m_surveyActive = true;
			m_surveyCompleted = false;
			m_surveyOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

			// This registration is removed in onActivityResult, or when the game activity is
			// destroyed.
			TGCApplication.getInstance().registerActivityLifecycleCallbacks(this);
			// Request code 150 must match the check in onActivityResult, or the survey never ends.
			m_surveyMonkeyInstance.startSMFeedbackActivityForResult(m_activity, 150, id, customVariables);
		}

		return true;
	}

	public boolean IsQuestionnaireShowing() {
		return m_surveyActive;
	}

	public boolean WasQuestionnaireCompleted() {
		return m_surveyCompleted;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored here.
		if (requestCode == 150) {
			// Completion is recorded only when the result carries a respondent; otherwise the
			// previous false stays. A survey backed out of returns no intent.
			if (data != null && data.getStringExtra("smRespondent") != null) {
				m_surveyCompleted = resultCode == Activity.RESULT_OK;
			}
			// The survey is marked inactive whether it was completed or not.
			TGCApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
			m_surveyActivity = null;
			m_surveyActive = false;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The first activity created during an active survey that is not the game activity is
		// taken to be the survey screen. Later ones are ignored while it is recorded.
		if (m_surveyActivity == null && m_activity != activity && m_surveyActive) {
			m_surveyActivity = activity;

			// Force Sensor Orientation on the survey screen created here
			new Handler().postDelayed(() -> activity.setRequestedOrientation(m_surveyOrientation), 1000);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// When the survey screen is destroyed, the slot is cleared so the next created activity
		// can take it. Destroying the game activity drops the callbacks instead.
		if (m_surveyActivity == activity) {
			m_surveyActivity = null;
		} else if (m_activity == activity) {
			TGCApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) { }

	@Override
	public void onActivityResumed(Activity activity) { }

	@Override
	public void onActivityPaused(Activity activity) { }

	@Override
	public void onActivityStopped(Activity activity) { }

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

	/* ----------------------------------------------- Private Methods ---------------------------------------- */
	private Map<String, Object> BuildHelpshiftConversationConfig(String[] tags) {
		// The maps are placed in the config as they are, so it carries all metadata added so far.
		Map<String, Object> config = new HashMap<>();
		config.put("tags", tags);
		config.put("customMetadata", m_metaData);
		config.put("customIssueFields", m_customIssueFields);

		return config;
	}

	private static class HelpshiftEvent {
		private static final String CONVERSATION_START          = "conversationStart";
		private static final String CONVERSATION_STATUS         = "conversationStatus";
		private static final String RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount";
		private static final String CONVERSATION_END            = "conversationEnd";
		private static final String SESSION_STARTED             = "helpshiftSessionStarted";
		private static final String SESSION_ENDED               = "helpshiftSessionEnded";
	}
}
