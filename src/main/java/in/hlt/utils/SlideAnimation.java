/*
 * Builds 400 ms accelerating slides that start one parent width to the left (-1) or right (1) of
 * the view and end at its own place, with no vertical move.
 */
package in.hlt.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from one side of its parent.
 */
public class SlideAnimation {

	public Animation inFromLeftAnimation() {
		return slide(-1f);
	}

	public Animation inFromRightAnimation() {
		return slide(1f);
	}

	private Animation slide(float fromX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(400);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
