/*
 * Fetches one air waybill record with an HTTP POST on a background thread and shows its shipper,
 * consignee, special handling, charge, rate line, other charge and signature fields. onCreate
 * binds every view and shows a spinner dialog. It then starts a loader thread that reads the awb1
 * and awb2 extras, posts them as form fields and stores the raw reply in rec. When the loader
 * finishes it sends message 100 to guiHandler, which calls inquiry on the main thread unless the
 * activity is already destroyed. inquiry closes the dialog and parses rec into the views; every
 * failure path ends in popupDlg, whose OK button closes this screen.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class awbinquiry_fwb_result_en extends Activity implements View.OnClickListener
{
	//shipper name of the last inquiry
	public String shipperName;
	/**
	 * Raw response body, written by the loader thread and read by inquiry only after message 100
	 * arrives; it stays null when the request throws before assigning it.
	 */
	String rec;
	/**
	 * Set in onDestroy and checked by guiHandler, so a reply that arrives after teardown never
	 * reaches inquiry or the views.
	 */
	boolean m_destroyed = false;
	
	/**
	 * Views ending in 1 show the shipper block and views ending in 2 show the consignee block;
	 * both are filled from the first object of the "list" array.
	 */
	TextView m_nameTv1;
	TextView m_addrTv1;
	TextView m_cityTv1;
	TextView m_doTv1;
	TextView m_nationTv1;
	TextView m_zipTv1;
	TextView m_phontTv1;
	TextView m_fxTv1;

	TextView m_nameTv2;
	TextView m_addrTv2;
	TextView m_cityTv2;
	TextView m_doTv2;
	TextView m_nationTv2;
	TextView m_zipTv2;
	TextView m_phontTv2;
	TextView m_fxTv2;

	/**
	 * Filled from SPECIAL_HANDLING_CODE_1 to SPECIAL_HANDLING_CODE_9; each key must exist in the
	 * record, or the rest of the parse is abandoned.
	 */
	TextView m_spCodeTv1;
	TextView m_spCodeTv2;
	TextView m_spCodeTv3;
	TextView m_spCodeTv4;
	TextView m_spCodeTv5;
	TextView m_spCodeTv6;
	TextView m_spCodeTv7;
	TextView m_spCodeTv8;
	TextView m_spCodeTv9;

	
	TextView m_currencyTv;	//CHARGE_CURRENCY_CODE
	TextView m_chgsCodeTv;
	TextView m_insuranceTv;
	TextView m_wtValTv;
	TextView m_otherchargesTv;
	TextView m_declaredTv;
	TextView m_customsTv;
	
	/**
	 * Filled from the first object of "list_rate_lines", whose keys contain spaces and slashes,
	 * such as "NOP/RCP" and "GROSS WEIGHT".
	 */
	TextView m_nopTv;
	TextView m_grossTv;
	TextView m_commodityTv;
	TextView m_chargeableTv;
	TextView m_rateofchargeTv;
	TextView m_totalTv;
	TextView m_natureTv;

	/**
	 * Set only when the first "list_other_charges" object has more than one key; otherwise they
	 * keep their layout text.
	 */
	TextView m_codeTv;
	TextView m_agentTv;
	TextView m_amountTv;
	
	TextView m_totalotherThargesTv;
	/**
	 * These three are filled from the first object of "list_etc".
	 */
	TextView m_authorisationTv;
	TextView m_executionTv;
	TextView m_palceTv;
	
	//top button
	Button m_top_home_btn;

	/**
	 * Created once in onCreate and used only from the loader thread.
	 */
	gsHttpRequester m_requseter;
	/**
	 * Shown in onCreate and dismissed either by inquiry or by onDestroy, whichever runs first.
	 */
	ProgressDialog pd;
    Handler guiHandler;

	/**
	 * Views must be bound before the loader starts, because inquiry writes to all of them as soon
	 * as the reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_fwb_result_en);  
		
		//get the view pointer
		m_nameTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_nameValueTv1);
		m_addrTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_addrValueTv1);
		m_cityTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_cityValueTv1);
		m_doTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_doValueTv1);
		m_nationTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_nationValueTv1);
		m_zipTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_zipValueTv1);
		m_phontTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_phoneValueTv1);
		m_fxTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_faxValueTv1);

		//consignee
		m_nameTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_nameValueTv2);
		m_addrTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_addrValueTv2);
		m_cityTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_cityValueTv2);
		m_doTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_doValueTv2);
		m_nationTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_nationValueTv2);
		m_zipTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_zipValueTv2);
		m_phontTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_phoneValueTv2);
		m_fxTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_faxValueTv2);

		//Specoal Handling
		m_spCodeTv1 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv1);
		m_spCodeTv2 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv2);
		m_spCodeTv3 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv3);
		m_spCodeTv4 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv4);
		m_spCodeTv5 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv5);
		m_spCodeTv6 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv6);
		m_spCodeTv7 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv7);
		m_spCodeTv8 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv8);
		m_spCodeTv9 = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv9);
		
		m_currencyTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_currencyValueTv);
		m_chgsCodeTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_chgsCodeValueTv);
		m_insuranceTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_insuranceValueTv);
		m_wtValTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_wtvalValueTv);
		m_otherchargesTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_otherValueTv);
		m_declaredTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_declaredValueTv);
		m_customsTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_customsValueTv);

		m_nopTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_nopValueTv);
		m_grossTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_grossValueTv);
		m_commodityTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_commodityValueTv);
		m_chargeableTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_chargebleValueTv);
		m_rateofchargeTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_rateofchargeValueTv);
		m_totalTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_totalValueTv);
		m_natureTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_natureandValueTv);

		m_codeTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_codeValueTv);
		m_agentTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_agentValueTv);
		m_amountTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_amountValueTv);
				
		m_totalotherThargesTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_totalotherchargesValueTv);
		m_authorisationTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_authorisationValueTv);
		m_executionTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_executiondateValueTv);
		m_palceTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_palceValueTv);
		
		//top button
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		// This activity is the click listener, and onClick tells the buttons apart by identity.
		m_top_home_btn.setOnClickListener(this); 
		
		m_requseter = new gsHttpRequester();

		// The spinner stays up for the whole network request and blocks the screen until inquiry
		// dismisses it.
		pd = new ProgressDialog(awbinquiry_fwb_result_en.this);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        
        // The handler is built on the main thread, so handleMessage runs there, where the views
        // may be changed; only message 100 is acted on.
        guiHandler = new Handler()
        {
        	public void handleMessage(Message msg)
        	{
        		switch( msg.what )
        		{
        		case 100:
        			// A reply that lands after onDestroy is dropped here rather than parsed into
        			// views of a finished activity.
        			if(!m_destroyed) inquiry();
        			break;
        			
        		}
        		super.handleMessage(msg);
        	}
        };
        
        
        // Network I/O runs on this separate thread so that the main thread is not blocked while
        // waiting for the server.
        Runnable r = new Runnable(){
            public void run(){
                       try {
                           Bundle bd = getIntent().getExtras();

                           String strUrl = "https://www.cargo-tracking.example/Korean/cssp/android/tracking/cssp_fwb_search.jsp";
                           Map<String, Object> params = new HashMap<String, Object>();
                           // The two AWB parts come from the intent extras "awb1" and "awb2" and
                           // are sent as "awbp_code" and "master_awb".
                           params.put("awbp_code", bd.getString("awb1"));
                           params.put("master_awb", bd.getString("awb2"));
                           params.put("lang", "EN");	//EN

                           // If request throws an IOException, rec keeps its earlier value, which
                           // is null on the first run, and inquiry then reports failure.
                           rec = m_requseter.request(new URL(strUrl), "POST", params);
                       } catch (MalformedURLException e) {
                           e.printStackTrace();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       // Posted after the try/catch, so the main thread is told to continue
                       // whether the request succeeded or failed; the handler checks m_destroyed
                       // before calling inquiry.
                       guiHandler.sendEmptyMessageDelayed(100, 100);
                } 
        };
        Thread loader = new Thread(r);
        loader.start();
		
	}
	
	/**
	 * Runs on the main thread via guiHandler. It reports failure when there is no reply or the
	 * reply is malformed, and asks the user to recheck the number when there is no record.
	 * Otherwise it fills the views from the first element of each of the four arrays.
	 */
	public void inquiry()
	{
		try {
			//stop the loading bar
			pd.dismiss();
			if(rec == null)
			{
				popupDlg("The inquiry failed.");
				return;
			}
			
			// Parsing happens before the "list" check, so a reply that is not a JSON object throws
			// JSONException and ends in the failure popup.
			JSONObject jObj = new JSONObject(rec);
			
			Log.d("log",rec);
			// This is a text search on the raw reply, not a key lookup. For a reply of {} it
			// returns -1, so the recheck popup is shown; any occurrence of "list" at index 1 or
			// later passes.
			if(rec.lastIndexOf("list") < 1)
			{
				popupDlg("Please check the number of AWB again.");
			}
			else
			{
				//parsing
				//first
				JSONArray jArray = new JSONArray(jObj.getString("list"));

				if(jArray.length() < 1)
				{
					popupDlg("Please check the number of AWB again.");
				}
				else
				{

					// Only the first record is shown, even when the array holds more than one.
					JSONObject jObjs = jArray.getJSONObject(0);
					
					// Kept in a public field; nothing in this class reads it.
					shipperName = jObjs.getString("SHIPPER_NAME");

					// getString throws JSONException on a missing key. That stops the remaining
					// setText calls and shows the failure popup, while fields already set stay
					// filled.
					m_nameTv1.setText(jObjs.getString("SHIPPER_NAME").toString());
					m_addrTv1.setText(jObjs.getString("SHIPPER_STREET_ADDRESS").toString());
					m_cityTv1.setText(jObjs.getString("SHIPPER_PLACE").toString());
					m_doTv1.setText(jObjs.getString("SHIPPER_STATE_PROVINCE").toString());
					m_nationTv1.setText(jObjs.getString("SHIPPER_COUNTRY_NAME").toString());
					m_zipTv1.setText(jObjs.getString("SHIPPER_POST_CODE").toString());
					m_phontTv1.setText(jObjs.getString("SHIPPER_CONTACT_NUM_PHONE").toString());
					m_fxTv1.setText(jObjs.getString("SHIPPER_CONTACT_NUM_FAX").toString());
					
					m_nameTv2.setText(jObjs.getString("CONSIGNEE_NAME").toString());
					m_addrTv2.setText(jObjs.getString("CONSIGNEE_STREET_ADDRESS").toString());
					m_cityTv2.setText(jObjs.getString("CONSIGNEE_PLACE").toString());
					m_doTv2.setText(jObjs.getString("CONSIGNEE_STATE_PROVINCE").toString());
					m_nationTv2.setText(jObjs.getString("CONSIGNEE_COUNTRY_NAME").toString());
					m_zipTv2.setText(jObjs.getString("CONSIGNEE_POST_CODE").toString());
					m_phontTv2.setText(jObjs.getString("CONSIGNEE_CONTACT_NUM_PHONE").toString());
					m_fxTv2.setText(jObjs.getString("CONSIGNEE_CONTACT_NUMBER_FAX").toString());
					
					m_spCodeTv1.setText(jObjs.getString("SPECIAL_HANDLING_CODE_1").toString());
					m_spCodeTv2.setText(jObjs.getString("SPECIAL_HANDLING_CODE_2").toString());
					m_spCodeTv3.setText(jObjs.getString("SPECIAL_HANDLING_CODE_3").toString());
					m_spCodeTv4.setText(jObjs.getString("SPECIAL_HANDLING_CODE_4").toString());
					m_spCodeTv5.setText(jObjs.getString("SPECIAL_HANDLING_CODE_5").toString());
					m_spCodeTv6.setText(jObjs.getString("SPECIAL_HANDLING_CODE_6").toString());
					m_spCodeTv7.setText(jObjs.getString("SPECIAL_HANDLING_CODE_7").toString());
					m_spCodeTv8.setText(jObjs.getString("SPECIAL_HANDLING_CODE_8").toString());
					m_spCodeTv9.setText(jObjs.getString("SPECIAL_HANDLING_CODE_9").toString());
					
					//CHARGE_CURRENCY_CODE
					m_currencyTv.setText(jObjs.getString("CHARGE_CURRENCY_CODE").toString());
					m_chgsCodeTv.setText(jObjs.getString("FK_CHCO_CODE").toString());
					m_insuranceTv.setText(jObjs.getString("INSURANCE").toString());
					m_wtValTv.setText(jObjs.getString("WT/VAL_CHARGES").toString());
					m_otherchargesTv.setText(jObjs.getString("OTHER_CHARGES").toString());
					m_declaredTv.setText(jObjs.getString("CARRIAGE").toString());
					m_customsTv.setText(jObjs.getString("CUSTOMS").toString());
					
					// getJSONObject(0) throws on an empty array, so "list_rate_lines" must have at
					// least one element or the whole inquiry is reported as failed.
					JSONArray jArray2 = new JSONArray(jObj.getString("list_rate_lines"));
					JSONObject jObjs2 = jArray2.getJSONObject(0);
					
					m_nopTv.setText(jObjs2.getString("NOP/RCP").toString());
					m_grossTv.setText(jObjs2.getString("GROSS WEIGHT").toString());
					m_commodityTv.setText(jObjs2.getString("COMMODITY ITEM NO").toString());
					m_chargeableTv.setText(jObjs2.getString("CHARGEABLE WEIGHT").toString());
					m_rateofchargeTv.setText(jObjs2.getString("RATE OF CHARGE").toString());
					m_totalTv.setText(jObjs2.getString("TOTAL").toString());
					m_natureTv.setText(jObjs2.getString("NATURE AND QUANTITY").toString());

					JSONArray jArray3 = new JSONArray(jObj.getString("list_other_charges"));
					JSONObject jObjs3 = jArray3.getJSONObject(0);
					
					// An object such as {"CODE":""} has one key, so it is skipped; the three keys
					// are read only when two or more are present.
					if(jObjs3.length() > 1)
					{
						m_codeTv.setText(jObjs3.getString("CODE").toString());
						m_agentTv.setText(jObjs3.getString("AGENT_CARRIER").toString());
						m_amountTv.setText(jObjs3.getString("AMOUNT").toString());
					}
					
					
					// Like the rate lines, "list_etc" must be non-empty or the call throws.
					JSONArray jArray4 = new JSONArray(jObj.getString("list_etc"));
					JSONObject jObjs4 = jArray4.getJSONObject(0);
					m_authorisationTv.setText(jObjs4.getString("AUTHORISATION NUMBER").toString());
					m_executionTv.setText(jObjs4.getString("EXECUTION DATE").toString());
					m_palceTv.setText(jObjs4.getString("PLACE").toString());

					
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including one partway through the field copies, shows this popup,
			// and its OK button closes the screen.
			popupDlg("The inquiry failed.");
		}

	}
	@Override
	protected void onDestroy()
	{
		// The flag is set before teardown, so a message 100 that is still queued is ignored.
		m_destroyed = true;
		// The progress dialog is dismissed here as well, so it does not outlive the activity when
		// the reply never comes back.
		pd.dismiss();
		super.onDestroy();
	}
	
	//button click
	public void onClick(View arg0) 
	{

		//top home menu
		if(arg0 == m_top_home_btn)
		{
			// Opens the English main menu without finishing this activity.
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}

	}
	
	/**
	 * Every message from this screen ends it: pressing OK calls finish, which returns the user to
	 * the previous screen.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   finish();
		           }
		       }).show();
	}
	
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) 
	   {      
	       // Returning true lets the options menu built by cargo_util.setMenu be shown.
	       cargo_util.setMenu(menu);       
	   
	       return true;
	   }
	   
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) 
	   {
	   
	       cargo_util.onMenuItemSelected(this, item);
	       
	       // Always returns false, whatever cargo_util.onMenuItemSelected did with the item.
	       return false;
	   }
}
