package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro demo, started once onComplete fires: the eight cards flip in, the hand turns two cards of a
 * pair (they show red) while the timeline runs down, then the cards flip out. Every animator
 * repeats the same 6 s loop, so the set runs until endIntro or onPause cancels activity.introAnimator.
 */
class IntroAnimationListener implements CompleteListener {
    /**
     * Length of one loop in ms; every keyframe fraction below is a share of it, so 0.5 is 3 s.
     */
    private static final long LOOP = 6000;

    final MatchMakingMemoryGameActivity activity;
    final ImageView timeline;
    final RelativeLayout timer;
    final ImageView timerSpark;
    final ImageView[] cards;
    final RelativeLayout pairCards1;
    final RelativeLayout pairCards2;
    final ImageView cardSide;
    final ImageView hand;
    final ImageView clickEffect1;
    final ImageView clickEffect2;

    IntroAnimationListener(MatchMakingMemoryGameActivity activity, ImageView timeline, RelativeLayout timer, ImageView timerSpark,
                           ImageView card1, ImageView card2, ImageView card3, ImageView card4, ImageView card5, ImageView card6,
                           ImageView card7, ImageView card8, RelativeLayout pairCards1, RelativeLayout pairCards2, ImageView cardSide,
                           ImageView hand, ImageView clickEffect1, ImageView clickEffect2) {
        this.activity = activity;
        this.timeline = timeline;
        this.timer = timer;
        this.timerSpark = timerSpark;
        // Kept in order, since card i flips in at 0.04 + 0.02 * i of the loop.
        this.cards = new ImageView[]{card1, card2, card3, card4, card5, card6, card7, card8};
        this.pairCards1 = pairCards1;
        this.pairCards2 = pairCards2;
        this.cardSide = cardSide;
        this.hand = hand;
        this.clickEffect1 = clickEffect1;
        this.clickEffect2 = clickEffect2;
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!hand.isAttachedToWindow()) {
            return;
        }
        try {
            // Offsets are in layout units and multiplied by this to get pixels, as in 160 * s
            // below.
            float s = (float) activity.scale;
            List<Animator> animators = new ArrayList<>();
            animators.add(frames(cardSide, "alpha", 0, 0, 0.05f, 1, 1, 1));
            // The cards flip in one after the other, 2 % of the loop apart.
            for (int i = 0; i < cards.length; i++) {
                // Card i is hidden until 0.04 + 0.02 * i and full by 0.08 + 0.02 * i, e.g. card 7
                // from 0.18 to 0.22; all shrink away from 0.92 to the end.
                animators.add(frames(cards[i], "scaleX", 0, 0, 0.04f + 0.02f * i, 0, 0.08f + 0.02f * i, 1, 0.92f, 1, 1, 0));
            }
            // Full from 0 to 0.2 of the loop, shrinks to nothing by 0.9, and is back at full size
            // when the loop restarts.
            animators.add(frames(timeline, "scaleX", 0, 1, 0.2f, 1, 0.9f, 0, 1, 1));
            // The timer sits at the right end of the 650 unit timeline and follows it as it shrinks.
            animators.add(frames(timer, "translationX", 0, 0, 0.2f, 0, 0.9f, -650 * s, 1, 0));
            animators.add(frames(timerSpark, "alpha", 0, 0, 0.2f, 1, 0.9f, 1, 1, 0));
            animators.add(frames(hand, "alpha", 0, 0, 0.3f, 0, 0.35f, 1, 0.7f, 1, 0.75f, 0, 1, 0));
            // First tap on the card at clickEffect1, then a move of (160, -240) to the one at
            // clickEffect2; the hand goes back while it is hidden.
            animators.add(frames(hand, "translationX", 0, 0, 0.45f, 0, 0.55f, 160 * s, 0.8f, 160 * s, 0.85f, 0, 1, 0));
            animators.add(frames(hand, "translationY", 0, 0, 0.45f, 0, 0.55f, -240 * s, 0.8f, -240 * s, 0.85f, 0, 1, 0));
            // Each pair card shows just after its click effect: pairCards2 from 0.4 with the first
            // tap, pairCards1 from 0.6 with the second.
            animators.add(frames(clickEffect1, "alpha", 0, 0, 0.38f, 0, 0.4f, 1, 0.45f, 0, 1, 0));
            animators.add(frames(pairCards2, "scaleX", 0, 0, 0.4f, 0, 0.45f, 1, 0.9f, 1, 1, 0));
            animators.add(frames(clickEffect2, "alpha", 0, 0, 0.58f, 0, 0.6f, 1, 0.65f, 0, 1, 0));
            animators.add(frames(pairCards1, "scaleX", 0, 0, 0.6f, 0, 0.65f, 1, 0.9f, 1, 1, 0));

            // Kept on the activity so endIntro and onPause can cancel it.
            activity.introAnimator = new AnimatorSet();
            activity.introAnimator.playTogether(animators);
            activity.introAnimator.start();
        } catch (Exception e) {
            MatchMakingMemoryGameActivity.log.error("Exception in intro animation", e);
        }
    }

    /**
     * One looping animator from (fraction, value) pairs.
     */
    private ObjectAnimator frames(View view, String property, float... pairs) {
        // Every animator gets the same LOOP duration, so all of them restart together.
        return activity.createLoopAnimator(view, property, LOOP, pairs);
    }
}
