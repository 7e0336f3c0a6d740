/*
 * Checks ImageLoader.displayImage against the stub server's icons. A second load of the same URL
 * after the server has moved must come from the disk cache. An ImageView reused for several URLs
 * must end up showing only its latest request, or nothing when that request is null. Icons are
 * told apart by the colour of their centre pixel at the requested 48 by 48 size.
 */
package cn.garnera.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import cn.garnera.avdmarket.MarketServerRule;

import market.stub.MarketServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public MarketServerRule market = new MarketServerRule();

    /**
     * Requests a 48 by 48 image and waits until a drawable has been set.
     */
    private static ImageView load(String url) {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.displayImage(view, url, 48, 48);
        assertTrue(MarketServerRule.waitFor(() -> view.getDrawable() != null));
        return view;
    }

    /** Lets loads already started finish and post their results. */
    private static void settle() throws InterruptedException {
        // The fixed 300 ms gives background loads time to finish before idle delivers what they
        // posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centre(ImageView view) {
        // (24, 24) is the centre of the 48 by 48 request, read from the bitmap the drawable holds.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void iconLandsThenComesFromTheDiskCache() throws Exception {
        String url = market.server.baseUrl() + "/icon/com.example.notes.png";
        int colour = centre(load(url));
        // the server at that address is gone: the second load can only come from the disk cache
        market.server.stop();
        market.server = MarketServer.start(0, new File("stubs/server/catalogue.json"));
        assertEquals(colour, centre(load(url)));
    }

    @Test
    public void recycledViewShowsOnlyItsLatestLoad() throws Exception {
        String notes = market.server.baseUrl() + "/icon/com.example.notes.png";
        String chess = market.server.baseUrl() + "/icon/com.example.chess.png";
        int chessColour = centre(load(chess));
        // The two icons must differ at the centre, or the recycling check below would prove
        // nothing.
        assertNotEquals(chessColour, centre(load(notes)));

        final ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.displayImage(row, notes, 48, 48);
        // The second request on the same view must win, whichever download finishes first.
        ImageLoader.displayImage(row, chess, 48, 48);
        assertTrue(MarketServerRule.waitFor(() -> row.getDrawable() != null));
        settle();
        assertEquals(chessColour, centre(row));
        // a row with no icon keeps none, though the earlier load arrives
        ImageLoader.displayImage(row, notes, 48, 48);
        // Cleared here, so any drawable seen later can only come from the superseded load.
        row.setImageDrawable(null);
        // A null URL must cancel the pending load and leave the view empty.
        ImageLoader.displayImage(row, null, 48, 48);
        settle();
        assertNull(row.getDrawable());
    }
}
