/*
 * Shows the bundled page gen_image.html in a WebView with JavaScript and zoom turned on. A
 * progress dialog is shown and handed to ImagePageWebClient, which is set as the page's client.
 * Scripts on the page can call JSInterface.exit() to close the activity through JsBridge.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syleza.aurorasfa.R;

import app.listeners.ImagePageWebClient;

public class ImageWebPage extends Activity {
	public static final int DEFAULT_FLAG = 0;
	public WebView webView;
	
	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cancela el titulo de la activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.aurora_acercade_layout);
		
		// The fourth argument makes the dialog indeterminate; this overload leaves it
		// non-cancelable, so only code holding it can dismiss it.
		final ProgressDialog progress = ProgressDialog.show(ImageWebPage.this, "", getString(R.string.loadingText), true);
		
		webView = (WebView) findViewById(R.id.webViewInfo);
		
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		JsBridge bridge = new JsBridge();
		// Page scripts reach the bridge under the name "JSInterface", for example as
		// window.JSInterface.exit().
		webView.addJavascriptInterface(bridge, "JSInterface"); 
		
		webView.setWebViewClient(new ImagePageWebClient(ImageWebPage.this, progress));
		
		webView.loadUrl("file:///android_asset/gen_image.html");
	}
	
	// Para capturar llamadas desde el JScript
	public final class JsBridge {
        /**
         * Only methods with this annotation are exposed to page scripts; exit closes the activity.
         */
        @JavascriptInterface
        public void exit() {
            finish();
        }
	}
}
