/*
 * Shows the details of one house waybill under a master waybill, fetched from a web service on a
 * background thread. onCreate shows a progress dialog and starts a worker that reads the intent
 * extras into bd, posts the chosen house and master numbers, and stores the reply in rec. It then
 * posts message 100 to guiHandler, which parses rec on the UI thread and fills the cargo, shipper
 * and consignee fields and the house spinner. Choosing another house in the spinner restarts this
 * screen with the same extras and a new "selected" index.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class awbinquiry_fhl_result2 extends Activity implements View.OnClickListener {
	TextView m_mawbNumberValueTv1;
	Spinner m_houseNumberSp1;
	TextView m_quantityValueTv1;
	TextView m_weightValueTv1;
	TextView m_startPointValueTv1;
	TextView m_endPointValueTv1;
	TextView m_itemValueTv1;
	TextView m_unusualValueTv1;
	TextView m_nameValueTv1;
	TextView m_addressValueTv1;
	TextView m_cityNameValueTv1;
	TextView m_doValueTv1;
	TextView m_countryValueTv1;
	TextView m_postCodeValueTv1;
	TextView m_phoneValueTv1;
	TextView m_faxValueTv1;
	
	TextView m_nameValueTv2;
	TextView m_addressValueTv2;
	TextView m_cityNameValueTv2;
	TextView m_doValueTv2;
	TextView m_countryValueTv2;
	TextView m_postCodeValueTv2;
	TextView m_phoneValueTv2;
	TextView m_faxValueTv2;
	
	Button m_top_home_btn;
	gsHttpRequester m_requseter;
	ProgressDialog pd;
	Handler guiHandler;
	/**
	 * Written by the worker thread and read by the handler only after message 100. It stays null
	 * when the request threw, which the handler treats as a failed inquiry.
	 */
	String rec = null;
	/**
	 * Assigned on the worker thread, not in onCreate. The handler and the spinner listener run
	 * only after message 100, so by then they see it set.
	 */
	Bundle bd;
	
	String[] m_houseItems;
	int m_awb1, m_awb2, m_houseCount;
	/**
	 * Set in onDestroy so that a message 100 arriving after the screen closes touches neither the
	 * dialog nor the views.
	 */
	boolean m_destroyed = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_fhl_result2);
		
		m_mawbNumberValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_mawbNumberValueTv1);
		m_houseNumberSp1 = (Spinner)findViewById(R.id.awbinquiry_fhl_result2_houseNumberSp1);
		m_quantityValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_quantityValueTv1);
		m_weightValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_weightValueTv1);
		m_startPointValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_startPointValueTv1);
		m_endPointValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_endPointValueTv1);
		m_itemValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_itemValueTv1);
		m_unusualValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_unusualValueTv1);
		m_nameValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_nameValueTv1);
		m_addressValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_addressValueTv1);
		m_cityNameValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_cityNameValueTv1);
		m_doValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_doValueTv1);
		m_countryValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_countryValueTv1);
		m_postCodeValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_postCodeValueTv1);
		m_phoneValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_phoneValueTv1);
		m_faxValueTv1 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_faxValueTv1);
		
		m_nameValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_nameValueTv2);
		m_addressValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_addressValueTv2);
		m_cityNameValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_cityNameValueTv2);
		m_doValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_doValueTv2);
		m_countryValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_countryValueTv2);
		m_postCodeValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_postCodeValueTv2);
		m_phoneValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_phoneValueTv2);
		m_faxValueTv2 = (TextView)findViewById(R.id.awbinquiry_fhl_result2_faxValueTv2);
		
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		m_top_home_btn.setOnClickListener(this);
		
		m_requseter = new gsHttpRequester();
		
		// Created on the main thread, so handleMessage runs on the UI thread, where the views may
		// be changed.
		guiHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 100:
					if(m_destroyed) break;
					pd.dismiss();
					if(rec == null){
						new AlertDialog.Builder(awbinquiry_fhl_result2.this).setMessage("조회에 실패했습니다.").setNeutralButton("확인", null).show();
						break;
					}
					try{
						JSONObject jObj = new JSONObject(rec);
						// The "list" value is parsed as a JSON array and only its first element is
						// shown. An empty array or any missing key below throws JSONException.
						// Filling then stops at that field, and the spinner gets no adapter.
						JSONArray jary = new JSONArray(jObj.getString("list"));
						JSONObject jObjs = jary.getJSONObject(0);
						
						// The master number comes from the extras, not the reply. For example,
						// awb1 "180" and awb2 "12345675" show as "180-12345675".
						m_mawbNumberValueTv1.setText(bd.getString("awb1")+"-"+bd.getString("awb2"));
						m_quantityValueTv1.setText(jObjs.getString("TOTAL_NO_PIECES_RECEIVED"));
						m_weightValueTv1.setText(jObjs.getString("TOTAL_GROSS_WGHT_RECEIVED"));
						m_startPointValueTv1.setText(jObjs.getString("TRNN_ORIGIN_CODE_I313"));
						m_endPointValueTv1.setText(jObjs.getString("TRNN_DESTINATION_CODE_I313"));
						m_itemValueTv1.setText(jObjs.getString("DESCRIPTION_GOODS"));
						m_unusualValueTv1.setText(jObjs.getString("BOOKING_REMARKS"));
						
						m_nameValueTv1.setText(jObjs.getString("SHIPPER_NAME_I300"));
						m_addressValueTv1.setText(jObjs.getString("SHIPPER_STREET_ADDRESS"));
						m_cityNameValueTv1.setText(jObjs.getString("SHIPPER_ADDRESS_1"));
						m_doValueTv1.setText(jObjs.getString("SHIPPER_ADDRESS_2"));
						m_countryValueTv1.setText(jObjs.getString("SHIPPER_COUNTRY_CODE"));
						m_postCodeValueTv1.setText(jObjs.getString("SHIPPER_POST_CODE_I305"));
						m_phoneValueTv1.setText(jObjs.getString("SHIPPER_PHONE_I109"));
						m_faxValueTv1.setText(jObjs.getString("SHIPPER_FAXNO"));
						
						m_nameValueTv2.setText(jObjs.getString("CONSIGNEE_NAME_I300"));
						m_addressValueTv2.setText(jObjs.getString("CONSIGNEE_STREET_ADDRESS"));
						m_cityNameValueTv2.setText(jObjs.getString("CONSIGNEE_ADDRESS_1"));
						m_doValueTv2.setText(jObjs.getString("CONSIGNEE_ADDRESS_2"));
						m_countryValueTv2.setText(jObjs.getString("CONSIGNEE_COUNTRY_CODE"));
						m_postCodeValueTv2.setText(jObjs.getString("CONSIGNEE_POST_CODE_I305"));
						m_phoneValueTv2.setText(jObjs.getString("CONSIGNEE_PHONE_I109"));
						m_faxValueTv2.setText(jObjs.getString("CONSIGNEE_FAXNO"));
						
						// The extras carry hCount house numbers under hNum0 to hNum(hCount-1). For
						// example, hCount 3 reads hNum0, hNum1 and hNum2. A count of 0 gives an
						// empty spinner.
						m_houseCount = bd.getInt("hCount");
						m_houseItems = new String[m_houseCount];
						for(int k=0; k<m_houseCount; k++){
							m_houseItems[k] = new String(bd.getString("hNum"+k));
						}
						ArrayAdapter<String> aa = new ArrayAdapter<String>(awbinquiry_fhl_result2.this, android.R.layout.simple_spinner_item, m_houseItems);
						aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						m_houseNumberSp1.setAdapter(aa);
						// The selection is set before the listener is attached, so the spinner's
						// first report matches "selected" and is ignored by the listener.
						m_houseNumberSp1.setSelection(bd.getInt("selected"));
						m_houseNumberSp1.setOnItemSelectedListener(new MyOnItemSelectedListener());
						
					}catch(JSONException e){
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// Shown before the worker starts. It is dismissed either by message 100 or in onDestroy,
		// whichever runs first.
		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		
		Runnable loader = new Runnable(){
			@Override
			public void run() {
				try{
					// Read on the worker thread, so bd is only safe to use once message 100 has
					// been handled.
					bd = getIntent().getExtras();
					String strUrl = "http://cargo.example/Korean/cssp/android/tracking/cssp_fhl_search_detail.jsp";
					Map<String, Object> params = new HashMap<String, Object>();
					// The request keys differ from the extras keys: the chosen house hNum<selected>
					// goes to house_awb, awb1 to awbp_code, and awb2 to master_awb.
					params.put("house_awb", bd.getString("hNum"+bd.getInt("selected")));
					params.put("awbp_code", bd.getString("awb1"));
					params.put("master_awb", bd.getString("awb2"));
					// Blocks this worker thread until the reply arrives. That is why the request
					// is not made on the UI thread.
					rec = m_requseter.request(new URL(strUrl), "POST", params );
					Log.d("log", rec);
				}catch(MalformedURLException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				// This sits outside the try, so message 100 is posted and the dialog dismissed
				// even when the request threw. In that case rec stays null and the handler says
				// the inquiry failed.
				guiHandler.sendEmptyMessageDelayed(100, 100);
			}
		};
		
		Thread th = new Thread(loader);
		th.start();
	}
	
	/**
	 * Reopens this screen for the chosen house, with its index under "selected". The spinner also
	 * reports the house on display when it first shows; that one reopens nothing.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Also stops a restart when the user picks the house already on display.
			if(position == bd.getInt("selected")) return;
			Intent it = new Intent(awbinquiry_fhl_result2.this, awbinquiry_fhl_result2.class);
			// bd is reused as is, so the new screen gets every extra unchanged except "selected".
			// For example, picking position 2 makes the next request send hNum2 as house_awb.
			bd.remove("selected");
			bd.putInt("selected", position);
			it.putExtras(bd);
			startActivity(it);
			// Finishing here keeps only one copy of this screen in the back stack, however many
			// houses are viewed.
			finish();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}

	@Override
	protected void onDestroy() {
		m_destroyed = true;
		// pd is always created in onCreate, so it exists here even if the request has not
		// finished.
		pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if(view == m_top_home_btn){
			// Opens the main menu without finishing this screen, so Back returns here.
			Intent it = new Intent(awbinquiry_fhl_result2.this, mainmenu.class);
			startActivity(it);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// The menu's items come entirely from cargo_util. Returning true lets the menu be shown.
		cargo_util.setMenu(menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Returning false does not mark the item as consumed, so the framework carries on with its
		// normal handling after cargo_util.
		cargo_util.onMenuItemSelected(awbinquiry_fhl_result2.this, item);
        return false;
    }

}
