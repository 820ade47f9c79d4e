/*
 * Checks that the two WebView screens load the address given in their intent: BrowseActivity from
 * the loginprompt extra, and InnerBrowser from the url extra, with the user agent stored in shared
 * preferences.
 */
package id.mime.pro.dewacasino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WebView webView(Activity activity) {
        // Both screens' layouts use the same R.id.webview id.
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void gameBrowserOpensTheLoginAnswer() {
        Intent intent = new Intent(app, BrowseActivity.class).putExtra("loginprompt", "https://lobby.example/player1");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        // getLastLoadedUrl is the Robolectric shadow's record of the last loadUrl call.
        assertEquals("https://lobby.example/player1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void innerBrowserOpensItsUrlWithTheLiveChatUserAgent() {
        // commit writes synchronously, so the value is in place before InnerBrowser is set up and
        // reads it.
        app.getSharedPreferences("live_chat", 0).edit().putString("useragent", "LiveChat/1.0").commit();
        Intent intent = new Intent(app, InnerBrowser.class).putExtra("url", "https://chat.example/");
        WebView webView = webView(Robolectric.buildActivity(InnerBrowser.class, intent).setup().get());
        assertEquals("https://chat.example/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("LiveChat/1.0", webView.getSettings().getUserAgentString());
    }
}
