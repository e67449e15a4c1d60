/*
 * Hosts a Corona Lua runtime and wires third-party SDKs to its lifecycle, sending Kwizzad ad
 * rewards back into Lua as runtime events. onCreate does the setup that needs only the application
 * context: Crittercism, the analytics tracker and an Intercom guest user. It then registers
 * CoronaRuntimeEventHandler, whose callbacks do all work that needs the Corona activity: onLoaded
 * registers the video, Dordezo and Chartboost SDKs, onStarted creates the UI handler and starts
 * Kwizzad and AppsFlyer, and onSuspended and onResumed pause and restore them. Launch-URI query
 * parameters are copied into intendParams on load and on resume, and many branches depend on the
 * package name read from resources.
 */
package de.selrelix.wespin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.crittercism.app.Crittercism;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;
import com.kwizzad.Configuration;
import com.kwizzad.Kwizzad;
import com.kwizzad.model.OpenTransaction;
import com.kwizzad.model.PlacementModel;
import com.kwizzad.model.events.Reward;
import com.kwizzad.property.RxSubscriber;
import com.naef.jnlua.LuaState;
import com.stroeermobilemedia.sdk.SMMSDK;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.Environment;
import com.dordezo.androidsdk.entities.NativeAdaption;
import com.dordezo.androidsdk.entities.Options;

import de.selrelix.wespin.listener.VideoListener;

