/*
 * Plays a video ad full-screen in a VideoView and reports its tracking events: impression and
 * start when playback is first prepared, quartiles from a 500 ms poll, complete on completion, and
 * clicks on tap. Tracking URLs and ad params come from the launching intent, or from the saved
 * bundle after recreation, and onSaveInstanceState writes the same keys back so milestones already
 * fired are not repeated. The skip button and countdown follow the AdRules state that the poll
 * updates. Skip, back when skippable, completion and playback error each notify close, remove the
 * ad from the registry and finish the activity.
 */
package ad.player;

import ads.AdEventRegistry;
import ads.AdParams;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.stroeermobilemedia.sdk.SMMSDKPlayer;

import com.soldanex.gan.internal.AdRequestHelper;

import support.AdRules;
import network.HttpRequest;

public class VideoAdPresenter implements PlayerLifecycle {

    private SMMSDKPlayer activity;
    private AdParams adProperties;
    private int adId;

    private VideoView videoView;
    private TextView countdownText;
    private ImageView closeButton;

    private String videoPath;
    private int videoDuration;
    /**
     * The first resume follows onCreate, where the prepared listener starts playback itself, so
     * only later resumes restart the video.
     */
    private boolean firstResume = true;

    /**
     * Position in milliseconds, taken on pause and carried through save and restore; 0 also
     * decides whether the shown event fires on prepare.
     */
    private int playbackPosition = 0;

	/**
	 * Any of these arrays may be null; triggerUrls skips a null array and null entries.
	 */
	private String[] impressionUrls = null;
	private String[] startUrls = null;
	private String[] firstQuartileUrls = null;
	private String[] midpointUrls = null;
	private String[] thirdQuartileUrls = null;
	private String[] completeUrls = null;

    private String[] clickTrackingUrls = null;
    private String clickThroughUrl = null;

    private String clickUrlTemplate;
    private String impressionUrlTemplate;
    private String vastEventUrlTemplate;
    private AdRules adRules;

    /**
     * Once-only guards for each tracking event, saved with the instance state so a recreated
     * activity does not send them again.
     */
    private boolean videoStartTracked = false;
    private boolean reachedFirstQuarter = false;
    private boolean reachedHalf = false;
    private boolean reachedThirdQuarter = false;

    /**
     * Created on the constructing thread; the progress poll is posted and reposted here.
     */
    final Handler handler = new Handler();

