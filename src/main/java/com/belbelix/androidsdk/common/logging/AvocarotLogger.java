/*
 * Static logging switch for Android logcat, plus a reporter that sends failure events to Sentry.
 * BelbelixLog prints nothing until enableWithLevel has run, and then prints only messages whose
 * level equals the configured one, or every level when ALL is configured. BelbelixLogSentry
 * gathers tags from SDK and device state, the calling method's name, the throwable's stack trace
 * and caller-supplied pairs, then passes them to BelbelixSentry.captureMessage. Any failure while
 * reporting is written back through BelbelixLog at ERROR, so it appears only if logging is enabled
 * for ERROR or ALL.
 */
package com.belbelix.androidsdk.common.logging;

import android.util.Log;

import com.belbelix.androidsdk.Belbelix;

import java.util.HashMap;
import java.util.Map;

public class AvocarotLogger {

    /**
     * Each text equals its constant's name; fromString compares it ignoring case.
     */
    public enum Levels {
        ALL("ALL"),
        INFO("INFO"),
        ERROR("ERROR"),
        WARN("WARN");

        private String text;

        Levels(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Returns null for null or unrecognized text.
         */
        public static Levels fromString(String text) {
            if (text != null) {
                for (Levels level : Levels.values()) {
                    if (text.equalsIgnoreCase(level.text)) {
                        return level;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Shared static state: logging is off with no level until enableWithLevel runs.
     */
    protected static boolean isEnabled = false;
    protected static Levels mLevel = null;

    public static void disable() {
        isEnabled = false;
    }

    /**
     * Matching is exact and case-sensitive, so "warn" or any unknown value selects ALL.
     * enabledLevel must not be null, since equals is called on it.
     */
    public static void enableWithLevel(String enabledLevel) {
        if (enabledLevel.equals("ERROR") ||
                enabledLevel.equals("WARN") ||
                enabledLevel.equals("INFO")) {
            mLevel = Levels.fromString(enabledLevel);
        } else {
            mLevel = Levels.fromString("ALL");
        }
        isEnabled = true;
    }
    public static void BelbelixLog(Levels level, String msg) {
        if (isEnabled && (msg != null)) {
            // This is an equality filter, not a severity threshold: enabled at WARN, neither INFO
            // nor ERROR prints. A message logged with level ALL falls to the default case and goes
            // to Log.d.
            if (mLevel == Levels.ALL || level == mLevel) {
                switch (level) {
                    case INFO:
                        Log.i("Belbelix", "[INFO]:  " + msg);
                        break;
                    case WARN:
                        Log.w("Belbelix", "[WARN]:  " + msg);
                        break;
                    case ERROR:
                        Log.e("Belbelix", "[ERROR]: " + msg);
                        break;
                    default:
                        Log.d("Belbelix", "[ALL]:   " + msg);
                        break;
                }
            }
        }
    }
    public static void BelbelixLogSentry(Levels level, BelbelixSentryEvent eventDescription, String eventCaller, Throwable eventThrowable, String ...eventExtra) {
        try {
            // Events are always reported to Sentry with level ERROR
            BelbelixSentry.SentryEventBuilder.SentryEventLevel sentryLevel = BelbelixSentry.SentryEventBuilder.SentryEventLevel.ERROR;
            // Retrieve call stack
            StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
            // Index 3 is taken as the method that called BelbelixLogSentry; it depends on call
            // depth, so wrapping this lookup in another method picks a different frame.
            StackTraceElement stackTraceElement = callStack[3];
            // Retrieve function name from where the error was called
            String functionName = stackTraceElement.getMethodName();
            // Retrieve full call stack from throwable
            String eventFullStacktrace = Log.getStackTraceString(eventThrowable);
            // Construct Map of extra params
            Map<String, String> sentryExtraTags = new HashMap<String, String>();
            // Each optional tag is added only when its value is non-null. An exception from any of
            // these lookups is caught below and logged.
            if (Belbelix.getApiKey() != null) {
                sentryExtraTags.put("API Key", Belbelix.getApiKey());
            }
            sentryExtraTags.put("Sandbox", Belbelix.isInSandbox() ? "TRUE" : "FALSE");
            if (Belbelix.getDeviceInfo().getDeviceManufacturer()!= null) {
                sentryExtraTags.put("Build version", Belbelix.getDeviceInfo().getDeviceManufacturer());
            }
            if (Belbelix.getSDKVersion() != null) {
                sentryExtraTags.put("SDK Version", Belbelix.getSDKVersion());
            }
            if (Belbelix.getDeviceInfo().getDeviceModel() != null) {
                sentryExtraTags.put("Device model", Belbelix.getDeviceInfo().getDeviceModel());
            }
            if (Belbelix.getDeviceInfo().getOSVersion() != null) {
                sentryExtraTags.put("OS version", Belbelix.getDeviceInfo().getOSVersion());
            }
            if (functionName != null) {
                sentryExtraTags.put("Function Name", functionName);
            }
            if (eventFullStacktrace != null) {
                sentryExtraTags.put("StackTrace", eventFullStacktrace);
            }
            if (eventCaller != null) {
                sentryExtraTags.put("Caller", eventCaller);
            }
            // Extras are read as alternating key and value. An odd trailing value is stored under
            // "extra": ("url", "a", "b") gives url to a and extra to b. Keys put later overwrite
            // earlier ones, including the built-in tags.
            if (eventExtra != null) {
                int tagSize = eventExtra.length;
                int key;
                String keyName;
                String keyValue;
                for (key = 0; key < tagSize; key += 2) {
                    if ((key + 1) < tagSize) {
                        keyName = eventExtra[key];
                        keyValue = eventExtra[key + 1];
                        sentryExtraTags.put(keyName, keyValue);
                    } else {
                        sentryExtraTags.put("extra", eventExtra[key]);
                    }
                }
            }
            // Capture the message
            BelbelixSentry.captureMessage(eventDescription.toString(), sentryLevel, sentryExtraTags);
        } catch (Exception ex) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                  "Could not propagate event to remote Sentry endpoint: " + ex.toString());
        }
    }
}
