/*
 * Makes every link followed in a WebView open inside that same view rather than being handed to
 * another app.
 */
package com.syleza.aurorasfa.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InfoWebViewClient extends WebViewClient
{
	public static final int DEFAULT_CODE = 0;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		view.loadUrl(url);
		return true;
	}
	

}
