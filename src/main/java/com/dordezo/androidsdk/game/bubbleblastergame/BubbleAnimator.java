/*
 * Moves one bubble ImageView through a random drift, then makes it pop or pulse. moveBubble starts
 * a 2.5 s linear animator that shifts the view from the stored start position, and the animator's
 * end listener calls popBubble. A touch listener set in moveBubble calls pulseBubble on a press
 * and cancels the drift, so a touched bubble pulses instead of popping.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.util.log.Logger;

import java.security.SecureRandom;
import java.util.Random;

public class BubbleAnimator {

  private static final Logger log = new Logger(BubbleAnimator.class.getSimpleName());
  /**
   * Assigned by moveBubble; BubbleTouchListener strips its listeners and cancels it on a press.
   */
  ValueAnimator animator;
  private boolean selected = false;

  /**
   * Set true by BubbleTouchListener; nothing shown resets it.
   */
  boolean touched = false;
  int posX = 0;
  int posY = 0;
  private Random random = new SecureRandom();

  /**
   * The start position lies in [0, 1180) by [0, 620). It stays fixed, and each drift frame offsets
   * from it.
   */
  public BubbleAnimator() {
    // Generate random position
    posX = (int) (random.nextFloat() * 1180);
    posY = (int) (random.nextFloat() * 620);
  }

  public boolean getSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public int getPosX() {
    return posX;
  }

  public int getPosY() {
    return posY;
  }

  public boolean getTouched() {
    return touched;
  }

  public void moveBubble(ImageView imageView, int offsetX, int offsetY, double scale) {
    imageView.setOnTouchListener(new BubbleTouchListener(this));
    int speedX = random.nextInt(3) - 1;
    int speedY = random.nextInt(3) - 1;
    // Never leave the bubble standing still
    if (speedX == 0 && speedY == 0) speedX = 1;
    // Each speed is -1, 0 or 1. With a width of 50 and speedX -1, maximumAddX is -200, which is
    // four widths leftward over the whole drift.
    int maximumAddX = speedX * 4 * imageView.getLayoutParams().width;
    int maximumAddY = speedY * 4 * imageView.getLayoutParams().height;
    log.debug("maximumAddX " + maximumAddX);
    log.debug("maximumAddY " + maximumAddY);
    animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    animator.setDuration(2500);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(new BubbleMoveListener(this, maximumAddX, maximumAddY, imageView, offsetX, scale, offsetY));
    animator.addListener(new BubbleMoveEndListener(this, imageView));
    animator.start();
  }

  /**
   * Shrinks the view to nothing about its current center over 500 ms, then hides it. The center is
   * read from the margins before any resize, so each frame can keep it in place.
   */
  void popBubble(ImageView imageView) {
    imageView.setOnClickListener(null);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    int height = params.height;
    int centerX = params.leftMargin + height / 2;
    int centerY = params.topMargin + height / 2;
    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
    animator.setDuration(500);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addUpdateListener(new BubbleShrinkListener(this, height, imageView, centerX, centerY));
    animator.addListener(new BubbleShrinkEndListener(this, imageView));
    animator.start();
  }

  /**
   * Same setup as popBubble, but the view grows to 1.5 times its height while fading. The view's
   * click listener is left as it is.
   */
  final void pulseBubble(ImageView imageView) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    int height = params.height;
    int centerX = params.leftMargin + height / 2;
    int centerY = params.topMargin + height / 2;
    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
    animator.setDuration(500);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addUpdateListener(new BubblePulseListener(this, height, imageView, centerX, centerY));
    animator.addListener(new BubblePulseEndListener(this, imageView));
    animator.start();
  }
}
