/*
 * Shows a customer profile page, a bundled HTML file in a WebView, filled in from the local
 * database. onCreate reads the customer codes from the intent, and the visit code from the
 * APP_DATA preferences, then loads the page and exposes a bridge through which the page can close
 * the activity. loadContactPage takes the activity, reads the contact, photo, credit figures,
 * report lines and schedule lines, and builds HTML pieces from them. It then runs one script in
 * the page that sets those pieces into elements by id, so the page has to be loaded first. Text
 * from the database is HTML-encoded, and JS-escaped too before it goes into a quoted JavaScript
 * string.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.core.BitmapUtils;
import app.database.AuroraDbHelper;
import app.listeners.ContactInfoWebClient;
import app.listeners.PageFinishedWebViewClient;
import app.listeners.ProgressWebChromeClient;
import app.queries.SqlQueryHelper;
import app.sales.ContactDao;
import app.sales.ContactQuery;
import app.sales.ContactRecord;
import app.sales.FormatInfo;
import app.sales.ContactData;
import app.sales.ScheduleEntry;
import app.sales.ScheduleQueries;
import app.sync.SyncManager;

import com.syleza.aurorasfa.R;

public class SCHM_CONTACT_INFO_WEBActivity extends Activity 
{

 /**
  * loadContactPage runs its script through this view.
  */
 public WebView webView;
 public ProgressBar progressBar;
 
 /**
  * onCreate reads the extras without a null check, so the launching intent has to carry them.
  */
 public String entityCode = "";
 public String subCode = "";
 public String contactCode = "";
 public String visitCode = "";
 
 @SuppressLint("SetJavaScriptEnabled")
 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  
  setContentView(R.layout.aurora_acercade_layout);
  Bundle extras = getIntent().getExtras();
  SharedPreferences appData = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
  
  entityCode = extras.getString("GENENT_CODE");	
  subCode = extras.getString("GENSUB_CODE");	
  contactCode = extras.getString("SCHCON_CODE");
  // The default is "" when the preferences hold no visit code.
  visitCode = appData.getString("SCHVIS_CODE", "");
  
  //initializing progressBar
  progressBar = (ProgressBar) findViewById(R.id.progressbar);
  progressBar.setVisibility(View.VISIBLE);
  
  webView = (WebView) findViewById(R.id.webViewInfo); 
  /** Enabling javascript */ 
  webView.getSettings().setJavaScriptEnabled(true);
  
  /** Enabling zoom to view HTML page accordingly. */
  webView.getSettings().setSupportZoom(true);
  webView.getSettings().setBuiltInZoomControls(true);
  
  /*definimos un objeto con esta interfaz para que el js lo comprenda*/
  JavascriptBridge javascriptBridge = new JavascriptBridge();
  // The page sees the bridge as JSInterface; only methods marked @JavascriptInterface can be
  // called from the page.
  webView.addJavascriptInterface(javascriptBridge,"JSInterface");
  
  webView.setWebChromeClient(new ProgressWebChromeClient(this));
  
  webView.setWebViewClient(new PageFinishedWebViewClient(this));
  
  webView.setWebViewClient(new ContactInfoWebClient(this));
  
  /** Loading an url in webView. */
  webView.loadUrl("file:///android_asset/schm_contact_info.html");
 }
 
 
 /**
  * Lets the page's script close the activity by calling changeActivity.
  */
 public final class JavascriptBridge
 {
		@JavascriptInterface
		public void changeActivity()
		{
			finish();
		}
 }
 
 /** Escapa un valor para insertarlo dentro de un literal JS entre comillas simples. */
 private static String escapeJs(Object value)
	{
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled. For example, O'Neil becomes O\'Neil. A null value turns into the text
		// "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
 
 /** Codifica un valor de texto para mostrarlo dentro del HTML. */
 private static String escapeHtml(Object value)
	{
		// htmlEncode turns &, <, >, quotes and apostrophes into entities, so "A&B" becomes
		// "A&amp;B".
		return TextUtils.htmlEncode(String.valueOf(value));
	}
 
 /**
  * Opens the database once for every lookup and closes it before the script is built. Any
  * exception aborts the whole injection and leaves the page as it was loaded.
  */
 public static void loadContactPage(SCHM_CONTACT_INFO_WEBActivity context)
	{
		try
		{
			
			byte[] photo = null;
			// The bundled avatar is used unless a photo is saved below.
			String linkPath = "file:///android_asset/images/avt.png";
			String appDirPath = SyncManager.getAppDirPath(context);
			
			SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();			
			
			photo = ContactDao.loadContactImage(context.entityCode, context.subCode, context.contactCode, db);
			ContactRecord contact = ContactDao.loadContact(db, context.entityCode, context.subCode, context.contactCode);
			
		    /* Recuperamos información del cliente y su file con la foto. */		
			if(photo != null && photo.length > 16){	
				
				// Only a photo longer than 16 bytes is written, to a file named from the codes,
				// such as CON-1-2-300.png. If saving throws, the default avatar path is kept.
				String nameRndPtgFile = "CON-"+context.entityCode+"-"+context.subCode+"-"+context.contactCode+".png";
								
				try {
					
					linkPath = BitmapUtils.saveBitmapBytes(photo, appDirPath, nameRndPtgFile);					
				    
				} catch (Exception e) {
				}				   			   
			}			
			
			ContactData holder = ContactQuery.findContact(db, context.entityCode, context.subCode, context.contactCode);
			
			String htmlDocument = "";
			
			// The table wrapper opens in both branches, so htmlDocument is never empty; rows
			// appear only for positive values.
			if (holder.paymentDays > 0)
			{
				htmlDocument += "<div class=\"table-responsive\">" +
		        "<table class=\"table table-striped\">" +		        
		        "<tbody>" +
		        "<tr>";
				htmlDocument += "<td>"+"Dias de Plazo"+"</td>";
				htmlDocument += "<td>"+holder.paymentDays+"</td>";			
				htmlDocument += "</tr>";
			}
			else
			{
				htmlDocument += "<div class=\"table-responsive\">" +
		        "<table class=\"table table-striped\">" +		        
		        "<tbody>";
			}
			if (holder.quotaTotal > 0)
			{
				htmlDocument += "<tr>";
				htmlDocument += "<td>"+"Cupo Total"+"</td>";
				htmlDocument += "<td>"+holder.quotaTotal+"</td>";			
				htmlDocument += "</tr>";
			}
			if (holder.quotaAvailable > 0)
			{
				htmlDocument += "<tr>";
				htmlDocument += "<td>"+"Cupo Disponible"+"</td>";
				htmlDocument += "<td>"+holder.quotaAvailable+"</td>";			
				htmlDocument += "</tr>";
			}
			
			htmlDocument += "</tbody></table></div>";
		
					
			//Cargamos Archivo Reportes General de cliente
			FormatInfo lines[] = null;
			StringBuilder htmlRpt = new StringBuilder();
			try {
				
				lines = SqlQueryHelper.loadSchemaReportLines(db, context.entityCode, context.subCode, context.contactCode);
				
				if(lines != null && lines.length > 0)
				{
					for (int i = 0; i < lines.length; i++) 
					{														
												
						// A line with index 1 becomes a heading container. Every other line
						// becomes a four-column row: an icon, then value, name and contractCode.
						if(lines[i].index == 1)
						{
							htmlRpt.append("<div class=\"container\">");
							htmlRpt.append(escapeHtml(lines[i].value));
							htmlRpt.append("</div>");
						}
						else
						{
							htmlRpt.append("<div class=\"row\">");					
							htmlRpt.append("<div class=\"col-1\">");
							htmlRpt.append("<i class=\"fa fa-search\"></i>");	
							htmlRpt.append("</div>");
							htmlRpt.append("<div class=\"col-4\">");
							htmlRpt.append(escapeHtml(lines[i].value));
							htmlRpt.append("</div>");
							htmlRpt.append("<div class=\"col-3\">");
							htmlRpt.append(escapeHtml(lines[i].name));
							htmlRpt.append("</div>");
							htmlRpt.append("<div class=\"col-4\">");
							htmlRpt.append(escapeHtml(lines[i].contractCode));
							htmlRpt.append("</div>");
							htmlRpt.append("</div>");
						}
					}					
				}
				
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			//Busqueda de grupos, manager, lineas.			
			ScheduleEntry[] lineas = null;
			String htmlLin = "";
			        	        		
			try{
				
				// Schedule lines are looked up using the visit code from the preferences as well
				// as the customer codes. Each entry gives one table row of group, manager and line
				// name.
				lineas = ScheduleQueries.findLinesByContact(db, context.entityCode, context.subCode, context.visitCode, context.contactCode);
				if(lineas != null && lineas.length > 0)
				{
					StringBuilder sb = new StringBuilder();
					sb.append("<div class=\"table-responsive\">" +
				        "<table class=\"table table-striped\">" +
				        "<thead><tr>" +
				        "<th>Grupo</th>" +
				        "<th>Gestion</th>" +
				        "<th>Linea</th>" +
						"</thead><tbody>");
					
					for (int i = 0; i < lineas.length; i++) 
					{
						sb.append("<tr>"); 
	        			sb.append("<td>" + escapeHtml(lineas[i].groupName) + "</td>");
	        			sb.append("<td>" + escapeHtml(lineas[i].managerName) + "</td>"); 
	        			sb.append("<td>" + escapeHtml(lineas[i].lineName) + "</td>"); 
	        			sb.append("</tr>");
					}
					
					sb.append("</tbody></table></div>");	        			        				        				        		
					htmlLin = sb.toString();
				}								
				
			} catch(Exception ex){ ex.printStackTrace(); }
			
            db.close();
            dbHelper.close();
	
            // Each value is HTML-encoded and then JS-escaped, because it goes inside a
            // single-quoted string that is assigned to innerHTML. An address with a line break
            // keeps the string on one line, because the break becomes \n.
            String script = "document.getElementById('SCHCON_CODE_MAIN').innerHTML='" + escapeJs(escapeHtml(contact.code)) + "';\n" +
            "document.getElementById('SCHCON_NAME_MAIN').innerHTML='" + escapeJs(escapeHtml(contact.name)) + "';\n" +
			"document.getElementById('SCHCON_ADDRESS_MAIN').innerHTML='" + escapeJs(escapeHtml(contact.address)) + "';\n" + 
			"document.getElementById('SCHCON_RUC_MAIN').innerHTML='" + escapeJs(escapeHtml(contact.nit)) + "';\n" + 
			"document.getElementById('SCHCON_NAME').innerHTML='" + escapeJs(escapeHtml(contact.name)) + "';\n" +
			"document.getElementById('SCHCON_NAME2').innerHTML='" + escapeJs(escapeHtml(contact.name)) + "';\n" +
			"document.getElementById('SCHCON_ADDRESS').innerHTML='" + escapeJs(escapeHtml(contact.address)) + "';\n";            
                       
            if(htmlDocument.length() > 0)
            	script += "document.getElementById('SCHR_DCONTACT').innerHTML='" + htmlDocument + "';\n";
            
            if(lines != null && lines.length > 0){
            	
            	try{
                	
                	// htmlRpt already holds HTML-encoded values, so it only needs JS escaping
                	// here.
                	script += "document.getElementById('SCHR_RPTGEN_CON').innerHTML='" + escapeJs(htmlRpt) + "';\n" ;    
                	
            	} catch (Exception e) 
            	{				
            		e.printStackTrace();
            	}
            }      
                        
            // Uses the same length test as the save step. The five image elements all get the same
            // path.
            if(photo != null && photo.length > 16){
            	
        		try{
                	
                	script += "document.getElementById('SCHCON_IMG').src='" + escapeJs(linkPath) + "';\n" ;
                	script += "document.getElementById('SCHCON_IMG2').src='" + escapeJs(linkPath) + "';\n" ;
                	script += "document.getElementById('SCHCON_IMG3').href='" + escapeJs(linkPath) + "';\n" ;
                	script += "document.getElementById('SCHCON_IMG4').src='" + escapeJs(linkPath) + "';\n" ; 
                	script += "document.getElementById('SCHCON_IMG_MAIN').src='" + escapeJs(linkPath) + "';\n" ;
              
            	} catch (Exception e) 
            	{				
            		e.printStackTrace();
            	}       
            }
        
            if(!htmlLin.isEmpty())
            	script += "document.getElementById('SCHR_GRPMAN_VISLIN_INFO').innerHTML='" + escapeJs(htmlLin) + "';\n";
      
            // The script is wrapped in a function that runs at once inside the current page, so
            // the element ids must already exist there.
            context.webView.loadUrl("javascript:(function() {" + script + "})()");  
			
			
		}
		catch(Exception ex)
   		{
    		ex.printStackTrace();   		
   		}
	}

}
