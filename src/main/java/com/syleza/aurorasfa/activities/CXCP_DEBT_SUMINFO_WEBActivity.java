/*
 * Shows a contact's summary and debt table in a WebView. onCreate reads the contact codes from the
 * intent, enables JavaScript and zoom, exposes JsBridge as JSInterface and loads a bundled HTML
 * page. loadInfoPage reads the contact record, its image and its debts from the local database. It
 * then builds a script that writes them into page elements by id and runs it in the WebView, so it
 * needs the page already loaded. Values written as text are HTML-encoded and then escaped for a
 * single-quoted JavaScript string.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.syleza.aurorasfa.R;

import app.core.BitmapUtils;

import app.database.AuroraDbHelper;

import app.listeners.DebtWebErrorClient;
import app.listeners.DebtWebPageClient;
import app.listeners.ProgressWebChromeClient2;

import app.sales.ContactDao;
import app.sales.ContactRecord;
import app.sales.DebtCriteria;
import app.sales.DebtEntry;
import app.sales.DebtRepository;

import app.sync.SyncManager;

public class CXCP_DEBT_SUMINFO_WEBActivity extends Activity {

	public WebView webView;
	public String genentCode = "";
	public String gensubCode = "";
	public String schconCode = "";
	public ProgressBar progressBar;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.aurora_acercade_layout);
		this.genentCode = extras.getString("GENENT_CODE");
		this.gensubCode = extras.getString("GENSUB_CODE");
		this.schconCode = extras.getString("SCHCON_CODE");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webViewInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Script in the page can call JSInterface.changeActivity(), which closes this activity.
		webView.addJavascriptInterface(new JsBridge(), "JSInterface");
		webView.setWebChromeClient(new ProgressWebChromeClient2(this));
		webView.setWebViewClient(new DebtWebPageClient(this));
		webView.setWebViewClient(new DebtWebErrorClient(this));
		webView.loadUrl("file:///android_asset/cxcp_debt_suminfo.html");

	}

	public final class JsBridge {
		@JavascriptInterface
		public void changeActivity() {
			finish();
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string.
	private static String escapeJs(Object value) {
		// Backslashes are doubled first, so the ones added for quotes and line breaks are not
		// doubled again. For example, O'Neil becomes O\'Neil, and a line break becomes a backslash
		// followed by n.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	// Escapes a value for use as text inside HTML markup.
	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public static void loadInfoPage(CXCP_DEBT_SUMINFO_WEBActivity activity) {
		// Any exception along the way is printed and the page is left as it was loaded.
		try {

			String pathName = SyncManager.getAppDirPath(activity);
			String imgName, imgUrl;
			AuroraDbHelper dbHelper = new AuroraDbHelper(activity);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			byte[] image =ContactDao.loadContactImage(
					activity.genentCode, activity.gensubCode, activity.schconCode, db);
			ContactRecord contactData = ContactDao.loadContact(
					db, activity.genentCode, activity.gensubCode, activity.schconCode);
			// leer.
			imgUrl = "file:///android_asset/images/avt.png";
			if (image !=null && image.length>16) {
				imgName = "CON-" + activity.genentCode + "-" + activity.gensubCode + "-" + activity.schconCode + ".png";
				try {
					imgUrl = BitmapUtils.saveBitmapBytes(image, pathName, imgName);
				} catch (Exception ex) {
				}
			}
			StringBuilder strDebt = new StringBuilder();

			try {
				// Debt.
				DebtCriteria queryDebID = new DebtCriteria();
				queryDebID.entCode = activity.genentCode;
				queryDebID.subCode = activity.gensubCode;
				queryDebID.conCode = activity.schconCode;
				DebtEntry[] lstDeuda = DebtRepository.loadDebtArray(
					db, DebtRepository.buildDebtQuery(queryDebID, false, 0, "", ""));
				// View.
				if (lstDeuda != null && lstDeuda.length > 0) {
					// Text fields are HTML-encoded, while numeric fields are appended as Java
					// prints them. If any row throws, the partial table is discarded and the
					// no-debts message is shown instead.
					try {
						strDebt.append("<div class=\"table-responsive\"><table class=\"table table-striped\">");
						strDebt.append("<thead><tr><th>Tipo</th><th>Fecha</th><th>Numero</th><th>Monto</th><th>Cuota</th><th>Expira</th><th>Valor</th><th>Saldo</th></tr></thead>");
						strDebt.append("<tbody>");
						for (DebtEntry del : lstDeuda) {
							strDebt.append("<tr>");
							strDebt.append("<td>");
							strDebt.append(escapeHtml(del.typeNick));
							strDebt.append("</td>");
							strDebt.append("<td>");
							strDebt.append(escapeHtml(del.date));
							strDebt.append("</td>");
							strDebt.append("<td>");
							strDebt.append(escapeHtml(del.sequence));
							strDebt.append("</td>");
							strDebt.append("<td>");
							strDebt.append(del.amount);
							strDebt.append("</td>");

							strDebt.append("<td>");
							// A negative shareId means the row has no installment number, so its
							// cell stays empty.
							strDebt.append(del.shareId>=0 ?""+del.shareId: "");
							strDebt.append("</td>");
							strDebt.append("<td>");
							strDebt.append(escapeHtml(del.shareExpire));
							strDebt.append("</td>");

							strDebt.append("<td>");
							strDebt.append(del.shareValue);
							strDebt.append("</td>");

							strDebt.append("<td>");
							strDebt.append(del.shareBalance);
							strDebt.append("</td>");
							strDebt.append("</tr>");
						}
						strDebt.append("</tbody>");
						strDebt.append("</table></div>");
					} catch (Exception ex) {
						strDebt = new StringBuilder();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			db.close();
			dbHelper.close();
			// Each value is HTML-encoded so innerHTML shows it as text, then JavaScript-escaped so
			// quotes and line breaks stay inside the literal.
			String javasciptToExe = "document.getElementById('SCHCON_CODE_MAIN').innerHTML='" + escapeJs(escapeHtml(contactData.code)) + "';\n";
			javasciptToExe += "document.getElementById('SCHCON_NAME_MAIN').innerHTML='" + escapeJs(escapeHtml(contactData.name)) + "';\n";
			javasciptToExe += "document.getElementById('SCHCON_ADDRESS_MAIN').innerHTML='" + escapeJs(escapeHtml(contactData.address)) + "';\n";
			javasciptToExe += "document.getElementById('SCHCON_RUC_MAIN').innerHTML='" + escapeJs(escapeHtml(contactData.nit)) + "';\n";
			javasciptToExe += "document.getElementById('SCHCON_NAME').innerHTML='" + escapeJs(escapeHtml(contactData.name)) + "';\n";
			// The same image URL goes to five elements, one of them as an href. If saving failed,
			// this is the default avatar.
			if (image != null) {
				try {
					if (image.length > 16) {
						javasciptToExe += "document.getElementById('SCHCON_IMG').src='" + imgUrl + "';\n";
						javasciptToExe += "document.getElementById('SCHCON_IMG2').src='" + imgUrl + "';\n";
						javasciptToExe += "document.getElementById('SCHCON_IMG3').href='" + imgUrl + "';\n";
						javasciptToExe += "document.getElementById('SCHCON_IMG4').src='" + imgUrl + "';\n";
						javasciptToExe += "document.getElementById('SCHCON_IMG_MAIN').src='" + imgUrl + "';\n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (strDebt.length() > 0) {
				// The table is already markup, so it is only JavaScript-escaped. An empty builder,
				// from no debts or a failed build, shows a fixed message instead.
				javasciptToExe += "document.getElementById('CXCP_DEBT_INFO').innerHTML='" + escapeJs(strDebt) + "';\n";
			} else {
				javasciptToExe += "document.getElementById('CXCP_DEBT_INFO').innerHTML='Cliente no presenta Deudas';\n";
			}
			// Wrapping the statements in a function and running it through a javascript: URL
			// executes them in the already loaded page.
			activity.webView.loadUrl("javascript:(function() {"+ javasciptToExe + "})()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
