/*
 * DigitsException subtype that fromCode returns for API error code 32; the one-argument
 * constructor leaves the code at -1.
 */
package com.digits.sdk.android;

/**
 * Thrown when authentication fails.
 */
public class CouldNotAuthenticateException extends DigitsException {
    public CouldNotAuthenticateException(String msg) {
        super(msg);
    }

    public CouldNotAuthenticateException(String msg, int errorCode) {
        super(msg, errorCode);
    }
}
