/*
 * When the drift animator from BubbleAnimator.moveBubble ends, this listener hands the same view
 * to popBubble.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.Animator;
import android.widget.ImageView;

class BubbleMoveEndListener implements Animator.AnimatorListener {
  final BubbleAnimator owner;
  final ImageView imageView;

  BubbleMoveEndListener(BubbleAnimator owner, ImageView imageView) {
    this.owner = owner;
    this.imageView = imageView;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  /**
   * Cancelling an animator also ends it, which is why BubbleTouchListener removes this listener
   * before cancelling.
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    owner.popBubble(imageView);
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
