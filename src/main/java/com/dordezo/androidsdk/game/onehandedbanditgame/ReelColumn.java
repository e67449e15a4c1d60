package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One reel of the slot machine: its slice of the image (normalSlot) with a copy (copySlot)
 * stacked one reel height above, cycling downwards like the intro reels. Columns 0 and 4 are the
 * fixed edges and have no copy. A tap stops a spinning reel: the position it had is kept as the
 * offset, the distance to the aligned position in reel heights (0..0.5), and the reel then runs on
 * to the aligned position like the intro's cancelAndDecelerate.
 */
class ReelColumn implements ValueAnimator.AnimatorUpdateListener {
    final ImageView normalSlot;
    final ImageView copySlot;
    final int height;
    final int top;
    /**
     * Null until start; stop replaces it rather than clearing it, so start never restarts a
     * stopped reel.
     */
    private ValueAnimator animator;
    /**
     * True only while the endless spin runs; false after stop or cancel.
     */
    private boolean spinning;
    private float position = 0f;
    /**
     * Stays -1 until the player stops the reel.
     */
    private float offset = -1f;

    ReelColumn(int edgeWidth, int innerWidth, int height, int top, int index, ImageView normalSlot, ImageView copySlot) {
        this.height = height;
        this.top = top;
        this.normalSlot = normalSlot;
        this.copySlot = copySlot;
        // Column 0 starts at 0, column i after the left edge and i - 1 inner columns.
        int left = index == 0 ? 0 : edgeWidth + innerWidth * (index - 1);
        // E.g. edgeWidth 40, innerWidth 100: column 2 starts at 140 and is 100 wide, and column 4
        // is 40 wide.
        int width = index == 0 || index == 4 ? edgeWidth : innerWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        normalSlot.setLayoutParams(params);
        if (copySlot != null) {
            params = new RelativeLayout.LayoutParams(width, height);
            // The copy sits one height above, so it fills the gap left as normalSlot slides down.
            params.setMargins(left, top - height, 0, 0);
            copySlot.setLayoutParams(params);
        }
    }

    /**
     * Starts the endless spin once; a reel that was stopped or is already spinning stays as it is.
     */
    void start() {
        if (copySlot == null || animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        spinning = true;
        animator.start();
    }

    /**
     * The player's tap: records the offset of the current position and lets the reel settle
     * aligned within 400 ms.
     */
    void stop() {
        if (!spinning) {
            return;
        }
        // cancel clears spinning, so a second tap on a reel that is settling returns early.
        cancel();
        // Distance to the nearer aligned spot: position 0.3 gives 0.3, and 0.8 gives 0.2.
        offset = Math.min(position, 1f - position);
        // Runs forward from the current position to 1, which onAnimationUpdate folds to 0, the
        // aligned spot.
        animator = ValueAnimator.ofFloat(position, 1f);
        animator.setDuration(400L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }

    /**
     * Halts a reel that is still spinning where it is; its offset stays -1 (never stopped).
     */
    void cancel() {
        if (spinning) {
            spinning = false;
            // The listeners are removed before cancel, so the reel keeps the position it had.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * -1 if the player never stopped the reel, else its distance from alignment, 0..0.5.
     */
    float getOffset() {
        return offset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // % 1 turns the final value 1 of stop into 0, the aligned position.
        position = ((float) animation.getAnimatedValue()) % 1f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) normalSlot.getLayoutParams();
        // E.g. position 0.25 with height 200 moves normalSlot 50 down and puts the copy 150 above
        // top.
        params.topMargin = top + (int) (height * position);
        normalSlot.setLayoutParams(params);
        // copySlot is never null here: only start registers this listener, and start returns early
        // for columns without a copy.
        params = (RelativeLayout.LayoutParams) copySlot.getLayoutParams();
        params.topMargin = top + (int) (height * (position - 1));
        copySlot.setLayoutParams(params);
    }
}
