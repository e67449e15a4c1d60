/*
 * On each pulse frame, the bubble grows about a fixed center while it fades out. The size and
 * margins are written back to the view's RelativeLayout parameters.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BubblePulseListener implements ValueAnimator.AnimatorUpdateListener {

  final BubbleAnimator owner;
  final int maxSize;
  final ImageView imageView;
  final int centerX;
  final int centerY;
  BubblePulseListener(BubbleAnimator owner, int maxSize, ImageView imageView, int centerX, int centerY) {
    this.owner = owner;
    this.maxSize = maxSize;
    this.imageView = imageView;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    // The value falls from 1 to 0, so the factor climbs from 1 to 1.5. A maxSize of 80 gives 80 at
    // the start and 120 at the end, with leftMargin centerX - 60 keeping the center fixed.
    int newSize = (int) (maxSize * (1.5 - 0.5 * value));
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    params.height = newSize;
    params.width = newSize;
    params.leftMargin = centerX - newSize / 2;
    params.topMargin = centerY - newSize / 2;
    imageView.setLayoutParams(params);
    // Alpha tracks the value, so the view is fully transparent on the last frame.
    imageView.setAlpha(value);
  }
}
