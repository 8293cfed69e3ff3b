/*
 * Shows three switchable sections: a flash news notice, a paged news list, and a list of
 * downloadable files. onCreate starts a worker thread that fetches the file list, then the first
 * news page, then the flash news. Each reply is handed to guiHandler, which runs on the main
 * thread. Message 1 goes to hdFlashnews; message 0 parses m_newsRec into the news list and
 * rebuilds the file list from m_dataRec. Scrolling to the bottom of the news list fetches further
 * pages until a page comes back short. m_newsRec and m_dataRec are written on worker threads and
 * read later in the handler, so the order of the fetches matters.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class news_news_en extends Activity implements View.OnClickListener{
	Button m_flashNewsBtn;
	Button m_newsBtn;
	Button m_dataBtn;
	Button m_top_home_btn;
	
	ListView m_newsListLv;
	ListView m_dataListLv;
	TextView m_dateTv;
	TextView m_flashNewsTitleTv;
	TextView m_flashNewsContextTv; 
	LinearLayout m_flashLayout;
	LinearLayout m_newsLayout;
	LinearLayout m_dataLayout;
	LinearLayout m_underFlashLayout;
	ProgressDialog pd;
	/**
	 * Raw reply for the latest news page. recData writes it on a worker thread and the message 0
	 * handler reads it; each new page overwrites it.
	 */
	String m_newsRec;
	/**
	 * Raw reply from recData2. It is parsed again every time a message 0 is handled, not only
	 * once.
	 */
	String m_dataRec;
	/**
	 * Not created here. The gsAdapter1 constructor points it at the adapter's backing list, so
	 * rows added to it appear in the news ListView after notifyDataSetChanged.
	 */
	private ArrayList<gsNewsItem> items1;
	/**
	 * Set only by the gsFlashAdapter constructor and filled by recNews.
	 */
	private ArrayList<gsFlashnewsItem> flashItems;
	/**
	 * Points at the backing list of the most recently built dataAdapter. The file tab's click
	 * handler and dataAdapter.getView both index it by row position.
	 */
	private ArrayList<JSONObject> dataItem;
	/**
	 * Built in onCreate on the main thread, so handleMessage and posted runnables run where views
	 * may be changed.
	 */
	Handler guiHandler; 
	gsAdapter1 newsListAdapter;
	/**
	 * 1-based number of the last news page requested. The scroll listener pre-increments it, so
	 * after the first page (1) the next request is for page 2.
	 */
	int m_nowPage = 1;
	/**
	 * Set once a page returns fewer than 15 rows. After that the scroll listener stops requesting
	 * pages, and nothing resets it.
	 */
	boolean m_lastPage = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_news_en);
        
        m_flashNewsBtn = (Button)findViewById(R.id.news_flashNews_btn);
        m_newsBtn = (Button)findViewById(R.id.news_news_btn);
        m_dataBtn = (Button)findViewById(R.id.news_data_btn);
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        
        m_newsListLv = (ListView)findViewById(R.id.news_news_lv);
        m_dataListLv = (ListView)findViewById(R.id.news_data_lv);

        m_dateTv = (TextView)findViewById(R.id.news_flashNewsdate_tv);
        m_flashNewsTitleTv = (TextView)findViewById(R.id.news_flashNewsTilte_tv);
        m_flashNewsContextTv = (TextView)findViewById(R.id.news_flashNewsContext_tv);
        m_flashLayout = (LinearLayout)findViewById(R.id.news_flashNews_LLayout);
        m_newsLayout = (LinearLayout)findViewById(R.id.news_newsListView_LLayout);
        m_dataLayout = (LinearLayout)findViewById(R.id.news_dataListView_LLayout);
        m_underFlashLayout = (LinearLayout)findViewById(R.id.news_under_flash_layout);

        m_flashNewsBtn.setOnClickListener(this);
        m_newsBtn.setOnClickListener(this);
        m_dataBtn.setOnClickListener(this);
        m_top_home_btn.setOnClickListener(this);

        m_newsListLv = (ListView)findViewById(R.id.news_news_lv);
        ArrayList<gsNewsItem> newsListItem = new ArrayList<gsNewsItem>();

        // The constructor makes newsListItem the same list as items1, so the click handler's
        // items1.get(arg2) matches the row that was tapped.
        newsListAdapter = new gsAdapter1(this, R.layout.news_titlelist_adt, newsListItem);
		m_newsListLv.setAdapter(newsListAdapter);
		
		m_newsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Opens the tapped story in news_webview_en, passing its m_url under the "newsUrl"
				// extra.
				Intent it = new Intent(news_news_en.this, news_webview_en.class);
				Bundle bd = new Bundle();
				bd.putString("newsUrl", items1.get(arg2).m_url);
				it.putExtras(bd);
				startActivity(it);
			}
		});
		m_newsListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Load the next page once the list has come to rest on its last row
	            if(view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
	            	// recData makes a blocking HTTP call, so it runs on a new thread. The result
	            	// comes back through guiHandler as message 0.
	            	new Thread() {
	            		public void run() {
			            	try {
			            		// m_lastPage is checked before the increment, so once a short page
			            		// has arrived, further scrolls neither bump m_nowPage nor send a
			            		// request.
			            		if(!m_lastPage)	recData(++m_nowPage);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
	            		}
	            	}.start();
	            }
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}
		});
		
		m_dataListLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				try {
					// The HREF field of the tapped file row. A missing field throws JSONException,
					// which is only logged, and no dialog opens.
					String url = dataItem.get(arg2).getString("HREF");

					// Builds a small HTML page with a fixed 800-pixel viewport and one centred
					// link, so the dialog's WebView can show a tappable file link.
					String str = "<html><head>" +
							"<title><meta name=\"viewport\" content=\"user-scalable=yes, width=800\" />" +
							"</title>" +
							"</head>" +
							"<body>";

					str += "<br>";
					str += "<p><center><a href=\""+TextUtils.htmlEncode(url)+"\">";
					// The link text is the part after the last "/". For "a/b/report.pdf" it shows
					// "report.pdf"; with no "/", lastIndexOf returns -1 and the whole URL is
					// shown. Both the href and the text go through htmlEncode, so quotes or
					// ampersands cannot break the markup.
					str += TextUtils.htmlEncode(url.substring(url.lastIndexOf("/")+1));
					str += "</a></center></p>";

					str += "</td></tr></talbe></body></html>";
					
					newsDlg dlg = new newsDlg(news_news_en.this, str);
					dlg.setTitle("File");
					dlg.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

        // All sections start hidden. Unless the intent carries a "setTab" of "flash", "event" or
        // "data", none is visible until a tab is tapped.
        m_flashLayout.setVisibility(View.GONE);
        m_newsLayout.setVisibility(View.GONE);
        m_dataLayout.setVisibility(View.GONE);
        m_underFlashLayout.setVisibility(View.GONE);

		// The spinner stays up until the loader thread dismisses it, either after all three
		// fetches or on the failure path.
		pd = new ProgressDialog(this);    
        pd.setMessage("Loading...");    
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
        pd.show();
		
        Bundle bd = getIntent().getExtras();
        if(bd != null) {
        	// getString returns null when the extras lack "setTab", and setTab needs a non-null
        	// value.
        	String tabType = bd.getString("setTab");
        	setTab(tabType);
        }
        
		guiHandler = new Handler(){

			public void handleMessage(Message msg){
				
				// Message 1 carries the flash news reply; message 0 says a page of news has come.
				if(msg.what == 1) {
					try {
						hdFlashnews(msg.getData().getString("rec"));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return;
				}
				// Message 0 path: parse the current page reply and append its rows to the news
				// list.
				try {
					JSONObject jObj = new JSONObject(m_newsRec);
					JSONArray jArray = new JSONArray(jObj.getString("list"));
					// A page shorter than the page size is the last one
					if(jArray.length()<15) m_lastPage = true;
					// Each element must carry SQUENCE, NEWS_TITLE, NEWS_REG_DATE and NEWS_DETAIL.
					// A missing one throws, and rows already added from that page stay in the
					// list.
					for(int i = 0; i<jArray.length(); ++i)
					{
						gsNewsItem item = new gsNewsItem();
						item.m_no = jArray.getJSONObject(i).getString("SQUENCE").toString();
						item.m_title = jArray.getJSONObject(i).getString("NEWS_TITLE").toString();
						item.m_date = jArray.getJSONObject(i).getString("NEWS_REG_DATE").toString();
						item.m_url = jArray.getJSONObject(i).getString("NEWS_DETAIL").toString();
						items1.add(item);
					}
					// Tells the ListView that items1 has grown so it redraws with the new rows.
					newsListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					
					// Every message 0 builds a new file adapter on a fresh empty list. Its
					// constructor repoints dataItem, so the entries below go into that new list
					// and the file list is rebuilt for each news page.
					m_dataListLv = (ListView)findViewById(R.id.news_data_lv);
					ArrayList<JSONObject> dataItems = new ArrayList<JSONObject>();
					dataAdapter dataListAdapter = new dataAdapter(news_news_en.this, R.layout.news_titlelist_adt, dataItems);
					m_dataListLv.setAdapter(dataListAdapter);
					
					JSONObject jObj = new JSONObject(m_dataRec);
					JSONArray jArray = new JSONArray(jObj.getString("list"));
					
					// Sort the download entries by their SEQ value
					TreeMap<String, JSONObject> stmap = new TreeMap<String, JSONObject>();
					
					for(int i = 0; i<jArray.length(); ++i)
					{
						stmap.put(jArray.getJSONObject(i).getString("SEQ"), jArray.getJSONObject(i));
					}

					Iterator<String> i = stmap.keySet().iterator();
					while (i.hasNext() ) {
						String key = i.next();
						
						dataItem.add(stmap.get(key));
	                }
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		        super.handleMessage(msg);
			}
		};

		// Fetch order matters. recData2 must fill m_dataRec before recData(1) sends the message 0
		// whose handler parses it. recFlashnews then sends message 1.
		Runnable loader = new Runnable(){
			public void run(){
				
				try {
					recData2();
					recData(1);
					recFlashnews();
					// This is reached only when all three requests succeed. If one throws, the
					// dialog is closed below and the failure is shown.
					pd.dismiss();
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after one of the requests throws. Closing the spinner and showing
				// the alert are posted to the main thread, because the loader runs on a worker
				// thread.
				guiHandler.post(new Runnable() {
					public void run() {
						pd.dismiss();
						new AlertDialog.Builder(news_news_en.this).setMessage("The inquiry failed.").setNeutralButton("OK", null).show();
					}
				});
			}
		};
		
		// guiHandler is assigned above, before this start, so the loader's sendMessage calls
		// always find a handler.
		Thread th = new Thread(loader);
		th.start();
    }
    
	/**
	 * Runs on the main thread from message 1. It stamps the date view with today's date in a fixed
	 * pattern using Locale.US, then shows the first entry's quick_subject and quick_content. An
	 * empty list shows a fixed notice and hides the content view. Later entries are not shown.
	 */
	public void hdFlashnews(String rec) throws JSONException, MalformedURLException, IOException {
		
		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));

    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.US);
		m_dateTv.setText(sdf.format(new Date(System.currentTimeMillis())) );

		if(jArray.length()>0) {
			m_flashNewsTitleTv.setText(jArray.getJSONObject(0).getString("quick_subject").toString());
			m_flashNewsContextTv.setText(jArray.getJSONObject(0).getString("quick_content").toString());
			m_flashNewsContextTv.setVisibility(View.VISIBLE);
		}
		else {
			m_flashNewsTitleTv.setText("현제 카고속보가 없습니다");
			m_flashNewsContextTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from the worker thread. POSTs with no parameters and puts the raw reply in message
	 * 1's bundle under "rec", so the handler receives the text itself rather than reading a shared
	 * field.
	 */
	public void recFlashnews() throws JSONException, MalformedURLException, IOException {
		String strUrl = "http://www.freight-news.example/Korean/cssp/android/news/cssp_news_bulletin.jsp?lang=EN";
		Message msg = guiHandler.obtainMessage(1);
		msg.getData().putString("rec", new gsHttpRequester().request(new URL(strUrl), "POST", null));
		guiHandler.sendMessage(msg);
	}
	
	/**
	 * Fetches the same bulletin as recFlashnews but parses every entry into a gsFlashnewsItem and
	 * appends it to flashItems, instead of showing only the first.
	 */
	public void recNews() throws JSONException, MalformedURLException, IOException {

        String strUrl = "http://www.freight-news.example/Korean/cssp/android/news/cssp_news_bulletin.jsp?lang=EN";
		gsHttpRequester m_requseter = new gsHttpRequester();

		String rec = m_requseter.request(new URL(strUrl), "POST", null);

		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));

		for(int i = 0; i<jArray.length(); ++i) {
			gsFlashnewsItem item = new gsFlashnewsItem();
			item.m_title = jArray.getJSONObject(i).getString("quick_subject").toString();
			item.m_contexts = jArray.getJSONObject(i).getString("quick_content").toString();
			flashItems.add(item);
		}
	}

	/**
	 * The page number and the page size of 15 go both in the query string and in the POST
	 * parameters. That 15 matches the short-page test in the handler.
	 */
	public void recData(int page) throws JSONException, MalformedURLException, IOException {
		
		gsHttpRequester m_requseter = new gsHttpRequester();
        String strUrl = "http://www.freight-news.example/Korean/cssp/android/news/cssp_news_board.jsp?page="+page+"&page_size=15";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "15");
		params.put("lang", "EN");

		// The reply goes through the m_newsRec field, not the message. The handler reads whatever
		// the field holds when message 0 is processed.
		m_newsRec = m_requseter.request(new URL(strUrl), "POST", params);
		Log.d("log", m_newsRec);
		guiHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Stores the file list reply without sending any message. It is displayed only when the next
	 * message 0 is handled.
	 */
	public void recData2() throws JSONException, MalformedURLException, IOException {
		
        String strUrl = "http://www.freight-news.example/Korean/cssp/android/news/cssp_cargo_download.jsp";
		gsHttpRequester m_requseter = new gsHttpRequester();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lang", "EN");

		m_dataRec = m_requseter.request(new URL(strUrl), "POST", params);
		
		Log.d("log", m_dataRec);
	}
    
	/**
	 * Buttons are matched by identity. Each tab button shows its own section, hides the other
	 * sections and the under-flash layout, and swaps the three tab backgrounds to on or off. The
	 * home button starts mainmenu_en.
	 */
	public void onClick(View arg0) {
		
		if(arg0 == m_flashNewsBtn) {
			m_flashLayout.setVisibility(View.VISIBLE);
	        m_newsLayout.setVisibility(View.GONE);
	        m_dataLayout.setVisibility(View.GONE);
	        m_underFlashLayout.setVisibility(View.GONE);
	        m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_on_btn_en);
	        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn_en);
	        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn_en);
		}
		
		if(arg0 == m_newsBtn) {
			m_flashLayout.setVisibility(View.GONE);
	        m_newsLayout.setVisibility(View.VISIBLE);
	        m_dataLayout.setVisibility(View.GONE);
	        m_underFlashLayout.setVisibility(View.GONE);
	        m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn_en);
	        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_on_btn_en);
	        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn_en);
		}
		
		if(arg0 == m_dataBtn) {
			m_flashLayout.setVisibility(View.GONE);
	        m_newsLayout.setVisibility(View.GONE);
	        m_dataLayout.setVisibility(View.VISIBLE);
	        m_underFlashLayout.setVisibility(View.GONE);
	        m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn_en);
	        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn_en);
	        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_on_btn_en);
		}
		
		if(arg0 == m_top_home_btn) {
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}

	}
	
	public void getFlashNews(){
	}
	
	public void getNews(){
	}
		
	public void getData(){
	}
	
	/**
	 * Each test is separate, so exactly one helper runs for a matching value. The value comes from
	 * the launching intent's "setTab" extra.
	 */
	public void setTab(String setType) {
    	// setType must not be null. Values other than "flash", "event" or "data" leave the tabs
    	// unchanged.
    	if(setType.equals("flash"))
	        setFlashTabBtn();

    	if(setType.equals("event"))
    	{
	        setEventTabBtn();
    	}
    	
    	if(setType.equals("data"))
    	{
	        setDataTabBtn();
    	}
	}
		
		
	/**
	 * Does the same as the flash branch of onClick.
	 */
	public void setFlashTabBtn() {
		
        m_flashLayout.setVisibility(View.VISIBLE);
        m_newsLayout.setVisibility(View.GONE);
        m_dataLayout.setVisibility(View.GONE);
        m_underFlashLayout.setVisibility(View.GONE);
        m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_on_btn_en);
        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn_en);
        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn_en);

	}
	
	/**
	 * Unlike onClick's news branch, this leaves the flash layout's visibility and the flash
	 * button's background as they are. At startup onCreate has already hidden the flash layout.
	 */
	public void setEventTabBtn() {
				        
        m_newsLayout.setVisibility(View.VISIBLE);
        m_dataLayout.setVisibility(View.GONE);
        m_underFlashLayout.setVisibility(View.GONE);
        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_on_btn_en);
        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn_en);

	}
	
	/**
	 * Like setEventTabBtn, this does not touch the flash layout or the flash button.
	 */
	public void setDataTabBtn() {
	        
        m_newsLayout.setVisibility(View.GONE);
        m_dataLayout.setVisibility(View.VISIBLE);
        m_underFlashLayout.setVisibility(View.GONE);
        m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn_en);
        m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_on_btn_en);

	}
	
	/**
	 * Dialog that renders the given HTML string in the WebView from news_data_webview_dlg. Loading
	 * uses a base URL, UTF-8 and the text/html type.
	 */
	class newsDlg extends Dialog {
		
	    public newsDlg(Context context, String str) {
			super(context);
			
			setContentView(R.layout.news_data_webview_dlg);
			
			WebView wv = (WebView)findViewById(R.id.news_data_webview);
			wv.loadDataWithBaseURL("x-data://base", str, "text/html", "UTF-8", null);
		}
	}
	
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// cargo_util fills the options menu. Returning true lets it be shown.
    	cargo_util.setMenu(menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item)
    {   	
    	// Item handling is delegated to cargo_util, and the method always returns false.
    	cargo_util.onMenuItemSelected(this, item);
        return false;
    }
    
    /**
     * One news row. The list shows m_date cut to its first 10 characters, so the value needs at
     * least 10 characters.
     */
    class gsNewsItem {
    	String m_no;
    	String m_title;
    	String m_date;
    	String m_url;
    }

    class gsFlashnewsItem {
    	String m_title;
    	String m_contexts;
    }


    /**
     * The constructor makes its list the outer dataItem. getView inflates a new news_datalist_adt
     * row on every call, ignoring convertView, and fills it with the entry's SEQ and TITLE; a
     * missing field is logged and leaves that text empty.
     */
    private class dataAdapter extends ArrayAdapter<JSONObject>{
        public dataAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
            super(context, textViewResourceId, objects);
            dataItem = objects;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.news_datalist_adt, null);
            
            TextView noTv = (TextView)v.findViewById(R.id.news_dataadt_no_tv);
            TextView titleTv = (TextView)v.findViewById(R.id.news_dataadt_title_tv);
            
			try {
	            noTv.setText(dataItem.get(position).getString("SEQ"));
	            titleTv.setText(dataItem.get(position).getString("TITLE"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return v;
        }
    }


    /**
     * Like dataAdapter, it repoints the outer items1 at its list and inflates a new row on each
     * getView, showing the item's number, title and date.
     */
    private class gsAdapter1 extends ArrayAdapter<gsNewsItem>{
        public gsAdapter1(Context context, int textViewResourceId, ArrayList<gsNewsItem> objects) {
            super(context, textViewResourceId, objects);
            items1 = objects;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.news_titlelist_adt, null);
            
            TextView noTv = (TextView)v.findViewById(R.id.news_adt_no_tv);
            TextView titleTv = (TextView)v.findViewById(R.id.news_adt_title_tv);
            TextView dateTv = (TextView)v.findViewById(R.id.news_adt_date_tv);
            
            String st1;
            String st2;
            String st3;
            
            st1 = items1.get(position).m_no;
            st2 = items1.get(position).m_title;
            st3 = items1.get(position).m_date;

            noTv.setText(st1);
            
		    if(st2.length() > 13)
		    {
	            titleTv.setText(st2);
		    }
		    else
		    {
	            titleTv.setText(st2);
		    }
            
            // Shows the first 10 characters after a space. A 16-character value shows its first
            // 10; one shorter than 10 throws StringIndexOutOfBoundsException.
            dateTv.setText(" "+st3.substring(0, 10));
            
            return v;
        }
    }


    /**
     * Shows a flash item's title and content, repointing flashItems at its list as the other
     * adapters do.
     */
    private class gsFlashAdapter extends ArrayAdapter<gsFlashnewsItem>{
        public gsFlashAdapter(Context context, int textViewResourceId, ArrayList<gsFlashnewsItem> objects) {
            super(context, textViewResourceId, objects);
            flashItems = objects;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.news_flashnews_adt, null);
            
            TextView noTv = (TextView)v.findViewById(R.id.news_flashadt_flashTitle_tv);
            TextView titleBtn = (TextView)v.findViewById(R.id.news_flashadt_flashContext_tv);
            
            String st2;
            String st3;
            
            st2 = flashItems.get(position).m_title;
            st3 = flashItems.get(position).m_contexts;

            noTv.setText(st2);
            titleBtn.setText(st3);

            // Tapping the content text opens news_webview_en with the m_url of the items1 row at
            // the same position.
            titleBtn.setOnClickListener(new View.OnClickListener(){
            	
				@Override
				public void onClick(View arg0) {
					
					Intent it = new Intent(news_news_en.this, news_webview_en.class);
					Bundle bd = new Bundle();
					bd.putString("newsUrl", items1.get(position).m_url);
					it.putExtras(bd);
					startActivity(it);
				}
            });
            
            return v;
        }
    }
    
}
