package plugin.smm;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.appodeal.ads.Appodeal;
import com.google.firebase.crash.FirebaseCrash;
import com.kwizzad.Kwizzad;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.stroeermobilemedia.sdk.SMMSDK;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.interfaces.AdCallbackInterface;

import de.selrelix.wespin.CoronaApplication;

/**
 * Implements the Lua interface for a Corona plugin.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Lua registry ID to the listener function passed to init(), or -1 if none.
     */
    private int fListener;

    /**
     * This corresponds to the event name, e.g. [Lua] event.name
     */
    private static final String EVENT_NAME = "pluginlibraryevent";

    /**
     * Creates a new Lua interface to this plugin.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Initialize member variables.
        fListener = -1;

        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p/>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new InitWrapper(),
                new ShowWrapper(),
                new ShowBannerWrapper(),
                new ShowKwizzAdWrapper(),
                new IsKwizzadReadyWrapper(),
                new IsDordezoReadyWrapper(),
                new ShowAppoDealInterstitialWrapper(),
                new ShowDordezoAdWrapper()
        };
        // The first argument of require() is the library name, and the functions are registered
        // under it.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }


    /**
     * Called after the Corona runtime has been created and just before executing the "main.lua" file.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
     *                Provides a LuaState object that allows the application to extend the Lua API.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    /**
     * Called just after the Corona runtime has executed the "main.lua" file.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been started.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    /**
     * Called just after the Corona runtime has been suspended.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    /**
     * Called just after the Corona runtime has been resumed after a suspend.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been resumed.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {
    }

    /**
     * Called just before the Corona runtime terminates.
     *
     * @param runtime Reference to the CoronaRuntime object that is being terminated.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // Reset so that init() or a later exit sees no reference held.
        fListener = -1;
    }

    /**
     * [Lua] showKwizzAd(placementPosition)
     *
     * @param L Reference to the Lua state that the Lua function was called from.
     * @return Returns the number of values to be returned by the showKwizzAd() function, in this case zero.
     */
    @SuppressWarnings({"unused"})
    public int showKwizzAd(LuaState L) {

        // Argument 1 is passed to the ad as its placementPosition custom parameter.
        String placementPosition =L.toString(1);

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // The application object must be a CoronaApplication, which holds the Kwizzad readiness
        // flag, placement id and user id.
        CoronaApplication application = (CoronaApplication) activity.getApplication();

        // Only show when the Kwizzad SDK is initialized and ready, and on API level 18 or higher
        if (Kwizzad.isInitialized() && application.getKwizzadReady() && Build.VERSION.SDK_INT >= 18) {

            // The same user id is logged here and sent below as the userId custom parameter.
            Log.i("KWIZZAD", "UserID: " + application.getAppUserId());


            // The ad is shown as a dialog fragment tagged "ad" on the current Corona activity.
            Kwizzad.createAdViewBuilder()
                    .setPlacementId(application.getKwizzadPlacementId())

                    .setCustomParameter("userId", application.getAppUserId())

                            .setCustomParameter("placementPosition",placementPosition )

                    .dialogFragment()
                    .show(CoronaEnvironment.getCoronaActivity().getFragmentManager(), "ad");

        }

        // Nothing is pushed back to Lua, whether or not the ad was shown.
        return 0;
    }

    /**
     * [Lua] showBanner()
     *
     * @param L Reference to the Lua state.
     * @return Returns the number of values to be returned by the showBanner() function, in this case zero.
     */
    @SuppressWarnings({"unused"})
    public int showBanner(LuaState L) {

        System.out.println("Video Plugin SMM");

        // Despite the Lua name showBanner, this shows an SMM interstitial.
        SMMSDK.showInterstitial();

        return 0;
    }

    /**
     * [Lua] showAppoDealInterstitial()
     *
     * @param L Reference to the Lua state.
     * @return Returns the number of values to be returned by the showAppoDealInterstitial() function, in this case zero.
     */
    @SuppressWarnings({"unused"})
    public int showAppoDealInterstitial(LuaState L) {

        // Shown on the current Corona activity; nothing is returned to Lua.
        Appodeal.show(CoronaEnvironment.getCoronaActivity(), Appodeal.INTERSTITIAL);

        return 0;
    }


    // Dordezo
    public int isDordezoReady(LuaState L) {
        // Always returns exactly one boolean to Lua, and pushes false when the SDK throws.
        Log.i("DORDEZO", "isDordezoReady start");

        try {
            // The boxed Boolean is unboxed by pushBoolean.
            Boolean adAvailable = DordezoSDK.isAdAvailable();
            L.pushBoolean(adAvailable);
            Log.i("DORDEZO", "isDordezoReady status:" + adAvailable);
        } catch (Exception ex) {
            Log.e("DORDEZO", "isDordezoReady Error", ex);
            L.pushBoolean(false);

        }

        return 1;
    }

    /**
     * Returns nothing to Lua; the result arrives later as an "onAdCompleteDordezo" runtime event,
     * sent only when the ad completes.
     */
    public int showDordezoAd(LuaState L) {
        Log.i("DORDEZO", "showDordezoAd start");

        try {

            DordezoSDK.showAd(new AdCallbackInterface() {
                @Override
                public void onAdComplete(String reward) {

                    Log.i("DORDEZO", "onAdComplete");

                    try {


                        // The SDK callback may run outside the Corona thread, so the Lua event is
                        // built inside a runtime task that runs with the runtime's own LuaState.
                        CoronaRuntimeTask task = new CoronaRuntimeTask() {
                            @Override
                            public void executeUsing(CoronaRuntime runtime) {
                                // Push the event's name to Lua.
                                final LuaState L = runtime.getLuaState();
                                final String coronaEvent = "onAdCompleteDordezo";
                                // Dispatch Lua event
                                CoronaLua.newEvent(L, coronaEvent);
                                try {
                                    // Dispatches the event table that newEvent just pushed; a
                                    // failure here is only printed, not sent to Firebase.
                                    CoronaLua.dispatchRuntimeEvent(L, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        //Post this task to the app thread for execution on it
                        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);



                    } catch (Exception ex) {

                        // Errors while posting the task are logged and reported to Firebase Crash.
                        Log.e("DORDEZO", "Error adComplete", ex);
                        FirebaseCrash.report(ex);

                    }

                }

                @Override
                public void onAdCancelled() {
                    // Cancel and error are only logged; Lua is not notified of either.
                    Log.i("DORDEZO", "onAdCancelled");
                }

                @Override
                public void onAdError() {
                    Log.i("DORDEZO", "onAdError");
                }

            });
        } catch (Exception ex) {
            Log.e("DORDEZO", "showDordezo Error", ex);
        }

        return 0;
    }

    /**
     * Always returns two values, a ready flag and the total reward; when anything throws, Lua
     * receives false and 0.
     */
    public int isKwizzadReady(LuaState L) {


        try {


            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            CoronaApplication application = (CoronaApplication) activity.getApplication();

            // Ready when the Kwizzad SDK is initialized and ready, and on API level 18 or higher
            Boolean adStatus = Kwizzad.isInitialized() && application.getKwizzadReady() && Build.VERSION.SDK_INT >= 18;

            Log.i("KWIZZAD", "AD READY STATUS" + adStatus + "," + application.getKwizzadReady() + "," + Kwizzad.isInitialized());

            // Return Values
            L.pushBoolean(adStatus);
            // The reward total comes from CoronaApplication, not from the Kwizzad SDK.
            L.pushInteger(application.getKwizzAdTotalReward());
        } catch (Exception ex) {

            L.pushBoolean(false);
            L.pushInteger(0);

        }

        return 2;
    }

    /**
     * [Lua] init(listener)
     *
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the init() function, in this case zero.
     */
    @SuppressWarnings({"unused"})
    public int init(LuaState L) {
        // The listener is expected as the first argument of init(listener).
        int listenerIndex = 1;

        // A reference is stored only when argument 1 is a listener for EVENT_NAME, releasing the
        // previous one; otherwise fListener keeps its previous value.
        if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
            CoronaLua.deleteRef(L, fListener);
            fListener = CoronaLua.newRef(L, listenerIndex);
        }

        return 0;
    }

    /**
     * [Lua] show(word)
     *
     * @param L Reference to the Lua state that the Lua function was called from.
     * @return Returns the number of values to be returned by the show() function, in this case zero.
     */
    @SuppressWarnings({"unused"})
    public int show(LuaState L) {
        // Without a Corona activity nothing is shown and the function still returns 0.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {

            // Fetch the first argument as a string. "corona" is the default value.
            String word = L.checkString(1);
            // Falls back to "corona" when no word is given.
            if (word == null) {
                word = "corona";
            }

            if (activity != null) {
                // Define the Web URL to a dictionary entry.
                final String urlString = "http://dictionary.reference.com/browse/" + word;

                // Create a "Runnable" interface to create and display a WebView UI.
                Runnable r = new Runnable() {
                    public void run() {
                        // The activity is fetched again on the UI thread because it may be gone by
                        // the time the runnable runs.
                        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                        if (activity != null) {
                            WebView browser = new WebView(activity);
                            browser.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false means that you are going to load this url in the webView itself
                                    return false;
                                }
                            });

                            // Send the WebView UI to Corona's overlay view.
                            activity.getOverlayView().addView(browser);

                            // Load the URL into the WebView UI.
                            browser.loadUrl(urlString);
                        }
                    }
                };

                // Launch the WebView UI as a new runnable on the UI thread.
                activity.runOnUiThread(r);
            }
        }

        return 0;
    }

    /**
     * Each wrapper's getName() is the name Lua calls, and it must match an entry in invoke()'s
     * registration list to be reachable.
     */
    private class ShowDordezoAdWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showDordezoAd";
        }

        @Override
        public int invoke(LuaState luaState) {
            return showDordezoAd(luaState);
        }
    }

    private class ShowAppoDealInterstitialWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showAppoDealInterstitial";
        }

        @Override
        public int invoke(LuaState luaState) {
            return showAppoDealInterstitial(luaState);
        }
    }

    private class IsDordezoReadyWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "isDordezoReady";
        }

        @Override
        public int invoke(LuaState luaState) {
            return isDordezoReady(luaState);
        }
    }

    private class IsKwizzadReadyWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "isKwizzadReady";
        }

        @Override
        public int invoke(LuaState luaState) {
            return isKwizzadReady(luaState);
        }
    }

    private class ShowKwizzAdWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showKwizzAd";
        }

        @Override
        public int invoke(LuaState luaState) {
            return showKwizzAd(luaState);
        }
    }

    private class ShowBannerWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showBanner";
        }

        @Override
        public int invoke(LuaState luaState) {
            return showBanner(luaState);
        }
    }

    private class ShowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show";
        }

        @Override
        public int invoke(LuaState luaState) {
            return show(luaState);
        }
    }

    private class InitWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState luaState) {
            return init(luaState);
        }
    }
}
