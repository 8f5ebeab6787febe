/*
 * Robolectric tests that drive the launcher activity of the app under different simulated network
 * states and check what it does. Each test calls launch, which sets the shadow
 * ConnectivityManager's active network and then builds the launch intent's activity through
 * create, start and resume. The tests then read the activity's wv and progressBar fields, or fire
 * the WebView and WebChromeClient callbacks directly. They also click the children of
 * layout_content, where index 0 opens the how-to screen and index 1 is the install button.
 */
package cpm.prila.three.aprila;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AprilaTest {

    // Launches the app on a network of this type, or on none.
    private static MainActivity launch(Integer type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null type leaves no active network at all; otherwise a connected network of the given
        // type is reported.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        // The cast holds only while the package's launch intent resolves to MainActivity.
        return (MainActivity) show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static Activity show(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // Calling setup runs the lifecycle through resume, so views and clients exist when the
        // caller inspects them.
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    private static void click(MainActivity activity, int button) {
        ((ViewGroup) activity.findViewById(R.id.layout_content)).getChildAt(button).performClick();
    }

    @Test
    public void start() throws Exception {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(launch(TYPE_MOBILE));
        // Zero is the fallback for a missing key, so a positive value shows the first launch
        // stored a start time.
        long first = pref.getLong("start", 0);
        assertTrue(first > 0);
        launch(TYPE_MOBILE);
        // A second launch must keep the first stored value, not overwrite it.
        assertEquals(first, pref.getLong("start", 0));
    }

    @Test
    public void downloadPageByConnection() throws Exception {
        MainActivity activity = launch(TYPE_WIFI);
        assertEquals("https://download.example/5TyPBQ", shadowOf(activity.wv).getLastLoadedUrl());
        assertTrue(activity.wv.getSettings().getJavaScriptEnabled());
        // Mobile and no network both load the same page, so only Wi-Fi selects the other URL.
        assertEquals("https://download.example/fXyDv7", shadowOf(launch(TYPE_MOBILE).wv).getLastLoadedUrl());
        assertEquals("https://download.example/fXyDv7", shadowOf(launch(null).wv).getLastLoadedUrl());
    }

    @Test
    public void loading() throws Exception {
        MainActivity activity = launch(TYPE_MOBILE);
        WebViewClient client = shadowOf(activity.wv).getWebViewClient();
        // Calling the chrome client by hand at 40 percent checks that progress is copied into the
        // bar.
        shadowOf(activity.wv).getWebChromeClient().onProgressChanged(activity.wv, 40);
        assertEquals(40, activity.progressBar.getProgress());
        // The URL argument is irrelevant here, so an empty string is enough to trigger the
        // finished state.
        client.onPageFinished(activity.wv, "");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        client.onPageStarted(activity.wv, "", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void install() throws Exception {
        MainActivity activity = launch(TYPE_WIFI);
        View tab = activity.findViewById(R.id.tab);
        // On Wi-Fi, the install click shows the tab and hides the web view, and clicking the tab
        // reverses both.
        click(activity, 1);
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertEquals(View.GONE, activity.wv.getVisibility());
        tab.performClick();
        assertEquals(View.GONE, tab.getVisibility());
        assertEquals(View.VISIBLE, activity.wv.getVisibility());

        activity = launch(TYPE_MOBILE);
        click(activity, 1);
        // On mobile the same click leaves the web view visible.
        assertEquals(View.VISIBLE, activity.wv.getVisibility());
    }

    @Test
    public void onlyApkLinksAreDownloaded() throws Exception {
        MainActivity activity = launch(TYPE_WIFI);
        WebViewClient client = shadowOf(activity.wv).getWebViewClient();
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Returning false lets the WebView load a non-APK URL itself, and no download is queued.
        assertFalse(client.shouldOverrideUrlLoading(activity.wv, "http://download.example/"));
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertTrue(client.shouldOverrideUrlLoading(activity.wv, "http://download.example/a.apk"));
        // Request 0 is the one queued by the APK link, since the earlier URL queued none.
        assertEquals("http://download.example/a.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void howTo() throws Exception {
        MainActivity activity = launch(TYPE_MOBILE);
        click(activity, 0);
        // The intent started by the click is built into a live activity so its text can be
        // inspected.
        Activity how = show(shadowOf(activity).getNextStartedActivity());
        TextView text = how.findViewById(R.id.text);
        assertTrue(text.getText().toString().contains("player_cars.xml"));
        assertTrue(text.getText().toString().contains("</Car>\n\n6."));
        ((ViewGroup) text.getParent().getParent()).getChildAt(0).performClick();
        assertTrue(how.isFinishing());
    }
}
