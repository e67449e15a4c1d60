/*
 * Turns a press on a drifting bubble into a pulse instead of the pop the drift would end with.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class BubbleTouchListener implements View.OnTouchListener {
  final BubbleAnimator owner;
  BubbleTouchListener(BubbleAnimator owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only ACTION_DOWN is consumed. Listeners are removed before cancel, because cancel ends the
    // animator and would otherwise start the pop.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      owner.pulseBubble((ImageView) v);
      owner.touched = true;
      owner.animator.removeAllListeners();
      owner.animator.cancel();
      return true;
    }
    return false;

  }
}
