package com.facebook;

/** Stand-in for the Facebook SDK (sign-in is not available here): an SDK failure. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
