/*
 * Builds one memory card as two same-sized ImageViews, its own face and a shared back image,
 * stacked on one grid cell of the root layout, and turns it over with two animator sets. The
 * constructor places both views and loads the animators. flip plays one set or the other depending
 * on flipped, then toggles it. The activity and CardClickListener read and write enabled and
 * pairId directly.
 */
package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.util.log.Logger;

public class Card {


    private static final Logger log = new Logger(Card.class.getSimpleName());
    private Bitmap faceBitmap;
    private AnimatorSet fadeOutInAnimation;
    private AnimatorSet fadeInOutAnimation;
    boolean flipped;
    boolean enabled;
    int pairId;

    Card(MatchMakingMemoryGameActivity activity, RelativeLayout rootLayout, int position, int pair, Bitmap resource, Bitmap backResource,
         final int offsetX, final int offsetY, final int gap, final int cardSize) {
        this.pairId = pair;

        final ImageView face = new ImageView(activity);
        face.setImageBitmap(resource);
        faceBitmap = resource;

        final ImageView back = new ImageView(activity);
        back.setImageBitmap(backResource);

        // The grid is four columns wide. For example, position 6 gives column 2 and row 1, so x =
        // 2 * (cardSize + gap) + offsetX and y = (cardSize + gap) + offsetY.
        final int xPosition = ((position % 4) *  (cardSize + gap)) + offsetX;
        final int yPosition = ((position/4) * (cardSize + gap)) +offsetY;

        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(cardSize, cardSize);
        p.setMargins(xPosition,yPosition,0,0);
        face.setLayoutParams(p);
        rootLayout.addView(face);
        final RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(cardSize, cardSize);
        p2.setMargins(xPosition, yPosition, 0, 0);
        back.setLayoutParams(p2);
        // The back view is added after the face at the same margins, so it is drawn above the
        // face.
        rootLayout.addView(back);

        final RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams((int)(cardSize/250.0*67.0), (int)(cardSize/250.0*64.0));
        p3.setMargins(xPosition+(int)(cardSize/250.0*209.0), yPosition+(int)(cardSize/250.0*199.0), 0, 0);




        // Each set plays its out animation together with an in animation on the other view. The
        // left pair animates back and face for the first flip, and the right pair animates face
        // and back for every second flip.
        fadeOutInAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.com_dordezo_card_flip_left_out);
        fadeOutInAnimation.setTarget(back);

        AnimatorSet fadeInAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.com_dordezo_card_flip_left_in);
        fadeInAnimation.setTarget(face);
        fadeOutInAnimation.playTogether(fadeInAnimation);

        fadeInOutAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.com_dordezo_card_flip_right_out);
        fadeInOutAnimation.setTarget(face);

        AnimatorSet fadeOutAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.com_dordezo_card_flip_right_in);
        fadeOutAnimation.setTarget(back);
        fadeInOutAnimation.playTogether(fadeOutAnimation);

        enabled = true;

        final CardClickListener clickListener = new CardClickListener(this, activity);
        face.setOnClickListener(clickListener);
    }


    void flip() {
        if (!flipped) {
            fadeOutInAnimation.start();
        } else {
            fadeInOutAnimation.start();
        }
        flipped = !flipped;
    }

    void reset() {

    }


    void recycle() {
        // Only the face bitmap is recycled here. The back bitmap is shared by all cards, and the
        // activity recycles it after recycling every card.
        faceBitmap.recycle();
    }


}
