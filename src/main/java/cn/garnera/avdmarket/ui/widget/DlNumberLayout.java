/*
 * Download indicator made of an icon and a BadgeView showing the active download count. After
 * inflation it binds the icon and badge, registers with the default EventBus, and renders the
 * current count from DownloadManager right away. Later DownloadCount events update the display on
 * the main thread. A click opens DownloadActivity; the view unregisters from the bus when
 * detached.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadCount;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.ui.activity.DownloadActivity;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.ManageFragment;
import de.greenrobot.event.EventBus;

public class DlNumberLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView icon;
    private BadgeView badge;
    private AnimationDrawable animation;

    public DlNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DlNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void initViews(ViewGroup view) {
        // The first child must be the ImageView icon; both views are bound before the handler is
        // called below, since it uses them.
        icon = (ImageView) view.getChildAt(0);
        badge = (BadgeView) view.findViewById(R.id.iocn_badge);
        EventBus.getDefault().register(this);
        // Feeds the current count straight to the handler so the display is right before any event
        // arrives.
        onEventMainThread(new DownloadCount(DownloadManager.getInstance().getActiveCount()));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The context must be a HostActivity, or this cast throws.
        HostActivity host = (HostActivity) getContext();
        Intent intent = new Intent(host, DownloadActivity.class);
        // The flag together with overridePendingTransition(0, 0) suppresses the transition
        // animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(HostActivity.EXTRA_CLASS_NAME, ManageFragment.class.getName());
        intent.putExtra(HostActivity.EXTRA_FULLSCREEN, false);
        host.startActivity(intent);
        host.overridePendingTransition(0,0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus naming, this handler runs on the main thread. A positive count shows the badge
     * and swaps in an animation resource, cast to AnimationDrawable and restarted on each event;
     * zero or less restores the static icon and hides the badge. The text is set in both cases.
     */
    public void onEventMainThread(DownloadCount event) {
        int count = event.getCount();
        badge.setText(String.valueOf(count));
        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            icon.setImageResource(R.anim.ani_down);
            animation = (AnimationDrawable) icon.getDrawable();
            animation.start();
        } else {
            icon.setImageResource(R.drawable.ic_topbar_download);
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are only available once inflation has finished, so binding and bus registration
        // happen here.
        initViews(this);
    }
}
