/*
 * Shows one news article. A background thread GETs the address from the newsUrl intent extra,
 * stores the body in rec, then posts message 100 to guiHandler. On the UI thread the handler
 * dismisses the spinner, parses the JSON, and loads into the WebView an HTML page built from the
 * first entry of its list array. rec is the only state the two threads share.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class news_webview extends Activity {
	
	WebView wv;
    gsHttpRequester m_requseter;
    Handler guiHandler;
    ProgressDialog pd;
    String rec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_webview);
        
        final String strUrl = getIntent().getExtras().getString("newsUrl");
        
        wv = (WebView)findViewById(R.id.news_news_wv);
        wv.getSettings().setJavaScriptEnabled(true);

        m_requseter = new gsHttpRequester();
        
        pd = new ProgressDialog(this);
        pd.setMessage("조회중입니다.");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        // Created inside onCreate on the UI thread, so it is bound to the main looper and may
        // touch the dialog and the WebView.
        guiHandler = new Handler(){
    		@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 100:
					try {
						//다이얼로그 종료
						pd.dismiss(); 
						//요청한 값 json으로 파싱						
						JSONObject jObj = new JSONObject(rec);
						// Only the first element of list is read, so an empty array makes
						// getJSONObject(0) throw a JSONException, which is only printed.
						JSONArray jArray = new JSONArray(jObj.getString("list"));
						
						// 등록 날짜
						String newsRegDate = jArray.getJSONObject(0).getString("NEWS_REG_DATE").toString();
						
						//속 테이블 타이틀
						String newsTtilte = jArray.getJSONObject(0).getString("NEWS_TITLE").toString();
						
						// 전체 html
						String htmlString = "<html><head><title>"+newsTtilte+"<meta name=\"viewport\" content=\"user-scalable=yes, width=800\" /></title></head><body>";
						
						// news Header
						htmlString += "<table width=\"800\"><tr><td>"+newsTtilte+"</td><td width=\"200\">"+jArray.getJSONObject(0).getString("NEWS_REG_DATE").toString()+"</td></tr></table>";

						// news Contents 
						htmlString += "<table width=100%><tr><td>";
						// DETAIL is appended as markup, so its own tags render inside the cell.
						htmlString += jArray.getJSONObject(0).getString("DETAIL").toString();		// detail
						htmlString += "</td></tr></talbe></body></html>";
						wv.loadDataWithBaseURL("x-data://base", htmlString, "text/html", "UTF-8", null);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
        };

        Runnable loader = new Runnable(){
    		@Override
			public void run() {
    			try {
    				//http 요청
    				rec = m_requseter.request((new URL(strUrl)), "GET", null);
    				// Reached only when request returns, so the page is built only after rec is
    				// set; the message is delayed 100 ms.
    				guiHandler.sendEmptyMessageDelayed(100, 100);
    			} catch (MalformedURLException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
			}
        };
        Thread thread = new Thread(loader);
		thread.start();
    }
    
    public class myWebViewClient extends WebViewClient{
    	@Override
    	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    		// A repeat count of 0 makes a held key act once. If the WebView has no history, the
    		// home screen is started and the event consumed; otherwise it navigates back and
    		// passes the key to the default handling.
    		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
    			if(!wv.canGoBack()){
    				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
    				mHomeIntent.addCategory(Intent.CATEGORY_HOME);
    				mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    				startActivity(mHomeIntent);
    				return true;
    			}
    			else
    	        wv.goBack();
    		}
    		return super.shouldOverrideKeyEvent(view, event);
    	}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this, item);
		// Returning false after delegating lets the platform continue its normal handling of the
		// item.
		return false;
	}
    
}
