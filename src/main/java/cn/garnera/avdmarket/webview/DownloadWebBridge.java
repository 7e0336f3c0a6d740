/*
 * Connects a WebView download page to the app's download, install and package state. The
 * constructor enables JavaScript and storage, exposes a JsCallJava object, installs the listeners
 * and registers on the EventBus. The three onEventMainThread handlers then turn events into calls
 * of a page function, passing a one-element JSON array that holds code, status and resid. Task
 * display names serve as the resid and carry the package and version that are compared with what
 * is installed.
 */
package cn.garnera.avdmarket.webview;

import android.content.pm.PackageInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.greenrobot.event.EventBus;

import cn.garnera.avdmarket.JsCallJava;
import cn.garnera.avdmarket.download.DownloadEvent;
import cn.garnera.avdmarket.download.DownloadEventType;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.event.PackageAction;
import cn.garnera.avdmarket.event.PackageChange;
import cn.garnera.avdmarket.event.UpdateEvent;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.util.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadWebBridge
{
  WebView webView;
  SwipeRefreshLayout refreshLayout;
  
  public DownloadWebBridge(WebView paramWebView, SwipeRefreshLayout paramSwipeRefreshLayout)
  {
    webView = paramWebView;
    refreshLayout = paramSwipeRefreshLayout;
    // The instance keeps receiving events until unregisterFromBus runs.
    EventBus.getDefault().register(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Page scripts reach JsCallJava under the global name external.
    webView.addJavascriptInterface(new JsCallJava(), "external");
    webView.setDownloadListener(new WebDownloadListener(this));
    webView.setWebViewClient(new PageLoadClient(this));
    webView.setOnLongClickListener(new LongClickBlocker(this));
  }
  
  private void unregisterFromBus()
  {
    EventBus.getDefault().unregister(this);
  }
  
  /**
   * Picks the final button for a stopped or removed task: an older installed version gives update,
   * the same version gives open, and anything else gives cancel, including not installed or a
   * newer version. A name with no version part, or a non-number there, leaves versionCode 0, since
   * the index error is caught too; an installed package with a version above 0 then ends in
   * cancel.
   */
  private void notifyTaskStatus(DownloadTask paramDownloadTask)
  {
    // Task ids have the form "packageName&versionCode&"
    String[] arrayOfString = paramDownloadTask.getDisplayName().split("&");
    String pkgName = arrayOfString[0];
    int versionCode = 0;
    try
    {
      versionCode = Integer.parseInt(arrayOfString[1]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    PackageInfo localPackageInfo = PackageMonitor.getInstance().getPackageInfo(pkgName);
    if ((localPackageInfo != null) && (localPackageInfo.versionCode < versionCode)) {
      callJsNotify("download", "update", paramDownloadTask.getDisplayName());
    } else if ((localPackageInfo != null) && (localPackageInfo.versionCode == versionCode)) {
      callJsNotify("download", "open", paramDownloadTask.getDisplayName());
    } else {
      callJsNotify("download", "cancel", paramDownloadTask.getDisplayName());
    }
  }
  
  /**
   * Runs the page function through a javascript: URL, so it must be called on the WebView's
   * thread, which every handler here is.
   */
  private void callJsNotify(String code, String status, String resid)
  {
    JSONArray localJSONArray = new JSONArray();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("code", code);
      localJSONObject.put("status", status);
      localJSONObject.put("resid", resid);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    localJSONArray.put(localJSONObject);
    // JSON text is also a JavaScript literal, so the array goes in as the call's argument.
    String script = String.format("javascript: iToolsTaskNotify(%s)", localJSONArray.toString());
    Logger.info("WebBridge", script);
    webView.loadUrl(script);
  }
  
  /**
   * CREATED sends nothing, STARTED and PROGRESS send running, COMPLETED sends success, and other
   * pauses or failures send pause. REMOVED, and a stopped task that paused or failed, go through
   * notifyTaskStatus.
   */
  public final void onEventMainThread(DownloadEvent paramDownloadEvent)
  {
    DownloadTask localDownloadTask = paramDownloadEvent.getTask();
    if (paramDownloadEvent.getType() != DownloadEventType.CREATED)
    {
      if (paramDownloadEvent.getType() == DownloadEventType.STARTED) {
        callJsNotify("download", "running", localDownloadTask.getDisplayName());
      } else if (paramDownloadEvent.getType() == DownloadEventType.COMPLETED) {
        callJsNotify("download", "success", localDownloadTask.getDisplayName());
      } else if (paramDownloadEvent.getType() == DownloadEventType.PROGRESS) {
        callJsNotify("download", "running", localDownloadTask.getDisplayName());
      } else if ((paramDownloadEvent.getType() == DownloadEventType.PAUSED) || (paramDownloadEvent.getType() == DownloadEventType.FAILED))
      {
        if (localDownloadTask.isStopped()) {
          notifyTaskStatus(localDownloadTask);
        } else {
          callJsNotify("download", "pause", localDownloadTask.getDisplayName());
        }
      }
      else if (paramDownloadEvent.getType() == DownloadEventType.REMOVED) {
        notifyTaskStatus(localDownloadTask);
      }
    }
  }
  
  /**
   * While InstallTask holds the task paused, the page shows installing. Afterwards an installed
   * version that is equal or newer gives open, an older one gives update, and no installed package
   * gives success. A name with fewer than two parts stays installing.
   */
  public final void onEventMainThread(final UpdateEvent paramUpdateEvent)
  {
    DownloadTask localDownloadTask = paramUpdateEvent.getTask();
    if (localDownloadTask.isPaused())
    {
      callJsNotify("download", "installing", localDownloadTask.getDisplayName());
    }
    else
    {
      // split drops trailing empty strings, so pkg&7& gives the two parts pkg and 7.
      String[] arrayOfString = localDownloadTask.getDisplayName().split("&");
      int versionCode = 0;
      if (arrayOfString.length < 2)
      {
        callJsNotify("download", "installing", localDownloadTask.getDisplayName());
      }
      else
      {
        String pkgName = arrayOfString[0];
        try
        {
          versionCode = Integer.parseInt(arrayOfString[1]);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        if (PackageMonitor.getInstance().isInstalled(pkgName))
        {
          if (PackageMonitor.getInstance().getPackageInfo(pkgName).versionCode >= versionCode) {
            callJsNotify("download", "open", localDownloadTask.getDisplayName());
          } else {
            callJsNotify("download", "update", localDownloadTask.getDisplayName());
          }
        }
        else
        {
          callJsNotify("download", "success", localDownloadTask.getDisplayName());
        }
      }
    }
  }
  
  /**
   * ADDED and REPLACED send open for the new package and version. Any other action looks for a
   * downloaded task with the exact name package&version&, for example pkg&3& when version 3 of pkg
   * goes; it sends success when one exists and cancel otherwise.
   */
  public final void onEventMainThread(PackageChange paramPackageChange)
  {
    int action = paramPackageChange.getAction();
    PackageInfo localPackageInfo = paramPackageChange.getPackageInfo();
    if ((action != PackageAction.ADDED) && (action != PackageAction.REPLACED))
    {
      boolean found = false;
      Iterator<DownloadTask> localIterator = DownloadManager.getInstance().getTasks().iterator();
      while (localIterator.hasNext())
      {
        DownloadTask localDownloadTask = localIterator.next();
        if ((localDownloadTask.isDownloaded()) && (localDownloadTask.getDisplayName().equals(localPackageInfo.packageName + "&" + localPackageInfo.versionCode + "&")))
        {
          callJsNotify("download", "success", localDownloadTask.getDisplayName());
          found = true;
          break;
        }
      }
      if (!found) {
        callJsNotify("download", "cancel", localPackageInfo.packageName + "&" + localPackageInfo.versionCode + "&");
      }
    }
    else
    {
      callJsNotify("download", "open", localPackageInfo.packageName + "&" + localPackageInfo.versionCode + "&");
    }
  }
}
