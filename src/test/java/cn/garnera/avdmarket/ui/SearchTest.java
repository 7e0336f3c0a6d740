/*
 * Opens the search page in HostActivity with SearchFragment, types into the search box and sends
 * Enter key events, reading from the WebView's shadow which URL was loaded. The loaded URL is then
 * fetched from the market server, through the proxy the rule sets, to check that the result page
 * offers only the matching app. Last, the cancel button is checked to clear the box and hide
 * itself.
 */
package cn.garnera.avdmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The search page as AppInstaller.showSearchPage opens it (HostActivity hosting SearchFragment). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule public MarketServerRule market = new MarketServerRule();

    @Test
    public void enterSearchesTypedTextAndCancelClears() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_CLASS_NAME, SearchFragment.class.getName());
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        EditText box = (EditText) root.findViewById(R.id.et_search);
        View cancel = root.findViewById(R.id.cancel_search);
        WebView webView = (WebView) root.findViewById(R.id.webView);
        webView.setFocusable(false); // Robolectric's WebView refuses the focus Enter moves to it from the box
        ShadowWebView web = shadowOf(webView);

        // Empty text: Enter loads nothing.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // With an empty box a released Enter loads nothing.
        assertNull(web.getLastLoadedUrl());

        // Typed text: the key press loads once, on release, the page that lists the matching app.
        box.setText("天气");
        // Text in the box shows the cancel button.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A key press alone loads nothing; the search starts on release.
        assertNull(web.getLastLoadedUrl());
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The loaded URL must equal what ApiClient.searchApps builds for the same text.
        assertEquals(ApiClient.searchApps("天气"), web.getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Inside the HTML the '&' separators are escaped as "&amp;"; the page must carry the
            // download call for the weather app with 7 and must not list the notes app.
            assertTrue(html.contains("window.external.Download(") && html.contains("com.example.weather&amp;7&amp;")
                    && !html.contains("com.example.notes"));
        }

        // Cancel clears the text and hides itself.
        cancel.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
        // Runs the messages the cancel click queued on the main looper before the activity is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
