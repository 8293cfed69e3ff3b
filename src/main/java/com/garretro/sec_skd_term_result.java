/*
 * Shows a period flight-schedule search as a list: onCreate shows a spinner, then a background
 * thread POSTs the user id and the four period values from the launching Intent's extras, and
 * sends the response string to a main-thread Handler. That Handler parses the JSON "list" array
 * into gslistItem rows and appends them to the list shared with gsAdapter, which draws each row.
 * On a null response, a parse error or an empty list, popupDlg shows a message and closes the
 * screen when it is confirmed. onClick opens the main menu or the search screen with a set_type of
 * "skd" or "term".
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_skd_term_result extends Activity implements View.OnClickListener {
	float m_Scale;
	ListView m_listView;
	/**
	 * Set only by the gsAdapter constructor, so it is null until an adapter has been built.
	 */
	private ArrayList<gslistItem> items;
	/**
	 * Response body from the worker thread; it keeps its old value (null on first run) if the
	 * request throws.
	 */
	String rec;

	sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
	ProgressDialog pd;

	Button skd_tab_btn, term_tab_btn, home_btn;

	/**
	 * Replaced in onCreate by the Intent extras, which must hold startDay, endDay, startGmt and
	 * endGmt.
	 */
	Bundle bd = new Bundle();

	Handler guiHandler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_skd_term_result);

		home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);

		skd_tab_btn = (Button) findViewById(R.id.sec_skd_skd_tab_btn);
		skd_tab_btn.setOnClickListener(this);

		term_tab_btn = (Button) findViewById(R.id.sec_skd_term_tab_btn);
		term_tab_btn.setOnClickListener(this);

		// Read before the worker thread starts, because the Runnable reads this field to build the
		// request parameters.
		bd = getIntent().getExtras();

		m_listView = (ListView) findViewById(R.id.sec_skd_term_result_lv);

		// The worker thread dismisses this dialog once the request ends, whether it succeeded or
		// failed.
		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		// Created on the main thread, so handleMessage runs on the UI thread and may touch the
		// ListView and show dialogs.
		Handler hd = new Handler() {
			public void handleMessage(Message msg) {
				String recv = msg.getData().getString("msg");

				// 받은 값 스트링 분리
				JSONObject jObj = null;
				JSONArray jArray = null;
				// A null value means the request threw and rec was never set.
				if (recv == null) {
					popupDlg("조회에 실패했습니다.");
					return;
				}
				try {
					jObj = new JSONObject(recv);
				} catch (JSONException e) {
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				try {
					// The "list" value is read as a string and parsed again as an array.
					jArray = new JSONArray(jObj.getString("list"));
				} catch (JSONException e) {
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}

				// For an empty array the adapter is never built, so items stays null.
				if (jArray.length() < 1)
					popupDlg("조회 결과가 없습니다.");
				else {
					// Building the adapter first assigns items to this same list, which the loop
					// below relies on.
					ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
					gsAdapter listAdapter = new gsAdapter(
							sec_skd_term_result.this,
							R.layout.sec_skd_skd_result_adt, listItem);

					m_listView.setAdapter(listAdapter);

					// Each field is read in its own try block, so a missing key leaves only that
					// field null and the row is still added.
					for (int i = 0; i < jArray.length(); i++) {
						gslistItem item = new gslistItem();
						try {
							item.m_fltNo = jArray.getJSONObject(i)
									.getString("saft_code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.m_fltName = jArray.getJSONObject(i)
									.getString("flight_number").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.m_startTime = jArray.getJSONObject(i)
									.getString("departure_time").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.m_endTime = jArray.getJSONObject(i)
									.getString("arrival_time").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A day value of "." means no flight that day and becomes a blank; any
						// other value, such as "1", becomes a dot.
						try {
							if (jArray.getJSONObject(i)
									.getString("monday_operation").toString()
									.equals("."))
								item.m_mon = " ";
							else
								item.m_mon = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray.getJSONObject(i)
									.getString("tuesday_operation").toString()
									.equals("."))
								item.m_tue = " ";
							else
								item.m_tue = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray
									.getJSONObject(i)
									.getString("wednesday_operation")
									.toString().equals("."))
								item.m_wen = " ";
							else
								item.m_wen = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray
									.getJSONObject(i)
									.getString("thursday_operation").toString()
									.equals("."))
								item.m_thu = " ";
							else
								item.m_thu = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray.getJSONObject(i)
									.getString("friday_operation").toString()
									.equals("."))
								item.m_fri = " ";
							else
								item.m_fri = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray.getJSONObject(i)
									.getString("saturday_operation").toString()
									.equals("."))
								item.m_sat = " ";
							else
								item.m_sat = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							if (jArray.getJSONObject(i)
									.getString("sunday_operation").toString()
									.equals("."))
								item.m_sun = " ";
							else
								item.m_sun = "●";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// start_gmt and end_gmt fill the validity period column, and getView joins
						// them as start/end.
						try {
							item.m_startDay = jArray.getJSONObject(i)
									.getString("start_gmt").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.m_endDay = jArray.getJSONObject(i)
									.getString("end_gmt").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// items is the same list given to the adapter, so adding here adds a row
						// to the ListView once the adapter is notified below.
						items.add(item);
					}
					// Only one refresh is done, after all rows are added, rather than one per row.
					listAdapter.notifyDataSetChanged();
				}
			}
		};

		// Runs the network request off the main thread and hands the result to hd as the "msg"
		// string.
		Runnable tt = new Runnable() {
			public void run() {
				String strUrl = "https://www.cargo.example/Korean/cssp/android/schedule/cssp_schedule_period.jsp";
				try {

					// http POST형식으로 데이터 전송
					Map<String, Object> params = new HashMap<String, Object>();
					// The user id comes from login info held statically by the requester class, so
					// a login must have run first.
					params.put("user_id", sec_gsHttpRequester.m_loginInfo.m_id);
					params.put("pval_1", bd.getString("startDay"));
					params.put("pval_2", bd.getString("endDay"));
					params.put("pval_3", bd.getString("startGmt"));
					params.put("pval_4", bd.getString("endGmt"));
					// Failures are only printed, so rec keeps its earlier value and the Handler
					// treats null as failure.
					rec = m_requseter.request(new URL(strUrl), "POST", params);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Dismissed before the message is sent, so the spinner closes before any dialog or
				// list appears.
				pd.dismiss();

				// 받은 데이터 Activity로 전송
				Message msg = hd.obtainMessage();
				// A new local bundle shadows the field, so the request extras stay untouched.
				Bundle bd = new Bundle();
				bd.putString("msg", rec);
				msg.setData(bd);
				hd.sendMessage(msg);
			};
		};
		new Thread(tt).start();
	}

	@Override
	public void onClick(View v) {
		// Each button starts a new activity without finishing this one.
		if (v == home_btn) {
			Intent it = new Intent(this, sec_mainmenu.class);
			startActivity(it);
		}
		// The schedule and term tabs open the same search screen, told apart only by the set_type
		// extra.
		if (v == skd_tab_btn) {
			Intent it = new Intent(this, sec_skd.class);
			Bundle bd = new Bundle();
			bd.putString("set_type", "skd");
			it.putExtras(bd);
			startActivity(it);
		}
		if (v == term_tab_btn) {
			Intent it = new Intent(this, sec_skd.class);
			Bundle bd = new Bundle();
			bd.putString("set_type", "term");
			it.putExtras(bd);
			startActivity(it);
		}
	}

	/**
	 * Holds one row of display strings; day fields are a blank or a dot rather than raw server
	 * values.
	 */
	class gslistItem {
		String m_fltNo;
		String m_fltName;
		String m_mon;
		String m_tue;
		String m_wen;
		String m_thu;
		String m_fri;
		String m_sat;
		String m_sun;
		String m_startDay;
		String m_endDay;
		String m_startTime;
		String m_endTime;
	}

	/**
	 * Pressing the button finishes this activity, so every failure or empty result closes the
	 * result screen.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	};

	/**
	 * Reads rows from the outer items field rather than from ArrayAdapter's own storage.
	 */
	private class gsAdapter extends ArrayAdapter<gslistItem> {

		public gsAdapter(Context context, int textViewResourceId,
				ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);
			// This side effect gives the Handler loop the list that the adapter draws from.
			items = objects;
		}

		/**
		 * Builds a new row view on each call and ignores convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;

			// Inflates the term row layout here regardless of the layout id passed to the
			// constructor.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.sec_skd_term_result_adt, null);

			TextView fltName = (TextView) v
					.findViewById(R.id.sec_skd_term_fltname_value_tv);
			TextView fltNum = (TextView) v
					.findViewById(R.id.sec_skd_term_flt_value_tv);
			TextView time = (TextView) v
					.findViewById(R.id.sec_skd_term_time_value_tv);
			TextView mon = (TextView) v
					.findViewById(R.id.sec_skd_term_mon_value_tv);
			TextView tue = (TextView) v
					.findViewById(R.id.sec_skd_term_tue_value_tv);
			TextView wen = (TextView) v
					.findViewById(R.id.sec_skd_term_wen_value_tv);
			TextView thu = (TextView) v
					.findViewById(R.id.sec_skd_term_thu_value_tv);
			TextView fri = (TextView) v
					.findViewById(R.id.sec_skd_term_fri_value_tv);
			TextView sat = (TextView) v
					.findViewById(R.id.sec_skd_term_sat_value_tv);
			TextView sun = (TextView) v
					.findViewById(R.id.sec_skd_term_sun_value_tv);
			TextView term = (TextView) v
					.findViewById(R.id.sec_skd_term_day_value_tv);

			fltNum.setText(items.get(position).m_fltNo);
			fltName.setText(items.get(position).m_fltName);
			// Departure and arrival times are joined with a slash, for example 0930/1210.
			time.setText(items.get(position).m_startTime + "/"
					+ items.get(position).m_endTime);
			mon.setText(items.get(position).m_mon);
			tue.setText(items.get(position).m_tue);
			wen.setText(items.get(position).m_wen);
			thu.setText(items.get(position).m_thu);
			fri.setText(items.get(position).m_fri);
			sat.setText(items.get(position).m_sat);
			sun.setText(items.get(position).m_sun);
			// A field that failed to parse shows as the text "null" here because string
			// concatenation is used.
			term.setText(items.get(position).m_startDay + "/"
					+ items.get(position).m_endDay);
			return v;
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu contents come from a shared helper.
		sec_cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item handling is delegated to the shared helper, and false is returned after it runs.
		sec_cargo_util.onMenuItemSelected(this, item);
		return false;
	}
}
