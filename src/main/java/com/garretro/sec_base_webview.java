/*
 * Shows a web page in a WebView with JavaScript on, loading with a GET the address passed in the
 * "targetUrl" intent extra. The home button opens the main menu. The options menu is built and
 * handled by sec_cargo_util.
 */
package com.garretro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class sec_base_webview extends Activity implements View.OnClickListener {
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

		// The launching intent must carry extras; without them bd is null and this call throws.
		wv.loadUrl(bd.getString("targetUrl"));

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
		// Returns false after delegating, so the platform goes on with its own handling of the
		// item.
		return false;
	}

}
