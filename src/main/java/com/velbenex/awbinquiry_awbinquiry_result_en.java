/*
 * Shows the tracking result for one air waybill, given as the two parts "awb1" and "awb2" in the
 * intent extras. onCreate shows a spinner and posts both parts with lang EN on a worker thread. It
 * stores the raw reply in rec and then sends message 100 to guiHandler. The handler parses the
 * JSON on the UI thread, fills both list adapters, lights the stage image for the flight status
 * code and sizes the lists. The history and ULD buttons open dialogs that run their own requests
 * and add rows through guiHandler, and the mail button posts the recipient in a separate request;
 * all of these share m_requseter and bd, and m_destroyed keeps late replies off a closed screen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Acts as the click listener for all four buttons; onClick tells them apart by comparing the
 * clicked view with the fields.
 */
public class awbinquiry_awbinquiry_result_en extends Activity implements View.OnClickListener{
	
	Button m_top_home_btn;
	
	TextView m_awbNumberTv;
	Button m_historyBtn;
	Button m_uldBtn;
	TextView m_splitTv;
	ListView m_progressLv;
	ListView m_resultLv;
	
	TextView m_startGmt;
	TextView m_arriveGmt;
	
	EditText m_mailAddrTv;
	Button m_sendMailBtn;
	TextView m_awbNumberTv2;
	
	boolean m_split = false;
	/**
	 * Set in onDestroy and checked before any UI work done for a reply that arrives after the
	 * screen has closed.
	 */
	boolean m_destroyed = false;
	
	/**
	 * Pixels per dp, used to turn the per-row heights of the two lists from dp into pixels.
	 */
	float m_Scale;
	
	/**
	 * Holds the send_email value from the inquiry reply; stays null until message 100 parses it.
	 */
	String m_mailString;
	
	/**
	 * Intent extras; awb1 and awb2 are read from here by every request, including the later dialog
	 * and mail requests, so they must stay present for the life of the screen.
	 */
	Bundle bd;
	Handler guiHandler;
	/**
	 * Raw inquiry reply, written by the worker thread and read by message 100 afterwards; it stays
	 * null when the request threw.
	 */
	String rec;
	
