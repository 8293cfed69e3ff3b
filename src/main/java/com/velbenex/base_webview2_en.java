/*
 * Shows the targetUrl extra inside a generated frameset page, with English dialog text and a home
 * button that opens mainmenu_en. onCreate escapes the URL into the first frame and loads the page
 * through loadDataWithBaseURL. A private WebViewClient shows a spinner dialog from page start to
 * page finish, shared through the pd field. It also claims navigations offered to
 * shouldOverrideUrlLoading, so they are not followed.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garretro.R;

public class base_webview2_en extends Activity implements View.OnClickListener {
	Button m_top_home_btn;
	String rec;
	Handler guiHandler;
	WebView wv;
	gsHttpRequester m_requseter;
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
		
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		
		// This activity is the click listener only for the home button.
		m_top_home_btn.setOnClickListener(this);
		
		Bundle bd = getIntent().getExtras();
		// The extras must carry targetUrl, which is placed as the src of the visible frame.
		String strUrl = bd.getString("targetUrl");
		wv = (WebView) findViewById(R.id.base_webview);
		wv.getSettings().setJavaScriptEnabled(true);
		m_requseter = new gsHttpRequester();
		
		// strUrl is HTML-escaped so quotes or ampersands cannot end the src attribute early. For
		// example, a&b is written as a&amp;b, and the parser reads it back as a&b. The second row
		// is zero height, so only the first frame is visible. The viewport fixes the scale at 1.3.
		String html = "<html>"+
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"+
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.3, maximum-scale=1.3, minimum-scale=1.3, target-densitydpi=medium-dpi\" />"+
				"<frameset rows=100%,0>"+
				 "<frame src=\""+TextUtils.htmlEncode(strUrl)+"\">"+
				 "<frame src=\"\">"+
						"</frameset>"+
				"</html>";

		wv.setWebViewClient(new Client());
		wv.loadDataWithBaseURL("x-data://base", html, "text/html", "UTF-8", null);
		
	}
	
	
		@Override	
		public void onClick(View arg0) {
		
			if (arg0 == m_top_home_btn) {				// 메인메뉴 이동
				// Starts mainmenu_en, with an intent that carries no flags or extras.
				Intent it = new Intent(this, mainmenu_en.class);
				startActivity(it);	
			}
		}

	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        cargo_util.setMenu(menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        cargo_util.onMenuItemSelected(this, item);
        return false;
    }
	

	private class Client extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Returning true tells the WebView the app has handled the URL, and since nothing is
		    // done here, the navigation does not happen.
		    return true;
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Dismisses the dialog stored by the most recent onPageStarted call.
			pd.dismiss();
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new dialog is created on every page start and replaces the reference in pd.
			pd = new ProgressDialog(base_webview2_en.this);
			pd.setMessage("Loading...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
			
			super.onPageStarted(view, url, favicon);
		}
	}
}
