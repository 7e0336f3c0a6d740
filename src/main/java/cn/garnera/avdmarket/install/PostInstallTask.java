/*
 * Shows the installed-app toast once posted to the main thread, using the context of the task that
 * posted it.
 */
package cn.garnera.avdmarket.install;

import cn.garnera.avdmarket.entity.AppEntity;

final class PostInstallTask implements Runnable {
    final ParseInstallTask task;
    final AppEntity entity;

    PostInstallTask(ParseInstallTask task, AppEntity entity) {
        this.task = task;
        this.entity = entity;
    }

    public final void run() {
        AppInstaller.showInstalledToast(task.context, entity);
    }
}
