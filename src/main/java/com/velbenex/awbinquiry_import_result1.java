/*
 * Lists the import cargo entries that match a carrier code and house bill passed in from the
 * previous screen, and lets the user open one in awbinquiry_import_result2. onCreate restores the
 * form (house bill text and spinner position) from the extras and wires the buttons and list. It
 * then starts a thread that POSTs carr_code and house_bill through gsHttpRequester. guiHandler
 * parses the reply on the main thread: a single match opens awbinquiry_import_result2 directly,
 * while otherwise each match is appended to items, the list it shares with gsAdapter. The inquiry
 * button re-launches this same activity with the current spinner text, position and house bill.
 */
package com.velbenex;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

public class awbinquiry_import_result1 extends Activity implements
		View.OnClickListener {
	/**
	 * Position last picked in the spinner; it is passed on as selNum so the next launch can
	 * restore it.
	 */
	int m_selected;
	/**
	 * Assigned in the gsAdapter constructor to the very list the adapter displays, so appending
	 * here and then calling notifyDataSetChanged updates the screen. It is null until that
	 * constructor runs.
	 */
	private ArrayList<importList> items;

	Spinner m_importNumberSp;
	EditText m_importNumberEb;
	ListView m_importListLv;
	Button m_inquiryBtn, m_reenterBtn, m_top_home_btn, m_cargoNumberResult;

	gsHttpRequester m_requseter;
	Handler guiHandler;

	/**
	 * Spinner text recorded by onItemSelected; it stays null until the spinner first reports a
	 * selection.
	 */
	String m_selectStr;
	/**
	 * Extras of the launching intent, which must hold imp1, imp2 and selNum. They are read both
	 * here and by the loader thread.
	 */
	Bundle bd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_import_result1);

		bd = this.getIntent().getExtras();

		m_importNumberSp = (Spinner) findViewById(R.id.awbinquiry_import_houseNumberSp);
		m_importNumberEb = (EditText) findViewById(R.id.awbinquiry_import_result1_houseTv);

		// 선택된 house Bill값을 Bundle로 가져옴
		String m_importNumberEbValue = bd.getString("imp2");
		m_importNumberEb.setText(m_importNumberEbValue);

		m_inquiryBtn = (Button) findViewById(R.id.awbinquiry_import_result1_inquiry_btn);// 조회버튼
		m_inquiryBtn.setOnClickListener(this);
		m_reenterBtn = (Button) findViewById(R.id.awbinquiry_import_result1_reenter_btn);// 재입력버튼
		m_reenterBtn.setOnClickListener(this);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		m_top_home_btn.setOnClickListener(this);

		// 카고넘버 스피너 시작
		Spinner sp = (Spinner) findViewById(R.id.awbinquiry_import_houseNumberSp);
		// sp and m_importNumberSp both look up the same id, so they refer to one spinner. Its
		// entries come from the houseNumber2 array resource.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.houseNumber2, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View view,
					int pos, long id) {
				// The item text, not the position, is what the inquiry button passes as imp1,
				// which the next launch sends as carr_code.
				m_selectStr = arg0.getItemAtPosition(pos).toString();
				m_selected = pos;
				Log.d("change spinner1==== ", m_selectStr);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// getInt returns 0 when selNum is absent, which selects the first entry.
		m_importNumberSp.setSelection(bd.getInt("selNum"));
		// 카고넘버 스피너 끝

		// 리스트뷰 화면
		m_importListLv = (ListView) findViewById(R.id.awbinquiry_import_result1_lv);
		// listItem starts empty and is filled later by guiHandler through items.
		ArrayList<importList> listItem = new ArrayList<importList>();
		gsAdapter listAdapter = new gsAdapter(this,
				R.layout.awbinquiry_import_result1_adt, listItem);
		m_importListLv.setAdapter(listAdapter);
		m_importListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the tapped row's position. It indexes items directly because the adapter
				// shows that same list in the same order.
				Intent it = new Intent(awbinquiry_import_result1.this,
						awbinquiry_import_result2.class);
				Bundle bd = new Bundle();
				bd.putString("url", items.get(arg2).m_cargoNumberResult);
				// NEWS_DETAIL 값을 awbinquiry_import_result2로 전달

				bd.putString("edi", items.get(arg2).m_ediNo);
				// EDI_NO_OF_RELEASE 값을 awbinquiry_import_result2로 전달

				it.putExtras(bd);
				startActivity(it);
			}
		});

		// 리스트뷰 화면 끝

		m_requseter = new gsHttpRequester();

		// Network work stays off the main thread, and the result is posted to guiHandler, which
		// must be assigned before the thread starts.
		Runnable loader = new Runnable() {
			public void run() {
				String strUrl = null;

				try {

					strUrl = "http://www.freight-tracking.example/Korean/cssp/android/tracking/cssp_import_equip.jsp";
					Map<String, Object> params = new HashMap<String, Object>();
					// imp1 and imp2 from the extras become the carr_code and house_bill form
					// fields.
					params.put("carr_code", bd.getString("imp1"));
					params.put("house_bill", bd.getString("imp2"));

					// If the request fails, nothing is posted and the list stays empty.
					guiHandler.obtainMessage(100, m_requseter.request(new URL(strUrl), "POST", params)).sendToTarget();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					String rec = (String) msg.obj;
					Log.d("log", rec);

					JSONObject jObj = new JSONObject(rec);
					JSONArray jArray;
					jArray = new JSONArray(jObj.getString("list"));

					// Exactly one match skips the list and opens the detail screen at once, with
					// the same url and edi extras a row tap would send. Zero matches fall through
					// to the loop and leave the list empty.
					if (jArray.length() == 1) {
						Intent it = new Intent(awbinquiry_import_result1.this,
								awbinquiry_import_result2.class);
						Bundle bd = new Bundle();

						bd.putString("url", jArray.getJSONObject(0).getString(
								"NEWS_DETAIL"));

						bd.putString("edi", jArray.getJSONObject(0).getString(
								"EDI_NO_OF_RELEASE"));

						it.putExtras(bd);
						startActivity(it);
					} else {

						// Rows are appended, not replaced, after any already in items.
						for (int i = 0; i < jArray.length(); i++) {
							importList myitem = new importList();
							JSONObject jObjs = jArray.getJSONObject(i);

							myitem.m_mawbNumber = jObjs.getString("MAWB").toString();
							myitem.m_cargoNumber = jObjs.getString("CMN").toString();
							myitem.m_cargoNumberResult = jObjs.getString("NEWS_DETAIL")
									.toString();
							myitem.m_ediNo = jObjs.getString("EDI_NO_OF_RELEASE")
									.toString();

							items.add(myitem);
						}
						// Needed because items was changed outside the adapter; without this call
						// the ListView would not redraw.
						listAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					// On a parse error the rows appended so far stay in items, but the adapter is
					// not notified of them.
					e.printStackTrace();
				}
			}
		};
		new Thread(loader).start();
	}

	public void onClick(View arg0) {
		if (arg0 == m_inquiryBtn) {
			// Starts a new instance of this same activity, which repeats the whole load with the
			// new extras. m_selectStr is null if the spinner never reported a selection.
			Intent it = new Intent(this, awbinquiry_import_result1.class);
			Bundle bd = new Bundle(); // Bundle에 Spinner와 EditText값을 전달해줌
			bd.putString("imp1", m_selectStr);
			bd.putInt("selNum", m_selected);
			// Appending an empty string turns the Editable into a String.
			bd.putString("imp2", m_importNumberEb.getText() + "");

			it.putExtras(bd);

			startActivity(it);
		}
		if (arg0 == m_reenterBtn) {
			// Goes back to the entry screen without carrying any of the current values.
			Intent it = new Intent(this, awbinquiry_import.class);
			startActivity(it);

		}
		if (arg0 == m_top_home_btn) {
			Intent it = new Intent(this, mainmenu.class);
			startActivity(it);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}

	/**
	 * Adapter over importList rows that also publishes its backing list through items.
	 */
	private class gsAdapter extends ArrayAdapter<importList> {

		public gsAdapter(Context context, int textViewResourceId,
				ArrayList<importList> objects) {
			super(context, textViewResourceId, objects);

			items = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so every row gets
			// fresh views.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.awbinquiry_import_result1_adt, null);

			TextView m_mawbNumber = (TextView) v
					.findViewById(R.id.awbinquiry_import_result1_adt_mawbNumberTv);
			TextView m_cargoNumber = (TextView) v
					.findViewById(R.id.awbinquiry_import_result1_adt_cargoNumberBtn);
			// Row text is read from items by position, which is the same list the adapter was
			// given.
			m_mawbNumber.setText(items.get(position).m_mawbNumber);
			m_cargoNumber.setText(items.get(position).m_cargoNumber);
			return v;
		}
	}

	/**
	 * One entry of the response: MAWB and CMN are shown in the list, while NEWS_DETAIL and
	 * EDI_NO_OF_RELEASE are passed on as url and edi.
	 */
	class importList {
		String m_mawbNumber, m_cargoNumber, m_cargoNumberResult, m_ediNo;

	}
}
