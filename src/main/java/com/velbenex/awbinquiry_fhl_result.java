/*
 * Shows the house air waybills grouped under one master air waybill. onCreate reads the two
 * waybill parts from the launching intent and posts them to a search page on a worker thread,
 * which stores the raw reply in rec. It then signals the UI thread through guiHandler. inquiry
 * parses that JSON to fill the header fields and the house list. Tapping a row opens the detail
 * screen with every house number, so that screen can move between them.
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
import android.widget.AdapterView;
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

public class awbinquiry_fhl_result extends Activity implements View.OnClickListener  {
	Bundle bd;
	/**
	 * Header fields filled from the first entry of the reply's "list" array.
	 */
	TextView m_stargGmtTv, m_arrivalGmtTv, m_countTv, m_weightTv, m_branchTv, m_classTv, m_descriptionTv,
		m_specialTv, m_ftlNumberTv, m_deoartureDateTv;
	
	ListView m_fhlListLv;
	Handler  guiHandler;
	Button  m_top_home_btn;
	
	/**
	 * Not created here: the gsAdapter constructor assigns its backing list to this field, so rows
	 * added in inquiry appear in the ListView.
	 */
	private ArrayList<houseList> items;
	
	ProgressDialog pd;
	/**
	 * Raw reply body, written on the worker thread and read on the UI thread after message 100; it
	 * stays null if the request threw.
	 */
	String rec = null;
	gsHttpRequester m_requseter;
	float m_Scale;
	
	/**
	 * Number of house rows parsed by inquiry; the item click handler uses it to size the
	 * house-number extras.
	 */
	int m_subCounts = 0;
	/**
	 * Set in onDestroy so a reply that arrives late does not touch the dialog or views of a closed
	 * screen.
	 */
	boolean m_destroyed = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_fhl_result1);
        
        // Pixels per density-independent unit, used to size the list in inquiry.
        m_Scale = getResources().getDisplayMetrics().density; // 스케일 값
        
        // Extras must carry "awb1" and "awb2"; both the request and the row click read them.
        bd = getIntent().getExtras();
        m_stargGmtTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_startPointValueTv1);
        m_arrivalGmtTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_endPointValueTv1);
        m_countTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_quantityValueTv1);
        m_weightTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_weightValueTv1);
        m_branchTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_agencyValueTv1);
        m_classTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_classValueTv1);
        m_descriptionTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_itemValueTv1);
        m_specialTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_specialCodeValueTv1);
        m_ftlNumberTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_flightNumberValueTv1);
        m_deoartureDateTv = (TextView)findViewById(R.id.awbinquiry_fhl_result1_startDateValueTv1);
        
        m_fhlListLv = (ListView)findViewById(R.id.awbinquiry_fhl_result_fhlListLv);
        
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        m_top_home_btn.setOnClickListener(this);
        
        m_fhlListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle nbd = new Bundle();
				// arg2 is the tapped row's position, which indexes items directly because each row
				// maps to one entry.
				nbd.putString("hawb", items.get(arg2).m_hawb);
				nbd.putString("awb1", bd.getString("awb1"));
				nbd.putString("awb2", bd.getString("awb2"));
				
				// The detail screen gets the count, the chosen index and the keys "hNum0" up to
				// "hNum(count-1)".
				nbd.putInt("hCount", m_subCounts);
				nbd.putInt("selected", arg2);

				// pass every house number so the detail screen can page through them
				for(int k=0; k<m_subCounts; k++) {
					nbd.putString("hNum"+k, items.get(k).m_hawb);
				}
				
				Intent it = new Intent(awbinquiry_fhl_result.this, awbinquiry_fhl_result2.class);
				it.putExtras(nbd);
				startActivity(it);			
			}
		});
        
        m_requseter = new gsHttpRequester();
        // Runs on the UI thread, the only place the views and the progress dialog may be touched
        // once the reply is in.
        guiHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		switch(msg.what) {
        			case 100:
        				if(m_destroyed) break;
        				pd.dismiss();
        				// rec stays null when the URL or the request threw, so the user gets a
        				// failure message whose button closes the screen.
        				if(rec == null) {
        					popupDlg("조회에 실패했습니다.");
        					break;
        				}
        				inquiry();
        			break;
        		}
        		super.handleMessage(msg);
        	}
        };
        
        pd = new ProgressDialog(this);
        pd.setMessage("조회중입니다.");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Shown before the thread starts and dismissed either when message 100 is handled or in
        // onDestroy.
        pd.show();
        
        Runnable loader = new Runnable() {	
			@Override
			public void run() {
			    	
			    	try {
			    		 String strUrl = "http://www.freight-tracking.example/Korean/cssp/android/tracking/cssp_fhl_search.jsp";
			    		
			    		 Map<String, Object> params = new HashMap<String, Object>();

			    		// Form fields for the POST: a fixed agent code plus the two waybill parts
			    		// from the intent.
			    		params.put("agent_code", "OAL");
			    		params.put("awbp_code", bd.getString("awb1")); // parent code
			    		params.put("master_awb", bd.getString("awb2")); // awb
			    		
			    		rec = m_requseter.request(new URL(strUrl), "POST", params);
			    		Log.d("log", rec);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    	
			    	// Sent whether or not the request succeeded, so the spinner is always
			    	// dismissed; the handler tells the cases apart by checking rec.
			    	guiHandler.sendEmptyMessageDelayed(100,100);
			}
		};
		
		Thread thread = new Thread(loader);
		thread.start();
		
    }
    
    /**
     * Must run on the UI thread after rec is set; if parsing throws a JSONException, the trace is
     * printed and the screen keeps whatever was already filled.
     */
    public void inquiry() {
    try {
		ArrayList<houseList> listItem = new ArrayList<houseList>();
		// Building the adapter also sets items to listItem, so it has to come before the loop that
		// adds to items.
		gsAdapter listAdapter = new gsAdapter(this, R.layout.awbinquiry_fhl_result1_adt, listItem);
		m_fhlListLv.setAdapter(listAdapter);
		
		JSONObject jObj = new JSONObject(rec);
		
		// lastIndexOf returns -1 when "list" is absent, so this branch covers a reply with no list
		// key, or one where it only appears at index 0.
		if(rec.lastIndexOf("list") < 1) {
			popupDlg("조회 결과가 없습니다.");
		} else {
			int total_count_house = jObj.getInt("total_count_house");
			if(total_count_house >= 1) {
				JSONArray jArray = new JSONArray(jObj.getString("list"));
					JSONObject jObjs = jArray.getJSONObject(0);
					m_stargGmtTv.setText(jObjs.getString("TRNN_ORIGIN_CODE").toString());
					m_arrivalGmtTv.setText(jObjs.getString("TRNN_DESTINATION_CODE").toString());
					m_countTv.setText(jObjs.getString("TOTAL_NUM_OF_PIECES_BOOKED").toString());
					m_weightTv.setText(jObjs.getString("TOTAL_GROSS_WEIGHT_BOOKED").toString());
					m_branchTv.setText(jObjs.getString("SESSION_AGENT_CODE").toString());
					m_classTv.setText(jObjs.getString("PROD_CODE").toString());
					m_descriptionTv.setText(jObjs.getString("DESCRIPTION_GOODS").toString());
					m_specialTv.setText(jObjs.getString("SPECIAL_CODE").toString());
					m_ftlNumberTv.setText(jObjs.getString("FLT_NUMBER").toString());
					String date = jObjs.getString("SCHEDULED_DEPARTURE_DATE").toString();
					
					// split date and time onto two lines, zero-padding a short time
					if(date.length() < 11) {
						m_deoartureDateTv.setText(date);
					} else if(date.substring(11).length()<5) {
						m_deoartureDateTv.setText(date.substring(0,10) + "\n" + "0" + date.substring(11));
					} else {
						m_deoartureDateTv.setText(date.substring(0,10) + "\n" + date.substring(11));
					}

				
				JSONArray jArray2 = new JSONArray(jObj.getString("list_house"));
				int i=0;
				for(i=0; i<jArray2.length();i++) {
					JSONObject jObjs2 = jArray2.getJSONObject(i);
					houseList item = new houseList();
					item.m_hawb = jObjs2.getString("HAWB_NUMBER").toString();
					item.m_trnn_destination = jObjs2.getString("TRNN_DESTINATION_CODE").toString();
					item.m_count = jObjs2.getString("TOTAL_NO_PIECES_RECEIVED").toString();
					item.m_weight = jObjs2.getString("TOTAL_GROSS_WGHT_RECEIVED").toString();
					item.m_description = jObjs2.getString("DESCRIPTION_GOODS").toString();
					item.m_shipper = jObjs2.getString("SHIPPER_NAME").toString();
					item.m_consignee = jObjs2.getString("CONSIGNEE_NAME").toString();
					this.items.add(item);				
				}
				// After the loop i equals the array length, i.e. the number of house rows added.
				m_subCounts = i;
				// size the list to show every row without scrolling
				m_fhlListLv.getLayoutParams().height = (int)((i*41*m_Scale)+i-1);
			} else {
				popupDlg("조회 결과가 없습니다");
			}
			
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}

    }
    
    @Override
    protected void onDestroy() {
    	// The flag is set first so a handler message processed afterwards skips its work.
    	m_destroyed = true;
    	pd.dismiss();
    	super.onDestroy();
    }
    
    public void onClick(View arg0) {
		if(arg0 == m_top_home_btn) {
			Intent it = new Intent(this, mainmenu.class);
			startActivity(it);	
		}	
	}
    
    /**
     * Every message dialog ends the activity when its button is pressed, so it is used only for
     * outcomes where the screen has nothing to show.
     */
    public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.show();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu contents and their handling are shared with cargo_util.
		cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}
    
    /**
     * One house waybill row, holding the display strings copied from a "list_house" entry.
     */
    class houseList {
    	String m_hawb;
    	String m_trnn_destination;
    	String m_count;
    	String m_weight;
    	String m_description;
    	String m_shipper;
    	String m_consignee;
    }
    
	private class gsAdapter extends ArrayAdapter<houseList> {
    	public gsAdapter(Context context, int textViewResourceId, ArrayList<houseList> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}
    	
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView, so the adapter holds no
			// recycling state.
			View v = convertView;
			
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v= vi.inflate(R.layout.awbinquiry_fhl_result1_adt, null);
			
			TextView m_hawb = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_houseNumberTv);
			TextView m_trnnDestination = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_trnn_destinationTv);
			TextView m_count = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_countTv);
			TextView m_weight = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_weightTv);
			TextView m_description = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_descriptionTv);
			TextView m_shipper = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_shipperTv);
			TextView m_consignee = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_consigneeTv);
			
			// Reads from the shared items list by position, which is the same list the adapter was
			// built on.
			m_hawb.setText(items.get(position).m_hawb);
			m_trnnDestination.setText(items.get(position).m_trnn_destination);
			m_count.setText(items.get(position).m_count);
			m_weight.setText(items.get(position).m_weight);
			m_description.setText(items.get(position).m_description);
			m_shipper.setText(items.get(position).m_shipper);
			m_consignee.setText(items.get(position).m_consignee);
			
			return v;

    	}
    }
}
