/*
 * Fixed set of failure kinds for Sentry reports. toString returns the readable text, which
 * BelbelixLogSentry sends as the captured message, so editing a text changes what is reported.
 */
package com.belbelix.androidsdk.common.logging;

public enum BelbelixSentryEvent {
    FAILED_TO_INITIALIZE_MANAGER("Failed to initialize manager"),
    FAILED_TO_LOAD_AD("Failed to load ad for placement"),
    FAILED_TO_PROCESS_AD("Failed to process ad"),
    FAILED_TO_CREATE_DYNAMIC_LAYOUT("Failed to create dynamic layout"),
    FAILED_TO_SHOW_AD("Failed to show ad"),
    FAILED_TO_REDIRECT_TO_AD("Failed to redirect to ad"),
    FAILED_TO_REGISTER_IMPRESSION("Failed to register impression");

    private final String text;

    private BelbelixSentryEvent(final String text) {
        this.text = text;
    }

    public String toString() {
        return this.text;
    }
}
