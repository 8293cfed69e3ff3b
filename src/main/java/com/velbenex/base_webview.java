/*
 * Loads the page named by the targetUrl intent extra directly into a WebView with JavaScript
 * enabled. A private WebViewClient shows a spinner dialog while a page loads. It creates the
 * dialog in onPageStarted and dismisses it in onPageFinished, and the two callbacks share the
 * dialog through the pd field.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garretro.R;

public class base_webview extends Activity {

	String rec;
	Handler guiHandler;
	WebView wv;
	gsHttpRequester m_requseter;
	ProgressDialog pd;
	Bundle bd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
				
		wv = (WebView) findViewById(R.id.base_webview);
		wv.getSettings().setJavaScriptEnabled(true);
		
		// The extras must carry targetUrl, which is loaded exactly as given, with no wrapping
		// page.
		bd = getIntent().getExtras();
		
		wv.setWebViewClient(new Client());
		wv.loadUrl(bd.getString("targetUrl"));
	}

	private class Client extends WebViewClient
	{
		/**
		 * Returning true tells the WebView that the app has handled the navigation. Because
		 * nothing else happens here, a navigation offered to this callback is not followed.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
			// Each page start creates a new dialog and stores it in pd, replacing the earlier
			// reference.
			pd = new ProgressDialog(base_webview.this);
			pd.setMessage("조회중입니다.");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
			
			super.onPageStarted(view, url, favicon);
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
}
