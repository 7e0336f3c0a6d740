/*
 * Swallows every long press on the WebView by reporting it as handled.
 */
package cn.garnera.avdmarket.webview;

import android.view.View;

final class LongClickBlocker
  implements View.OnLongClickListener
{
  final DownloadWebBridge owner;
  
  LongClickBlocker(DownloadWebBridge paramDownloadWebBridge)
  {
    owner = paramDownloadWebBridge;
  }
  
  public final boolean onLongClick(View paramView)
  {
    return true;
  }
}
