/*
 * After the about page finishes loading, builds one JavaScript snippet that fills page elements,
 * found by id, with text from the activity's string resources, and runs it in the activity's
 * WebView. The contact block joins labelled values with <br>. The sidebar resize function runs at
 * once, again after 2000 ms and on every window resize. The progress bar is hidden after the
 * try/catch, so it goes away whether or not building or loading the script throws.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraAboutUs;

public final class AboutPageClient extends WebViewClient
{
  /**
   * Activity whose string resources, webView and progressBar this client reads and changes.
   */
  public final AuroraAboutUs aboutUs;

  public AboutPageClient(AuroraAboutUs aboutUs)
  {
    this.aboutUs = aboutUs;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    int defaultIndex = AuroraAboutUs.DEFAULT_INDEX;
    try
    {
      // Each value is a resource string placed after its label and followed by <br>, so the 'msg'
      // element shows one line per item. All values are pasted inside single-quoted JavaScript
      // strings.
      String contactInfo = "Web: " + aboutUs.getString(R.string.webpage) + "<br>" + "E-mail: " + aboutUs.getString(R.string.emailInfo) + "<br>" + "Telefono: " + aboutUs.getString(R.string.phoneInfo) + "<br>" + "Direccion:  " + aboutUs.getString(R.string.sylezaCountry) + "<br>" + "Codigo postal:" + aboutUs.getString(R.string.sylezaPosCode) + "<br>" + aboutUs.getString(R.string.sylezaAdresss) + "<br>" + aboutUs.getString(R.string.Copyright) + "<br>";
      String script = "document.getElementById('msg').innerHTML='" + contactInfo + "';\n";
      script += "document.getElementById('menuWhereIsAurora').innerHTML='" + aboutUs.getString(R.string.menuWhereIsAurora) + "'\n;";
      script += "document.getElementById('callToAurora').innerHTML='" + aboutUs.getString(R.string.callToAurora) + "';\n";
      script += "document.getElementById('printText').innerHTML='" + aboutUs.getString(R.string.printText) + "';\n";
      script += "document.getElementById('SignText').innerHTML='" + aboutUs.getString(R.string.SignText) + "';\n";
      script += "document.getElementById('backupText').innerHTML='" + aboutUs.getString(R.string.backupText) + "';\n";
      script += "document.getElementById('trackingText').innerHTML='" + aboutUs.getString(R.string.trackingText) + "';\n";
      script += "document.getElementById('menuMap').innerHTML='" + aboutUs.getString(R.string.menuMap) + "';\n";
      script += "document.getElementById('menuWebMap').innerHTML='" + aboutUs.getString(R.string.menuWebMap) + "';\n";
      script += "document.getElementById('exitText').innerHTML='" + aboutUs.getString(R.string.exitText) + "';\n";
      script += "document.getElementById('QRText').innerHTML='" + aboutUs.getString(R.string.QRText) + "';\n";
      // Called now, once more after two seconds, and on each window resize; the resize hook uses
      // $, so the page must already define jQuery.
      script += "resizeSsidebarrollbar();\n";
      script += "setTimeout(resizeSsidebarrollbar, 2000);\n";
      script += "$(window).on('resize', function () {resizeSsidebarrollbar();});";
      // The snippet is wrapped in an immediately invoked function and run by loading a javascript:
      // URL on aboutUs.webView rather than on the view passed in.
      aboutUs.webView.loadUrl("javascript:(function() {" + script + "})()");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Setting GONE after INVISIBLE also removes the bar from layout, so it takes no space.
    aboutUs.progressBar.setVisibility(View.INVISIBLE);
    aboutUs.progressBar.setVisibility(View.GONE);
    super.onPageFinished(view, url);
  }
}
