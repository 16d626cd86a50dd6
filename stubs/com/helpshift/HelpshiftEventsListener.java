// Stand-in for the Helpshift SDK's HelpshiftEventsListener; see README.
package com.helpshift;

import java.util.Map;

/** Receives support events; see {@link Helpshift} for which events the stand-in reports. */
public interface HelpshiftEventsListener {
    void onEventOccurred(String event, Map<String, Object> data);

    void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason);
}
