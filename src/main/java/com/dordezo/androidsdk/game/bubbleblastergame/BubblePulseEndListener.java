/*
 * When the pulse animator from BubbleAnimator.pulseBubble finishes, this listener sets the bubble
 * view to GONE. The enlarged, faded view then no longer takes layout space or receives touches.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

class BubblePulseEndListener implements Animator.AnimatorListener {
    final BubbleAnimator owner;
    final ImageView imageView;

    BubblePulseEndListener(BubbleAnimator owner, ImageView imageView) {
      this.owner = owner;
      this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Also runs if the pulse is cancelled, because a cancelled animator still reports its end.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
      imageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  }
