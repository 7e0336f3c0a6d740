/*
 * Draws a row of page-indicator circles for a ViewPager, one per adapter item, with the current
 * item in the selected paint. When the size is not exact, the width wraps the dots and the height
 * fits one diameter plus padding. The current item is read at draw time.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {
    private ViewPager viewPager;
    /**
     * Radius and spacing are raw pixels, not dp.
     */
    private int dotRadius = 30;
    private int dotSpacing = 30;

    private Paint normalPaint;
    private Paint selectedPaint;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.BLUE;
    private int currentIndex = -1;

    private DotView(Context context) {
        super(context);
        initPaints();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Uses the spec size when the mode is EXACTLY or the pager or adapter is missing. Otherwise it
     * is padding plus count diameters plus count minus one gaps; e.g. 4 items with no padding give
     * 4*60 + 3*30 = 330, capped under AT_MOST, so a 300 limit yields 300.
     */
    private int measureWidth(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = widthSize;
        if (widthMode != MeasureSpec.EXACTLY && viewPager != null
                && viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            width = getPaddingLeft() + getPaddingRight() + count * dotRadius
                    * 2 + (count - 1) * dotSpacing;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        return width;
    }

    private void initPaints() {
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(normalColor);
        selectedPaint.setColor(selectedColor);
    }

    private void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightSize;
        // Needs only a pager, not an adapter; with radius 30 and no padding this is 60.
        if (heightMode != MeasureSpec.EXACTLY && viewPager != null) {
            height = getPaddingTop() + getPaddingBottom() + dotRadius * 2;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Dot i is centred at paddingLeft + (2r + spacing)*i + r; e.g. i = 2 gives 90*2 + 30 =
        // 210, and every dot has y = paddingTop + r.
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        currentIndex = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            if (i == currentIndex) {
                canvas.drawCircle((dotRadius * 2 + dotSpacing) * i + offsetX
                        + dotRadius, offsetY + dotRadius, dotRadius,
                        selectedPaint);
            } else {
                canvas.drawCircle((dotRadius * 2 + dotSpacing) * i + offsetX
                        + dotRadius, offsetY + dotRadius, dotRadius, normalPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
