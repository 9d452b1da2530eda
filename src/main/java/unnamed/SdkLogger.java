/*
 * Writes Android log lines tagged with a "FacebookSDK." prefix, but only for behaviors SdkConfig
 * reports as loggable. Before output, each registered token in a line is replaced with its
 * substitute, which is how access tokens are masked. Instances gather text in a buffer and write
 * it as one line at the next flush, using their own behavior, tag and priority. The static helpers
 * write one message at once.
 */
package unnamed;

import android.util.Log;

import com.facebook.LoggingBehavior;

import java.util.HashMap;
import java.util.Map;

public class SdkLogger {
    /**
     * Shared by every logger and read or changed only under the class lock.
     */
    public static final HashMap<String, String> tokenReplacements = new HashMap<>();
    public final LoggingBehavior behavior;
    public final String tag;
    /**
     * 3 is Android's Log.DEBUG level.
     */
    public int priority = 3;
    public StringBuilder buffer;

    public SdkLogger(LoggingBehavior loggingBehavior, String tag) {
        Validation.notNull(tag, "tag");
        this.behavior = loggingBehavior;
        // The instance tag is prefixed here, so writeLog finds the prefix and does not add it
        // twice.
        this.tag = "FacebookSDK." + tag;
        this.buffer = new StringBuilder();
    }

    public static void writeLog(LoggingBehavior behavior, int priority, String tag, String string) {
        if (SdkConfig.isLoggable(behavior)) {
            string = replaceTokens(string);
            if (!tag.startsWith("FacebookSDK.")) {
                tag = "FacebookSDK." + tag;
            }
            Log.println(priority, tag, string);
            // Printing the trace of a new exception shows the call path that led to the
            // developer-error message.
            if (behavior == LoggingBehavior.DEVELOPER_ERRORS) {
                new Exception().printStackTrace();
            }
        }
    }

    public static void writeFormattedLog(LoggingBehavior behavior, int i, String str, String format, Object... args) {
        if (SdkConfig.isLoggable(behavior)) {
            // Formatting happens only when the behavior is loggable, so disabled logging skips
            // that work; writeLog checks again.
            writeLog(behavior, i, str, String.format(format, args));
        }
    }

    public static void logMessage(LoggingBehavior behavior, String str, String str2) {
        writeLog(behavior, 3, str, str2);
    }

    public static void logFormattedMessage(LoggingBehavior behavior, String str, String format, Object... args) {
        if (SdkConfig.isLoggable(behavior)) {
            writeLog(behavior, 3, str, String.format(format, args));
        }
    }

    /**
     * Unless INCLUDE_ACCESS_TOKENS is loggable, the token becomes ACCESS_TOKEN_REMOVED in every
     * later line that contains it.
     */
    public static synchronized void removeAccessToken(String accessToken) {
        synchronized (SdkLogger.class) {
            if (!SdkConfig.isLoggable(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
                addTokenReplacement(accessToken, "ACCESS_TOKEN_REMOVED");
            }
        }
    }

    public static synchronized void addTokenReplacement(String original, String replacement) {
        synchronized (SdkLogger.class) {
            tokenReplacements.put(original, replacement);
        }
    }

    /**
     * Applies every replacement in the map's iteration order, so results can depend on that order
     * when keys overlap.
     */
    public static synchronized String replaceTokens(String original) {
        synchronized (SdkLogger.class) {
            for (Map.Entry<String, String> pair : tokenReplacements.entrySet()) {
                original = original.replace(pair.getKey(), pair.getValue());
            }
        }
        return original;
    }

    /**
     * Nothing is added while the behavior is disabled, so a later flush writes an empty line or
     * none at all.
     */
    public void append(String string) {
        if (isLoggable()) {
            this.buffer.append(string);
        }
    }

    public void appendFormatted(String format, Object... args) {
        if (isLoggable()) {
            this.buffer.append(String.format(format, args));
        }
    }

    public void appendKeyValue(String key, Object value) {
        // Key "id" and value 5 give "  id:\t5\n".
        appendFormatted("  %s:\t%s\n", key, value);
    }

    public void flush() {
        writeBuffered(this.buffer.toString());
        // The buffer starts empty again whether or not the text was written.
        this.buffer = new StringBuilder();
    }

    public void writeBuffered(String str) {
        writeLog(this.behavior, this.priority, this.tag, str);
    }

    public final boolean isLoggable() {
        return SdkConfig.isLoggable(this.behavior);
    }
}
