/*
 * Shows the result list of a schedule search between two stations over a date range. onCreate
 * reads the dates and stations from the launching intent's extras, shows a spinner and starts a
 * thread that POSTs them through gsHttpRequester. That thread then posts message 100 to a handler
 * on the UI thread, which parses the reply and fills the list. The items field is shared between
 * that handler and gsAdapter, which draws each row from it together with the key and key2 arrays
 * built during parsing.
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

public class schedule_inquiry_city_result_en extends Activity implements View.OnClickListener{
	/**
	 * Set by the gsAdapter constructor to the same list the adapter wraps, so adding to it in the
	 * handler and then calling notifyDataSetChanged refreshes the ListView.
	 */
	private ArrayList<JSONObject> items;
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltNameTabBtn;
	Button m_top_home_btn;
	
	ListView m_listView;
	ProgressDialog pd;
	Handler guiHandler;
	gsHttpRequester m_requseter;
	String rec;
	String m_startGmt = "INC";
	String m_endGmt = "JFK";
	Bundle bd;
	
	TextView m_fltNameTv;
	TextView m_startEndCityTv;
	TextView m_startEndDateTv;
	TextView m_startEndTimeTv;
	
	TextView m_fltNameNoTv;
	
	// key: row shading per entry, key2: entry is part of a transit connection
	boolean key[];
	boolean key2[];
	
	/**
	 * Counts the non-transit entries seen so far; its parity picks the shading stored in key.
	 */
	int key_num =0;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_inquiry_city_result_en);
		
		m_fltNameTv=(TextView)findViewById(R.id.schedule_inquiry_city_result_fltName_tv);
		m_startEndCityTv=(TextView)findViewById(R.id.schedule_inquiry_city_result_startEndCity_tv);
		m_startEndDateTv=(TextView)findViewById(R.id.schedule_inquiry_city_result_startEndDate_tv);
		m_startEndTimeTv=(TextView)findViewById(R.id.schedule_inquiry_city_result_startEndTime_tv);
		
		// Each header label has two lines, matching the two-line cells that getView fills.
		m_fltNameTv.setText("Flt No\nAC Type");
		m_startEndCityTv.setText("Origin\nDest");
		m_startEndDateTv.setText("Dep. date\nArr. date");
		m_startEndTimeTv.setText("Dep. Time\nArr. Time");

		m_termTabBtn=(Button)findViewById(R.id.shceduleinquriy_term_tab_off_btn);
		m_cityTabBtn=(Button)findViewById(R.id.shceduleinquriy_city_tab_btn);
		m_fltNameTabBtn=(Button)findViewById(R.id.shceduleinquriy_flt_tab_btn);
		m_top_home_btn=(Button)findViewById(R.id.top_home_btn);
		
		m_termTabBtn.setOnClickListener(this);
		m_cityTabBtn.setOnClickListener(this);
		m_fltNameTabBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		// Must carry startDay, endDay, startGmt and endGmt, which the loader sends as the request
		// parameters.
		bd = getIntent().getExtras();
		
		m_requseter = new gsHttpRequester();

		m_listView = (ListView) findViewById(R.id.schedule_inquiry_city_result_list);
		ArrayList<JSONObject> listItem = new ArrayList<JSONObject>();
		// listItem becomes items through the adapter constructor; it stays empty until the reply
		// is parsed.
		final gsAdapter listAdapter = new gsAdapter(schedule_inquiry_city_result_en.this, R.layout.schedule_inquiry_city_result_adt, listItem);
        m_listView.setAdapter(listAdapter);
		
		pd = new ProgressDialog(schedule_inquiry_city_result_en.this);
		pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Dismissed in the handler before the reply is checked, so it closes on success and on
        // failure alike.
        pd.show();
        
        // This handler is created on the UI thread, so handleMessage runs there. The loader thread
        // makes the HTTP request and then schedules message 100 after 100 ms.
        guiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {    					
					case 100:
						
						try {
							pd.dismiss();
							
							// No reply: the request failed
							if(rec == null)
							{
								popupDlg("The inquiry failed.");
								// This break leaves the switch and skips the parsing;
								// super.handleMessage still runs.
								break;
							}
							
							JSONObject jObj;
							
							// A missing list member, or an entry without transit_flt, raises
							// JSONException, which is caught below and shown as a failed inquiry.
							jObj = new JSONObject(rec);
				    		
				    		JSONArray jArray = new JSONArray(jObj.getString("list")); 
							// Sized to the entry count before any row is drawn, because getView
							// indexes both arrays by list position.
							key = new boolean[jArray.length()];		
							key2 = new boolean[jArray.length()];
							
							if(jArray.length()<1)
							{
								// On an empty list the dialog appears, the loop below does
								// nothing, and pressing OK closes the screen.
								popupDlg("Your inquiry is not found.");
							}
							
			    			
			    	        for (int i = 0; i < jArray.length(); i++) 
			    	        {
			    	        	// An entry counts as a transit leg when transit_flt is longer than
			    	        	// one character; that leg and the entry before it are both flagged
			    	        	// in key2. Example with direct, transit, direct: i=0 makes key_num
			    	        	// 1, so key[0] is false; i=1 flags key2[0] and key2[1], key_num
			    	        	// stays 1, so key[1] is false; i=2 makes key_num 2, so key[2] is
			    	        	// true.
			    	        	if(jArray.getJSONObject(i).getString("transit_flt").toString().length()>1)
	    	        			{
			    	        		key2[i] = true;
			    	        		if(i > 0)
	    	        					key2[i-1] = true;
	    	        			}
	    	        			else
	    	        			{
	    	        				key_num++;	    	        				
	    	        				key2[i] = false;
	    	        			}
	    	        			
			    	        	if(key_num%2 == 0)
	    	        				key[i] = true;
			    	        	items.add(jArray.getJSONObject(i));	
			    	        }
			    	        	listAdapter.notifyDataSetChanged();
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
							popupDlg("The inquiry failed.");
						}  
				}
				
				super.handleMessage(msg);
			}

	    };
	    
	    Runnable loader = new Runnable() {
	    	public void run() {
	    		// Runs off the UI thread; if either exception is caught, rec stays null, and the
	    		// handler reports that as a failed inquiry.
	    		try {
	    			String strUrl = "http://www.cargo-schedule.example/Korean/cssp/android/schedule/cssp_schedule_station.jsp";
	    			Map<String, Object> params = new HashMap<String, Object>();
	    			params.put("date_from", bd.getString("startDay"));
	    			params.put("date_to", bd.getString("endDay"));
	    			params.put("dep_station", bd.getString("startGmt"));
	    			params.put("arr_station", bd.getString("endGmt"));	
	    			rec = m_requseter.request(new URL(strUrl), "POST", params);
	    		}
	    		catch(MalformedURLException e)
	    		{
	    			e.printStackTrace();
	    		}
	    		catch(IOException e) {
	    			e.printStackTrace();
	    		} 
	    		// Sent after a success and after a caught exception alike, so the handler
	    		// dismisses the spinner in both cases.
	    		guiHandler.sendEmptyMessageDelayed(100, 100);
	    	}
	    };
	    new Thread(loader).start();
       
    }
    /**
     * The three tab buttons reopen schedule_inquiry_en with a setTab extra that names the tab to
     * show; the home button opens mainmenu_en. The local bd hides the field of the same name.
     */
    @Override
	public void onClick(View arg0) {
		Intent it;
    	Bundle bd;
		if(arg0 == m_termTabBtn){
	    	it = new Intent(this, schedule_inquiry_en.class);
			bd = new Bundle();
			bd.putString("setTab", "termTab");
			it.putExtras(bd);
	    	startActivity(it);
		}
		if(arg0 == m_cityTabBtn){
	    	it = new Intent(this, schedule_inquiry_en.class);
			bd = new Bundle();
			bd.putString("setTab", "cityTab");
			it.putExtras(bd);
	    	startActivity(it);
		}
		if(arg0 == m_fltNameTabBtn){
	    	it = new Intent(this, schedule_inquiry_en.class);
			bd = new Bundle();
			bd.putString("setTab", "fltNameTab");
			it.putExtras(bd);
	    	startActivity(it);
		}
		if(arg0 == m_top_home_btn){
	    	it = new Intent(this, mainmenu_en.class);
	    	startActivity(it);
		}
	}
	
	
	
	/**
	 * Every message shown through here closes this activity when OK is pressed.
	 */
	public void popupDlg(String msg){
		AlertDialog.Builder da=new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.show();
	}
	
	
	
	
	/**
	 * Building the menu and handling its items are both delegated to cargo_util.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		cargo_util.setMenu(menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this,item);
		return false;
	}
	
	/**
	 * Row adapter whose constructor stores its list in the outer items field; getView reads its
	 * entries through that field.
	 */
	private class gsAdapter extends ArrayAdapter<JSONObject>{
		TextView tv;
    	
    	public gsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}
    	
    	public View getView(int position, View convertView, ViewGroup parent){
    		View v;

    		LayoutInflater vi;
    		// A new row is inflated from the row layout on every call.
    		vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.schedule_inquiry_city_result_adt, null);
    		
    		TextView fltNum = (TextView)v.findViewById(R.id.scInquriyCityFltName);
    		TextView cityName = (TextView)v.findViewById(R.id.scInquriyCityCityName);
        	TextView date = (TextView)v.findViewById(R.id.scInquriyCityDate);
        	TextView time = (TextView)v.findViewById(R.id.scInquriyCityTime);
        	
        	
        	// key[position] picks one of two background colors for all four cells. Each direct
        	// entry starts a new group, transit legs share the color of the group they follow, and
        	// the color alternates from one group to the next.
        	if(key[position])
        	{
        		fltNum.setBackgroundColor(0xfff5f5f5);
        		cityName.setBackgroundColor(0xfff5f5f5);
    			date.setBackgroundColor(0xfff5f5f5);
    			time.setBackgroundColor(0xfff5f5f5);
        	}
        	else
        	{       		
        		fltNum.setBackgroundColor(0xffebebeB);
    			cityName.setBackgroundColor(0xffebebeB);
        		date.setBackgroundColor(0xffebebeB);
    			time.setBackgroundColor(0xffebebeB);
    			tv = fltNum;
        	}
        	
   
        	
    		try  {
	    		JSONObject object = items.get(position);
	    		String fltName = items.get(position).getString("flight_number").toString();
	    		
	    		// Entries flagged in key2 get a leading asterisk. In both branches the flight
	    		// number and transit_flt are joined without a separator, with flt_code on the
	    		// second line.
	    		if(key2[position] == true)
	    		{
	    			fltNum.setText("*" + items.get(position).getString("flight_number").toString() + items.get(position).getString("transit_flt").toString()  
           	    			+ "\n" + items.get(position).getString("flt_code"));
	    		}
	    		else
	    		{
	    			fltNum.setText(items.get(position).getString("flight_number").toString() + items.get(position).getString("transit_flt").toString()  
           	    			+ "\n" + items.get(position).getString("flt_code"));
	    		}
           		
	    		cityName.setText(items.get(position).getString("dep_station") 
	    				+ "\n" + items.get(position).getString("arr_station"));
	    		date.setText(items.get(position).getString("dep_date")
	    			+ "\n" + items.get(position).getString("arr_date"));
	    		time.setText(items.get(position).getString("dep_time")
	    			+ "\n" + items.get(position).getString("arr_time"));
	    		
    		}
    		catch (JSONException e)  
	    	{  
	    		// If a field is missing, the cells set before it keep their text, the rest stay as
	    		// the layout leaves them, and the row is still returned.
	    		e.printStackTrace();  
	    	}
    		
    		return v;
    	}
    }
	
}
