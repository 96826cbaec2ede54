package com.talvetix.webview;

import android.webkit.WebViewClient;

/**
 * The client of the embedded ad web view; the JS bridge subclasses it.
 */
public class EmbedWebViewClient extends WebViewClient {
}
