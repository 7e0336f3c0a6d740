/*
 * Turns a TextView into a rounded, filled count badge layered on top of another view. When built
 * with a target, the badge wraps it. A plain view is swapped out of its parent for a new
 * FrameLayout at the same child index and with the same layout params, and both the target and the
 * badge go inside that frame. A TabWidget instead gets a FrameLayout added inside the tab at
 * tabIndex. Without a target, the badge shows itself at once. Each show caches the background,
 * then rebuilds FrameLayout gravity and margins from position and the offsets. The badgeShown flag
 * records the state that toggle and isShown read.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
    /**
     * Position codes read by showBadge and updateLayout; any other value leaves the new layout
     * params with no gravity set and zero margins.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Sizes in dp, converted to pixels by dpToPx in init; the margin value becomes both the
     * horizontal and the vertical offset.
     */
    private static final int DEFAULT_MARGIN_DP = 5;
    private static final int DEFAULT_PADDING_DP = 5;

    private static final int CORNER_RADIUS_DP = 8;

    private static final int DEFAULT_BORDER_DP = 2;

    /**
     * Fill colour for the background; createBackground reads badgeColor when it builds the
     * drawable, so later colour changes need a rebuild.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int NO_VALUE = -1;

    /**
     * These are static, and every init assigns new instances, so all badges end up sharing the
     * animations made by the most recently constructed one.
     */
    private static Animation fadeInAnimation;
    private static Animation fadeOutAnimation;

    /**
     * Used in attachToTarget to build the wrapping FrameLayout.
     */
    private Context context;
    /**
     * For a TabWidget target this is replaced by the tab's child view during attachToTarget.
     */
    private View target;
    private int tabIndex;
    private int position;
    private int horizontalOffset;
    private int verticalOffset;
    private int badgeColor;
    private ShapeDrawable backgroundDrawable;
    /**
     * Kept separately from View visibility; toggle and isShown decide from this flag alone.
     */
    private boolean badgeShown;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        // A null target makes init show the badge immediately instead of attaching it.
        this(context, attrs, defStyle, null, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle,
                     View target, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, target, tabIndex);
    }

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public BadgeView(Context context, TabWidget target, int tabIndex) {
        this(context, null, android.R.attr.textViewStyle, target, tabIndex);
    }

    /**
     * Parses the current text as an int, treating null, empty or non-numeric text as 0, then adds
     * offset and writes the sum back; e.g. text "3" with offset 2 becomes "5", and text "abc" with
     * offset 1 becomes "1". Integer overflow wraps silently.
     */
    private int increment(int offset) {
        CharSequence text = getText();
        int i;
        if (text != null) {
            try {
                i = Integer.parseInt(text.toString());
            } catch (NumberFormatException e) {
                i = 0;
            }
        } else {
            i = 0;
        }
        i += offset;
        setText(String.valueOf(i));
        return i;
    }

    private void show() {
        showBadge(false, null);
    }

    /**
     * Reuses increment with a negated offset, so "5" decremented by 2 becomes "3".
     */
    private int decrement(int offset) {
        return increment(-offset);
    }

    /**
     * Only stores the values; they reach the layout at the next showBadge or updateLayout.
     */
    private void setOffset(int horizontalOffset, int verticalOffset) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    private void hide() {
        hideBadge(false, null);
    }

    private void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.tabIndex = tabIndex;
        position = POSITION_TOP_RIGHT;
        // E.g. 5dp at a density of 2.0 gives 10px, used for both offsets.
        horizontalOffset = dpToPx(DEFAULT_MARGIN_DP);
        verticalOffset = horizontalOffset;
        badgeColor = DEFAULT_BADGE_COLOR;
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dpToPx(DEFAULT_PADDING_DP);
        // Padding is horizontal only, so the height follows the text.
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(200);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(200);
        badgeShown = false;
        // An attached badge starts out GONE until it is shown; with no target, show() gives it
        // layout params and makes it visible.
        if (this.target != null) {
            attachToTarget(this.target);
        } else {
            show();
        }
    }

    private void attachToTarget(View target) {
        // Layout params and parent are read before anything moves, because removeView below
        // detaches the target from its parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(context);
        if (target instanceof TabWidget) {
            // The tab child is cast to ViewGroup, so the tab view at tabIndex must be a ViewGroup
            // or the cast throws.
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            this.target = target;
            ((ViewGroup) target).addView(container,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.GONE);
            // Added with the container's default layout params; showBadge replaces them later.
            container.addView(this);
        } else {
            // The target's parent must be a ViewGroup for this branch.
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            group.removeView(target);
            // Reusing the captured index and params puts the container in the target's exact slot,
            // so sibling order and sizing stay the same.
            group.addView(container, index, lp);
            container.addView(target,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.GONE);
            // Added after the target, so FrameLayout draws the badge above it.
            container.addView(this,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            group.invalidate();
        }
    }

    private void toggle() {
        toggle(false, null, null);
    }

    /**
     * Uses the shared fade-in and fade-out animations.
     */
    private void toggle(boolean animate) {
        toggle(animate, fadeInAnimation, fadeOutAnimation);
    }

    private void showAnimated(Animation animation) {
        showBadge(true, animation);
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void toggleAnimated(Animation animIn, Animation animOut) {
        toggle(true, animIn, animOut);
    }

    private void showWithFadeIn(boolean animate) {
        showBadge(animate, fadeInAnimation);
    }

    private void showBadge(boolean animate, Animation animation) {
        // A background installed elsewhere is kept; the cached drawable is only applied when the
        // view has none.
        if (getBackground() == null) {
            if (backgroundDrawable == null) {
                backgroundDrawable = createBackground();
            }
            setBackgroundDrawable(backgroundDrawable);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rebuilt on every show, so position and offset changes made while hidden apply here; e.g.
        // POSITION_TOP_RIGHT with 10px offsets gives top and right margins of 10 and no others.
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(horizontalOffset, verticalOffset, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, verticalOffset, horizontalOffset, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(horizontalOffset, 0, 0, verticalOffset);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, horizontalOffset, verticalOffset);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }
        setLayoutParams(lp);
        // The animation is started only when animate is true; the flag is set either way.
        if (animate) {
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
        badgeShown = true;
    }

    /**
     * Chooses by badgeShown rather than visibility, and animates only when animate is set and the
     * matching animation is non-null; otherwise it takes the non-animated path.
     */
    private void toggle(boolean animate, Animation animIn, Animation animOut) {
        if (badgeShown) {
            if (animate && animOut != null) {
                hideBadge(true, animOut);
            } else {
                hideBadge(false, animOut);
            }
        } else {
            if (animate && animIn != null) {
                showBadge(true, animIn);
            } else {
                showBadge(false, animIn);
            }
        }
    }

    private void hideAnimated(Animation animation) {
        hideBadge(true, animation);
    }

    private void setMargin(int pixels) {
        horizontalOffset = pixels;
        verticalOffset = pixels;
    }

    private void hideWithFadeOut(boolean animate) {
        hideBadge(animate, fadeOutAnimation);
    }

    /**
     * Visibility is set to GONE before the animation starts, and the flag is cleared whether or
     * not it animates.
     */
    private void hideBadge(boolean animate, Animation animation) {
        setVisibility(View.GONE);
        if (animate) {
            startAnimation(animation);
        }
        badgeShown = false;
    }

    private ShapeDrawable createBackground() {
        int radius = dpToPx(CORNER_RADIUS_DP);
        // Eight values give x and y radii for the four corners, all equal; null inset arguments
        // make the shape a filled rounded rectangle.
        float[] radii = new float[]{radius, radius, radius, radius, radius,
                radius, radius, radius};
        RoundRectShape r = new RoundRectShape(radii, null, null);
        ShapeDrawable bg = new ShapeDrawable(r);
        bg.getPaint().setColor(badgeColor);
        return bg;
    }

    /**
     * Applies the same position-to-gravity mapping as showBadge, without touching the background,
     * the visibility or the flag.
     */
    private void updateLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(horizontalOffset, verticalOffset, 0, 0);
                break;

            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, verticalOffset, horizontalOffset, 0);
                break;

            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(horizontalOffset, 0, 0, verticalOffset);
                break;

            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, horizontalOffset, verticalOffset);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
        // Only rebuilds the cached drawable; a badge that already has a background keeps the old
        // one, since showBadge installs the cache only when getBackground() is null.
        backgroundDrawable = createBackground();
    }

    /**
     * The result is truncated toward zero; e.g. 5dp at a density of 1.5 is 7.5, which becomes 7.
     */
    private int dpToPx(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private View getTarget() {
        return target;
    }

    private int getPosition() {
        return position;
    }

    private int getHorizontalOffset() {
        return horizontalOffset;
    }

    private int getVerticalOffset() {
        return verticalOffset;
    }

    private int getBadgeColor() {
        return badgeColor;
    }

    @Override
    public boolean isShown() {
        return badgeShown;
    }
}
