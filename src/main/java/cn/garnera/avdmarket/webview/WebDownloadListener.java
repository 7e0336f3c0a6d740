/*
 * Turns a download started in a WebView into a DownloadManager task, saved under a unique name in
 * the download directory.
 */
package cn.garnera.avdmarket.webview;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;

/**
 * 网页里开始的文件下载交给下载管理器
 */
final class WebDownloadListener
  implements DownloadListener
{
  final DownloadWebBridge owner;
  
  WebDownloadListener(DownloadWebBridge paramDownloadWebBridge)
  {
    owner = paramDownloadWebBridge;
  }
  
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
    DownloadTaskBuilder builder = new DownloadTaskBuilder();
    // The guessed name is also the task's tag; createUniqueFilePath adds a counter when the name
    // is taken, so a second a.apk is saved as a(1).apk.
    builder.setFilePath(DownloadManager.createUniqueFilePath(name));
    builder.setUrl(url);
    builder.setTag(name);
    DownloadManager.getInstance().addTask(builder.build());
  }
}
