/*
 * Callbacks NonLinearView uses to report dismissal and taps on the creative.
 */
package com.dranevia.mobilesdk.vast;

public interface NonLinearViewListener {
    public void onDismiss();

    public void onCreativeClicked();
}
