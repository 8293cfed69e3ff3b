/*
 * Shows, in English, the house waybills listed under one master air waybill. onCreate reads the
 * two waybill parts from the intent extras, shows a spinner and starts a thread that posts them to
 * a tracking service and keeps the reply text in rec. The thread then sends message 100 to
 * guiHandler, which on the UI thread dismisses the spinner and either shows a failure dialog or
 * calls inquiry. inquiry parses the JSON reply, fills the header fields from the first "list"
 * entry and adds one houseList row per "list_house" entry. Tapping a row opens
 * awbinquiry_fhl_result2_en with every house number of the list.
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

public class awbinquiry_fhl_result_en extends Activity implements View.OnClickListener{

	
	/**
	 * Screen density, read in onCreate; inquiry multiplies the 41-per-row list height by it to get
	 * pixels.
	 */
	float m_Scale;
	/**
	 * Extras of the starting intent; awb1 and awb2 go into the request and are passed on when a
	 * row is tapped.
	 */
	Bundle bd;
	
	gsHttpRequester m_requseter;
	Handler guiHandler;
	
	/**
	 * Written by the loader thread and read by guiHandler and inquiry; it stays null if the
	 * request throws, which guiHandler treats as a failed inquiry.
	 */
	String rec = null;
	ProgressDialog pd;
	
	TextView m_stargGmtTv;
	TextView m_arrivalGmtTv;
	TextView m_countTv;
	TextView m_weightTv;
	TextView m_branchTv;
	TextView m_classTv;
	TextView m_descriptionTv;
	TextView m_specialTv;
	TextView m_ftlNumberTv;
	TextView m_deoartureDateTv;
	
	ListView m_fhlListLv;
	
	/**
	 * Assigned by the gsAdapter constructor rather than here, so it is the list the adapter shows;
	 * inquiry adds rows to it and the row click handler reads from it.
	 */
	private ArrayList<houseList> items;
	
	/**
	 * Row count set at the end of inquiry; the click handler writes one hNum key per row up to
	 * this count.
	 */
	int m_subCounts = 0;
	/**
	 * Set in onDestroy so that a message 100 arriving after the screen is gone neither dismisses
	 * the spinner nor calls inquiry.
	 */
	boolean m_destroyed = false;
	
	Button m_top_home_btn;
	
	
	
    /**
     * One house waybill row, copied from a list_house entry and shown by gsAdapter.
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
                    // Pointing items at this list is what links the rows inquiry adds to what the
                    // ListView displays.
                    items = objects;
            }
           
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
        		// A new row view is inflated on each call and filled from the houseList at
        		// position.
        		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View v =  vi.inflate(R.layout.awbinquiry_fhl_result1_adt, null);
        		
        		TextView m_hawb = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_houseNumberTv);
        		TextView m_trnnDestination = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_trnn_destinationTv);
        		TextView m_count = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_countTv);
        		TextView m_weight = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_weightTv);
        		TextView m_description = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_descriptionTv);
        		TextView m_shipper = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_shipperTv);
        		TextView m_consignee = (TextView)v.findViewById(R.id.awbinquiry_fhl_result1_adt_consigneeTv);
                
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
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_fhl_result1_en);
		
		m_Scale = getResources().getDisplayMetrics().density;
						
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

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
		
				// With 3 rows the bundle gets hNum0, hNum1 and hNum2 besides the chosen hawb, both
				// waybill parts, hCount and the selected index.
				Bundle nbd = new Bundle();
				nbd.putString("hawb",items.get(position).m_hawb );
				nbd.putString("awb1", bd.getString("awb1"));
				nbd.putString("awb2", bd.getString("awb2"));
				nbd.putInt("hCount", m_subCounts);
				nbd.putInt("selected", position);
				
				for(int k =0; k<m_subCounts; k++)
					nbd.putString("hNum"+k, items.get(k).m_hawb);
				
				Intent it = new Intent(awbinquiry_fhl_result_en.this, awbinquiry_fhl_result2_en.class);
				it.putExtras(nbd);
				startActivity(it);
			}
		});
	
		m_requseter = new gsHttpRequester();
		
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views;
		// only message 100 is handled.
		guiHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 100:
					if(m_destroyed) break;
					pd.dismiss();
					// rec is null when the request threw; popupDlg then closes this screen once OK
					// is pressed.
					if(rec == null)
					{
						popupDlg("The inquiry failed.");
						break;
					}
					inquiry();		
					break;
				}
				super.handleMessage(msg);
			}
		};
		

		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		Runnable loader = new Runnable() {

			public void run() {
				try {
					String strUrl = "http://www.cargo-tracking.example/Korean/cssp/android/tracking/cssp_fhl_search.jsp";
										
					Map<String, Object> params = new HashMap<String, Object>();
                    params.put("agent_code", "OAL");
                    params.put("awbp_code", bd.getString("awb1"));
                    params.put("master_awb", bd.getString("awb2"));
                    params.put("lang", "EN");
                    						
					// Blocking network call, which is why it runs on the worker thread started at
					// the end of onCreate.
					rec = m_requseter.request(new URL(strUrl), "POST", params);
					Log.d("log",rec);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			
				// Sent after success and failure alike, 100 ms later; guiHandler looks at rec to
				// tell them apart.
				guiHandler.sendEmptyMessageDelayed(100, 100);
			}
		};
		
		new Thread(loader).start();
	}
		
		
	public void inquiry(){
		
		try {
			
			ArrayList<houseList> listItem = new ArrayList<houseList>();		
			// Creating the adapter also sets items to listItem, so the rows added below land in
			// the list this ListView shows.
			gsAdapter listAdapter = new gsAdapter(this, R.layout.awbinquiry_fhl_result1_adt, listItem);
			m_fhlListLv.setAdapter(listAdapter);
			JSONObject jObj = new JSONObject(rec);
			
			// lastIndexOf gives -1 when the reply has no "list" text and 0 when it appears only at
			// the very start; both take the dialog path.
			if(rec.lastIndexOf("list") < 1)
			{				
				popupDlg("Please check the number of AWB again.");
			}
			
			else
			{
				// A house count below 1 shows the same dialog, whose OK button finishes the
				// activity.
				if(jObj.getInt("total_count_house")<1)
				{
					popupDlg("Please check the number of AWB again.");
				}
				else
				{									
					// The list value is read as text and parsed again into an array; only its
					// first entry feeds the header fields.
					JSONArray jArray = new JSONArray(jObj.getString("list")); 
					
					JSONObject jObjs =jArray.getJSONObject(0);
					
					m_stargGmtTv.setText(jObjs.getString("TRNN_ORIGIN_CODE").toString());
					m_arrivalGmtTv.setText(jObjs.getString("TRNN_DESTINATION_CODE").toString());
					m_countTv.setText(jObjs.getString("TOTAL_NUM_OF_PIECES_BOOKED").toString());
					m_weightTv.setText(jObjs.getString("TOTAL_GROSS_WEIGHT_BOOKED").toString());
					m_branchTv.setText(jObjs.getString("SESSION_AGENT_CODE").toString());
					m_classTv.setText(jObjs.getString("PROD_CODE").toString());
					m_descriptionTv.setText(jObjs.getString("DESCRIPTION_GOODS").toString());					 
					m_specialTv.setText(jObjs.getString("SPECIAL_CODE").toString());
					m_ftlNumberTv.setText(jObjs.getString("FLT_NUMBER").toString());
					
					// A value shorter than 11 characters is shown as it is. Otherwise the first 10
					// are kept as the date, the character at index 10 is dropped, and the rest is
					// the time. A 4-character time such as "9:30" becomes "09:30".
					String date = jObjs.getString("SCHEDULED_DEPARTURE_DATE").toString();
					
					// Put the time on its own line, padding a short time with a leading zero
					if(date.length() < 11)
					{
						m_deoartureDateTv.setText(date);
					}
					else if(date.substring(11).length()<5)
					{
						// A 15-character value leaves 4 characters after index 10 and takes this
						// branch; 16 or more leave at least 5 and go to the next one.
						date = date.substring(0,10) + "\n" + "0" +date.substring(11);						
						m_deoartureDateTv.setText(date);
					}
					else
					{
						date = date.substring(0,10) + "\n" +date.substring(11);						
						m_deoartureDateTv.setText(date);
					}
						
					
					JSONArray jArray2 = new JSONArray(jObj.getString("list_house"));
					
					
					int i=0;
					// A missing key in any entry throws JSONException, which the catch below only
					// logs, keeping the rows added before it.
					for(i=0; i<jArray2.length(); i++)
					{						
						JSONObject jObjs2 =jArray2.getJSONObject(i);
										
						houseList item = new houseList();
						item.m_hawb = jObjs2.getString("HAWB_NUMBER").toString();	 
						item.m_trnn_destination = jObjs2.getString("TRNN_DESTINATION_CODE").toString();	 
						item.m_count  = jObjs2.getString("TOTAL_NO_PIECES_RECEIVED").toString();
						item.m_weight  = jObjs2.getString("TOTAL_GROSS_WGHT_RECEIVED").toString();
						item.m_description  = jObjs2.getString("DESCRIPTION_GOODS").toString();
						item.m_shipper  = jObjs2.getString("SHIPPER_NAME").toString();
						item.m_consignee  = jObjs2.getString("CONSIGNEE_NAME").toString();										
						
						items.add(item);							
					}
						
					// After the loop i equals jArray2.length().
					m_subCounts = i;
						    										
					// Size the list so that every house row is shown
					m_fhlListLv.getLayoutParams().height = (int) ((m_subCounts*41)*m_Scale + m_subCounts-1);
				}
			}
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	protected void onDestroy() {
		// The flag is set before the spinner is dismissed here, so a later message 100 skips its
		// own dismiss.
		m_destroyed = true;
		pd.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Only the home button is registered with this listener; it opens mainmenu_en.
	 */
	public void onClick(View arg0) {		
			
			if(arg0 == m_top_home_btn){
				Intent it = new Intent(awbinquiry_fhl_result_en.this, mainmenu_en.class);
				startActivity(it);			
			}
		}
    /**
     * The OK button calls finish, so every message shown through here also closes this result
     * screen.
     */
    public void popupDlg(String msg)
    {
    	AlertDialog.Builder da = new AlertDialog.Builder(this);
        
    	da.setMessage(msg)
        .setNeutralButton("OK", new DialogInterface.OnClickListener() 
        {			
			public void onClick(DialogInterface dialog, int which) {
				finish();						
			}
        }).show();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		// Menu handling goes to cargo_util; false is returned whatever it did.
		return false;
	}
    
}
