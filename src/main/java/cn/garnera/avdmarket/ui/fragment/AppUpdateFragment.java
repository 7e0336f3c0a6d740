/*
 * Shows a pull-to-refresh list of apps backed by the fragment's own entities list, which the
 * adapter reads. The first load starts in onLazyLoad, which shows the spinner and runs an
 * AppUpdateLoader in the background. Pulling the list calls an AppUpdateRefreshListener that is
 * given this fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.ui.download.AppListAdapter;
import cn.garnera.lib.appbase.AppExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AppUpdateFragment extends HostedFragment {
    @Bind(R.id.app_update_fragment_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list_view)
    ListView mListView;

    AppListAdapter adapter;
    ArrayList<AppResSimpleEntity> entities = new ArrayList<AppResSimpleEntity>();

    /**
     * Package-private and final, so the loader and refresh listener in this package can call it.
     * Each call queues a new background loader.
     */
    final void loadData() {
        AppExecutor.runInBackground(new AppUpdateLoader(this));
    }

    @Override
    public final void onLazyLoad() {
        super.onLazyLoad();
        // mRefreshLayout is bound in onCreateView, so this needs the view to exist already.
        mRefreshLayout.setRefreshing(true);
        this.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        View v = inflater.inflate(R.layout.frg_app_update, null);
        ButterKnife.bind(this, v);
        // The adapter receives this same entities list, so changes to it appear after the adapter
        // is notified.
        adapter = new AppListAdapter(hostActivity, entities);
        mListView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(new AppUpdateRefreshListener(this));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the adapter from EventBus so it stops receiving events after this
        // fragment's view, which it was made with, is destroyed.
        EventBus.getDefault().unregister(adapter);
    }
}
