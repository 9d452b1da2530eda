/*
 * Unchecked exception that carries an API error code, with create as the factory that turns a
 * TwitterException into one of three types. create picks the user-facing message from
 * ErrorMessages, and fromCode picks the subclass by code. Code 32 gives
 * CouldNotAuthenticateException, the codes listed in isUnrecoverableCode give
 * UnrecoverableException, and any other code gives the base type.
 */
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterException;

import unnamed.ErrorMessages;

public class DigitsException extends RuntimeException {
    private final int errorCode;

    DigitsException(String msg) {
        // -1 marks an exception that has no API error code.
        this(msg, -1);
    }

    DigitsException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    private static DigitsException fromCode(int errorCode, String message) {
        if (errorCode == 32) {
            return new CouldNotAuthenticateException(message, errorCode);
        } else if (isUnrecoverableCode(errorCode)) {
            return new UnrecoverableException(message, errorCode);
        } else {
            return new DigitsException(message, errorCode);
        }
    }

    private static String messageFor(ErrorMessages errorMessages, TwitterApiException err) {
        final boolean isNetworkError = err.getRetrofitError().isNetworkError();
        // A network failure always gets the network message, whatever error code the exception
        // holds.
        return isNetworkError
            ? errorMessages.getNetworkErrorMessage()
            : errorMessages.getErrorMessage(err.getErrorCode());
    }

    private static boolean isUnrecoverableCode(int code) {
        return code == 286
                || code == 269
                || code == 235
                || code == 237
                || code == 299
                || code == 284;
    }

    public static DigitsException create(ErrorMessages errorMessage, TwitterException err) {
        if (err instanceof TwitterApiException) {
            final TwitterApiException apiException = (TwitterApiException) err;
            final String message = messageFor(errorMessage, apiException);
            // Example: code 235 that is not a network error gives an UnrecoverableException with
            // code 235 and the message ErrorMessages returns for 235.
            return fromCode(apiException.getErrorCode(), message);
        } else {
            // Any TwitterException that is not an API error gets the default message and error
            // code -1.
            return new DigitsException(errorMessage.getDefaultMessage());
        }
    }

    /**
     * @return Error code for this exception.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
