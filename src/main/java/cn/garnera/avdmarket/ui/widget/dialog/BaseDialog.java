/*
 * Builds a bottom-anchored dialog: a full-width RelativeLayout root holds a vertical LinearLayout
 * content area, to which callers and subclasses add a title, their own views and, on the first
 * show, a button bar. Buttons and clicks on the root go through small listener classes that read
 * this dialog's package-private fields. Every animated close goes through dismissAnimated, which
 * runs a DismissRunnable on the main thread. The dismissing flag is set when the slide-out starts
 * and cleared after it ends, so repeated close requests start only one animation. Button text set
 * after the show that built the bar never appears.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnera.avdmarket.AppContext;
import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.ThreadHelper;

public class BaseDialog extends Dialog {
	
	/**
	 * Read by OutsideClickListener on each click on the root; ProgressDialog sets it false in its
	 * constructor.
	 */
	protected boolean cancelOnTouchOutside = true;
	/**
	 * Chooses the path of dismiss(): true slides the content out via dismissAnimated, false closes
	 * at once via superDismiss. Button and outside clicks call dismissAnimated directly and so
	 * animate regardless of this flag.
	 */
	protected boolean animateOnDismiss = true;
	
	/**
	 * Set by DismissRunnable when the close animation starts and cleared by
	 * DismissAnimatorListener after the real dismiss, so a second close request during the
	 * animation does nothing.
	 */
	boolean dismissing = false;
	protected Context context;
	/**
	 * Becomes the window content in onCreate; it fills the window and takes outside clicks, while
	 * contentView is pinned to its bottom edge.
	 */
	protected RelativeLayout rootLayout;
	/**
	 * Points at the view last passed to setContentView; every builder in this class and its
	 * subclasses casts it to LinearLayout.
	 */
	protected View contentView;

	private String leftButtonText;
	/**
	 * Package-private so CancelClickListener can run it before closing; setLeftButton clears it,
	 * so the left button then only closes.
	 */
	ButtonCallback leftCallback;
	private String rightButtonText;
	/**
	 * Run by ConfirmClickListener before closing; when null the right button only closes.
	 */
	ButtonCallback rightCallback;
	
	private TextView titleView;
	/**
	 * Guards show so the divider and button row are appended once per dialog, however often it is
	 * shown.
	 */
	private boolean buttonBarAdded = false;
	
	public BaseDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.context = context;
		// Must exist before the setContentView call below, which adds its argument to this layout.
		this.rootLayout = new RelativeLayout(getContext());
		this.rootLayout.setOnClickListener(new OutsideClickListener(this));
		
		LinearLayout contentContainer = new LinearLayout(this.context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundResource(R.color.bg_list);
		// Goes through the overridden setContentView(View), so the container is bottom-aligned in
		// rootLayout and becomes contentView; the window itself receives rootLayout only in
		// onCreate.
		this.setContentView(contentContainer);
	}
	
	
	private void addInflatedView(int resID) {
		View view = View.inflate(context, resID, null);
		LinearLayout parent = (LinearLayout) contentView;
		parent.addView(view);
	}
	
	/**
	 * 将可自定义View放置到对话框中
	 * 
	 * @param view
	 *            可自定义的View
	 */
	private void addItemView(View view) {
		LinearLayout parent = (LinearLayout) contentView;
		parent.addView(view);
	}
	
	/**
	 * Pairs the stock negative text with the given callback, which may be null.
	 */
	private void setDefaultRightButton(ButtonCallback callback) {
		rightButtonText = AppEnv.getString(R.string.action_no);
		rightCallback = callback;
	}
	
	private void setTitleText(String title) {
		// The title row is built once and inserted at index 0, so it sits above views added
		// earlier; later calls only replace the text.
		if (titleView == null) {
			LinearLayout titleContainer = new LinearLayout(context);
			titleContainer.setOrientation(LinearLayout.VERTICAL);
			
			titleView = new TextView(context);
			titleView.setSingleLine();
	        titleView.setGravity(Gravity.CLIP_VERTICAL | Gravity.LEFT);
	        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        titleView.setTextColor(AppEnv.getColor(R.color.text_title));
	        titleView.setPadding(AppEnv.dpToPx(16), AppEnv.dpToPx(12), AppEnv.dpToPx(16), AppEnv.dpToPx(12));
	        
	        View divider = new View(context);
			divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppEnv.getHalfDp()));
			divider.setBackgroundResource(R.color.divider);
			
			titleContainer.addView(titleView);
			titleContainer.addView(divider);
			
			titleContainer.setBackgroundResource(R.color.bg_title);
			((LinearLayout) contentView).addView(titleContainer, 0);
		}
		titleView.setText(title);
	}
	
	private void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
    }
	
	private void setDefaultLeftButton() {
		leftButtonText = AppEnv.getString(R.string.action_confirm);
		leftCallback = null;
	}
	
	private void setAnimateOnDismiss(boolean animate) {
		this.animateOnDismiss = animate;
	}
	
	private void addDivider() {
		View divider = new View(context);
		divider.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppEnv.getHalfDp()));
		divider.setBackgroundResource(R.color.divider);
		((LinearLayout)this.contentView).addView(divider);
	}
	
	/**
	 * Same layout as the block in show but without the buttonBarAdded guard, so each call appends
	 * another divider and row.
	 */
	private void addButtonBar() {
		// With neither text set, nothing is added: no divider and no row.
		if (leftButtonText == null && rightButtonText == null) {
			return;
		}

		View divider = new View(context);
		divider.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppEnv.getHalfDp()));
		divider.setBackgroundResource(R.color.divider);
		((LinearLayout) this.contentView).addView(divider);

		LinearLayout btnRow = createButtonRow();

		if (leftButtonText != null && rightButtonText != null) {
			Button leftButton = createLeftButton();
			Button rightButton = createRightButton();
			View seperator = new View(context);
			// Half-dp wide vertical line between the two buttons, which share the remaining width
			// equally because both carry weight 1.
			seperator.setLayoutParams(new LayoutParams(AppEnv.getHalfDp(), LinearLayout.LayoutParams.MATCH_PARENT));
			seperator.setBackgroundResource(R.color.divider);

			btnRow.addView(leftButton);
			btnRow.addView(seperator);
			btnRow.addView(rightButton);
		}
		else if (leftButtonText != null) {
			Button leftButton = createLeftButton();
			btnRow.addView(leftButton);
		}
		else if (rightButtonText != null) {
			Button rightButton = createRightButton();
			btnRow.addView(rightButton);
		}
		((LinearLayout) contentView).addView(btnRow);
	}
	
	private LinearLayout createButtonRow() {
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		// Fixed 50dp high row spanning the full content width.
		buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AppEnv.dpToPx(50)));
		return buttonBar;
	}
	
	private Button createButton() {
		Button button = new Button(context);
		// Equal weight on every button, so two buttons split the row evenly and a single button
		// fills it.
		button.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    	button.setGravity(Gravity.CENTER);
		button.setTextColor(AppEnv.getColor(R.color.text_subtitle));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		button.setBackgroundResource(R.drawable.selector_widget_button_custom);
		return button;
	}
	
	private Button createRightButton() {
		Button rightButton = createButton();
		rightButton.setText(rightButtonText);
		// Wired to ConfirmClickListener, which runs rightCallback when set and then starts the
		// animated close.
		rightButton.setOnClickListener(new ConfirmClickListener(this));
		return rightButton;
	}
	
	private Button createLeftButton() {
		Button leftButton = createButton();
		leftButton.setText(leftButtonText);
		// Wired to CancelClickListener, which runs leftCallback, null after setLeftButton, and
		// then starts the animated close.
		leftButton.setOnClickListener(new CancelClickListener(this));
		return leftButton;
	}
	
	public final void dismissAnimated() {
		DismissRunnable dismissRunnable = new DismissRunnable(this);
		
		// DismissRunnable starts view animations, so callers off the main thread post it instead
		// of running it; in that case this returns before the close begins.
		if (ThreadHelper.isMainThread()) {
			dismissRunnable.run();
		} else {
			AppExecutor.postToMain(dismissRunnable);
		}
	}
	
	/**
	 * Takes effect only if set before the show that builds the button bar; a null text here with
	 * no left text means no bar at all.
	 */
	public final void setRightButton(String buttonText, ButtonCallback buttonCallback) {
		this.rightButtonText = buttonText;
		this.rightCallback = buttonCallback;
	}

	public final void setLeftButton(String buttonText) {
		this.leftButtonText = buttonText;
		this.leftCallback = null;
	}
	
	/**
	 * 进行普通消失的操作，避免调用 dismissAnimated 造成死循环
	 */
	void superDismiss() {
		super.dismiss();
	}
	
	/**
	 * 使对话框消失，具有弹出动画
	 */
	@Override
	public void dismiss() {
		if (animateOnDismiss) {
			dismissAnimated();
		} else {
			superDismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls Dialog's own setContentView, not the override, so rootLayout becomes the window
		// content instead of being added to itself.
		super.setContentView(rootLayout);
		
		// 根据屏幕宽度做对话框的宽度
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Only the width is changed, to the full screen width; the other window attributes are
		// written back unchanged.
		lp.width = AppEnv.getScreenWidth();
		getWindow().setAttributes(lp);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent and then routed through setContentView(View), so it gets the
		// same bottom alignment.
		setContentView(View.inflate(context, layoutResID, null));
	}
	
	@Override
	public void setContentView(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Adds rather than replaces: an earlier content view stays in rootLayout, also
		// bottom-aligned, while contentView moves to the new one.
		rootLayout.addView(view, lp);
		this.contentView = view;
	}
	
	@Override
	public void setTitle(int resID) {
		String title = AppEnv.getString(resID);
		// Builds the same title row as setTitleText; contentView must be a LinearLayout here or
		// the cast throws ClassCastException.
		if (titleView == null) {
			LinearLayout titleContainer = new LinearLayout(context);
			titleContainer.setOrientation(LinearLayout.VERTICAL);
			this.titleView = new TextView(context);
			this.titleView.setSingleLine();
	        this.titleView.setGravity(Gravity.CLIP_VERTICAL | Gravity.LEFT);
	        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        this.titleView.setTextColor(AppEnv.getColor(R.color.text_title));
	        this.titleView.setPadding(AppEnv.dpToPx(16), AppEnv.dpToPx(12),	AppEnv.dpToPx(16), AppEnv.dpToPx(12));
			
			View divider = new View(context);
			divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppEnv.getHalfDp()));
			divider.setBackgroundResource(R.color.divider);
			
			titleContainer.addView(this.titleView);
			titleContainer.addView(divider);
			
			titleContainer.setBackgroundResource(R.color.bg_title);
			((LinearLayout) contentView).addView(titleContainer, 0);
		}
		this.titleView.setText(title);
	}
	
	@Override
	public void show() {
		// The button bar is added on the first call only, so a dialog shown again keeps one row.
		if (!buttonBarAdded && (leftButtonText != null || rightButtonText != null)) {
			buttonBarAdded = true;
			View divider = new View(context);
			divider.setLayoutParams(new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, AppEnv.getHalfDp()));
			divider.setBackgroundResource(R.color.divider);
			((LinearLayout) this.contentView).addView(divider);

			LinearLayout btnRow = createButtonRow();

			if (leftButtonText != null && rightButtonText != null) {
				Button leftButton = createLeftButton();
				Button rightButton = createRightButton();
				View seperator = new View(context);
				seperator.setLayoutParams(new LayoutParams(AppEnv.getHalfDp(), LinearLayout.LayoutParams.MATCH_PARENT));
				seperator.setBackgroundResource(R.color.divider);
				
				btnRow.addView(leftButton);
				btnRow.addView(seperator);
				btnRow.addView(rightButton);
			}
			else if (leftButtonText != null) {
				Button leftButton = createLeftButton();
				btnRow.addView(leftButton);
			}
			else if (rightButtonText != null) {
				Button rightButton = createRightButton();
				btnRow.addView(rightButton);
			}
			
			((LinearLayout) contentView).addView(btnRow);
		}
		
		// On the first call super.show runs onCreate, which installs rootLayout, before the fade
		// and slide below start.
		super.show();
		// The root fades in while the content slides up from the bottom, from where an earlier
		// dismiss left it.
		rootLayout.setAlpha(0f);
		contentView.setTranslationY(0f);
		// alphaBy(0) followed by alpha(1) leaves a single fade from 0 to 1 over 200 ms.
		rootLayout.animate().alphaBy(0.f).alpha(1f).setDuration(200).start();
		contentView.startAnimation(AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.dialog_bottom_in));
	}
}
