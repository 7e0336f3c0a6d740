package market.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.avdmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The start command, not a test: starts the stand-in market server (MarketServer), runs the app in
 * Robolectric from the manifest's launcher intent with the real AppContext, lets the splash end,
 * waits for the home content, prints what the screen shows (a dialog over it as text) and writes a
 * PNG of the activity's window, drawn from its views (Chinese text needs a CJK font, e.g. Debian's
 * fonts-wqy-microhei). Robolectric needs its JUnit runner, so surefire runs it (its name keeps it out of
 * the plain test run):
 *
 * <pre>
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false \
 *     [-Dmarket.catalogue=stubs/server/catalogue.json] [-Dmarket.screenshot=target/home.png]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final String[] FLIPPER_PAGES = {"加载中", "错误页", "内容"};

    @Test
    public void launch() throws Exception {
        File catalogue = new File(System.getProperty("market.catalogue", "stubs/server/catalogue.json"));
        File screenshot = new File(System.getProperty("market.screenshot", "target/home.png"));
        MarketServer server = MarketServer.start(0, catalogue);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            System.out.println("market server: " + server.baseUrl() + " (" + catalogue + ")");
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(launcher);
            System.out.println("launched: " + describe(activity));
            // The splash fades for 1500 ms, then starts the home screen and finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                System.out.println("after splash: " + describe(activity));
            }
            ViewFlipper flipper = waitForContent(activity);
            print(activity, flipper);
            screenshot.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(draw(activity), "png", screenshot);
            System.out.println("screenshot: " + screenshot.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String describe(Activity activity) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        return activity.getClass().getSimpleName() + (fragment != null ? " / " + fragment.getClass().getSimpleName() : "");
    }

    /** Runs the main looper until the home flipper leaves its loading page (at most 20 s). */
    private static ViewFlipper waitForContent(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        ViewFlipper flipper = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            flipper = find(activity.getWindow().getDecorView(), ViewFlipper.class);
            if (flipper != null && flipper.getDisplayedChild() != 0) {
                break;
            }
            Thread.sleep(50);
        }
        // Lets the content pages and icons that follow the content settle.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return flipper;
    }

    private static void print(Activity activity, ViewFlipper flipper) {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + describe(activity));
        if (flipper != null) {
            int page = flipper.getDisplayedChild();
            System.out.println("flipper page: " + page + " (" + (page < FLIPPER_PAGES.length ? FLIPPER_PAGES[page] : "?") + ")");
        }
        for (int id : new int[] {R.id.main2_fragment_radio_group, R.id.main_left_list}) {
            View tabs = root.findViewById(id);
            if (tabs instanceof ViewGroup && tabs.isShown()) {
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) {
                    titles.add(String.join(" ", texts(((ViewGroup) tabs).getChildAt(i), new ArrayList<>())));
                }
                System.out.println("tabs: " + titles);
            }
        }
        for (WebView web : findAll(root, WebView.class, new ArrayList<>())) {
            if (web.isShown()) {
                System.out.println("web page: " + shadowOf(web).getLastLoadedUrl());
            }
        }
        System.out.println("texts: " + texts(root, new ArrayList<>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<T> all = findAll(view, type, new ArrayList<>());
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    // ---- the screenshot: the view tree drawn with Java2D (Robolectric's own canvas draws no pixels here)

    private static final int SCALE = 2;

    private static BufferedImage draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(SCALE, SCALE);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        drawView((Graphics2D) g.create(), root, chineseFont());
        g.dispose();
        return image;
    }

    private static Font chineseFont() {
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (font.canDisplayUpTo("应用市场") == -1) {
                return font;
            }
        }
        return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    private static void drawView(Graphics2D g, View view, Font font) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0 || view.getAlpha() == 0f) {
            g.dispose();
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // Text goes unclipped: Robolectric measures text narrower than the font draws it.
        Graphics2D unclipped = (Graphics2D) g.create();
        g.clipRect(0, 0, w, h);
        fill(g, view.getBackground(), 0, 0, w, h);
        if (view instanceof WebView) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            drawText(g, font.deriveFont(11f), "网页 " + shadowOf((WebView) view).getLastLoadedUrl(), 0xff888888,
                    Gravity.CENTER, 8, 8, w - 8, h - 8);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            drawText(unclipped, font.deriveFont(text.getTextSize()), text.getText().toString(), text.getCurrentTextColor(), text.getGravity(),
                    text.getCompoundPaddingLeft(), text.getCompoundPaddingTop(), w - text.getCompoundPaddingRight(),
                    h - text.getCompoundPaddingBottom());
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            int l = view.getPaddingLeft();
            int t = view.getPaddingTop();
            int r = w - view.getPaddingRight();
            int b = h - view.getPaddingBottom();
            if (!drawBitmap(g, drawable, l, t, r, b) && drawable != null && !fill(g, drawable, l, t, r, b)) {
                g.setColor(new Color(0xdddddd));
                g.fillRoundRect(l, t, r - l, b - t, 6, 6);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                Graphics2D c = (Graphics2D) g.create();
                c.translate(child.getLeft() + child.getTranslationX() - group.getScrollX(),
                        child.getTop() + child.getTranslationY() - group.getScrollY());
                drawView(c, child, font);
            }
        }
        unclipped.dispose();
        g.dispose();
    }

    private static boolean fill(Graphics2D g, Drawable drawable, int l, int t, int r, int b) {
        if (drawable instanceof StateListDrawable) {
            drawable = drawable.getCurrent();
        }
        if (drawable instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) drawable).getColor(), true));
            g.fillRect(l, t, r - l, b - t);
            return true;
        }
        return false;
    }

    /** Draws a bitmap's pixels where Robolectric kept them; false when it has none. */
    private static boolean drawBitmap(Graphics2D g, Drawable drawable, int l, int t, int r, int b) {
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw <= 0 || bh <= 0) {
            return false;
        }
        int[] pixels = new int[bw * bh];
        bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
        boolean any = false;
        for (int pixel : pixels) {
            any |= pixel != 0;
        }
        if (!any) {
            return false;
        }
        BufferedImage image = new BufferedImage(bw, bh, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, bw, bh, pixels, 0, bw);
        g.drawImage(image, l, t, r - l, b - t, null);
        return true;
    }

    private static void drawText(Graphics2D g, Font font, String text, int color, int gravity, int l, int t, int r, int b) {
        if (text.isEmpty()) {
            return;
        }
        g.setFont(font);
        g.setColor(new Color(color, true));
        FontMetrics metrics = g.getFontMetrics();
        String[] lines = text.split("\n");
        int lineHeight = metrics.getHeight();
        int y = t;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            y = t + (b - t - lineHeight * lines.length) / 2;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y = b - lineHeight * lines.length;
        }
        for (String line : lines) {
            int x = l;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x = l + (r - l - metrics.stringWidth(line)) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x = r - metrics.stringWidth(line);
            }
            g.drawString(line, x, y + metrics.getAscent());
            y += lineHeight;
        }
    }
}
