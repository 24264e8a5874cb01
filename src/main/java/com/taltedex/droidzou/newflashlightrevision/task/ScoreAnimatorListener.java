/*
 * Writes each animation frame's value into the score text, so the score counts from its old number
 * to the new one while the animator runs.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.animation.ValueAnimator;

public class ScoreAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SignInCallback callback;

    public ScoreAnimatorListener(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.activity.scoreText.setText(animation.getAnimatedValue().toString());
    }

}
