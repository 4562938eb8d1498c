package com.tordetec.appsponsorsdk.mraid;

/**
 * The type MraidViewListener's callbacks name; nothing in this SDK creates one.
 */
public class MraidView {
}
