/*
 * Shows a printable export cargo receipt in a WebView. onCreate builds a GET query from the "awb1"
 * and "awb2" extras and fetches the page on a background thread through gsHttpRequester. The
 * fetched page is trimmed and passed to a Handler, which loads it into the WebView on the UI
 * thread. Menu creation and item handling are delegated to cargo_util.
 */
package com.velbenex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class awbinquiry_export_receipt extends Activity {
	
	gsHttpRequester m_requseter;
	TextView receiptAirportValueTv;
	TextView receiptDayValueTv;
	TextView agentValueTv;
	TextView shipperNameValueTv;
	TextView consigneeNameValueTv;
	TextView mainTitleValueTv;
	TextView countValueTv;
	TextView awbPublicationDateValueTv;
	TextView awbnoValueTv;
	TextView routeGmtValueTv;
	TextView flightScheduleValueTv;
	TextView volumeWeightValueTv;
	TextView grossWeightValueTv;
	TextView netWeightValueTv;
	TextView tareWeightValueTv;
	TextView searchValueTv;
	TextView startGmtValueTv;
	TextView arriveGmtValueTv;
	TextView screeningDateValueTv;
	TextView screeningMethodValueTv;
	TextView screenerValueTv;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_export_receipt2);
        
        final WebView wv;
		wv = (WebView)findViewById(R.id.awbinquiry_export_receipt_webview);
		Bundle bd;
		bd = this.getIntent().getExtras();
		String urls;
		urls = "http://www.freight-carrier.example/Korean/tracking/export/cargoreceipt_print.jsp?";
		// Extras are appended unencoded as the prefix and mawb values; an absent key yields null,
		// which string concatenation turns into the text "null".
		urls += "prefix=" + bd.getString("awb1") + "&mawb=" + bd.getString("awb2");
		final String receiptUrl = urls;
		final gsHttpRequester m_requseter = new gsHttpRequester();
		// Built on the UI thread during onCreate, so handleMessage runs there, the only thread
		// allowed to touch the WebView; msg.obj carries the trimmed HTML.
		final Handler guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				wv.loadDataWithBaseURL("x-data://base", (String)msg.obj, "text/html", "UTF-8", null);
			}
		};
		new Thread() {
			public void run() {
				String rec;
				try {
					rec = m_requseter.request(new URL(receiptUrl), "GET", null);

					int position2;
					// Everything from the last "<!-- CI -->" onward is cut and the closing tags
					// appended, e.g. "<html><body>A<!-- CI -->B" becomes
					// "<html><body>A</body></html>"; with no marker the whole page is kept and the
					// tags are still appended.
					position2 = rec.lastIndexOf("<!-- CI -->");		// 위치를 얻고
					if ( position2 >= 0 )
						rec = rec.substring(0, position2); // 해당위치로부터 읽고 
					rec += "</body></html>";
					guiHandler.obtainMessage(100, rec).sendToTarget();
				} catch (MalformedURLException e) {
					// On either exception no message is sent, so the WebView stays blank.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
    	cargo_util.setMenu(menu);
    	return true;
    }
    /**
     * Always returns false after cargo_util handles the item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	cargo_util.onMenuItemSelected(this, item);
    	return false;
    }
    
}
