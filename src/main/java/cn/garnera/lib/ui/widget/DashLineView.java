/*
 * Draws a single dashed horizontal line along the top edge of the view. The dash color, dash
 * length and gap length come from XML attributes and are read once at construction. They are built
 * into a stroke Paint and a DashPathEffect that every draw reuses.
 */
package cn.garnera.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.util.ThreadHelper;

public class DashLineView extends View {
    private int color;
    private int dashLength = 4;
    private int gapLength = 1;
    private Paint paint;
    private Path path;
    private PathEffect dashEffect;

    private DashLineView(Context context) {
        super(context, null);
        readAttributes(context, null);
    }

    public DashLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DashLineView);
        color = a.getColor(R.styleable.DashLineView_dlvColor, 0);
        // Dash and gap lengths default to 4dp and 1dp, converted to pixels through dpToPx.
        dashLength = a.getDimensionPixelOffset(R.styleable.DashLineView_dlvLineWidth, ThreadHelper.dpToPx(context, 4));
        gapLength = a.getDimensionPixelOffset(R.styleable.DashLineView_dlvSpaceWidth, ThreadHelper.dpToPx(context, 1));
        a.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        path = new Path();
        // The intervals alternate drawn length then gap length; a phase of 0 starts with a full
        // dash at x = 0.
        dashEffect = new DashPathEffect(new float[]{dashLength, gapLength}, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The path is rebuilt on each draw, so the line always spans the current width.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }
}
