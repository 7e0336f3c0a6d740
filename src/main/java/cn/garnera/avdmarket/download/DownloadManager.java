/*
 * Keeps the single list of download tasks and runs its queue. addTask, resume and startTask mark a
 * task active, and schedule restarts each active task that is not already downloading. Pause,
 * cancel and the end of a download call schedule again, which posts a DownloadCount whenever the
 * number of downloading or queued tasks changes. All access to the list locks on it, and readers
 * get copies or single lookups.
 */
package cn.garnera.avdmarket.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.garnera.avdmarket.AppConstants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：任务列表和下载队列。排队（active）的任务在 AppExecutor 的线程池里下载
 */
public final class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * The count last posted as DownloadCount, so schedule sends the event only on a change; it is
     * read and written only under the tasks lock.
     */
    private int activeCount = 0;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Creates the download directory with any missing parents, and an existing directory is
        // left as it is.
        new File(getFilePath("")).mkdirs();
    }

    /**
     * 下载目录下的文件路径
     */
    public static String getFilePath(String name) {
        return Environment.getExternalStorageDirectory().getPath() + AppConstants.APP_DIR + name;
    }

    /**
     * 和已有文件、任务都不重名的路径：a.apk 已有时为 a(1).apk
     */
    public static String createUniqueFilePath(String name) {
        // For a.apk the base is a and the extension .apk; a name with no dot keeps the whole name
        // as its base and gets an empty extension, so readme becomes readme(1).
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String path = getFilePath(name);
        // Tries a(1).apk, a(2).apk and so on until a path is free; a finished file, its .tmp
        // partial or a task's path each counts as taken.
        for (int i = 1; instance.isPathUsed(path); i++) {
            path = getFilePath(base + "(" + i + ")" + ext);
        }
        return path;
    }

    private boolean isPathUsed(String path) {
        // The .tmp check keeps a new name from colliding with a paused download's partial file.
        if (new File(path).exists() || new File(path + ".tmp").exists()) {
            return true;
        }
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (path.equals(task.getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<DownloadTask> getTasks() {
        synchronized (tasks) {
            // Returns a copy, so callers can iterate without holding the lock while tasks are
            // added or removed.
            return new ArrayList<DownloadTask>(tasks);
        }
    }

    public DownloadTask getTaskByUrl(String url) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                // TextUtils.equals also matches two null URLs, and the first matching task wins.
                if (TextUtils.equals(task.getUrl(), url)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * 正在下载和排队中的任务数
     */
    public int getActiveCount() {
        int count = 0;
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.isActive() || task.isDownloading()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void addTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.ADDED, task));
        startTask(task);
    }

    /**
     * 加入下载队列
     */
    public void startTask(DownloadTask task) {
        task.setActive(true);
        schedule();
    }

    /**
     * 停止下载，已下载的部分保留在 .tmp 文件里，继续时从那里接着下
     */
    public void pause(DownloadTask task) {
        task.cancel();
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.PAUSED, task));
        schedule();
    }

    public void resume(DownloadTask task) {
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.RESUMED, task));
        startTask(task);
    }

    public void pauseOrResume(DownloadTask task) {
        if (task.isDownloading() || task.isActive()) {
            pause(task);
        } else {
            resume(task);
        }
    }

    /**
     * 停止并移除任务，删除它的文件
     */
    public void cancelTask(DownloadTask task) {
        // The stop comes before cancel and deletion; onTaskEnded deletes the files again for a
        // stopped task in case its download was still writing.
        task.stop();
        task.cancel();
        task.deleteFiles();
        synchronized (tasks) {
            tasks.remove(task);
        }
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.REMOVED, task));
        schedule();
    }

    /**
     * DownloadStarter 在一次下载结束（完成、失败或被停止）后调用
     */
    void onTaskEnded(DownloadTask task) {
        if (task.isStopped()) {
            task.deleteFiles();  // 移除时可能还在写
        }
        schedule();
    }

    /**
     * 排队的任务开始下载，并在活动任务数变化时发出 DownloadCount
     */
    private void schedule() {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                // Only queued tasks are restarted, and one that is already downloading is left
                // running.
                if (task.isActive() && !task.isDownloading()) {
                    task.restart();
                }
            }
            // getActiveCount locks tasks again, which works because Java monitors are reentrant on
            // the same thread.
            int count = getActiveCount();
            if (count != activeCount) {
                activeCount = count;
                EventBus.getDefault().post(new DownloadCount(count));
            }
        }
    }
}
