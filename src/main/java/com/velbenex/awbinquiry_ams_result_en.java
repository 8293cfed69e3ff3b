/*
 * Shows AMS tracking events for an air waybill and lets the user return to the English main menu.
 * onCreate builds an empty list and adapter and shows a spinner dialog. It then starts a worker
 * thread that POSTs the three values passed in the intent extras and stores the reply in rec. The
 * worker then posts message 100 to guiHandler, which parses rec on the UI thread and fills the
 * shared items list. Every error message finishes the screen when its OK button is pressed.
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

/**
 * Screen that owns the request, the progress dialog and the list; the fields declared at the end
 * of the class are shared between the worker thread and guiHandler.
 */
public class awbinquiry_ams_result_en extends Activity implements View.OnClickListener {
	gsAdapter listAdapter;
	ListView m_amsListLv;
	/**
	 * Points to the list that the adapter wraps, because the gsAdapter constructor assigns it.
	 * Rows added here appear only after notifyDataSetChanged.
	 */
	private ArrayList<amsList> items;
	gsHttpRequester m_requseter;
	Button m_top_home_btn;
	
	
	/**
	 * One event row: every value is kept as the string read from the reply, with no parsing or
	 * formatting.
	 */
	class amsList {
		String m_date;
		String m_time;
		String m_status;
		String m_description;
		String m_piece;
		String m_flightNumber;
		String m_flightDate;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.awbinquiry_ams_result_en);
		
		m_amsListLv = (ListView) findViewById(R.id.awbinquiry_ams_result_lv);
		
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		
		m_top_home_btn.setOnClickListener(this);
		
		ArrayList<amsList> listItem = new ArrayList<amsList>();
		listAdapter = new gsAdapter(this, R.layout.awbinquiry_ams_result_adt, listItem);
		
		m_amsListLv.setAdapter(listAdapter);
		m_requseter= new gsHttpRequester();
		
		
		// Created in onCreate on the UI thread, so handleMessage runs there; this lets it touch
		// views that the worker thread must not.
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 100:
					// After onDestroy the dialogs and list must not be touched, so a late reply is
					// dropped here.
					if (m_destroyed) break;
					try {
						pd.dismiss();
						// rec stays null when the request threw, because both catch blocks in the
						// loader leave it unset.
						if (rec == null) {
							popupDlg("The inquiry failed.");
							return;
						}
						Log.d("log", rec);
						JSONObject jObj = new JSONObject(rec);
						// True when "list" is absent (-1) or appears only at index 0. For example,
						// {"list":[]} has it at index 2 and passes, then fails the empty-array
						// test below.
						if (rec.lastIndexOf("list") < 1) {
							popupDlg("Please check the number of AWB again.");
							return;
						}
						// The array is read back as text with getString and parsed again into a
						// JSONArray.
						JSONArray jArray = new JSONArray(jObj.getString("list"));
						if (jArray.length() < 1) {
							popupDlg("Please check the number of AWB again.");
							return;
						}
						for (int i=0; i<jArray.length(); i++) {
							amsList myitem = new amsList();
							
							JSONObject jObjs = jArray.getJSONObject(i);
							// A missing key throws JSONException, which skips the remaining rows;
							// the catch still shows the rows already added.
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
		
		// Shown before the thread starts; it is dismissed by the handler or by onDestroy,
		// whichever runs first.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setProgressStyle(pd.STYLE_SPINNER);
		pd.show();
		
		Runnable loader = new Runnable() {
			public void run() {
				// The calling screen supplies ams1, ams2 and ams3, which are sent as carr_code,
				// master_awb and house_awb.
				Bundle bd = getIntent().getExtras();
				try {
					String strUrl = "http://www.cargo-service.example/Korean/cssp/android/tracking/cssp_ams_list.jsp";
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("carr_code", bd.getString("ams1"));
					params.put("master_awb", bd.getString("ams2"));
					params.put("house_awb", bd.getString("ams3"));
					// Written on the worker thread and read by the handler only after message 100
					// arrives.
					rec = m_requseter.request(new URL(strUrl), "POST", params);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent whether or not the request succeeded, 100 ms later, so the handler always
				// decides what to show.
				guiHandler.sendEmptyMessageDelayed(100,100);
				
			}
		};
		
		(new Thread(loader)).start();
	}

	
	@Override
	protected void onDestroy() {
		// The flag is set first so a message still queued sees it before touching the dismissed
		// dialog.
		m_destroyed = true;
		pd.dismiss();
		super.onDestroy();
	}
	
	public void onClick(View view) {
		if (view == m_top_home_btn) {
			// Opens the English main menu on top of this screen without finishing it.
			Intent it = new Intent(this,mainmenu_en.class);
			startActivity(it);
		}
	}
	
	/**
	 * Because OK calls finish, each message shown through this dialog closes the result screen.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				(awbinquiry_ams_result_en.this).finish();
			}
		}).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this, item);
		// Delegates the choice to cargo_util and then reports the item as not consumed.
		return false;
	}
	
	/**
	 * Also publishes its backing list to the outer items field, which is how the handler and
	 * getView share one list.
	 */
	private class gsAdapter extends ArrayAdapter<amsList> {
		public gsAdapter(Context context, int textViewResourceId, ArrayList<amsList> objects ) {
				super(context, textViewResourceId, objects);
				items = objects;
		}
		
		/**
		 * Inflates a fresh row on every call and copies the seven strings of items[position] into
		 * their text views.
		 */
		public View getView (int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.awbinquiry_ams_result_adt, null);
	
		TextView m_date = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_dateTv);
		TextView m_time = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_timeTv);
		TextView m_status = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_statusActionTv);
		TextView m_description = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_descriptionTv);
		TextView m_piece = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_pieceTv);
		TextView m_flightNumber = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_flightNumberTv);
		TextView m_flightDate = (TextView) v.findViewById(R.id.awbinquiry_ams_result_adt_flightDateTv);
		
		
		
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
	
	/**
	 * Handler that receives message 100 from the loader thread.
	 */
	Handler guiHandler;
	String rec=null;
	ProgressDialog pd;
	boolean m_destroyed = false;
}
