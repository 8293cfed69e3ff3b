/*
 * Korean export inquiry screen: the submit button sends the two AWB fields to
 * awbinquiry_export_result with type "1". Tapping a row of the result list sends that row's HREF
 * as "url" with type "2". The list adapter reads JSONObject rows from items, which the adapter
 * constructor sets. guiHandler's message 100 dismisses pd and runs the same type "1" launch
 * through inquiry().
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
import android.widget.TextView;

import com.garretro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class awbinquiry_export extends Activity implements View.OnClickListener{

	EditText m_awb1Eb;
	EditText m_awb2Eb;
	
	Dialog m_calDlg;
	
	Button m_instBtn = null;
	TextView m_selectedTv;
	
	Calendar c = Calendar.getInstance();
	long m_date;
	int m_year;
	int m_month;
	int m_day;
	
	gsHttpRequester m_requseter;
	
	ListView m_resultLv;
	
	String[] spItems = {"OZ","외항사"};
	String m_fltName="";
	/**
	 * Set by the exportListAdapter constructor, so the click listener and getView read the same
	 * list the ListView shows.
	 */
	private ArrayList<JSONObject> items;
	
	
	Button m_submitBtn;
	Button m_top_home_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_export);
		m_awb1Eb = (EditText) findViewById(R.id.awbinquiry_export_mawbNumberEb1);
		m_awb2Eb = (EditText) findViewById(R.id.awbinquiry_export_mawbNumberEb2);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		
		m_submitBtn = (Button)findViewById(R.id.awbinquiry_export_submitBtn);
		
		m_resultLv = (ListView)findViewById(R.id.awbinquiry_export_receiveLv);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US );
		
		String strDate = sdf.format(new Date(System.currentTimeMillis()));
		
		
		m_submitBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spItems);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		// The adapter starts with an empty list; rows appear only when objects are added to items
		// and the adapter is notified.
		ArrayList<JSONObject> listItem = new ArrayList<JSONObject>();
		exportListAdapter listAdapter = new exportListAdapter(this, R.layout.awbinquiry_export_inquirylist_adt, listItem);
		m_resultLv.setAdapter(listAdapter);
		
		// Row taps forward the row's link instead of the AWB fields; the result screen tells the
		// two cases apart by "type".
		m_resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent it = new Intent(awbinquiry_export.this,awbinquiry_export_result.class);
				Bundle bd = new Bundle();
				bd.putString("type","2");
				// If the row has no HREF, getString throws and the catch stops the launch, so
				// nothing happens on that tap.
				try {
					bd.putString("url", items.get(position).getString("HREF"));

					it.putExtras(bd);
					startActivity(it);
				}
				catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		
		
		// Message 100 dismisses the progress dialog and then calls inquiry(), which dismisses it
		// again before starting the result screen.
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
			
				case 100:
					pd.dismiss();
					inquiry();
					break;
				}
				super.handleMessage(msg);
			}
		};	
		
	}
	
	/**
	 * Builds the same intent as the submit button, with type "1" and the current field text.
	 */
	public void inquiry() {
		pd.dismiss();
		Intent it = new Intent(this,awbinquiry_export_result.class);
		Bundle bd = new Bundle();
		bd.putString("type","1");
		bd.putString("awb1", m_awb1Eb.getText()+"");
		bd.putString("awb2", m_awb2Eb.getText()+"");
		it.putExtras(bd);
		startActivity(it);
	}
	
	/**
	 * The fields are sent as typed; unlike the AWB inquiry screens, no length check runs before
	 * starting the result screen.
	 */
	public void onClick(View view) {
		if (view == m_submitBtn) {
			Intent it = new Intent(this,awbinquiry_export_result.class);
			Bundle bd = new Bundle();
			
			bd.putString("type","1");
			bd.putString("awb1", m_awb1Eb.getText()+"");
			bd.putString("awb2", m_awb2Eb.getText()+"");
			it.putExtras(bd);
			startActivity(it);
		}
		if (view == m_top_home_btn) {
			Intent it = new Intent(this,mainmenu.class);
			startActivity(it);
		}
	}
	
	/**
	 * OK only closes the dialog and leaves this screen open.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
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
		return false;
		
	}
	
	/**
	 * Stores the text of the selected spinner entry in m_fltName.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			m_fltName = parent.getItemAtPosition(pos).toString();
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	private class exportListAdapter extends ArrayAdapter<JSONObject> {
		public exportListAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects ) {
				super(context, textViewResourceId, objects);
				items = objects;
		}
		
		/**
		 * Inflates a new row each time and fills date, id and bill number from the receive_date,
		 * awb_id and MAWB keys. A missing key stops at that field, so earlier fields keep their
		 * values and later ones keep the layout defaults.
		 */
		public View getView (int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.awbinquiry_export_inquirylist_adt, null);
	
		TextView m_dateTv = (TextView) v.findViewById(R.id.awbinquiry_export_inquirylist_adt_dateValueTv);
		TextView m_idTv = (TextView) v.findViewById(R.id.awbinquiry_export_inquirylist_adt_idValueTv);
		TextView m_billnoTv = (TextView) v.findViewById(R.id.awbinquiry_export_inquirylist_adt_billnoValueTv);
	
		JSONObject jObj = items.get(position);
		
		try {
			m_dateTv.setText(jObj.getString("receive_date"));
			m_idTv.setText(jObj.getString("awb_id"));
			m_billnoTv.setText(jObj.getString("MAWB"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
		return v;
	}
	
	}
	
	/**
	 * Dismissed by guiHandler and inquiry().
	 */
	ProgressDialog pd;
	Handler guiHandler;
}
