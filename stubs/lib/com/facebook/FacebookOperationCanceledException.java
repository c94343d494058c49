package com.facebook;

/** Stand-in for the Facebook SDK: the user cancelled the operation. */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
