// Stand-in for the Facebook SDK's FacebookException: the error a login, refresh or dialog
// reports; see README.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
