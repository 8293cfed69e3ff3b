/*
 * Shows a booking-inquiry search form and passes what was entered to one of two result screens.
 * onCreate wires the text fields so they turn their text to upper case and hide or show the soft
 * keyboard as focus changes, and it fills in today as the departure date and the logged-in airport
 * as the departure city. On narrow screens the date comes from the platform DatePickerDialog.
 * Otherwise it comes from a custom month-grid dialog whose year and month buttons all share one
 * Calendar through their view tags. The city buttons open a dialog that fetches a station list
 * over HTTP on a worker thread and writes the chosen station code into the field that
 * m_selectedCityCodeTv points at. The inquiry button picks the result screen, and an 8-character
 * master AWB number takes priority over the flight criteria.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_bookinglist extends Activity implements View.OnClickListener
{
	/**
	 * Starting value for the platform date picker; dateListener writes each picked date back here,
	 * so the picker reopens on the last chosen day.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Set in onCreate when the display is narrower than 400 pixels, and read in onClick to choose
	 * between the platform picker and the custom month grid.
	 */
	boolean m_smSize = false;
	/**
	 * Built on the first call to setCalendar and reused afterwards; later calls only rebase it
	 * through setBaseDate.
	 */
	private sec_MonthlyCalendarAdapter mCalendarAdapter;
	
	EditText bookinglist_flightNo1_eb, bookinglist_flightNo2_eb;
	EditText bookinglist_departure_eb, bookinglist_arrival_eb,
			 bookinglist_agent_eb, bookinglist_origin_eb,
			 bookinglist_mawb1_eb, bookinglist_mawb2_eb;
	
	Button bookinglist_dep_date_textCal_btn,bookinglist_dep_date_cal_btn, 
		   bookinglist_departure_btn, bookinglist_arrival_btn, bookinglist_inquiry_btn, home_btn;
	
	/**
	 * Written only by dateListener with the picked year, 0-based month and day.
	 */
	int m_year, m_month, m_day;
	/**
	 * Epoch milliseconds of the picked day at local midnight, set by dateListener.
	 */
	long m_date;
	/**
	 * m_instTv is the view that receives the picked date text; m_selectedCityCodeTv is the field
	 * that receives the station code chosen in cityCodeDlg.
	 */
	TextView m_instTv;	TextView m_selectedCityCodeTv;
	/**
	 * Assigned only by setCalendar(Button, TextView).
	 */
	Button m_instBtn;
	sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
	/**
	 * Stays null until getCityList first builds a list; row positions in the city dialog index
	 * into this list.
	 */
	private ArrayList<JSONObject> codeItems;
	
	/**
	 * The custom calendar dialog currently open; popcalendar2 replaces it on each call and
	 * setCalendar hands it to the adapter.
	 */
	Dialog m_calDlg;
	
	/**
	 * Read once when the activity instance is created, from the static login info, and used as the
	 * default departure city.
	 */
	String session_airport = sec_gsHttpRequester.m_loginInfo.m_airport;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sec_bookinglist);
		
		// Width of the default display in pixels; for example, 320 makes m_smSize true, so the
		// platform picker is used.
		int width = super.getWindowManager().getDefaultDisplay().getWidth();
		if(width < 400) m_smSize = true;
		
		// Uses Locale.US so the digits stay ASCII; dateListener writes and checkOverTime parses
		// this same yyyy/MM/dd pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		String day = df.format(new Date(System.currentTimeMillis()));
		
		home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		
		bookinglist_flightNo1_eb = (EditText) findViewById(R.id.sec_bookinglist_flt_first_value_eb);
		// The same focus pattern repeats for each text field: losing focus turns the text to upper
		// case and hides the keyboard, and gaining focus forces the keyboard open.
		bookinglist_flightNo1_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// For example, "ab12" becomes "AB12" as soon as the user moves to another field.
				if(!hasFocus)
					bookinglist_flightNo1_eb.setText(bookinglist_flightNo1_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_flightNo1_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_flightNo1_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		bookinglist_flightNo2_eb = (EditText) findViewById(R.id.sec_bookinglist_flt_second_value_eb);
		bookinglist_flightNo2_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus)
					bookinglist_flightNo2_eb.setText(bookinglist_flightNo2_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_flightNo2_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_flightNo2_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		// The text of this button is the departure date that the inquiry reads; it starts as
		// today.
		bookinglist_dep_date_textCal_btn = (Button) findViewById(R.id.sec_bookinglist_dep_date_textCal_btn);
		bookinglist_dep_date_textCal_btn.setText(day);
		bookinglist_dep_date_textCal_btn.setOnClickListener(this);
		bookinglist_dep_date_cal_btn = (Button) findViewById(R.id.sec_bookinglist_dep_date_cal_btn);
		bookinglist_dep_date_cal_btn.setOnClickListener(this);
		bookinglist_departure_eb = (EditText) findViewById(R.id.sec_bookinglist_departure_value_eb);
		// Defaults the departure city to the login airport; the user can still type over it or
		// pick another city.
		bookinglist_departure_eb.setText(session_airport);
		
		bookinglist_departure_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus)
					bookinglist_departure_eb.setText(bookinglist_departure_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_departure_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_departure_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		bookinglist_departure_btn = (Button) findViewById(R.id.sec_bookinglist_depature_place_btn);
		bookinglist_departure_btn.setOnClickListener(this);
		bookinglist_arrival_eb = (EditText) findViewById(R.id.sec_bookinglist_arrival_value_eb);
		bookinglist_arrival_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus)
					bookinglist_arrival_eb.setText(bookinglist_arrival_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_arrival_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_arrival_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		bookinglist_arrival_btn = (Button) findViewById(R.id.sec_bookinglist_arrive_place_btn);
		bookinglist_arrival_btn.setOnClickListener(this);
		bookinglist_agent_eb = (EditText) findViewById(R.id.sec_bookinglist_agent_value_eb);
		bookinglist_agent_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus)
					bookinglist_agent_eb.setText(bookinglist_agent_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_agent_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_agent_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		bookinglist_origin_eb = (EditText) findViewById(R.id.sec_bookinglist_origin_value_eb);
		bookinglist_origin_eb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus)
					bookinglist_origin_eb.setText(bookinglist_origin_eb.getText().toString().toUpperCase());
				
				if(!hasFocus){
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.hideSoftInputFromWindow(sec_bookinglist.this.bookinglist_origin_eb.getWindowToken(), 0);  // 가상 키패드의 사용을 종료시키는 부분
				}
				else{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); // 가상 키패드 사용을 위한 코드
					inputManager.showSoftInput(sec_bookinglist.this.bookinglist_origin_eb,InputMethodManager.SHOW_FORCED);  // 가상 키패드를 띄우는 부분
				}
			}
		});
		// The AWB fields get no focus listener, so their text reaches the inquiry exactly as
		// typed.
		bookinglist_mawb1_eb = (EditText) findViewById(R.id.sec_bookinglist_awbp_code_value_eb);
		bookinglist_mawb2_eb = (EditText) findViewById(R.id.sec_bookinglist_master_awb_value_eb);
		bookinglist_inquiry_btn = (Button) findViewById(R.id.sec_bookinglist_inquiry_btn);
		bookinglist_inquiry_btn.setOnClickListener(this);
		

	}
	@Override
	public void onClick(View v)
	{
		// The checks below are separate ifs, but v can match at most one of the buttons.
		if(v == home_btn){
			Intent it = new Intent(this, sec_mainmenu.class);
			startActivity(it);
		}
		if(v == bookinglist_dep_date_textCal_btn || v== bookinglist_dep_date_cal_btn) {
			try {
				
				// Both date buttons point m_instTv at the text button, so a picked date always
				// shows there.
				if(v == bookinglist_dep_date_textCal_btn){
					m_instTv =(TextView)findViewById(R.id.sec_bookinglist_dep_date_textCal_btn);
				}
				if(v ==bookinglist_dep_date_cal_btn){
					m_instTv =(TextView)findViewById(R.id.sec_bookinglist_dep_date_textCal_btn);
				}
				
					// Small screens go through dateListener; larger ones use the custom grid, tied
					// to the button that was clicked.
					if(m_smSize) {
						new DatePickerDialog(this,dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();	//달력호출
					}else {
						popcalendar2((Button)v, m_instTv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(v == bookinglist_departure_btn || v ==  bookinglist_arrival_btn){
			// The dialog opens before the target field is set, but items can only be clicked
			// later, so the assignment below is always in place before a selection.
			new cityCodeDlg(this).show();
			if(v == bookinglist_departure_btn){
				m_selectedCityCodeTv = bookinglist_departure_eb;
			}else if(v ==  bookinglist_arrival_btn){
				m_selectedCityCodeTv = bookinglist_arrival_eb;
			}
		}
		
		if(v == bookinglist_inquiry_btn){
			String flightNo1 = bookinglist_flightNo1_eb.getText().toString();
			String flightNo2 = bookinglist_flightNo2_eb.getText().toString();
			String dep_date = bookinglist_dep_date_textCal_btn.getText().toString();
			String depature = bookinglist_departure_eb.getText().toString().toUpperCase() + "";
			String arrival = bookinglist_arrival_eb.getText().toString().toUpperCase() + "";
			String agent = bookinglist_agent_eb.getText().toString().toUpperCase();
			String origin = bookinglist_origin_eb.getText().toString().toUpperCase();
			String mawb1 = bookinglist_mawb1_eb.getText().toString();
			String mawb2 = bookinglist_mawb2_eb.getText().toString();
			
			// An 8-character master AWB takes priority: "12345678" goes to the case1 screen even
			// when the flight fields are empty, while 7 or 9 characters fall through to the flight
			// checks.
			if(mawb2 != null && mawb2.length() == 8){
				Intent it = new Intent(this,sec_bookinglist_result2.class);
				Bundle bd = new Bundle();
				bd.putString("type", "case1");
				bd.putString("awbp_code", mawb1);
				bd.putString("master_awb", mawb2);
				it.putExtras(bd);
				startActivity(it);
			}else{
				// Both flight-number parts, the date and the departure city are required here;
				// arrival, agent and origin may be empty.
				if(flightNo1.equals("") || flightNo2.equals("") || dep_date.equals("") || depature.equals("")){
					popupDlg("Flight No나  AWB No를 바르게 입력해 주세요 ");
					return;
				}else{
					Intent it = new Intent(this, sec_bookinglist_result1.class);
					Bundle bd = new Bundle();
					bd.putString("type", "case2");
					bd.putString("flightNo1", flightNo1);
					bd.putString("flightNo2", flightNo2);
					bd.putString("dep_date", dep_date);
					bd.putString("depature", depature);
					bd.putString("arrival", arrival);
					bd.putString("agent", agent);
					bd.putString("origin", origin);
					it.putExtras(bd);
					startActivity(it);
				}
			}
		}
		
	}
	
	/**
	 * Inflates the sec_popcalendar layout into a plain dialog and shows it as it is, with no
	 * listeners attached.
	 */
	public void popcalendar(){
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = mInflater.inflate(R.layout.sec_popcalendar, null);
		
		Dialog dlg = new Dialog(this);
		dlg.setContentView(popView);
		dlg.show();
	}
	
	/**
	 * Builds the custom month dialog starting from the current month, renders it through
	 * setCalendar, then attaches the four year and month step buttons.
	 */
	void popcalendar2(Button si, TextView tv)	{
    	LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = mInflater.inflate(R.layout.sec_gscalendar, null);

       
        m_calDlg = new Dialog(this);
        m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_calDlg.setContentView(popView);
        m_calDlg.show();
        
        Calendar baseCal = Calendar.getInstance();
        // Moving the base to day 1 keeps every month or year step anchored to the first day of the
        // month.
        baseCal.set(Calendar.DAY_OF_MONTH, 1);
        
        setCalendar(baseCal, popView, si, tv);
        
        setDateMoveButtonHandler(popView, R.id.prevYear,  Calendar.YEAR,  -1);
        setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1);
        setDateMoveButtonHandler(popView, R.id.nextYear,  Calendar.YEAR,  +1);
        setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, +1);
        
    }
	/**
	 * Saves the picked date in calendar and the m_ fields and writes it as zero-padded yyyy/MM/dd
	 * into m_instTv.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth){
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,monthOfYear);
			calendar.set(Calendar.DATE, dayOfMonth);
			String mon; String day;
			// monthOfYear is 0-based: 8 (September) becomes "09" and 9 becomes "10"; a day of 5
			// becomes "05".
			if(monthOfYear<9) mon = "0"+(monthOfYear+1);
			else mon=""+(monthOfYear+1);
			if(dayOfMonth<10) day = "0"+dayOfMonth;
			else day = ""+dayOfMonth;
			
			m_instTv.setText(year+"/"+mon+"/"+day);
	        
	        m_year = year;
	        m_month = monthOfYear;
	        m_day = dayOfMonth;
	        // calendar still carries the time of day from getInstance, so this value includes the
	        // current clock time until the next step.
	        m_date = calendar.getTimeInMillis();
	        
	        SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd", Locale.US);
	        String st_date = ft.format(new Date(m_date));
	        try 
	        {
				// Formatting to yyyyMMdd and parsing it back drops the time part, which leaves
				// local midnight of the picked day.
				m_date = ft.parse(st_date).getTime();
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Creates the adapter on the first call and rebases it afterwards, tags all four step buttons
	 * with this same Calendar object, and sets the month and year labels.
	 */
	private void setCalendar(Calendar calendar, View parent, Button pBtn, TextView tv)	{
		if(mCalendarAdapter == null)
			mCalendarAdapter = new sec_MonthlyCalendarAdapter(this, calendar, m_calDlg, pBtn, tv);
		else	
			mCalendarAdapter.setBaseDate(this, calendar, m_calDlg, pBtn, tv);

        //set prev and next button's tag with calendar instance.
        Button prevYear = (Button)parent.findViewById(R.id.prevYear);
        // Because every button shares one object, a step mutates it in place; going back one month
        // from March leaves all four tags on February.
        prevYear.setTag(calendar);
        Button prevMonth = (Button)parent.findViewById(R.id.prevMonth);
        prevMonth.setTag(calendar);
        Button nextYear = (Button)parent.findViewById(R.id.nextYear);
        nextYear.setTag(calendar);
        Button nextMonth = (Button)parent.findViewById(R.id.nextMonth);
        nextMonth.setTag(calendar);
        
        //set text and adapter to gridview
        TextView tv1 = (TextView)parent.findViewById(R.id.textview);
        TextView yearTv = (TextView)parent.findViewById(R.id.calendar_year_tv);
        // The label is the 1-based month number followed by a Korean month suffix, so MONTH 2
        // shows as 3.
        String yyyyMM = String.format((calendar.get(Calendar.MONTH)+1)+"월");
        tv1.setText(yyyyMM);
        String yyyy = String.format((calendar.get(Calendar.YEAR))+"년");
        yearTv.setText(yyyy);
        
        GridView gridview = (GridView)parent.findViewById(R.id.gridview); 
        gridview.setAdapter(mCalendarAdapter);
    }
	
	/**
	 * The click handler reads the shared Calendar from the button's tag, adds direction units of
	 * YearOrMonth, and redraws the grid.
	 */
	private void setDateMoveButtonHandler(final View view, int id, final int YearOrMonth,
			final int direction)
	{
		Button btn = (Button)view.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() 	{
			@Override
			public void onClick(View v) {
				Calendar cal=(Calendar)v.getTag();
				cal.add(YearOrMonth, direction);
				// After a step the grid is redrawn with no anchor button, and the result still
				// targets m_instTv.
				setCalendar(cal, view, null, m_instTv);
			}
		});
	}
	
	/**
	 * Records the button in m_instBtn and opens the platform picker, starting from the last picked
	 * date.
	 */
	void setCalendar(Button button, TextView tv)
	{
		m_instBtn = button;
		new DatePickerDialog(this,dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();	//달력호출
	}
	
	/**
	 * Returns true when date1 falls on or before date2, both written as yyyy/MM/dd; equal strings
	 * give true, and a string that does not parse throws ParseException.
	 */
	public boolean checkOverTime(String date1, String date2) throws ParseException{
		SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		long time_date1 = form.parse(date1).getTime();
		long time_date2 = form.parse(date2).getTime();
		
		if(time_date1 <= time_date2){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Shows msg with a single neutral confirm button; the handler does nothing, and AlertDialog
	 * dismisses itself when the button is pressed.
	 */
	public void popupDlg(String msg){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg)
			  .setNeutralButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.show();
	}
	//역 및 공항 리스트 조회
	public void getCityList() throws MalformedURLException, IOException, JSONException{
		String  strUrl_skd  = "http://www.cargo-portal.example/Korean/cssp/android/schedule/cssp_schedule_city.jsp";
		
		// Each fetch replaces the shared requester with a fresh instance.
		m_requseter = new sec_gsHttpRequester();
		
		// Makes a blocking GET request; callers must run this off the UI thread, as cityCodeDlg
		// does.
		String rec_city = m_requseter.request(new URL(strUrl_skd),"GET",null);
		JSONObject jObj_city = new JSONObject(rec_city);
		// The "list" field is read as a string and parsed again as a JSON array.
		JSONArray jArray_city = new JSONArray(jObj_city.getString("list"));
		// The new list is assigned only after both parses succeed; a failure in the loop below
		// leaves it partly filled.
		codeItems = new ArrayList<JSONObject>();
		
		for(int i = 0; i<jArray_city.length();++i){
			codeItems.add(jArray_city.getJSONObject(i));
		}
	}
	
	//////////////////////////////menu////////////////////////////		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items come from the shared utility; returning true makes the menu show.
		sec_cargo_util.setMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Menu handling is delegated to the shared utility, and the method returns false whatever
		// the result.
		sec_cargo_util.onMenuItemSelected(this, item);
		
		return false;
	}
	/**
	 * Loads the station list in the background, fills its ListView once the list arrives, and on a
	 * tap copies the station code into m_selectedCityCodeTv and closes.
	 */
	class cityCodeDlg extends Dialog{
		public cityCodeDlg(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sec_skd_term_citycode_dlg);
			
			final ListView lv = (ListView)findViewById(R.id.schedule_inquiry_citycodeLv);
			// The network call runs on this worker thread; lv.post moves the result back to the UI
			// thread, because views must be touched there.
			new Thread(){
				public void run(){
		         	try {
						getCityList();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					lv.post(new Runnable(){
						public void run(){
							// With no list fetched yet, a failed fetch is told and the dialog closes.
							if(codeItems == null){
								cancel();
								popupDlg("조회에 실패했습니다.");
								return;
							}
				         	dlgAdapter listAdapter2;
				         	// The adapter constructor also points codeItems at this same list, so
				         	// row positions and the click handler index the same data.
				         	listAdapter2 = new dlgAdapter(context, R.layout.sec_skd_term_citycode_dlg_adt, codeItems);
							lv.setAdapter(listAdapter2);
						}
					});
				}
			}.start();
			// Set right away, but rows exist only after the posted runnable installs the adapter.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					try {
						// Copies the row's "station" value into whichever field the departure or
						// arrival button chose.
						m_selectedCityCodeTv.setText(codeItems.get(position).getString("station"));
						cityCodeDlg.this.cancel();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}

	}
	/**
	 * Renders each city row as its station code and name taken from the JSON objects in codeItems.
	 */
	private class dlgAdapter extends ArrayAdapter<JSONObject>{
		public dlgAdapter(Context context, int textViewResourceId,ArrayList<JSONObject> objects) {
			super(context, textViewResourceId, objects);
			// Points the outer codeItems at the adapter's backing list.
			codeItems = objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Every call inflates a new row view; convertView is not used.
			View v = mInflater.inflate(R.layout.sec_skd_term_citycode_dlg_adt, null);
			
			TextView m_codeTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_codeTv);
			TextView m_nameTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_nameTv);
			// If the "station" or "name" key is missing, the JSONException is swallowed and the
			// row keeps the layout's default text.
			try {
				m_codeTv.setText(codeItems.get(position).getString("station"));
				m_nameTv.setText(codeItems.get(position).getString("name"));
			} catch (JSONException e) {
			}
			return v;
		}
	
	}
}
