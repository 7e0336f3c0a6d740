package cn.garnera.avdmarket.ui.widget.dialog;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.ui.widget.JustifyTextView;
import cn.garnera.lib.util.ThreadHelper;

/**
 * 信息对话框
 * 
 */
public final class MessageDialog extends BaseDialog {
	
	private LinearLayout container;
	private TextView messageView;

	public MessageDialog(Context context) {
		super(context);
	}

	/**
	 * 计算文字可展示在几页
	 */
	private static int estimatePages(TextView view, String text, int w, int h) {
		// Lays the text out at width w with 6dp extra line spacing and breaks words, so the line
		// count matches how the message view will wrap it.
		StaticLayout layout = new StaticLayout(text,
			view.getPaint(),
			w,
			Layout.Alignment.ALIGN_NORMAL,
			1.0F,
			ThreadHelper.dpToPx(view.getContext(), 6),
			true);
		// lastLine is the index of the last line, so a single-line text gives 0 and the method
		// returns 1.
		int lastLine = layout.getLineCount() - 1;
		int lineAtHeight = layout.getLineForVertical(h);
		int lineBottom = layout.getLineBottom(lineAtHeight);
		// More than one page only when the text has lines past the first one and the line at height
		// h ends below h. For example, lastLine = 9 and lineAtHeight = 4 give ceil(9 / 4) = 3 pages.
		if (lastLine > 0 && lineAtHeight > 0 && lineBottom > h) {
			return (int) Math.ceil(lastLine / (double) lineAtHeight);
		}
		return 1;
	}

	private void setMessage(int resID) {
		String message = AppEnv.getString(resID);
		setMessage(message);
	}

	public final void setMessage(String message) {
		// The message view and its container are built only on the first call. Later calls only
		// replace the text, so the scroll-or-plain choice is fixed by the first message.
		if (messageView == null) {
			messageView = new JustifyTextView(context);
			messageView.setGravity(Gravity.CLIP_VERTICAL | Gravity.LEFT);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			messageView.setTextColor(AppEnv.getColor(R.color.text_subtitle));
			messageView.setPadding(AppEnv.dpToPx(16), AppEnv.dpToPx(16), AppEnv.dpToPx(16), AppEnv.dpToPx(20));
			
			final int maxWidth = AppEnv.getScreenWidth() - AppEnv.dpToPx(32);
			// A third of the screen height minus 36dp. This leaves room for the 16dp top and 20dp
			// bottom padding inside the scroll area, which is a third of the screen tall.
			final int maxHeight = AppEnv.getScreenHeight() / 3 - AppEnv.dpToPx(36);
			if (estimatePages(messageView, message, maxWidth, maxHeight) > 1) {
				ScrollView scrollView = new ScrollView(context);
				scrollView.addView(messageView);
				((LinearLayout) contentView).addView(scrollView, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					AppEnv.getScreenHeight() / 3));
			}
			else {
				((LinearLayout) contentView).addView(messageView);
			}
		}
		messageView.setText(message);
	}
}
