/*
 * Shows a logged-in agent's cargo in two tabs: a reservation tab with today's confirmed and
 * unconfirmed counts and today's reservation list, and a transport tab with shipments over a
 * chosen number of days between two airports. Each request runs on a worker thread, stores the raw
 * response text in rec1, rec2 or rec3 and posts a message code to guiHandler, which parses the
 * JSON on the UI thread and fills the views. The two list adapters keep their row lists in outer
 * fields, which the parse methods then fill. guiHandler is created in onResume, so the loaders may
 * run only after it exists. A month-grid popup and a date picker write a chosen date into
 * whichever text view m_instTv points at.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mycargo_en extends Activity implements View.OnClickListener{

	/**
	 * Shared by setCalendar(Button, TextView) and listener d: the picker opens on this calendar's
	 * date, and each pick is written back into it.
	 */
	Calendar c = Calendar.getInstance();
	int m_year;
	int m_month;
	int m_day;
	/**
	 * Chosen date in epoch milliseconds, cut to local midnight by listener d.
	 */
	long m_date;
	/**
	 * Built on the first month-grid popup and then reused through setBaseDate.
	 */
	private MonthlyCalendarAdapter mCalendarAdapter;
	Button m_instBtn; // 날짜 지정 버튼.
    TextView m_instTv; // 날짜 감싸는 텍스트뷰.
    Button m_rvSituation_cal_btn1,m_rvSituation_cal_btn2;
    Button m_rvSituation_submit_btn2;
    /**
     * Screen density factor used to turn the 40-unit row height into pixels when list heights are
     * set.
     */
    float m_Scale;
	
    /**
     * The list the newest todayReservationAdapter was built on; its constructor assigns it, and
     * getView reads rows from here.
     */
    private ArrayList<JSONObject> reservationItems;
	
	Button m_reservationTabBtn;
	Button m_transTabBtn;
	Button m_top_home_btn;
	
	Button m_transInquiryBtn;
	LinearLayout m_todayReservationListTabLayout;
	LinearLayout m_transListTabLayout;
	
	ProgressDialog pd;
	Handler guiHandler;
	
	Dialog m_calDlg;
	
	ListView m_todayReservationListLv;
	ListView m_transListLv;
	
	/**
	 * The list the newest tranceListAdapter was built on; filling it after setAdapter fills the
	 * rows that adapter shows.
	 */
	private ArrayList<JSONObject> transItems;
	
	EditText m_startEb;
	EditText m_arriveEb;
	
	
	TextView m_termCalTv1, m_termCalTv2;

	 Spinner transport_date_sp;
	 Spinner type_date_sp;
	 String[] m_kind = {"DEST", "AWB no", "DATE"};
	 /**
	  * Set only once a non-empty transport result is parsed; until then the sort spinner's
	  * listener does nothing, so the selection event fired when the spinner is first set up cannot
	  * touch empty lists.
	  */
	 boolean m_transLoaded = false;
	
	 TextView m_cfmTv, m_uncfmTv;
	 /**
	  * Transport rows keyed by AWB_NO in ascending string order; if two rows share an AWB number,
	  * only the later one is kept.
	  */
	 TreeMap<String, JSONObject> stmap = new TreeMap<String, JSONObject>();
	 /**
	  * Transport rows keyed by ARR plus the row index, so equal arrivals never overwrite each
	  * other. Keys compare as strings, so "ICN10" sorts before "ICN2".
	  */
	 TreeMap<String, JSONObject> nstmap = new TreeMap<String, JSONObject>();
	 /**
	  * Raw response text of the counts, reservation-list and transport-list requests. A worker
	  * thread writes each one, and the matching handler case reads it.
	  */
	 String rec1 = null,rec2 = null,rec3 = null;
	 /**
	  * Intent extras; onResume reads "setTab" from them to pick the tab that opens first.
	  */
	 Bundle bd;
	 
	 /**
	  * Sets up both spinners, binds the views and shows the reservation tab by default. Loading
	  * starts in onResume, not here.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycargo_en);
		m_Scale = this.getResources().getDisplayMetrics().density;
		transport_date_sp = (Spinner)findViewById(R.id.my_cargo_result_transport_date_sp);
		// Day-range choices for the transport query. getTransList turns the selected item id into
		// that many days back from today.
		ArrayAdapter<CharSequence> ad = ArrayAdapter.createFromResource(
				this,
				R.array.transDay_en,
				
                android.R.layout.simple_spinner_item);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		transport_date_sp.setAdapter(ad);
		
		type_date_sp = (Spinner)findViewById(R.id.my_cargo_result_transport_type_sp);
		ArrayAdapter<CharSequence> ad2 = ArrayAdapter.createFromResource(
				this,
				R.array.transtype,
                android.R.layout.simple_spinner_item);
		ad2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_date_sp.setAdapter(ad2);
		
		
		// Re-sorts the loaded transport rows when the sort spinner changes, without a new request.
		type_date_sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each branch builds a fresh empty adapter, which points transItems at its new
				// list, and then copies one map's values into it in key order.
				if( m_transLoaded){
					// Position 1 orders by AWB number; any other position orders by arrival
					// airport.
					if( arg2 == 1 ){
						ArrayList<JSONObject> item = new ArrayList<JSONObject>();
						tranceListAdapter adt = new tranceListAdapter(mycargo_en.this, R.layout.mycargo_transport_situation_result_adt, item );
						transItems.clear();
						m_transListLv.setAdapter(adt);
						
						for ( String key : stmap.keySet() ) {
							transItems.add(stmap.get(key));
						}
					}
					else{
						ArrayList<JSONObject> item = new ArrayList<JSONObject>();
						tranceListAdapter adt = new tranceListAdapter(mycargo_en.this, R.layout.mycargo_transport_situation_result_adt, item );
						transItems.clear();
						m_transListLv.setAdapter(adt);
						
						for ( String key : nstmap.keySet() ) {
							transItems.add(nstmap.get(key));
						}
					}
				}
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		m_cfmTv = (TextView)findViewById(R.id.mycargo_trans_status_cfm_valueTv);
		m_uncfmTv = (TextView)findViewById(R.id.mycargo_trans_status_uncfm_valueTv);
		
		m_todayReservationListLv = (ListView)findViewById(R.id.mycargo_today_reservation_list_lv);
		m_transListLv = (ListView)findViewById(R.id.mycargo_transport_lv);
		
		m_startEb = (EditText)findViewById(R.id.mycargo_result_transport_start_eb); 
		m_arriveEb = (EditText)findViewById(R.id.mycargo_result_transport_end_eb); 
		
		
		m_todayReservationListTabLayout = (LinearLayout)findViewById(R.id.reservationLinearLayout);
		m_transListTabLayout = (LinearLayout)findViewById(R.id.transportLinearLayout);
		
		// 예약 현황, 운송현황상태 탭버튼
		m_reservationTabBtn = (Button)findViewById(R.id.my_cargo_result_reservation_btn);
		m_transTabBtn = (Button)findViewById(R.id.my_cargo_result_transport_btn);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		
		m_reservationTabBtn.setOnClickListener(this);
		m_transTabBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		m_transInquiryBtn = (Button)findViewById(R.id.mycargo_result_transport_inquiry_btn);
		m_transInquiryBtn.setOnClickListener(this);
		
		// Reservation tab is on and the transport tab is off until onResume applies the "setTab"
		// extra.
		m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn_en);
		m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn_en);
		m_todayReservationListTabLayout.setVisibility(View.VISIBLE);
		m_transListTabLayout.setVisibility(View.GONE);
		
		bd = this.getIntent().getExtras();
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		// Without a login the login screen is started, and the block below is skipped, so nothing
		// loads in that case.
		if(!gsHttpRequester.m_logined){
			startActivity(new Intent(this, login.class));
		}
		
		// Runs on every resume, so the handler is rebuilt and the counts and reservation list
		// reload each time the screen returns.
		if(chechLogin()){ 
			// Must exist before the loader threads start, because they post to it. Message 100
			// fills the confirmed and unconfirmed counts, 200 the reservation list and 300 the
			// transport list; 400 tells that a request failed.
			guiHandler = new Handler() {
	 			@Override 
				public void handleMessage(Message msg) { 				
					switch(msg.what){
					
					case 100 :
						try { 
							getReserv_quic2();  
						} catch (MalformedURLException e) { 	
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							popupDlg("The inquiry failed.");
						}
						break;
						
						
					case 200 :
						try {
							getTodayReservationList2();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							popupDlg("The inquiry failed.");
						}
						break;
					case 300 : 
						try {
							getTransList2();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							popupDlg("The inquiry failed.");
						}
						break;
					case 400 :
						pd.dismiss();
						popupDlg("The inquiry failed.");
						break;
					} 
					super.handleMessage(msg); 
				}	
			};		
			// Spinner dialog kept in pd; the loader dismisses it after both requests, or message
			// 400 dismisses it on failure.
			pd = new ProgressDialog(this);
			pd.setMessage("Loading...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();	
			
			// Both requests run in turn on one thread, so counts are fetched before the
			// reservation list. The dialog is dismissed when both calls return, or by message 400
			// when one of them fails.
			Runnable loader = new Runnable() {
				public void run() {
					try{
						getReserv_quic();
						getTodayReservationList();
						pd.dismiss();
					}catch (Exception e) {
						e.printStackTrace();
						guiHandler.sendEmptyMessage(400);
					}
				}
			};
			new Thread(loader).start(); 
			
			// Agent code comes from the shared login info, the same value sent as agent_code in
			// every request.
			TextView agentCode = (TextView)findViewById(R.id.mycargo_agentCodeValueTv);
			agentCode.setText(gsHttpRequester.m_loginInfo.m_agentCode);
			
			// "reservationTab" selects the reservation tab; any other value selects the transport
			// tab.
			if(bd.getString("setTab").equals("reservationTab")){  
				
				m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn_en);
				m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn_en);
				m_todayReservationListTabLayout.setVisibility(View.VISIBLE);
				m_transListTabLayout.setVisibility(View.GONE);
			}else{  
				m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn_en);
				m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn_en);
				m_todayReservationListTabLayout.setVisibility(View.GONE);
				m_transListTabLayout.setVisibility(View.VISIBLE);
			} 
		} 
		
		super.onResume();
	} 
	

	 /**
	  * Reads the login flag that gsHttpRequester keeps.
	  */
	 private boolean chechLogin(){
			return gsHttpRequester.m_logined;
		}
	
	/**
	 * Compares the clicked view by identity against each button. The checks are separate ifs, so
	 * every test runs on every click.
	 */
	@Override
	public void onClick(View arg0) {

		if(arg0 == m_top_home_btn){
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}
		
		
		if( arg0 == m_rvSituation_cal_btn1 )
		{
			m_instTv = m_termCalTv1;
			popcalendar2((Button)arg0, m_instTv );
		}
		
		if( arg0 == m_transInquiryBtn )
		{
			// A departure code shorter than three characters stops the query with a prompt, and no
			// request is sent. The arrival field is not checked.
			if( m_startEb.getText().toString().length() < 3 )
			{
				popupDlg("Please Input Dep. ariport");
			}
			else
			{
				pd = new ProgressDialog(this);
				pd.setMessage("Loading...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
				
				Runnable loader = new Runnable() {
					public void run() {
						try{
							getTransList();
							pd.dismiss();
						}catch (Exception e) {
							e.printStackTrace();
							guiHandler.sendEmptyMessage(400);
						}
					}
				};
				new Thread(loader).start(); 
			}
		}
		
		if(arg0 == m_reservationTabBtn){
			m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn_en);
			m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn_en);
			m_todayReservationListTabLayout.setVisibility(View.VISIBLE);
			m_transListTabLayout.setVisibility(View.GONE);
		}
		
		if(arg0 == m_transTabBtn){
			m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn_en);
			m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn_en);
			m_todayReservationListTabLayout.setVisibility(View.GONE);
			m_transListTabLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs on a worker thread: posts the transport query with key "TD" and stores the reply in
	 * rec3. It then sends message 300, which runs getTransList2 on the UI thread.
	 */
	public void getTransList() throws MalformedURLException, IOException, JSONException{
		gsHttpRequester requseter = new gsHttpRequester();
		
		String strUrl = "https://www.freight-service.example/Korean/cssp/android/tracking/cssp_trans_status.jsp";
		
		// 정보 입력/전송
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("key", "TD");
		params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
		
		// 조회 기간
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		String day = sdf.format(new Date(System.currentTimeMillis()));
		params.put("today_date", day);
		
		// The spinner's item id equals its position for an ArrayAdapter, so it counts days back.
		// The day length is an int, and multiplying it by the long id gives a long: id 7 gives 7 ×
		// 86,400,000 = 604,800,000 ms before now.
		long selectedNum = transport_date_sp.getSelectedItemId();
		long date = System.currentTimeMillis();
		long date2 = date - ( 1000 * 60 * 60 * 24 * selectedNum );
		String day2 = sdf.format(new Date( date2 ));
		
		params.put("pre_date", day2);
		
		// dep, arr airpot
		params.put("agent_city", m_startEb.getText().toString().toUpperCase());
		// Both airport fields go to the server in upper case.
		params.put("agent_city_arr", m_arriveEb.getText().toString().toUpperCase());
		
		// 서버 연결 
		rec3 = requseter.request(new URL(strUrl) ,  "POST", params );
		// A zero delay posts the message right away. The handler reads rec3, which was set on the
		// line before.
		guiHandler.sendEmptyMessageDelayed(300, 0);
	}
	
	/**
	 * Parses rec3's "list" array, rebuilds both sort maps and fills the transport list in the
	 * order the sort spinner shows. A missing "list" key or bad JSON throws JSONException, which
	 * the handler reports with a popup.
	 */
	public void getTransList2() throws MalformedURLException, IOException, JSONException{
		JSONObject jObj = new JSONObject(rec3);
			JSONArray jArray = new JSONArray( jObj.getString("list") );
			
			ArrayList<JSONObject> item = new ArrayList<JSONObject>();
			// A new empty adapter replaces the old one, and its constructor points transItems at
			// its list, so the clear and adds below work on what is shown.
			tranceListAdapter adt = new tranceListAdapter(mycargo_en.this, R.layout.mycargo_transport_situation_result_adt, item );
			transItems.clear();
			stmap.clear();
			nstmap.clear();
			m_transListLv.setAdapter(adt);
			
			// Only a non-empty result sets m_transLoaded. An empty one leaves the maps cleared and
			// shows a not-found popup.
			if( jArray.length() >= 1 )
			{	
				m_transLoaded = true;
				
				for( int i=0; i< jArray.length(); i++ )
				{
					// Each row goes into both maps, so switching the sort spinner later needs no
					// new request.
					stmap.put( jArray.getJSONObject(i).getString("AWB_NO"), jArray.getJSONObject(i) );
					nstmap.put( jArray.getJSONObject(i).getString("ARR")+i, jArray.getJSONObject(i) );
				}
				
				// The same position rule as the spinner listener decides the first order shown.
				if( type_date_sp.getSelectedItemPosition() == 1 )
				{
					for ( String key : stmap.keySet() )
					{
						transItems.add(stmap.get(key));
					}
				}
				else
				{
					for ( String key : nstmap.keySet() )
					{
						transItems.add(nstmap.get(key));
					}
				}
				
				jArray.length();
				// Height in pixels is rows × 40 × density, plus one pixel for each gap between
				// rows: 3 rows at density 2.0 give 3 × 40 × 2 + 3 − 1 = 242.
				m_transListLv.getLayoutParams().height = (int) (jArray.length() * 40 * m_Scale + jArray.length() -1);
			}
			else
			{
				popupDlg("Your inquiry is not found.");
			}
	}
	
	
	/**
	 * Runs on the worker thread after getReserv_quic. It posts key "TR" with today's date and
	 * stores the reply in rec2, and message 200 then runs getTodayReservationList2.
	 */
	public void getTodayReservationList() throws MalformedURLException, IOException, JSONException{
		
		gsHttpRequester requseter = new gsHttpRequester();
		
		String strUrl = "https://www.freight-service.example/Korean/cssp/android/tracking/cssp_trans_status.jsp";
		
		// 정보 입력/전송
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("key", "TR");
		params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String day = sdf.format(new Date(System.currentTimeMillis()));
		params.put("today_date", day);
		
		rec2 = requseter.request(new URL(strUrl) ,  "POST", params );
		guiHandler.sendEmptyMessageDelayed(200, 0);
	}
	/**
	 * Runs on the UI thread: fills today's reservation list from rec2's "list" array.
	 */
	public void getTodayReservationList2() throws MalformedURLException, IOException, JSONException{
		JSONObject jObj = new JSONObject(rec2);
		JSONArray jArray = new JSONArray( jObj.getString("list") );
		
		ArrayList<JSONObject> item = new ArrayList<JSONObject>();
		todayReservationAdapter adt = new todayReservationAdapter(mycargo_en.this, R.layout.mycargo_reservation_situation_result_adt, item );
		// The adapter is set before the rows are added; it shares the item list, so the rows added
		// next are the ones it shows.
		m_todayReservationListLv.setAdapter(adt);
		
		for( int i=0; i< jArray.length(); i++ )
		{
			item.add( jArray.getJSONObject(i));
		}
		
		// Same height rule as the transport list. With no rows the result is −1, the value of
		// LayoutParams.MATCH_PARENT.
		m_todayReservationListLv.getLayoutParams().height = (int) (jArray.length() * 40 * m_Scale + jArray.length() -1);
	}
	
	/**
	 * First request of the resume loader: key "TC" with today's date. The reply goes to rec1, and
	 * message 100 shows the counts.
	 */
	public void getReserv_quic() throws MalformedURLException, IOException, JSONException{
		gsHttpRequester requseter = new gsHttpRequester();
		
		String strUrl = "https://www.freight-service.example/Korean/cssp/android/tracking/cssp_trans_status.jsp";
		
		// 정보 입력/전송
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("key", "TC");
		params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String day = sdf.format(new Date(System.currentTimeMillis()));
		params.put("today_date", day);
		
		rec1 = requseter.request(new URL(strUrl) ,  "POST", params );
		guiHandler.sendEmptyMessageDelayed(100, 0);
		
	}
	
	/**
	 * Reads only the first element of the list. An empty CFM value shows zero for both counts, and
	 * an empty list makes getJSONObject(0) throw JSONException, which the handler turns into a
	 * popup.
	 */
	public void getReserv_quic2() throws MalformedURLException, IOException, JSONException{
		JSONObject jObj = new JSONObject(rec1);
		JSONArray jArray = new JSONArray( jObj.getString("list") );
			if( jArray.getJSONObject(0).getString("CFM").length() < 1 )
			{
				m_cfmTv.setText( "0" );
				m_uncfmTv.setText( "0" );
			}
			else
			{
				m_cfmTv.setText( jArray.getJSONObject(0).getString("CFM") );
				m_uncfmTv.setText( jArray.getJSONObject(0).getString("UNCFM") );
			}
	}
	
	/**
	 * Shows the popcalendar layout in a plain dialog, with no listeners attached.
	 */
	void popcalendar()
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)this.getSystemService(infService);
		View popView = li.inflate( R.layout.popcalendar, null );
		Dialog dlg = new Dialog(this);
		dlg.setContentView( popView );
		dlg.show();
	}

	/**
	 * Opens the month-grid dialog on the first day of the current month. The four navigation
	 * buttons then move that month by a year or a month at a time.
	 */
	void popcalendar2(Button vie, TextView tv )
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)this.getSystemService(infService);
		final View popView = li.inflate( R.layout.gscalendar, null );
		m_calDlg = new Dialog(this);
		m_calDlg.setContentView( popView );
		m_calDlg.show();
		
		Calendar cal = Calendar.getInstance();
		// Setting day 1 keeps later month steps from spilling into the next month when today is
		// the 29th to 31st.
		cal.set(cal.DATE, 1);
		setCalendar( cal, popView, vie, tv );

		// "이전year", "이전month" 버튼에 대한 클릭 리스너 설정
	    setDateMoveButtonHandler(popView, R.id.prevYear, Calendar.YEAR, -1 );
	    setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1 );

	    // "다음year", "다음month" 버튼에 대한 클릭 리스너 설정
	    setDateMoveButtonHandler(popView, R.id.nextYear, Calendar.YEAR, 1 );
	    setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, 1 );
	}
	
	/**
	 * Points the grid adapter at the month in cal, tags all four navigation buttons with this same
	 * Calendar object and shows the year and the 1-based month in the header.
	 */
	private void setCalendar( Calendar cal, View v, Button prBtn, TextView tv )
	{	// 이번달에 해당하는 년월 텍스트뷰를 수정.
		if( mCalendarAdapter == null )
		{
			mCalendarAdapter = new MonthlyCalendarAdapter(this, cal, m_calDlg, prBtn, tv);
		}
		else
		{
			mCalendarAdapter.setBaseDate(this, cal, m_calDlg, prBtn, tv );
		}
		
		// Every button holds the same Calendar, so each move changes the one month that all of
		// them share.
		Button btn = (Button)v.findViewById( R.id.prevYear );
		btn.setTag( cal );
		
		Button btn1 = (Button)v.findViewById( R.id.prevMonth );
		btn1.setTag( cal );
		
		Button btn2 = (Button)v.findViewById( R.id.nextYear );
		btn2.setTag( cal );
		
		Button btn3 = (Button)v.findViewById( R.id.nextMonth);
		btn3.setTag( cal );

		TextView tv2 = (TextView)v.findViewById( R.id.textview );
		// Calendar months start at 0, so one is added: March, month 2, is shown as 3.
		String yyyyMM = String.format( getString(R.string.yearMonth), Integer.toString( cal.get(Calendar.YEAR)), Integer.toString( cal.get(Calendar.MONTH) + 1));
		tv2.setText( yyyyMM );
		GridView gridview = (GridView)v.findViewById( R.id.gridview );
		gridview.setAdapter( mCalendarAdapter );
	}

	/**
	 * YearOrMonth is a Calendar field constant and direction is +1 or −1.
	 */
	private void setDateMoveButtonHandler( final View vi, int id, final int YearOrMonth, final int direction)
	{	// 이전 / 다음 버튼에 대한 핸들러 설정. YearOrMonth는 "년" or "월" 설정하기 위해... 필드의 상수값을 사용.
		Button btn = (Button)vi.findViewById( id );
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = (Calendar) v.getTag();
				// Calendar.add carries into the next field: January minus one month gives December
				// of the year before.
				cal.add( YearOrMonth, direction ); // "direction"만큼 이동
				
				// Redraws with no button and the current m_instTv, so a pick after moving writes
				// to the same text view.
				setCalendar( cal, vi, null, m_instTv );
			}
		});
	}
	
	/**
	 * Stores the button and opens a system date picker on the date held in c. The chosen date
	 * comes back through d.
	 */
	void setCalendar( Button v, TextView tv )
	{
		this.m_instBtn = v;
		
		new DatePickerDialog(this, d,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	/**
	 * Writes the picked date into c, m_instTv and the m_year, m_month and m_day fields, and keeps
	 * m_date at local midnight of that day.
	 */
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			c.set(c.YEAR, year);
			c.set(c.MONTH, monthOfYear);
			c.set(c.DAY_OF_MONTH,dayOfMonth);
			
			// monthOfYear starts at 0, so one is added before the month is shown.
			m_instTv.setText(year + "년 " + (monthOfYear + 1) + "월 " + dayOfMonth + "일");
			
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			m_date = c.getTimeInMillis(); 
			 
			// Formatting to yyyyMMdd and parsing back drops the time of day, so a date picked at
			// 14:30 is stored as 00:00 local time on the same day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String aa = sdf.format(new Date(m_date));
			try {
				m_date = sdf.parse(aa).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Both arguments must be in yyyy/MM/dd form, or ParseException is thrown. Returns true when
	 * date1 is on or before date2, and also when they are equal.
	 */
	public boolean checkOverTime(String date1, String date2) throws ParseException 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		long stime = sdf.parse(date1).getTime();
		long etime = sdf.parse(date2).getTime();

		return ( sdf.parse(date1).getTime() <= sdf.parse(date2).getTime() );
	}

	/**
	 * One-button alert. OK only closes it.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { }
		})
		.show();
	}
	/**
	 * Menu contents come from cargo_util.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
 		return true;
	}
	/**
	 * Item handling is passed to cargo_util; false is returned whatever it did.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this,item);
		return false;
	}
	
	/**
	 * Turns the month in a yyyy-MM-dd text into a three-letter upper-case English name.
	 */
	public static String month_return(String day){
		String format_mon = null;
		String trans_mon = null;
		
		// Characters 5–6 hold the month, so "03" gives "MAR". A text shorter than 7 characters
		// throws StringIndexOutOfBoundsException.
		format_mon = day.substring(5, 7);
		if( format_mon.equals("01")){
			trans_mon = "JAN";
		}
		if( format_mon.equals("02")){
			trans_mon = "FEB";
		}
		if( format_mon.equals("03")){
			trans_mon = "MAR";
		}
		if( format_mon.equals("04")){
			trans_mon = "APR";
		}
		if( format_mon.equals("05")){
			trans_mon = "MAY";
		}
		if( format_mon.equals("06")){
			trans_mon = "JUN";
		}
		if( format_mon.equals("07")){
			trans_mon = "JUL";
		}
		if( format_mon.equals("08")){
			trans_mon = "AUG";
		}
		if( format_mon.equals("09")){
			trans_mon = "SEP";
		}
		if( format_mon.equals("10")){
			trans_mon = "OCT";
		}
		if( format_mon.equals("11")){
			trans_mon = "NOV";
		}
		if( format_mon.equals("12")){
			trans_mon = "DEC";
		}
		// A month text outside "01"–"12" leaves the result null.
		return trans_mon;
	}
	
	
	/**
	 * Rows for today's reservation list. getView reads the outer reservationItems field, not the
	 * adapter's own storage.
	 */
	private class todayReservationAdapter extends ArrayAdapter<JSONObject> {
		
	    public todayReservationAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
	        super(context, textViewResourceId, objects);
	        // Rebinds the outer field to this adapter's list, so the newest adapter decides which
	        // rows getView reads.
	        reservationItems = objects;
	    }

	    /**
	     * Inflates a fresh row on each call; convertView is never reused.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = vi.inflate(R.layout.mycargo_reservation_situation_result_adt, null);
	        
	        // GUI Widget
	        TextView awbno = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_awbnoTv);
	        TextView pcs = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_pcsTv);
	        TextView wt = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_wtTv);
	        TextView flt = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_fltTv);
	        TextView flt_status = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_flt_statusTv);
	        TextView dep = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_depTv);
	        TextView arr = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_arrTv);
	        TextView date = (TextView)v.findViewById(R.id.mycargo_reservationList_adt_dateTv);
	        

	       try {
	    	   	JSONObject object = reservationItems.get(position);
	    	   	
	            String awbNumber = reservationItems.get(position).getString("AWB_NO");
	            
	            // Puts a line break after the first four characters: "12345678901" becomes
	            // "1234\n5678901". Fewer than four characters throws
	            // StringIndexOutOfBoundsException, which the JSONException catch does not handle.
	            awbNumber = awbNumber.substring(0, 4) + "\n" + awbNumber.substring(4);
	            
	            awbno.setText(awbNumber);
	            pcs.setText(reservationItems.get(position).getString("PCS"));
	            wt.setText(reservationItems.get(position).getString("WT"));
	            
	            String fltStatus = reservationItems.get(position).getString("FLT_STATUS");
	            
	            // Two exact server status values map to the unconfirmed and confirmed labels, and
	            // any other value shows "complete mounting".
	            if( fltStatus.equals("예약대기") )
	            {
	            	flt_status.setText("booking unconfirmed");
	            }
	            else if( fltStatus.equals("예약확약") )
	            {
	            	flt_status.setText("booking confirmed");
	            }
	            else
	            {
	            	flt_status.setText("complete mounting");
	            }
	            dep.setText(reservationItems.get(position).getString("DEP"));
	            arr.setText(reservationItems.get(position).getString("ARR"));
	            
	            // FLT_DATE is expected as yyyy-MM-dd. Characters 8–9 give the day, so a day of
	            // "05" in March shows "05MAR".
	            String dateValue = reservationItems.get(position).getString("FLT_DATE");
	 			String format_mon = month_return(dateValue);
	 			String day = dateValue.substring(8, 10);
	            date.setText(day + format_mon);
	            
	            flt.setText(reservationItems.get(position).getString("FLT") +"/" +day + format_mon);
	        } catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        return v;
	    }
	}
	
	/**
	 * Rows for the transport list, built like the reservation adapter but reading the outer
	 * transItems field.
	 */
	private class tranceListAdapter extends ArrayAdapter<JSONObject> {
		
	    public tranceListAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
	        super(context, textViewResourceId, objects);
	        // Rebinds transItems to this adapter's list; the spinner listener and getTransList2
	        // rely on this before they fill it.
	        transItems = objects;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = vi.inflate(R.layout.mycargo_transport_situation_result_adt, null);
	        
	        // GUI Widget
	        TextView awbno = (TextView)v.findViewById(R.id.mycargo_transportList_adt_awbnoTv);
	        TextView pcs = (TextView)v.findViewById(R.id.mycargo_transportList_adt_pcsTv);
	        TextView wt = (TextView)v.findViewById(R.id.mycargo_transportList_adt_wtTv);
	        TextView flt = (TextView)v.findViewById(R.id.mycargo_transportList_adt_fltTv);
	        TextView flt_status = (TextView)v.findViewById(R.id.mycargo_transportList_adt_flt_statusTv);
	        TextView dep = (TextView)v.findViewById(R.id.mycargo_transportList_adt_depTv);
	        TextView arr = (TextView)v.findViewById(R.id.mycargo_transportList_adt_arrTv);
	        TextView view = (TextView)v.findViewById(R.id.mycargo_transportList_adt_dateTv);
	        
	       try {
	    	   JSONObject object = transItems.get(position);
	            
	            String awbNumber = transItems.get(position).getString("AWB_NO");
	            
	            // Same four-character AWB split as the reservation rows, with the same exception
	            // on short values.
	            awbNumber = awbNumber.substring(0, 4) + "\n" + awbNumber.substring(4);
	            
	            awbno.setText(awbNumber);
	            pcs.setText(transItems.get(position).getString("PCS"));
	            wt.setText(transItems.get(position).getString("WT"));
	            
	            String fltStatus = transItems.get(position).getString("FLT_STATUS");
	            
	            if( fltStatus.equals("예약대기") )
	            {
	            	flt_status.setText("booking unconfirmed");
	            }
	            else if( fltStatus.equals("예약확약") )
	            {
	            	flt_status.setText("booking confirmed");
	            }
	            else
	            {
	            	flt_status.setText("complete mounting");
	            }
	            
	            dep.setText(transItems.get(position).getString("DEP"));
	            arr.setText(transItems.get(position).getString("ARR"));
	            
	            // Here the day and month appear only after the flight number, for example
	            // "FLT/05MAR"; the date view is left unchanged.
	            String dateValue = transItems.get(position).getString("FLT_DATE");
	 			String format_mon = month_return(dateValue);
	 			String day = dateValue.substring(8, 10);
	            
	            flt.setText(transItems.get(position).getString("FLT") +"/" +day + format_mon);
	            
	        } catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        return v;
	    }
	}	
}
