/*
 * Writes each intermediate value of the score animation started in SignInCallback into the
 * activity's score text view.
 */
package com.teltenex.flashlight.task;

import android.animation.ValueAnimator;

/**
 * 金币数据增长动画效果
 */
class ScoreAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final SignInCallback callback;

    ScoreAnimatorListener(SignInCallback signInCallback) {
        callback = signInCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.owner.scoreText.setText(animation.getAnimatedValue().toString());
    }
}
