package com.tordetec.appsponsorsdk.mraid;

/**
 * A view showing MRAID content; its listener is told when the content loads, closes, resizes or
 * expands.
 */
public class MraidView {
}
