/*
 * Builds one JSON error event on the caller's thread and posts it from a new background thread, so
 * captureMessage returns at once and does not wait on the network. The level enum's getValue
 * string fills the event's level field. Each send gets its own HttpClient from HttpClientFactory
 * and shuts its connection manager down afterwards, so nothing is kept between events.
 */
package com.belbelix.androidsdk.common.logging;

import com.belbelix.androidsdk.common.HttpClientFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reports SDK failures to the error-report endpoint (system property "belbelix.errors"), one
 * JSON event per message: {"message", "level", "tags"}.
 */
public class BelbelixSentry {

    private static final String DEFAULT_ENDPOINT = "https://ads.adnetwork.example/errors";

    public static class SentryEventBuilder {

        public enum SentryEventLevel {
            ERROR("error");

            private final String value;

            SentryEventLevel(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Sends the event on a thread of its own; a failure is only logged, never thrown.
     */
    public static void captureMessage(final String message, final SentryEventBuilder.SentryEventLevel level, final Map<String, String> tags) {
        // Building the event can fail before any thread starts, for example when level is null;
        // that case is caught at the bottom and logged as a warning.
        try {
            // The event is complete and final before the thread starts, so the thread only reads
            // it.
            final JSONObject event = new JSONObject();
            event.put("message", message);
            event.put("level", level.getValue());
            event.put("tags", new JSONObject(tags));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpClient httpClient = HttpClientFactory.create();
                    try {
                        // When the system property is set it replaces the built-in endpoint. It is
                        // read at each send, so a change applies to the next event.
                        HttpPost httppost = new HttpPost(System.getProperty("belbelix.errors", DEFAULT_ENDPOINT));
                        httppost.addHeader("Content-Type", "application/json");
                        httppost.setEntity(new StringEntity(event.toString(), "UTF-8"));
                        httpClient.execute(httppost);
                    } catch (Exception e) {
                        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not send event to Sentry: " + e.toString());
                    } finally {
                        // Runs whether the post worked or not, so each thread's client releases
                        // its connections before the thread ends.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }, "BelbelixSentry").start();
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not build Sentry event: " + e.toString());
        }
    }
}
