// Stand-in for the Helpshift SDK's HelpshiftAuthenticationFailureReason; see README.
package com.helpshift;

/** Why the support backend refused the user's identity. */
public enum HelpshiftAuthenticationFailureReason {
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