	/**
	 * One requester shared by the inquiry, history, ULD and mail threads.
	 */
	gsHttpRequester m_requseter ;
	/**
	 * Spinner shown from onCreate until message 100 is handled or the screen is destroyed.
	 */
	ProgressDialog pd;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_awbtrace_result_en);
        
        m_Scale = getResources().getDisplayMetrics().density;
        
        m_awbNumberTv =(TextView)findViewById(R.id.awbinquiry_awbinquiry_awbNumberTv1);
    	m_awbNumberTv2 =(TextView)findViewById(R.id.awbinquiry_awbinquiry_awbNumberTv2);
        
        m_startGmt =(TextView)findViewById(R.id.awbinquiry_awbinquiry_startGmtValueTv);
        m_arriveGmt =(TextView)findViewById(R.id.awbinquiry_awbinquiry_arrivalGmtValueTv);
        
        m_historyBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_historyBtn);
        m_uldBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_workUldBtn);
        
        m_progressLv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_progressLv);
        m_resultLv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_resultLv);
        
        m_mailAddrTv = (EditText)findViewById(R.id.awbinquiry_awbinquiry_sendMailEb);
        m_sendMailBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_sendMailBtn);
        
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        
        // All four clicks go to onClick on this activity.
        m_historyBtn.setOnClickListener(this);
    	m_uldBtn.setOnClickListener(this);
    	m_sendMailBtn.setOnClickListener(this);
    	m_top_home_btn.setOnClickListener(this);
    	
    	// The adapter constructor stores this same list in items, which message 100 appends to, so
    	// the list and the adapter must stay the same object.
    	ArrayList<JSONObject> listItem = new ArrayList();
	    gsAdapter listAdapter = new gsAdapter(this, R.layout.awbinquiry_awbtrace_progress_adt_en, listItem);
	    m_progressLv.setAdapter(listAdapter);

	    // Stored by the adapter constructor in items2, which message 100 fills with the flight
	    // legs.
	    ArrayList<JSONObject> listItem2 = new ArrayList();
	    gsAdapter2 listAdapter2 = new gsAdapter2(this, R.layout.awbinquiry_awbtrace_result_adt_en, listItem2);
	    m_resultLv.setAdapter(listAdapter2);
	    
	    m_requseter = new gsHttpRequester();
	    
	    bd = getIntent().getExtras();
        
    	// Runs on the UI thread; message 100 is the only case handled here, while the dialogs and
    	// the mail thread also post Runnables through this handler.
    	guiHandler = new Handler(){
    		public void handleMessage(Message msg){
    			switch(msg.what){
    			case 100:
    				// A reply that lands after onDestroy is ignored; the break also skips the list
    				// refresh.
    				if(m_destroyed) break;
    				m_awbNumberTv.setText(bd.getString("awb1")+"-"+bd.getString("awb2"));
    		    	m_awbNumberTv2.setText(bd.getString("awb1")+"-"+bd.getString("awb2"));
    		    	
    		    	try {
						// Dismissed before the reply is checked, so the spinner closes on failure
						// as well.
						pd.dismiss();
						// rec is null when the request threw; the popup's OK button finishes the
						// activity.
						if(rec == null)
						{
							popupDlg("The inquiry failed.");
							break;
						}
						Log.d("log", rec);
						JSONObject jObj = new JSONObject(rec);
						 
						// Flight legs, parsed from the string form of the list field; an empty
						// array means the number matched nothing.
						JSONArray jArray2 = new JSONArray(jObj.getString("list"));
						
						if(jArray2.length()< 1)
						{
							popupDlg("Please check the number of AWB again.");
							break;
						}
						else{
							
							// The reply is JSON text, so a match is never at position 0 and any
							// occurrence counts; the split panel is only ever made visible here,
							// never hidden.
							if( rec.lastIndexOf("This is a split") > 0){
								LinearLayout ll = (LinearLayout)findViewById(R.id.awbinquiry_awbinquiry_splitLayout);
								ll.setVisibility(LinearLayout.VISIBLE);
							}
							
							// Origin and destination on the header come from the first leg only.
							m_startGmt.setText(jArray2.getJSONObject(0).getString("ORIGN"));
					    	m_arriveGmt.setText(jArray2.getJSONObject(0).getString("DEST"));
					    	
					    	m_mailString = jObj.getString("send_email");
							// Delivery progress rows, which feed the progress list and also decide
							// status 7 below.
							JSONArray jArray = new JSONArray(jObj.getString("list_delivery"));
							

							// The rows are only appended to the list here; the view picks them up
							// when notifyDataSetChanged runs after the switch.
							for(int i=0 ; i<jArray.length();i++){
								items.add(jArray.getJSONObject(i));
							}
							
							// Lights exactly one stage image and the arrow before it; the other
							// images keep their layout look. Codes 4, 5 and 6 light stages 2, 3
							// and 4. Code 7 lights stage 5 when there are delivery rows and
							// otherwise stage 4, as for code 6. Any other code lights only stage
							// 1, with no arrow.
							switch(jObj.getInt("flt_status_code")){
							
								case 4:
									ImageView iv1 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img2);
									ImageView iv2 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img1);
									iv1.setImageResource(R.drawable.awbtrace_load_on_en); 
									iv2.setImageResource(R.drawable.awbtrace_arrow_on);
									break;
								case 5:
									 ImageView iv11 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img3);
									 ImageView iv22 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img2);
									 iv11.setImageResource(R.drawable.awbtrace_start_on_en); 
									 iv22.setImageResource(R.drawable.awbtrace_arrow_on); 
									 break;
									 
								case 6:
										 ImageView iv1111 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img4);
										 ImageView iv2222 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img3);
										 iv1111.setImageResource(R.drawable.awbtrace_arrive_on_en); 
										 iv2222.setImageResource(R.drawable.awbtrace_arrow_on);
										break;
								case 7:
									if( jArray.length() < 1){
										ImageView iv11111 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img4);
										ImageView iv22222 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img3);
										iv11111.setImageResource(R.drawable.awbtrace_arrive_on_en); 
										iv22222.setImageResource(R.drawable.awbtrace_arrow_on);

									}else{
										ImageView iv111111 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img5);
										ImageView iv222222 =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img4);
										iv111111.setImageResource(R.drawable.awbtrace_pass_on_en); 
										iv222222.setImageResource(R.drawable.awbtrace_arrow_on);
									}
									

									break;
									 
								default:
			    					ImageView iv =(ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img1);
			    					iv.setImageResource(R.drawable.awbtrace_receipt_on_en);
			   			}
							
							for(int i=0 ; i<jArray2.length();i++){
								items2.add(jArray2.getJSONObject(i));
							}
							
							// Fixed height so every leg shows without the list scrolling: 209 dp
							// per row minus one pixel, e.g. 2 legs at density 2.0 give 209*2*2.0-1
							// = 835 px.
							m_resultLv.getLayoutParams().height = (int)((209*jArray2.length()*m_Scale)-1);
							
							// With no delivery rows the progress list is removed from the layout;
							// otherwise it gets 74 dp per row, e.g. 3 rows at density 1.5 give 332
							// px.
							if(jArray.length() < 1){
								m_progressLv.setVisibility(ListView.GONE);
							}else{
								m_progressLv.getLayoutParams().height = (int)((74*jArray.length()*m_Scale)-1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 	
		    	
		    	// Both lists are refreshed only after their backing lists have been filled.
		    	listAdapter.notifyDataSetChanged();
		    	listAdapter2.notifyDataSetChanged();
				// Case 100 has no break of its own, so after the refresh control also runs the
				// default branch.
				default:
					super.handleMessage(msg);
				}
			}
		};
		
		// Created and shown before the worker starts, so pd is always set when message 100
		// dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		Runnable r = new Runnable(){
			@Override
			public void run() {
				try {
					 					 
					 String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill.jsp";
		    		 Map<String , Object> params = new HashMap<String,Object>();
		    		
		    		 params.put("awbp_code",bd.getString("awb1"));
		    		 params.put("master_awb", bd.getString("awb2")); 
		    		 params.put("lang","EN");
		    		 // The request blocks, which is why it runs on this worker thread rather than
		    		 // the UI thread, where Android forbids network access.
		    		 rec = m_requseter.request(new URL(strUrl),"POST", params); 
		    		 					 
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent whether or not the request succeeded, so the handler always runs; the 100
				// ms delay only postpones it.
				guiHandler.sendEmptyMessageDelayed(100, 100);		
			}
		};		
		new Thread(r).start();
    }
    

  //******************************
  	//List Adapter (listAdapter)
  	//******************************   
  	private ArrayList<JSONObject> items;
      
      /**
       * Progress list adapter; each row shows one delivery step's CONTENT_DETAIL.
       */
      private class gsAdapter extends ArrayAdapter<JSONObject>{
          public gsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
              super(context, textViewResourceId, objects);
              items = objects;
          }
          
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              // Inflates a new row view on every call.
              View v = vi.inflate(R.layout.awbinquiry_awbtrace_progress_adt_en, null);
              TextView m_progressTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_progressvalueTv);

              try {
					// Reads through the items field set by the constructor; a missing key leaves
					// the row with its layout text.
					m_progressTv.setText(items.get(position).getString("CONTENT_DETAIL"));
				} catch (JSONException e) {}                    
              
              return v;
          }
      }
      

    //******************************
  	//List Adapter (listAdapter2)
  	//******************************   
  	private ArrayList<JSONObject> items2;
      
      /**
       * Result list adapter; each row shows one flight leg with flight number, departure and
       * arrival station, date, time and titles.
       */
      private class gsAdapter2 extends ArrayAdapter<JSONObject>{
          public gsAdapter2(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
              super(context, textViewResourceId, objects);
              items2 = objects;
          }
          
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              View v = vi.inflate(R.layout.awbinquiry_awbtrace_result_adt_en, null);
              
              TextView m_progessTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_progressvalueTv2);
              TextView m_fltNameTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_fltNumbervalueTv);
              TextView m_startGmtTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_startGmtValueTv);
              TextView m_startDayTv =  (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayValueTv);
              TextView m_startDayTitleTv =  (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayTv);
              TextView m_startTimeTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_starttimeValueTv);
              TextView m_arriveGmtTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivalGmtValueTv);
              TextView m_arriveDayTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaldayValueTv);
              TextView m_arriveTitleTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaldayTv);
              TextView m_arriveTimeTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaltimeValueTv);
            
              try {
            	  // The fields are filled in order, so the first missing key stops the rest and
            	  // leaves them with their layout text. This reads CONTENTS_DETAIL, while progress
            	  // rows read CONTENT_DETAIL.
            	  m_progessTv.setText(items2.get(position).getString("CONTENTS_DETAIL"));
            	  m_fltNameTv.setText(items2.get(position).getString("FLT_NO"));
            	  m_startGmtTv.setText(items2.get(position).getString("DEP"));
            	  m_startDayTv.setText(items2.get(position).getString("TD_DATE"));
            	  m_startTimeTv.setText(items2.get(position).getString("TD_TIME"));
            	  m_arriveGmtTv.setText(items2.get(position).getString("ARR"));
            	  m_arriveDayTv.setText(items2.get(position).getString("TA_DATE"));
            	  m_arriveTimeTv.setText(items2.get(position).getString("TA_TIME"));
            	  m_startDayTitleTv.setText(items2.get(position).getString("DEP_TITLE")+"");
            	  m_arriveTitleTv.setText(items2.get(position).getString("ARR_TITLE")+"");
				} catch (JSONException e) {}
              
              return v;
          }
      }
      
      
      //******************************
      	//History Dlg Adapter (dlgAdapter)
      	//******************************   
      	private ArrayList<JSONObject> historyItems;
          
          /**
           * History dialog adapter; each row shows DATETIME and CONTENTS from one list_history
           * entry.
           */
          private class dlgAdapter extends ArrayAdapter<JSONObject>{
              public dlgAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
                  super(context, textViewResourceId, objects);
                  historyItems = objects;
              }
              
              @Override
              public View getView(int position, View convertView, ViewGroup parent) {
                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  View v = vi.inflate(R.layout.awbinquiry_awbtrace_history_adt, null);
                  
                  TextView m_timeTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_history_adt_timeValueTv); 
                  TextView m_contextTv  = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_history_adt_contextValueTv);
                  
                  try {
						m_timeTv.setText(historyItems.get(position).getString("DATETIME"));
						m_contextTv.setText(historyItems.get(position).getString("CONTENTS"));
					} catch (JSONException e) {}                    
                  
                  return v;
              }
          }
          
          
          //******************************
      	//ULD Dlg Adapter (dlgAdapter2)
      	//******************************   
      	private ArrayList<JSONObject> uldItems;
          
          /**
           * ULD dialog adapter; each row shows flight, date, stations, ULD id and piece count.
           */
          private class dlgAdapter2 extends ArrayAdapter<JSONObject>{
              public dlgAdapter2(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
                  super(context, textViewResourceId, objects);
                  uldItems = objects;
              }
              
              @Override
              public View getView(int position, View convertView, ViewGroup parent) {
                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  View v = vi.inflate(R.layout.awbinquiry_awbtrace_uld_adt, null);
                  
              TextView m_fltNameTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_fltNumberTv); 
              TextView m_startDayTv  = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayTv);
              TextView m_startGmtTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_startGmtTv);
              TextView m_arriveGmtTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivalGmtTv);
              TextView m_uldTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_uldTv);
              TextView m_countTv = (TextView) v.findViewById(R.id.awbinquiry_awbinquiry_adt_quantityTv);
                  
                  try {
          				JSONObject jObj = uldItems.get(position);
          				m_fltNameTv.setText(jObj.getString("FLT"));

          				// FLIGHT_DATE must be at least 10 characters long, with the month at
          				// characters 5–6 and the day at 8–9; e.g. a value of the form yyyy-03-07
          				// shows as "07 MAR".
          				String dateValue = jObj.getString("FLIGHT_DATE");
          				String format_mon = month_return(dateValue);
          				String day = dateValue.substring(8,10);
          				m_startDayTv.setText(day+" "+format_mon);

          				m_startGmtTv.setText(jObj.getString("FLRS_ORIGIN_CODE"));
          				m_arriveGmtTv.setText(jObj.getString("FLRS_DEST_CODE"));
          				// The ULD id is the type, number and carrier joined with no separator.
          				String strUld = jObj.getString("ULDT_CODE")+jObj
          						.getString("ULD_NUMBER")+jObj
          								.getString("ULD_CARRIER");
          				m_uldTv.setText(strUld);
          				m_countTv.setText(jObj.getString("NO_OF_PIECES_PACKED"));
                  } catch (JSONException e) {}
                  
                  return v;
              }
          }          
     
        /**
         * Dialog without a title that lists the waybill's history, loaded on its own request each
         * time the dialog is built.
         */
        class gsHistoryDlg extends Dialog{
            
        	public gsHistoryDlg(Context context) {
              super(context);
              requestWindowFeature(Window.FEATURE_NO_TITLE);              
              setContentView(R.layout.awbinquiry_awbtrace_history_en);

        	  ListView lv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_history_lv);
        	  
              ArrayList<JSONObject> listItem2 = new ArrayList();
              dlgAdapter listAdapter2 = new dlgAdapter(context, R.layout.awbinquiry_awbtrace_history_adt, listItem2);
              lv.setAdapter(listAdapter2);
              
              // The fetch runs on a worker thread, and each row is posted to guiHandler so the
              // adapter is only changed on the UI thread, where ArrayAdapter.add also refreshes
              // the list.
              new Thread(){ public void run(){
              try{  
  		    	    String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill_history.jsp"; 

  		    	    Map<String , Object> params = new HashMap<String,Object>();
  		    	    params.put("awbp_code",bd.getString("awb1"));
		    		params.put("master_awb", bd.getString("awb2")); 
		    		params.put("lang","EN");
  		    	    String rec = m_requseter.request(new URL(strUrl),"POST", params);
  		    	    Log.d("log",rec);
  		    	    JSONObject jObj = new JSONObject(rec);	    		 
  		    	     
					// History rows come from list_history and carry DATETIME and CONTENTS for
					// dlgAdapter.
					JSONArray jArray = new JSONArray(jObj.getString("list_history"));
					for(int i=0 ; i<jArray.length();i++){
						// Each posted Runnable gets its own final copy of the row.
						final JSONObject row = jArray.getJSONObject(i);
						guiHandler.post(new Runnable(){ public void run(){ listAdapter2.add(row); }});
					}
              
  		     } catch (MalformedURLException e) {e.printStackTrace();
  		     	} catch (IOException e) {e.printStackTrace();
  		     	} catch (JSONException e) {e.printStackTrace();}    
              }}.start();
        }
        }


		
        /**
         * Dialog without a title that lists the ULDs carrying the waybill, loaded from the list
         * field of its own request.
         */
        class gsUldDlg extends Dialog{
            
        	public gsUldDlg(Context context) {
              super(context);
              requestWindowFeature(Window.FEATURE_NO_TITLE);              
              setContentView(R.layout.awbinquiry_awbtrace_uld_en);

           ListView lv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_uld_contentLv);
        	  
        	  ArrayList<JSONObject> listItem2 = new ArrayList();
              dlgAdapter2 listAdapter2 = new dlgAdapter2(context, R.layout.awbinquiry_awbtrace_uld_adt, listItem2);
              lv.setAdapter(listAdapter2);
              
              new Thread(){ public void run(){
              try{  
  		    	    String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill_uld.jsp"; 

  		    	    Map<String , Object> params = new HashMap<String,Object>();
  		    	    params.put("awbp_code",bd.getString("awb1"));
		    		params.put("master_awb", bd.getString("awb2")); 
		    		params.put("lang","EN");
  		    	    String rec = m_requseter.request(new URL(strUrl),"POST", params);
  		    	    Log.d("log",rec);
  		    	    JSONObject jObj = new JSONObject(rec);
  		    	    JSONArray jArray = new JSONArray(jObj.getString("list"));
  		    	     
					for(int i=0 ; i<jArray.length();i++){
						final JSONObject row = jArray.getJSONObject(i);
						// Added on the UI thread, one post per row, in the same way as in the
						// history dialog.
						guiHandler.post(new Runnable(){ public void run(){ listAdapter2.add(row); }});
					}
              
  		     } catch (MalformedURLException e) {e.printStackTrace();
  		     	} catch (IOException e) {e.printStackTrace();
  		     	} catch (JSONException e) {e.printStackTrace();}    
              }}.start();
        }
        }
		
	@Override
	public void onClick(View arg0) {
		// Buttons are matched by reference to the views found in onCreate.
		if(arg0 == m_historyBtn)
		{
			// Every click builds a new dialog, so every click sends a new request.
			gsHistoryDlg historyDlg = new gsHistoryDlg(this);
			historyDlg.show();
		}
		else if(arg0 == m_uldBtn)
		{
			gsUldDlg uldDlg = new gsUldDlg(this);
			uldDlg.show();
		}
		else if(arg0 == m_top_home_btn)  // [Home] Button
		{
			// Starts the main menu on top of this screen, which stays open.
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}
		else if(arg0 == m_sendMailBtn)
		{
			// Fewer than 6 characters counts as no address; the text's format is not checked.
			if(m_mailAddrTv.getText().length() < 6){
				AlertDialog.Builder da = new AlertDialog.Builder(this);
				da.setMessage("Please input the email address of the receipient.")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
			}
			else{
				String sendMailAddr = m_mailString+m_mailAddrTv.getText();
				// Copied to a final local so the worker thread uses the text as it was at click
				// time.
				final String sendEmail = m_mailAddrTv.getText().toString();
				
				new Thread(){ public void run(){
				try {
					 
  		    		Map<String , Object> params = new HashMap<String,Object>();
  		    	    params.put("awbp_code", bd.getString("awb1"));
  		    	    params.put("master_awb", bd.getString("awb2"));
  		    	    params.put("send_email", sendEmail); 
  		    	    params.put("lang","EN");
	    		 	String rec = m_requseter.request(new URL("http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill_mail.jsp"),"POST", params);
				
					// The confirmation is posted only when the request returned without an
					// exception, and only while the screen is alive; popupDlg2 leaves the screen
					// open.
					guiHandler.post(new Runnable(){ public void run(){ if(!m_destroyed) popupDlg2("Email has been sent out."); }});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}}.start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set first so that a message 100 handled after this point skips its UI work.
		m_destroyed = true;
		pd.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Error popup whose OK button closes this screen; used when the inquiry failed or found no
	 * legs.
	 */
	public void popupDlg(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		  .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
	     }).show();
	}
	
	/**
	 * Information popup whose OK button only dismisses the popup.
	 */
	public void popupDlg2(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		  .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
	     }).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// The menu contents come from cargo_util.
		cargo_util.setMenu(menu);
    	return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		cargo_util.onMenuItemSelected(this, item);
		// Returns false whatever cargo_util did with the item.
		return false;
	}
	
	/**
	 * Maps characters 5–6 of the string to a three-letter month name, e.g. "03" gives MAR. Any
	 * other pair returns null, and a string shorter than 7 characters makes substring throw.
	 */
	public static String month_return(String day){
		
		String format_mon = day.substring(5,7);
		String trans_mon = null;
		
		if(format_mon.equals("01")){ trans_mon = "JAN";}
		if(format_mon.equals("02")){ trans_mon = "FEB";}
		if(format_mon.equals("03")){ trans_mon = "MAR";}
		if(format_mon.equals("04")){ trans_mon = "APR";}
		if(format_mon.equals("05")){ trans_mon = "MAY";}
		if(format_mon.equals("06")){ trans_mon = "JUN";}
		if(format_mon.equals("07")){ trans_mon = "JUL";}
		if(format_mon.equals("08")){ trans_mon = "AUG";}
		if(format_mon.equals("09")){ trans_mon = "SEP";}
		if(format_mon.equals("10")){ trans_mon = "OCT";}
		if(format_mon.equals("11")){ trans_mon = "NOV";}
		if(format_mon.equals("12")){ trans_mon = "DEC";}
		
		return trans_mon;
	}
	
	/**
	 * Plain holder for the texts of one result row.
	 */
	class resultItem{
		String m_progress;
		String m_fltName;
		String m_starGmt;
		String m_startDay;
		String m_startTime;
		String m_arriveGme;
		String m_arriveDay;
		String m_arriveTime;
	}
	
	/**
	 * Plain holder for one line of split text.
	 */
	class splitItem{
		String m_context;
	}
}
