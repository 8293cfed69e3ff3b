/*
 * Fetches one air waybill's detail from a tracking service and shows it in English, field by
 * field. onCreate binds every value view, then builds a loader that runs on a worker thread. The
 * loader posts the raw response to a Handler created on the UI thread. The handler parses the JSON
 * and writes shipper, consignee, special handling, charge, rate line and closing fields into the
 * views. The home button and options menu are the only other actions on the screen.
 */
package com.velbenex;

import android.app.Activity;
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

/**
 * Shows one air waybill's detail in English. It is fetched once from the tracking service on a
 * worker thread started in onCreate, and each field is written into the fwb result layout.
 */
public class awbinquiry_import_result_en extends Activity implements View.OnClickListener {

	Button m_top_home_btn;
	/**
	 * Set from the first list entry's SHIPPER_NAME each time a response is parsed. It stays null
	 * if no response arrives or parsing fails before that point.
	 */
	public String shipperName;
	int m_awb1;
	int m_awb2;
	/**
	 * Created in onCreate before the loader thread starts, and its request call is made only from
	 * that worker thread.
	 */
	gsHttpRequester m_requseter;
	Handler guiHandler;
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
	
	TextView m_spCodeTv1;
	TextView m_spCodeTv2;
	TextView m_spCodeTv3;
	TextView m_spCodeTv4;
	TextView m_spCodeTv5;
	TextView m_spCodeTv6;
	TextView m_spCodeTv7;
	TextView m_spCodeTv8;
	TextView m_spCodeTv9;
	
	TextView m_currencyTv;
	TextView m_chgsCodeTv;
	TextView m_insuranceTv;
	TextView m_wtValTv;
	TextView m_otherchargesTv;
	TextView m_declaredTv;
	TextView m_customsTv;
	
	TextView m_nopTv;
	TextView m_grossTv;
	TextView m_commodityTv;
	TextView m_chargeableTv;
	TextView m_totalTv;
	TextView m_natureTv;
	TextView m_codeTv;
	TextView m_agentTv;
	TextView m_amountTv;
	TextView m_totalotherThargesTv;
	TextView m_rateofchargeTv;

	TextView m_authorisationTv;
	TextView m_executionTv;
	TextView m_palceTv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, or each lookup would return
		// null.
		setContentView(R.layout.awbinquiry_fwb_result_en);
		
