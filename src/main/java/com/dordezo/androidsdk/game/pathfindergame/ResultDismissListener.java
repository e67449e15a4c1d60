package com.dordezo.androidsdk.game.pathfindergame;

import android.view.View;

/**
 * Consumes clicks on the evaluation overlay so the trace area below gets none.
 */
class ResultDismissListener implements View.OnClickListener {
    final PathFinderGameActivity activity;

    ResultDismissListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
