package com.dordezo.androidsdk.game.pathfindergame;

import android.view.View;

/**
 * Consumes clicks on the evaluation overlay so the trace area below gets none.
 */
class OverlayClickListener implements View.OnClickListener {
    final PathFinderGameActivity activity;

    OverlayClickListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
