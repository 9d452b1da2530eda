package com.dalnera.common.json;

import java.io.IOException;

/**
 * Callback interface for JSON streaming deserialization and parsing.
 */
public interface JsonCallback {

    /**
     * Supplies a JsonCallback; nothing here says whether each call returns the same instance.
     */
    public interface Provider {
        JsonCallback getJsonCallback();
    }

    /**
     * Extends IOException, so it passes through parsing methods that already declare IOException
     * without another throws clause.
     */
    public static class JsonDeserializationException extends IOException {

        public JsonDeserializationException() {
            super();
        }

        public JsonDeserializationException(String message) {
            super(message);
        }

        public JsonDeserializationException(String message, Throwable cause) {
            super(message, cause);
        }

        public JsonDeserializationException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Method that handles all unexpected null JSON values by throwing a custom exception
     * This discrepancy determines whether the JSON object can be parsed successfully
     */
    public void onUnexpectedNull(String fieldName, String customLogKey) throws JsonDeserializationException;

}
