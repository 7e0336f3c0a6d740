/*
 * Draws a dot page indicator over a ViewPager's own pages, after the children in dispatchDraw.
 * Style attributes set an area code, offsets, radius, spacing, the selected dot's extra radius and
 * the colours. The number of dots is set separately. Dots appear only when the adapter has items
 * and dotCount is positive, and the selected dot is currentPosition modulo dotCount. The
 * constructor registers an internal PageChangeListener through super, while the public setter only
 * stores the listener it is given.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;

public class DotViewPager extends ViewPager {

    /**
     * Read by dispatchDraw to pick the selected dot; package-private, and the internal listener
     * receives this instance.
     */
    int currentPosition = 0;

    private int dotCount = 0;
    /**
     * An area code: gravity % 3 selects the column (1 left, 2 centre, 0 right) and gravity / 3
     * selects the row (0 top, 1 middle, anything higher bottom); e.g. 7 means left and bottom.
     */
    private int gravity;
    private int offsetX;
    private int offsetY;
    private float dotRadius;
    private float dotSpacing;
    private float selectedRadiusOffset;

    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only its stroke width is used, as a spacing term in dispatchDraw; with Paint's default width
     * of 0 that term is 0.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    OnPageChangeListener pageChangeListener;

    public DotViewPager(Context context) {
        this(context, null);
    }

    public DotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes of the DotViewPager styleable: x/y padding offsets, area (gravity), page and
        // fill colours, radius, snap (spacing), big extra (selected radius offset). Spacing defaults
        // to one diameter, and the selected dot defaults to 1dp larger.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DotViewPager, 0, 0);
        gravity = a.getInt(R.styleable.DotViewPager_dvpArea, 0);
        offsetX = a
                .getDimensionPixelOffset(R.styleable.DotViewPager_dvpXpadding, 0);
        offsetY = a
                .getDimensionPixelOffset(R.styleable.DotViewPager_dvpYpadding, 0);
        dotRadius = a.getDimension(R.styleable.DotViewPager_dvpRadius, AppEnv.dpToPx(3));
        dotSpacing = a.getDimension(R.styleable.DotViewPager_dvpSnap, dotRadius * 2);

        selectedRadiusOffset = a.getDimension(R.styleable.DotViewPager_dvpBigExtra, dpToPx(1));

        int normalColor = a.getColor(R.styleable.DotViewPager_dvpPageFillColor, 0xFFDDDDDD);
        int selectedColor = a.getColor(R.styleable.DotViewPager_dvpFillColor, 0xFFFFFFFF);
        a.recycle();

        // Before an adapter is set, this is 0.
        currentPosition = getCurrentItem();

        selectedPaint.setColor(selectedColor);
        normalPaint.setColor(normalColor);

        // Calling super bypasses this class's override, so the internal listener is the one the
        // ViewPager actually registers.
        super.setOnPageChangeListener(new PageChangeListener(this));
    }

    private int getSelectedColor() {
        return selectedPaint.getColor();
    }

    /**
     * Like the other setters, this invalidates the view so the indicator redraws with the new
     * value.
     */
    private void setDotRadius(float radius) {
        dotRadius = radius;
        invalidate();
    }

    private void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    private int getNormalColor() {
        return normalPaint.getColor();
    }

    private void setDotSpacing(float spacing) {
        dotSpacing = spacing;
        invalidate();
    }

    private void setSelectedColor(int selectedColor) {
        selectedPaint.setColor(selectedColor);
        invalidate();
    }

    private float getDotRadius() {
        return dotRadius;
    }

    private void setSelectedRadiusOffset(float selectedRadiusOffset) {
        this.selectedRadiusOffset = selectedRadiusOffset;
        invalidate();
    }

    private void setNormalColor(int normalColor) {
        normalPaint.setColor(normalColor);
        invalidate();
    }

    private float getDotSpacing() {
        return dotSpacing;
    }


    /**
     * Returns the unrounded float, unlike the int-returning helpers.
     */
    private float dpToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }

    private float getSelectedRadiusOffset() {
        return selectedRadiusOffset;
    }

    private void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    private int getOffsetX() {
        return offsetX;
    }

    private void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    private int getOffsetY() {
        return offsetY;
    }

    private int getGravity() {
        return gravity;
    }

    private int getContentWidth() {
        // Total row width, e.g. 4 dots with radius 6 and spacing 12 give 48 + 36 = 84. A dotCount
        // of 0 would give a negative width, but dispatchDraw returns before using it then.
        return (int) (dotRadius * 2 * dotCount + (dotCount - 1) * dotSpacing);
    }

    private int getContentHeight() {
        // One diameter plus half a dp.
        return (int) (dotRadius * 2 + dpToPx(0.5f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dots are painted after the pages, so they sit on top of them.
        super.dispatchDraw(canvas);
        if (getAdapter() == null || getAdapter().getCount() == 0
                || dotCount == 0) {
            return;
        }

        int x;
        // getScrollX is added because the canvas here is in scrolled coordinates, which keeps the
        // dots fixed on screen as pages move. E.g. centre column, width 400 and content width 84
        // give x = scrollX + 200 - 42 + offsetX.
        if (gravity % 3 == 1) {
            x = getScrollX() + offsetX;
        } else if (gravity % 3 == 2) {
            x = getScrollX() + getWidth() / 2 - getContentWidth() / 2 + offsetX;
        } else {
            x = getScrollX() + getWidth() - getContentWidth() + offsetX;
        }

        int y;
        // No vertical scroll term is needed, since the pager scrolls only horizontally.
        if (gravity / 3 == 0) {
            y = offsetY;
        } else if (gravity / 3 == 1) {
            y = getHeight() / 2 - getContentHeight() / 2 + offsetY;
        } else {
            y = getHeight() - getContentHeight() + offsetY;
        }

        int lineOffset = (int) (strokePaint.getStrokeWidth() / 2.0f);
        // Wraps the page position onto the dots; e.g. position 7 with 3 dots selects dot 1.
        int index = currentPosition % dotCount;
        for (int i = 0; i < dotCount; i++) {
            if (i == index) {
                // The selected dot shares its centre with the normal spacing but grows its radius
                // by selectedRadiusOffset.
                canvas.drawCircle(x + i * (dotSpacing + dotRadius * 2 + lineOffset * 2) + dotRadius, y + dotRadius, dotRadius + selectedRadiusOffset, selectedPaint);
            } else {
                canvas.drawCircle(x + i * (dotSpacing + dotRadius * 2 + lineOffset * 2) + dotRadius, y + dotRadius, dotRadius, normalPaint);
            }
        }

    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stores the listener in pageChangeListener instead of handing it to ViewPager, so the
        // listener registered in the constructor stays the registered one.
        pageChangeListener = listener;
    }

}
