/*
 * Looks up one air waybill record and shows it. onCreate binds the text views, shows a spinner and
 * starts a background thread that posts the two waybill parts from the launching Intent's extras
 * and stores the raw response in rec. That thread then posts message 100 to guiHandler, whose
 * handleMessage runs inquiry on the main thread unless onDestroy has already set m_destroyed.
 * inquiry parses rec as JSON and fills the views from the first element of four arrays: list,
 * list_rate_lines, list_other_charges and list_etc. The no-result and failure paths end in
 * popupDlg, whose only button finishes the activity.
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

public class awbinquiry_fwb_result extends Activity implements View.OnClickListener {
	
    /**
     * Views ending in 1 show the shipper block and views ending in 2 the consignee block, filled
     * by inquiry from the SHIPPER_* and CONSIGNEE_* keys of the first list record.
     */
    TextView  m_nameTv1, m_addrTv1, m_cityTv1, m_doTv1, m_nationTv1, m_zipTv1, m_phontTv1, m_fxTv1;
    TextView  m_nameTv2, m_addrTv2, m_cityTv2, m_doTv2, m_nationTv2, m_zipTv2, m_phontTv2, m_fxTv2;
    /**
     * One view per key, SPECIAL_HANDLING_CODE_1 to SPECIAL_HANDLING_CODE_9, in matching order.
     */
    TextView  m_spCodeTv1, m_spCodeTv2, m_spCodeTv3, m_spCodeTv4, m_spCodeTv5, m_spCodeTv6, m_spCodeTv7, m_spCodeTv8, m_spCodeTv9;
    TextView  m_currencyTv, m_chgsCodeTv, m_insuranceTv, m_wtValTv, m_otherchargesTv, m_declaredTv, m_customsTv;
	TextView  m_nopTv, m_grossTv, m_commodityTv,  m_chargeableTv, m_rateofchargeTv,  m_totalTv, m_natureTv;
	TextView  m_codeTv, m_agentTv, m_amountTv, m_totalotherThargesTv;
	TextView  m_authorisationTv, m_executionTv, m_palceTv;
	Button  m_top_home_btn;
    
	/**
	 * Created in onCreate and called only from the loader thread.
	 */
	gsHttpRequester m_requseter;
	/**
	 * Shown in onCreate before the thread starts, dismissed at the start of inquiry and again in
	 * onDestroy.
	 */
	ProgressDialog pd;
	 
	public String shipperName;
	/**
	 * Raw response body, written by the loader thread and read by inquiry on the main thread after
	 * the delayed message; it is null when the request threw.
	 */
	String rec;
	/**
	 * Set by onDestroy so a message still queued after the activity is gone does not parse rec and
	 * touch its views.
	 */
	boolean m_destroyed = false;
	
	/**
	 * Built in onCreate on the main thread, so its messages, and therefore inquiry, run on that
	 * thread.
	 */
	Handler guiHandler;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_fwb_result);
		
		m_nameTv1          = (TextView)findViewById(R.id.awbinquiry_fwb_result_nameValueTv1);
		m_addrTv1          = (TextView)findViewById(R.id.awbinquiry_fwb_result_addrValueTv1);
		m_cityTv1          = (TextView)findViewById(R.id.awbinquiry_fwb_result_cityValueTv1);
		m_doTv1            = (TextView)findViewById(R.id.awbinquiry_fwb_result_doValueTv1);
		m_nationTv1        = (TextView)findViewById(R.id.awbinquiry_fwb_result_nationValueTv1);
		m_zipTv1           = (TextView)findViewById(R.id.awbinquiry_fwb_result_zipValueTv1);
		m_phontTv1         = (TextView)findViewById(R.id.awbinquiry_fwb_result_phoneValueTv1);
		m_fxTv1            = (TextView)findViewById(R.id.awbinquiry_fwb_result_faxValueTv1);

		m_nameTv2          = (TextView)findViewById(R.id.awbinquiry_fwb_result_nameValueTv2);
		m_addrTv2          = (TextView)findViewById(R.id.awbinquiry_fwb_result_addrValueTv2);
		m_cityTv2          = (TextView)findViewById(R.id.awbinquiry_fwb_result_cityValueTv2);
		m_doTv2            = (TextView)findViewById(R.id.awbinquiry_fwb_result_doValueTv2);
		m_nationTv2        = (TextView)findViewById(R.id.awbinquiry_fwb_result_nationValueTv2);		
		m_zipTv2           = (TextView)findViewById(R.id.awbinquiry_fwb_result_zipValueTv2);
		m_phontTv2         = (TextView)findViewById(R.id.awbinquiry_fwb_result_phoneValueTv2);
		m_fxTv2            = (TextView)findViewById(R.id.awbinquiry_fwb_result_faxValueTv2);
		
		m_spCodeTv1       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv1);
		m_spCodeTv2       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv2);
		m_spCodeTv3       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv3);
		m_spCodeTv4       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv4);
		m_spCodeTv5       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv5);
		m_spCodeTv6       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv6);
		m_spCodeTv7       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv7);
		m_spCodeTv8       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv8);
		m_spCodeTv9       = (TextView)findViewById(R.id.awbinquiry_fwb_result_specoalHandling_fValueTv9);
		
		m_currencyTv       = (TextView)findViewById(R.id.awbinquiry_fwb_result_currencyValueTv);
		m_chgsCodeTv       = (TextView)findViewById(R.id.awbinquiry_fwb_result_chgsCodeValueTv);
		m_insuranceTv      = (TextView)findViewById(R.id.awbinquiry_fwb_result_insuranceValueTv);
		m_wtValTv          = (TextView)findViewById(R.id.awbinquiry_fwb_result_wtvalValueTv);
		m_otherchargesTv   = (TextView)findViewById(R.id.awbinquiry_fwb_result_otherValueTv);
		m_declaredTv       = (TextView)findViewById(R.id.awbinquiry_fwb_result_declaredValueTv);
		m_customsTv        = (TextView)findViewById(R.id.awbinquiry_fwb_result_customsValueTv);
		
		m_nopTv            = (TextView)findViewById(R.id.awbinquiry_fwb_result_nopValueTv);
		m_grossTv          = (TextView)findViewById(R.id.awbinquiry_fwb_result_grossValueTv);
		m_commodityTv      = (TextView)findViewById(R.id.awbinquiry_fwb_result_commodityValueTv);
		m_chargeableTv   = (TextView)findViewById(R.id.awbinquiry_fwb_result_chargebleValueTv);
		m_rateofchargeTv = (TextView)findViewById(R.id.awbinquiry_fwb_result_rateofchargeValueTv);
		m_totalTv          = (TextView)findViewById(R.id.awbinquiry_fwb_result_totalValueTv);
		m_natureTv         = (TextView)findViewById(R.id.awbinquiry_fwb_result_natureandValueTv);
		
		m_codeTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_codeValueTv);
		m_agentTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_agentValueTv);
		m_amountTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_amountValueTv);
		m_totalotherThargesTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_totalotherchargesValueTv);
		
		m_authorisationTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_authorisationValueTv);
		m_executionTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_executiondateValueTv);
		m_palceTv           = (TextView)findViewById(R.id.awbinquiry_fwb_result_palceValueTv);
		
		m_top_home_btn         = (Button)findViewById(R.id.top_home_btn);    	
    	m_top_home_btn.setOnClickListener(this);

		m_requseter = new gsHttpRequester();
		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다."); 
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner is up before the thread starts, so it covers the whole request and parse.
		pd.show();
		
		guiHandler = new Handler() 		{
 			public void handleMessage(Message msg) 			{
 				
 			
 				// Only code 100 is acted on; any other message just goes to the superclass.
 				switch( msg.what){
					case 100 : 
						if(!m_destroyed) inquiry();
 					break;
 				}
 				super.handleMessage(msg);
 			}
 		};
 		
 		/** 조회 요청 후 딜레이를 주고 현재 화면을 구성하기 위한 메시지를 보내는 쓰레드를 동작한다. */
 			Runnable loader = new Runnable()
 			{
				public void run()
 			{
 				try {
					// The awb1 and awb2 extras become the awbp_code and master_awb POST
					// parameters.
					Bundle bd = getIntent().getExtras();
					String strUrl = "https://www.airfreight-tracking.example/Korean/cssp/android/tracking/cssp_fwb_search.jsp";
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("awbp_code", bd.getString("awb1"));
					params.put("master_awb", bd.getString("awb2"));
					// The request runs on this thread; rec stays null when it fails.
					rec = m_requseter.request( new URL(strUrl), "POST", params );
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
 				// The first 100 is the message code matched by the case in handleMessage. The
 				// second is a delay in milliseconds.
 				guiHandler.sendEmptyMessageDelayed(100, 100);
			}
 		};
 		 // The network call runs off the main thread; the thread is not kept, so the m_destroyed
 		 // check is what stops its result from reaching a destroyed screen.
 		 Thread thread = new Thread( loader );
		 thread.start();		
	}
		
	
	/**
	 * Runs once per screen, on the main thread, after the loader's message. A null rec means the
	 * request threw, a parse or missing-key error means the reply was not in the expected shape,
	 * and either leads to the failure popup; a reply without any records leads to the no-results
	 * popup.
	 */
	public void inquiry(){
		try {
    	    // The spinner is dismissed before parsing, so JSON errors still close it.
    	    pd.dismiss();
    	    if(rec == null){
    	    	popupDlg("조회에 실패했습니다.");
    	    	return;
    	    }
     	    Log.d("log",rec);

    	    // A JSONException from any getString or getJSONObject below jumps to the catch near
    	    // the end, which shows the failure popup. Views already set keep their values, and the
    	    // rest keep their layout text.
    	    JSONObject jObj = new JSONObject(rec);

    	    // A plain text search on the raw body, not a key check: any occurrence of "list" at
    	    // index 1 or later passes, including inside list_etc or a value. For example rec of
    	    // "{}" gives -1 and shows no results, while a body lacking the list key but containing
    	    // list_etc passes here and then fails in getString below.
    	    if( rec.lastIndexOf("list")<1){
    	    	popupDlg("조회 결과가 없습니다.");
    	    }else{
    	    	
    	    	// The value under list is read as text and parsed again as an array; an absent key
    	    	// throws and ends in the failure popup.
    	    	JSONArray jArray = new JSONArray(jObj.getString("list"));  
    	    	
    	    	// An empty array shows the no-results popup, whose button closes the screen.
    	    	if(jArray.length()< 1)
    	    		popupDlg("조회 결과가 없습니다.");
    	    	else{
	    	    	// Only the first record is shown; any further ones are ignored.
	    	    	JSONObject jObjs = jArray.getJSONObject(0);    
	    	    	
		    	    // A copy of the shipper name is kept in the public field shipperName as well as being
		    	    // shown.
		    	    shipperName = jObjs.getString("SHIPPER_NAME");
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
		    	  	    	   
		    	    
	
		    	    
		    	    // Rate lines are read only after the first block is filled, so an empty
		    	    // list_rate_lines array throws from getJSONObject(0) and shows the failure
		    	    // popup over views already filled.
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
		    	    
		    	    // Length counts keys, so the three views are set only when the first
		    	    // other-charges object has at least two keys; with zero or one key they keep
		    	    // their layout text.
		    	    if(jObjs3.length()>1){
		    	    	m_codeTv.setText(jObjs3.getString("CODE").toString());
			    	    m_agentTv.setText(jObjs3.getString("AGENT_CARRIER").toString());
			    	    m_amountTv.setText(jObjs3.getString("AMOUNT").toString());	
		    	    }
		    	    

		    	    // Read last: a failure here leaves every earlier block filled and only these
		    	    // three views unset.
		    	    JSONArray jArray4 = new JSONArray(jObj.getString("list_etc"));
		    	    JSONObject jObjs4 = jArray4.getJSONObject(0);    
		    	    
		    	    m_authorisationTv.setText(jObjs4.getString("AUTHORISATION NUMBER").toString()); 
		    	    m_executionTv.setText(jObjs4.getString("EXECUTION DATE").toString());
		    	    m_palceTv.setText(jObjs4.getString("PLACE").toString());
    	    	}
    	    	
    	    } 
 
    	} catch (JSONException e) {
		    e.printStackTrace();
		    popupDlg("조회에 실패했습니다.");
		}
	}
	@Override
	protected void onDestroy() {
		// The flag is set before dismissing so that a pending message 100 skips inquiry.
		m_destroyed = true;
		pd.dismiss();
		super.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		// Only the home button registers this listener; it starts mainmenu without finishing this
		// screen.
		if(arg0==m_top_home_btn){
			Intent it = new Intent(this, mainmenu.class);
			startActivity(it);
		}
	}	
	/**
	 * Used for both the no-result and failure messages. The neutral button calls finish, so each
	 * of these outcomes closes the screen once the user confirms it.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = 
	        new AlertDialog.Builder(this);
		da.setMessage(msg)
	          .setNeutralButton("확인", 
	                                new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	    	finish();
	    	    }
			}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu contents come from cargo_util; returning true lets the menu be shown.
		cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this,item);
		// Handling is left to cargo_util, and false is returned whatever item was chosen.
		return false;
	}
}
