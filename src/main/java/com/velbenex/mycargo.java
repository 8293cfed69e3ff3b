/*
 * Shows an agent's cargo status screen with two tabs: a reservation summary with today's
 * reservation list, and a transport list filtered by departure and arrival city. Whenever the
 * activity resumes with a logged-in session, a worker thread sends POST requests to one tracking
 * endpoint, told apart by the key TC, TR or TD. Each raw reply is stored in rec1, rec2 or rec3,
 * and guiHandler is then sent message 100, 200 or 300. The handler runs on the main thread and
 * calls the matching parse method, which fills an ArrayAdapter from the JSON rows and resizes the
 * list. Transport rows are kept in two sorted maps, so the type spinner can re-sort them without
 * another request.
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mycargo extends Activity implements View.OnClickListener{
	ProgressDialog progressDialog ;
	LinearLayout m_todayReservationListTabLayout, m_transListTabLayout ;
	Button m_reservationTabBtn, m_transTabBtn ;
	Button m_instBtn ;
	Button m_transInquiryBtn ;
	TextView  m_instTv, m_cfmTv,m_uncfmTv,m_termCalTv1,m_termCalTv2 ;
	/**
	 * Year, zero-based month and day last chosen in the date picker, set only by dateSetListener.
	 */
	int m_year, m_month, m_day ;
    /**
     * Date shared with the DatePickerDialog: the picker opens on it and onDateSet writes the
     * choice back, so the next picker opens on the last chosen date.
     */
    Calendar calendar = Calendar.getInstance();
	/**
	 * Last picked date in milliseconds, cut to local midnight by onDateSet.
	 */
	long m_date ;
	EditText m_startEb, m_arriveEb ;
	Dialog m_calDlg ;
	Bundle intentExtras ;
	/**
	 * Display density, used to turn the 40-unit row height into pixels when lists are resized.
	 */
	float m_Scale ;
	ListView m_todayReservationListLv, m_transListLv ;
	/**
	 * Each adapter constructor rebinds one of these fields to the list that adapter displays, so
	 * rows added here appear on screen; both stay null until the first adapter of their kind is
	 * built.
	 */
	private ArrayList<JSONObject> reservationItems, transItems;
    private MonthlyCalendarAdapter mCalendarAdapter;
    
    Button m_rvSituation_cal_btn1, m_rvSituation_cal_btn2 ;
    Button m_rvSituation_submit_btn2 ;
    Spinner transport_date_sp, type_date_sp ;
    Button m_top_home_btn ;
    
    String[] m_kind = {"DEST", "AWB no", "DATE"} ;
    
    /**
     * Set true only after a transport reply holds at least one row; until then transItems may
     * still be null, so the type spinner listener must not touch it.
     */
    boolean m_transLoaded = false ;
    /**
     * Transport rows keyed by AWB_NO, so iteration yields them in AWB number order; rows with the
     * same AWB_NO keep only the last one.
     */
    TreeMap<String, JSONObject> stmap = new TreeMap<String, JSONObject>() ;
    /**
     * Transport rows keyed by ARR plus the row index, so every row survives and rows sort by
     * arrival code, then by the index as text.
     */
    TreeMap<String, JSONObject> nstmap = new TreeMap<String, JSONObject>() ;
    /**
     * Raw replies written on the worker thread and read on the main thread only after the matching
     * message is posted.
     */
    String rec1, rec2, rec3 ;
    /**
     * Created in onResume on the main thread, so handleMessage and every parse method it calls run
     * on the UI thread.
     */
    Handler guiHandler ;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycargo);
        // Density multiplier, for example 2.0 on a screen with twice the baseline density.
        m_Scale = getResources().getDisplayMetrics().density ;
        transport_date_sp = (Spinner) findViewById(R.id.my_cargo_result_transport_date_sp) ;
        // The adapter position of the transDay choice later counts the days back from today for
        // pre_date.
        ArrayAdapter<CharSequence> transport_date_ad = ArrayAdapter .createFromResource(this, R.array.transDay, android.R.layout.simple_spinner_item) ;
        transport_date_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transport_date_sp.setAdapter(transport_date_ad) ;

        type_date_sp = (Spinner) findViewById(R.id.my_cargo_result_transport_type_sp) ;
        ArrayAdapter<CharSequence> transport_type_ad = ArrayAdapter .createFromResource(this, R.array.transtype, android.R.layout.simple_spinner_item) ;
        transport_type_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_date_sp.setAdapter(transport_type_ad) ;
        // Re-sorts rows already loaded when the sort type changes; position 1 lists by AWB number,
        // any other position lists by arrival code.
        type_date_sp.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					      // This listener also fires when the spinner is first laid out, before
					      // any transport reply exists; the flag skips that call.
					      if(m_transLoaded){
								if(arg2 == 1){
									ArrayList<JSONObject> item = new ArrayList<JSONObject>();
									// Building the adapter first rebinds transItems to its empty
									// list, so the clear and the adds below work on the list the
									// view now shows.
									tranceListAdapter adt = new tranceListAdapter(mycargo.this, R.layout.mycargo_transport_situation_result_adt, item);
									transItems.clear() ;
						        	m_transListLv.setAdapter(adt);
						        	
									// TreeMap iteration is in ascending key order, so rows are
									// added sorted by AWB number.
									Iterator<String> i = stmap.keySet().iterator();
									while (i.hasNext()) {
										String key = i.next();
										transItems.add(stmap.get(key)) ;
									}
								}
								else{
									ArrayList<JSONObject> item = new ArrayList<JSONObject>();
									tranceListAdapter adt = new tranceListAdapter(mycargo.this, R.layout.mycargo_transport_situation_result_adt, item);
									transItems.clear() ;
						        	m_transListLv.setAdapter(adt);

									// Keys compare as strings, so with eleven rows to one city the
									// key ending in 10 sorts between those ending in 1 and 2.
									Iterator<String> i = nstmap.keySet().iterator();
									while (i.hasNext()) {
										String key = i.next();
										transItems.add(nstmap.get(key)) ;
									}									
								}
					       }						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
                }
            
         );    
        
        m_cfmTv = (TextView) findViewById(R.id.mycargo_trans_status_cfm_valueTv) ;
        m_uncfmTv = (TextView) findViewById(R.id.mycargo_trans_status_uncfm_valueTv) ;
        m_todayReservationListLv = (ListView) findViewById(R.id.mycargo_today_reservation_list_lv) ;
        m_transListLv = (ListView) findViewById(R.id.mycargo_transport_lv) ;
        m_startEb = (EditText) findViewById(R.id.mycargo_result_transport_start_eb) ;
    	m_arriveEb = (EditText) findViewById(R.id.mycargo_result_transport_end_eb) ;
        m_todayReservationListTabLayout = (LinearLayout) findViewById(R.id.reservationLinearLayout) ;
        m_transListTabLayout = (LinearLayout) findViewById(R.id.transportLinearLayout) ;
        m_reservationTabBtn = (Button) findViewById(R.id.my_cargo_result_reservation_btn) ;
        m_transTabBtn = (Button) findViewById(R.id.my_cargo_result_transport_btn) ;
        m_top_home_btn = (Button) findViewById(R.id.top_home_btn);    	
        m_reservationTabBtn.setOnClickListener(this) ;
        m_transTabBtn.setOnClickListener(this) ;
        m_top_home_btn.setOnClickListener(this);    	
        m_transInquiryBtn = (Button) findViewById(R.id.mycargo_result_transport_inquiry_btn) ;
    	m_transInquiryBtn.setOnClickListener(this) ;
        m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn);
        m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn);
        // The reservation tab starts visible; onResume may switch to the transport tab from the
        // setTab extra.
        m_todayReservationListTabLayout.setVisibility(View.VISIBLE) ;
        m_transListTabLayout.setVisibility(View.GONE) ;
        // Read again in every onResume to pick the starting tab.
        intentExtras = getIntent().getExtras() ;
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    @Override
    protected void onResume() {
    	// Without a login the login screen is started, and because chechLogin reads the same flag,
    	// the loading below is skipped.
    	if(!gsHttpRequester.m_logined){
    		startActivity(new Intent(this, login.class)) ;
    	}
    	if(chechLogin()){
    		// Message codes: 100 parses the summary, 200 the reservation list, 300 the transport
    		// list; 400 closes the progress dialog and reports failure.
    		guiHandler = new Handler(  ){
    			public void handleMessage(Message msg){
    				try {
    					switch(msg.what){
    					case 100:
    						getReserv_quic2() ;
    						break ;
    					case 200:
    						getTodayReservationList2() ;
    						break;
    					case 300:
    						getTransList2() ;
    						break ;
    					case 400:
    						progressDialog.dismiss() ;
    						popupDlg("조회에 실패했습니다.") ;
    						break ;
    					
    					}
    				} catch (MalformedURLException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				} catch (JSONException e) {
    						e.printStackTrace();
    						popupDlg("조회에 실패했습니다.") ;
    				}
    				super.handleMessage(msg);
    			}
    		} ;
            progressDialog = new ProgressDialog(this) ;
            progressDialog.setMessage("조회중입니다.") ;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER) ;
            progressDialog.show();        		
    		// Runs the network calls off the main thread; each call posts its own parse message
    		// when its reply arrives, so the summary is parsed before the list.
    		Runnable loader = new Runnable(){
    			public void run(){
    				try {
    					getReserv_quic() ;
    					getTodayReservationList() ;
    					progressDialog.dismiss();
    				} catch (Exception e) {
    					e.printStackTrace();
    					guiHandler.sendEmptyMessage(400) ;
    				}
    			}
    		} ;
    		new Thread(loader).start();    		
    		((TextView)findViewById(R.id.mycargo_agentCodeValueTv)).setText(gsHttpRequester.m_loginInfo.m_agentCode) ;
            // The value reservationTab selects the reservation tab; any other value selects the
            // transport tab.
            if(intentExtras.getString("setTab").equals("reservationTab")){
            	m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn);
            	m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn);
            	m_todayReservationListTabLayout.setVisibility(View.VISIBLE) ;
            	m_transListTabLayout.setVisibility(View.GONE) ;
            }else{
            	m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn);
            	m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn);
            	m_todayReservationListTabLayout.setVisibility(View.GONE) ;
            	m_transListTabLayout.setVisibility(View.VISIBLE) ;            	
            }            
    	}
    	super.onResume();
    }
    /**
     * Reports whether gsHttpRequester has recorded a login; it reads the same static flag onResume
     * checks just before.
     */
    private boolean chechLogin(){
    	return gsHttpRequester.m_logined ;
     }
	@Override
	public void onClick(View arg0) {
        if(arg0 == m_top_home_btn){
            Intent it = new Intent(this,mainmenu.class);
            startActivity(it);
        }		
		if(arg0 == m_rvSituation_cal_btn1){
			m_instTv = m_termCalTv1 ;
			popcalendar2((Button)arg0, m_instTv) ;			
		}		
		if(arg0 == m_transInquiryBtn){
			// The inquiry runs only when the departure text is at least three characters; the
			// arrival text is not checked.
			if(m_startEb.getText().toString().length() < 3 ){
				popupDlg("출도착지를 정확히 입력해 주세요") ;
			}else{
	            progressDialog = new ProgressDialog(this) ;
	            progressDialog.setMessage("조회중입니다.") ;
	            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER) ;
	            progressDialog.show();				
				// Same pattern as onResume: the request runs on a worker thread, and its reply is
				// parsed on the main thread through message 300.
				Runnable loader = new Runnable(){
					public void run(){
						try {
							getTransList() ;
							progressDialog.dismiss() ;
						} catch (Exception e) {
							e.printStackTrace();
							guiHandler.sendEmptyMessage(400) ;
						}
					}
				} ;
				new Thread(loader).start();
			}
		}
		if(arg0 == m_reservationTabBtn){
        	m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn);
        	m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn);    		
        	m_todayReservationListTabLayout.setVisibility(View.VISIBLE) ;
        	m_transListTabLayout.setVisibility(View.GONE) ;			
		}
		if(arg0 == m_transTabBtn){
			m_reservationTabBtn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn);
			m_transTabBtn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn);
        	m_todayReservationListTabLayout.setVisibility(View.GONE) ;
        	m_transListTabLayout.setVisibility(View.VISIBLE) ;			
		}
	}
	
	/**
	 * Sends the TD request for transport rows between pre_date and today for the agent and the
	 * typed cities, stores the reply in rec3 and posts 300.
	 */
	public void getTransList() throws MalformedURLException, IOException, JSONException{
		gsHttpRequester requseter = new gsHttpRequester() ;
		String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_trans_status.jsp" ;
       	Map<String, Object> params = new HashMap<String, Object>();
       	params.put("key", "TD") ;
       	params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode) ;
       	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US) ;
       	String day = sdf.format(new Date(System.currentTimeMillis())) ;
       	params.put("today_date", day) ;
        
        // For an ArrayAdapter the item id equals the position, so position 2 means two days back.
        long selectedNum = transport_date_sp.getSelectedItemId() ;
        long date =  System.currentTimeMillis() ;
        
        // The day length is an int constant, but multiplying by the long count makes the result
        // long; position 2 subtracts 172800000 milliseconds.
        long dt = date - (24 * 60 * 60 * 1000) * selectedNum ;
       	String day2 = sdf.format(new Date(dt)) ;
        
        
       	params.put("pre_date", day2) ;
       	// City codes are sent upper-cased whatever case was typed.
       	params.put("agent_city", m_startEb.getText().toString().toUpperCase()) ;
       	params.put("agent_city_arr", m_arriveEb.getText().toString().toUpperCase()) ;
       	rec3 = requseter.request(new URL(strUrl), "POST", params) ;
       	guiHandler.sendEmptyMessageDelayed(300,0) ;
	}
	/**
	 * Parses rec3, fills both sort maps and shows the rows in the order the type spinner selects,
	 * or shows a no-result popup when the list is empty.
	 */
	public void getTransList2() throws MalformedURLException, IOException, JSONException{
    	JSONObject jObj = new JSONObject(rec3) ;
    	JSONArray jArray = new JSONArray(jObj.getString("list")) ;
        ArrayList<JSONObject> item = new ArrayList<JSONObject>();
        // The new adapter rebinds transItems to its own empty list before it is cleared and
        // refilled below.
        tranceListAdapter adt = new tranceListAdapter(this, R.layout.mycargo_transport_situation_result_adt, item);
        transItems.clear() ;
        // Both maps are cleared so rows from an earlier inquiry do not mix with this reply.
        stmap.clear() ;
        nstmap.clear() ;
    	m_transListLv.setAdapter(adt);
    	
    	if(jArray.length() >= 1){
    		// Set only when rows exist, so an empty reply keeps the spinner listener from
    		// re-sorting old rows.
    		m_transLoaded = true ;
    		for(int i = 0 ; i<jArray.length() ; i++){
    			// The first map is keyed by AWB_NO alone; the second appends the index so rows
    			// with the same arrival code stay distinct.
    			stmap.put(jArray.getJSONObject(i).getString("AWB_NO"), jArray.getJSONObject(i)) ;
    			nstmap.put(jArray.getJSONObject(i).getString("ARR") + i, jArray.getJSONObject(i)) ;
    		}
    		int selIdx = type_date_sp.getSelectedItemPosition() ;
    		if(selIdx == 1){
				Iterator<String> i = stmap.keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();
					transItems.add(stmap.get(key)) ;
				}
    			
    		}else{
				Iterator<String> i = nstmap.keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();
					transItems.add(nstmap.get(key)) ;
				}    			
    		}
    		int length = jArray.length() ;
    		// Height in pixels is rows times 40 times density plus one per gap between rows: 3
    		// rows at density 2.0 give 240 + 3 - 1 = 242.
    		m_transListLv.getLayoutParams().height = (int)(jArray.length() * 40 * m_Scale + jArray.length() - 1) ;
    	}else{
    		popupDlg("조회 결과가 존재하지 않습니다.") ; 
    	}		
	}
	
	
	/**
	 * Sends the TR request for the agent's reservations on today's date, stores the reply in rec2
	 * and posts 200.
	 */
	public void getTodayReservationList() throws MalformedURLException, IOException, JSONException{
		gsHttpRequester requseter = new gsHttpRequester() ;
		String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_trans_status.jsp" ;
       	Map<String, Object> params = new HashMap<String, Object>();
       	params.put("key", "TR") ;
       	params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode) ;
       	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US) ;
       	String day = sdf.format(new Date(System.currentTimeMillis())) ;
       	params.put("today_date", day) ;
       	rec2 = requseter.request(new URL(strUrl), "POST", params) ;
    	guiHandler.sendEmptyMessageDelayed(200, 0) ;
	}
	
	/**
	 * Parses rec2 into rows; the rows are added to the adapter's own list after it is set on the
	 * view, and the view is resized for them.
	 */
	public void getTodayReservationList2() throws MalformedURLException, IOException, JSONException{
    	JSONObject jObj = new JSONObject(rec2) ;
    	JSONArray jArray = new JSONArray(jObj.getString("list")) ;
    	
        ArrayList<JSONObject> item = new ArrayList<JSONObject>();
        todayReservationAdapter adt = new todayReservationAdapter(this, R.layout.mycargo_reservation_situation_result_adt, item);
    	m_todayReservationListLv.setAdapter(adt);
    	for(int i = 0 ; i<jArray.length() ; i++){
    		item.add(jArray.getJSONObject(i)) ;
    	}
    	// Same sizing rule as the transport list; an empty reply gives a height of minus one.
    	m_todayReservationListLv.getLayoutParams().height = (int)(jArray.length() * 40 * m_Scale + jArray.length() - 1) ;
	}	
	
	/**
	 * Sends the TC request for the agent's confirmed and unconfirmed counts on today's date,
	 * stores the reply in rec1 and posts 100.
	 */
	public void getReserv_quic() throws MalformedURLException, IOException, JSONException{
		gsHttpRequester requseter = new gsHttpRequester() ;
		String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_trans_status.jsp" ;
       	Map<String, Object> params = new HashMap<String, Object>();
       	params.put("key", "TC") ;
       	params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode) ;
       	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US) ;
       	String day = sdf.format(new Date(System.currentTimeMillis())) ;
       	params.put("today_date", day) ;
       	rec1 = requseter.request(new URL(strUrl), "POST", params) ;
    	guiHandler.sendEmptyMessageDelayed(100, 0) ;
	}

    /**
     * Only the first row is read; an empty CFM string shows zero for both counts, otherwise CFM
     * and UNCFM are shown as the server sent them.
     */
    public void getReserv_quic2() throws MalformedURLException, IOException, JSONException{
    	JSONObject jObj = new JSONObject(rec1) ;
    	JSONArray jArray = new JSONArray(jObj.getString("list")) ;
       	// org.json throws JSONException when the list is empty, which the handler turns into the
       	// failure popup.
       	if(jArray.getJSONObject(0).getString("CFM").length() < 1){
       		m_cfmTv.setText("0") ;
       		m_uncfmTv.setText("0") ;
       	}else{
       		m_cfmTv.setText(jArray.getJSONObject(0).getString("CFM")) ;
       		m_uncfmTv.setText(jArray.getJSONObject(0).getString("UNCFM")) ;
       	}    	
    }
	
	/**
	 * Shows the popcalendar layout in a plain dialog with no handlers attached.
	 */
	void popcalendar(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		// 표시할 XML파일 선언
		int xmlid = R.layout.popcalendar;
		View popView = li.inflate(xmlid, null);
		Dialog dlg = new Dialog(this) ;
        dlg.setContentView(popView) ;
        dlg.show() ;		
	}
	
	/**
	 * Opens the month calendar dialog on the first day of the current month and wires the four
	 * year and month buttons; tv receives the chosen date through the calendar adapter.
	 */
	void popcalendar2(Button vie, TextView tv){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		// 표시할 XML파일 선언
		int xmlid = R.layout.gscalendar;
		View popView = li.inflate(xmlid, null);
		// Kept in a field so the calendar adapter can be given the dialog it belongs to.
		m_calDlg = new Dialog(this) ;
        m_calDlg.setContentView(popView) ;
        m_calDlg.show() ;      
		
		
		Calendar cal = Calendar.getInstance();
        // Day 1 is set so the grid is built from the start of the month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        setCalendar(cal, popView, vie, tv);
        

        setDateMoveButtonHandler(popView, R.id.prevYear, Calendar.YEAR, -1 );
        setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1);
        setDateMoveButtonHandler(popView, R.id.nextYear, Calendar.YEAR, +1);
        setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, +1);
	}

	/**
	 * Reuses one MonthlyCalendarAdapter across dialogs by rebasing it, then refreshes the title
	 * and grid for cal's month.
	 */
	private void setCalendar(Calendar cal, View v, Button prBtn, TextView tv) {
        if (mCalendarAdapter == null) {
            mCalendarAdapter = new MonthlyCalendarAdapter(this, cal, m_calDlg, prBtn, tv );
        } else {
            mCalendarAdapter.setBaseDate(this, cal, m_calDlg, prBtn, tv );
        }

        // 년/월 이동 버튼들에 현재 Calendar정보를 Tag정보로 저장
        Button btn = (Button) v.findViewById(R.id.prevYear);
        // All four buttons hold the same Calendar object, so a move from any one of them shifts
        // the date the others will move from next.
        btn.setTag(cal);
        btn = (Button) v.findViewById(R.id.prevMonth);
        btn.setTag(cal);
        btn = (Button) v.findViewById(R.id.nextYear);
        btn.setTag(cal);
        btn = (Button) v.findViewById(R.id.nextMonth);
        btn.setTag(cal);

        // 년월 텍스트 뷰 갱신
        TextView tv2 = (TextView) v.findViewById(R.id.textview);
        // The month is zero-based in Calendar, so one is added for display; the yearMonth resource
        // supplies the format with two string slots.
        String yyyyMM = String.format(getString(R.string.yearMonth),
                Integer.toString(cal.get(Calendar.YEAR)),
                Integer.toString(cal.get(Calendar.MONTH) + 1));
        
        tv2.setText(yyyyMM);
        
        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        gridview.setAdapter(mCalendarAdapter);
    }

    /**
     * Each move adds direction to the year or month field of the shared tagged Calendar and
     * redraws, passing no button and m_instTv as the target.
     */
    private void setDateMoveButtonHandler(View vi, int id, final int YearOrMonth, final int direction) {
        final Button btn = (Button) vi.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Calendar cal = (Calendar) v.getTag();
               // Calendar.add rolls over, so moving one month back from the first month gives the
               // last month of the year before.
               cal.add(YearOrMonth, direction);
               setCalendar(cal, vi, null, m_instTv);
            }
        });
    }
	
	/**
	 * Shows a date picker starting at the shared calendar; the choice is written to m_instTv,
	 * which must already be set, since tv is not used.
	 */
	void setCalendar(Button v, TextView tv){
		m_instBtn = v ;
        DatePickerDialog dpd = new DatePickerDialog(this, 
                dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), 
                calendar.get(Calendar.DATE)); 
        dpd.show();		
	}
	
    DatePickerDialog.OnDateSetListener dateSetListener = 
        new DatePickerDialog.OnDateSetListener(){
    	// Stores the chosen date in the shared calendar and the m_ fields and writes it into
    	// m_instTv as year, one-based month and day with Korean unit suffixes.
    	public void onDateSet(DatePicker view, 
                        int year, int monthOfYear, int dayOfMonth){
        	calendar.set(Calendar.YEAR, year) ;
    		calendar.set(Calendar.MONTH, monthOfYear) ;
    		calendar.set(Calendar.DATE, dayOfMonth) ;
    		m_instTv.setText(year + "년 " + (monthOfYear + 1) + "월 " + dayOfMonth + "일") ;
        	m_year = year ;
    		m_month = monthOfYear ;
    		m_day = dayOfMonth ;
            // The calendar keeps its current time of day, so this value still has hours and
            // minutes in it.
            m_date = calendar.getTimeInMillis() ;
            // Formatting to yyyyMMdd and parsing back drops the time, so m_date becomes local
            // midnight of the chosen day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.US) ;
            String aa = sdf.format(new Date(m_date)) ;
			try {
				m_date = sdf.parse(aa).getTime() ;
			} catch (ParseException e) {
				e.printStackTrace();
			}    		
    	}
    } ;
    /**
     * Returns true when date1 is on or before date2, both in yyyy/MM/dd; text that does not parse
     * throws ParseException.
     */
    public boolean checkOverTime(String date1, String date2) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US) ;
    	long time1 = sdf.parse(date1).getTime() ;
    	long time2 = sdf.parse(date2).getTime() ;
    	if(sdf.parse(date1).getTime() <= sdf.parse(date2).getTime()  ) return true ;
    	return false ;
    }


	/**
	 * Shows msg with one neutral button whose empty listener just lets the dialog close.
	 */
	public void popupDlg(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this) ;
		da.setMessage(msg)	 
		.setNeutralButton("확인", new DialogInterface.OnClickListener()	{
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show() ;
	}
	/**
	 * The menu contents come from cargo_util; returning true shows it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu) ;
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handling is left to cargo_util, and false is always returned.
		cargo_util.onMenuItemSelected(this,item) ;
		return false;
	}	
	/**
	 * Takes a yyyy-MM-dd string and maps characters 5 and 6 to a three-letter English month, so a
	 * month part of 03 gives MAR; any other value gives null, and text shorter than seven
	 * characters throws.
	 */
	public static String month_return(String day) {
			String format_mon = day.substring(5,7) ;
			String trans_mon = null ;
			if(format_mon.equals("01")){ trans_mon = "JAN" ;}
			if(format_mon.equals("02")){	trans_mon = "FEB" ;	}
			if(format_mon.equals("03")){ trans_mon = "MAR" ; }
			if(format_mon.equals("04")){	trans_mon = "APR" ;	}
			if(format_mon.equals("05")){	trans_mon = "MAY" ;	}
			if(format_mon.equals("06")){ trans_mon = "JUN" ; }
			if(format_mon.equals("07")){ trans_mon = "JUL" ; }
			if(format_mon.equals("08")){ trans_mon = "AUG" ; }
			if(format_mon.equals("09")){ trans_mon = "SEP" ; }
			if(format_mon.equals("10")){ trans_mon = "OCT" ; }
			if(format_mon.equals("11")){ trans_mon = "NOV" ;	}
			if(format_mon.equals("12")){	trans_mon = "DEC" ;	}
			return trans_mon ;
	}    
    /**
     * Shows one reservation row per JSON object; the constructor points reservationItems at the
     * list it displays.
     */
    private class todayReservationAdapter extends ArrayAdapter<JSONObject> {
        public todayReservationAdapter(Context context, int textViewResourceId,
                ArrayList<JSONObject> objects) {
            super(context, textViewResourceId, objects);
            reservationItems = objects;
        }
        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call and convertView is never reused.
            v = vi.inflate(R.layout.mycargo_reservation_situation_result_adt, null);

            TextView awbno = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_awbnoTv);
            TextView pcs = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_pcsTv);
            TextView wt = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_wtTv);
            TextView flt = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_fltTv);
            TextView flt_status = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_flt_statusTv);
            TextView dep = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_depTv);
            TextView arr = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_arrTv);
            TextView date = (TextView) v.findViewById(R.id.mycargo_reservationList_adt_dateTv);

            try {
                JSONObject object = reservationItems.get(position);
                String awbNumber = reservationItems.get(position).getString("AWB_NO");
                // Splits the AWB number after four characters onto two lines, so 12345678 shows as
                // 1234 over 5678; a value shorter than four characters throws.
                awbNumber = awbNumber.substring(0,4) + "\n" + awbNumber.substring(4) ;
                awbno.setText(awbNumber);
                pcs.setText(reservationItems.get(position).getString("PCS"));
                wt.setText(reservationItems.get(position).getString("WT"));
                String fltst = reservationItems.get(position).getString("FLT_STATUS") ;
                flt_status.setText(reservationItems.get(position).getString("FLT_STATUS"));
                dep.setText(reservationItems.get(position).getString("DEP"));
                arr.setText(reservationItems.get(position).getString("ARR"));
                String dateValue = reservationItems.get(position).getString("FLT_DATE") ;
                String format_mon = month_return(dateValue);
                // Characters 8 and 9 of FLT_DATE are the day, shown before the month code, so day
                // 07 and month 03 give 07MAR.
                String day = dateValue.substring(8,10) ;
                date.setText(day + format_mon) ;
                flt.setText(reservationItems.get(position).getString("FLT") +"/"+ day + format_mon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }

    }
    
    /**
     * Shows one transport row per JSON object; the constructor points transItems at the list it
     * displays, which the parse method and spinner listener rely on.
     */
    private class tranceListAdapter extends ArrayAdapter<JSONObject> {
        public tranceListAdapter(Context context, int textViewResourceId,
                ArrayList<JSONObject> objects) {
            super(context, textViewResourceId, objects);
            transItems = objects;
        }
        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.mycargo_transport_situation_result_adt, null);

            TextView awbno = (TextView) v.findViewById(R.id.mycargo_transportList_adt_awbnoTv);
            TextView pcs = (TextView) v.findViewById(R.id.mycargo_transportList_adt_pcsTv);
            TextView wt = (TextView) v.findViewById(R.id.mycargo_transportList_adt_wtTv);
            TextView flt = (TextView) v.findViewById(R.id.mycargo_transportList_adt_fltTv);
            TextView flt_status = (TextView) v.findViewById(R.id.mycargo_transportList_adt_flt_statusTv);
            TextView dep = (TextView) v.findViewById(R.id.mycargo_transportList_adt_depTv);
            TextView arr = (TextView) v.findViewById(R.id.mycargo_transportList_adt_arrTv);
            TextView flt_date = (TextView) v.findViewById(R.id.mycargo_transportList_adt_dateTv);
            
            try {
            	
                JSONObject object = transItems.get(position);
                String awbNumber = transItems.get(position).getString("AWB_NO");
                // Same four-character split as the reservation rows.
                awbNumber = awbNumber.substring(0,4) + "\n" + awbNumber.substring(4) ;
                awbno.setText(awbNumber);
                pcs.setText(transItems.get(position).getString("PCS"));
                wt.setText(transItems.get(position).getString("WT"));
                flt_status.setText(transItems.get(position).getString("FLT_STATUS"));
                dep.setText(transItems.get(position).getString("DEP"));
                arr.setText(transItems.get(position).getString("ARR"));
                String dateValue = transItems.get(position).getString("FLT_DATE") ;
                String format_mon = month_return(dateValue);
                String day = dateValue.substring(8,10) ;
                // Unlike the reservation rows, the date appears only after the flight number, and
                // the date view is left as inflated.
                flt.setText(transItems.get(position).getString("FLT")+"/" +day + format_mon );           
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }

    }
}
