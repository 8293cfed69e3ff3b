/*
 * Shows the result of a flight-schedule search over a date period: a background thread POSTs the
 * four search values from the launching intent, and a UI-thread handler parses the JSON reply into
 * rows of a list. The worker stores the raw reply in rec and then posts message 100; the handler
 * reads rec only after that message arrives, so rec is the single value handed between the
 * threads. Rows go into items, which the adapter shares and renders. Tab buttons reopen the search
 * screen on a chosen tab, and any failure or empty result shows a dialog that closes this screen
 * when confirmed.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class schedule_inquiry_term_result extends Activity implements View.OnClickListener {

	schedule_inquiry m_setTab = new schedule_inquiry();

	TextView m_fltnameTv, m_startEndTimeTv, m_flightDayTv, m_startEndDateTv; //list결과 타이틀
	Button m_termTabBtn, m_cityTabBtn, m_fltNameTabBtn; //텝 버튼들
	Button m_top_home_btn;

	/**
	 * Extras from the launching intent; the worker reads the keys startDay, endDay, startGmt and
	 * endGmt from it.
	 */
	Bundle bd;
	gsHttpRequester m_requseter;
	ListView m_listView;

	/**
	 * Spinner shown from onCreate until message 100 arrives, whatever the request's outcome.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_inquiry_term_result);

		m_Scale = getResources().getDisplayMetrics().density;

		m_fltnameTv = (TextView)findViewById(R.id.schedule_inquiry_term_result_fltname_tv);
		m_startEndTimeTv = (TextView)findViewById(R.id.schedule_inquiry_term_result_startEndTime_tv);
		m_flightDayTv = (TextView)findViewById(R.id.schedule_inquiry_term_result_flightDay_tv);
		m_startEndDateTv = (TextView)findViewById(R.id.schedule_inquiry_term_result_startEndDate_tv);
		
		m_fltnameTv.setText("편명\n기종");
		m_startEndTimeTv.setText("출발시간\n도착시간");
		m_flightDayTv.setText("운항시간");
		m_startEndDateTv.setText("기간(From)\n/기간(To)");

		m_termTabBtn = (Button)findViewById(R.id.scdInquary_term_tab_btn);
		m_termTabBtn.setOnClickListener(this);
		
		m_cityTabBtn = (Button)findViewById(R.id.scdInquary_city_tab_btn);
		m_cityTabBtn.setOnClickListener(this);
		
		m_fltNameTabBtn = (Button)findViewById(R.id.scdInquary_flt_tab_btn);
		m_fltNameTabBtn.setOnClickListener(this);

		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		m_top_home_btn.setOnClickListener(this);

		bd = getIntent().getExtras();

		m_requseter = new gsHttpRequester();

		m_listView = (ListView)findViewById(R.id.schedule_inquiry_term_result_list);

		items = new ArrayList<gslistItem>();
		// The adapter is given this same list object, so rows added to items by the handler appear
		// after notifyDataSetChanged without building a new adapter.
		final gsAdapter listAdapter = new gsAdapter(this, R.layout.schedule_inquiry_term_result_adt, items);
		m_listView.setAdapter(listAdapter);

		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		// Runs on the main thread, so it can touch the dialog and list that the worker thread must
		// not.
		guiHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				case 100:
					try {
						pd.dismiss();

						// No reply: the request failed.
						if(rec == null) {
							popupDlg("조회에 실패했습니다.");
							break;
						}

						Log.d("log", rec);

						// The value under "list" is read as text and parsed again as an array; a
						// missing key or malformed text throws JSONException and ends in the
						// failure dialog.
						JSONObject jObj = new JSONObject(rec);

						JSONArray jArray = new JSONArray(jObj.getString("list"));

						// The dialog is shown but the method goes on; with zero elements the loop
						// adds nothing, and pressing the button closes the screen.
						if(jArray.length()<1) {
							popupDlg("조회 결과가 없습니다.");
						}

						for (int i = 0; i < jArray.length(); ++i) {
							gslistItem item = new gslistItem();
							item.m_fltNo = jArray.getJSONObject(i).getString("saft_code").toString();
							item.m_fltName = jArray.getJSONObject(i).getString("flight_number").toString();
							item.m_startTime = jArray.getJSONObject(i).getString("departure_time").toString();
							item.m_endTime = jArray.getJSONObject(i).getString("arrival_time").toString();
							
							// Each weekday field is reduced to a mark: "." means no flight that
							// day and becomes a blank, while any other value, for example "1",
							// becomes a dot.
							if(jArray.getJSONObject(i).getString("monday_operation").toString().equals(".")) {
								item.m_mon = " ";
							} else {
								item.m_mon = "●";
							}
							
							if(jArray.getJSONObject(i).getString("tuesday_operation").toString().equals(".")) {
								item.m_tue = " ";
							} else {
								item.m_tue = "●";
							}
							
							if(jArray.getJSONObject(i).getString("wednesday_operation").toString().equals(".")) {
								item.m_wen = " ";
							} else {
								item.m_wen = "●";
							}
							
							if(jArray.getJSONObject(i).getString("thursday_operation").toString().equals(".")) {
								item.m_thu = " ";
							} else {
								item.m_thu = "●";
							}
							
							if(jArray.getJSONObject(i).getString("friday_operation").toString().equals(".")) {
								item.m_fri = " ";
							} else {
								item.m_fri = "●";
							}
							
							if(jArray.getJSONObject(i).getString("saturday_operation").toString().equals(".")) {
								item.m_sat = " ";
							} else {
								item.m_sat = "●";
							}
							
							if(jArray.getJSONObject(i).getString("sunday_operation").toString().equals(".")) {
								item.m_sun = " ";
							} else {
								item.m_sun = "●";
							}
							item.m_startDay = jArray.getJSONObject(i).getString("start_gmt").toString();
							item.m_endDay = jArray.getJSONObject(i).getString("end_gmt").toString();
							items.add(item);
						}

						// Called once after all rows are added, so the list redraws a single time
						// per reply.
						listAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
						popupDlg("조회에 실패했습니다.");
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		Runnable loader = new Runnable() {
			public void run() {
				// The worker thread makes the request, then posts message 100 with a 100 ms delay.
				// The parsing happens in the handler, after onCreate has returned and the spinner
				// is showing.
				try {
					String strUrl = "http://www.airfreight.example/Korean/cssp/android/schedule/cssp_schedule_period.jsp";
					// The four extras are sent as pval_1 to pval_4 in this order: start day, end
					// day, start GMT, end GMT.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("pval_1", bd.getString("startDay"));
					params.put("pval_2", bd.getString("endDay"));
					params.put("pval_3", bd.getString("startGmt"));
					params.put("pval_4", bd.getString("endGmt"));
					// If either exception is thrown here, rec stays null, its field default, and
					// the handler reports failure.
					rec = m_requseter.request(new URL(strUrl), "POST", params);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent after the try block, so the handler runs on success and on failure alike;
				// the 100 ms delay only postpones it.
				guiHandler.sendEmptyMessageDelayed(100, 100);
			}
		};
		new Thread(loader).start();

	}
	
	/**
	 * Each tab button opens the search screen with a setTab extra naming the tab to show; the home
	 * button opens the main menu with no extras.
	 */
	public void onClick(View arg0) {
		if(arg0 == m_termTabBtn) {
			Intent it = new Intent(this,schedule_inquiry.class);
			// This local Bundle hides the field bd, so the intent extras this screen was opened
			// with are left as they were.
			Bundle bd = new Bundle();
			bd.putString("setTab", "termTab");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == m_cityTabBtn) {
			Intent it = new Intent(this,schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "cityTab");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == m_fltNameTabBtn) {
			Intent it = new Intent(this,schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "fltNameTab");
			it.putExtras(bd);
			startActivity(it);
		}
		
		if(arg0 == m_top_home_btn) {
			Intent it = new Intent(this,mainmenu.class);
			startActivity(it);
		}
	}


	/**
	 * 어댑터 뷰
	 */
	private class gsAdapter extends ArrayAdapter<gslistItem> {
		public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}
		/**
		 * Inflates a fresh row view on every call and fills it from the outer items list at
		 * position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.schedule_inquiry_term_result_adt, null);

			TextView fltNum = (TextView)v.findViewById(R.id.scInquriyTermFltNameNo);
			TextView fltName = (TextView)v.findViewById(R.id.scInquriyTermFltName);
			TextView time = (TextView)v.findViewById(R.id.scInquriyTermTimes);
			TextView mon = (TextView)v.findViewById(R.id.scInquriyTermMon);
			TextView tue = (TextView)v.findViewById(R.id.scInquriyTermTue);
			TextView wen = (TextView)v.findViewById(R.id.scInquriyTermWen);
			TextView thu = (TextView)v.findViewById(R.id.scInquriyTermThu);
			TextView fri = (TextView)v.findViewById(R.id.scInquriyTermFri);
			TextView sat = (TextView)v.findViewById(R.id.scInquriyTermSat);
			TextView sun = (TextView)v.findViewById(R.id.scInquriyTermSun);
			TextView term = (TextView)v.findViewById(R.id.scInquriyTermTerm);


			fltNum.setText(items.get(position).m_fltNo);
			fltName.setText(items.get(position).m_fltName);
			// Departure and arrival times share one cell on two lines, matching the header text
			// set in onCreate.
			time.setText(items.get(position).m_startTime+"\n"+items.get(position).m_endTime);
			mon.setText(items.get(position).m_mon);
			tue.setText(items.get(position).m_tue);
			wen.setText(items.get(position).m_wen);
			thu.setText(items.get(position).m_thu);
			fri.setText(items.get(position).m_fri);
			sat.setText(items.get(position).m_sat);
			sun.setText(items.get(position).m_sun);
			// The period cell shows start_gmt above end_gmt.
			term.setText(items.get(position).m_startDay+"\n"+items.get(position).m_endDay);


			return v;
		}
	}

	/**
	 * Used for both the failure and the empty-result messages; the only button finishes the
	 * activity, so either message ends this screen.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}	

	float m_Scale;
	/**
	 * Raw reply text written by the worker thread and read by the handler; null means the request
	 * did not complete.
	 */
	String rec;
	Handler guiHandler;
	/**
	 * Same list instance the adapter was built with; the adapter constructor assigns it again to
	 * the list it receives.
	 */
	private ArrayList<gslistItem> items;
	/**
	 * One schedule row, filled from one JSON element.
	 */
	class gslistItem {
		String m_fltNo;
		String m_fltName;
		String m_startTime;
		String m_endTime;
		String m_startDay;
		String m_endDay;
		/**
		 * The seven day fields hold either a blank or a dot, set from the "." test in the handler.
		 */
		String m_mon;
		String m_tue;
		String m_wen;
		String m_thu;
		String m_fri;
		String m_sat;
		String m_sun;
	}

	/**
	 * =====================================================================
	 * 메뉴아이템 함수
	 * =====================================================================
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu contents and item handling are delegated to cargo_util.
		cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		// Returns false even after cargo_util has handled the item.
		return false;
	}

}
