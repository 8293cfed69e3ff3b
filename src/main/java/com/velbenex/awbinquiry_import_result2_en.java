/*
 * Shows the import-tracking result for one air waybill. onCreate starts a background thread that
 * GETs the "url" passed in the launching intent's extras and posts the response text to guiHandler
 * as message 100. The handler runs on the main thread: it parses the JSON, fills the text views
 * from the first entry of its "list" array and lights one progress-stage image. The parsed object
 * is kept in m_recjObj, so the send button can later POST a mail request built from it on another
 * thread; that thread reports success to the same handler as message 200.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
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

public class awbinquiry_import_result2_en extends Activity implements View.OnClickListener {

	TextView  m_hAWBTv;
	TextView  m_cargoAdminNumberTv;
	TextView  m_fltDateTv;
	TextView  m_quantityTv;
	TextView  m_arrivePlaceTv;
	TextView  m_mAWBTv;
	TextView  m_importTimeTv;
	TextView  m_arriveTimeTv;
	TextView  m_weightTv;
	TextView  m_itemTv;
	TextView  m_DOCheckTv;
	TextView  m_MFAgencyTv;
	TextView  m_warehouseReciveCheckTv;
	TextView  m_reciveDateTv;
	TextView  m_exportDateTv;
	TextView  m_exportBaseNumberTv;
	TextView  m_DOAgencyTv;
	TextView  m_warehouseSumTv;
	TextView  m_exportQuantityTv;
	TextView  m_exportWeightTv;
	TextView  m_positionTv;
	TextView  m_consigneesTv;
	TextView  m_etcTv;
	
	EditText  m_mailAddrEb;
	Button    m_sendMailBtn;
	
	/**
	 * One requester object is shared by the loading thread and every mail-sending thread.
	 */
	gsHttpRequester m_requseter;
	public String m_rec;
	/**
	 * Set only after the response parses as JSON; onClick ignores the send button while it is
	 * still null.
	 */
	JSONObject    m_recjObj;
	/**
	 * Assigned in onCreate before the loader thread starts, so the loader never sees it null.
	 */
	Handler       guiHandler;
	
	Button m_top_home_btn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.awbinquiry_import_result2_en);
		
		m_hAWBTv = (TextView)findViewById(R.id.awbinquiry_import_result2_hAWBVlaueTv1);
		m_cargoAdminNumberTv = (TextView)findViewById(R.id.awbinquiry_import_result2_cargoAdminNumberValueTv1);
		m_fltDateTv = (TextView)findViewById(R.id.awbinquiry_import_result2_fltDateValueTv1);
		m_quantityTv = (TextView)findViewById(R.id.awbinquiry_import_result2_quantityValueTv1);
		m_arrivePlaceTv = (TextView)findViewById(R.id.awbinquiry_import_result2_arrivePlaceValueTv1);
		m_mAWBTv = (TextView)findViewById(R.id.awbinquiry_import_result2_mAWBValueTv1);
		m_importTimeTv = (TextView)findViewById(R.id.awbinquiry_import_result2_importTimeValueTv1);
		m_arriveTimeTv = (TextView)findViewById(R.id.awbinquiry_import_result2_arriveTimeValueTv1);
		m_weightTv = (TextView)findViewById(R.id.awbinquiry_import_result2_weightValueTv1);
		m_itemTv = (TextView)findViewById(R.id.awbinquiry_import_result2_itemValueTv1);
		m_DOCheckTv = (TextView)findViewById(R.id.awbinquiry_import_result2_DOCheckValueTv1);
		m_MFAgencyTv = (TextView)findViewById(R.id.awbinquiry_import_result2_MFAgencyValueTv1);
		m_warehouseReciveCheckTv = (TextView)findViewById(R.id.awbinquiry_import_result2_warehouseReciveCheckValueTv1);
		m_reciveDateTv = (TextView)findViewById(R.id.awbinquiry_import_result2_reciveDateValueTv1);
		m_exportDateTv = (TextView)findViewById(R.id.awbinquiry_import_result2_exportDateValueTv1);
		m_exportBaseNumberTv = (TextView)findViewById(R.id.awbinquiry_import_result2_exportBaseNumberTv1ValueTv1);
		m_DOAgencyTv = (TextView)findViewById(R.id.awbinquiry_import_result2_DOAgencyValueTv1);
		m_warehouseSumTv = (TextView)findViewById(R.id.awbinquiry_import_result2_warehouseSumValueTv1);
		m_exportQuantityTv = (TextView)findViewById(R.id.awbinquiry_import_result2_exportQuantityValueTv1);
		m_exportWeightTv = (TextView)findViewById(R.id.awbinquiry_import_result2_exportWeightValueTv1);
		m_positionTv = (TextView)findViewById(R.id.awbinquiry_import_result2_positionValueTv1);
		m_consigneesTv = (TextView)findViewById(R.id.awbinquiry_import_result2_consigneesValueTv1);
		m_etcTv = (TextView)findViewById(R.id.awbinquiry_import_result2_etcValueTv1);
		 
		m_mailAddrEb = (EditText)findViewById(R.id.awbinquiry_import_result2_sendMailValueEb1);
		m_sendMailBtn = (Button)findViewById(R.id.awbinquiry_import_result2_sendMailSubmitBtn1);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		m_sendMailBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		m_requseter = new gsHttpRequester();
		
		// The network call runs off the main thread; only guiHandler touches the views.
		Runnable loader = new Runnable() {
			public void run() {
				String rec = null;
				try {
					Bundle bd = getIntent().getExtras(); 
					String strUrl = bd.getString("url");
			 
					rec = m_requseter.request(new URL(strUrl), "GET",null);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A malformed URL or an I/O error leaves rec null, and the handler turns that into
				// the failure popup.
				guiHandler.obtainMessage(100, rec).sendToTarget();
			}
		};
		// Created on the main thread, so handleMessage runs there and can update views. Any what
		// other than 200 is treated as the load result.
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 200) {
					popupDlg("Email has been sent out.");
					return;
				}
				try {
					String rec = (String) msg.obj;
					if (rec == null) {
						popupDlg("The inquiry failed.");
						return;
					}
					m_rec = rec;
					Log.d("log",rec);
			
					// A body that isn't valid JSON throws here and goes to the catch below.
					JSONObject jObj = new JSONObject(rec);
					m_recjObj = jObj;
			
					// lastIndexOf returns -1 when "list" never appears in the raw text, so such a
					// response counts as not found without reading the field.
					if(rec.lastIndexOf("list") < 1) {
						popupDlg("Your inquiry is not found.");
					}  else {
						JSONArray jArray = new JSONArray(jObj.getString("list"));
				 
						if(jArray.length() < 1) {
							popupDlg("Your inquiry is not found.");
						} else {
					
						// 우선 루핑 없이 첫번째 결과만으로...
				
							JSONObject jObjs = jArray.getJSONObject(0);
				 	
							// Each getString throws if its key is missing. That aborts the
							// remaining fields and shows the failure popup, while views already
							// set keep their text.
							m_hAWBTv.setText(jObjs.getString("HAWB").toString());
							m_cargoAdminNumberTv.setText(jObjs.getString("CMN").toString());
							m_fltDateTv.setText(jObjs.getString("FLIGHT").toString());
							m_quantityTv.setText(jObjs.getString("PIECES_CARRIED_IN").toString());
							m_arrivePlaceTv.setText(jObjs.getString("ALLOCATION_CODE").toString());
							m_mAWBTv.setText(jObjs.getString("MAWB").toString());
							m_importTimeTv.setText(jObjs.getString("DATE_CARRIED_IN").toString());
							m_arriveTimeTv.setText(jObjs.getString("FLIGHT_ARRIVAL").toString());
							m_weightTv.setText(jObjs.getString("WEIGHT_CARRIED_IN").toString());
							m_itemTv.setText(jObjs.getString("COMMODITY").toString());
							m_DOCheckTv.setText(jObjs.getString("DO_RECEIVE_YN").toString());
							m_MFAgencyTv.setText(jObjs.getString("AGENT_CODE").toString());
					
							m_warehouseReciveCheckTv.setText(jObjs.getString("STORAGEFEE_INDC").toString());
							m_reciveDateTv.setText(jObjs.getString("DATE_RECEIVED_FEE").toString());
							m_exportDateTv.setText(jObjs.getString("DATE_RELEASED").toString());
							m_exportBaseNumberTv.setText(jObjs.getString("APPROVAL_NO_OF_RELEASE").toString());
							m_DOAgencyTv.setText(jObjs.getString("DO_AGENT_CODE").toString());
							m_warehouseSumTv.setText(jObjs.getString("TOTAL_OF_STORAGEFEE").toString());
					
							m_exportQuantityTv.setText(jObjs.getString("PIECES_RELEASED").toString());
							m_exportWeightTv.setText(jObjs.getString("WEIGHT_RELEASED").toString());
							m_positionTv.setText(jObjs.getString("LOCATION").toString());
							m_consigneesTv.setText(jObjs.getString("CONSIGNEE_ADDRESS").toString());
							m_etcTv.setText(jObjs.getString("REMARKS").toString());
					
							// highlight the current step of the import progress
							switch (jObjs.getInt("PIECES_CARRIED_IN")) { 
							   // The stage is chosen by PIECES_CARRIED_IN read as an int: 4
							   // through 7 light one stage image plus its arrow, and any other
							   // number lights only the cargo-import image. A non-numeric value
							   // makes getInt throw after all text views are filled, which still
							   // ends in the failure popup.
							   case 4:   
								   ImageView iv1 = (ImageView)findViewById(R.id.import_export_check);
								   ImageView iv2 = (ImageView)findViewById(R.id.import_arrow1);
								   iv1.setImageResource(R.drawable.import_export_check_on_en);
								   iv2.setImageResource(R.drawable.import_arrow_on);
								   break;  
				   
							   case 5:  
								   ImageView iv3 = (ImageView)findViewById(R.id.import_do_check);
								   ImageView iv4 = (ImageView)findViewById(R.id.import_arrow2);
								   iv3.setImageResource(R.drawable.import_do_check_on_en);
								   iv4.setImageResource(R.drawable.import_arrow_on);
									break;
					   
							   case 6:  
								   ImageView iv5 = (ImageView)findViewById(R.id.import_storage);
								   ImageView iv6 = (ImageView)findViewById(R.id.import_arrow3);
								   iv5.setImageResource(R.drawable.import_storage_on_en);
								   iv6.setImageResource(R.drawable.import_arrow_on);
									break;
							
							   case 7:  
								   ImageView iv7 = (ImageView)findViewById(R.id.import_cargo_export);
								   ImageView iv8 = (ImageView)findViewById(R.id.import_arrow4);
								   iv7.setImageResource(R.drawable.import_cargo_export_on_en);
								   iv8.setImageResource(R.drawable.import_arrow_on);
									break;
								default:  
									ImageView iv0 = (ImageView)findViewById(R.id.import_cargo_import);
									iv0.setImageResource(R.drawable.import_cargo_import_on_en);
							}
					
					
							m_sendMailBtn.setOnClickListener(awbinquiry_import_result2_en.this);
						}
				   
					}
			
				} catch (JSONException e) {
					// popupDlg closes the activity when OK is pressed, so a parse failure leaves
					// nothing on screen.
					e.printStackTrace();
					popupDlg("The inquiry failed.");
				}
			}
		};
		new Thread(loader).start();
	}

	@Override
	public void onClick(View arg0) {
	
		// Needs a successfully parsed response. Clicks before the load finishes, or after it
		// fails, do nothing.
		if(arg0 == m_sendMailBtn && m_recjObj != null){
			
			//awb_id, mawb, hawb, edi_no, approval_no, send_email, lang
			new gsHttpRequester();
			// Any JSONException in this block, such as a missing awb_id, list or field, is only
			// logged and no dialog appears.
			try {
				Bundle bd = this.getIntent().getExtras(); 
				m_recjObj.getString("awb_id");
				JSONArray jArray = new JSONArray(m_recjObj.getString("list"));
				JSONObject jObjs = jArray.getJSONObject(0);
				
				if(m_mailAddrEb.getText().length() < 6){
					new AlertDialog.Builder(this)
						.setMessage("Please input the email address of the receipient.")
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Unlike popupDlg, this OK handler leaves the activity open so the
								// user can fix the address.
								return;
							} }).show();
					return;
				}
				
				
				String url = "http://www.airfreight.example/Korean/cssp/android/tracking/cssp_import_equip_mail.jsp";
				
				Map<String, Object> params = new HashMap<String, Object>();
				// The awb_id comes from the top-level response, the waybill numbers from the first
				// list entry, and edi_no from the launching intent's extras.
				params.put("awb_id", m_recjObj.getString("awb_id"));
				params.put("mawb", jObjs.getString("MAWB"));
				params.put("hawb", jObjs.getString("HAWB"));
				params.put("edi_no", bd.getString("edi"));
				params.put("approval_no", jObjs.getString("APPROVAL_NO_OF_RELEASE"));
				params.put("send_email", m_mailAddrEb.getText().toString());
				params.put("lang","EN");
				// url and params are effectively final, so the anonymous thread can capture them.
				new Thread() {
					public void run() {
						try {
							m_requseter.request(new URL(url), "POST", params);
							// Sent only when request returns without throwing. An I/O failure is
							// just logged, so the user sees no result.
							guiHandler.sendEmptyMessage(200);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Opens the main menu on top of this screen without finishing this activity.
		if(arg0 == m_top_home_btn){
    		Intent it = new Intent(this, mainmenu_en.class);
    		startActivity(it);
    	}
	
	}
	
	/**
	 * Every message shown here ends the screen, the "Email has been sent out." confirmation
	 * included.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					awbinquiry_import_result2_en.this.finish();
					return;
				} }).show();
		 
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Menu contents and item handling are delegated to cargo_util.
		cargo_util.setMenu(menu);
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this,item);
		// Returns false whatever cargo_util did with the item.
		return false;
	}

}
