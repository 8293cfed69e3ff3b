/*
 * Same screen as sec_base_webview, but it sends a POST to the "targetUrl" extra with the
 * "documents" extra as the request body. The home button and the options menu behave the same way.
 * An inner WebViewClient maps the back key onto the page history.
 */
package com.garretro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.apache.http.util.EncodingUtils;

public class sec_base_webview_post extends Activity implements View.OnClickListener {
	WebView wv;

	sec_gsHttpRequester m_requseter;

	String rec;
	Button m_top_home_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_base_webview);

		m_top_home_btn = (Button) findViewById(R.id.home_btn);
		m_top_home_btn.setOnClickListener(this);

		wv = (WebView) findViewById(R.id.base_webview);

		WebSettings webSettings = wv.getSettings();

		// JavaScript enabled
		webSettings.setJavaScriptEnabled(true);

		Bundle bd = getIntent().getExtras();

		// The body is the "documents" string turned into bytes by EncodingUtils under the charset
		// name "BASE64". Both extras must be present, or this line throws.
		wv.postUrl(bd.getString("targetUrl"), EncodingUtils.getBytes(bd.getString("documents"), "BASE64"));

	}

	@Override
	public void onClick(View v) {
		if (v == m_top_home_btn) {
			Intent it = new Intent(this, sec_mainmenu.class);
			startActivity(it);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		sec_cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		sec_cargo_util.onMenuItemSelected(this, item);
		return false;
	}

	/**
	 * Acts only on the first back event of a press; repeats and all other keys go straight to the
	 * default handling.
	 */
	public class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				// No page history left: go to the home screen instead
				if (!wv.canGoBack()) {
					Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
					mHomeIntent.addCategory(Intent.CATEGORY_HOME);
					mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(mHomeIntent);
					return true;
				}
				// After stepping back it still returns the default result instead of consuming the
				// key.
				wv.goBack();

			}
			return super.shouldOverrideKeyEvent(view, event);

		}
	}

}
