package com.tordetec.appsponsorsdk.mraid;

public interface MraidViewListener {
    /**
     * Called when the content is loaded and ready
     *
     * @param mraidView mraidView, which content is loaded
     */
    public void mraidViewLoaded(MraidView mraidView);

    /**
     * Called when the close button is clicked
     *
     * @param mraidView mraidView, which close button is clicked
     */
    public void mraidViewClose(MraidView mraidView);

    /**
     * Called for a resize request. The boolean result is returned to the caller; its meaning is
     * set there, not in this interface.
     */
    public boolean mraidViewResize(MraidView mraidView, int width,
                                   int height, int offsetX, int offsetY);

    /**
     * Called when the expand button is clicked and expanded view is about to be
     * displayed
     *
     * @param mraidView mraidView, which expand button is clicked
     */
    public void mraidViewExpand(MraidView mraidView);
}
