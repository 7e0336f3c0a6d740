/*
 * Shows a progress bar beside a line of text inside the base dialog's content area. Each message
 * setter checks the calling thread: on the main thread it calls showMessage directly, otherwise it
 * posts a MessageRunnable that calls it there, so the views are created and changed only on the
 * main thread. showMessage builds the row on its first call and afterwards only replaces the text.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.widget.JustifyTextView;
import cn.garnera.lib.util.ThreadHelper;

/**
 * 显示进度条的对话框
 * 
 */
public final class ProgressDialog extends BaseDialog {

	private TextView messageView;

	private ProgressDialog(Context context) {
		super(context);
		// Outside clicks are ignored, and dismiss() closes at once through superDismiss instead of
		// sliding out.
		cancelOnTouchOutside = false;
		animateOnDismiss = false;
	}

	private void setMessage(int resID) {
		String message = AppEnv.getString(resID);
		// 当不在主线程时，在主线程将其加入UI中
		if (ThreadHelper.isMainThread()) {
			showMessage(message);
		} else {
			MessageRunnable messageRunnable = new MessageRunnable(this, message);
			AppExecutor.postToMain(messageRunnable);
		}
	}

	private void setMessage(String message) {
		// From another thread the message is handed to the main thread, so this returns before the
		// text is shown.
		if (ThreadHelper.isMainThread()) {
			showMessage(message);
		} else {
			MessageRunnable messageRunnable = new MessageRunnable(this, message);
			AppExecutor.postToMain(messageRunnable);
		}
	}

	final void showMessage(String message) {
		// The first message builds the row and appends it to the content area; later messages
		// reuse messageView, so only one row exists.
		if (messageView == null) {
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setPadding(AppEnv.dpToPx(16), AppEnv.dpToPx(16), AppEnv.dpToPx(16), AppEnv.dpToPx(20));
			container.setGravity(Gravity.CENTER_VERTICAL);

			ProgressBar progress = new ProgressBar(context);
			progress.setProgressDrawable(AppEnv.getDrawable(R.drawable.progress_horizontal));
			// Right padding leaves 16dp between the bar and the text.
			progress.setPadding(0, 0, AppEnv.dpToPx(16), 0);
			container.addView(progress);

			messageView = new JustifyTextView(context);
			messageView.setTextColor(AppEnv.getColor(R.color.text_subtitle));
			messageView.setGravity(Gravity.CLIP_VERTICAL | Gravity.LEFT);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			messageView.setTextColor(AppEnv.getColor(R.color.text_subtitle));

			container.addView(messageView);

			((LinearLayout) contentView).addView(container);
		}
		
		messageView.setText(message);
	}
}
