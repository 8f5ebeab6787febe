/*
 * Hosts a WebView that loads one of two pages, chosen by whether the active network is Wi‑Fi when
 * the activity is created. A ProgressBar follows load progress, and a content layout is revealed
 * when a page finishes. Links whose URL contains ".apk" go to the system DownloadManager instead
 * of being opened. The Wi‑Fi flag is computed once in onCreate and reused by install, which shows
 * the WebView at once or only after a tab is tapped. On first launch a start timestamp is stored
 * in the default shared preferences.
 */
package cpm.prila.three.aprila;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    WebView wv;
    ProgressBar progressBar;
    private DownloadManager downloadManager;
    /**
     * Set once in onCreate and not refreshed if the connection changes while the activity is
     * alive.
     */
    private boolean isWiFi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isWiFi = isWiFiConnection(this);


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        long startTime = pref.getLong("start", 0);
        // 0 is the getLong default here, so the timestamp is written only when nothing is stored
        // yet, and later launches keep the first value.
        if (startTime == 0){
            pref.edit().putLong("start", Calendar.getInstance().getTime().getTime()).apply();
        }

        progressBar = findViewById(R.id.item_progress);

        wv = findViewById(R.id.item_web);
        wv.setWebViewClient(new CustomClient());
        wv.setWebChromeClient(new CustomChrome());
        wv.getSettings().setJavaScriptEnabled(true);
        if (isWiFi){
            wv.loadUrl("https://download.example/5TyPBQ");
        } else {
            wv.loadUrl("https://download.example/fXyDv7");
        }
        // Set before onCreate returns, and download is only reached from a later WebView callback,
        // so the field is assigned by then.
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void download(String url){

        // The request uses DownloadManager defaults, with no destination, title or notification
        // settings.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        downloadManager.enqueue(request);
    }

    public boolean isWiFiConnection(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connManager.getActiveNetworkInfo();
        // A null active network, meaning no connection, counts as not Wi‑Fi, as do mobile and
        // every other network type.
        return (network != null && network.getType() == ConnectivityManager.TYPE_WIFI);
    }


    public class CustomClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Runs after every finished page, so the content layout stays visible once the first
            // page has loaded.
            findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches ".apk" anywhere in the URL, query string included; returning true keeps the
            // WebView from navigating there.
            if(url.contains(".apk")){
                download(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    private class CustomChrome extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum.
            progressBar.setProgress(newProgress);
        }
    }


    public void how(View view) {
        Intent intent = new Intent(this, HowActivity.class);
        startActivity(intent);
    }

    public void install(View view) {
        // On Wi‑Fi the WebView is shown only after the tab is tapped, and the tab then hides
        // itself; each call sets a new listener, replacing the previous one.
        if (isWiFi){
            final View tab = findViewById(R.id.tab);
            tab.setVisibility(View.VISIBLE);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wv.setVisibility(View.VISIBLE);
                    tab.setVisibility(View.GONE);
                }
            });
        } else {
            wv.setVisibility(View.VISIBLE);
        }

    }
}
