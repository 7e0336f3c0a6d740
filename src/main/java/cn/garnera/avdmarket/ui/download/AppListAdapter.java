/*
 * Binds a list of apps to rows showing icon, name, version and size, with an action button whose
 * text and colour follow each app's State tag and a tap-to-expand area for release notes. The
 * adapter registers itself on the EventBus when built and keeps the same entity objects in step
 * with download events and package changes. Each handler finds the matching entity, updates its
 * tags, may drop it from the list, then calls notifyDataSetChanged so getView redraws the rows
 * from those tags.
 */
package cn.garnera.avdmarket.ui.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadEvent;
import cn.garnera.avdmarket.download.DownloadEventType;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.event.PackageAction;
import cn.garnera.avdmarket.event.PackageChange;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageOptions;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.util.ViewUtils;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {
    /**
     * Same key that ExpandClickListener reads and writes as a literal string, so the two must stay
     * equal.
     */
    private static final String EXPAND_TAG = "expand";
    private Context context;
    /**
     * The caller's own list, not a copy, so removals in the package handler also change the
     * caller's list.
     */
    private ArrayList<AppResSimpleEntity> entities;

    /**
     * Install, Update and Open share one colour; Downloading offers pause in its own colour;
     * Paused offers resume; any other state, null included, falls back to the update text in the
     * Paused colour.
     */
    private static void setStateText(AppResSimpleEntity.State state, TextView view) {
        if (state == AppResSimpleEntity.State.Install) {
            view.setText(R.string.to_install);
            view.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Update) {
            view.setText(R.string.updata_new);
            view.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Open) {
            view.setText(R.string.to_open);
            view.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Downloading) {
            view.setText(R.string.pause);
            view.setTextColor(-9253834);
        } else if (state == AppResSimpleEntity.State.Paused) {
            view.setText(R.string.resume);
            view.setTextColor(-10442753);
        } else {
            view.setText(R.string.updata_new);
            view.setTextColor(-10442753);
        }
    }

    public final int getCount() {
        return this.entities.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position; rows are built straight from the
     * entity list.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text, listeners and visibility, so every field below is set
        // again for each position.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.list_download_adapter, null);
        }
        ImageView iconview = ViewUtils.findView(convertView, R.id.appIcon);
        TextView titleTv = ViewUtils.findView(convertView, R.id.title);
        TextView sizeTv = ViewUtils.findView(convertView, R.id.tv_size);
        final View brief = ViewUtils.findView(convertView, R.id.summary);
        TextView versionTv = ViewUtils.findView(convertView, R.id.tv_time);
        final TextView descriptionTv = ViewUtils.findView(convertView, R.id.description);
        final TextView btnTv = ViewUtils.findView(convertView, R.id.action);
        int size = AppEnv.getDimensionPixelOffset(R.dimen.app_item_icon_size);
        final AppResSimpleEntity entity = this.entities.get(pos);
        ImageOptions imgOption = ImageOptions.create(entity.icon114, 0, size, size);
        // The default icon is set before loading, so a recycled row starts from it and not from
        // the previous app's icon.
        iconview.setImageResource(R.drawable.default_app_icon);
        ImageLoader.setOptions(imgOption, iconview);
        // With an empty or non-network icon114 the icon is looked up by the app id instead.
        if (TextUtils.isEmpty(entity.icon114) || !URLUtil.isNetworkUrl(entity.icon114)) {
            ImageLoader.loadByName(iconview, entity.id);
        } else {
            ImageLoader.loadUrl(iconview, entity.icon114);
        }
        titleTv.setText(entity.name);
        // Combines the version label, version string and a human-readable size that Formatter
        // builds from the byte count.
        sizeTv.setText(this.context.getString(R.string.version) + " " + entity.version + " | " + Formatter.formatFileSize(this.context, entity.fileSize));
        descriptionTv.setText(entity.news);
        versionTv.setText(entity.updateDate);
        // Same mapping as setStateText; changing one without the other makes the two disagree.
        AppResSimpleEntity.State state = entity.getState();
        if (state == AppResSimpleEntity.State.Install) {
            btnTv.setText(R.string.to_install);
            btnTv.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Update) {
            btnTv.setText(R.string.updata_new);
            btnTv.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Open) {
            btnTv.setText(R.string.to_open);
            btnTv.setTextColor(-27391);
        } else if (state == AppResSimpleEntity.State.Downloading) {
            btnTv.setText(R.string.pause);
            btnTv.setTextColor(-9253834);
        } else if (state == AppResSimpleEntity.State.Paused) {
            btnTv.setText(R.string.resume);
            btnTv.setTextColor(-10442753);
        } else {
            btnTv.setText(R.string.updata_new);
            btnTv.setTextColor(-10442753);
        }
        // A new listener per bind, holding this row's entity, so a recycled view never acts on a
        // previous app.
        btnTv.setOnClickListener(new AppActionListener(this.context, entity));

        // A missing tag counts as collapsed, and the value is then written back, so after its
        // first bind each entity holds an explicit Boolean.
        Boolean isExpanded = entity.getTag(EXPAND_TAG);
        if (isExpanded == null || !isExpanded.booleanValue()) {
            brief.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.GONE);
            versionTv.setVisibility(View.GONE);
            entity.setTag(EXPAND_TAG, Boolean.valueOf(false));
        } else {
            brief.setVisibility(View.GONE);
            descriptionTv.setVisibility(View.VISIBLE);
            versionTv.setVisibility(View.VISIBLE);
            entity.setTag(EXPAND_TAG, Boolean.valueOf(true));
        }
        // Toggles the same views and tag this block just set, so the expanded state holds when the
        // row is rebound.
        convertView.setOnClickListener(new ExpandClickListener(this, entity, brief, versionTv, descriptionTv));
        return convertView;
    }

    /**
     * Only the first entity whose id equals the changed package name is handled; packages not in
     * the list are ignored. The return after the match keeps the removal from disturbing the loop.
     */
    public final void onEventMainThread(PackageChange event) {
        int action = event.getAction();
        PackageInfo app = event.getPackageInfo();
        for (int i = 0; i < this.entities.size(); i++) {
            AppResSimpleEntity entity = this.entities.get(i);
            if (entity.id.equals(app.packageName)) {
                if (action == PackageAction.ADDED || action == PackageAction.REPLACED) {
                    entity.setPkgInfo(app);
                    // Recomputes the state using the download task, if any, registered for this
                    // entity's URL.
                    ApiClient.updateState(entity, DownloadManager.getInstance().getTaskByUrl(entity.url));
                    // Dropped once the installed version reaches the listed one, e.g. installed 12
                    // against listed 12 removes the row, installed 11 keeps it.
                    if (app.versionCode >= entity.version_code) {
                        this.entities.remove(entity);
                    }
                } else if (action == PackageAction.REMOVED) {
                    entity.setPkgInfo(null);
                    // A removed package takes its row out of the list as well.
                    this.entities.remove(entity);
                }
                // Also reached when an added package is older than the listing, so the row redraws
                // with its new state.
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Registering here means unregisterFromBus must be called when the adapter is done, or the bus
     * keeps delivering events to it.
     */
    public AppListAdapter(Context c, ArrayList<AppResSimpleEntity> apps) {
        this.context = c;
        this.entities = apps;
        EventBus.getDefault().register(this);
    }

    /**
     * Counterpart to the registration in the constructor.
     */
    private void unregisterFromBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each branch matches at most one entity, updates its tags, redraws and returns; a task that
     * no entity matches changes nothing.
     */
    public final void onEventMainThread(DownloadEvent event) {
        int i;
        ApkTask dlTask;
        AppResSimpleEntity entity;
        DownloadTask task = event.getTask();
        int eventType = event.getType();
        if (eventType == DownloadEventType.ADDED) {
            for (i = 0; i < this.entities.size(); i++) {
                entity = this.entities.get(i);
                // ADDED matches by URL because the entity has no task yet; the other branches
                // compare the task object itself.
                if (TextUtils.equals(task.getUrl(), entity.url)) {
                    entity.setDlTask(task);
                    entity.setState(AppResSimpleEntity.State.Downloading);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (eventType == DownloadEventType.COMPLETED) {
            for (i = 0; i < this.entities.size(); i++) {
                entity = this.entities.get(i);
                dlTask = (ApkTask) entity.getDlTask();
                if (task == dlTask) {
                    AppEntity apk = dlTask.getApkInfo();
                    PackageInfo pkgInfo = PackageMonitor.getInstance().getPackageInfo(entity.id);
                    // Install is chosen when either version is unknown or the downloaded file is
                    // newer, e.g. file 13 over installed 12 gives Install, 12 over 12 gives Open.
                    if (apk == null || pkgInfo == null || apk.getVersionCode() > pkgInfo.versionCode) {
                        entity.setState(AppResSimpleEntity.State.Install);
                    } else {
                        entity.setState(AppResSimpleEntity.State.Open);
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (eventType == DownloadEventType.RESUMED) {
            for (i = 0; i < this.entities.size(); i++) {
                entity = this.entities.get(i);
                if (task == entity.getDlTask()) {
                    entity.setState(AppResSimpleEntity.State.Downloading);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (eventType == DownloadEventType.PAUSED || eventType == DownloadEventType.STOPPED) {
            // A stopped download shows like a paused one, so the button offers resume.
            for (i = 0; i < this.entities.size(); i++) {
                entity = this.entities.get(i);
                if (task == entity.getDlTask()) {
                    entity.setState(AppResSimpleEntity.State.Paused);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (eventType == DownloadEventType.REMOVED) {
            for (i = 0; i < this.entities.size(); i++) {
                entity = this.entities.get(i);
                if (task == entity.getDlTask()) {
                    // With the task cleared and state UpdateDownload, the next button tap takes
                    // the new-download branch in AppActionListener.
                    entity.setDlTask(null);
                    entity.setState(AppResSimpleEntity.State.UpdateDownload);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
