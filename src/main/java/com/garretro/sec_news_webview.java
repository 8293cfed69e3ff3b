/*
 * Shows one news item fetched as JSON from the URL passed in the launching intent. onCreate shows
 * a spinner and starts a worker thread that GETs the response into the shared field rec. The
 * thread then posts message 100 on success or 101 on IOException to guiHandler. guiHandler runs on
 * the main thread, dismisses the spinner, and either builds an HTML page from the first list entry
 * and loads it into the WebView, or shows an error dialog. Options-menu handling is delegated to
 * sec_cargo_util.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_news_webview extends Activity{
	sec_gsHttpRequester m_requseter;
	/**
	 * Written by the worker thread and read by guiHandler; message 100 is sent only after the
	 * assignment, so the handler sees the filled value.
	 */
	String rec;
	ProgressDialog pd;
	WebView wv;
	Handler guiHandler; 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_news_webview);
		
		
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras containing "newsUrl"; getExtras returns null when
		// there are none.
		final String strUrl = b.getString("newsUrl");
		
		wv = (WebView) findViewById(R.id.news_news_wv);
		wv.getSettings().setJavaScriptEnabled(true);
		
		m_requseter = new sec_gsHttpRequester();
		 /*Dialog */
		pd = new ProgressDialog(sec_news_webview.this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		// Built with no Looper argument inside onCreate, so it binds to the main thread and
		// handleMessage may touch the dialog and WebView.
		guiHandler = new Handler(){
			 
	         @Override
	         public void handleMessage(Message msg) {

	             switch(msg.what){
	             case 100:
	            	 try {
							pd.dismiss();
							// The response must be an object whose "list" field holds an array;
							// only element 0 is used, so an empty array makes getJSONObject(0)
							// throw and the failure dialog is shown.
							JSONObject jObj = new JSONObject(rec);
							JSONArray jArray = new JSONArray(jObj.getString("list"));
							// Date and title are HTML-escaped before being put into markup, e.g.
							// "A&B" becomes "A&amp;B"; DETAIL below is inserted unescaped, so its
							// own tags render.
							String date = TextUtils.htmlEncode(jArray.getJSONObject(0).getString("NEWS_REG_DATE").toString());
							String title = TextUtils.htmlEncode(jArray.getJSONObject(0).getString("NEWS_TITLE").toString());
							
							String webData = "<html><head><title>"+title+"<meta name=\"viewport\" content=\"user-scalable=yes, width=800\" /></title></head><body>";
							webData += "<table width=\"800\"><tr><td>"+title+"</td><td width=\"200\">"+date+"</td></tr></table>";
							webData += "<table width=100%><tr><td>";
							webData += jArray.getJSONObject(0).getString("DETAIL").toString();				
							webData += "</td></tr></talbe>";
							webData += "</body></html>";
							
														
							// The page is rendered from this string rather than fetched, and
							// relative references resolve against the given base URL.
							wv.loadDataWithBaseURL("x-data://base", webData, "text/html", "UTF-8", null);
							
						} catch (JSONException e) {
							e.printStackTrace();
							popupDlg("조회에 실패했습니다.");
						}
	                 break;
	             case 101:
	            	 pd.dismiss();
	            	 popupDlg("조회에 실패했습니다.");
	                 break;
	             }
	 
	             super.handleMessage(msg);
	         }
	     };
	     Runnable tt = new Runnable() {   //Runnable 을 가진 Thread
	            public void run() {
	            	try {
	            		rec = m_requseter.request(new URL(strUrl),"GET", null);
	            		// Only IOException reaches the failure message; on success the result is
	            		// posted after 100 ms.
	            		guiHandler.sendEmptyMessageDelayed(100, 100);
	            	} catch (IOException e) {
	            		e.printStackTrace();
	            		guiHandler.sendEmptyMessage(101);
	            	}
	            }
	        };
	        
	        new Thread(tt).start();

		

	}

	/**
	 * The button's listener is empty; the dialog closes through the button's default dismissal.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.show();
	}

	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
			sec_cargo_util.setMenu(menu);
			return true;
		}
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			sec_cargo_util.onMenuItemSelected(this, item);
			
			
			// Returns false after delegating, whether or not the item was handled.
			return false;
		}
	    
	    public class myWebViewClient extends WebViewClient 
	    {
	    	@Override
	        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) 
	        { 
	            // Only the first Back press counts; auto-repeat events fall through to the default
	            // handling.
	            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
	            {
	            	
	                if ( wv.canGoBack() == false ) 
	                {
	   
	                   // At the start of history, the home screen is launched in a new task and
	                   // the key is consumed.
	                   Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
	               	   mHomeIntent.addCategory(Intent.CATEGORY_HOME);
	               	   mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	               	   startActivity(mHomeIntent);
	               	   
	               	   
	               	   
	               	   return true; 
	                } 
	                else
	                {
	                	 wv.goBack();
	                }
	            } 
	            // Reached after goBack as well, so the default handling also receives the event.
	            return super.shouldOverrideKeyEvent(view, event); 
	        }  
	    }

}
