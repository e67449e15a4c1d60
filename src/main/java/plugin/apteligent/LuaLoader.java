package plugin.apteligent;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.crittercism.app.Crittercism;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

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
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new ShowWrapper(),
                new LogBreadcrumpWrapper(),
                new LogUserIdWrapper(),
                new BeginUserflowWrapper(),
                new BeginUserflowWidthValueWrapper(),
                new CancelUserFlowWrapper(),
                new EndUserFlowWrapper(),
                new ValueForUserflowWrapper(),
        };
        // The first argument of require() is the library name, and the functions are registered
        // under it.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Return 1 indicating we are returning 1 value (the library) to Lua's require() function.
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


    // This method logs the messages sent from Lua code
    // Usage Apteligen.logBreadcrump(mesage)
    public int logBreadcrump(LuaState L) {
        // The return value is the count of Lua results: 1 when the call completes and 0 when any
        // exception was caught.
        boolean result = true;

        try {
            // Argument 1 is read as a string; each call sends it to Crittercism after logging it.
            String message = L.toString(1);
            Log.e("logBreadcrump ", message);

            Crittercism.leaveBreadcrumb(message);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }


    // This method logs the user id sent from Lua code
    // Usage Apteligen.logUserId(userid)
    public int logUserId(LuaState L) {
        // Same result convention as logBreadcrump: 1 on success, 0 after a caught exception.
        boolean result = true;

        try {
            String userId = L.toString(1);
            Log.e("logUserId ", userId);

            // The username is set before sendAppLoadData() so the load data goes out with it.
            Crittercism.setUsername(userId);
            Crittercism.sendAppLoadData();


        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }

    // This method triggers the generation of a User Flow in Aptelegent
    // Usage Apteligen.beginUserflow(key)
    public int beginUserflow(LuaState L) {
        // Same result convention as logBreadcrump: 1 on success, 0 after a caught exception.
        boolean result = true;

        try {
            String key = L.toString(1);
            Log.e("beginUserflow ", key);

            Crittercism.beginUserflow(key);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }


    // This method triggers the generation of a User Flow in Aptelegent
    // Usage Apteligen.beginUserflowWidthValue(key,value)
    public int beginUserflowWidthValue(LuaState L) {
        // Same result convention as logBreadcrump: 1 on success, 0 after a caught exception.
        boolean result = true;

        try {
            String key = L.toString(1);
            // Argument 2 is read as an integer and becomes the flow value.
            Integer value = L.toInteger(2);

            // The flow is begun before its value is set, so setUserflowValue() acts on a flow that
            // has already started.
            Crittercism.beginUserflow(key);

            Crittercism.setUserflowValue(key, value);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }


    // This method cancels a User Flow in Aptelegent
    // Usage Apteligen.cancelUserFlow(key)
    public int cancelUserFlow(LuaState L) {
        // Same result convention as logBreadcrump: 1 on success, 0 after a caught exception.
        boolean result = true;

        try {
            String key = L.toString(1);
            Log.e("cancelUserFlow ", key);

            Crittercism.cancelUserflow(key);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }

    // This method ends a User Flow in Aptelegent
    // Usage Apteligen.endUserFlow(key)
    public int endUserFlow(LuaState L) {
        // Same result convention as logBreadcrump: 1 on success, 0 after a caught exception.
        boolean result = true;

        try {
            String key = L.toString(1);
            Log.e("endUserFlow ", key);

            Crittercism.endUserflow(key);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
    }

    // This method registers a new value for an User Flow in Aptelegent
    // Usage Apteligen.valueForUserflow(key,value)
    public int valueForUserflow(LuaState L) {
        // Sets the value of a flow by key, for example "checkout" and 5; unlike
        // beginUserflowWidthValue it does not begin the flow.
        boolean result = true;

        try {
            String key = L.toString(1);
            Integer value = L.toInteger(2);
            Crittercism.setUserflowValue(key, value);

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result ? 1 : 0;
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

    // [Lua] LuaLoader.beginUserflow()
    private class BeginUserflowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "beginUserflow";
        }

        @Override
        public int invoke(LuaState luaState) {
            return beginUserflow(luaState);
        }
    }

    // [Lua] LuaLoader.beginUserflowWidthValue()
    private class BeginUserflowWidthValueWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "beginUserflowWidthValue";
        }

        @Override
        public int invoke(LuaState luaState) {
            return beginUserflowWidthValue(luaState);
        }
    }

    // [Lua] LuaLoader.cancelUserFlow()
    private class CancelUserFlowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "cancelUserFlow";
        }

        @Override
        public int invoke(LuaState luaState) {
            return cancelUserFlow(luaState);
        }
    }

    // [Lua] LuaLoader.endUserFlow()
    private class EndUserFlowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "endUserFlow";
        }

        @Override
        public int invoke(LuaState luaState) {
            return endUserFlow(luaState);
        }
    }


    // [Lua] LuaLoader.logUserId()
    private class LogUserIdWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "logUserId";
        }

        @Override
        public int invoke(LuaState luaState) {
            return logUserId(luaState);
        }
    }

    // [Lua] LuaLoader.logBreadcrump()
    private class LogBreadcrumpWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "logBreadcrump";
        }

        @Override
        public int invoke(LuaState luaState) {
            return logBreadcrump(luaState);
        }
    }


    // [Lua] LuaLoader.show()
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

    // [Lua] LuaLoader.init()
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

    // [Lua] LuaLoader.valueForUserflow()
    private class ValueForUserflowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "valueForUserflow";
        }

        @Override
        public int invoke(LuaState luaState) {
            return valueForUserflow(luaState);
        }
    }


}
