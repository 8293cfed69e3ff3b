/*
 * Shows the flight schedule search results for departures or arrivals. onCreate labels the header
 * columns from the "skd_dep_arr" extra and shows a spinner. It then starts a worker thread that
 * POSTs the search extras plus the logged-in user id and hands the raw response to the handler hd
 * through a Bundle. hd runs on the main thread and parses the "list" array into gslistItem rows in
 * items, which gsAdapter renders. Rows with delay text get a button that opens detailPopup. Parse
 * failures and empty results show popupDlg, which closes the activity when confirmed. The home and
 * tab buttons start other screens.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_skd_skd_result extends Activity implements View.OnClickListener{
	/**
	 * The gsAdapter constructor assigns the list it receives to this field, so the handler and the
	 * adapter always refer to the same list.
	 */
	private ArrayList<gslistItem> items;
	ListView m_listView ;
	ProgressDialog pd;
	Handler guiHandler;
	String rec;
	Button home_btn;
	Button skd_tab_btn;
	Button term_tab_btn;
	float m_Scale;
	/**
	 * Replaced in onCreate by the intent extras; the worker thread later reads all search
	 * parameters from it.
	 */
	Bundle bd = new Bundle();

	TextView skd_result_1,skd_result_2,skd_result_3,skd_result_4,skd_result_5,skd_result_6,skd_result_7,skd_result_8;
	TextView skd_result_add1,skd_result_add2;
	sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_skd_skd_result);

		skd_result_1 = (TextView) findViewById(R.id.skd_result_1);
		skd_result_2 = (TextView) findViewById(R.id.skd_result_2);
		skd_result_3 = (TextView) findViewById(R.id.skd_result_3);
		skd_result_4 = (TextView) findViewById(R.id.skd_result_4);
		skd_result_5 = (TextView) findViewById(R.id.skd_result_5);
		skd_result_6 = (TextView) findViewById(R.id.skd_result_6);
		skd_result_add1 = (TextView) findViewById(R.id.skd_result_add1);
		skd_result_add2 = (TextView) findViewById(R.id.skd_result_add2);
		skd_result_7 = (TextView) findViewById(R.id.skd_result_7);
		skd_result_8 = (TextView) findViewById(R.id.skd_result_8);
		home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		skd_tab_btn = (Button) findViewById(R.id.sec_skd_skd_tab_btn);
		skd_tab_btn.setOnClickListener(this);
		term_tab_btn = (Button) findViewById(R.id.sec_skd_term_tab_btn);
		term_tab_btn.setOnClickListener(this);

		bd = this.getIntent().getExtras();
		// The extras must exist and contain "skd_dep_arr"; a value other than DEP or ARR leaves
		// the layout's own header labels.
		String type = bd.getString("skd_dep_arr");
		// The two branches differ only in columns three to six: destination and departure times
		// for DEP, origin and arrival times for ARR.
		if(type.equals("DEP")) {
			skd_result_1.setText("FLT");
			skd_result_2.setText("A/C");
			skd_result_3.setText("DEST");
			skd_result_4.setText("STD");
			skd_result_5.setText("ETD");
			skd_result_6.setText("ATD");
			skd_result_add1.setText("SPOT");
			skd_result_add2.setText("PAX");
			skd_result_7.setText("DLY");
			skd_result_8.setText("DLY-DESC");
		}
		if(type.equals("ARR")) {
			skd_result_1.setText("FLT");
			skd_result_2.setText("A/C");
			skd_result_3.setText("ORGN");
			skd_result_4.setText("STA");
			skd_result_5.setText("ETA");
			skd_result_6.setText("ATA");
			skd_result_add1.setText("SPOT");
			skd_result_add2.setText("PAX");
			skd_result_7.setText("DLY");
			skd_result_8.setText("DLY-DESC");

		}
		m_listView = (ListView) findViewById(R.id.sec_skd_skd_result_lv);

		
		pd = new ProgressDialog(sec_skd_skd_result.this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	      // Created on the main thread, so handleMessage may update views; the worker passes the
	      // response under the key "msg".
	      Handler hd=new Handler(){
	         @Override
	         public void handleMessage(Message msg) {
	            //bundle 객체를 불러옴.
	            String recv = msg.getData().getString("msg");
				JSONObject jObj = null;
				JSONArray jArray = null;
				// rec is never assigned before the request, so a failed first request arrives here
				// as null.
				if (recv == null)
				{
					popupDlg("조회에 실패했습니다.");
					return;
				}
				try 
				{
					// Each parse step returns early after the failure dialog; confirming that
					// dialog finishes the activity.
					jObj = new JSONObject(recv);
				}
				catch (JSONException e) {
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				try 
				{
					jArray = new JSONArray(jObj.getString("list"));
				}
				catch (JSONException e) {
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				
				// An empty list shows the no-results dialog, which also finishes the activity when
				// confirmed.
				if (jArray.length() < 1)
				{
					popupDlg("조회 결과가 없습니다.");
				}
				else
				{
					gslistItem item;
					items = new ArrayList<gslistItem>();
					// The adapter is attached while the list is still empty; notifyDataSetChanged
					// after the loop makes the ListView draw the added rows.
					gsAdapter listAdapter = new gsAdapter(sec_skd_skd_result.this, R.layout.sec_skd_skd_result_adt, items);
					m_listView.setAdapter(listAdapter);

					for(int i = 0;i<jArray.length();i++){
						item = new gslistItem();
						// Each field is read in its own try block, so a missing key leaves only
						// that field unset and the row is still added.
						try {
							item.m_fltName = jArray.getJSONObject(i).getString("FLT").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_ac = jArray.getJSONObject(i).getString("AC").toString();
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						try {
							item.m_orgndest = jArray.getJSONObject(i).getString("ORGNDEST").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_stdsta = jArray.getJSONObject(i).getString("STDSTA").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_etdeta = jArray.getJSONObject(i).getString("ETDETA").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_atdata = jArray.getJSONObject(i).getString("ATDATA").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_spot = jArray.getJSONObject(i).getString("SPOT").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_pax = jArray.getJSONObject(i).getString("PAX").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							item.m_dly = jArray.getJSONObject(i).getString("DLY").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						try {
							// A missing DLY_DESC keeps the "" default, which getView treats as no
							// detail and hides the button.
							item.m_dly_desc = jArray.getJSONObject(i).getString("DLY_DESC").toString();
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						items.add(item);
					}
					listAdapter.notifyDataSetChanged();
				}
	         }
	         
	      };
	      Runnable tt = new Runnable() {   //Runnable 을 가진 Thread
	            public void run() {
	                String strUrl = "https://cargo-app.example/Korean/cssp/android/inner/skd/inner_cssp_skd_list.jsp";
					
	                try {
						Map<String, Object> params = new HashMap<String, Object>();
						
						// Reads the static login state, so a login must have filled m_loginInfo
						// before this screen runs. Values taken from absent extras are null.
						params.put("user_id", sec_gsHttpRequester.m_loginInfo.m_id);
						params.put("airport", bd.getString("skd_airport"));
						params.put("dep_arr", bd.getString("skd_dep_arr"));
						params.put("fs_id", bd.getString("skd_id"));
						params.put("flt_type", bd.getString("skd_flt_type"));
						params.put("std_date", bd.getString("skd_date"));
						params.put("std_time", bd.getString("skd_time"));
						
						
						rec = m_requseter.request(new URL(strUrl),"POST", params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pd.dismiss();
			         //메시지 보내기.
			         //메시지 리턴 받기
					Message msg =  hd.obtainMessage();
					//Bundle 객체에 데이터 전달
					Bundle bd = new Bundle();
					bd.putString("msg",rec);
					//메시지에 데이터 전달
					msg.setData(bd);
					//핸들러에게 메시지 전달
					hd.sendMessage(msg);
					

	            }
	        };
	        
	        new Thread(tt).start();

	}	
	/**
	 * Confirming finishes this activity, so every error path returns to the previous screen.
	 */
	public void popupDlg(String msg)
	{
	 	AlertDialog.Builder da = new AlertDialog.Builder(this);
	 	da.setMessage(msg)
	 	.setNeutralButton("확인",new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int which)
	 		{
	 			finish();//창을 닫음
	 		}
	 	}).show();
	}
	
	/**
	 * Shows the text in the custom untitled detailPopup instead of an AlertDialog.
	 */
	public void popupDlg2(String msg)
	{
		detailPopup dlgPopup = new detailPopup(this, msg);
		dlgPopup.show();
	}
	
	private class gsAdapter extends ArrayAdapter<gslistItem> {
		
		public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}
		
		/**
		 * A new row is inflated on every call and convertView is not reused, so a button hidden
		 * for one position never carries over to another.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.sec_skd_skd_result_adt, null);
			
			TextView fltName = (TextView) v
			.findViewById(R.id.sec_skd_skd_result_adt_flt_value_tv);

			TextView ac = (TextView) v
			.findViewById(R.id.sec_skd_skd_result_ac_value_tv);

			TextView dest = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_des_value_tv);

			TextView std = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_std_value_tv);
			
			TextView etd = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_etd_value_tv);
			
			TextView atd = (TextView) v
			.findViewById(R.id.sec_skd_skd_result_atd_value_tv);
			
			TextView spot = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_spot_value_tv);
			
			TextView pax = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_pax_value_tv);
					
			TextView ddla = (TextView) v
					.findViewById(R.id.sec_skd_skd_result_ddla_value_tv);
			
			fltName.setText( items.get(position).m_fltName );
			ac.setText( items.get(position).m_ac );
			dest.setText( items.get(position).m_orgndest );
			std.setText( items.get(position).m_stdsta );
			etd.setText( items.get(position).m_etdeta );
			atd.setText( items.get(position).m_atdata );
			spot.setText( items.get(position).m_spot );
			pax.setText( items.get(position).m_pax );
			// Only the delay code appears in the row; the delay description is reached through the
			// detail button.
			ddla.setText( items.get(position).m_dly );
			
			final String detail = items.get(position).m_dly_desc;
			final Button ddla_desc = (Button) v
			.findViewById(R.id.sec_skd_skd_result_detail_value_btn);

			// Rows with an empty description hide the button; others open the description in
			// detailPopup.
			if(detail.length() < 1)
			{
				ddla_desc.setVisibility(View.GONE);
			}
			else
			{
	 			ddla_desc.setOnClickListener(new View.OnClickListener() 
	 			{
					@Override
					public void onClick(View arg0) {
						if (arg0 == ddla_desc)
						{
							if(detail.length() < 1)
							{
								popupDlg2("세부 내용이 없습니다.");
							}
							else
							{
								popupDlg2(detail);
							}
						}
					}
				});
			}
			return v;
		}
	}

	/**
	 * One schedule row; every field except m_dly_desc starts as null.
	 */
	class gslistItem 
	{
		String m_fltName;
		String m_ac;
		String m_orgndest;
		String m_stdsta;
		String m_etdeta;
		String m_atdata;
		String m_spot;
		String m_pax;
		String m_dly;
		String m_dly_desc = "";
	}
	class detailPopup extends Dialog 
	{
		public detailPopup(Context context, String msg) {
			super(context);
			// requestWindowFeature must be called before setContentView, or the window rejects the
			// feature request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sec_skd_skd_result_adt_popup);

			TextView tv;
			Button btn;
			
			tv = (TextView) findViewById(R.id.sec_skd_skd_result_adt_popup_context);
			btn =(Button) findViewById(R.id.sec_skd_skd_result_adt_detail_close_btn);
			
			tv.setText(msg);
			
			final detailPopup popup = this;
			btn.setOnClickListener(new View.OnClickListener() 
	 		{	@Override
					public void onClick(View arg0) {
						// cancel also dismisses the dialog.
						popup.cancel();
					}
			});

		}

	}
	@Override
	public void onClick(View arg0) {
		// Home opens sec_mainmenu without finishing this screen, so it stays on the back stack.
		if (arg0 == home_btn)
		{
			Intent it = new Intent(sec_skd_skd_result.this, sec_mainmenu.class);
			startActivity(it);
		}
		// Both tabs open sec_skd and differ only in the "set_type" extra: "skd" or "term".
		if (arg0 == skd_tab_btn)
		{
			Intent it = new Intent(sec_skd_skd_result.this, sec_skd.class);
			Bundle bd = new Bundle();
			bd.putString("set_type","skd");
			it.putExtras(bd);
			startActivity(it);
		}
		if (arg0 == term_tab_btn)
		{
			Intent it = new Intent(sec_skd_skd_result.this, sec_skd.class);
			Bundle bd = new Bundle();
			bd.putString("set_type","term");
			it.putExtras(bd);
			startActivity(it);
		}		
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		sec_cargo_util.setMenu(menu);
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		sec_cargo_util.onMenuItemSelected(this, item);
		
		
		// Returns false after delegating, whether or not the item was handled.
		return false;
	}
}
