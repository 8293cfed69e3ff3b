/*
 * Runs a period-based flight schedule inquiry and lists the matching flights. onCreate shows a
 * spinner and starts a worker thread that POSTs four values from the launching intent's extras and
 * stores the reply in rec. The thread then posts message 100 to guiHandler, which runs on the UI
 * thread, parses the JSON "list" array into gslistItem rows and adds them to items. items is the
 * same list the gsAdapter was built on, so notifyDataSetChanged redraws the ListView. The tab and
 * home buttons open other screens, and every popup closes this activity when OK is pressed.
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

public class schedule_inquiry_term_result_en extends Activity implements View.OnClickListener{
   	
	/**
	 * Assigned in gsAdapter's constructor to the adapter's own backing list, so rows added here
	 * are the rows the ListView draws. onCreate builds the adapter before starting the worker
	 * thread, so this field is set before the handler uses it.
	 */
	private ArrayList<gslistItem> items;
	
	
	schedule_inquiry m_setTab = new schedule_inquiry();
	
	gsHttpRequester m_requseter;
	
	TextView m_fltnameTv;
	TextView m_startEndTimeTv;
	TextView m_flightDayTv;
	TextView m_startEndDateTv;
	

	float m_Scale;
	ProgressDialog pd;
	Handler guiHandler;
	/**
	 * Extras of the launching intent; the loader reads the keys startDay, endDay, startGmt and
	 * endGmt from it.
	 */
	Bundle bd;
	/**
	 * Reply body, written on the worker thread and read in the handler after message 100 arrives.
	 * It stays null when the request throws, and the handler treats null as a failed inquiry.
	 */
	String rec;
	ListView m_listView;
	
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltNameTabBtn;
	
	Button m_top_home_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_inquiry_term_result_en);
		
		m_Scale = getResources().getDisplayMetrics().density;

		m_fltnameTv = (TextView) findViewById(R.id.schedule_inquiry_term_result_fltname_tv);
		m_startEndTimeTv = (TextView) findViewById(R.id.schedule_inquiry_term_result_startEndTime_tv);
		m_flightDayTv = (TextView) findViewById(R.id.schedule_inquiry_term_result_flightDay_tv);
		m_startEndDateTv = (TextView) findViewById(R.id.schedule_inquiry_term_result_startEndDate_tv);
		
		// Column headers use "\n" to stack two labels, matching the two-line time and term cells
		// that getView fills.
		m_fltnameTv.setText("Flt No\nAC Type");
		m_startEndTimeTv.setText("Dep. time\nArr. time");
		m_flightDayTv.setText("Frequency");
		m_startEndDateTv.setText("Period(From)\n/Period(To)");	
		
		m_termTabBtn = (Button) findViewById(R.id.scdInquary_term_tab_btn);
		m_termTabBtn.setOnClickListener(this);
		
		m_cityTabBtn = (Button) findViewById(R.id.scdInquary_city_tab_btn);
		m_cityTabBtn.setOnClickListener(this);
		
		m_fltNameTabBtn = (Button) findViewById(R.id.scdInquary_flt_tab_btn);
		m_fltNameTabBtn.setOnClickListener(this);
		
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		m_top_home_btn.setOnClickListener(this);
		
		bd = getIntent().getExtras();
		
		m_requseter = new gsHttpRequester();
		
		m_listView = (ListView) findViewById(R.id.schedule_inquiry_term_result_list);
		
		// Starts empty and is filled only by the handler through the items alias.
		ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
		
		gsAdapter listAdapter = new gsAdapter(this, R.layout.schedule_inquiry_term_result_adt, listItem);
		 m_listView.setAdapter(listAdapter);
		 
		 
		 // Shown until the handler dismisses it; message 100 is sent whether or not the request
		 // succeeded.
		 pd = new ProgressDialog(this);    	
		 pd.setMessage("Loading...");    	
		 pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);    	
		 pd.show();
		 
		 guiHandler = new Handler() {

			 @Override 	   
			 public void handleMessage(Message msg) { 	
				 switch(msg.what) { 	  	
				 case 100: 	  		
					//기간 조회 응답(JSON)으로 목록을 채운 뒤
					//progressDialog를 dismiss 처리함
					 
					 try { 	  					 
						 pd.dismiss();
						 
						 // No reply: the request failed
						 if (rec == null)
						 {
							 popupDlg("The inquiry failed.");
							 break;
						 }
						 
						 Log.d("log", rec);
						
						 JSONObject jObj = new JSONObject(rec);

						 // The response's "list" field holds the rows as a JSON array, read as a
						 // string and parsed again. If it is missing or malformed, a JSONException
						 // is caught and printed, and the failure popup is shown.
						 JSONArray jArray = new JSONArray(jObj.getString("list"));

						 // An empty array shows the popup, and the loop below then runs zero
						 // times. Pressing OK on the popup finishes the activity.
						 if (jArray.length() < 1)
						 {
							 popupDlg("Your inquiry is not found.");
						 } 

						 // Each array element becomes one row. If any key is missing, getString
						 // throws a JSONException, notifyDataSetChanged is skipped and the failure
						 // popup is shown.
						 for (int i = 0; i < jArray.length(); i++)
						 {

							 gslistItem item = new gslistItem(); 

							 item.m_fltNo = jArray.getJSONObject(i).getString("saft_code").toString();
							 item.m_fltName = jArray.getJSONObject(i).getString("flight_number").toString();

							 item.m_startTime = jArray.getJSONObject(i).getString("departure_time").toString();
							 item.m_endTime = jArray.getJSONObject(i).getString("arrival_time").toString();

							 // A value of "." means no flight on that day and gives a blank cell;
							 // any other value gives "●". For example, monday_operation "." gives
							 // m_mon " ", while "1" gives "●". The six checks that follow apply
							 // the same rule to the other days.
							 if (jArray.getJSONObject(i).getString("monday_operation").toString().equals("."))// 월요일 운항스케쥴(Date)
								 item.m_mon = " ";
							 else
								 item.m_mon = "●";

							 if (jArray.getJSONObject(i).getString("tuesday_operation").toString().equals(".")) // 화요일 운항스케쥴(Date)
								 item.m_tue = " ";
							 else
								 item.m_tue = "●";

							 if (jArray.getJSONObject(i).getString("wednesday_operation").toString().equals(".")) // 수요일 운항스케쥴(Date)
								 item.m_wen = " ";
							 else
								 item.m_wen = "●";

							 if (jArray.getJSONObject(i).getString("thursday_operation").toString().equals(".")) 
								 item.m_thu = " ";
							 else
								 item.m_thu = "●";

							 if (jArray.getJSONObject(i).getString("friday_operation").toString().equals(".")) 
								 item.m_fri = " ";
							 else
								 item.m_fri = "●";

							 if (jArray.getJSONObject(i).getString("saturday_operation").toString().equals(".")) 
								 item.m_sat = " ";
							 else
								 item.m_sat = "●";

							 if (jArray.getJSONObject(i).getString("sunday_operation").toString().equals(".")) 
								 item.m_sun = " ";
							 else
								 item.m_sun = "●";


							 // Taken from start_gmt and end_gmt and shown stacked in the term
							 // column.
							 item.m_startDay = jArray.getJSONObject(i).getString("start_gmt").toString();
							 item.m_endDay = jArray.getJSONObject(i).getString("end_gmt").toString();

							 items.add(item);

						 }

						 // Because items aliases the adapter's list, this notification is what
						 // makes the new rows appear.
						 listAdapter.notifyDataSetChanged();

					 } catch (JSONException e) {
						 e.printStackTrace();
						 popupDlg("The inquiry failed.");
					 } 	  	
					 break; 	 
				 } 	  	
				 // Any message other than 100 goes straight to the default handling.
				 super.handleMessage(msg); 	  
			 } 
		 };


		 Runnable loader = new Runnable() { 		
			 public void run() { 			
				 // The thread makes the period request (POST), then queues message 100 after a
				 // 100 ms delay. guiHandler was created on the UI thread in onCreate, so the
				 // parsing in handleMessage runs on that thread's looper.
				 String strUrl = "http://www.airfreight.example/Korean/cssp/android/schedule/cssp_schedule_period.jsp"; 

				 // The bundle values are sent in order as pval_1 to pval_4: start day, end day,
				 // start GMT, end GMT.
				 Map<String, Object> params = new HashMap<String, Object>(); 
				 params.put("pval_1", bd.getString("startDay"));
				 params.put("pval_2", bd.getString("endDay"));
				 params.put("pval_3", bd.getString("startGmt"));
				 params.put("pval_4", bd.getString("endGmt"));

				 try { 	  					 
					 rec = m_requseter.request(new URL(strUrl), "POST", params); 
				 } catch (MalformedURLException e) { 	  		
					 e.printStackTrace(); 	  	
				 } catch (IOException e) { 	  		
					 e.printStackTrace(); 	  	
				 }
				 // The message is sent even after an exception, so the handler always runs,
				 // dismisses the spinner and reports the null reply.
				 guiHandler.sendEmptyMessageDelayed(100, 100); 
			 } 	
		 }; 	

		 new Thread(loader).start(); 
	}
	
	/**
	 * Adapter for the result list; its constructor also sets the activity's items field to the
	 * list it is given.
	 */
	private class gsAdapter extends ArrayAdapter<gslistItem> {
        public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
            super(context, textViewResourceId, objects);
            
            items = objects;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from schedule_inquiry_term_result_adt and fills it
            // from items at the same position; convertView is not used.
            View v = null;
            LayoutInflater vi =
                    (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.schedule_inquiry_term_result_adt, null);
            
            TextView fltNum = (TextView) v.findViewById(R.id.scInquriyTermFltNameNo);
            TextView fltName = (TextView) v.findViewById(R.id.scInquriyTermFltName);
            TextView time = (TextView) v.findViewById(R.id.scInquriyTermTimes);
            TextView mon = (TextView) v.findViewById(R.id.scInquriyTermMon);
            TextView tue = (TextView) v.findViewById(R.id.scInquriyTermTue);
            TextView wen = (TextView) v.findViewById(R.id.scInquriyTermWen);
            TextView thu = (TextView) v.findViewById(R.id.scInquriyTermThu);
            TextView fri = (TextView) v.findViewById(R.id.scInquriyTermFri);
            TextView sat = (TextView) v.findViewById(R.id.scInquriyTermSat);
            TextView sun = (TextView) v.findViewById(R.id.scInquriyTermSun);
            TextView term = (TextView) v.findViewById(R.id.scInquriyTermTerm);
            
            	fltNum.setText(items.get(position).m_fltNo);
            	fltName.setText(items.get(position).m_fltName);
            	// Departure time over arrival time, one per line.
            	time.setText(items.get(position).m_startTime + "\n" + items.get(position).m_endTime);
            	mon.setText(items.get(position).m_mon);
            	tue.setText(items.get(position).m_tue);
            	wen.setText(items.get(position).m_wen);
            	thu.setText(items.get(position).m_thu);
            	fri.setText(items.get(position).m_fri);
            	sat.setText(items.get(position).m_sat);
            	sun.setText(items.get(position).m_sun);
            	term.setText(items.get(position).m_startDay + "\n" + items.get(position).m_endDay);
            
            return v;
        }
	}
	
	/**
	 * One result row, with every field copied as text from a single JSON element; the day fields
	 * hold either " " or "●".
	 */
	class gslistItem {   
		String m_fltNo;
		String m_fltName;
		String m_startTime;
		String m_endTime;
		String m_mon;
		String m_tue;
		String m_wen;
		String m_thu;
		String m_fri;
		String m_sat;
		String m_sun;
		String m_startDay;
		String m_endDay;
		}

	/**
	 * The three tab buttons each open schedule_inquiry_en with a "setTab" extra of termTab,
	 * cityTab or fltNameTab. The home button opens mainmenu_en. None of them finishes this
	 * activity, so it stays on the back stack.
	 */
	@Override
	public void onClick(View arg0) {
		if(arg0 == m_termTabBtn)
		{
			Intent it = new Intent(this, schedule_inquiry_en.class);
	   		
	   		// This local bd hides the field of the same name; only the new bundle goes into the
	   		// intent.
	   		Bundle bd = new Bundle();
	   		bd.putString("setTab", "termTab");	   		

	   		it.putExtras(bd);
	   		
			startActivity(it);
		}
		
		if(arg0 == m_cityTabBtn)
		{
			Intent it = new Intent(this, schedule_inquiry_en.class);
	   		
	   		Bundle bd = new Bundle();
	   		bd.putString("setTab", "cityTab");	   		

	   		it.putExtras(bd);
	   		
			startActivity(it);
		}
		if(arg0 == m_fltNameTabBtn)
		{

			Intent it = new Intent(this, schedule_inquiry_en.class);
	   		
	   		Bundle bd = new Bundle();
	   		bd.putString("setTab", "fltNameTab");	   		

	   		it.putExtras(bd);
	   		
			startActivity(it);
		}
		
		if(arg0 == m_top_home_btn)
		{
			Intent it = new Intent(this, mainmenu_en.class);			
			startActivity(it);
		}
		
	}
	
	/**
	 * Shows msg with a single OK button, and OK calls finish(). Because of this, both the failure
	 * and the not-found messages end this screen.
	 */
	public void popupDlg(String msg){

		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
				.show();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu contents come from cargo_util.
		cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Item handling is passed to cargo_util. The method then returns false whatever that call
		// did.
		cargo_util.onMenuItemSelected(this,item);
		
		return false;
	}
}
