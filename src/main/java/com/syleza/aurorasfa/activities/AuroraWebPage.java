/*
 * Shows a fixed web address inside a WebView with JavaScript on, keeping a progress bar visible
 * until loading ends or fails. The chrome client feeds load progress to the bar. The
 * UrlLoadingClient subclass keeps followed links in the same view, hides the bar when a page
 * finishes, and swaps a failed page for a generated HTML error message.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

/** Clase que activity para cargar paginas web dentro de las opciones de la app
 */
public class AuroraWebPage extends Activity {

	public ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aurora_web_page);

		// Obtener la WebView
		WebView myWebView = (WebView) findViewById(R.id.webViewAurora);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public final void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// Both INVISIBLE and GONE are set. GONE is the final state and also frees the
				// bar's layout space.
				if (progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Sobrecargamos el metodo para definir acciones
		myWebView.setWebViewClient(new UrlLoadingClient() {
			@Override
			public final void onPageFinished(WebView view, String url) {
				// Inhabilita el loading
				try {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
					// If the superclass call throws, the catch hides the bar again and reports the
					// message in a toast.
					super.onPageFinished(view, url);
				} catch (Exception e) {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
					DeviceUtils.showToast(AuroraWebPage.this,
							"Error, al cargar opcion:" + e.getMessage());
				}
			}

			@Override
			public final void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// The description and failing address are HTML-escaped before going into the
				// markup, and String.valueOf turns a null into the text "null". The view is first
				// pointed at a blank page and then given the message as inline HTML.
				if (view != null) {
					// mostrar description falling url
					String summary = "<html><body><div align=\"center\" >Hay un problema para conectar los servicios : "
							+ TextUtils.htmlEncode(String.valueOf(description))
							+ "\nThe failed url is : "
							+ TextUtils.htmlEncode(String.valueOf(failingUrl)) + "\n</div></body>";
					view.loadUrl("about:blank");
					view.loadDataWithBaseURL(null, summary, "text/html",
							"UTF-8", null);
					view.invalidate();
				}
				// The bar is hidden even when the view is null.
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});

		myWebView.loadUrl("http://www.salesportal.example");
	}

}
