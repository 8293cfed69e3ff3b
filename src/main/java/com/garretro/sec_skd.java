/*
 * Runs a two-tab flight screen. One tab collects an airport, direction, identifier, flight type,
 * date and time for a schedule inquiry. The other collects two dates and two place codes for a
 * terminal inquiry. Each inquiry button checks its fields and starts a result activity with them
 * as string extras. onCreate wires the views, prefills airports from the static login info and
 * today's date, then picks the starting tab from the intent's "set_type" extra. Date buttons point
 * m_instTv at their date text first, then open either the platform picker or a custom month grid.
 * City buttons open a dialog that loads station codes over HTTP on a worker thread into codeItems,
 * then copies the tapped code into m_selectedCityCodeTv.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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

/**
 * Implements OnClickListener itself, so one onClick serves the home, tab, date, inquiry and city
 * buttons by comparing the clicked view against these fields.
 */
public class sec_skd extends Activity implements OnClickListener
{

	/**
	 * Created on the first custom calendar popup and rebased with setBaseDate on each later one,
	 * so every month grid shares this one adapter.
	 */
	private sec_MonthlyCalendarAdapter mCalendarAdapter;
	
	Button home_btn;
	
	//schedule inquiry tab
	LinearLayout skd_tab_layout;
	Button skd_tab_btn;
	
	/**
	 * Airport code from the static login info, used to prefill the schedule airport and the
	 * terminal start place.
	 */
	String session_airport;
	EditText skd_airport_eb;
	
	
	Spinner skd_dep_arr_sp;
	Spinner skd_id_sp;
	Spinner skd_flt_type_sp;
	
	Button sec_skd_dep_arr_sp_btn;
	Button sec_skd_id_sp_btn;
	Button sec_skd_flt_type_sp_btn;
	
	
	
	EditText skd_time_eb;
	
	Button skd_textCal_btn;
	Button skd_cal_btn;
	
	
	
	Button skd_skd_inquiry_btn;
	
	
	//terminal inquiry tab
	LinearLayout term_tab_layout;
	Button term_tab_btn;
	
	Button term_start_textCal_btn;
	Button term_start_cal_btn;
	
	Button term_arrive_textCal_btn;
	Button term_arrive_cal_btn;
	
	
	EditText term_start_place_eb;
	EditText term_arrive_place_eb;
	
	Button term_start_city_select_btn; 
	Button term_arrive_city_select_btn;
	
	
	Button skd_term_inquiry_btn;
	
	/**
	 * Extras of the launching intent; onCreate reads its "set_type" key from here.
	 */
	Bundle bd;
	
	/**
	 * Seeds the platform date picker and keeps the last picked date, so a reopened picker starts
	 * on it; it begins at the moment the activity was created.
	 */
	Calendar calendar = Calendar.getInstance();
	
	Button m_instBtn;
	long m_date;
	/**
	 * Target of a picked date: onClick points it at the date text button of the tapped row before
	 * opening a picker, and dateSetListener and the month navigation read it.
	 */
	TextView m_instTv;
	int m_year;
	int m_month;
	int m_day;
	
	/**
	 * The custom calendar dialog now open; popcalendar2 replaces it each time, and setCalendar
	 * hands it to the adapter.
	 */
	Dialog m_calDlg;
	
