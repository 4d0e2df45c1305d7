/*
 * Builds a contact's information page on device storage and shows it in a WebView. onCreate takes
 * the entity, sub and contact codes from the intent extras and the visitor code from preferences.
 * It saves the contact's photo, renders the contact's group lines as an HTML table, writes that
 * fragment to its own file, and fills the table, photo, name and address into an HTML template.
 * The result is written as schm_contact_info.html and loaded by file URL. Any failure shows a
 * toast and leaves the URL empty.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.syleza.aurorasfa.R;

import app.codes.AppStorage;

import app.core.DeviceUtils;
import app.core.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ScheduleQueries;
import app.sales.ScheduleEntry;

import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;

public class SCHM_VISITOR_INFO_WEBActivity extends Activity
{
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.aurora_mapa_cliente);



		// The extras must be present, since the bundle is used without a null check.
		Bundle bundle = getIntent().getExtras();

		SharedPreferences settings = getSharedPreferences("APP_DATA", MODE_PRIVATE);
	
		String generalCode = bundle.getString("GENENT_CODE");
		String subGeneralCode = bundle.getString("GENSUB_CODE");
		String predcode = bundle.getString("SCHCON_CODE");		
				
		

		WebView webView = (WebView)findViewById(R.id.webViewMap);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.clearCache(true);
		// Keeps links followed from the generated page inside this WebView.
		webView.setWebViewClient(new InfoWebViewClient());
				
		// Stays empty if building the page fails, and is loaded as is at the end.
		String url = "";
		
		// Unlike the other three codes, the visitor code comes from preferences, not from the
		// extras.
		String visitorCode = settings.getString("SCHVIS_CODE", "");
		OutputStreamWriter productDataOutputStream = null;
		AuroraDbHelper dbHelper = null;
		SQLiteDatabase sqlite = null;
		
		try {
					
					String externalPath = "";
					  							

					// Without an SD card the page and image go to internal storage, and the user
					// is told so.
					if(!AppStorage.isSdCardAvailable()){
						externalPath = AppStorage.internalPath;
						DeviceUtils.showToast(this, "Tarjeta SD externa no encontrada, se guardara en memoria interna");
					}else{						
						externalPath = AppStorage.getExternalPath();						
					}

					File directory = new File(externalPath+File.separator+"aurorasfa"+File.separator);

					if(!directory.exists())
						directory.mkdirs();

					// An unwritable directory only triggers a warning; the writes below are still
					// attempted and would fail into the catch block.
					if(!directory.canWrite())
						DeviceUtils.showToast(this, externalPath+File.separator+"aurorasfa"+File.separator +" No se puede escribir en el directorio");

					
					// Receives the HTML table fragment, and opening the stream replaces any
					// earlier copy of the file.
					File productDataFile = new File(""+directory.getAbsolutePath()+File.separator+"SCHR_GRPMAN_VISLIN"+""+".json");
					FileOutputStream productDataFileOpen = new FileOutputStream(productDataFile);
					productDataOutputStream = new OutputStreamWriter(productDataFileOpen);	
					

					
					dbHelper = new AuroraDbHelper(this);
					sqlite = dbHelper.getReadableDatabase();
					
					
					byte values[] = ContactDao.loadContactImage(generalCode, 
							subGeneralCode, 
							predcode, sqlite);
					// A contact without a photo keeps the template's avatar.
					if (values == null) values = new byte[0];
					
					
					ContactInfo contactInfo = ContactDao.loadContact(
							sqlite, 
							generalCode, 
							subGeneralCode, 
							predcode);
					
					
					// E.g. codes "E1", "S2" and "C3" give "CON-E1-S2-C3.png", saved in the same
					// directory as the page so the page can refer to it by bare file name.
					String imageName = "CON"+"-"+generalCode+"-"+subGeneralCode+"-"+predcode+".png";	
					String fileName = BitmapUtils.saveBitmapBytes(values, directory.getAbsolutePath(), imageName);
					
					
					

					// Only lines that match the visitor code as well as the contact's codes are
					// listed.
					ScheduleEntry[] values1 = ScheduleQueries.findLinesByContact(sqlite, 
							generalCode, 
							subGeneralCode, 
							visitorCode,
							predcode);
					// A contact in no group gets an empty table.
					if (values1 == null) values1 = new ScheduleEntry[0];
			

					// Closed here on success; the finally block closes again only if the database
					// is still open, which covers exceptions thrown before this point.
					sqlite.close();
					dbHelper.close();

					StringBuilder schemInfoBuffer = new StringBuilder();

					schemInfoBuffer.append("<div " +
							"class=\"table-responsive\">"+"\n");



					schemInfoBuffer.append("<table class=\"table table-striped\">");

					schemInfoBuffer.append("" +
							"<thead><tr>" +
							"<th>Grupo</th>" +
							"<th>Gestion</th>" +
							"<th>Linea</th>" +
							"</thead>\n");

				
					schemInfoBuffer.append("<tbody>");
					// Each entry becomes one row; String.valueOf turns a null field into the text
					// "null", and htmlEncode escapes markup in every cell.
					for (ScheduleEntry llabel : values1) 
					{
						
					
						schemInfoBuffer.append("<tr>");						
							schemInfoBuffer.append("<td>");
							schemInfoBuffer.append(TextUtils.htmlEncode(String.valueOf(llabel.groupName)));
							schemInfoBuffer.append("</td>");
							
							schemInfoBuffer.append("<td>");
							schemInfoBuffer.append(TextUtils.htmlEncode(String.valueOf(llabel.managerName)));
							schemInfoBuffer.append("</td>");
							
							schemInfoBuffer.append("<td>");
							schemInfoBuffer.append(TextUtils.htmlEncode(String.valueOf(llabel.lineName)));
							schemInfoBuffer.append("</td>");
							
						schemInfoBuffer.append("</tr>\n");
					}	
					
					schemInfoBuffer.append("</tbody>");				
				
					

					schemInfoBuffer.append(
							"</table></div>\n");
					
					productDataOutputStream.write(schemInfoBuffer.toString());
					productDataOutputStream.flush();
					productDataOutputStream.close();
										
					
					String htmlTemplate = TrackingHelper.readContactInfoTemplate(this);		
					
					// The template must contain this exact comment marker, or the table never
					// appears in the page.
					String htmlContent = htmlTemplate.replace("<!-- schm_contact_info_data -->", schemInfoBuffer.toString());					
					
					
					
					// The avatar is swapped only when more than 8 photo bytes were loaded and a
					// non-empty file name came back, so the empty array used for a missing photo
					// keeps the template's avatar.
					if(values.length > 8 && fileName.length() > 0)					
					htmlContent = htmlContent.replace("file:///android_asset/images/avt.png", imageName);
					
					
					// Empty name or address fields leave their markers in place; contactInfo
					// itself must not be null.
					if(contactInfo.name.length() > 0)					
					htmlContent = htmlContent.replace("<!-- SCHM_NAME -->", TextUtils.htmlEncode(contactInfo.name));

					if(contactInfo.address.length() > 0)					
					htmlContent = htmlContent.replace("<!-- SCHCON_ADDRESS -->", TextUtils.htmlEncode(contactInfo.address));

					
						File productDataFile2 = new File(""+directory.getAbsolutePath()+File.separator+"schm_contact_info"+""+".html");
						FileOutputStream productDataFileOpen2 = new FileOutputStream(productDataFile2);
						OutputStreamWriter productDataOutputStream2 = new OutputStreamWriter(productDataFileOpen2);	
						
						productDataOutputStream2.write(htmlContent);
						productDataOutputStream2.flush();
						productDataOutputStream2.close();
						
						url = "file://"+"/"+productDataFile2.getAbsolutePath();

					
				} catch (Exception e) {					

					e.printStackTrace();
					DeviceUtils.showToast(this, e.getMessage() + " Error al Cargar datos");
				} finally {
					// Also runs after a failure, closing the fragment writer and the database if
					// the try block stopped before closing them.
					try {
						if (productDataOutputStream != null) productDataOutputStream.close();
					} catch (Exception ignored) {
					}
					if (sqlite != null && sqlite.isOpen()) {
						sqlite.close();
						dbHelper.close();
					}
				}
		
		// Loads the generated page, or an empty URL if building it failed.
		webView.loadUrl(url);
	}

	
}
