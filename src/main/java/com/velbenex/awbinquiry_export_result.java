/*
 * Loads and displays export tracking details for one air waybill. onCreate binds the views, shows
 * a spinner and starts a loader thread that either POSTs the AWB parts (type "1") or GETs a
 * caller-supplied URL (type "2"). The loader stores the response body in the shared field rec and
 * then posts message 100. On the UI thread, guiHandler dismisses the spinner, parses rec as JSON,
 * fills the text views from the first "list" entry and lights the progress images. onClick opens
 * the receipt screen, mails the result through a server-supplied URL, or returns to the main menu.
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

public class awbinquiry_export_result extends Activity implements View.OnClickListener {
	
	/**
	 * Written by the loader thread and read by guiHandler; it stays null when the request threw or
	 * was never made.
	 */
	String rec=null;
	/**
	 * Taken from the response's "send_email" value; the typed address is appended to it when
	 * mailing.
	 */
	String m_mailUrl;
	TextView m_mawbTv;
	TextView m_mrnNumberTv;
	TextView m_inTimeTv; 
	TextView m_outTimeTv; 
	TextView m_fltNDateTv; 
	TextView m_locationTv; 
	TextView m_commodityTV; 
	TextView m_spclCodeTv; 
	TextView m_startGmtTv; 
	TextView m_arriveGmtTv; 
	TextView m_lastArriveGmtTv;
	TextView m_payCheckTv;
	TextView m_div1Tv;
	TextView m_pieceRevTv;
	TextView m_weightRevTv;
	TextView m_volumeRevTv;
	TextView m_div2Tv;
	TextView m_pieceWarehTv;
	TextView m_weightWarehTv;
	TextView m_volumeWarehTv;
	Button m_viewreceiptBtn;
	EditText m_mailAddrEb;
	Button m_sendMailBtn;
	Button m_top_home_btn;
	ProgressDialog pd;
	gsHttpRequester m_requseter;
	Handler guiHandler;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_export_result1);

		
		m_mawbTv = (TextView)findViewById(R.id.awbinquiry_export_result1_masterAWBValueTv1);
		m_mrnNumberTv = (TextView)findViewById(R.id.awbinquiry_export_result1_cargoAdminNumberValueTv1);
		m_inTimeTv = (TextView)findViewById(R.id.awbinquiry_export_result1_cargoImportTimeValueTv1); 
		m_outTimeTv = (TextView)findViewById(R.id.awbinquiry_export_result1_cargoExportTimeValueTv1); 
		m_fltNDateTv = (TextView)findViewById(R.id.awbinquiry_export_result1_fltDateValueTv1); 
		m_locationTv = (TextView)findViewById(R.id.awbinquiry_export_result1_positionDeviceValueTv1); 
		m_commodityTV = (TextView)findViewById(R.id.awbinquiry_export_result1_itemValueTv1); 
		m_spclCodeTv = (TextView)findViewById(R.id.awbinquiry_export_result1_spclCodeValueTv1); 
		m_startGmtTv = (TextView)findViewById(R.id.awbinquiry_export_result1_startPointValueTv1); 
		m_arriveGmtTv = (TextView)findViewById(R.id.awbinquiry_export_result1_endPointValueTv1); 
		m_lastArriveGmtTv = (TextView)findViewById(R.id.awbinquiry_export_result1_lastEndPointValueTv1);
		m_payCheckTv = (TextView)findViewById(R.id.awbinquiry_export_result1_warehouseChargesCheckValueTv1);
		m_div1Tv = (TextView)findViewById(R.id.awbinquiry_export_result1_div1Tv);
		m_pieceRevTv = (TextView)findViewById(R.id.awbinquiry_export_result1_pieceRevTv);
		m_weightRevTv = (TextView)findViewById(R.id.awbinquiry_export_result1_weightRevTv);
		m_volumeRevTv = (TextView)findViewById(R.id.awbinquiry_export_result1_volumeRevTv);
		m_div2Tv = (TextView)findViewById(R.id.awbinquiry_export_result1_div2Tv);
		m_pieceWarehTv = (TextView)findViewById(R.id.awbinquiry_export_result1_pieceWarehTv);
		m_weightWarehTv = (TextView)findViewById(R.id.awbinquiry_export_result1_weightWarehTv);
		m_volumeWarehTv = (TextView)findViewById(R.id.awbinquiry_export_result1_volumeWarehTv);
		m_viewreceiptBtn = (Button)findViewById(R.id.awbinquiry_export_result1_receiptViewBtn1);
		m_mailAddrEb = (EditText)findViewById(R.id.awbinquiry_export_result1_sendMailValueEb1);
		m_sendMailBtn = (Button)findViewById(R.id.awbinquiry_export_result1_sendMailSubmitBtn1);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		m_top_home_btn.setOnClickListener(this);

		m_requseter = new gsHttpRequester();
		
		// Created on the UI thread, so message 100 from the loader is handled where views can be
		// updated.
		guiHandler = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject jObjs = null;
				JSONArray jArray = null;
				JSONObject jObj = null;
				switch(msg.what) {
				case 100:
					try {
						// Dismissed first so the spinner disappears on every outcome, including
						// failure and empty results.
						pd.dismiss();
						// Null rec means the loader caught an exception; popupDlg finishes the
						// activity once the dialog is confirmed.
						if ( rec == null ) {
							popupDlg("조회에 실패했습니다.");
							break;
						}
						// Non-JSON text makes this throw JSONException, which the catch below
						// turns into the no-result dialog.
						jObjs = new JSONObject(rec);

						// This is a plain substring test on the raw text: -1 (no "list" anywhere)
						// or 0 counts as no result. Otherwise the "list" value is read as a string
						// and re-parsed as an array.
						if ( rec.lastIndexOf("list") < 1 ) {
							popupDlg("조회 결과가 없습니다.");
						} else {
							jArray = new JSONArray(jObjs.getString("list"));
							if ( jArray.length() < 1 ) {
								popupDlg("조회 결과가 없습니다.");
							} else {
								m_mailUrl = jObjs.getString("send_email");
								// Only the first entry is shown. getString throws on a missing
								// key, so the fields set before that key stay filled while the
								// catch shows the no-result dialog.
								jObj = jArray.getJSONObject(0);
								m_mawbTv.setText(jObj.getString("MASTER_AWB"));				
								m_mrnNumberTv.setText(jObj.getString("MRN_NUMBER"));
								m_inTimeTv.setText(jObj.getString("IN_TIME")); 
								m_outTimeTv.setText(jObj.getString("OUT_TIME")); 
								m_fltNDateTv.setText(jObj.getString("FLT_DATE")); 
								m_locationTv.setText(jObj.getString("LOCATION")); 
								m_commodityTV.setText(jObj.getString("COMMODITY")); 
								m_spclCodeTv.setText(jObj.getString("SPCL_CODE")); 
								m_startGmtTv.setText(jObj.getString("DEP_CODE")); 
								m_arriveGmtTv.setText(jObj.getString("ARR_CODE"));
								m_lastArriveGmtTv.setText(jObj.getString("FINAL_ARR"));
								m_payCheckTv.setText(jObj.getString("PAY_CHECK"));
								m_div1Tv.setText(jObj.getString("DIV_1"));
								m_pieceRevTv.setText(jObj.getString("PIECE_REV"));
								m_weightRevTv.setText(jObj.getString("WEIGHT_REV"));
								m_volumeRevTv.setText(jObj.getString("VOLUME_WT_REV"));
								m_div2Tv.setText(jObj.getString("DIV_2"));
								m_pieceWarehTv.setText(jObj.getString("PIECE_WAREH"));
								m_weightWarehTv.setText(jObj.getString("WEIGHT_WAREH"));
								m_volumeWarehTv.setText(jObj.getString("VOLUME_WT_WAREH"));
								
								
								//화물입항 1 -1
								//export_cargo_import_on
								if(jArray.getJSONObject(0).getString("STATUS_1").equals("-1")){
									
									ImageView iv =(ImageView)findViewById(R.id.awbinquiry_export_result_progress_img1);
									iv.setImageResource(R.drawable.export_cargo_import_on);
									
								}
								
								
								// 수출통관 2 -1
								//export_export_check_on.png
								if(jArray.getJSONObject(0).getString("STATUS_2").equals("-1")){
								// Stages 2 and 3 also switch the arrow image that leads into them.
								ImageView iv1 =(ImageView)findViewById(R.id.awbinquiry_export_result_progress_img2);
								ImageView iv2 =(ImageView)findViewById(R.id.awbinquiry_export_result_arrow_img1);
								iv1.setImageResource(R.drawable.export_export_check_on);
								iv2.setImageResource(R.drawable.awbtrace_arrow_on);
								
								}
								
								
								// 보세 창고 3 -1
								//export_storage_on.png
								if(jArray.getJSONObject(0).getString("STATUS_3").equals("-1")){
									ImageView iv1 =(ImageView)findViewById(R.id.awbinquiry_export_result_progress_img3);
									ImageView iv2 =(ImageView)findViewById(R.id.awbinquiry_export_result_arrow_img2);
									iv1.setImageResource(R.drawable.export_storage_on);
									iv2.setImageResource(R.drawable.awbtrace_arrow_on);
									
									}
								
								
								
							}
						}
					} catch (JSONException e) {
						popupDlg("조회 결과가 없습니다.");
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		// Shown before the loader starts so that it covers the whole request until guiHandler
		// dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		Runnable loader = new Runnable () {
			public void run() {
				String strUrl;
				Map<String, Object> params;
				try {
					Bundle bd;
					bd = getIntent().getExtras();
					String sType = bd.getString("type");
					// Type "1" posts the AWB parts as form fields; type "2" fetches the URL given
					// in the "url" extra. Any other type returns before message 100 is posted, so
					// guiHandler never runs for this load.
					if ( bd.getString("type").equals("1") ) {
					strUrl = "http://www.freight-carrier.example/Korean/cssp/android/tracking/cssp_export_carryout.jsp";
						
						
					params = new HashMap<String, Object>();
					// Without a login the fixed agent code "OAL" is sent; otherwise the logged-in
					// agent code is read from gsHttpRequester's static state.
					if ( gsHttpRequester.m_logined == false )
						params.put("agent_code", "OAL");	// 로그인이 되지 않은 경우는 OAL
					else
						params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
					params.put("awbp_code", bd.getString("awb1"));
					params.put("master_awb", bd.getString("awb2"));
					
					rec = m_requseter.request(new URL(strUrl), "POST", params);
					} else if ( bd.getString("type").equals("2") ) {
						strUrl = bd.getString("url");
						rec = m_requseter.request(new URL(strUrl), "GET", null);
					} else {
						return;
					}
					Log.d("log", rec);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Posted even after a caught exception, so guiHandler sees rec as null and reports
				// failure; the delay is 100 ms.
				guiHandler.sendEmptyMessageDelayed(100, 100);
			}
		};
		Thread loadthread = new Thread(loader);
		loadthread.start();

		
		m_sendMailBtn.setOnClickListener(this);
		m_viewreceiptBtn.setOnClickListener(this);
		
		
    }
    
	@Override
	public void onClick(View view) {
		if ( view == m_viewreceiptBtn ) {
			Bundle bd = this.getIntent().getExtras();
			// The same extras are forwarded, so the receipt screen reads the awb1 and awb2 values
			// this screen received.
			Intent it = new Intent(awbinquiry_export_result.this, awbinquiry_export_receipt.class);
			it.putExtras(bd);
			startActivity(it);
			return;
		}
		if ( view == m_sendMailBtn ) {
	    	try {
				String strUrl;
	    		Bundle bd;
				gsHttpRequester mailsender;
				bd = this.getIntent().getExtras();
				// Text shorter than 6 characters is rejected. This dialog's button does nothing,
				// so the user stays on the screen, unlike with popupDlg.
				if ( m_mailAddrEb.getText().length() < 6 ) {
					AlertDialog.Builder ad = new AlertDialog.Builder(this);
					ad.setMessage("메일주소를 입력해주세요")
					.setNeutralButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					return;
				}
				strUrl = m_mailUrl;
				// The address is appended unencoded. Before a successful load m_mailUrl is null,
				// so the string starts with "null", new URL throws MalformedURLException and the
				// catch below handles it.
				strUrl += m_mailAddrEb.getText();
				mailsender = new gsHttpRequester();
				final URL mailUrl = new URL(strUrl);
				// The mail request runs off the UI thread; its response is ignored and no
				// confirmation is shown.
				new Thread() {
					public void run() {
						try {
							mailsender.request(mailUrl, "GET", null);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
    		} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if ( view == m_top_home_btn ) {
			Intent it = new Intent(this, mainmenu.class);
			startActivity(it);
			return;
		}
	}
	
	/**
	 * Confirming closes this activity, so every failure or no-result dialog also returns the user
	 * to the previous screen.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				awbinquiry_export_result.this.finish();
			}
		}).show();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
    	cargo_util.setMenu(menu);
    	return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
    	cargo_util.onMenuItemSelected(this, item);
    	return false;
    }    
	
}
