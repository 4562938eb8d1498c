package com.tordetec.appsponsorsdk.model;

/**
 * Ad entity carrying what the popup ad activity shows: the html, its size in dp, the orientation
 * as a Configuration orientation value and the ad's external arguments.
 */
public class PopupAdActivityEntity extends AdActivityEntity {
    private String html;
    /**
     * Starts empty rather than null, and the setter keeps it so.
     */
    private String externalArguments = "";
    /**
     * Width and height are 0 until set.
     */
    private int width;
    private int height;
    /**
     * 0 until set, which is Configuration.ORIENTATION_UNDEFINED.
     */
    private int orientation;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Never null: an unset or null value reads as an empty string.
     */
    public String getExternalArguments() {
        return externalArguments;
    }

    public void setExternalArguments(String externalArguments) {
        this.externalArguments = (externalArguments == null) ? "" : externalArguments;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
