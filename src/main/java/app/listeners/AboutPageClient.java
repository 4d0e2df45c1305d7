package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraAboutUs;

public final class AboutPageClient extends WebViewClient
{
  public final AuroraAboutUs aboutUs;

  public AboutPageClient(AuroraAboutUs aboutUs)
  {
    this.aboutUs = aboutUs;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    AuroraAboutUs localAuroraAboutUs = aboutUs;
    int defaultIndex = AuroraAboutUs.DEFAULT_INDEX;
    try
    {
      // The resource strings must not contain a single quote or a line break, because they are
      // inserted as-is into single-quoted JavaScript literals.
      String str1 = "Web: " + localAuroraAboutUs.getString(R.string.webpage) + "<br>" + "E-mail: " + localAuroraAboutUs.getString(R.string.emailInfo) + "<br>" + "Telefono: " + localAuroraAboutUs.getString(R.string.phoneInfo) + "<br>" + "Direccion:  " + localAuroraAboutUs.getString(R.string.sylezaCountry) + "<br>" + "Codigo postal:" + localAuroraAboutUs.getString(R.string.sylezaPosCode) + "<br>" + localAuroraAboutUs.getString(R.string.sylezaAdresss) + "<br>" + localAuroraAboutUs.getString(R.string.Copyright) + "<br>";
      String str2 = "document.getElementById('msg').innerHTML='" + str1 + "';\n";
      String str3 = str2 + "document.getElementById('menuWhereIsAurora').innerHTML='" + localAuroraAboutUs.getString(R.string.menuWhereIsAurora) + "'\n;";
      String str4 = str3 + "document.getElementById('callToAurora').innerHTML='" + localAuroraAboutUs.getString(R.string.callToAurora) + "';\n";
      String str5 = str4 + "document.getElementById('printText').innerHTML='" + localAuroraAboutUs.getString(R.string.printText) + "';\n";
      String str6 = str5 + "document.getElementById('SignText').innerHTML='" + localAuroraAboutUs.getString(R.string.SignText) + "';\n";
      String str7 = str6 + "document.getElementById('backupText').innerHTML='" + localAuroraAboutUs.getString(R.string.backupText) + "';\n";
      String str8 = str7 + "document.getElementById('trackingText').innerHTML='" + localAuroraAboutUs.getString(R.string.trackingText) + "';\n";
      String str9 = str8 + "document.getElementById('menuMap').innerHTML='" + localAuroraAboutUs.getString(R.string.menuMap) + "';\n";
      String str10 = str9 + "document.getElementById('menuWebMap').innerHTML='" + localAuroraAboutUs.getString(R.string.menuWebMap) + "';\n";
      String str11 = str10 + "document.getElementById('exitText').innerHTML='" + localAuroraAboutUs.getString(R.string.exitText) + "';\n";
      String str12 = str11 + "document.getElementById('QRText').innerHTML='" + localAuroraAboutUs.getString(R.string.QRText) + "';\n";
      String str13 = str12 + "resizeSsidebarrollbar();\n";
      String str14 = str13 + "setTimeout(resizeSsidebarrollbar, 2000);\n";
      String str15 = str14 + "$(window).on('resize', function () {resizeSsidebarrollbar();});";
      // The script runs in the loaded page through a javascript: URL. The page must define the
      // targeted element ids, resizeSsidebarrollbar and jQuery's $.
      String str16 = "javascript:(function() {" + str15 + "})()";
      localAuroraAboutUs.webView.loadUrl(str16);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // This is outside the try, so the progress bar is hidden even when building the script fails.
    // Its final state is GONE.
    aboutUs.progressBar.setVisibility(View.INVISIBLE);
    aboutUs.progressBar.setVisibility(View.GONE);
    super.onPageFinished(view, url);
  }
}
