/*
 * On each pop frame, the bubble shrinks about a fixed center while it fades. The new size and
 * margins are written back to the view's RelativeLayout parameters.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BubbleShrinkListener implements ValueAnimator.AnimatorUpdateListener {

  final BubbleAnimator owner;
  final int startSize;
  final ImageView imageView;
  final int centerX;
  final int centerY;
  BubbleShrinkListener(BubbleAnimator owner, int startSize, ImageView imageView, int centerX, int centerY) {
    this.owner = owner;
    this.startSize = startSize;
    this.imageView = imageView;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    // The value falls from 1 to 0. A startSize of 80 at value 0.5 gives 40 and leftMargin centerX
    // - 20; at value 0 the size reaches 0.
    int newSize = (int) (startSize * value);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    params.height = newSize;
    params.width = newSize;
    params.leftMargin = centerX - newSize / 2;
    params.topMargin = centerY - newSize / 2;
    imageView.setLayoutParams(params);
    // Alpha tracks the value, so the view fades out as it shrinks.
    imageView.setAlpha(value);
  }
}
