/*
 * Declares the lifecycle, back-press, finish and video-positioning hooks that both ad presenters
 * implement; in both, every before-hook and finish return true, onBackPressed returns false, and
 * positionVideo does nothing.
 */
package ad.player;

import android.content.Intent;
import android.os.Bundle;

public interface PlayerLifecycle {

    public void onCreate(Intent intent, Bundle savedInstanceState);
    public void onSaveInstanceState(Bundle savedInstanceState);
    public boolean onBeforeDestroy();
    public void onAfterDestroy();
    public boolean onBeforePause();
    public void onAfterPause();
    public boolean onBeforeResume();
    public void onAfterResume();
    public boolean onBeforeStart();
    public void onAfterStart();
    public boolean onBeforeStop();
    public void onAfterStop();
    public boolean onBackPressed();
    public boolean finish();

    public void positionVideo(float x1, float x0, float y1, float y0);

}
