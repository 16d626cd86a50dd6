// Stand-in for the SurveyMonkey Android SDK's SurveyMonkey class; see README.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Starts the survey screen for a result. The screen answers with RESULT_OK and the extra
 * {@link #EXTRA_RESPONDENT} (the respondent JSON) when the survey was completed.
 */
public class SurveyMonkey {
    /** Action of the Intent that opens the survey screen. */
    public static final String ACTION_SURVEY = "com.surveymonkey.surveymonkeyandroidsdk.SURVEY";
    /** String extra: the survey hash. */
    public static final String EXTRA_SURVEY_HASH = "smSurveyHash";
    /** String extra: the custom variables as a JSON object string (absent when none given). */
    public static final String EXTRA_CUSTOM_VARIABLES = "smCustomVariables";
    /** String extra of the result: the respondent JSON. */
    public static final String EXTRA_RESPONDENT = "smRespondent";

    public SurveyMonkey() { }

    public void startSMFeedbackActivityForResult(Activity activity, int requestCode,
                                                 String surveyHash, JSONObject customVariables) {
        // Opens a screen by action inside the app's own package, while the SDK starts its own
        // feedback activity.
        Intent intent = new Intent(ACTION_SURVEY)
                .setPackage(activity.getPackageName())
                .putExtra(EXTRA_SURVEY_HASH, surveyHash);
        if (customVariables != null) {
            intent.putExtra(EXTRA_CUSTOM_VARIABLES, customVariables.toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