		// Views with suffix 1 hold the shipper block and views with suffix 2 hold the consignee
		// block, in the same order that handleMessage fills them.
		m_nameTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_nameValueTv1);
		m_addrTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_addrValueTv1);
		m_cityTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_cityValueTv1);
		m_doTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_doValueTv1);
		m_nationTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_nationValueTv1);
		m_zipTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_zipValueTv1);
		m_phontTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_phoneValueTv1);
		m_fxTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_faxValueTv1);
		
		m_nameTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_nameValueTv2);
		m_addrTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_addrValueTv2);
		m_cityTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_cityValueTv2);
		m_doTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_doValueTv2);
		m_nationTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_nationValueTv2);
		m_zipTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_zipValueTv2);
		m_phontTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_phoneValueTv2);
		m_fxTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_faxValueTv2);
		
		// Nine special handling views, filled in order from SPECIAL_HANDLING_CODE_1 through
		// SPECIAL_HANDLING_CODE_9.
		m_spCodeTv1 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv1);
		m_spCodeTv2 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv2);
		m_spCodeTv3 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv3);
		m_spCodeTv4 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv4);
		m_spCodeTv5 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv5);
		m_spCodeTv6 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv6);
		m_spCodeTv7 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv7);
		m_spCodeTv8 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv8);
		m_spCodeTv9 = (TextView) findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv9);
		
		m_currencyTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_currencyValueTv);
		m_chgsCodeTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_chgsCodeValueTv);
		m_insuranceTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_insuranceValueTv);
		m_wtValTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_wtvalValueTv);
		m_otherchargesTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_otherValueTv);
		m_declaredTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_declaredValueTv);
		m_customsTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_customsValueTv);
		
		// The views from m_nopTv through m_natureTv take their text from the first entry of
		// list_rate_lines.
		m_nopTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_nopValueTv);
		m_grossTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_grossValueTv);
		m_commodityTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_commodityValueTv);
		m_chargeableTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_chargebleValueTv);
		m_rateofchargeTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_rateofchargeValueTv);
		m_totalTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_totalValueTv);
		m_natureTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_natureandValueTv);
		m_codeTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_codeValueTv);
		m_agentTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_agentValueTv);
		m_amountTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_amountValueTv);
		// This view and the three after it take their text from the first entry of list_etc.
		m_totalotherThargesTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_totalotherchargesValueTv);
		m_authorisationTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_authorisationValueTv);
		m_executionTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_executiondateValueTv);
		m_palceTv = (TextView) findViewById(R.id.awbinquiry_fwb_result_palceValueTv);
		
		
		
		

		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		
		m_top_home_btn.setOnClickListener(this);		
		m_requseter = new gsHttpRequester();
		
		// A malformed URL or an I/O failure lands in the loader's catches, and a JSON error in the
		// handler's; they only print the trace. Views not yet filled keep their layout text, and
		// the screen still shows.
		Runnable loader = new Runnable() {
			public void run() {
				try {
			
					// The two AWB parts are read as the string extras awb1 and awb2 and are sent
					// unchanged as awbp_code and master_awb.
					Bundle bd = getIntent().getExtras();
			
					String strUrl = "http://www.airfreight.example/Korean/cssp/android/tracking/cssp_fwb_search.jsp";
			
					Map<String,Object> params = new HashMap<String,Object>(); 
			
					params.put("awbp_code",bd.getString("awb1"));
					params.put("master_awb",bd.getString("awb2"));
					// lang is fixed to EN for this screen.
					params.put("lang","EN");
	    	
					// The request runs on this worker thread; the handler fills the views on the UI
					// thread once it returns.
					guiHandler.obtainMessage(100, m_requseter.request(new URL(strUrl), "POST", params)).sendToTarget();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		// Constructed here on the UI thread without a Looper argument, so it binds to the main
		// looper and handleMessage runs where views may be touched. The what code 100 is never
		// checked, so any message it receives is treated as a response.
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// msg.obj is the raw response text returned by the request call; the full text
					// is logged under the tag log before parsing.
					String rec = (String) msg.obj;
				    Log.d("log", rec);

				    // The response must be a JSON object whose list, list_rate_lines and list_etc
				    // values are each read as text and parsed as an array. Only element 0 of each
				    // array is shown, and any further entries are ignored.
				    JSONObject jObj = new JSONObject(rec);
		   
				    JSONArray jArray = new JSONArray(jObj.getString("list"));
				    // getJSONObject(0) throws JSONException on an empty array, so a response with
				    // an empty list sets no view at all.
				    JSONObject jObjs = jArray.getJSONObject(0);
		  
		        
				        shipperName = jObjs.getString("SHIPPER_NAME");
				
						// getString throws on a missing key, so the views fill in this order and
						// stop at the first absent field. For example, if SHIPPER_PLACE is
						// missing, only the shipper name and address are set.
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
				
						m_currencyTv.setText(jObjs.getString("CHARGE_CURRENCY_CODE").toString());
						m_chgsCodeTv.setText(jObjs.getString("FK_CHCO_CODE").toString());
						m_insuranceTv.setText(jObjs.getString("INSURANCE").toString());
						m_wtValTv.setText(jObjs.getString("WT/VAL_CHARGES").toString());
						m_otherchargesTv.setText(jObjs.getString("OTHER_CHARGES").toString());
						m_declaredTv.setText(jObjs.getString("CARRIAGE").toString());
						m_customsTv.setText(jObjs.getString("CUSTOMS").toString());
				
				
						// Reached only when every list field above was read. If list_rate_lines is
						// missing, the shipper, consignee and charge views are filled, but none of
						// the views below are.
						JSONArray jArray2 = new JSONArray(jObj.getString("list_rate_lines"));
					    JSONObject jObjs2 = jArray2.getJSONObject(0);
				
						m_nopTv.setText(jObjs2.getString("NOP/RCP").toString());
						m_grossTv.setText(jObjs2.getString("GROSS WEIGHT").toString());
						m_commodityTv.setText(jObjs2.getString("COMMODITY ITEM NO").toString());
						m_chargeableTv.setText(jObjs2.getString("CHARGEABLE WEIGHT").toString());
						m_rateofchargeTv.setText(jObjs2.getString("RATE OF CHARGE").toString());
						m_totalTv.setText(jObjs2.getString("TOTAL").toString());
						m_natureTv.setText(jObjs2.getString("NATURE AND QUANTITY").toString());
				
				
						// Parsed last, so the four list_etc views are filled only when both
						// earlier arrays were read in full.
						JSONArray jArray3 = new JSONArray(jObj.getString("list_etc"));
					    JSONObject jObjs3 = jArray3.getJSONObject(0);
				
						m_totalotherThargesTv.setText(jObjs3.getString("TOTAL OTHER CHARGES").toString());
						m_authorisationTv.setText(jObjs3.getString("AUTHORISATION NUMBER").toString());
						m_executionTv.setText(jObjs3.getString("EXECUTION DATE").toString());
						m_palceTv.setText(jObjs3.getString("PLACE").toString());
		    
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Started after guiHandler is assigned, because run reads that field when it posts the
		// response.
		new Thread(loader).start();
	}
	
	
	@Override	
	public void onClick(View arg0) {
		// This activity is the listener only for the home button. Each press starts mainmenu_en
		// with an intent that carries no flags or extras.
		if (arg0 == m_top_home_btn) {				// 메인메뉴 이동
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);	
		}
	}

	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen in these files builds and handles its options menu through cargo_util.
        cargo_util.setMenu(menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        cargo_util.onMenuItemSelected(this, item);
        // Returning false after delegating lets the framework carry on with its normal handling of
        // the item.
        return false;
    }

}
