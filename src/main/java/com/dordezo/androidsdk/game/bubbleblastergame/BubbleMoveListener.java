/*
 * Repositions a bubble on each drift frame by setting its RelativeLayout margins. The position is
 * the owner's start point plus a fraction of the maximum offset, mirrored back at the edges and
 * then scaled.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BubbleMoveListener implements ValueAnimator.AnimatorUpdateListener {

  final BubbleAnimator owner;
  final int maximumAddX;
  final int maximumAddY;
  final ImageView imageView;
  final int offsetX;
  final double scale;
  final int offsetY;
  BubbleMoveListener(BubbleAnimator owner, int maximumAddX, int maximumAddY, ImageView imageView, int offsetX, double scale, int offsetY) {
    this.owner = owner;
    this.maximumAddX = maximumAddX;
    this.maximumAddY = maximumAddY;
    this.imageView = imageView;
    this.offsetX = offsetX;
    this.scale = scale;
    this.offsetY = offsetY;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The value rises linearly from 0 to 1. For example, posX 300, maximumAddX -200 and value 0.5
    // give xPos 200.
    float value = (float) animation.getAnimatedValue();
    int xPos = owner.posX + (int) (maximumAddX * value);
    int yPos = owner.posY + (int) (maximumAddY * value);
    // Check if we are out of bounds and correct if needed
    if (xPos > 1170) {
      xPos = xPos - 1170;
      xPos = 1170 - xPos;
    }
    if (xPos < 0) {
      xPos = 0 - xPos;
    }
    if (yPos < 0) {
      yPos = 0 - yPos;
    }
    if (yPos > 610) {
      yPos = yPos - 610;
      yPos = 610 - yPos;
    }
    // xPos 100, offsetX 20 and scale 1.5 give a left margin of (int)(150 + 30) = 180.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    // Offset and drifted position are both multiplied by scale before becoming margins.
    params.setMargins((int) (xPos * scale + offsetX * scale), (int) (offsetY * scale + yPos * scale), 0, 0);
    imageView.setLayoutParams(params);
  }
}
