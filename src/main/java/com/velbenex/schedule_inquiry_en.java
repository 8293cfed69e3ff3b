/*
 * Android screen with three tabbed search forms: a route search and a second route search, each by
 * two airport codes, and a flight search by carrier and flight number. Each form has a first and a
 * second date, chosen from a popup month grid. onCreate binds the views, fills every date with
 * today in yyyy/MM/dd, opens the tab named by the "setTab" extra, and loads the station list into
 * codeItems on a worker thread. A submit validates its form, checks the first date is not after
 * the second with checkOverTime, and starts a result activity with the values as extras. Two
 * shared fields carry the target between steps: m_instTv is the date TextView the open calendar
 * writes to, and m_selectedCityCodeTv is the code field the station dialog fills.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class schedule_inquiry_en extends Activity implements View.OnClickListener{
	/**
	 * Content panels of the three tabs; exactly one is VISIBLE at a time after a set*TabBtn call.
	 */
	LinearLayout m_termLayout;
	LinearLayout m_cityLayout;
	LinearLayout m_fltLayout;
	
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltTabBtn;
	
	/**
	 * Submit buttons, one per tab; each runs its own validation branch in onClick.
	 */
	Button m_termSubmitBtn;
	Button m_gmtSubmitBtn;
	Button m_fltSubmitBtn;

	/**
	 * Calendar icon buttons, two per tab: the first date and the second date.
	 */
	Button m_termCalBtn1;
	Button m_termCalBtn2;
	/**
	 * These share IDs with the date TextViews bound below, so they are the same views cast as
	 * Button, which makes tapping the date text open the calendar too.
	 */
	Button m_termTextCalBtn1;
	Button m_termTextCalBtn2;
	Button m_gmtCalBtn1;
	Button m_gmtCalBtn2;
	Button m_gmtTextCalBtn1;
	Button m_gmtTextCalBtn2;
	Button m_fltCalBtn1;
	Button m_fltCalBtn2;
	Button m_fltTextCalBtn1;
	Button m_fltTextCalBtn2;
	
	/**
	 * Buttons that open the station dialog; each maps to one of the four code EditTexts in
	 * onClick.
	 */
	Button m_termStartBtn;
	Button m_termArriveBtn;
	Button m_cityStartBtn;
	Button m_cityArriveBtn;
	Button m_instBtn;
	Button m_top_home_btn;
	
	TextView m_termCalTv1;
	TextView m_termCalTv2;
	TextView m_gmtCalTv1;
	TextView m_gmtCalTv2;
	TextView m_fltCalTv1;
	TextView m_fltCalTv2;
		
	/**
	 * Code field the station dialog writes into, set by onClick just after the dialog is shown.
	 */
	TextView m_selectedCityCodeTv;
	/**
	 * Date TextView the current calendar popup or date picker writes into; set per calendar click
	 * in onClick.
	 */
	TextView m_instTv;
	
	EditText m_termStartEb;
	EditText m_termEndEb;
	EditText m_gmtStartEb;
	EditText m_gmtEndEb;
	EditText m_fltNumEb;
	
	Spinner m_fltNameSp;
	
	/**
	 * Shared Calendar for the DatePickerDialog path: it starts at now and onDateSet moves it, so
	 * the next picker opens on the last chosen day.
	 */
	Calendar c = Calendar.getInstance();
	
	/**
	 * Parts of the last date chosen through the DatePickerDialog, with a 0-based month; written
	 * only by onDateSet.
	 */
	int m_day;
	int m_month;
	int m_year;
	/**
	 * Replaced with a new requester on each getCityList call.
	 */
	gsHttpRequester m_requseter;
	
	/**
	 * Created by the first calendar popup and reused afterwards; setBaseDate points it at the new
	 * month, dialog, button and target.
	 */
	private MonthlyCalendarAdapter mCalendarAdapter;
	Dialog m_calDlg;
	/**
	 * Millis at local midnight of the last picker date, after the truncation in onDateSet.
	 */
	long	m_date;
	
	/**
	 * Carrier codes offered by the spinner; m_fltName holds the chosen one as text and stays empty
	 * until the spinner reports a selection.
	 */
	String[] spItems={"OZ","GR","K4","WI","WO"};
	String m_fltName="";
	
	/**
	 * Station entries as JSON objects; replaced by the worker thread in getCityList and read by
	 * position in the station dialog.
	 */
	private ArrayList<JSONObject> codeItems = new ArrayList<JSONObject>();
		
	/**
	 * The three equals tests are independent; an unmatched value changes no tab. setType must not
	 * be null.
	 */
	public void setTab(String setType){
		if(setType.equals("termTab"))setTermTabBtn();
		if(setType.equals("cityTab"))setCityTabBtn();
		if(setType.equals("fltNameTab"))setfltNameTabBtn();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.schedule_inquiry_en);
        
        Bundle bd = this.getIntent().getExtras();
        
        m_termLayout = (LinearLayout)findViewById(R.id.scheduleinquiry_term_tab);
        m_cityLayout = (LinearLayout)findViewById(R.id.scheduleinquiry_city_tab);
        m_fltLayout = (LinearLayout)findViewById(R.id.scheduleinquiry_flt_tab);
        
        m_termTabBtn = (Button)findViewById(R.id.scdInquary_term_tab_btn);
        m_cityTabBtn = (Button)findViewById(R.id.scdInquary_city_tab_btn);
        m_fltTabBtn = (Button)findViewById(R.id.scdInquary_flt_tab_btn);
        
        m_termSubmitBtn = (Button)findViewById(R.id.scdInquary_term_submit_btn);
        m_gmtSubmitBtn = (Button)findViewById(R.id.scdInquary_gmt_submit_btn);
        m_fltSubmitBtn = (Button)findViewById(R.id.scdInquary_flt_submit_btn);

        m_termCalBtn1 = (Button)findViewById(R.id.scdInquary_term_Calendar1_btn);
        m_termCalBtn2 = (Button)findViewById(R.id.scdInquary_term_Calendar2_btn);
        
        m_termTextCalBtn1 = (Button)findViewById(R.id.scdInquary_term_Calendar1_value_tv);
        m_termTextCalBtn2 = (Button)findViewById(R.id.scdInquary_term_Calendar2_value_tv);
        
        m_gmtCalBtn1 = (Button)findViewById(R.id.scdInquary_gmt_Calendar1_btn);
        m_gmtCalBtn2 = (Button)findViewById(R.id.scdInquary_gmt_Calendar2_btn);
        
        m_gmtTextCalBtn1 = (Button)findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
        m_gmtTextCalBtn2 = (Button)findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
        
        m_fltCalBtn1 = (Button)findViewById(R.id.scdInquary_flt_Calendar1_btn);
        m_fltCalBtn2 = (Button)findViewById(R.id.scdInquary_flt_Calendar2_btn);
        
        m_fltTextCalBtn1 = (Button)findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
        m_fltTextCalBtn2 = (Button)findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
       
        m_termStartBtn = (Button)findViewById(R.id.scdInquary_term_startCity_btn);
        m_termArriveBtn = (Button)findViewById(R.id.scdInquary_term_arriveCity_btn);
        m_cityStartBtn = (Button)findViewById(R.id.scdInquary_city_startCity_btn);
        m_cityArriveBtn = (Button)findViewById(R.id.scdInquary_city_arriveCity_btn);
        
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
       
        m_termCalTv1 = (TextView)findViewById(R.id.scdInquary_term_Calendar1_value_tv);
        m_termCalTv2 = (TextView)findViewById(R.id.scdInquary_term_Calendar2_value_tv);
        
        m_gmtCalTv1 = (TextView)findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
        m_gmtCalTv2 = (TextView)findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
        
        m_fltCalTv1 = (TextView)findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
        m_fltCalTv2 = (TextView)findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
        
        m_termStartEb = (EditText)findViewById(R.id.scdInquary_term_startGmt_btn);
        m_termEndEb = (EditText)findViewById(R.id.scdInquary_term_endGmt_btn);
        m_gmtStartEb = (EditText)findViewById(R.id.scdInquary_gmt_startGmt_btn);
        m_gmtEndEb = (EditText)findViewById(R.id.scdInquary_gmt_endGmt_btn);
        m_fltNumEb = (EditText)findViewById(R.id.scdInquary_flt_number_eb);
        
        m_fltNameSp = (Spinner)findViewById(R.id.scdInquary_flt_name_sp);
        
        // Same yyyy/MM/dd pattern that checkOverTime parses, so the default dates compare without
        // a ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
        String day = sdf.format(new java.util.Date(System.currentTimeMillis()));

        m_termCalTv1.setText(day);
        m_termCalTv2.setText(day);
        m_gmtCalTv1.setText(day);
        m_gmtCalTv2.setText(day);
        m_fltCalTv1.setText(day);
        m_fltCalTv2.setText(day);
        
        m_termCalBtn1.setOnClickListener(this);
        m_termCalBtn2.setOnClickListener(this);
        
        m_termTextCalBtn1.setOnClickListener(this);
        m_termTextCalBtn2.setOnClickListener(this);
        
        m_gmtCalBtn1.setOnClickListener(this);
        m_gmtCalBtn2.setOnClickListener(this);
        
        m_gmtTextCalBtn1.setOnClickListener(this);
        m_gmtTextCalBtn2.setOnClickListener(this);
        
        m_fltCalBtn1.setOnClickListener(this);
        m_fltCalBtn2.setOnClickListener(this);
        
        m_fltTextCalBtn1.setOnClickListener(this);
        m_fltTextCalBtn2.setOnClickListener(this);
        
        m_termSubmitBtn.setOnClickListener(this);
        m_gmtSubmitBtn.setOnClickListener(this);
        m_fltSubmitBtn.setOnClickListener(this);
        
        m_termStartBtn.setOnClickListener(this);
        m_termArriveBtn.setOnClickListener(this);
        m_cityStartBtn.setOnClickListener(this);
        m_cityArriveBtn.setOnClickListener(this);
        
        m_termTabBtn.setOnClickListener(this);
        m_cityTabBtn.setOnClickListener(this);
        m_fltTabBtn.setOnClickListener(this);
        
        m_top_home_btn.setOnClickListener(this);
       
        // Adapter over spItems, so spinner positions 0 to 4 map to the five carrier codes in
        // order.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,spItems);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_fltNameSp.setAdapter(aa);
        
        m_fltNameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the code text itself, not the position; it is sent as the "carrco" extra.
				m_fltName= parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
        // No extras means the layout's own default visibility stands.
        if(bd != null){
        	String tabType = bd.getString("setTab");
        	setTab(tabType);
        }
        
        // On a failure codeItems keeps its previous value, an empty list on first load, the city
        // dialog is built from that, and the failure is shown.
        new Thread() {
        	public void run() {
		        try {
					getCityList();
					// Returning here skips the failure popup, so it shows only after one of the
					// caught exceptions.
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        // Dialogs must be built on the UI thread, so the popup is posted there from the
		        // worker thread.
		        runOnUiThread(new Runnable() {
		        	public void run() {
		        		popupDlg("The inquiry failed.");
		        	}
		        });
        	}
        }.start();
        // Uppercases the airport code when the field loses focus; submit uppercases again, so the
        // extras are uppercase even if focus never left.
        m_termStartEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false)
					m_termStartEb.setText(m_termStartEb.getText().toString().toUpperCase());
			}
		});
        m_termEndEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false)
					m_termEndEb.setText(m_termEndEb.getText().toString().toUpperCase());
			}
		});
        m_gmtStartEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false)
					m_gmtStartEb.setText(m_gmtStartEb.getText().toString().toUpperCase());
			}
		});
        m_gmtEndEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false)
					m_gmtEndEb.setText(m_gmtEndEb.getText().toString().toUpperCase());
			}
		});
    }
    
    /**
     * Blocking network call on the calling thread, run from a worker thread. The reply must be a
     * JSON object whose "list" field is read as a string and re-parsed, so it may hold either a
     * JSON array or a string containing one. Each entry needs "station" and "name" for the city
     * dialog. codeItems is replaced once the whole list is read.
     */
    public void getCityList() throws MalformedURLException, IOException, JSONException {
    	String strUrl = "http://cargo.example/Korean/cssp/android/schedule/cssp_schedule_city.jsp";
    	m_requseter = new gsHttpRequester();
    	
    	
		String rec = m_requseter.request(new URL(strUrl), "GET", null);
		// Logs the whole raw reply under the tag "log".
		Log.d("log", rec);
		JSONObject jObj = new JSONObject(rec);
		// Throws JSONException if "list" is absent or does not parse as an array; codeItems is
		// then left unchanged.
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for(int i=0;i<jArray.length();i++)
			list.add(jArray.getJSONObject(i));
		// One assignment after the loop, so readers see either the old list or the complete new
		// one.
		codeItems = list;
		
    }
    /**
     * Shows only the first route panel, sets its tab image to "on" and the other two to "off",
     * then focuses the second code field.
     */
    public void setTermTabBtn(){
    	m_termLayout.setVisibility(View.VISIBLE);
		m_cityLayout.setVisibility(View.GONE);
		m_fltLayout.setVisibility(View.GONE);
		
		m_termTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_on_btn_en);
		m_cityTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_off_btn_en);
		m_fltTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_off_btn_en);
		
		m_termEndEb.requestFocus();
    }
    /**
     * Same pattern for the second route panel, whose fields are the gmt* views.
     */
    public void setCityTabBtn(){
    	m_termLayout.setVisibility(View.GONE);
		m_cityLayout.setVisibility(View.VISIBLE);
		m_fltLayout.setVisibility(View.GONE);
		
		m_termTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_off_btn_en);
		m_cityTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_on_btn_en);
		m_fltTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_off_btn_en);
		
		m_gmtEndEb.requestFocus();
    }
    /**
     * Same pattern for the flight panel; focus goes to the flight number field.
     */
    public void setfltNameTabBtn(){
    	m_termLayout.setVisibility(View.GONE);
		m_cityLayout.setVisibility(View.GONE);
		m_fltLayout.setVisibility(View.VISIBLE);
		
		m_termTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_off_btn_en);
		m_cityTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_off_btn_en);
		m_fltTabBtn.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_on_btn_en);
		
		m_fltNumEb.requestFocus();
    }
    
	/**
	 * One listener serves every button; the tests are separate ifs, so each click runs through all
	 * of them and only the matching branches act.
	 */
	public void onClick(View view){
		if(view==m_termTabBtn)setTermTabBtn();
		if(view==m_cityTabBtn)setCityTabBtn();
		if(view==m_fltTabBtn)setfltNameTabBtn();
		
		if(view==m_top_home_btn){
			// Starts the main menu on top of this screen; this activity is not finished.
			Intent it = new Intent(this,mainmenu_en.class);
			startActivity(it);
		}
		// ParseException can only come from checkOverTime; it is printed and swallowed, so an
		// unparseable date gives neither a dialog nor navigation.
		try {
			if (view==m_termCalBtn1||view==m_termCalBtn2||view==m_termTextCalBtn1||view==m_termTextCalBtn2||view==m_gmtCalBtn1
					||view==m_gmtCalBtn2||view==m_gmtTextCalBtn1||view==m_gmtTextCalBtn2||view==m_fltCalBtn1||view==m_fltCalBtn2
					||view==m_fltTextCalBtn1||view==m_fltTextCalBtn2){
				
				// Icon and date text of the same slot map to the same value TextView, which
				// setDateMoveButtonHandler also reads later.
				if(view==m_termCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_term_Calendar1_value_tv);
				if(view==m_termTextCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_term_Calendar1_value_tv);
				if(view==m_termCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_term_Calendar2_value_tv);
				if(view==m_termTextCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_term_Calendar2_value_tv);
				if(view==m_gmtCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
				if(view==m_gmtTextCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
				if(view==m_gmtCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
				if(view==m_gmtTextCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
				if(view==m_fltCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
				if(view==m_fltTextCalBtn1) m_instTv = (TextView)findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
				if(view==m_fltCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
				if(view==m_fltTextCalBtn2) m_instTv = (TextView)findViewById(R.id.scdInquary_flt_Calendar2_value_tv);

				// The cast holds because all twelve matched views were bound as Buttons.
				popcalendar2((Button)view,m_instTv);
			}
			if(view==m_termSubmitBtn){
				
				// Both airport codes need at least 3 characters before the dates are checked.
				if(m_termStartEb.getText().length()>=3&&m_termEndEb.getText().length()>=3){
					if(m_termCalTv2.getText().length()<1)
					{
						popupDlg("Please Input Arr Date.");
					}
					else{
						// True when the first date is on or before the second, so equal dates are
						// accepted.
						if(checkOverTime(m_termCalTv1.getText()+"",m_termCalTv2.getText()+"")){
					
						Intent it = new Intent(this,schedule_inquiry_term_result_en.class);
						Bundle bd = new Bundle();
						// The result screen reads the keys startDay, endDay, startGmt and endGmt;
						// the day values keep the yyyy/MM/dd text.
						bd.putString("startDay",m_termCalTv1.getText()+"");
						bd.putString("endDay",m_termCalTv2.getText()+"");
						bd.putString("startGmt",(m_termStartEb.getText()+"").toUpperCase());
						bd.putString("endGmt",(m_termEndEb.getText()+"").toUpperCase());
						it.putExtras(bd);
						startActivity(it);
					}
					else {
						popupDlg("Departure date cannot be bigger than the arrival date.");
					}
					}					
				}
				else{
					popupDlg("Please Input Dep. ariport and Arr ariport");
				}
			
			}
			if(view==m_gmtSubmitBtn){
				if(m_gmtStartEb.getText().length()>=3&&m_gmtEndEb.getText().length()>=3)
				{
					if(m_gmtCalTv2.getText().length()<1)
					{
						popupDlg("Please Input Arr Date.");
					}
					else{
						// Same rule as the first route form: the first date must not be after the
						// second.
						if(checkOverTime(m_gmtCalTv1.getText()+"",m_gmtCalTv2.getText()+"")){
					
							// Same four extra keys as the first form, but a different result
							// activity.
							Intent it = new Intent(this,schedule_inquiry_city_result_en.class);
							Bundle bd = new Bundle();
							bd.putString("startDay",m_gmtCalTv1.getText()+"");
							bd.putString("endDay",m_gmtCalTv2.getText()+"");
							bd.putString("startGmt",(m_gmtStartEb.getText()+"").toUpperCase());
							bd.putString("endGmt",(m_gmtEndEb.getText()+"").toUpperCase());
							it.putExtras(bd);
							startActivity(it);
						}else {
							popupDlg("Departure date cannot be bigger than the arrival date.");
						}
					}					
				}
				else{
					popupDlg("Please Input Dep. ariport and Arr ariport.");
				}
			
			}
			if(view==m_fltSubmitBtn){
				
				// A flight number shorter than 3 characters is rejected before any date check.
				if(m_fltNumEb.getText().length()<3)
				{
					popupDlg("Please input the flight NO.");
				}
				else if(m_fltCalTv2.getText().length()<1)
					{
					popupDlg("Please Input Arr Date.");
					}
				else{
					if(checkOverTime(m_fltCalTv1.getText()+"",m_fltCalTv2.getText()+"")){
					
						Intent it = new Intent(this,schedule_inquiry_flt_result_en.class);
						Bundle bd = new Bundle();
						bd.putString("startDay",m_fltCalTv1.getText()+"");
						bd.putString("endDay",m_fltCalTv2.getText()+"");
						// Carrier goes under "carrco" and the uppercased number under "fltname".
						bd.putString("carrco",m_fltName);
						bd.putString("fltname",(m_fltNumEb.getText()+"").toUpperCase());
						it.putExtras(bd);
						startActivity(it);
					}
					else {
						popupDlg("Departure date cannot be bigger than the arrival date.");
					}
				}
				
			
			}
			
		
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Setting the target after show() is enough: list taps are handled on the UI thread only
		// after this method returns.
		if(view==m_termStartBtn||view==m_termArriveBtn||view==m_cityStartBtn||view==m_cityArriveBtn){
				cityCodeDlg historyDlg = new cityCodeDlg(this);
				historyDlg.show();
				if(view==m_termStartBtn)m_selectedCityCodeTv=m_termStartEb;
				else if(view==m_termArriveBtn)m_selectedCityCodeTv=m_termEndEb;
				else if(view==m_cityStartBtn)m_selectedCityCodeTv=m_gmtStartEb;
				else if(view==m_cityArriveBtn)m_selectedCityCodeTv=m_gmtEndEb;

		}
		
	}
	
	/**
	 * Shows the popcalendar layout in a plain dialog with no handlers wired to it.
	 */
	void popcalendar(){
		LayoutInflater inflater;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		inflater = (LayoutInflater)getSystemService(infService);
		View popView;
		popView = inflater.inflate(R.layout.popcalendar, null);
		Dialog dlg = new Dialog(this);
		dlg.setContentView(popView);
		dlg.show();
	}
	
	/**
	 * Opens the month grid popup for the clicked slot; the grid starts at the current month.
	 */
	void popcalendar2(Button vie,TextView tv){
		LayoutInflater inflater;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		inflater = (LayoutInflater)getSystemService(infService);
		View popView;
		popView = inflater.inflate(R.layout.gscalendar, null);
		m_calDlg = new Dialog(this);
		// requestWindowFeature must come before setContentView, or Android throws.
		m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_calDlg.setContentView(popView);
		m_calDlg.show();
		
		Calendar cal = Calendar.getInstance();
		// Moves to day 1 and keeps month and year, so the grid is laid out from the first of the
		// month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		
		// 달력에 할당.
		setCalendar(cal, popView,vie,tv);
		// 이전,다음 버튼 핸들러.
		setDateMoveButtonHandler(popView,R.id.prevYear,Calendar.YEAR,-1);
		// The four arrows step the shown month by one month or one year, forward or back.
		setDateMoveButtonHandler(popView,R.id.prevMonth,Calendar.MONTH,-1);
		setDateMoveButtonHandler(popView,R.id.nextYear,Calendar.YEAR,1);
		setDateMoveButtonHandler(popView,R.id.nextMonth,Calendar.MONTH,1);
	}
	/**
     * [기능] 달력 갱신
     * @param cal
     * @param v
     */
    private void setCalendar(Calendar cal,View v, Button prBtn, TextView tv) {
    	// Reuses one adapter across popups; the dialog and target passed here are the latest ones.
    	if(mCalendarAdapter==null) mCalendarAdapter = new MonthlyCalendarAdapter(this,cal,m_calDlg,prBtn,tv);
        else mCalendarAdapter.setBaseDate(this,cal,m_calDlg,prBtn,tv);
        
        Button btn = (Button) v.findViewById(R.id.prevYear);
        // All four arrow buttons get the same Calendar object as tag, so a step from one arrow is
        // seen by the others.
        btn.setTag(cal);
        
        Button btn1 = (Button) v.findViewById(R.id.prevMonth);
        btn1.setTag(cal);
        
        Button btn2 = (Button) v.findViewById(R.id.nextYear);
        btn2.setTag(cal);
        
        Button btn3 = (Button) v.findViewById(R.id.nextMonth);
        btn3.setTag(cal);
        
        TextView tv2 = (TextView) v.findViewById(R.id.textview);
        TextView yearTv = (TextView) v.findViewById(R.id.calendar_year_tv);
        
        // Calendar.MONTH is 0-based, so a value of 11 shows as "12"; the string has no format
        // specifiers, so format returns it unchanged.
        String yyyyMM = String.format(cal.get(Calendar.MONTH)+1+"");
        tv2.setText(yyyyMM);
        
        String yyyy = String.format(cal.get(Calendar.YEAR)+"");
        yearTv.setText(yyyy);
        
        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        // Setting the adapter again makes the grid redraw for the new base month.
        gridview.setAdapter(mCalendarAdapter);
    }

    /**
     * [기능] 이전,다음 버튼 핸들러
     * @param vi
     * @param id
     * @param YearOrMonth
     * @param direction
     */
    private void setDateMoveButtonHandler(final View vi,int id,final int YearOrMonth,final int direction) {
    	
        Button btn = (Button) vi.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                
                // add normalises across boundaries: month index 0 minus one month gives index 11
                // of the previous year.
                Calendar cal = (Calendar)v.getTag();
                cal.add(YearOrMonth, direction);
                
                // Passes null as the button; the written date goes to m_instTv, the slot chosen in
                // onClick.
                setCalendar(cal, vi,null,m_instTv);
            }
        });
    }
	/**
	 * Records the button and opens the system date picker at c's date; the chosen date reaches
	 * m_instTv through d.
	 */
	void setCalendar(Button v, TextView tv){
		m_instBtn = v;
		new DatePickerDialog(this, d, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			// Writes year, 1-based month and day separated by spaces: monthOfYear 0 with day 7
			// shows as "<year> 1 7".
			m_instTv.setText(year+" "+(monthOfYear+1)+" "+dayOfMonth);
			
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			
			m_date = c.getTimeInMillis();
			
			// Truncate the selected time to midnight.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.US);
	        // Only the day survives the yyyyMMdd pattern, so parsing it back yields midnight in
	        // the default time zone.
	        String aa = sdf.format(new java.util.Date(m_date));
	        
	        
	        
			try {
				m_date = sdf.parse(aa).getTime();
				
				
			} catch (ParseException e) {
				// On failure m_date keeps the untruncated millis from c.
				e.printStackTrace();
			}
			
		}

	};
	
	/**
	 * Parses both strings as yyyy/MM/dd and compares millis; returns true when the first is on or
	 * before the second, so first day 10 against second day 9 of the same month gives false.
	 */
	public boolean checkOverTime(String date1,String date2) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
		Long Date1 = sdf.parse(date1).getTime();
		Long date2Day = sdf.parse(date2).getTime();	
		if(Date1<=date2Day){
			return true;
		}
		else return false;
	}
	
	public void popupDlg(String msg)
	{
		// The OK handler is empty; the dialog still closes because AlertDialog dismisses on any
		// button press.
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		// Returning true lets the options menu be shown.
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this,item);
		// Returning false lets normal menu processing go on after the helper call.
		return false;
	}

	
	/**
	 * Station picker over codeItems; a tap copies the row's "station" into m_selectedCityCodeTv
	 * and cancels the dialog.
	 */
	class cityCodeDlg extends Dialog{
		
		public cityCodeDlg(Context context) {
			super(context);
		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.schedule_inquiry_citycode_dlg_en);
			
			ListView lv = (ListView)findViewById(R.id.schedule_inquiry_citycodeLv);
			// Built from codeItems as it is when the dialog opens; an empty list shows an empty
			// dialog.
			dlgAdapter	listAdapter2 =new dlgAdapter(context,R.layout.schedule_inquiry_citycode_dlg_adt,codeItems);
			lv.setAdapter(listAdapter2);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Reads codeItems by the tapped position; if "station" is missing, the
						// JSONException leaves the dialog open and the field unchanged.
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
	 * Renders each entry as a row of code and name read from codeItems.
	 */
	private class dlgAdapter extends ArrayAdapter<JSONObject>{

		public dlgAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> objects) {          
			super(context, textViewResourceId, objects);
			
			// Points codeItems at the list just passed in, which is the same list cityCodeDlg
			// handed over.
			codeItems = objects;
		}
		 public View getView(int position,  View convertView, ViewGroup parent ){ 
		
			// Inflates a new row on every call without reusing convertView.
			View v =((LayoutInflater)schedule_inquiry_en.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.schedule_inquiry_citycode_dlg_adt,null); 
					
			TextView m_codeTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_codeTv);
			TextView m_nameTv = (TextView)v.findViewById(R.id.schedule_inquiry_citycode_adt_nameTv);

			try{
				// If "station" is missing, both texts stay blank; if only "name" is missing, the
				// code shows and the name stays blank.
				m_codeTv.setText(codeItems.get(position).getString("station"));
				m_nameTv.setText(codeItems.get(position).getString("name"));
			}catch(JSONException e){
				
			}
				 
		return v; 
		 }
	}
}