	sec_gsHttpRequester m_requseter;	
	/**
	 * City rows, written by getCityList on a worker thread and read on the UI thread by the city
	 * dialog and its adapter. Stays null until a fetch succeeds, and a later failed fetch leaves
	 * the earlier list in place.
	 */
	private ArrayList<JSONObject> codeItems;
	/**
	 * Field that a tapped city code goes into, chosen by which city button opened the dialog.
	 */
	TextView m_selectedCityCodeTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_skd);	
		
		// Screens under 400 pixels wide switch the schedule tab's date row to the platform date
		// picker instead of the custom month grid.
		if(super.getWindowManager().getDefaultDisplay().getWidth()<400)
			m_smSize = true;	
		
		// Today's date as yyyy/MM/dd, the first text of all three date buttons; Locale.US keeps
		// the digits and pattern fixed whatever the device language.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd", Locale.US);
		String day = sdf.format ( new Date (System.currentTimeMillis()));
		
		//상단메뉴
		home_btn = (Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		
		//schedule inquiry tab
		session_airport = sec_gsHttpRequester.m_loginInfo.m_airport;
		skd_tab_layout = (LinearLayout)findViewById(R.id.skd_skd_tab_layout);
		skd_tab_btn = (Button)findViewById(R.id.sec_skd_skd_tab_btn);
		skd_tab_btn.setOnClickListener(this);
		
		skd_airport_eb = (EditText)findViewById(R.id.sec_skd_airport_eb);
		skd_airport_eb.setText(session_airport);
		
		// Uppercases the typed code when the field loses focus, and shows or hides the keyboard
		// with focus; the other edit fields below repeat only the keyboard part.
		skd_airport_eb.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(!hasFocus)
                	skd_airport_eb.setText(skd_airport_eb.getText().toString().toUpperCase());
                
            	if(!hasFocus)
            	{
            		 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
     				imm.hideSoftInputFromWindow(skd_airport_eb.getWindowToken(), 0);
            	}
            	else
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
     				imm.showSoftInput(skd_airport_eb, InputMethodManager.SHOW_FORCED);
            	}
            }
        });
		
		skd_dep_arr_sp = (Spinner)findViewById(R.id.sec_skd_dep_arr_sp);
		ArrayAdapter<CharSequence> skd_dep_arr_ad = ArrayAdapter.createFromResource(this, R.array.dep_arr, android.R.layout.simple_spinner_item);
		skd_dep_arr_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		skd_dep_arr_sp.setAdapter(skd_dep_arr_ad);
		// Users operate this spinner through the button below. Each selection copies the shown
		// item text into dep_arr for the inquiry and mirrors it onto that button.
		skd_dep_arr_sp.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) 
			{
				dep_arr = ((TextView) skd_dep_arr_sp.getSelectedView()).getText().toString();
				sec_skd_dep_arr_sp_btn.setText(dep_arr);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}	
			
		});	
		
		sec_skd_dep_arr_sp_btn = (Button)findViewById(R.id.sec_skd_dep_arr_sp_btn);
		// Tapping the visible button opens the spinner's dropdown via performClick.
		sec_skd_dep_arr_sp_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				skd_dep_arr_sp.performClick();	
			}
		});
		
		
		skd_id_sp = (Spinner)findViewById(R.id.sec_skd_id_sp);
		ArrayAdapter<CharSequence> skd_id_ad = ArrayAdapter.createFromResource(this, R.array.id, android.R.layout.simple_spinner_item);
		skd_id_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		skd_id_sp.setAdapter(skd_id_ad);
		skd_id_sp.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) 
			{
				id = ((TextView) skd_id_sp.getSelectedView()).getText().toString();
				sec_skd_id_sp_btn.setText(id);
				// Uppercasing comes after the button text is set, so the button shows the item as
				// listed while the inquiry sends the uppercase form.
				id = id.toUpperCase();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}				
		});	
		
		sec_skd_id_sp_btn = (Button)findViewById(R.id.sec_skd_id_sp_btn);
		sec_skd_id_sp_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				skd_id_sp.performClick();	
			}
		});
		
		
		skd_flt_type_sp = (Spinner)findViewById(R.id.sec_skd_flt_type_sp);
		ArrayAdapter<CharSequence> skd_flt_type_ad = ArrayAdapter.createFromResource(this, R.array.flt_type, android.R.layout.simple_spinner_item);
		skd_flt_type_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		skd_flt_type_sp.setAdapter(skd_flt_type_ad);
		skd_flt_type_sp.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) 
			{
				// The listed label is stored as is; onClick maps it to the code sent to the result
				// screen.
				flt_type = ((TextView) skd_flt_type_sp.getSelectedView()).getText().toString();
				sec_skd_flt_type_sp_btn.setText(flt_type);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}				
		});	
		
		sec_skd_flt_type_sp_btn = (Button)findViewById(R.id.sec_skd_flt_type_sp_btn);
		sec_skd_flt_type_sp_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				skd_flt_type_sp.performClick();	
			}
		});
		

		skd_time_eb = (EditText)findViewById(R.id.sec_skd_time_eb);
		
		skd_time_eb.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {				
            	if(!hasFocus)
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(skd_time_eb.getWindowToken(), 0);
            	}
            	else
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                	imm.showSoftInput(skd_time_eb, InputMethodManager.SHOW_FORCED);
            	}
            }
        });	
		
		// This button both shows the chosen date and opens the picker; its text is what the
		// schedule inquiry reads.
		skd_textCal_btn = (Button)findViewById(R.id.sec_skd_textCal_btn);
		skd_textCal_btn.setText(day);
		skd_textCal_btn.setOnClickListener(this);
		
		skd_cal_btn = (Button)findViewById(R.id.sec_skd_cal_btn);
		skd_cal_btn.setOnClickListener(this);
		
		skd_skd_inquiry_btn = (Button)findViewById(R.id.sec_skd_skd_inquiry_btn);
		skd_skd_inquiry_btn.setOnClickListener(this);
		
		
		//terminal inquiry tab
		term_tab_layout = (LinearLayout)findViewById(R.id.skd_term_tab_layout);
		term_tab_btn = (Button)findViewById(R.id.sec_skd_term_tab_btn);
		term_tab_btn.setOnClickListener(this);
		
		term_start_textCal_btn = (Button)findViewById(R.id.sec_skd_start_day_text_btn);
		term_start_textCal_btn.setText(day);
		term_start_textCal_btn.setOnClickListener(this);
		
		term_start_cal_btn = (Button)findViewById(R.id.sec_skd_start_day_cal_btn);
		term_start_cal_btn.setOnClickListener(this);
		
		
		term_arrive_textCal_btn = (Button)findViewById(R.id.sec_skd_arrive_day_text_btn);
		term_arrive_textCal_btn.setText(day);
		term_arrive_textCal_btn.setOnClickListener(this);
		
		term_arrive_cal_btn = (Button)findViewById(R.id.sec_skd_arrive_day_cal_btn);
		term_arrive_cal_btn.setOnClickListener(this);
		
		
		term_start_place_eb = (EditText)findViewById(R.id.sec_skd_start_place_eb);
		// The start place defaults to the login airport; the arrive place starts empty and must be
		// filled before the terminal inquiry.
		term_start_place_eb.setText(session_airport);
		
		term_start_place_eb.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {
            	if(!hasFocus)
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
     				imm.hideSoftInputFromWindow(term_start_place_eb.getWindowToken(), 0);
            	}
            	else
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
     				imm.showSoftInput(term_start_place_eb, InputMethodManager.SHOW_FORCED);
            	}
            }
        });	
		
		term_arrive_place_eb = (EditText)findViewById(R.id.sec_skd_arrive_place_eb);
		
		term_arrive_place_eb.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {
            	if(!hasFocus)
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
     				imm.hideSoftInputFromWindow(term_arrive_place_eb.getWindowToken(), 0);
            	}
            	else
            	{
            		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    				imm.showSoftInput(term_arrive_place_eb, InputMethodManager.SHOW_FORCED);
            	}
            }
        });	
		
		// Both city buttons share one branch in onClick, which records which place field receives
		// the chosen code.
		term_start_city_select_btn = (Button)findViewById(R.id.sec_skd_start_place_btn);
		term_start_city_select_btn.setOnClickListener(this);
		
		term_arrive_city_select_btn = (Button)findViewById(R.id.sec_skd_arrive_place_btn);
		term_arrive_city_select_btn.setOnClickListener(this);
		
		skd_term_inquiry_btn = (Button)findViewById(R.id.sec_skd_term_inquiry_btn);
		skd_term_inquiry_btn.setOnClickListener(this);
		
		// The caller must supply "set_type"; its value picks the tab shown first.
		bd = getIntent().getExtras();
		
		String set_type = bd.getString("set_type");
		
		this.set_tab(set_type);
	}
	
	/**
	 * Only "skd" and "term" change anything; any other value leaves both layouts as the layout
	 * file sets them.
	 */
	public void set_tab(String type)
	{
		if(type.equals("skd"))
		{
			this.set_skd_tab();
		}
		
		if(type.equals("term"))
		{
			this.set_term_tab();
		}
		
	}
	
	public void set_skd_tab()
	{
		// The hidden tab is GONE, so it takes no space.
		skd_tab_layout.setVisibility(View.VISIBLE);
		term_tab_layout.setVisibility(View.GONE);
		
		// Background drawables mark this tab's button as on and the other as off.
		skd_tab_btn.setBackgroundResource(R.drawable.skd_inquiry_on_sec);
		term_tab_btn.setBackgroundResource(R.drawable.term_inquiry_off_sec);			
	}
	
	public void set_term_tab()
	{
		skd_tab_layout.setVisibility(View.GONE);
		term_tab_layout.setVisibility(View.VISIBLE);
		
		skd_tab_btn.setBackgroundResource(R.drawable.skd_inquiry_off_sec);
		term_tab_btn.setBackgroundResource(R.drawable.term_inquiry_on_sec);
	}
	
	/**
	 * Each branch is a separate if tested by view identity; since every field holds a distinct
	 * view, at most one branch matches a click.
	 */
	public void onClick(View view)
	{
		
		if(view == home_btn)
		{
			// Opens the main menu on top of this screen without finishing it.
			Intent it = new Intent(this, sec_mainmenu.class);
			startActivity(it);
		}
		
		if(view == skd_tab_btn)
		{
			set_skd_tab();
		}
		
		if(view == term_tab_btn)
		{
			set_term_tab();
		}
		
		// The date text and the calendar icon both target the same date text button, so either tap
		// edits the same value.
		if(view == skd_textCal_btn || view == skd_cal_btn)
		{				
			try
			{
				if(view == skd_textCal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_textCal_btn);
				
				if(view == skd_cal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_textCal_btn);
	
		         //화면 폭이 좁은 기기에서는 기본 캘린더 사용 
		         if(m_smSize)
		         {
		            // The platform picker is seeded from the calendar field and reports back
		            // through dateSetListener, which writes into m_instTv.
		            DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, 
		                    calendar.get(Calendar.YEAR),         calendar.get(Calendar.MONTH),             
		                    calendar.get(Calendar.DAY_OF_MONTH));
		            dpd.show();
		         }
		         else
		         {
		        	// The clicked button is passed on as the one the month grid belongs to.
		        	popcalendar2((Button)view, m_instTv);
		         }	
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(view == skd_skd_inquiry_btn)
		{
			// The +"" only yields a String; trim and uppercase normalize typed input such as " abc
			// " to "ABC".
			String airport = skd_airport_eb.getText().toString().trim().toUpperCase()+"";					
			String deparr = dep_arr+"";
			String fs_id = id+"";
			String flttype = flt_type+"";
			// Maps the listed label to a code: empty becomes ALL, Freighter FRTR, Passenger PAX,
			// Combi COMBI; any other label passes through unchanged.
			if(flttype.equals(""))
			{
				flttype = "ALL";
			}
			if(flttype.equals("Freighter"))
			{
				flttype = "FRTR";
			}
			if(flttype.equals("Passenger"))
			{
				flttype = "PAX";
			}
			if(flttype.equals("Combi"))
			{
				flttype = "COMBI";
			}
			String std_date = skd_textCal_btn.getText().toString().trim()+"";			
			// Removing the slashes turns the button's yyyy/MM/dd text into eight digits in
			// yyyyMMdd order.
			std_date = std_date.replaceAll("/", "");			
			String std_time = skd_time_eb.getText().toString().trim()+"";
			
			// Flight type cannot be empty here because the empty case became ALL above, so this
			// check rests on the other five values.
			if(airport.equals("") || deparr.equals("") || fs_id.equals("") || flttype.equals("") || std_date.equals("") || std_time.equals(""))
			{
				popupDlg("항목을 모두 입력해야 합니다.");
			}
			else
			{

				// The six values travel to the result activity as string extras under the skd_
				// keys.
				Intent it = new Intent(this, sec_skd_skd_result.class);
				Bundle bd = new Bundle();			
				bd.putString("skd_airport", airport);
				bd.putString("skd_dep_arr", deparr);
				bd.putString("skd_id", fs_id);
				bd.putString("skd_flt_type", flttype);
				bd.putString("skd_date", std_date);
				bd.putString("skd_time", std_time);

				it.putExtras(bd);
				startActivity(it);					
			}
		}

		// The terminal tab uses the custom month grid whatever the screen width.
		if(view == term_start_textCal_btn || view == term_start_cal_btn)
		{				
			try
			{
				if(view == term_start_textCal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_start_day_text_btn);
				
				if(view == term_start_cal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_start_day_text_btn);
	
	            
		        popcalendar2((Button)view, m_instTv);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(view == term_arrive_textCal_btn || view == term_arrive_cal_btn)
		{				
			try
			{
				if(view == term_arrive_textCal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_arrive_day_text_btn);
				
				if(view == term_arrive_cal_btn)
					m_instTv = (TextView)findViewById(R.id.sec_skd_arrive_day_text_btn);
	
	            
		        popcalendar2((Button)view, m_instTv);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(view == skd_term_inquiry_btn)
		{
			// Unlike the schedule tab, these dates keep their slashes, while the place codes are
			// uppercased.
			String startDay = term_start_textCal_btn.getText().toString().trim()+"";					
			String endDay = term_arrive_textCal_btn.getText().toString().trim()+"";
			String startGmt = term_start_place_eb.getText().toString().trim().toUpperCase()+"";
			String endGmt = term_arrive_place_eb.getText().toString().trim().toUpperCase()+"";
			
			
			if(startDay.equals("") || endDay.equals("") || startGmt.equals("") || endGmt.equals(""))
			{
				popupDlg("항목을 모두 입력해야 합니다.");
			}
			else
			{

				Intent it = new Intent(this, sec_skd_term_result.class);
				Bundle bd = new Bundle();							
				bd.putString("startDay", startDay);
				bd.putString("endDay", endDay);
				bd.putString("startGmt", startGmt);
				bd.putString("endGmt", endGmt);

				it.putExtras(bd);
				startActivity(it);					
			}
		}
		
		if(view == term_start_city_select_btn || view == term_arrive_city_select_btn)
		{			
			// The target field is set just after show(); list rows appear only when the worker
			// thread's result is posted to the UI thread after this handler returns, so the
			// assignment below comes before any tap.
			new cityCodeDlg(this).show();
			
			if(view == term_start_city_select_btn)
			{
				m_selectedCityCodeTv = term_start_place_eb;
			}
			else if(view == term_arrive_city_select_btn)
			{
				m_selectedCityCodeTv = term_arrive_place_eb;
			}
		}
	
	}

	/**
	 * Inflates the plain calendar layout into a new dialog and shows it; no adapter or handlers
	 * are attached here.
	 */
	public void popcalendar()
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getSystemService(infService);
        View popView = li.inflate(R.layout.sec_popcalendar, null); 
        
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(popView);
        dlg.show();
	}
	
	 /**
	 * 캘린더를 총괄해서 설정한다.
	 */
	 void popcalendar2(Button prBtn, TextView tv)
	 {
	    // Builds a fresh dialog around the month grid layout and shows it before filling it; the
	    // dialog is kept in m_calDlg so setCalendar can pass it to the adapter.
	    String infService = Context.LAYOUT_INFLATER_SERVICE;
	    LayoutInflater li = (LayoutInflater) getSystemService(infService);
	    View popView = li.inflate(R.layout.sec_gscalendar, null);      
	    
	    m_calDlg = new Dialog(this);  
	    // The title feature must be requested before setContentView, or the platform throws.
	    m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    m_calDlg.setContentView(popView);
	    
	    m_calDlg.show();
	    
		//calendar 
		Calendar cal = Calendar.getInstance();
		// The grid starts on the first day of the current month. Pinning the day to 1 keeps month
		// steps from clamping, as would happen stepping from a 31st into a shorter month.
		cal.set(Calendar.DAY_OF_MONTH, 1);	
		setCalendar(cal, popView, prBtn, tv);		
		
		// 이전, 다음 버튼을 눌렀을 경우
		setDateMoveButtonHandler(popView, R.id.prevYear, Calendar.YEAR, -1);
		setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1);
		setDateMoveButtonHandler(popView, R.id.nextYear, Calendar.YEAR, 1);
		setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, 1);		
	 }
	 

	 /**
	  * Points the shared adapter at the month in cal and refreshes the month and year labels; runs
	  * on first display and again after each navigation tap.
	  */
	 private void setCalendar(Calendar cal, View calendarView, Button prBtn, TextView tv)
	 {	 
		// The first popup creates the adapter; later popups and navigation rebase it with the
		// current dialog, button and target text.
		if(mCalendarAdapter == null)
		{
			mCalendarAdapter = new sec_MonthlyCalendarAdapter(this, cal, m_calDlg, prBtn, tv);
		}
		else
		{
			mCalendarAdapter.setBaseDate(this, cal, m_calDlg, prBtn, tv);
		}
		
		Button btn;

		// All four navigation buttons are tagged with the same Calendar object, so a tap on any of
		// them moves the month the others read next.
		btn = (Button)calendarView.findViewById(R.id.prevYear);	
		btn.setTag(cal);
		btn = (Button)calendarView.findViewById(R.id.prevMonth);	
		btn.setTag(cal);
		btn = (Button)calendarView.findViewById(R.id.nextYear);	
		btn.setTag(cal);
		btn = (Button)calendarView.findViewById(R.id.nextMonth);	
		btn.setTag(cal);
		
		TextView tv2 = (TextView)calendarView.findViewById(R.id.textview);
		TextView yearTv = (TextView)calendarView.findViewById(R.id.calendar_year_tv);
		
		// MONTH is zero-based, so index 0 shows as 1 followed by the month suffix; the year label
		// is built the same way.
		String yyyyMM = String.format(""+(cal.get(Calendar.MONTH)+1)+"월");
		tv2.setText(yyyyMM);
		
		String yyyy = String.format(""+cal.get(Calendar.YEAR)+"년");
		yearTv.setText(yyyy);
		
		GridView gridview = (GridView)calendarView.findViewById(R.id.gridview);
		// Setting the adapter again makes the grid redraw for the new base month.
		gridview.setAdapter(mCalendarAdapter);		
	 }

	 /**
	 * 이전, 다음, 년도, 월 버튼 처리
	 * @param calendarView
	 * @param id
	 * @param YearOrMonth 년,월
	 * @param direction 이전(-1), 다음(1)
	 */
	private void setDateMoveButtonHandler(final View calendarView, final int id, final int YearOrMonth, final int direction)
	 {
	    	// The handler reads the month from the button's tag rather than a captured variable,
	    	// so each step starts from the month now shown.
	    	Button btn = (Button)calendarView.findViewById(id);
	    	btn.setOnClickListener(new OnClickListener() {
	    		
	    		public void onClick(View v) 
	    		{
	    			Calendar cal = (Calendar)v.getTag();				
	    			
	    			// Calendar.add carries over: stepping MONTH by +1 from index 11 gives index 0
	    			// of the next year, and YEAR steps keep the month.
	    			cal.add(YearOrMonth, direction);
	    			
	    			// Navigation passes no button but keeps m_instTv as the target text.
	    			setCalendar(cal, calendarView, null, m_instTv);	    			
	    		}
	    	});
	    }

	/**
	 * 버튼에 따라 캘린더 다이얼로그를 생성한다.
	 * @param btn
	 * @param resultTv
	 */
	void setCalendar(Button btn, TextView resultTv)
	{
		// Remembers the button, but dateSetListener writes the picked date into m_instTv, so
		// callers must set that as well.
		m_instBtn = btn;
		
		DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, 
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * 캘린더 다이얼로그 설정을 총괄한다.
	 */
	 DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	
			// Storing the pick in calendar makes the next picker open on it.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			String month;
			
			// monthOfYear is zero-based, so values under 9 are months one to nine and get a
			// leading zero: index 2 becomes "03", index 11 becomes "12".
			if(monthOfYear < 9)
				month = "0"+(monthOfYear+1);
			else
				month = ""+(monthOfYear+1);
			
			String day;
			
			// Days below 10 are padded too, so day 5 becomes "05" and the text keeps the
			// yyyy/MM/dd form that the inquiry strips of slashes.
			if(dayOfMonth < 10)
				day = "0"+dayOfMonth;
			else
				day = ""+dayOfMonth;
			
				// Writes into whichever text view onClick chose; m_instTv must be non-null by now.
				m_instTv.setText(year+ "/" + month + "/" + day); 
				
	    	m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			// calendar still carries the time of day it was created with, so this value is not yet
			// the start of the day.
			m_date = calendar.getTimeInMillis();
			
			// Formatting to yyyyMMdd and parsing back drops hours, minutes and seconds, leaving
			// m_date at the start of the picked day in the default time zone; if parsing fails,
			// m_date keeps the value above.
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd", Locale.US);
			
	    	String aa = sdf.format (new Date (m_date));
			try {
	    	    m_date = sdf.parse(aa).getTime();
	    	} catch (ParseException e) {
	    	    e.printStackTrace();
	    	}
			
	    }
	};

	 
		/**
		 * Dialog 팝업 - "확인" 버튼만
		 * @param msg 팝업 메시지
		 */
		public void popupDlg(String msg)
		{
			// One-button alert whose neutral button just closes it; used for the empty-field and
			// failed-lookup messages.
			AlertDialog.Builder da = new AlertDialog.Builder(this);
			da.setMessage(msg)	      
			.setNeutralButton("확인", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			     
			    }
			})
			.show();
		}
		
		
		
		/**
		 * Blocks on the network, so the city dialog runs it on a worker thread; a request or JSON
		 * failure is thrown before codeItems is replaced.
		 */
		public void getCityList() throws MalformedURLException, IOException, JSONException 
		{
		 String strUrl = "http://www.cargo-app.example/Korean/cssp/android/schedule/cssp_schedule_city.jsp";
		
			
        m_requseter = new sec_gsHttpRequester();   
        // GET with no body; the whole response comes back as one string.
        String rec = m_requseter.request(new URL(strUrl), "GET", null);
        
        JSONObject jObj = new JSONObject(rec);

        // The "list" entry is read as text and parsed again, which accepts either a nested array
        // or an array stored as a string.
        JSONArray jArray = new JSONArray(jObj.getString("list"));
        
        codeItems = new ArrayList<JSONObject>();
        
		// Each element must be a JSON object; rows are later read by their "station" and "name"
		// keys.
		for(int i = 0; i < jArray.length(); i++)
		{			
			codeItems.add(jArray.getJSONObject(i));
		}
		    
		}
		
		
		/**
		 * This dialog starts fetching the city list on a worker thread while it is being built and
		 * shows it when it comes, then fills the field chosen by the last city button with the
		 * tapped station code. If no list has ever come, it closes with a popup.
		 */
		class cityCodeDlg extends Dialog
		{
			public cityCodeDlg(final Context context)
			{
				super(context);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		        setContentView(R.layout.sec_skd_term_citycode_dlg);
		        
		        final ListView lv = (ListView)findViewById(R.id.schedule_inquiry_citycodeLv);   
		        
				// The fetch runs off the UI thread because getCityList blocks; its exceptions are
				// only printed, and the outcome is judged by codeItems afterwards.
				new Thread() {
					public void run() {
						try {
							getCityList();
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The adapter must be set on the UI thread, so the result is posted back
						// with runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (codeItems == null) {
									// cancel() closes this dialog before the failure popup
									// appears.
									cancel();
									popupDlg("조회에 실패했습니다.");
									return;
								}
								dlgAdapter listAdapter2 = new dlgAdapter(context, R.layout.sec_skd_term_citycode_dlg_adt, codeItems);
								lv.setAdapter(listAdapter2);
							}
						});
					}
				}.start();
		        lv.setOnItemClickListener(new OnItemClickListener()
		        {
		        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		        	{
		        		try 
		    			{
		        			// position indexes codeItems directly, the list the adapter shows; the
		        			// station code goes into the field chosen when the dialog opened, and
		        			// the dialog then closes.
		        			m_selectedCityCodeTv.setText(codeItems.get(position).getString("station"));
		    				cancel();
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
		        	}
		        });
			}
		}
		
		private class dlgAdapter extends ArrayAdapter<JSONObject>
		{
			public dlgAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
			{
				super(context, textViewResourceId, objects);
				// Reassigns the activity's codeItems to the list passed in, which is the same list
				// in this code.
				codeItems = objects;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new row view is inflated for every position; convertView is not reused.
				View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sec_skd_term_citycode_dlg_adt, null);
				TextView m_codeTv, m_nameTv; 	        
		        
				m_codeTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_codeTv);
			 
		        m_nameTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_nameTv);
		        
				// A row missing "station" leaves both texts blank, while one missing only "name"
				// still shows its code, since the exception is swallowed.
				try {
					m_codeTv.setText(codeItems.get(position).getString("station"));
					m_nameTv.setText(codeItems.get(position).getString("name"));
				} catch (JSONException e) 
				{
					
				}
				
				return v;
			}
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			// The menu contents come from the shared utility; returning true lets the menu show.
			sec_cargo_util.setMenu(menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			// Item handling is delegated; returning false lets normal menu processing continue.
			sec_cargo_util.onMenuItemSelected(this, item);
			return false;
		}
		
		
		
		//스케쥴조회 스피너 선택값
		//---------------------------------
		String dep_arr = "";
		/**
		 * dep_arr, id and flt_type start empty, so the schedule inquiry refuses until the
		 * direction and identifier spinners have reported a selection.
		 */
		String id = "";
		String flt_type = "";
		//---------------------------------
		
		
		
		//화면 폭이 400 미만이면 기본 DatePickerDialog 사용
				boolean m_smSize = false;
					
	
	 
}
