/*
 * Shows the download tasks in a list, with a ViewFlipper bound from the same layout. onCreateView
 * binds the views, builds a DownloadAdapter over the fragment's entities list and runs
 * DownloadingListLoader on the executor pool. A tap on the status view closes the host. The
 * adapter is unregistered from the default EventBus when the view is destroyed.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.ui.download.DownloadAdapter;
import cn.garnera.lib.appbase.AppExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadingFragment extends HostedFragment {
    @Bind(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @Bind(R.id.list_view)
    ListView mListView;

    DownloadAdapter adapter;
    ArrayList<DownloadTask> entities = new ArrayList<DownloadTask>();

    private void loadData() {
        // Called from each onCreateView, so a recreated view reloads into the same entities list
        // object.
        AppExecutor.executeOnPool(new DownloadingListLoader(this));
    }

    @OnClick(R.id.status_view)
    void onRootClick() {
        // Ends the whole host activity, not only this fragment.
        this.hostActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_downloading, null);
        ButterKnife.bind(this, v);
        // Unlike the update list, this adapter is also given the list view itself.
        adapter = new DownloadAdapter(mListView, this.getActivity(), entities);
        mListView.setAdapter(adapter);
        this.loadData();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The adapter is made with the view and unregistered before super.onDestroyView runs.
        EventBus.getDefault().unregister(adapter);
        super.onDestroyView();
    }
}
