/*
 * Carries an installed app's entity to the main thread and shows its toast with the context of the
 * InstallTask that posted it.
 */
package cn.garnera.avdmarket.install;

import cn.garnera.avdmarket.entity.AppEntity;

final class InstalledToastTask
  implements Runnable
{
  final InstallTask parent;
  final AppEntity entity;
  
  InstalledToastTask(InstallTask paramInstallTask, AppEntity paramAppEntity)
  {
    parent = paramInstallTask;
    entity = paramAppEntity;
  }
  
  public final void run()
  {
    AppInstaller.showInstalledToast(parent.context, entity);
  }
}
