/*
 * Draws text with its own per-character loop so that wrapped lines fill the full content width.
 * onDraw walks the lines of the TextView's layout, keeping the layout's line breaks. Lines that
 * are not the last line, are not empty and do not end in a newline go to drawJustifiedLine. There
 * the leftover width is spread evenly between characters. Other lines are drawn left-aligned as a
 * whole.
 */
package cn.garnera.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void drawJustifiedLine(Canvas canvas, String line, float lineWidth, int line_y) {
        float x = getPaddingLeft();
        int i = 0;

        // A leading pair of ASCII spaces is drawn at its natural width and removed from the line
        // before the gaps are counted.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            String sub = "  ";
            float indentWidth = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, x, line_y, getPaint());
            x += indentWidth;
            line = line.substring(2);
        }
        int textLength = line.length() - 1;
        // add indent
        if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
            String sub = line.substring(0, 2);
            float indentWidth = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, x, line_y, getPaint());
            x += indentWidth;
            i = 2;
        }

        // The slack is spread over one fewer gap than there are characters. For example, a 300px
        // view with 10px padding on each side and a 270px line has 10px of slack. Over 6
        // characters that gives 5 gaps, so 2px is added after each character.
        float spacing = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / textLength;
        for (; i < line.length(); ++i) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, line_y, getPaint());
            x += cw + spacing;
        }
    }

    private static boolean hasIndent(String text) {
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    private static boolean shouldJustify(String line, int lineEnd, int textLength) {
        // Returns false for the last line (its end equals the text length), for empty lines and
        // for lines ending in a newline, so paragraph ends stay ragged.
        return !(line == null || line.length() == 0 || lineEnd == textLength || line.charAt(line.length() - 1) == '\n');
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }

        TextPaint paint = getPaint();
        // The paint takes the current state color and drawable state so that pressed or disabled
        // colors apply, since super.onDraw is skipped when a layout exists.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        String text = getText().toString();
        // The first baseline is estimated as the top padding plus the text size.
        int y = (int) (getPaddingTop() + getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // With two or more lines, the real baseline distance from the layout is used. A single
        // line falls back to the font height scaled by the spacing multiplier plus the extra
        // spacing.
        int lineHeight = layout.getLineCount() > 1 ? layout.getLineBaseline(1) - layout.getLineBaseline(0) : (int) (fontHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            if (shouldJustify(line, lineEnd, getText().length())) {
                drawJustifiedLine(canvas, line, width, y);
            } else {
                canvas.drawText(line, getPaddingLeft(), y, paint);
            }
            y += lineHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
