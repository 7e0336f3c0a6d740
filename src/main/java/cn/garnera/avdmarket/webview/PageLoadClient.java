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
  
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    owner.refreshLayout.setRefreshing(false);
  }
  
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }
  
  /**
   * Only pages on the host of the page shown stay in this view, which carries the JavaScript
   * bridge; a link elsewhere opens outside the app.
   */
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Uri localUri = Uri.parse(paramString);
    if (TextUtils.equals(localUri.getHost(), Uri.parse(String.valueOf(paramWebView.getUrl())).getHost())) {
      return false;
    }
    try
    {
      paramWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, localUri));
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      localActivityNotFoundException.printStackTrace();
    }
    return true;
  }
}