import io.intercom.android.sdk.Intercom;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CoronaApplication extends MultiDexApplication {
	/**
	 * Query parameters of the data URI of the activity's intent.
	 */
	public static TreeMap<String,String> intendParams = null;

	/**
	 * Created on the UI thread inside onStarted's runnable, so it posts to the main looper; it
	 * stays null until that runnable has run, and onResumed posts Kwizzad work through it.
	 */
	public Handler uiMainThreadHandler;

	/**
	 * Package name of the application
	 */
	private String appPackage = null;

	/**
	 * Transactions already completed and forwarded to Lua; each pending transaction is checked
	 * against this set so one that is emitted again is not rewarded twice. Membership uses
	 * OpenTransaction's equals and hashCode, and entries are never removed.
	 */
	private Set<OpenTransaction> shownEvents = new HashSet<>();

	/**
	 * Set true when the placement reports AD_READY and false on DISMISSED; callers read it through
	 * getKwizzadReady.
	 */
	private Boolean kwizzadReady = false;
	/**
	 * Sum of the reward amounts of the last received ad, for example rewards of 10 and 5 give 15;
	 * it is null before any ad is received or when the ad lists no rewards.
	 */
	private Integer kwizzAdTotalReward=null;

	/**
	 * Read from resources in onCreate for every package except one excluded name; for that package
	 * it stays null.
	 */
	private String kwizzadPlacementId;

	/**
	 * Created lazily by getDefaultTracker and reused afterwards.
	 */
	private Tracker mTracker;

	private String userId;

	public String getAppUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Built in onLoaded with the activity's content root view and handed to SMMSDK.register.
	 */
	private VideoListener videoListener;

	public String getKwizzadPlacementId() {
		return kwizzadPlacementId;
	}

	public Boolean getKwizzadReady() {
		return kwizzadReady;
	}

	public Integer getKwizzAdTotalReward() {
		return kwizzAdTotalReward;
	}

	/**
	 * Creates the tracker once from the global_tracker XML config, with advertising-ID collection
	 * on, and returns the same instance on later calls; synchronized so two first calls cannot
	 * both create one.
	 */
	public synchronized Tracker getDefaultTracker() {
	    if (mTracker == null) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	        mTracker = analytics.newTracker(R.xml.global_tracker);
	        mTracker.enableAdvertisingIdCollection(true);
	    }
	    return mTracker;
	  }


	/**
	 * Allows application-specific resources to be allocated prior to the OS
	 * calling Activity.onCreate() or any other application component class.
	 */
	@Override
	public void onCreate() {
		// Must run first so the multidex application base is set up before any SDK classes are
		// touched.
		super.onCreate();

		// get the app package from strings.xml and init Crittercism with its app id
		appPackage = getApplicationContext().getResources().getString(R.string.app_package);
		// Crittercism is started only when the package is neither of these two names.
		if(!("de.merkur24.universal".equals(appPackage)|| "de.selrelix.wespin".equals(appPackage))) {
			String crittercismAppId = getApplicationContext().getResources().getString(R.string.apteligent_app_id);
			Crittercism.initialize(getApplicationContext(), crittercismAppId);
		}

		// Registered before any activity exists so the handler receives the runtime's load, start,
		// suspend, resume and exit callbacks.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
		if(!"de.merkur24.universal".equals(appPackage)){
			kwizzadPlacementId=getApplicationContext().getResources().getString(R.string.kwizzad_placement_id);
		}

		// Forces the tracker to be created during startup instead of on first use.
		mTracker = getDefaultTracker();

		if(!"de.merkur24.universal".equals(appPackage)){
			// Registers an anonymous user and labels it "[guest]", both as the name and as the
			// username custom attribute nested under custom_attributes.
			Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
			Intercom.client().registerUnidentifiedUser();

			Map userMap = new HashMap();
			userMap.put("name", "[guest]");
			Map customAttributes = new HashMap();
			customAttributes.put("username", "[guest]");
			userMap.put("custom_attributes", customAttributes);
			Intercom.client().updateUser(userMap);

		}

	}



	/**
	 * Listens for Corona runtime life-cycle events such as loaded, started,
	 * suspended, resumed and exiting.
	 */
	class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

		/**
		 * Private, so instances come only from onCreate in the enclosing class.
		 */
		private CoronaRuntimeEventHandler() {
		}

		@Override
		public void onLoaded(CoronaRuntime runtime) {

			// Hides the system bars and keeps the screen on before registering the SDKs that need
			// the Corona activity.
			hideSystemUI();
			turnSuspendOff();
			// Retrieve the root view of your application.
			View rootView = CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
			// Instantiate your custom VideoListener and pass rootView to it.
			videoListener = new VideoListener(CoronaApplication.this, rootView);
			// Register your VideoListener instance with the SDK.
			// Register also your Activity instance.
			String videoPublisherId = getApplicationContext().getResources().getString(R.string.video_publisher_id);
			// Registers the activity, the publisher id from resources and the listener built just
			// above.
			SMMSDK.register(CoronaEnvironment.getCoronaActivity(), videoPublisherId,videoListener);


			Log.i("DORDEZO", "Init start");
			String dordezoApplicationKey = getApplicationContext().getResources().getString(R.string.dordezo_application_key);

			// Maps every Dordezo visual element to this app's drawables and colors; the adaption
			// is passed to the SDK through Options before init.
			NativeAdaption adaption = new NativeAdaption();
			adaption.setBackgroundLandscapeResourceId(R.drawable.com_dordezo_background_landscape);
			adaption.setBackgroundPortraitResourceId(R.drawable.com_dordezo_background_portrait);
			adaption.setGameAnswerButtonResourceId(R.drawable.com_dordezo_game_answer_button);
			adaption.setPathfinderCircleResourceId(R.drawable.com_dordezo_pathfinder_circle);
			adaption.setPathfinderCursorResourceId(R.drawable.com_dordezo_pathfinder_cursor);
			adaption.setCancelButtonResourceId(R.drawable.com_dordezo_cancel_button);
			adaption.setIntroPlayButtonPortraitResourceId(R.drawable.com_dordezo_play_button_portrait);
			adaption.setIntroPlayButtonLandscapeResourceId(R.drawable.com_dordezo_play_button_landscape);
			adaption.setFindDifferenceMarkerResourceId(R.drawable.com_dordezo_find_differences_marker);
			adaption.setFindDifferencesContinueButtonResourceId(R.drawable.com_dordezo_find_differences_continue_button);
			adaption.setEvaluationImageCorrectResourceId(R.drawable.com_dordezo_game_evaluation_correct);
			adaption.setEvaluationImageFaultyResourceId(R.drawable.com_dordezo_game_evaluation_faulty);
			adaption.setEndcardButtonStandardResourceId(R.drawable.com_dordezo_endcard_button);
			adaption.setCounterBackgroundPortraitResourceId(R.drawable.com_dordezo_game_timer_portrait);
			adaption.setCounterBackgroundLandscapeResourceId(R.drawable.com_dordezo_game_timer_landscape);

			adaption.setPathfinderFinishLineResourceId(R.drawable.com_dordezo_pathfinder_finishline);

			adaption.setTextColorResourceId(R.color.com_dordezo_fontColor);
			adaption.setCounterColorResourceId(R.color.com_dordezo_counterColor);
			adaption.setEndcardFooterColorResourceId(R.color.com_dordezo_footerColor);
			adaption.setDordezoLogoWhite(true);
			adaption.setAnimationColorResourceId(R.color.com_dordezo_animationColor);
			adaption.setTextShadowEnabled(true);
			Options options = new Options();
			// Targets the production environment with the application key read from resources.
			options.setEnvironment(Environment.PRODUCTION);
			options.setAppId(dordezoApplicationKey);
			options.setNativeAdaption(adaption);
			DordezoSDK.init(CoronaEnvironment.getCoronaActivity(), options);


			Log.i("DORDEZO", "Init end");


			String chartBoostAppId = getApplicationContext().getResources().getString(R.string.chartboost_app_id);
			String chartBoostAppSignature = getApplicationContext().getResources().getString(R.string.chartboost_app_signature);

			Chartboost.startWithAppId(CoronaEnvironment.getCoronaActivity(), chartBoostAppId ,  chartBoostAppSignature);

            // read Intent data params on launch
            Intent intent = CoronaEnvironment.getCoronaActivity().getIntent();
            // Replaces intendParams with a new sorted map of the launch URI's query parameters;
            // without a data URI the previous map, or null, stays. For example ?b=2&a=1 gives
            // {a=1, b=2}, and a repeated key keeps its first value because getQueryParameter
            // returns the first occurrence.
            if (intent != null && intent.getData() != null) {
                Uri data = intent.getData();
                intendParams = new TreeMap<String,String>();

                Set<String> paramSet = data.getQueryParameterNames();
                for (String key : paramSet) {
                    intendParams.put(key,data.getQueryParameter(key));
                    System.out.println("xxxx" + key + " " + data.getQueryParameter(key));
                }
            } else {
                System.out.println("no intend found");
            }

		}

		@Override
		public void onStarted(CoronaRuntime runtime) {
			// Hides the system UI again and tells Chartboost the activity has started before the
			// UI-thread setup below.
			hideSystemUI();
			Chartboost.onStart(CoronaEnvironment.getCoronaActivity());
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// A Handler created here binds to the main looper because this runnable runs
					// on the UI thread.
					uiMainThreadHandler = new Handler();
					try {
						// Kwizzad is initialised and both observers subscribed only outside the
						// excluded package; any failure is reported to Firebase rather than
						// thrown, so the AppsFlyer block still runs.
						if (!("de.merkur24.universal".equals(appPackage))) {

							String kwizzadApiKey = getApplicationContext().getResources().getString(R.string.kwizzad_api_key);
							Kwizzad.init(new Configuration.Builder().applicationContext(CoronaEnvironment.getCoronaActivity()).apiKey(kwizzadApiKey).debug(true).build());
							subscribeKwizzadRXSubscriber();
							subscribeKwizzadRXSubscriberPendingEvents();
						}
					}catch (Exception e) {
						FirebaseCrash.log("KwizzAd");
						FirebaseCrash.report(e);
					}

					try {
						String appsflyerDevKey = getApplicationContext().getResources().getString(R.string.appsflyer_dev_key);
						// Tracking starts with the dev key from resources, then IMEI and Android
						// ID collection are turned off.
						AppsFlyerLib.getInstance().startTracking(CoronaEnvironment.getCoronaActivity().getApplication(), appsflyerDevKey);
						AppsFlyerLib.getInstance().setCollectIMEI(false);
						AppsFlyerLib.getInstance().setCollectAndroidID(false);
					}
					catch (Exception ae) {
						FirebaseCrash.log("AppsFlyer Problem");
						FirebaseCrash.report(ae);
					}
				}
			});
			// Clears the launcher badge each time the runtime starts.
			setBadge(CoronaEnvironment.getApplicationContext(), 0);

		}

		@Override
		public void onSuspended(CoronaRuntime runtime) {
			try {


				// Clearing the intent means a later resume finds no data URI and keeps the current
				// intendParams unless a new intent has been set.
				CoronaEnvironment.getCoronaActivity().setIntent(null);
				if (!("de.merkur24.universal".equals(appPackage))) {

					// Drops the Kwizzad subscriptions tied to the activity; onResumed subscribes
					// again.
					RxSubscriber.unsubscribe(CoronaEnvironment.getCoronaActivity());
				}
				SMMSDK.setActivityInForeground(false);
				Chartboost.onPause(CoronaEnvironment.getCoronaActivity());
				setBadge(CoronaEnvironment.getApplicationContext(), 0);
			}
			catch (Exception e){
				FirebaseCrash.report(e);
			}
		}

		@Override
		public void onResumed(CoronaRuntime runtime) {
			try{
				hideSystemUI();
				// Reverses the foreground flag cleared in onSuspended, then keeps the screen on
				// and resumes Chartboost.
				SMMSDK.setActivityInForeground(true);
				turnSuspendOff();
				Chartboost.onResume(CoronaEnvironment.getCoronaActivity());

				// update intent data params on resume
				Intent intent = CoronaEnvironment.getCoronaActivity().getIntent();
				// Same parsing as in onLoaded, so intendParams reflects the intent present at
				// resume.
				if (intent != null && intent.getData() != null) {
					Uri data = intent.getData();
					intendParams = new TreeMap<String,String>();

					Set<String> paramSet = data.getQueryParameterNames();
					for (String key : paramSet) {
						intendParams.put(key,data.getQueryParameter(key));
						System.out.println("xxxx" + key + " " + data.getQueryParameter(key));
					}
				} else {
					System.out.println("no intend found");
				}


				if (!("de.merkur24.universal".equals(appPackage))) {
					// Posted to the main-thread handler so Kwizzad resume and re-subscription run
					// on the UI thread, like the init in onStarted; errors inside are reported
					// separately from the outer block.
					uiMainThreadHandler.post(() -> {
						try {
							Kwizzad.resume(CoronaEnvironment.getCoronaActivity());
							subscribeKwizzadRXSubscriber();
							subscribeKwizzadRXSubscriberPendingEvents();
						} catch (Exception e) {
							FirebaseCrash.report(e);
						}
					});
				}

				// Clears the badge again on every resume.
				setBadge(CoronaEnvironment.getApplicationContext(),0);
			}
			catch (Exception e){
				FirebaseCrash.report(e);
			}
		}

		@Override
		public void onExiting(CoronaRuntime runtime) {
			try {
				// Closes the placement; any exception is reported, and a failure while reporting
				// is swallowed so exiting cannot throw from here.
				Kwizzad.close(kwizzadPlacementId);
			}
			catch (Exception e){
				try {
					FirebaseCrash.report(e);
				}	catch (Exception ae){
				}
			}
		}

		/**
		 * Observes the placement's state for the activity's lifetime and drives the ad cycle:
		 * RECEIVED_AD prepares the ad, AD_READY marks it showable, and DISMISSED requests the next
		 * one.
		 */
		private void subscribeKwizzadRXSubscriber() {
			try {
				RxSubscriber.subscribe(CoronaEnvironment.getCoronaActivity(), Kwizzad.placementState(kwizzadPlacementId).observe(), (PlacementModel.State placementState) -> {
					switch (placementState.adState) {
						case AD_READY:
							Log.i("KWIZZAD", "AD READY");
							kwizzadReady = true;
							break;
						// Recomputes the total from the placement's rewards, then prepares the ad;
						// a failure in either is reported and the state change is otherwise
						// ignored.
						case RECEIVED_AD:
							Log.i("KWIZZAD", "RECEIVE AD");
							try {
								Iterable<Reward> rewards = Kwizzad.getPlacement(kwizzadPlacementId).getRewards();
								// Reset to null first so an ad without rewards leaves null rather
								// than the previous ad's total.
								kwizzAdTotalReward = null;
								for (Reward reward : rewards) {
									if (kwizzAdTotalReward == null) {
										kwizzAdTotalReward = 0;
									}
									kwizzAdTotalReward = kwizzAdTotalReward+reward.amount;
								}
								Kwizzad.prepare(kwizzadPlacementId, CoronaEnvironment.getCoronaActivity());
							} catch (Exception e) {
								FirebaseCrash.report(e);
							}
							break;
						// Only logged; no new ad is requested here, unlike DISMISSED.
						case NOFILL:
							Log.i("KWIZZAD", "NO FILL");
							break;
						case DISMISSED:
							Log.i("KWIZZAD", "FINISHED AD");
							kwizzadReady = false;
							// Requesting right after dismissal restarts the cycle, which leads
							// back through RECEIVED_AD to AD_READY.
							Kwizzad.requestAd(kwizzadPlacementId);
							break;
						default:
							break;
					}
				});
			}
			catch (Exception e){
				FirebaseCrash.report(e);
			}
		}

		/**
		 * Handles every emission of the pending-transaction list: each transaction not yet in
		 * shownEvents is marked, completed with Kwizzad and forwarded to Lua according to its
		 * reward type.
		 */
		private void subscribeKwizzadRXSubscriberPendingEvents(){
			try {
				RxSubscriber.subscribe(CoronaEnvironment.getCoronaActivity(), Kwizzad.pendingTransactions(), (pendingEvents) -> {
					if (pendingEvents.size() > 0) {
						Log.i("KWIZZAD", "should show event" + pendingEvents);
						for (OpenTransaction pendingEvent : pendingEvents) {
							if (!shownEvents.contains(pendingEvent)) {
								// Other reward types are neither marked nor completed, so they are
								// checked again on the next emission.
								if (pendingEvent.reward.type.equals(Reward.Type.CALL2ACTIONSTARTED)) {
									Log.i("KWIZZAD", "CALL2ACTION");

									// Marked before completing and dispatching so the same
									// transaction emitted again is skipped.
									shownEvents.add(pendingEvent);
									Kwizzad.completeTransaction(pendingEvent);

									sendAdFinishedToCorona(pendingEvent.reward.amount, pendingEvent.reward.currency);

								} else if (pendingEvent.reward.type.equals(Reward.Type.CALLBACK)) {
									Log.i("KWIZZAD", "CALLBACK");
									// Amount and currency are copied out before the transaction is
									// completed, and these copies are what the Lua event carries.
									Reward reward = pendingEvent.reward;

									int rewardAmount = reward.amount;
									String rewardCurrency = reward.currency;

									shownEvents.add(pendingEvent);
									Kwizzad.completeTransaction(pendingEvent);


									sendKwizzAdCallbackToCorona(rewardAmount, rewardCurrency);
								}
							}
						}
					}
				});
			}
			catch (Exception e){
				FirebaseCrash.report(e);
			}

		}

		/**
		 * Sends nothing when the amount is zero or negative; otherwise it queues a task that
		 * raises an onCall2Action event on the Corona thread.
		 */
		private void sendAdFinishedToCorona(int rewardAmount, String rewardCurrency) {
			Log.i("KWIZZAD", "sendAdFinishedToCorona rewardAmount: " + rewardAmount);
			if (rewardAmount > 0) {
				try {
					CoronaRuntimeTask task = new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							// This code is executed on the Corona thread and
							// is allowed to call the Corona Lua API.
							// Get the Lua state.
							LuaState luaState = runtime.getLuaState();

							// Create a "onCall2Action" event object.
							CoronaLua.newEvent(luaState, "onCall2Action");
							// newEvent leaves the event table on top of the stack, so after
							// pushing a value the table is at -2 and setField stores the value in
							// it and pops it.
							luaState.pushInteger(rewardAmount);
							luaState.setField(-2, "call2ActionAmount");

							luaState.pushString(rewardCurrency);
							luaState.setField(-2, "call2ActionCurrency");

							// Dispatch the event to the registered Lua function(s).

							try {
								CoronaLua.dispatchRuntimeEvent(luaState, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// The dispatcher runs the task later on the Corona thread, where the Lua API
					// may be called.
					CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);
				} catch (Exception e) {
					Log.e("KWIZZAD", "Error Callback", e);
					FirebaseCrash.report(e);
				}

			}
		}

		/**
		 * Unlike sendAdFinishedToCorona, this dispatches for any amount, including zero, as an
		 * onCallbackKwizzad event with amount and currency fields.
		 */
		private void sendKwizzAdCallbackToCorona(int rewardAmount, String rewardCurrency) {

			try {
				Log.i("KWIZZAD", "sendKwizzAdCallbackToCorona rewardAmount: " + rewardAmount + "|rewardCurrency" + rewardCurrency);

				CoronaRuntimeTask task = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						LuaState luaState = runtime.getLuaState();

						// Create a "onCallbackKwizzad" event object.
						CoronaLua.newEvent(luaState, "onCallbackKwizzad");

						// Field setting and dispatch share one try, so an error skips the dispatch
						// and only prints the stack trace.
						try {
							luaState.pushInteger(rewardAmount);
							luaState.setField(-2, "amount");

							luaState.pushString(rewardCurrency);
							luaState.setField(-2, "currency");

							CoronaLua.dispatchRuntimeEvent(luaState, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};

				CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);
			} catch (Exception e) {
				Log.e("KWIZZAD", "Error Callback", e);
				FirebaseCrash.report(e);
			}

		}
		/**
		 * Sets the badge count on the app's launcher icon by broadcasting a badge update intent.
		 */
		private void setBadge(Context context, int count) {
			// A null context or a package with no launcher activity makes this a no-op.
			if (context == null) {
				return;
			}
			try {
				String launcherClassName = getLauncherClassName(context);
				if (launcherClassName == null) {
					return;
				}
				// Launchers that do not handle this broadcast action ignore it; the extras name
				// the count, the package and the launcher activity class.
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", count);
				intent.putExtra("badge_count_package_name", context.getPackageName());
				intent.putExtra("badge_count_class_name", launcherClassName);
				context.sendBroadcast(intent);
			}
			catch (Exception e){
				FirebaseCrash.report(e);
			}
		}

		/**
		 * Returns the first launcher activity whose package matches this app's, compared
		 * case-insensitively, or null when there is none.
		 */
		private String getLauncherClassName(Context context) {
			PackageManager packageManager = context.getPackageManager();

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolveInfos) {
				String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
				if (pkgName.equalsIgnoreCase(context.getPackageName())) {
					return resolveInfo.activityInfo.name;
				}
			}
			return null;
		}

		private void turnSuspendOff() {
			// Window flags must be changed on the UI thread, hence runOnUiThread; the flag keeps
			// the screen on while the activity is visible.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CoronaEnvironment.getCoronaActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}

		private void hideSystemUI() {
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						CoronaActivity mainActivity = CoronaEnvironment.getCoronaActivity();
						if (mainActivity != null) {
							// API 19 and newer get sticky immersive mode with hidden navigation
							// and status bars; API 16 to 18 hide only the status bar, and older
							// versions are left unchanged.
							if (Build.VERSION.SDK_INT >= 19) {
								mainActivity.getOverlayView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
							} else if (Build.VERSION.SDK_INT >= 16) {
								mainActivity.getOverlayView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
							}
						}
					} catch(Exception e){
						FirebaseCrash.report(e);
					}
				}
			});
		}
	}
}
