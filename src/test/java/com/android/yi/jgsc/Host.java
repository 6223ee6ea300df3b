/*
 * Shared test harness for the Robolectric tests. setUp starts the shop server and routes HTTP to
 * it through the proxy properties, then marks WIFI as connected. Activities are built by start
 * from intents taken from the launcher, from the app's started-activity queue or from a TabHost
 * spec. waitFor drives the main looper until a condition holds, so that replies from background
 * request threads reach the UI.
 */
package com.android.yi.jgsc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.android.yi.jgsc.ui.RegisterAct;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: the shop server on loopback behind the proxy settings, a connected WIFI network, waiting. */
public class Host {
    public static void setUp() throws Exception {
        // HttpURLConnection honours these proxy properties, so every plain HTTP request goes to
        // the local server whatever host the app names.
        int port = shop.ShopServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        network(true);
    }

    /** Only WIFI connected, or no network at all. */
    public static void network(boolean wifiConnected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The loop covers TYPE_MOBILE and TYPE_WIFI. Only WIFI can be marked connected, and mobile
        // is always disconnected.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            boolean on = wifiConnected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED);
            // Set by reflection so that getTypeName reports WIFI or mobile, since newInstance
            // takes no type name.
            ReflectionHelpers.setField(info, "mTypeName", on ? "WIFI" : "mobile");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    /** Runs the main looper at least once and until the condition holds (background requests answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 500 rounds, about 10 seconds. Each idle runs handler
        // messages posted from background threads, so waitFor(() -> true) idles the looper exactly
        // once.
        int i = 0;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && ++i < 500);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The launcher's start of the app. */
    public static TabActivity launch() {
        return start(launcher());
    }

    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The activity most recently started by the app, built from its intent. */
    public static <T extends Activity> T next() {
        // getNextStartedActivity removes the intent from the queue, so each call yields the next
        // started activity. If none is queued, start fails on the null intent.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Registers a new e-mail through the register screen, which logs it in; returns the e-mail. */
    public static String register(String password) throws InterruptedException {
        // System.nanoTime gives each call an e-mail the server has not seen. Waiting for
        // isFinishing means the register reply has been handled.
        RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
        String email = "u" + System.nanoTime() + "@mail.example";
        ((EditText) reg.findViewById(R.id.register_userName)).setText(email);
        ((EditText) reg.findViewById(R.id.register_password)).setText(password);
        reg.registerClick(null);
        waitFor(reg::isFinishing);
        return email;
    }

    public static String toast() {
        // Text of the latest toast shown in this test, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity that a tab of the main screen names, as the TabHost would. */
    public static Activity tab(TabActivity main, String tag) {
        TabHost host = main.getTabHost();
        // Takes the intent held by the tab's content spec and builds it here rather than letting
        // the TabHost create the activity.
        return start(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The cast is unchecked: a T that differs from the intent's class fails only where the
            // caller uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