    public VideoAdPresenter(SMMSDKPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Intent intent, Bundle savedInstanceState) {

        // Video centred, countdown at bottom centre, close button at top right; both controls
        // start hidden until the rules reveal them.
        RelativeLayout rootControls = new RelativeLayout(activity);

        videoView = new VideoView(activity);
        countdownText = new TextView(activity);
        closeButton = new ImageView(activity);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams countdownLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        countdownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        rootControls.setGravity(Gravity.CENTER);
        countdownText.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

        rootControls.addView(videoView, videoViewLayoutParams);
        rootControls.addView(countdownText, countdownLayoutParams);
        rootControls.addView(closeButton, closeLayoutParams);

        activity.setContentView(rootControls);

        // After recreation, playback resumes at the saved position; on a fresh start
        // setupInstanceState starts it at 0.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
            setupVideoView(videoPath, playbackPosition);
        } else {
            setupInstanceState(intent);
        }
    }

    private void setupInstanceState(Intent intent) {
        // Keys must match those the launching intent was built with; a missing adId falls back to
        // 0.
        videoPath = intent.getStringExtra("videoadpath");
        clickUrlTemplate = AdRequestHelper.getSavedClick(activity);
        impressionUrlTemplate = AdRequestHelper.getSavedImpression(activity);
        vastEventUrlTemplate = AdRequestHelper.getSavedVastEvent(activity);
        impressionUrls = intent.getStringArrayExtra("impressionUrl");
        String[] clickThroughUrls = intent.getStringArrayExtra("clickThroughUrl");
        // Only the first click-through URL is kept; a null or empty array leaves it null, so a tap
        // only tracks and opens nothing.
        if (clickThroughUrls != null && clickThroughUrls.length != 0) {
			clickThroughUrl = clickThroughUrls[0];
		}
        startUrls = intent.getStringArrayExtra("start");
        midpointUrls = intent.getStringArrayExtra("midpoint");
        firstQuartileUrls = intent.getStringArrayExtra("firstquartile");
        thirdQuartileUrls = intent.getStringArrayExtra("thirdquartile");
        completeUrls = intent.getStringArrayExtra("complete");
        clickTrackingUrls = intent.getStringArrayExtra("clickTrackingUrl");
        adProperties = (AdParams) intent.getSerializableExtra("adProperties");
        adRules = new AdRules(adProperties);
        adId = intent.getIntExtra("adId", 0);
        setupVideoView(videoPath, 0);
    }

    /**
     * Notifies close, then removes the ad from the registry, then finishes the activity.
     */
    private void skipButtonClicked() {
        AdEventRegistry.notifyClosed(adId, adProperties);
        AdEventRegistry.finishAndRemove(adId, adProperties);
        activity.finish();
    }

    /**
     * Keys mirror onSaveInstanceState exactly; AdRules is rebuilt from the restored params rather
     * than saved itself.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        videoPath = savedInstanceState.getString("LOCATION");
        playbackPosition = savedInstanceState.getInt("POSITION");
        impressionUrls = savedInstanceState.getStringArray("impressionUrl");
        clickThroughUrl = savedInstanceState.getString("clickThroughUrl");
        startUrls = savedInstanceState.getStringArray("start");
        firstQuartileUrls = savedInstanceState.getStringArray("firstquartile");
        midpointUrls = savedInstanceState.getStringArray("midpoint");
        thirdQuartileUrls = savedInstanceState.getStringArray("thirdquartile");
        completeUrls = savedInstanceState.getStringArray("complete");
        clickTrackingUrls = savedInstanceState.getStringArray("clickTrackingUrl");
        clickUrlTemplate = savedInstanceState.getString("ClickUrlTemplate");
        impressionUrlTemplate = savedInstanceState.getString("ImpressionUrlTemplate");
        vastEventUrlTemplate = savedInstanceState.getString("VastEventUrlTemplate");
        videoStartTracked = savedInstanceState.getBoolean("videoStartHasBeenTracked");
        reachedFirstQuarter = savedInstanceState.getBoolean("reachedFirstQuarter");
        reachedHalf = savedInstanceState.getBoolean("reachedHalf");
        reachedThirdQuarter = savedInstanceState.getBoolean("reachedThirdQuarter");
        adProperties = (AdParams) savedInstanceState.getSerializable("adProperties");
        adRules = new AdRules(adProperties);
        adId = savedInstanceState.getInt("adId");
    }

    private void setupVideoView(String path, final int startPos) {
        // No media controller, so the system playback controls never appear.
        videoView.setMediaController(null);
        videoView.setClickable(true);

        final VideoAdPresenter presenter = this;
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter.skipButtonClicked();
            }
        });
        Uri video = Uri.parse(path);
        videoView.setVideoURI(video);
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap counts once, on release. Returning true consumes every touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Click trackers fire before the click-through URL is requested and then
                    // opened in an ACTION_VIEW activity.
                    presenter.triggerUrls(presenter.clickTrackingUrls);
                    AdEventRegistry.notifyClicked(presenter.adId, presenter.adProperties);
					if (presenter.clickThroughUrl != null) {
						HttpRequest.send(presenter.clickThroughUrl, activity);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(presenter.clickThroughUrl));
						activity.startActivity(intent);
					}
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                // Complete trackers and progress go out before close, so the registry sees
                // completion ahead of removal.
                presenter.triggerUrls(presenter.completeUrls);
                AdEventRegistry.notifyProgress(presenter.adId, presenter.adProperties, "complete");
                AdEventRegistry.notifyClosed(presenter.adId, presenter.adProperties);
                AdEventRegistry.finishAndRemove(presenter.adId, presenter.adProperties);
                activity.finish();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
				// The shown event fires only when no earlier position was recorded, so
				// re-preparing after a pause or restore does not repeat it.
				if (presenter.playbackPosition == 0) {
					AdEventRegistry.notifyShown(adId, adProperties);
				}

                videoView.start();
                // Seeks to the later of the requested start and the last paused position, e.g. a
                // restore passes the saved position, a fresh start passes 0, and a pause at 8000
                // ms then wins over 0.
                videoView.seekTo(Math.max(startPos, playbackPosition));
                // Until this runs videoDuration stays 0, which the poll treats as still preparing.
                videoDuration = videoView.getDuration();
                // Guarded by videoStartTracked, so impression and start go out once however often
                // the video is prepared.
                presenter.trackVideoStart();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error handled, so VideoView does not also call the
                // completion listener, which would send complete and close the ad a second time.
                mediaPlayer.reset();
                AdEventRegistry.notifyClosed(presenter.adId, presenter.adProperties);
                AdEventRegistry.finishAndRemove(presenter.adId, presenter.adProperties);
                activity.finish();
                return true;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must stay in step with restoreInstanceState.
        savedInstanceState.putString("LOCATION", videoPath);
        // Saves the position taken on pause, which precedes this; after stop the video surface may
        // be released and the live position reads 0.
        savedInstanceState.putInt("POSITION", playbackPosition);
        savedInstanceState.putStringArray("impressionUrl", impressionUrls);
        savedInstanceState.putString("clickThroughUrl", clickThroughUrl);
        savedInstanceState.putStringArray("start", startUrls);
        savedInstanceState.putStringArray("firstquartile", firstQuartileUrls);
        savedInstanceState.putStringArray("midpoint", midpointUrls);
        savedInstanceState.putStringArray("thirdquartile", thirdQuartileUrls);
        savedInstanceState.putStringArray("complete", completeUrls);
        savedInstanceState.putStringArray("clickTrackingUrl", clickTrackingUrls);
        savedInstanceState.putString("ClickUrlTemplate", clickUrlTemplate);
        savedInstanceState.putString("ImpressionUrlTemplate", impressionUrlTemplate);
        savedInstanceState.putString("VastEventUrlTemplate", vastEventUrlTemplate);
        savedInstanceState.putBoolean("videoStartHasBeenTracked", videoStartTracked);
        savedInstanceState.putBoolean("reachedFirstQuarter", reachedFirstQuarter);
        savedInstanceState.putBoolean("reachedHalf", reachedHalf);
        savedInstanceState.putBoolean("reachedThirdQuarter", reachedThirdQuarter);
        savedInstanceState.putSerializable("adProperties", adProperties);
        savedInstanceState.putInt("adId", adId);
    }

    @Override
    public boolean onBeforeDestroy() {
        return true;
    }

    @Override
    public void onAfterDestroy() {

    }

    @Override
    public boolean onBeforePause() {
        return true;
    }

    @Override
    public void onAfterPause() {
        // The position is read before pausing so onSaveInstanceState and the next prepare can
        // return to it.
        playbackPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public boolean onBeforeResume() {
        return true;
    }

    @Override
    public void onAfterResume() {
        if (!firstResume) {
			final VideoAdPresenter presenter = this;
			// The restart is delayed 300 ms after resume rather than run at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					presenter.videoView.start();
				}
			}, 300);
		} else {
			firstResume = false;
		}

        final VideoAdPresenter presenter = this;
        // Polls every 500 ms while the video plays or is still being prepared, updating the skip UI
        // and firing each quartile once. It stops rescheduling once playback stops or the player
        // finishes, and starts again on the next resume.
        Runnable progressRunnable = new Runnable(){

			@Override
			public void run() {
				try {
					// Both times are whole seconds by integer division, e.g. 3400 ms becomes 3.
					boolean showCloseButton = adRules.updateProgress(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);

                    if (adRules.isCountdownActive()) {
                        // Seconds left until skipping, never below 1, e.g. getShowAfter() of 5 at 3.4
                        // s shows 2.
                        int diff = adProperties.getShowAfter() - videoView.getCurrentPosition() / 1000;
                        diff = Math.max(1, diff);
                        String text = "You can skip this Ad in " + diff + " seconds.";
                        countdownText.setText(text);
                    }

					if (showCloseButton) {
						if (adRules.hasCloseButtonRule()){
							closeButton.setVisibility(adRules.canSkip() ?  View.VISIBLE: View.INVISIBLE);
						}

						if (adRules.hasCountdownRule()){
							// The countdown shows only while the rules report it active, and only
							// for ads that carry a countdown rule.
							countdownText.setVisibility(adRules.isCountdownActive() ? View.VISIBLE : View.INVISIBLE);
						}
					}

                    // Fraction played, e.g. 5200 ms of 20000 gives 0.26, which passes 0.25 and
                    // fires the first quartile.
                    float progress = (float)videoView.getCurrentPosition() / (float)videoDuration;
                    // Each threshold is checked on its own, so one pass beyond 0.75 fires first
                    // quartile, midpoint and third quartile in that order.
                    if (progress > 0.25 && !reachedFirstQuarter) {
                        reachedFirstQuarter = true;
                        AdEventRegistry.notifyProgress(presenter.adId, presenter.adProperties, "firstquartile");
                        presenter.triggerUrls(presenter.firstQuartileUrls);
                    }
                    if (progress > 0.50 && !reachedHalf) {
                        reachedHalf = true;
                        AdEventRegistry.notifyProgress(presenter.adId, presenter.adProperties, "midpoint");
                        presenter.triggerUrls(presenter.midpointUrls);
                    }
                    if (progress > 0.75 && !reachedThirdQuarter) {
                        reachedThirdQuarter = true;
                        AdEventRegistry.notifyProgress(presenter.adId, presenter.adProperties, "thirdquartile");
                        presenter.triggerUrls(presenter.thirdQuartileUrls);
                    }

				} catch (Exception e) {
					// Any failure ends this pass, but finally still reschedules while the video
					// plays or is being prepared.
					return;
				} finally {
					// Rescheduling needs the video playing or not yet prepared, and the activity
					// not finishing.
					if (videoView != null && (videoView.isPlaying() || videoDuration == 0) && !activity.isFinishing()) {
						handler.postDelayed(this, 500);
					}
				}
			}
        };
        // The first poll runs 1 s after resume.
        handler.postDelayed(progressRunnable, 1000);
    }

    @Override
    public boolean onBeforeStart() {
        return true;
    }

    @Override
    public void onAfterStart() {

    }

    @Override
    public boolean onBeforeStop() {
        return true;
    }

    @Override
    public void onAfterStop() {

    }

    @Override
    public boolean onBackPressed() {
        // Back skips only while the rules allow it; returning false either way.
        if(adRules!=null && adRules.canSkip()) {
            skipButtonClicked();
        }
        return false;
    }

    @Override
    public void positionVideo(float x1, float x0, float y1, float y0) {

    }

    @Override
    public boolean finish() {
        return true;
    }

    /**
     * Sends one HttpRequest per non-null URL.
     */
    protected void triggerUrls(String[] urls) {
		if (urls != null) {
			for (String url : urls) {
				if (url != null)
					HttpRequest.send(url, activity);
			}
		}
    }

    /**
     * Order is impression notice, impression URLs, start progress, then start URLs; the flag is
     * set first so the block runs once.
     */
    protected void trackVideoStart() {
        if (!videoStartTracked) {
            videoStartTracked = true;
            AdEventRegistry.notifyImpression(adId, adProperties);
            triggerUrls(impressionUrls);
            AdEventRegistry.notifyProgress(adId, adProperties, "start");
            triggerUrls(startUrls);
        }
    }

}
