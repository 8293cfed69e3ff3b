/*
 * Queries the AMS tracking history for the numbers passed in by the inquiry screen and lists one
 * row per status record. onCreate shows a spinner and starts a worker thread. That thread POSTs
 * the extras ams1, ams2 and ams3 as carr_code, master_awb and house_awb and keeps the reply in
 * rec. It then posts message 100 to guiHandler, which parses rec as JSON on the main thread, fills
 * items and refreshes the list. items is the same list the adapter was built on, so adding to it
 * and calling notifyDataSetChanged is how rows appear.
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

public class awbinquiry_ams_result extends Activity implements View.OnClickListener {
	/**
	 * One status record from the reply's list array, held as the strings the server sent.
	 */
	class amsList
	{
		String m_date;
		String m_time;
		String m_status;
		String m_description;
		String m_piece;
		String m_flightNumber;
		String m_flightDate;
	}
	ListView m_amsListLv;
	Button m_top_home_btn;
	/**
	 * Set by the gsAdapter constructor to the list the adapter wraps; the handler appends parsed
	 * records to it.
	 */
	private ArrayList<amsList> items;
	gsAdapter listAdapter;	
	
	gsHttpRequester m_requseter;

	ProgressDialog pd;
	Handler	guiHandler;
	/**
	 * Written by the worker thread and read by guiHandler. It stays null when the request throws,
	 * and the handler reports that as a failure.
	 */
	String	rec= null;
	/**
	 * Set in onDestroy so that a message arriving after the activity is gone is ignored.
	 */
	boolean	m_destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_ams_result);
		
		// id set
		m_amsListLv = (ListView)findViewById(R.id.awbinquiry_ams_result_lv);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
			
		// listener set
		m_top_home_btn.setOnClickListener(this);

		// adapter set		
		ArrayList<amsList> listItem = new ArrayList<amsList>();
		listAdapter = new gsAdapter(this,R.layout.awbinquiry_ams_result_adt, listItem);
		m_amsListLv.setAdapter(listAdapter);

		m_requseter = new gsHttpRequester();
		
		guiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what) 
				{
				case 100:
					 // Skipping here keeps a late reply from dismissing or showing dialogs on a
					 // destroyed activity.
					 if(m_destroyed) break;
					 try {
						 pd.dismiss();
						 if(rec == null)
						 {
							 popupDlg("조회에 실패했습니다.");
							 return;
						 }
						 Log.d("log",rec);					 
					     JSONObject jObj = new JSONObject(rec);

					    // no "list" in the response means no result
					    if(rec.lastIndexOf("list")<1)
					    {
					    	popupDlg("조회 결과가 없습니다.");
					    	return;
					    }
					    
					 
					    // The list value is read as a string and parsed again. A value that is not
					    // array text throws and falls into the catch below.
					    JSONArray jArray = new JSONArray(jObj.getString("list"));
					    
					    if(jArray.length()<1)
					    {
					    	popupDlg("조회 결과가 없습니다.");
					    	return;
					    }
					    
					    
					    for(int i=0; i<jArray.length(); i++)
					    {
					         amsList myitem = new amsList();
					         JSONObject jObjs = jArray.getJSONObject(i);
							 // A missing key throws JSONException and ends the loop. Rows already
							 // added stay in items and are shown by the catch below.
							 myitem.m_date = jObjs.getString("RECEIVED_DATE").toString();
							 myitem.m_time = jObjs.getString("RECEIVED_TIME").toString();
							 myitem.m_status = jObjs.getString("STATUS_ACTION_CODE").toString();
							 myitem.m_description = jObjs.getString("ACTION_CODE_DESC").toString();
							 myitem.m_piece = jObjs.getString("NUMBER_OF_PIECES").toString();
							 myitem.m_flightNumber = jObjs.getString("FLIGHT_NUMBER").toString();
							 myitem.m_flightDate = jObjs.getString("FLIGHT_DATE").toString();
					         items.add(myitem);						    	
					    }
					    
					    listAdapter.notifyDataSetChanged();
					    
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
						listAdapter.notifyDataSetChanged();
					}
					 break;
				}
				super.handleMessage(msg);
			}
		};
		 pd = new ProgressDialog(this);
		 pd.setMessage("조회중입니다.");
		 pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pd.show();
		 
		 Runnable loader = new Runnable() {
				
				@Override
				public void run() {
					Bundle bd	= getIntent().getExtras();

					try {
						String strUrl	= "http://www.airfreight.example/Korean/cssp/android/tracking/cssp_ams_list.jsp";
						Map<String, Object> params = new HashMap<String, Object>();					      
						params.put("carr_code", bd.getString("ams1"));
						params.put("master_awb",bd.getString("ams2"));
						params.put("house_awb",bd.getString("ams3"));
						// The call runs on this worker thread, off the main thread. A
						// MalformedURLException or IOException leaves rec null.
						rec	= m_requseter.request(new URL(strUrl), "POST", params);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Posted after a failed request as well, so the handler still dismisses the
					// spinner and shows the failure message.
					guiHandler.sendEmptyMessageDelayed(100, 100);
				}
				
			};
			
			Thread t = new Thread(loader);
			t.start();
	}

	@Override
	protected void onDestroy() {
		m_destroyed = true;
		// The spinner is dismissed here because the handler skips its own dismiss once m_destroyed
		// is set.
		pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		if(arg0==m_top_home_btn)
		{			
			// Starts mainmenu without finishing this screen.
			Intent it = new Intent(this, mainmenu.class);
			
			startActivity(it);				
		}
	}

	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This popup is shown only for a failed or empty result, so closing it ends the
				// activity instead of leaving an empty list on screen.
				finish();
			}
		}).show();
	}

	private class gsAdapter extends ArrayAdapter<amsList> {
		
	        public gsAdapter(Context context, int textViewResourceId, ArrayList<amsList> objects) {
				super(context, textViewResourceId, objects);
				// Storing the list in the outer items field shares it between the adapter and the
				// handler.
				items = objects;
				
			}
			
			
			/**
			 * A fresh row layout is inflated for every position, and convertView is not reused.
			 * The row's seven TextViews are then filled from the record in items at that position.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.awbinquiry_ams_result_adt, null);
						
				TextView m_date;
				TextView m_time;
				TextView m_status;
				TextView m_description;
		    	TextView m_piece;
				TextView m_flightNumber;
				TextView m_flightDate;
				
		        m_date  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_dateTv);
		        m_time  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_timeTv);
		        m_status  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_statusActionTv);
		        m_description  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_descriptionTv);
		        m_piece  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_pieceTv);
		        m_flightNumber  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_flightNumberTv);
		        m_flightDate  = (TextView)v.findViewById(R.id.awbinquiry_ams_result_adt_flightDateTv);
		        
		        m_date.setText(items.get(position).m_date);
		        m_time.setText(items.get(position).m_time);
		        m_status.setText(items.get(position).m_status);
		        m_description.setText(items.get(position).m_description);
		        m_piece.setText(items.get(position).m_piece);
		        m_flightNumber.setText(items.get(position).m_flightNumber);
		        m_flightDate.setText(items.get(position).m_flightDate);
		        
		        return v;
			}
			
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false after cargo_util has handled the selected item.
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}	

}
