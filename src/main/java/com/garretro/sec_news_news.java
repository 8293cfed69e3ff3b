/*
 * Shows three switchable panels: a flash bulletin, a paged news list and a list of downloadable
 * files, all filled from JSON fetched by HTTP POST on worker threads. onCreate wires the buttons
 * and list adapters, hides every panel, shows a progress dialog and starts a loader that fetches
 * the downloads list, then the first news page, then the bulletin. Fetch methods build rows off
 * the main thread and hand them to guiHandler, which appends them to the lists the adapters share
 * (items1, dataItem). When the bulletin message arrives, the handler fills the header text and
 * opens the tab named by the "setTab" extra. Scrolling the news list to its end fetches further
 * pages of 15 until a short page sets m_lastPage.
 */
package com.garretro;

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

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_news_news extends Activity implements View.OnClickListener{
	ProgressDialog pd;
	LinearLayout m_flashLayout; //플래시 레이아웃
	LinearLayout m_newsLayout; //뉴스 레이아웃
	LinearLayout m_dataLayout; //자료실 레이아웃
	
	Button m_flashNewsBtn; //플래시 
	Button m_newsBtn;
	Button m_dataBtn;
	Button m_top_home_btn;
	
	TextView m_dateTv;//현재날짜
	TextView m_flashNewsTitleTv;
	TextView m_flashNewsContextTv;
	
	ListView  m_newsListLv;
	ListView  m_dataListLv;
	
	/**
	 * Number of the last news page requested. It starts at 1 because the loader fetches page 1,
	 * and each scroll to the end raises it before the next fetch.
	 */
	int m_nowPage = 1;
	/**
	 * Set by recData once a page returns fewer than 15 rows. While it is true, scrolling fetches
	 * nothing more, and nothing in this class sets it back to false.
	 */
	boolean m_lastPage = false;
	
	
	//어댑터
	gsAdapter1 newsListAdapter;
	/**
	 * gsAdapter1's constructor sets this field to the list it was given, so the adapter and this
	 * field share one list. Appending here and calling notifyDataSetChanged is how the view learns
	 * of new rows.
	 */
	private ArrayList<gsNewsItem> items1; //뉴스 아이템
	/**
	 * Shared the same way with dataAdapter, whose constructor stores its list here; recData2 and
	 * the data item click both read it.
	 */
	private ArrayList<JSONObject> dataItem; //자료실 아이템
	private ArrayList<gsFlashnewsItem> flashItems; //플래시 뉴스 아이템
	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there.
	 * Worker threads use it for list updates, the bulletin response and failure message 1.
	 */
	Handler guiHandler; //핸들러

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_news_news);
		//위젯
		
		m_flashNewsBtn = (Button)findViewById(R.id.news_flashNews_btn);
		m_newsBtn = (Button)findViewById(R.id.news_news_btn);
		m_dataBtn = (Button)findViewById(R.id.news_data_btn);
		m_top_home_btn = (Button)findViewById(R.id.home_btn);
		
		//리스트
		m_newsListLv = (ListView)findViewById(R.id.news_news_lv);
		m_dataListLv = (ListView)findViewById(R.id.news_data_lv);
		
		//텍스트
		m_dateTv = (TextView)findViewById(R.id.news_flashNewsdate_tv);
		m_flashNewsTitleTv = (TextView)findViewById(R.id.news_flashNewsTilte_tv);
		m_flashNewsContextTv = (TextView)findViewById(R.id.news_flashNewsContext_tv);

		//레이아웃
		m_flashLayout = (LinearLayout)findViewById(R.id.news_flashNews_LLayout);
		m_newsLayout = (LinearLayout)findViewById(R.id.news_newsListView_LLayout);
		m_dataLayout = (LinearLayout)findViewById(R.id.news_dataListView_LLayout);
		//버튼 리스너등록
		m_flashNewsBtn.setOnClickListener(this);
		m_newsBtn.setOnClickListener(this);
		m_dataBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		//간편뉴스어댑터 설정
		m_newsListLv = (ListView)findViewById(R.id.news_news_lv);			
		// This empty list becomes items1 through the adapter constructor, and later pages are
		// appended to it.
		ArrayList<gsNewsItem> newsListItem = new ArrayList<gsNewsItem>();	
		newsListAdapter	 = new gsAdapter1(sec_news_news.this, R.layout.sec_news_titlelist_adt,newsListItem);	
		m_newsListLv.setAdapter(newsListAdapter);//어댑터 설정
		
		//간편뉴스어댑터 리스너
		m_newsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override	
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id){					
					// The position indexes items1 directly, which matches the rows shown because
					// gsAdapter1 reads the same list.
					Intent it = new Intent(sec_news_news.this,sec_news_webview.class);//뉴스보기
					Bundle bd = new Bundle();
					bd.putString("newsUrl", items1.get(position).m_url);				
					it.putExtras(bd);
					startActivity(it);
				}
			});	
		
			//스크롤 이벤트
				m_newsListLv.setOnScrollListener(new AbsListView.OnScrollListener(){
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
					
					}
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Loads the next page only when the list has stopped scrolling with its last
						// row visible.
						if (view.getLastVisiblePosition() == view.getCount()-1){
							if(scrollState == SCROLL_STATE_IDLE){								
								if(m_lastPage == false){								
									m_nowPage++;		
									// The page number is copied into a final local so the thread
									// fetches the page chosen at this scroll, even if m_nowPage
									// changes again before it runs.
									final int page = m_nowPage;
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												recData(page);
											} catch (MalformedURLException e1) {
												e1.printStackTrace();
												guiHandler.sendEmptyMessage(1);
											} catch (JSONException e1) {
												e1.printStackTrace();
												guiHandler.sendEmptyMessage(1);
											} catch (IOException e1) {
												e1.printStackTrace();
												guiHandler.sendEmptyMessage(1);
											}
										}
									}).start();
								}
								}
							}							
						}
					});			
		
		m_dataListLv = (ListView)findViewById(R.id.news_data_lv);		//자료실 어댑터
		ArrayList<JSONObject> dataItems = new ArrayList<JSONObject>();
		// The constructor stores dataItems into dataItem, which recData2 fills later.
		dataAdapter dataListAdapter = new dataAdapter(sec_news_news.this, R.layout.sec_news_titlelist_adt, dataItems);//어댑터
		m_dataListLv.setAdapter(dataListAdapter);
		m_dataListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			String href;
			try {
				// Builds a small HTML page around the file link. The link text is the part after
				// the last slash: "a/b/report.pdf" shows "report.pdf", and a value with no slash
				// gives lastIndexOf -1, so substring(0) shows the whole string. Both parts are
				// HTML-encoded so quotes or angle brackets in the value do not break the markup.
				href = dataItem.get(position).getString("HREF");
				String html = "<html><head><title><meta name=\"viewport\" content=\"user-scalable=yes, width=800\" /></title></head><body>";
				html += "<br>";
				html += "<p><center><a href=\"" + TextUtils.htmlEncode(href) + "\">" + TextUtils.htmlEncode(href.substring(href.lastIndexOf("/")+1)) + "</a></center></p>";
			    // A notice that large attachments may incur data charges, recommending Wi-Fi or an
			    // unlimited plan.
			    html += "<code>주의 : 첨부파일의 크기에 따라 과도한 요금이 부과될 수 있으니 무제한 요금제를 사용시거나 WIFI를 이용해 주시기 바랍니다.</code>";
				html += "</td></tr></talbe></body></html>";
				
				// The dialog loads this markup into its WebView.
				newsDlg dlg = new newsDlg(sec_news_news.this,html);
				dlg.setTitle("첨부파일");
				dlg.show();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
				
			}
			
		});			
		// All three panels stay hidden until the handler picks one from the "setTab" extra. With
		// no extras, they stay hidden until a tab button is tapped.
		m_flashLayout.setVisibility(View.GONE);
		m_newsLayout.setVisibility(View.GONE);
		m_dataLayout.setVisibility(View.GONE);
		pd = new ProgressDialog(sec_news_news.this);//프로그래스바 
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// Final so the handler below can read the extras when the bulletin arrives.
		final Bundle bd = getIntent().getExtras();	//부모 액티비티 값받기	
		
		//핸들러
			guiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						// Message 1 is a request that failed.
						if(msg.what == 1){
							pd.dismiss();
							new AlertDialog.Builder(sec_news_news.this).setMessage("조회에 실패했습니다.").setNeutralButton("확인", null).show();
							return;
						}
				 		try {								
							// Any message other than 1 is treated as the bulletin response,
							// carried in the bundle under "rec".
							hdFlashnews(msg.getData().getString("rec"));
							if(bd != null) {
							String tabType = bd.getString("setTab"); //탭설정
							setTab(tabType);								
							}
							
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed bulletin is reported through message 1, so the user gets
							// the same failure popup as for a network error.
							sendEmptyMessage(1);
						} catch (IOException e) {
							e.printStackTrace();
						}
				 		
					super.handleMessage(msg);
				}
			};
		
		
		Runnable loader = new Runnable() {
				
				@Override
				public void run() {
					// The steps run in this order on a worker thread. The flash request goes last,
					// so the handler that picks the tab runs after the news and data lists have
					// been filled. If any request throws, the remaining steps are skipped and the
					// handler closes the dialog with a popup.
					try {
						recData2();
						recData(1);
						recFlashnews();
						// Reached only when all three requests have returned without throwing.
						pd.dismiss();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						guiHandler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						guiHandler.sendEmptyMessage(1);
					} catch (IOException e) {
						e.printStackTrace();
						guiHandler.sendEmptyMessage(1);
					}									
				}
			};
		
			Thread th = new Thread(loader);
			th.start();
					
				
	}
	/**
	 * Runs on the main thread from guiHandler. It parses rec as an object whose "list" member is
	 * read as text and parsed again as an array. Only the first entry is shown; an empty list
	 * shows a placeholder title and hides the content view. The header date is the device's
	 * current date in the pattern given.
	 */
	public void hdFlashnews(String rec) throws JSONException, MalformedURLException, IOException{
		final JSONObject jObj = new JSONObject(rec);	//수신값
		final JSONArray jArray = new JSONArray(jObj.getString("list"));
		
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.US);		
		m_dateTv.setText (sdf.format(new Date(System.currentTimeMillis())));
		
		if(jArray.length() > 0){
		m_flashNewsTitleTv.setText(  String.valueOf( (jArray.getJSONObject(0).getString("quick_subject")))  				);
		m_flashNewsContextTv.setText(String.valueOf((jArray.getJSONObject(0).getString("quick_content")))); //플래시 뉴스값
		m_flashNewsContextTv.setVisibility(TextView.VISIBLE);
		
		}else{
			m_flashNewsTitleTv.setText("현재 카고속보가 없습니다");
			m_flashNewsContextTv.setVisibility(TextView.GONE);
		}
	}
	/**
	 * Sends a POST with no parameters and passes the raw response text in a Bundle under "rec".
	 * Parsing is left to the handler, so it happens on the main thread.
	 */
	public void recFlashnews() throws JSONException, MalformedURLException, IOException{
		String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
		    String rec = m_requseter.request(new URL(strUrl), "POST", null);
			Message msg = guiHandler.obtainMessage();
			Bundle bd = new Bundle();			
			bd.putString("rec", rec);
			msg.setData(bd);				
			guiHandler.sendMessage(msg);
	}
		
	//플래시 뉴스 조회
	public void recNews() throws JSONException, MalformedURLException, IOException{
		// Requests the same bulletin address as recFlashnews, but parses every entry into a
		// gsFlashnewsItem and appends it to flashItems on the calling thread.
		String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
		    String rec = m_requseter.request(new URL(strUrl), "POST", null);
		    
			JSONObject jObj = new JSONObject(rec);	//수신값
			final JSONArray jArray = new JSONArray(jObj.getString("list"));
	
			for(int i=0; i<jArray.length(); i++) {
				gsFlashnewsItem item = new gsFlashnewsItem();
				item.m_title = String.valueOf((jArray.getJSONObject(i).getString("quick_subject"))).toString();
				item.m_contexts = String.valueOf((jArray.getJSONObject(i).getString("quick_content"))).toString();
				
				flashItems.add(item);
				}
	}
	
	
	
	 //간편뉴스 리스트 조회
		public void  recData(int page) throws JSONException, MalformedURLException, IOException{
				// Runs on a worker thread. For page 3 the address gets "?page=3&page_size=15", and
				// the same values are also sent as POST parameters together with the logged-in
				// user's id.
				sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
				String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/news/cssp_news_board.jsp";
				strUrl += "?page=" + page;
				strUrl += "&page_size=15"; 
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("user_id", sec_gsHttpRequester.m_loginInfo.m_id);
				params.put("page", String.valueOf(page));
				params.put("page_size", "15");
				
				String rec = m_requseter.request(new URL(strUrl),
						"POST", params);
				JSONObject jObj = new JSONObject(rec);	//수신값
				final JSONArray jArray = new JSONArray(jObj.getString("list"));
				// Rows are gathered in a local list, so the shared items1 is only changed on the
				// main thread.
				final ArrayList<gsNewsItem> rows = new ArrayList<gsNewsItem>();
				// The page size of 15 decides the end: 15 rows means more may follow, while 7 rows
				// stops paging. If the last full page holds exactly 15 rows, the next request
				// returns 0 rows and sets the flag then.
				if(jArray.length() < 15)m_lastPage = true;	//마지막페이지 		
				for(int i=0; i<jArray.length(); i++) {
					gsNewsItem item = new gsNewsItem();
					// getString throws JSONException when a key is missing. That drops the whole
					// page and, through the caller, ends in failure message 1.
					item.m_no = String.valueOf((jArray.getJSONObject(i).getString("SQUENCE"))).toString(); // 간편뉴스 값
					item.m_title = String.valueOf((jArray.getJSONObject(i).getString("NEWS_TITLE")).toString());	//	간편뉴스 타이틀
					item.m_date = String.valueOf((jArray.getJSONObject(i).getString("NEWS_REG_DATE")).toString()); // 간편뉴스 날짜
					item.m_url = String.valueOf((jArray.getJSONObject(i).getString("NEWS_DETAIL")).toString()); // 간편뉴스 링크
					rows.add(item);					
				}		
				// The rows join the adapter's list on the main thread, and the list is told of them.
				guiHandler.post(new Runnable() {
					public void run() {
						items1.addAll(rows);
						newsListAdapter.notifyDataSetChanged();
					}
				});
				
			}	
		/**
		 * Fetches the whole downloads list in one POST with no parameters and no paging. Rows stay
		 * as raw JSONObjects, read later by dataAdapter and the item click handler.
		 */
		public void  recData2() throws JSONException, MalformedURLException, IOException{
				String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/news/cssp_cargo_download.jsp";
				sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
					String rec = m_requseter.request(new URL(strUrl), "POST", null);
					JSONObject jObj = new JSONObject(rec);	//수신값
					final JSONArray jArray = new JSONArray(jObj.getString("list"));
					final ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
					for(int i=0; i<jArray.length(); i++) {					
						rows.add( jArray.getJSONObject(i));								
					}							
					// As in recData, the rows join the adapter's list on the main thread.
					guiHandler.post(new Runnable() {
						public void run() {
							dataItem.addAll(rows);
							((dataAdapter) m_dataListLv.getAdapter()).notifyDataSetChanged();
						}
					});
			}						
		
		//자료실 어댑터
		private class dataAdapter extends ArrayAdapter<JSONObject>{
			public dataAdapter(Context context, int textViewResourceId,
					ArrayList<JSONObject> objects) {
				super(context, textViewResourceId, objects);
				dataItem = objects;				
			}					
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new row on every call without reusing convertView. A row lacking SEQ
				// or TITLE keeps whatever text the layout gives that view.
				LayoutInflater vi =
						(LayoutInflater)getSystemService(
					            Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.sec_news_datalist_adt, null);
				
				//위젯
				TextView noTv = (TextView)v.findViewById(R.id.news_dataadt_no_tv);
				TextView titleTv = (TextView)v.findViewById(R.id.news_dataadt_title_tv);
				
				//값세팅		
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
			 * Renders news rows from items1, showing number, shortened title and date.
			 */
			private class gsAdapter1 extends ArrayAdapter<gsNewsItem> {
				public gsAdapter1(Context context, int textViewResourceId,ArrayList<gsNewsItem> objects) {
					super(context, textViewResourceId, objects);
					items1 = objects;									
				}			
				@Override
				public View getView(int position, View convertView, ViewGroup parent){
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);//LayoutInflater : xml 을 View 화시킬때 사용하는 클래스 
					View v = vi.inflate(R.layout.sec_news_titlelist_adt, null);	
					TextView noTv = (TextView)v.findViewById(R.id.news_adt_no_tv);						
					TextView titleTv = (TextView)v.findViewById(R.id.news_adt_title_tv);
					TextView dateTv = (TextView)v.findViewById(R.id.news_adt_date_tv);
														
					String st1 = items1.get(position).m_no;
					String st2 = items1.get(position).m_title;
					String st3 = items1.get(position).m_date;
					
					noTv.setText(st1);
					// Titles longer than 13 characters are cut to their first 13 with no ellipsis,
					// so a 20-character title shows 13.
					if(st2.length()> 13 )titleTv.setText(st2.substring(0,13));
					else titleTv.setText(st2);
					
					// Shows the first 10 characters of the date after a leading space.
					// substring(0, 10) needs st3 to hold at least 10 characters.
					dateTv.setText(" " + st3.substring(0, 10));
					return v;
				}

			}
			
			/**
			 * Renders bulletin rows from flashItems, with the title and content taken from the
			 * same position. Tapping the content text opens sec_news_webview with the m_url of
			 * items1 at that position.
			 */
			private class gsFlashAdapter extends ArrayAdapter<gsFlashnewsItem> {
				public gsFlashAdapter(Context context, int textViewResourceId,
						ArrayList<gsFlashnewsItem> objects) {
					super(context, textViewResourceId, objects);
					flashItems = objects;									
				}			
				@Override
				public View getView(final int position, View convertView, ViewGroup parent){
					LayoutInflater vi =
							(LayoutInflater)getSystemService(
						            Context.LAYOUT_INFLATER_SERVICE);
					View v = vi.inflate(R.layout.sec_news_flashnews_adt, null);
					
					//위젯
					TextView noTv = (TextView)v.findViewById(R.id.news_flashadt_flashTitle_tv);						
					TextView titleBtn = (TextView)v.findViewById(R.id.news_flashadt_flashContext_tv);
								
					String st2 = flashItems.get(position).m_title;
					String st3 = flashItems.get(position).m_contexts;
				
					//실제 값 대입 
					noTv.setText(st2);
					titleBtn.setText(st3);
					
					titleBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent it = new Intent(sec_news_news.this,sec_news_webview.class);//뉴스보기
							Bundle bd = new Bundle();
							bd.putString("newsUrl", items1.get(position).m_url);				
							it.putExtras(bd);
							startActivity(it);
							
						}
					});
							
					return v;
				}

			}
			/**
			 * Plain holder for one bulletin entry, filled by recNews.
			 */
			class gsFlashnewsItem{
				String m_title;
				String m_contexts;
				
			}
			/**
			 * Plain holder for one news row, filled by recData from SQUENCE, NEWS_TITLE,
			 * NEWS_REG_DATE and NEWS_DETAIL.
			 */
			class gsNewsItem{
				String m_no;
				String m_title;
				String m_url;
				String m_date;
			}
			/**
			 * Dialog whose WebView shows a given HTML string, loaded as UTF-8 text/html with a
			 * fixed base URL.
			 */
			class newsDlg extends Dialog{
			     public newsDlg(Context context,String html) {
			          super(context);
			          setContentView(R.layout.sec_news_data_webview_dlg);     
			          WebView wv = (WebView)findViewById(R.id.news_data_webview);
			          wv.loadDataWithBaseURL("x-data://base", html, "text/html", "UTF-8", null); 
			      }
			 }
				
		
		public void getFlashNews(){
			
			
		}
			
		
		public void getNews(){
			
		}	
			
		
		public void getData(){
					
			
		}
		
		
		
		
		
		/**
		 * "event" opens the news panel. A value that matches none of the three strings leaves the
		 * panels as they are.
		 */
		public void setTab(String setType){
			
			if(setType.equals("flash")){
				setFlashTabBtn();
				}
			if(setType.equals("event")){
				setEventTabBtn();
				}
			if(setType.equals("data")){
				 setDataTabBtn();								
				}
			
		}
		/*
		 * 플레시 버튼 탭 설정
		 * */
		public void setFlashTabBtn(){
			// Shows only the bulletin panel and swaps the three button backgrounds so just the
			// bulletin button uses its "on" drawable.
			m_flashLayout.setVisibility(LinearLayout.VISIBLE);
			m_newsLayout.setVisibility(LinearLayout.GONE);
			m_dataLayout.setVisibility(LinearLayout.GONE);
			
			m_flashNewsBtn.setBackgroundResource(R.drawable.flash_on_sec);
			m_newsBtn.setBackgroundResource(R.drawable.event_off_sec);
			m_dataBtn.setBackgroundResource(R.drawable.data_off_sec);
			
		}
		/**
		 * 이벤트 탭클릭
		 * */
		public void setEventTabBtn(){
			// Shows only the news panel, with the news button drawn in its "on" state.
			m_flashLayout.setVisibility(LinearLayout.GONE);
			m_newsLayout.setVisibility(LinearLayout.VISIBLE);
			m_dataLayout.setVisibility(LinearLayout.GONE);
			
			m_flashNewsBtn.setBackgroundResource(R.drawable.flash_off_sec);
			m_newsBtn.setBackgroundResource(R.drawable.event_on_sec);
			m_dataBtn.setBackgroundResource(R.drawable.data_off_sec);
			
		}
		
		/**
		 * 데이터 탭클릭
		 * */
		public void setDataTabBtn(){
			// Shows only the downloads panel, with the data button drawn in its "on" state.
			m_flashLayout.setVisibility(LinearLayout.GONE);
			m_newsLayout.setVisibility(LinearLayout.GONE);
			m_dataLayout.setVisibility(LinearLayout.VISIBLE);
			
			m_flashNewsBtn.setBackgroundResource(R.drawable.flash_off_sec);
			m_newsBtn.setBackgroundResource(R.drawable.event_off_sec);
			m_dataBtn.setBackgroundResource(R.drawable.data_on_sec);
						
		}
		@Override
		public void onClick(View v) {
			// Each tab branch repeats the visibility and background changes of the matching
			// set...TabBtn method, so a change to one should be made in both.
			if(v == m_flashNewsBtn){
				m_flashLayout.setVisibility(LinearLayout.VISIBLE);
				m_newsLayout.setVisibility(LinearLayout.GONE);
				m_dataLayout.setVisibility(LinearLayout.GONE);
				
				m_flashNewsBtn.setBackgroundResource(R.drawable.flash_on_sec);
				m_newsBtn.setBackgroundResource(R.drawable.event_off_sec);
				m_dataBtn.setBackgroundResource(R.drawable.data_off_sec);
							
			}
			if(v == m_newsBtn){
				m_flashLayout.setVisibility(LinearLayout.GONE);
				m_newsLayout.setVisibility(LinearLayout.VISIBLE);
				m_dataLayout.setVisibility(LinearLayout.GONE);
				
				m_flashNewsBtn.setBackgroundResource(R.drawable.flash_off_sec);
				m_newsBtn.setBackgroundResource(R.drawable.event_on_sec);
				m_dataBtn.setBackgroundResource(R.drawable.data_off_sec);
			
			}
			if(v == m_dataBtn){
				m_flashLayout.setVisibility(LinearLayout.GONE);
				m_newsLayout.setVisibility(LinearLayout.GONE);
				m_dataLayout.setVisibility(LinearLayout.VISIBLE);
				
				m_flashNewsBtn.setBackgroundResource(R.drawable.flash_off_sec);
				m_newsBtn.setBackgroundResource(R.drawable.event_off_sec);
				m_dataBtn.setBackgroundResource(R.drawable.data_on_sec);
			
			}

			
			if(v==m_top_home_btn){
				// Starts the main menu activity without finishing this one.
				Intent it = new Intent(this, sec_mainmenu.class);				
				startActivity(it);	
			}
				
		}
	//메뉴만들기	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// The menu contents come from sec_cargo_util, and returning true lets it be displayed.
			sec_cargo_util.setMenu(menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			sec_cargo_util.onMenuItemSelected(this, item);
			// Handling is delegated to sec_cargo_util. Returning false tells the framework this
			// method did not consume the selection.
			return false;
		}
}
