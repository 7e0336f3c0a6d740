/*
 * Robolectric tests that drive the app's custom widgets inside a plain Activity and check what
 * they show or draw. They cover the download badge layout reacting to EventBus DownloadCount
 * events, the tab strip and the dot pager following a ViewPager, and two library views whose
 * canvas output is inspected. Each test builds its own views and attaches them with setContentView
 * where attach callbacks or layout matter. It then asserts on visible state or on the drawing it
 * captured.
 */
package cn.garnera.avdmarket.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadCount;
import cn.garnera.lib.ui.widget.DashLineView;
import cn.garnera.lib.ui.widget.JustifyTextView;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own created, started and
     * resumed Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a minimal adapter whose page count and titles come from the arguments; pages("a",
     * "b", "c") gives three pages titled a, b and c. Each page is an empty View added to the
     * container and returned as its own key, which is why isViewFromObject compares by identity.
     */
    private static PagerAdapter pages(final String... titles) {
        return new PagerAdapter() {
            @Override public int getCount() { return titles.length; }
            @Override public CharSequence getPageTitle(int position) { return titles[position]; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /** Records the page changes a listener is told of. */
    private static class Selected extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Positions in the order onPageSelected reported them, duplicates included.
         */
        final List<Integer> pages = new ArrayList<Integer>();
        @Override public void onPageSelected(int position) { pages.add(position); }
    }

    @Test
    public void downloadBadgeFollowsTheActiveCountUntilDetached() {
        // Inflating fragment_main gives the real layout with BadgeView inside DlNumberLayout, and
        // setContentView attaches it so the layout's attach-time setup runs.
        View home = View.inflate(activity, R.layout.fragment_main, null);
        activity.setContentView(home);
        BadgeView badge = (BadgeView) home.findViewById(R.id.iocn_badge);
        DlNumberLayout layout = (DlNumberLayout) badge.getParent();
        // The test takes the layout's first child to be the icon whose drawable is swapped.
        ImageView icon = (ImageView) layout.getChildAt(0);
        // No active download at start: the badge is hidden although BadgeView shows itself when built.
        assertEquals(View.GONE, badge.getVisibility());

        // The assertions right after the post rely on the event being handled before post returns.
        EventBus.getDefault().post(new DownloadCount(3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // A positive count must swap in an animation and start it, not just set it.
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());

        // A count of zero hides the badge again and replaces the animation with some other
        // drawable.
        EventBus.getDefault().post(new DownloadCount(0));
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);

        ((ViewGroup) home.getParent()).removeView(home);
        // Once the view tree is detached, the layout must be off the default bus, so counts posted
        // by later tests no longer reach it.
        assertFalse(EventBus.getDefault().isRegistered(layout));
    }

    @Test
    public void tabStripMakesATabPerPageTitleAndFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // The adapter must be set before setViewPager, which reads the page titles to build the
        // tabs.
        pager.setAdapter(pages("下载", "升级", "已装"));
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT: the strip is full width and 100 px tall above a 400 px pager.
        screen.addView(strip, new LinearLayout.LayoutParams(-1, 100));
        screen.addView(pager, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(screen);
        strip.setViewPager(pager);
        Selected listener = new Selected();
        // The listener is set after setViewPager, so the initial selection of page 0 is not
        // recorded. That is why the expected list starts at 2.
        strip.tabListener = listener;

        assertEquals(3, strip.getChildCount());
        assertEquals("升级", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // A tap selects its page; the highlight moves and the listener is told.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        // A page change from the pager itself (a swipe) moves the highlight too.
        pager.setCurrentItem(1);
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
        // One entry for the tap on tab 2, then one for setCurrentItem(1).
        assertEquals(List.of(2, 1), listener.pages);
    }

    @Test
    public void dotPagerTracksThePageAndForwardsToItsListener() {
        DotViewPager pager = new DotViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(pages("a", "b", "c"));
        activity.setContentView(pager);
        Selected listener = new Selected();
        // The pager must keep its own currentPosition up to date and also pass the event on to the
        // listener set here.
        pager.setOnPageChangeListener(listener);

        pager.setCurrentItem(2);
        assertEquals(2, pager.currentPosition);
        assertEquals(List.of(2), listener.pages);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashLineTakesItsColourDashAndGapFromItsAttributes() {
        // Attributes are given as raw strings: red colour, 10 px dashes and 30 px gaps.
        DashLineView line = new DashLineView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dlvColor, "#FFFF0000")
                .addAttribute(R.attr.dlvLineWidth, "10px")
                .addAttribute(R.attr.dlvSpaceWidth, "30px").build());
        // The view is laid out at 200 by 2 px and drawn into a new ARGB_8888 bitmap, which starts
        // fully transparent.
        line.layout(0, 0, 200, 2);
        Bitmap drawn = Bitmap.createBitmap(200, 2, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        // dashes at 0-10 and 40-50, the gap between them empty
        assertEquals(Color.RED & 0xFFFFFF, drawn.getPixel(5, 0) & 0xFFFFFF);
        // Compared with alpha included: zero means nothing was painted in the gap.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(25, 0));
        assertEquals(Color.RED & 0xFFFFFF, drawn.getPixel(45, 0) & 0xFFFFFF);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedTextDrawsEveryCharacterOfAnIndentedLine() {
        JustifyTextView view = new JustifyTextView(activity);
        // The two leading spaces are the indent that must survive justification.
        String text = "  修复了下载中断后无法继续的问题，加快了应用列表的加载速度，并新增了按分类查看更新的功能。";
        view.setText(text);
        // Exactly 300 px wide with unspecified height, so the view grows to as many lines as the
        // text needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        // At least two lines, so the per-line justified drawing path is exercised.
        assertTrue(view.getLayout().getLineCount() > 1);
        final StringBuilder drawn = new StringBuilder();
        // This Canvas draws nothing and records, in order, every drawText(String, float, float,
        // Paint) call. The view must draw through this overload for its text to be captured.
        view.draw(new Canvas() {
            @Override public void drawText(String part, float x, float y, Paint paint) { drawn.append(part); }
        });
        // The concatenated parts must equal the source exactly: no character, including the
        // indent, may be dropped, duplicated or reordered.
        assertEquals(text, drawn.toString());
    }
}
