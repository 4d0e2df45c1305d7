/*
 * Shows a web page in a full-screen WebView, taking the address from the launching intent's "url"
 * extra and keeping a built-in address when the intent carries no extras. The chrome client drives
 * a progress bar and a percentage label. The view client shows these again when a page starts and
 * hides them when it finishes, puts an inline notice in place of a failed load, hands phone and
 * WhatsApp links to other apps, and asks the user about certificate problems. The back key walks
 * the WebView history first and offers to leave only when there is nothing left to go back to.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.ActivityExitListener;
import app.core.DeviceUtils;

import app.database.TaskClickListener;

import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogActionListener2;
import app.listeners.DialogClickListener;
import app.listeners.OrderOptionsListener;

import java.util.Locale;

public class GENM_INFO_WEBActivity extends Activity {
    /**
     * Looked up in onCreate and used by onKeyDown to step back through the page history.
     */
    public WebView webView;
    /**
     * The bar and its label are shown and hidden together: shown when a page starts or the user
     * goes back, hidden at 100 percent or when the page finishes.
     */
    public ProgressBar progressBar;
    public TextView progressText;


    public static final int INITIAL_PROGRESS = 0;

    /**
     * JavaScript is switched on further down, which this lint annotation covers. The content
     * layout supplies the progress bar, its label and the WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aurora_mapa_cliente);
        // Looked up before the try block so that the catch at the end can still hide it when a
        // later step throws.
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE); // To Show ProgressBar
        final Activity activity = this;
        try {
            DeviceUtils.syncOrientation(this);

            String url = "http://www.sales-portal.example";
            // With no extras the fallback address stays. If there are extras but no "url" key,
            // getString returns null and the load further down is skipped, leaving the view blank.
            final Bundle bundle = getIntent().getExtras();
    
            if (bundle != null) {
                url = bundle.getString("url");
            }

            this.progressText = findViewById(R.id.progressBarinsideText);

            this.webView = (WebView) findViewById(R.id.webViewMap);
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public final void onProgressChanged(WebView view, int progress) {
                    try {
                        progressBar.setProgress(progress);
                        progressText.setText(String.format(Locale.US, "%d%%", progress));
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                        }
                    } catch (final Exception e) {
                        DeviceUtils.showToast(activity, new StringBuilder().append("Error, al cargar opcion:").append(e.getMessage()).toString());
                    }
                }

                @Override
                public final void onGeolocationPermissionsShowPrompt(final String origin,
                                                               final GeolocationPermissions.Callback callback) {
                    new AlertDialog.Builder(GENM_INFO_WEBActivity.this)
                            .setTitle(GENM_INFO_WEBActivity.this.getString(R.string.alert))
                            .setMessage(origin)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yesText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                            .setNegativeButton(R.string.noText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .show();
                }

            });

            // These settings let loaded pages run JavaScript, open windows from script, keep DOM
            // and database storage, use the app cache and request geolocation. Geolocation
            // requests are then routed to the prompt in the chrome client.
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setAppCacheEnabled(true);
            this.webView.getSettings().setDatabaseEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setGeolocationEnabled(true);

            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String url) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        super.onPageFinished(view, url);
                    } catch (final Exception e) {
                        progressBar.setVisibility(View.GONE);
                        DeviceUtils.showToast(activity, new StringBuilder().append("Error, al cargar opcion:").append(e.getMessage()).toString());
                    }
                }

                @Override
                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    if (view != null) {
                        try {
                            String summary = "<html><body><div align=\"center\" >" + "Hay un problema para conectar los servicios : " + description
                                    + "\nThe failed url is : " + failingUrl
                                    + "\n" + "</div></body>";
                            view.loadUrl("about:blank");
                            view.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
                            view.invalidate();
                            progressBar.setVisibility(View.GONE);
                        } catch (final Exception e) {
                            progressBar.setVisibility(View.GONE);
                            DeviceUtils.showToast(activity, "Error, al cargar opcion:" + e.getMessage());
                        }
                    }
                }

                @Override
                public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                    // the user decides whether to continue despite the certificate problem
                    AlertDialog.Builder alert = new AlertDialog.Builder(GENM_INFO_WEBActivity.this);
                    alert.setTitle(GENM_INFO_WEBActivity.this.getString(R.string.alert));
                    String message = GENM_INFO_WEBActivity.this.getString(R.string.notification_error_ssl_cert_invalid) + "\n Error: ";


                    switch (error.getPrimaryError()) {
                        case SslError.SSL_DATE_INVALID:
                            message += getString(R.string.notification_error_ssl_date_invalid);
                            break;
                        case SslError.SSL_EXPIRED:
                            message += getString(R.string.notification_error_ssl_expired);
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message += getString(R.string.notification_error_ssl_idmismatch);
                            break;
                        case SslError.SSL_INVALID:
                            message += getString(R.string.notification_error_ssl_invalid);
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message += getString(R.string.notification_error_ssl_not_yet_valid);
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message += getString(R.string.notification_error_ssl_untrusted);
                            break;
                        default:
                            message += error.toString();
                    }
                    alert.setMessage(message);
                    alert.setPositiveButton(R.string.yesText, new TaskClickListener(handler, 2));
                    alert.setNegativeButton(R.string.noText, new OrderOptionsListener(handler, 2));
                    alert.create().show();
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("tel:") ||
                            url.startsWith("whatsapp:") ||
                            url.startsWith("https://api.whatsapp.com")) {
                        final Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent.setData(Uri.parse(url));
                        try {
                            startActivity(callIntent);
                        } catch (final ActivityNotFoundException e) {
                            DeviceUtils.showToast(activity, "Error, al cargar opcion:" + e.getMessage());
                        }
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
            // Without a network the page is not loaded here. The dialog cannot be cancelled, so
            // the user must pick Retry or Exit, and both listeners receive this activity.
            if (!DeviceUtils.isNetworkConnected(this)) {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(this).setCancelable(false)
                                .setTitle("Error!")
                                .setMessage(R.string.checkurinternetConn);
                alertDialogBuilder.setPositiveButton("Retry", new DialogClickListener(this, 2));
                alertDialogBuilder.setNegativeButton("Exit", new ActivityExitListener(this, 2));
                alertDialogBuilder.create().show();
            } else if (savedInstanceState == null && url != null) {
                this.webView.loadUrl(url);
            }

        } catch (final Exception e) {
            progressBar.setVisibility(View.GONE);
            DeviceUtils.showToast(activity, "Error, al cargar opcion:" + e.getMessage());
        }

    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                return true;
            }

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exitText))
                    .setMessage(getString(R.string.wouldyouLiketoExitText))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)

                    .setPositiveButton(getString(R.string.yesText),
                            new ConfirmDialogListener2(this, 2))
                    .setNegativeButton(getString(R.string.noText),
                            new DialogActionListener2(this, 0)).show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
