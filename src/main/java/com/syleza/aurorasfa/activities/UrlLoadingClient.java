package com.syleza.aurorasfa.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Clase que sobrecarga el metodo WebViewClient para cargar la WebView dentro
 * del app
 */
public class UrlLoadingClient extends WebViewClient {

	/**
	 * Loads every link in this same WebView. Returning true marks the navigation as handled here.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		view.loadUrl(url);

		return true;
	}

}
