package cn.garnera.avdmarket.webview;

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
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    return false;
  }
}
