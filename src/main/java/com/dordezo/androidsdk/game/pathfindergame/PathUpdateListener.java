package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;

/**
 * Shows the path: every point passed gets a marker, so targetMarkers is indexed like targetPoints
 * and targetHit; the cursor stays at the start. Points are in media container pixels; the
 * container's top-left corner is at (offsetX + 60) * scale, pathTopY.
 */
class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PathFinderGameActivity activity;

    PathUpdateListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int index = (Integer) animation.getAnimatedValue();
        int left = (int) ((activity.offsetX + 60) * activity.scale);
        int size = (int) (24 * activity.scale);
        // Catches up on every index not yet marked, so a skipped animation value still gets its
        // marker, in order.
        while (activity.targetMarkers.size() <= index) {
            Point point = activity.targetPoints.get(activity.targetMarkers.size());
            ImageView marker = new ImageView(activity);
            marker.setImageResource(R.drawable.introscreen_animation_swap_circle);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            // Centres the marker on the point, e.g. scale 2 gives size 48, so it starts 24 px up
            // and left.
            params.setMargins(left + point.x - size / 2, activity.pathTopY + point.y - size / 2, 0, 0);
            marker.setLayoutParams(params);
            // Inserted just below the cursor, so the cursor draws on top of the markers.
            activity.rootLayout.addView(marker, activity.rootLayout.indexOfChild(activity.cursorImage));
            activity.targetMarkers.add(marker);
        }
    }
}
