/*
 * Activity with three schedule searches, each on its own tab: two take a start and an end code of
 * at least three characters, and one takes a carrier from a spinner and a flight number. Each tab
 * has two date fields that start at today and change through a popup month calendar; m_instTv
 * records which field the open calendar writes to. Each submit checks its inputs and that the
 * start date is not after the end date, then starts a result activity with the values as extras. A
 * background thread loads station entries into codeItems. cityCodeDlg lists those entries, and
 * picking one writes its station into the field recorded in m_selectedCityCodeTv.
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
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class schedule_inquiry extends Activity implements View.OnClickListener {
	/**
	 * Used only by the DatePickerDialog path: it seeds the picker's start date and keeps the last
	 * date picked there.
	 */
	Calendar c = Calendar.getInstance();
	LinearLayout m_termLayout;
	LinearLayout m_cityLayout;
	LinearLayout m_fltLayout;
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltTabBtn;
	Button m_termSubmitBtn;
	Button m_gmtSubmitBtn;
	Button m_fltSubmitBtn;
	Button m_termCalBtn1;
	Button m_termCalBtn2;
	Button m_gmtCalBtn1;
	Button m_gmtCalBtn2;
	Button m_fltCalBtn1;
	Button m_fltCalBtn2;
	Button m_termTextCalBtn1;
	Button m_termTextCalBtn2;
	Button m_gmtTextCalBtn1;
	Button m_gmtTextCalBtn2;
	Button m_fltTextCalBtn1;
	Button m_fltTextCalBtn2;
	EditText m_termStartEb;
	EditText m_termEndEb;
	Button m_termStartBtn;
	Button m_termArriveBtn;

	Button m_cityStartBtn;
	Button m_cityArriveBtn;
	EditText m_gmtStartEb;
	EditText m_gmtEndEb;
	TextView m_termCalTv1;
	TextView m_termCalTv2;
	TextView m_gmtCalTv1;
	TextView m_gmtCalTv2;
	TextView m_fltCalTv1;
	TextView m_fltCalTv2;
	Spinner m_fltNameSp;
	EditText m_fltNumEb;
	/**
	 * The date value view that the open calendar, and its year and month navigation, write into;
	 * onClick sets it before each calendar popup.
	 */
	TextView m_instTv;
	Button m_instBtn;
	/**
	 * The current calendar popup, replaced on each popup and handed to the calendar adapter.
	 */
	Dialog m_calDlg;
	/**
	 * The edit box that the next row picked in cityCodeDlg fills with a station code; set by the
	 * four code buttons in onClick.
	 */
	TextView m_selectedCityCodeTv;

	/**
	 * Replaced with a new requester on every getCityList call.
	 */
	gsHttpRequester m_requseter;

	/**
	 * Created on the first calendar popup, then rebased by setBaseDate for later popups and for
	 * each navigation step.
	 */
	private MonthlyCalendarAdapter mCalendarAdapter;

	Button m_top_home_btn;

	/**
	 * _setTab must be non-null because equals is called on it; a value matching none of the three
	 * names leaves the tabs as the layout inflated them.
	 */
	public void setTab(String _setTab) {
		if (_setTab.equals("termTab"))
			setTermTabBtn();
		if (_setTab.equals("cityTab"))
			setCityTabBtn();
		if (_setTab.equals("fltNameTab"))
			setfltNameTabBtn();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_inquiry);
		Bundle bd = getIntent().getExtras();
        
		m_termLayout = (LinearLayout) findViewById(R.id.scheduleinquiry_term_tab);
		m_cityLayout = (LinearLayout) findViewById(R.id.scheduleinquiry_city_tab);
		m_fltLayout = (LinearLayout) findViewById(R.id.scheduleinquiry_flt_tab);
		m_termTabBtn = (Button) findViewById(R.id.scdInquary_term_tab_btn);
		m_cityTabBtn = (Button) findViewById(R.id.scdInquary_city_tab_btn);
		m_fltTabBtn = (Button) findViewById(R.id.scdInquary_flt_tab_btn);
		m_termSubmitBtn = (Button) findViewById(R.id.scdInquary_term_submit_btn);
		m_gmtSubmitBtn = (Button) findViewById(R.id.scdInquary_gmt_submit_btn);
		m_fltSubmitBtn = (Button) findViewById(R.id.scdInquary_flt_submit_btn);
		m_termCalBtn1 = (Button) findViewById(R.id.scdInquary_term_Calendar1_btn);
		m_termCalBtn2 = (Button) findViewById(R.id.scdInquary_term_Calendar2_btn);
		// The date value views are looked up here as Buttons, and below as TextViews, from the
		// same ids, so tapping the shown date opens the calendar just as its icon button does.
		m_termTextCalBtn1 = (Button) findViewById(R.id.scdInquary_term_Calendar1_value_tv);
		m_termTextCalBtn2 = (Button) findViewById(R.id.scdInquary_term_Calendar2_value_tv);
		m_gmtCalBtn1 = (Button) findViewById(R.id.scdInquary_gmt_Calendar1_btn);
		m_gmtCalBtn2 = (Button) findViewById(R.id.scdInquary_gmt_Calendar2_btn);
		m_gmtTextCalBtn1 = (Button) findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
		m_gmtTextCalBtn2 = (Button) findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
		m_fltCalBtn1 = (Button) findViewById(R.id.scdInquary_flt_Calendar1_btn);
		m_fltCalBtn2 = (Button) findViewById(R.id.scdInquary_flt_Calendar2_btn);
		m_fltTextCalBtn1 = (Button) findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
		m_fltTextCalBtn2 = (Button) findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
		m_termStartBtn = (Button) findViewById(R.id.scdInquary_term_startCity_btn);
		m_termArriveBtn = (Button) findViewById(R.id.scdInquary_term_arriveCity_btn);
		m_cityStartBtn = (Button) findViewById(R.id.scdInquary_city_startCity_btn);
		m_cityArriveBtn = (Button) findViewById(R.id.scdInquary_city_arriveCity_btn);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		
		m_termCalTv1 = (TextView) findViewById(R.id.scdInquary_term_Calendar1_value_tv);
		m_termCalTv2 = (TextView) findViewById(R.id.scdInquary_term_Calendar2_value_tv);

		m_gmtCalTv1 = (TextView) findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
		m_gmtCalTv2 = (TextView) findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);

		m_fltCalTv1 = (TextView) findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
		m_fltCalTv2 = (TextView) findViewById(R.id.scdInquary_flt_Calendar2_value_tv);

		m_termStartEb = (EditText) findViewById(R.id.scdInquary_term_startGmt_btn);
		m_termEndEb = (EditText) findViewById(R.id.scdInquary_term_endGmt_btn);
		m_gmtStartEb = (EditText) findViewById(R.id.scdInquary_gmt_startGmt_btn);
		m_gmtEndEb = (EditText) findViewById(R.id.scdInquary_gmt_endGmt_btn);
		m_fltNameSp = (Spinner) findViewById(R.id.scdInquary_flt_name_sp);
		m_fltNumEb = (EditText) findViewById(R.id.scdInquary_flt_number_eb);

		// Every date field uses the yyyy/MM/dd pattern because checkOverTime parses with the same
		// pattern; text in any other form makes submit throw ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
		String day = sdf.format(new Date(System.currentTimeMillis()));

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
		
		// The selection listener copies the shown carrier text into m_fltName, which the flight
		// submit sends as "carrco"; it stays empty until the spinner reports a selection.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spItems);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_fltNameSp.setAdapter(aa);

		m_fltNameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				m_fltName = adapter.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		// Extras are optional; when present, the "setTab" value chooses the tab that opens first.
		if(bd != null)
		{
			String tabType = bd.getString("setTab");
			setTab(tabType);
		}
		
		// 도시 코드 목록
		new Thread() {
			// getCityList does blocking network I/O, so it runs on this thread. Success returns
			// early; any of the three caught exceptions falls through to the failure popup, which
			// is posted with runOnUiThread because dialogs must be shown on the UI thread.
			public void run() {
				try {
					// On a failure codeItems keeps its empty list and the failure is shown.
					getCityList();
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						popupDlg("조회에 실패했습니다.");
					}
				});
			}
		}.start();
		// Each code box is uppercased when it loses focus; submit uppercases the text again, so
		// codes typed just before tapping submit are still sent in upper case.
		m_termStartEb.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					m_termStartEb.setText(m_termStartEb.getText().toString().toUpperCase());
				}
			}
		});
		m_termEndEb.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					m_termEndEb.setText(m_termEndEb.getText().toString().toUpperCase());
				}
			}
		});
		m_gmtStartEb.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					m_gmtStartEb.setText(m_gmtStartEb.getText().toString().toUpperCase());
				}
			}
		});
		m_gmtEndEb.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					m_gmtEndEb.setText(m_gmtEndEb.getText().toString().toUpperCase());
				}
			}
		});
		
		
	}

	// spinner 편명
	String[] spItems = { "OZ", "GR","K4", "WI","WO" };
	String m_fltName = "";
	
	/**
	 * Starts empty, so a code dialog opened before the load finishes lists no rows.
	 */
	private ArrayList<JSONObject> codeItems = new ArrayList<JSONObject>();
	/**
	 * Expects a JSON object whose "list" value is a JSON array of entries. The dialog reads
	 * "station" and "name" from each entry. Replaces codeItems, once the whole list is read, and
	 * the requester on every call.
	 */
	public void getCityList() throws MalformedURLException, IOException, JSONException{
		String strUrl = "http://schedule-host.example/Korean/cssp/android/schedule/"
				+ "cssp_schedule_city.jsp";
		m_requseter = new gsHttpRequester();
		// The raw response is logged, then parsed. "list" is read with getString and parsed again,
		// so it is accepted either as a nested JSON array or as a string holding array text.
		String rec = m_requseter.request(new URL(strUrl), "GET", null);
		Log.d("log",rec);
		JSONObject jObj = new JSONObject(rec);
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for(int i=0 ; i < jArray.length() ; i++){
			list.add(jArray.getJSONObject(i));
		}
		codeItems = list;
	}

	/**
	 * Each of the three tab setters shows its own layout, hides the other two with GONE so they
	 * take no space, swaps the on and off backgrounds, and focuses that tab's main input.
	 */
	public void setTermTabBtn() {
		m_termLayout.setVisibility(LinearLayout.VISIBLE);
		m_cityLayout.setVisibility(LinearLayout.GONE);
		m_fltLayout.setVisibility(LinearLayout.GONE);
		m_termTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_on_btn);
		m_cityTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_off_btn);
		m_fltTabBtn
		.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_off_btn);
		m_termEndEb.requestFocus();
	}

	/**
	 * Same pattern as setTermTabBtn for the second tab; focus goes to its end code box.
	 */
	public void setCityTabBtn() {
		m_termLayout.setVisibility(LinearLayout.GONE);
		m_cityLayout.setVisibility(LinearLayout.VISIBLE);
		m_fltLayout.setVisibility(LinearLayout.GONE);
		m_termTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_off_btn);
		m_cityTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_on_btn);
		m_fltTabBtn
		.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_off_btn);
		m_gmtEndEb.requestFocus();
	}
	/**
	 * Same pattern for the flight tab; focus goes to the flight number box.
	 */
	public void setfltNameTabBtn() {
		m_termLayout.setVisibility(LinearLayout.GONE);
		m_cityLayout.setVisibility(LinearLayout.GONE);
		m_fltLayout.setVisibility(LinearLayout.VISIBLE);
		m_termTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_term_tab_off_btn);
		m_cityTabBtn
				.setBackgroundResource(R.drawable.shceduleinquriy_city_tab_off_btn);
		m_fltTabBtn
		.setBackgroundResource(R.drawable.shceduleinquriy_fltname_tab_on_btn);
		m_fltNumEb.requestFocus();
	}

	/**
	 * One listener serves every button. The tests are separate ifs and the tab and home branches
	 * do not return, so a click goes on through all later tests, but each view matches only one of
	 * them.
	 */
	@Override
	public void onClick(View v) {
		if (v == m_termTabBtn)
			setTermTabBtn();
		if (v == m_cityTabBtn)
			setCityTabBtn();
		if (v == m_fltTabBtn)
			setfltNameTabBtn();
		
		if(v == m_top_home_btn)
		{
			Intent it = new Intent(schedule_inquiry.this, mainmenu.class);
			startActivity(it);
		}
		
		
		try {
			// Each date field has an icon button and a value view; both members of a pair select
			// the same value view as m_instTv, and popcalendar2 then opens the calendar for it.
			if (v == m_termCalBtn1 || v == m_termCalBtn2 || v == m_termTextCalBtn1 || v == m_termTextCalBtn2 ||
			v == m_gmtCalBtn1 || v == m_gmtCalBtn2 || v == m_gmtTextCalBtn1 || v == m_gmtTextCalBtn2 ||
			v == m_fltCalBtn1 || v == m_fltCalBtn2 || v == m_fltTextCalBtn1 || v == m_fltTextCalBtn2)
			{
				if(v == m_termCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_term_Calendar1_value_tv);
				if(v == m_termTextCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_term_Calendar1_value_tv);
				if(v == m_termCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_term_Calendar2_value_tv);
				if(v == m_termTextCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_term_Calendar2_value_tv);
				if(v == m_gmtCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
				if(v == m_gmtTextCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_gmt_Calendar1_value_tv);
				if(v == m_gmtCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
				if(v == m_gmtTextCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_gmt_Calendar2_value_tv);
				if(v == m_fltCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
				if(v == m_fltTextCalBtn1)
					m_instTv = (TextView) findViewById(R.id.scdInquary_flt_Calendar1_value_tv);
				if(v == m_fltCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
				if(v == m_fltTextCalBtn2)
					m_instTv = (TextView) findViewById(R.id.scdInquary_flt_Calendar2_value_tv);
				
				popcalendar2((Button) v, m_instTv);
			}
			// 확인 버튼을 누를 경우
			if (v == m_termSubmitBtn) {
				// Checks run in this order: both codes need at least three characters, the end
				// date text must not be empty, and checkOverTime must allow the range. Equal start
				// and end dates pass. Each failure shows a message and returns before any activity
				// starts.
				if (m_termStartEb.getText().length() >= 3
						&& m_termEndEb.getText().length() >= 3) {
					if (m_termCalTv2.getText().length() < 1) {
						popupDlg("도착일을 선택 하셔야 합니다.");
						return;
					} else {
						if(!checkOverTime(m_termCalTv1.getText()+"", m_termCalTv2.getText()+""))
						{
							popupDlg("출발일이 도착일보다 클 수 없습니다.");
							return;
						}
						else
						{
							Intent it = new Intent(schedule_inquiry.this,schedule_inquiry_term_result.class);
							Bundle bd = new Bundle();
							bd.putString("startDay", m_termCalTv1.getText() + "");
							bd.putString("endDay", m_termCalTv2.getText() + "");
							bd.putString("startGmt", (m_termStartEb.getText() + "").toUpperCase());
							bd.putString("endGmt", (m_termEndEb.getText() + "").toUpperCase());
							it.putExtras(bd);
							startActivity(it);
						}
					}
				} else {
					popupDlg("출발지와 도착지를 정확히 입력 하셔야 합니다.");
					return;
				}
				
			}
			
			// Same checks as the first tab, applied to this tab's fields; the extras use the same
			// keys, but the target is the city result activity.
			if (v == m_gmtSubmitBtn) {
				if (m_gmtStartEb.getText().length() >= 3
						&& m_gmtEndEb.getText().length() >= 3) {
					if (m_gmtCalTv2.getText().length() < 1) {
						popupDlg("도착일을 선택 하셔야 합니다.");
						return;
					} else {
						if(!checkOverTime(m_gmtCalTv1.getText()+"", m_gmtCalTv2.getText()+""))
						{
							popupDlg("출발일이 도착일보다 클 수 없습니다.");
							return;
						}
						else
						{
							Intent it = new Intent(schedule_inquiry.this,schedule_inquiry_city_result.class);
							Bundle bd = new Bundle();
							bd.putString("startDay", m_gmtCalTv1.getText() + "");
							bd.putString("endDay", m_gmtCalTv2.getText() + "");
							bd.putString("startGmt", (m_gmtStartEb.getText() + "").toUpperCase());
							bd.putString("endGmt", (m_gmtEndEb.getText() + "").toUpperCase());
							it.putExtras(bd);
							startActivity(it);
						}
					}
				} else {
					popupDlg("출발지와 도착지를 정확히 입력 하셔야 합니다.");
					
					return;
				}
				
			}
			// Only the flight number length and the dates are checked; the carrier is sent as
			// m_fltName as it stands, which can still be empty if no selection was reported.
			if (v == m_fltSubmitBtn) {
				if (m_fltNumEb.getText().length() < 3) {
					popupDlg("편명을 입력하세요.");
					return;
				}
				if (m_fltCalTv2.getText().length() < 1) {
					popupDlg("도착일을 선택 하셔야 합니다.");
					return;
				} else {
					
					if(!checkOverTime(m_fltCalTv1.getText()+"", m_fltCalTv2.getText()+""))
					{
						popupDlg("출발일이 도착일보다 클 수 없습니다.");
						return;
					}
					else
					{
						Intent it = new Intent(schedule_inquiry.this,schedule_inquiry_flt_result.class);
						Bundle bd = new Bundle();
						bd.putString("startDay", m_fltCalTv1.getText() + "");
						bd.putString("endDay", m_fltCalTv2.getText() + "");
						bd.putString("carrco", m_fltName);
						bd.putString("fltname", (m_fltNumEb.getText() + "").toUpperCase());
						it.putExtras(bd);
						startActivity(it);
					}
				}
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// A new dialog is built on each click, so it lists codeItems as loaded at that moment.
		// show does not block, so the target field is set before the user can tap a row.
		if (v == m_termStartBtn || v == m_termArriveBtn || v == m_cityStartBtn || v == m_cityArriveBtn) {
			cityCodeDlg historyDlg = new cityCodeDlg(this);
			historyDlg.show();
			if (v == m_termStartBtn) {
				m_selectedCityCodeTv = m_termStartEb;
			} else if (v == m_termArriveBtn) {
				m_selectedCityCodeTv = m_termEndEb;
			} else if (v == m_cityStartBtn){
				m_selectedCityCodeTv = m_gmtStartEb;
			}	else if (v == m_cityArriveBtn){
				m_selectedCityCodeTv = m_gmtEndEb;
			}
		}
		
	}

	/**
	 * Shows the popcalendar layout in a plain Dialog and wires none of its views.
	 */
	void popcalendar() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		View popView = li.inflate(R.layout.popcalendar, null);

		Dialog dlg = new Dialog(this);
		dlg.setContentView(popView);
		dlg.show();
	}

	/**
	 * The calendar starts on day 1 of the current month. That single Calendar object is then
	 * shared, through view tags, by all four navigation buttons, which move it in place.
	 */
	void popcalendar2(Button vie, TextView tv) {
		 
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		View popView = li.inflate(R.layout.gscalendar, null);
		m_calDlg = new Dialog(this);
		m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_calDlg.setContentView(popView);
		m_calDlg.show();

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		setCalendar(cal, popView, vie, tv);

		setDateMoveButtonHandler(popView, R.id.prevYear, Calendar.YEAR, -1);
		setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1);
		setDateMoveButtonHandler(popView, R.id.nextYear, Calendar.YEAR, 1);
		setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, 1);
	}

	/**
	 * Passes the dialog, button and target view to the adapter, creating it only once. The same
	 * Calendar is tagged on all four navigation buttons so their handler can read and move it.
	 */
	private void setCalendar(Calendar cal, View v, Button prBtn, TextView tv) {
		if (mCalendarAdapter == null) {
			mCalendarAdapter = new MonthlyCalendarAdapter(this, cal, m_calDlg,
					prBtn, tv);
		} else {
			mCalendarAdapter.setBaseDate(this, cal, m_calDlg, prBtn, tv);
		}

		Button btn = (Button) v.findViewById(R.id.prevYear);
		btn.setTag(cal);
		Button btn1 = (Button) v.findViewById(R.id.prevMonth);
		btn1.setTag(cal);
		Button btn2 = (Button) v.findViewById(R.id.nextYear);
		btn2.setTag(cal);
		Button btn3 = (Button) v.findViewById(R.id.nextMonth);
		btn3.setTag(cal);
		TextView tv2 = (TextView) v.findViewById(R.id.textview);
		TextView yearTv = (TextView) v.findViewById(R.id.calendar_year_tv);
		// Calendar.MONTH counts from zero, so 1 is added; for example, MONTH 0 shows "1" followed
		// by a suffix character. The text contains no format specifiers, so String.format returns
		// it unchanged.
		String yyyyMM = String
				.format((cal.get(Calendar.MONTH) + 1) + "\uc6d4");
		tv2.setText(yyyyMM);
		String yyyy = String.format(cal.get(Calendar.YEAR) + "\ub144");
		yearTv.setText(yyyy);

		GridView gridview = (GridView) v.findViewById(R.id.gridview);
		gridview.setAdapter(mCalendarAdapter);

	}

	/**
	 * Calendar.add carries into the next field: MONTH 11 plus one month becomes MONTH 0 of the
	 * next year. The redraw passes a null button and the current m_instTv.
	 */
	private void setDateMoveButtonHandler(final View vi, int id,
			final int YearOrMonth, final int direction) {
		Button btn = (Button) vi.findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = (Calendar) v.getTag();
				cal.add(YearOrMonth, direction);
				setCalendar(cal, vi, null, m_instTv);
			}
		});
	}


	/**
	 * Opens a DatePickerDialog seeded from c. The chosen date is written by d into m_instTv, so
	 * m_instTv must already point at the target view.
	 */
	void setCalendar(Button v,TextView tv)
	{
		m_instBtn = v;
		new DatePickerDialog(this,d ,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	// datePickerDialog 에서 날짜 선택하면 선택된 날짜를 m_instTv에 출력
	long m_date;
	int m_year;
	int m_month;
	int m_day;
	/**
	 * Stores the picked date in c and the three fields. The text is written with a 1-based month,
	 * for example monthOfYear 2 appears as month 3.
	 */
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DATE, dayOfMonth);
			m_instTv.setText(year + "년 " + (monthOfYear + 1) + "월 " + dayOfMonth + "일");
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			m_date = c.getTimeInMillis();

			// Formatting to yyyyMMdd and parsing back drops the time of day, so m_date ends up at
			// midnight of the picked day in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.US);
			String aa = sdf.format(new Date(m_date));
			try {
				m_date = sdf.parse(aa).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns false only when date1 is strictly later than date2. For example, day 5 against day 4
	 * of the same month gives false, and equal dates give true. Text in any other pattern throws
	 * ParseException to the caller.
	 */
	public boolean checkOverTime(String date1, String date2) throws ParseException {
		// 두 날짜를 파싱한다.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
		// 파라미터 date2가 date1에 parsing한 날짜보다 작은 지 확인
		if (sdf.parse(date1).getTime() > sdf.parse(date2).getTime()) {

			return false;
		}
		return true;
	}

	
	/**
	 * The neutral button's handler is empty, so tapping it only dismisses the alert. Must be
	 * called on the UI thread.
	 */
	public void popupDlg(String _msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(_msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		
	}
	
	
	// Top Menu Setting
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Building the menu is handed to cargo_util; returning true lets the menu show.
		cargo_util.setMenu(menu);
		return true;
	}
	// Top Menu Item Click Listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handles the item through cargo_util, then returns false, which lets normal menu
		// processing go on.
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}
	
	/**
	 * An inner class, so it reads the activity's codeItems and m_selectedCityCodeTv when a row is
	 * tapped, not when the dialog is built.
	 */
	class cityCodeDlg extends Dialog {
		public cityCodeDlg(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			setContentView( R.layout.schedule_inquiry_citycode_dlg );
			
			ListView lv = (ListView)findViewById(R.id.schedule_inquiry_citycodeLv);
			dlgAdapter listAdapter2 = new dlgAdapter(context, R.layout.schedule_inquiry_citycode_dlg_adt,codeItems);
			lv.setAdapter(listAdapter2);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Writes the tapped entry's "station" into the target box and closes the
						// dialog; if that key is missing, the JSONException is logged and the
						// dialog stays open.
						m_selectedCityCodeTv.setText(codeItems.get(position).getString("station"));
						cityCodeDlg.this.cancel();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	
	private class dlgAdapter extends ArrayAdapter<JSONObject> {
		public dlgAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
			super(context, textViewResourceId, objects);
			// Reassigns the activity's codeItems to the given list; cityCodeDlg passes codeItems
			// itself, so the reference does not change.
			codeItems = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; the passed convertView is replaced rather
			// than reused.
			v = li.inflate(R.layout.schedule_inquiry_citycode_dlg_adt, null);

			TextView m_codeTv = (TextView) v.findViewById(R.id.schedule_inquiry_citycode_adt_codeTv);
			TextView m_nameTv = (TextView) v.findViewById(R.id.schedule_inquiry_citycode_adt_nameTv);
			
			// A missing "station" or "name" throws, and the exception is ignored, so a row can
			// show the code with its name view left as the layout set it, or neither.
			try {
				m_codeTv.setText(codeItems.get(position).getString("station"));
				m_nameTv.setText(codeItems.get(position).getString("name"));
			} catch (JSONException e) {
			}
			return v;
		}
	}
}
