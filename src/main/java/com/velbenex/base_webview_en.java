/*
 * Shows one web page in a WebView. onCreate reads the page address from the launching intent's
 * extras. The nested client shows a spinner dialog when a load starts and dismisses it when the
 * load finishes. The options menu is built and handled by cargo_util, so it matches the menu on
 * the app's other screens.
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

public class base_webview_en extends Activity  {
	WebView wv;
	String rec;
	Bundle intentExtras;
	ProgressDialog progressDialog;
	Handler	   guiHandler;
	gsHttpRequester m_requseter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                
        setContentView(R.layout.base_webview);
        
        wv = (WebView)findViewById(R.id.base_webview);
        wv.getSettings().setJavaScriptEnabled(true);

		intentExtras = getIntent().getExtras();       	
        
		wv.setWebViewClient(new Client());
    	// The launching intent must carry a "targetUrl" string extra, because getExtras() is used
    	// without a null check.
    	wv.loadUrl(intentExtras.getString("targetUrl"));
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {	
		cargo_util.onMenuItemSelected(this, item);
		// Returning false after the shared navigation lets the framework go on with its own
		// handling of the item.
		return false;
	}
    
    private class Client extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true tells the WebView the app handled the link, so links clicked inside
        	// the page are not loaded and the view stays on the target page.
        	return true;
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		// Dismisses the dialog made by the latest onPageStarted, since each start puts a new
    		// dialog in the field.
    		progressDialog.dismiss();
    		super.onPageFinished(view, url);
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		progressDialog = new ProgressDialog(base_webview_en.this);
    		progressDialog.setMessage("Loading...");
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.show();
    		super.onPageStarted(view, url, favicon);
    	}
	}
}
