/*
 * Shows flight schedule search results. onCreate labels the header columns, shows a spinner, and
 * starts a background thread that POSTs the search criteria taken from the launching intent's
 * extras, storing the raw reply in rec. The thread then posts message 200 to guiHandler after a
 * one-second delay. The handler, running on the UI thread, parses rec as a JSON object holding a
 * "list" array and fills the list view through gsAdapter. gsAdapter and the parse loop share the
 * items field, so rows appended to items land in the adapter's own backing list.
 */
package com.velbenex;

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

public class schedule_inquiry_flt_result_en extends Activity implements View.OnClickListener{

	float m_Scale;
	TextView m_fltNameTv;
	TextView m_fltNameNoTv;
	TextView m_startEndCityTv;
	TextView m_startEndDateTv;
	TextView m_startEndTimeTv;
	Bundle bd;
	/**
	 * One requester instance is shared by the loading thread in onCreate and by gsHistoryDlg.
	 */
	gsHttpRequester m_requseter;
	ProgressDialog pd;
	/**
	 * Written by the worker thread and read later by guiHandler. It stays null when the request
	 * throws before assigning it.
	 */
	String rec;
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltNameTabBtn;
	Button m_top_home_btn;
	ListView m_listView;
	/**
	 * Points at whatever list the most recent gsAdapter was built with, so adding to items adds
	 * rows to that adapter.
	 */
	private ArrayList<gslistItem> items;
	/**
	 * Set by the dlgAdapter constructor in the same way, so the history dialog's parse loop fills
	 * the adapter's list.
	 */
	private ArrayList<JSONObject> historyItems;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_inquiry_flt_result_en);
        
        m_Scale  = getResources().getDisplayMetrics().density;
        
        m_fltNameTv = (TextView)findViewById(R.id.schedule_inquiry_flt_result_fltName_tv);
		m_startEndCityTv = (TextView)findViewById(R.id.schedule_inquiry_flt_result_startEndCity_tv);
		m_startEndDateTv = (TextView)findViewById(R.id.schedule_inquiry_flt_result_startEndDate_tv);
		m_startEndTimeTv = (TextView)findViewById(R.id.schedule_inquiry_flt_result_startEndTime_tv);
		
		// Each header holds two labels stacked with a newline, matching the two values per column
		// that gsAdapter.getView writes into each row.
		m_fltNameTv.setText("Flt No\nAC Type");
		m_startEndCityTv.setText("Origin\nDest");
		m_startEndDateTv.setText("Dep. date\nArr. date");
		m_startEndTimeTv.setText("Dep. time\nArr. time");
        
		m_termTabBtn		= (Button)findViewById(R.id.shceduleinquriy_term_tab_off_btn);
		m_cityTabBtn		= (Button)findViewById(R.id.shceduleinquriy_city_tab_off_btn);
		m_fltNameTabBtn		= (Button)findViewById(R.id.shceduleinquriy_flt_tab_on_btn);
		m_top_home_btn		= (Button)findViewById(R.id.top_home_btn);
		
        m_termTabBtn.setOnClickListener(this);
        m_cityTabBtn.setOnClickListener(this);
        m_fltNameTabBtn.setOnClickListener(this);
        m_top_home_btn.setOnClickListener(this);
        
		// The extras must carry startDay, endDay, carrco and fltname for the request below, and
		// awb1 and awb2 for gsHistoryDlg.
		bd = this.getIntent().getExtras();
		m_requseter = new gsHttpRequester( );
		pd = new ProgressDialog( schedule_inquiry_flt_result_en.this );
        // The Handler is created on the UI thread, so handleMessage runs there and can touch views
        // that the worker thread must not.
        Handler guiHandler = new Handler( ) {
    		public void handleMessage( Message msg ) {
    			switch ( msg.what ) {
    				// 200 is the only code this screen sends; any other message just falls through
    				// to super.
    				case 200:
    					JSONObject jObj;
    					JSONArray jArray;
    					try {
    						pd.dismiss();
    						pd.dismiss();
    						// No reply: the request failed
    						if ( rec == null ) {
    							popupDlg("The inquiry failed.");
    							break;
    						}
    						// The reply must be a JSON object whose "list" field holds an array.
    						// If either parse or getString fails, it throws JSONException and the
    						// popup below is shown.
    						jObj = new JSONObject( rec );
    						jArray = new JSONArray(jObj.getString("list"));
    						
    						// An empty result still goes on to build an empty list, but the
    						// popup's OK button closes the screen.
    						if(jArray.length()<1){
    							popupDlg("Your inquiry is not found.");
    						}
    						
    						m_listView = (ListView)findViewById(R.id.schedule_inquiry_flt_result_list);
    						ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
    						// Building the adapter re-points items at listItem, which is why the
    						// loop below can fill the list through items.
    						gsAdapter listAdapter = new gsAdapter(schedule_inquiry_flt_result_en.this, R.layout.schedule_inquiry_flt_result_adt, listItem );
    						m_listView.setAdapter(listAdapter);

	    					// Each array entry becomes one row. For example, flight_number "A1"
	    					// and friday_operation "B2" show as "A1\nB2" in the first column,
	    					// because getView pairs m_fltNo with m_fltName.
	    					for( int i = 0; i < jArray.length(); i++ ) {
	    						gslistItem item = new gslistItem();
	    						item.m_fltNo = jArray.getJSONObject(i).getString("flight_number").toString();
	    						item.m_startGmt = jArray.getJSONObject(i).getString("start_gmt").toString();
	    						item.m_endGmt = jArray.getJSONObject(i).getString("end_gmt").toString();
	    						item.m_startDay = jArray.getJSONObject(i).getString("monday_operation").toString();
	    						item.m_endDay = jArray.getJSONObject(i).getString("wednesday_operation").toString();
	    						item.m_startTime = jArray.getJSONObject(i).getString("tuesday_operation").toString();
	    						item.m_endTime = jArray.getJSONObject(i).getString("thursday_operation").toString();
	    						
	    						item.m_fltName = jArray.getJSONObject(i).getString("friday_operation").toString();
	    						items.add(item);
	    					}
	    					// Rows were added to the backing list directly rather than through the
	    					// adapter, so the list view only redraws them after this call.
	    					listAdapter.notifyDataSetChanged();

    					} catch (JSONException e) {
    						e.printStackTrace();
    						popupDlg("The inquiry failed.");
    					}
    					break;
    			}
				super.handleMessage( msg );
    		}
    	};
    	// Replaces the dialog created above. The handler dismisses through the pd field, so it
    	// reaches this instance.
    	pd = new ProgressDialog( this );
		pd.setMessage("Loading...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();	
    	
    	// The request blocks, so it runs off the UI thread and hands its result back through rec
    	// and guiHandler.
    	new Thread( ) {
    		public void run( ) {
		    	try {
				//번호조회일때
		    		String strUrl = "http://www.airfreight.example/Korean/cssp/android/schedule/cssp_schedule_flight.jsp";
					// lang is fixed to EN; pval_1 to pval_4 carry the start day, end day, carrier
					// code and flight name from the extras.
					Map<String,Object> params  = new HashMap<String,Object>(); 
					params.put("lang","EN");
					params.put("pval_1",bd.getString("startDay"));
					params.put("pval_2",bd.getString("endDay"));
					params.put("pval_3",bd.getString("carrco"));
					params.put("pval_4",bd.getString("fltname"));
						
					// If this throws, rec keeps its earlier value (null on first load), and the
					// delayed message is still sent about one second after the thread finishes.
					rec = m_requseter.request(new URL(strUrl),"POST",params);
					Log.d("log", rec);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// the response is parsed and shown by guiHandler
				guiHandler.sendEmptyMessageDelayed( 200, 1000 );
    		}
    	}.start( );
    }
    
	@Override
	public void onClick(View arg0) {
		// Each tab button reopens schedule_inquiry_en with setTab naming the tab to select. This
		// activity is not finished, so it stays beneath the new one.
		if(arg0 == m_termTabBtn){
			Intent it 		= new Intent(this, schedule_inquiry_en.class);
			Bundle bd 		= new Bundle();
			bd.putString("setTab", "termTab");
			it.putExtras(bd);
			startActivity(it);
   		}
		
		if(arg0 == m_cityTabBtn){
			Intent it 		= new Intent(this, schedule_inquiry_en.class);
			Bundle bd 		= new Bundle();
			bd.putString("setTab", "cityTab");
			it.putExtras(bd);
			startActivity(it);
   		}
		if(arg0 == m_fltNameTabBtn){
			Intent it 		= new Intent(this, schedule_inquiry_en.class);
			Bundle bd 		= new Bundle();
			bd.putString("setTab", "fltNameTab");
			it.putExtras(bd);
			startActivity(it);
   		}
		// Home opens mainmenu_en with no extras.
		if(arg0 == m_top_home_btn){
			Intent it 		= new Intent(this, mainmenu_en.class);
			startActivity(it);
		}
	}
	   
	   /**
	    * Every message shown here ends the screen: pressing OK calls finish().
	    */
	   public void popupDlg(String msg){
			AlertDialog.Builder da = new AlertDialog.Builder(this);
			da.setMessage(msg)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();

		};

		// 메인메뉴생성
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Menu creation is delegated to cargo_util, and returning true lets the menu be
			// displayed.
			cargo_util.setMenu(menu);
			return true;
		}
		
		// 메인메뉴 선택시 이벤트처리
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			cargo_util.onMenuItemSelected(schedule_inquiry_flt_result_en.this, item);
			// Selection is handled by cargo_util, and false is returned regardless of what it did.
			return false;
		}

	/**
	 * Holds the eight strings of one result row; getView pairs them two per column across four
	 * columns.
	 */
	class gslistItem {
		String m_fltNo;
		String m_startGmt;
		String m_endGmt;
		String m_fltName;
		String m_startDay;
		String m_endDay;
		String m_startTime;
		String m_endTime;
		
	}

	private class gsAdapter extends ArrayAdapter<gslistItem> {
		public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		/**
		 * A new row view is inflated on every call, ignoring convertView, and its text is read
		 * from items at the given position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.schedule_inquiry_flt_result_adt, null);
			TextView fltNum = (TextView)v.findViewById( R.id.schedule_inquiry_flt_result_fltName_tv );
			TextView cityName = (TextView)v.findViewById( R.id.schedule_inquiry_flt_result_startEndCity_tv);
			TextView date = (TextView)v.findViewById( R.id.schedule_inquiry_flt_result_startEndDate_tv );
			TextView time = (TextView)v.findViewById( R.id.schedule_inquiry_flt_result_startEndTime_tv );

			fltNum.setText( items.get(position).m_fltNo + "\n" + items.get(position).m_fltName );
			// Second column shows m_startGmt over m_endGmt, the third m_startDay over m_endDay,
			// and the fourth m_startTime over m_endTime.
			cityName.setText(items.get(position).m_startGmt + "\n" + items.get(position).m_endGmt );
			date.setText(items.get(position).m_startDay + "\n" + items.get(position).m_endDay );
			time.setText(items.get(position).m_startTime + "\n" + items.get(position).m_endTime );
			
			return v;
		}
	}
	/**
	 * Same pattern as gsAdapter, but for history entries, which are kept as raw JSON objects.
	 */
	private class dlgAdapter extends ArrayAdapter<JSONObject> {
		public dlgAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
			super(context, textViewResourceId, objects);
			historyItems = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.awbinquiry_awbtrace_history_adt, null);
			
			TextView m_timeTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_history_adt_timeValueTv);
			TextView m_contextTv = (TextView)v.findViewById( R.id.awbinquiry_awbinquiry_history_adt_contextValueTv );
			// If DATETIME is missing, the exception skips CONTENTS too, and the row keeps the text
			// from its inflated layout.
			try {
				m_timeTv.setText( historyItems.get(position).getString("DATETIME") );
				m_contextTv.setText( historyItems.get(position).getString("CONTENTS") );
			} catch (JSONException e) {
			}
			return v;
		}
	}
	/**
	 * All work happens in the constructor, including the network calls, so it runs on whatever
	 * thread constructs the dialog.
	 */
	class gsHistoryDlg extends Dialog {
		public gsHistoryDlg( Context context ) {
			super( context );
			setContentView( R.layout.awbinquiry_awbtrace_history );
			JSONObject jObj;
			JSONArray jArray;
			
			ListView lv = (ListView)findViewById( R.id.awbinquiry_awbinquiry_history_lv );
			ArrayList<JSONObject> listItem2 = new ArrayList<JSONObject>();
			// Constructing dlgAdapter sets historyItems to listItem2, so the loop below fills this
			// dialog's list.
			dlgAdapter listAdapter2 = new dlgAdapter( context, R.layout.awbinquiry_awbtrace_history_adt, listItem2 );
			lv.setAdapter(listAdapter2);
			
			try {
    			String strUrl = "http://www.airfreight.example/Korean/cssp/android/tracking/cssp_air_waybill_history.jsp";
				m_requseter.request(new URL(strUrl),"GET",null);
				Map<String,Object> params  = new HashMap<String,Object>();
				// The air waybill parts come from the same extras bundle bd that onCreate read.
				params.put("awbp_code", bd.getString("awb1"));
				params.put("master_awb", bd.getString("awb2"));
				String rec = m_requseter.request(new URL(strUrl),"POST",params);
				Log.d( "log", rec );
				jObj = new JSONObject( rec );
				// The reply must hold its entries as an array in the "list_history" field.
				jArray = new JSONArray(jObj.getString("list_history"));
				
				 for (int i = 0; i < jArray.length(); i++) {
					 // Entries are stored unchanged; dlgAdapter later reads their DATETIME and
					 // CONTENTS fields.
					 historyItems.add( jArray.getJSONObject(i) );
				 }
				 
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace(); 
			}
		}
	}
}
