/*
 * Shows a three-tab screen: flash news, a paged news list and a data room of attachments. onCreate
 * starts a worker thread that fetches the data room list, page 1 of the news list and then the
 * flash news, in that order. The flash JSON goes back to the UI thread as a message on guiHandler,
 * which renders it and then opens the tab named by the caller's "setTab" extra. Further news pages
 * load on a new thread each time the list settles at its bottom, and new rows are appended on the
 * UI thread. The adapter constructors store their backing lists into items1 and dataItem, so those
 * fields are the very lists the ListViews display.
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ########### 클라스 시작
public class news_news extends Activity implements View.OnClickListener {

	// ########## 멤버 변수 선언
	Button m_flashNewsBtn;
	Button m_newsBtn;
	Button m_dataBtn;
	Button m_top_home_btn;
	ListView m_newsListLv;
	ListView m_dataListLv;
	LinearLayout m_flashLayout;
	LinearLayout m_newsLayout;
	LinearLayout m_dataLayout;
	LinearLayout m_underFlashLayout;
	TextView m_dateTv;
	TextView m_flashNewsTitleTv;
	TextView m_flashNewsContextTv;
	/**
	 * Assigned by the dataAdapter constructor and filled by recData2 on the worker thread; row
	 * clicks read HREF from it by list position.
	 */
	private ArrayList<JSONObject> dataItem;
	/**
	 * Assigned by the gsAdapter1 constructor and appended to only inside the runnable that recData
	 * posts to the UI thread.
	 */
	private ArrayList<gsNewsItem> items1;
	private ArrayList<gsFlashnewsItem> flashItems;
	gsAdapter1 newsListAdapter;
	/**
	 * Number of the last news page requested; it starts at 1 because the loader thread always
	 * fetches page 1 first.
	 */
	int m_nowPage=1;
	/**
	 * Becomes true once a page returns fewer than 15 rows, after which scrolling to the bottom
	 * requests nothing more.
	 */
	boolean m_lastPage=false;

	// ########## 데이터 피공유를 위한 핸들러 변수 선언
	Handler guiHandler;

	// ########## 프로그레스바 선언
	ProgressDialog pd;

	// ###### 클래스 이름: news_news
	// ###### 역할: 카고속보, 새소식, 자료실 탭을 보여주는 액티비티 클래스
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_news);

		m_flashNewsBtn = (Button) findViewById(R.id.news_flashNews_btn);
		m_newsBtn = (Button) findViewById(R.id.news_news_btn);
		m_dataBtn = (Button) findViewById(R.id.news_data_btn);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		m_newsListLv = (ListView) findViewById(R.id.news_news_lv);
		m_dataListLv = (ListView) findViewById(R.id.news_data_lv);
		m_dateTv = (TextView) findViewById(R.id.news_flashNewsdate_tv);
		m_flashNewsTitleTv = (TextView) findViewById(R.id.news_flashNewsTilte_tv);
		m_flashNewsContextTv = (TextView) findViewById(R.id.news_flashNewsContext_tv);
		m_flashLayout = (LinearLayout) findViewById(R.id.news_flashNews_LLayout);
		m_newsLayout = (LinearLayout) findViewById(R.id.news_newsListView_LLayout);
		m_dataLayout = (LinearLayout) findViewById(R.id.news_dataListView_LLayout);
		m_underFlashLayout = (LinearLayout) findViewById(R.id.news_under_flash_layout);
		m_flashNewsBtn.setOnClickListener(this);
		m_newsBtn.setOnClickListener(this);
		m_dataBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);

		// ############ 새소식 리스트뷰 설정
		m_newsListLv = (ListView) findViewById(R.id.news_news_lv);
		ArrayList<gsNewsItem> newsListItem = new ArrayList<gsNewsItem>();
		// Building the adapter is what assigns items1, so this must happen before the loader
		// thread's recData(1) posts rows into it.
		newsListAdapter = new gsAdapter1(this, R.layout.news_titlelist_adt, newsListItem);
		m_newsListLv.setAdapter(newsListAdapter);
		
		// ############ 새소식 리스트뷰 리스너 설정
		m_newsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(news_news.this, news_webview.class);
				Bundle bd = new Bundle();
				// The position indexes items1 directly, because the adapter shows that same list.
				bd.putString("newsUrl", items1.get(position).m_url);
				it.putExtras(bd);
				startActivity(it);
			}

		});
		
		// ############ 새소식 리스트뷰 스크롤 리스너 설정 (끝까지 내리면 다음 페이지 조회)
		m_newsListLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the final row visible; for example, with 15
				// rows the count is 15 and the last visible position is 14, so a load starts. Each
				// stop at the bottom starts its own thread.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) ) {
					new Thread() {
						public void run() {
							try {
								// The flag is checked inside the thread, and the page number goes
								// up before the request, so the first scroll load asks for page 2.
								if (m_lastPage==false){
									m_nowPage++;
									recData(m_nowPage);				
								}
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
		});

		// ############ 자료실 리스트뷰
		m_dataListLv = (ListView) findViewById(R.id.news_data_lv);
		ArrayList<JSONObject> dataItems = new ArrayList<JSONObject>();
		// The constructor assigns dataItem, which recData2 in the loader thread adds to, so it
		// must run before that thread starts.
		dataAdapter dataListAdapter = new dataAdapter(this, R.layout.news_titlelist_adt, dataItems);
		m_dataListLv.setAdapter(dataListAdapter);

		// ############ 자료실 리스트뷰 리스너 설정
		m_dataListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String url = dataItem.get(position).getString("HREF");
					
					String mainTxt = "<html><head><title><meta name=\"viewport\" content=\"user-scalable=yes, width=800\" /></title></head>";
					mainTxt += "<body>";
					mainTxt += "<br>";
					// The link text is the part after the last slash, so a path ending in
					// "/files/a.pdf" shows "a.pdf". With no slash, lastIndexOf gives -1, the +1
					// makes it 0 and the whole string is shown. Both the link and its text pass
					// through htmlEncode.
					mainTxt += "<p><center><a href=\""+TextUtils.htmlEncode(url)+"\">"+TextUtils.htmlEncode(url.substring(url.lastIndexOf("/")+1))+"</a></center></p>";
					mainTxt += "<code>주의 : 첨부파일의 크기에 따라 과도한 요금이 부과될 수 있으니 무제한 요금제를 사용시거나 WIFI를 이용해 주시기 바랍니다.</code>";		
					mainTxt += "</td></tr></talbe></body></html>";
					// The markup is handed to newsDlg, which loads it into its WebView.
					newsDlg dlg = new newsDlg(news_news.this, mainTxt);					
					dlg.setTitle("첨부파일");
					dlg.show();	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// All three tab layouts start hidden, and they stay hidden until setTab runs from the
		// handler or the user taps a tab.
		m_flashLayout.setVisibility(View.GONE);
		m_newsLayout.setVisibility(View.GONE);
		m_dataLayout.setVisibility(View.GONE);
		m_underFlashLayout.setVisibility(View.GONE);

		// ############ 프로그레스바 생성 및 설정
		pd = new ProgressDialog(news_news.this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner stays up until the loader thread finishes. It is dismissed directly after
		// success, or through guiHandler.post when a fetch throws.
		pd.show();

		// ############ 인텐트로 전달받는 번들 생성 및 초기화
		final Bundle bd = getIntent().getExtras();

		// ############ 핸들러 설정 및 클래스 선언
		guiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					hdFlashnews(msg.getData().getString("rec"));
					// The caller's tab is applied only after the flash news has rendered. If an
					// earlier fetch threw, no message is sent and no tab is opened automatically.
					if (bd != null) {
						// setTab accepts "flash", "event" (the news list) or "data".
						String tabType = bd.getString("setTab");
						setTab(tabType);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

		// ############ 쓰래드를 띄우기 위한 Runnable 클래스
		Runnable loader = new Runnable() {
			@Override
			public void run() {
				try {					
					// The calls run in order, and an exception in one skips the rest. A data room
					// failure therefore also prevents the news and flash fetches.
					recData2();
					recData(1);
					recFlashnews();
					pd.dismiss();
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// ############ 조회 실패시 프로그레스바를 닫고 알려줌
				guiHandler.post(new Runnable() {
					public void run() {
						pd.dismiss();
						new AlertDialog.Builder(news_news.this).setMessage("조회에 실패했습니다.").setNeutralButton("확인", null).show();
					}
				});
			}
		};

		// ############ 쓰래드 작동
		Thread td = new Thread(loader);
		td.start();

	}

	// ########## 카고속보 탭 처리를 위한 Handler 함수
	public void hdFlashnews(String rec) throws JSONException, MalformedURLException, IOException {
		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		// The "list" entry is read as a string and parsed again as an array.
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		// ############# 접수한 속보 화면에 뿌려주기
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.US);
		m_dateTv.setText(sdf.format(new Date(System.currentTimeMillis())));

		// Only the first entry is shown. An empty array shows a placeholder title and hides the
		// body text.
		if(jArray.length()>0){
			m_flashNewsTitleTv.setText(jArray.getJSONObject(0).getString("quick_subject").toString());
			m_flashNewsContextTv.setText(jArray.getJSONObject(0).getString("quick_content").toString());		
			m_flashNewsContextTv.setVisibility(View.VISIBLE);
		}else {
			m_flashNewsTitleTv.setText("현재 카고속보가 없습니다");		
			m_flashNewsContextTv.setVisibility(View.GONE);
		}

	}

	// ########## 카고속보 탭 서버로부터 조회하여 핸들러로 쏴주는 함수
	public void recFlashnews() throws JSONException, MalformedURLException, IOException {

		String strUrl = "http://www.cargo-news.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		gsHttpRequester m_requseter = new gsHttpRequester();
		// Sent as a POST with no parameters. The raw text reaches hdFlashnews through the message
		// bundle under the key "rec".
		String rec = m_requseter.request(new URL(strUrl), "POST", null);

		Message msg = guiHandler.obtainMessage();
		Bundle bd = new Bundle();
		bd.putString("rec", rec);
		msg.setData(bd);
		guiHandler.sendMessage(msg);
	}

	// ########## 속보 목록을 서버로부터 조회하는 메소드
	public void recNews() throws JSONException, MalformedURLException, IOException {
		String strUrl = "http://www.cargo-news.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		gsHttpRequester m_requseter = new gsHttpRequester();
		String rec = m_requseter.request(new URL(strUrl), "POST", null);

		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		for (int i = 0; i < jArray.length(); i++) {
			gsFlashnewsItem item = new gsFlashnewsItem();
			item.m_title = jArray.getJSONObject(i).getString("quick_subject").toString();
			item.m_contexts = jArray.getJSONObject(i).getString("quick_content").toString();
			flashItems.add(item);
		}
	}
	
	// ########## 새소식 탭 목록을 페이지별로 서버로부터 조회하는 함수
	public void recData(int page) throws JSONException, MalformedURLException, IOException {

		gsHttpRequester m_requseter = new gsHttpRequester();
		// The page number and the fixed page size of 15 go both into the query string and into the
		// POST parameters.
		String strUrl = "http://www.cargo-news.example/Korean/cssp/android/news/cssp_news_board.jsp?page="+page+"&page_size=15";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page + "");
		params.put("page_size", "15");
		String rec = m_requseter.request(new URL(strUrl), "POST", params);

		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		
		// A full page does not set the flag. For example, with 32 items the pages return 15, 15
		// and 2 rows, and only the third call sets m_lastPage.
		if(jArray.length()<15) m_lastPage=true;
		// Rows are built on the calling thread, then handed to the UI thread, so items1 and the
		// adapter are changed only on the main thread.
		final ArrayList<gsNewsItem> pageItems = new ArrayList<gsNewsItem>();
		for (int i = 0; i < jArray.length(); i++) {
			gsNewsItem item = new gsNewsItem();
			item.m_no = jArray.getJSONObject(i).getString("SQUENCE").toString();
			item.m_title = jArray.getJSONObject(i).getString("NEWS_TITLE").toString();
			item.m_date = jArray.getJSONObject(i).getString("NEWS_REG_DATE").toString();
			item.m_url = jArray.getJSONObject(i).getString("NEWS_DETAIL").toString();
			pageItems.add(item);
		}
		// ########## 목록 추가와 갱신은 UI 쓰래드에서
		guiHandler.post(new Runnable() {
			public void run() {
				items1.addAll(pageItems);
				newsListAdapter.notifyDataSetChanged();
			}
		});
	}	
	
	
	// ########## 자료실 탭 서버로부터 조회하는 함수
	public void recData2() throws JSONException, MalformedURLException, IOException {
		String strUrl = "http://www.cargo-news.example/Korean/cssp/android/news/cssp_cargo_download.jsp";
		gsHttpRequester m_requseter = new gsHttpRequester();
		String rec = m_requseter.request(new URL(strUrl), "POST", null);
		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		for (int i = 0; i < jArray.length(); i++) {			
			// Raw JSON objects are stored as they are: dataAdapter reads SEQ and TITLE from them,
			// and the click handler reads HREF.
			dataItem.add(jArray.getJSONObject(i));
		}
	}

	// ########## 리스너 구현 메소드
	@Override
	public void onClick(View v) {
		// ########## 속보 누를때
		if (v == m_flashNewsBtn) {
			m_flashLayout.setVisibility(View.VISIBLE);
			m_newsLayout.setVisibility(View.GONE);
			m_dataLayout.setVisibility(View.GONE);
			m_underFlashLayout.setVisibility(View.GONE);
			m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_on_btn);
			m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn);
			m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn);
		}
		// ########## 새소식 누를때
		if (v == m_newsBtn) {
			m_flashLayout.setVisibility(View.GONE);
			m_newsLayout.setVisibility(View.VISIBLE);
			m_dataLayout.setVisibility(View.GONE);
			m_underFlashLayout.setVisibility(View.GONE);
			m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn);
			m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_on_btn);
			m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn);
		}
		// ########## 자료실 누를때
		if (v == m_dataBtn) {
			m_flashLayout.setVisibility(View.GONE);
			m_newsLayout.setVisibility(View.GONE);
			m_dataLayout.setVisibility(View.VISIBLE);
			m_underFlashLayout.setVisibility(View.GONE);
			m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn);
			m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn);
			m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_on_btn);
		}
		// ########## 홈 누를때
		if (v == m_top_home_btn) {
			// Opens the main menu without calling finish, so this activity stays below it.
			Intent it = new Intent(news_news.this, mainmenu.class);
			startActivity(it);
		}

	}

	public void getFlashNews() {

	}

	public void getNews() {

	}

	public void getData() {

	}

	// ########## 콜했던 액티비티에서 항목 번들 입력시 이 액티비티의 탭을 세팅해주는 메소드
	public void setTab(String setType) {
		// An unrecognised value matches no branch and leaves the layouts as they were.
		if (setType.equals("flash"))
			setFlashTabBtn();
		if (setType.equals("event"))
			setEventTabBtn();
		if (setType.equals("data"))
			setDataTabBtn();
	}

	// ########## 속보 탭을 선택 상태로 세팅해주는 메소드
	public void setFlashTabBtn() {
		m_flashLayout.setVisibility(View.VISIBLE);
		m_newsLayout.setVisibility(View.GONE);
		m_dataLayout.setVisibility(View.GONE);
		m_underFlashLayout.setVisibility(View.GONE);
		m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_on_btn);
		m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn);
		m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn);
	}

	// ########## 이벤트 탭을 선택 상태로 세팅해주는 메소드
	public void setEventTabBtn() {
		m_flashLayout.setVisibility(View.GONE);
		m_newsLayout.setVisibility(View.VISIBLE);
		m_dataLayout.setVisibility(View.GONE);
		m_underFlashLayout.setVisibility(View.GONE);
		m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn);
		m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_on_btn);
		m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_off_btn);
	}

	// ########## 자료실 탭을 선택 상태로 세팅해주는 메소드
	public void setDataTabBtn() {
		m_flashLayout.setVisibility(View.GONE);
		m_newsLayout.setVisibility(View.GONE);
		m_dataLayout.setVisibility(View.VISIBLE);
		m_underFlashLayout.setVisibility(View.GONE);
		m_flashNewsBtn.setBackgroundResource(R.drawable.news_flash_tab_off_btn);
		m_newsBtn.setBackgroundResource(R.drawable.news_event_tab_off_btn);
		m_dataBtn.setBackgroundResource(R.drawable.news_data_tab_on_btn);
	}

	// ########## 옵션메뉴를 셋해주기위한 메소드
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu contents come from cargo_util.setMenu; returning true makes the menu show.
		cargo_util.setMenu(menu);
		return true;
	}

	// ########## 옵션메뉴 눌럿을 때 처리해주기위한 메소드
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		// The handling is delegated to cargo_util, and false is returned whatever item was chosen.
		return false;
	}

	/**
	 * Shows data room rows from the shared dataItem list, the number from SEQ and the title from
	 * TITLE.
	 */
	private class dataAdapter extends ArrayAdapter<JSONObject> {

		public dataAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
			super(context, textViewResourceId, objects);
			// Besides backing the adapter, the list is published to the outer dataItem field.
			dataItem = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			v = vi.inflate(R.layout.news_datalist_adt, null);
			TextView noTv = (TextView) v.findViewById(R.id.news_dataadt_no_tv);
			TextView titleTv = (TextView) v.findViewById(R.id.news_dataadt_title_tv);
			try {
				noTv.setText(dataItem.get(position).getString("SEQ"));
				titleTv.setText(dataItem.get(position).getString("TITLE"));
			} catch (JSONException e) {
				// A row missing SEQ or TITLE is logged, and the row is returned with whichever
				// fields were already set.
				e.printStackTrace();
			}

			return v;
		}
	}

	/**
	 * Shows news rows from items1: the sequence number, a shortened title and the date.
	 */
	private class gsAdapter1 extends ArrayAdapter<gsNewsItem> {

		public gsAdapter1(Context context, int textViewResourceId, ArrayList<gsNewsItem> objects) {
			super(context, textViewResourceId, objects);
			items1 = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.news_titlelist_adt, null);
			TextView noTv = (TextView) v.findViewById(R.id.news_adt_no_tv);
			TextView titleTv = (TextView) v.findViewById(R.id.news_adt_title_tv);
			TextView dateTv = (TextView) v.findViewById(R.id.news_adt_date_tv);

			String st1 = items1.get(position).m_no;
			String st2 = items1.get(position).m_title;
			String st3 = items1.get(position).m_date;

			noTv.setText(st1);
			// Titles longer than 13 characters are cut to their first 13. A 20-character title
			// shows characters 0 to 12; a title of exactly 13 is shown whole.
			if (st2.length() > 13) {
				titleTv.setText(st2.substring(0, 13));
			} else
				titleTv.setText(st2);
			// Keeps the first 10 characters of the date, which is the year-month-day part of a
			// "yyyy-MM-dd ..." value, with a space added in front. A date shorter than 10
			// characters makes substring throw.
			dateTv.setText(" " + st3.substring(0, 10));
			return v;
		}
	}

	/**
	 * Shows title and content from flashItems. Tapping the content opens news_webview with the URL
	 * of the items1 entry at the same position.
	 */
	private class gsFlashAdapter extends ArrayAdapter<gsFlashnewsItem> {

		public gsFlashAdapter(Context context, int textViewResourceId, ArrayList<gsFlashnewsItem> objects) {
			super(context, textViewResourceId, objects);
			// The constructor publishes its list to the outer flashItems field.
			flashItems = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.news_flashnews_adt, null);
			TextView noTv = (TextView) v.findViewById(R.id.news_flashadt_flashTitle_tv);
			TextView titleBtn = (TextView) v.findViewById(R.id.news_flashadt_flashContext_tv);

			String st2 = flashItems.get(position).m_title;
			String st3 = flashItems.get(position).m_contexts;

			noTv.setText(st2);
			titleBtn.setText(st3);

			// ########## 내용 텍스트 클릭 리스너 설정
			titleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(news_news.this, news_webview.class);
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
	 * Filled by recData from the SQUENCE, NEWS_TITLE, NEWS_REG_DATE and NEWS_DETAIL fields, all
	 * kept as strings.
	 */
	class gsNewsItem {
		String m_no;
		String m_title;
		String m_date;
		String m_url;
	}

	/**
	 * Filled by recNews from quick_subject and quick_content.
	 */
	class gsFlashnewsItem {
		String m_title;
		String m_contexts;
	}
	
	/**
	 * A dialog that shows an HTML string in a WebView.
	 */
	class newsDlg extends Dialog{
		public newsDlg(Context context, String contexts){
			super(context);
			setContentView(R.layout.news_data_webview_dlg);
			WebView wbview = (WebView) findViewById(R.id.news_data_webview);
			// The fixed base URL is what relative links and resources in the markup resolve
			// against. The content is read as UTF-8 text/html, and no history URL is set.
			wbview.loadDataWithBaseURL("x-data://base", contexts, "text/html", "UTF-8",null);
		}
	}

}
// ############## 클라스 끝
