/*
 * Handles page loads for the bridge's WebView, stopping its pull-to-refresh spinner when a page
 * finishes and routing link clicks.
 */
package cn.garnera.avdmarket.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadClient
  extends WebViewClient
{
  final DownloadWebBridge owner;
  
  PageLoadClient(DownloadWebBridge paramDownloadWebBridge)
  {
    owner = paramDownloadWebBridge;
  }
  
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    owner.refreshLayout.setRefreshing(false);
  }
  
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }
  
  /**
   * Only pages on the host of the page shown stay in this view, which carries the JavaScript
   * bridge; a link elsewhere opens outside the app.
   */
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Uri uri = Uri.parse(url);
    // A null current URL becomes the text null, whose parsed host is null; TextUtils.equals counts
    // two nulls as equal, so a link without a host then stays in the view.
    if (TextUtils.equals(uri.getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
      return false;
    }
    try
    {
      // With no app for ACTION_VIEW the exception is printed and the load is still blocked.
      view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      localActivityNotFoundException.printStackTrace();
    }
    return true;
  }
}
