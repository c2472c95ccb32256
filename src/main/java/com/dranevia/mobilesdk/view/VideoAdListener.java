package com.dranevia.mobilesdk.view;

/**
 * Basic listener interface that developer could be implemented to fixup with status of advertisements.
 */
public interface VideoAdListener {

    /**
     * Called when content video completed.
     */
    public void onContentVideoComplete();

    /**
     * Called when content video loaded.
     */
    public void onContentVideoLoaded();

    /**
     * Called when enter full screen.
     */
    public void onEnterFullScreen();

    /**
     * Called when leave full screen.
     */
    public void onLeaveFullScreen();

    /**
     * Called when midroll video completed.
     */
    public void onMidrollVideoComplete();

    /**
     * Called when midroll video loaded.
     */
    public void onMidrollVideoLoaded();

    /**
     * Called when postroll video completed.
     */
    public void onPostrollVideoComplete();

    /**
     * Called when postroll video loaded.
     */
    public void onPostrollVideoLoaded();

    /**
     * Called when preroll video completed.
     */
    public void onPrerollVideoComplete();

    /**
     * Called when preroll video loaded.
     */
    public void onPrerollVideoLoaded();

}
