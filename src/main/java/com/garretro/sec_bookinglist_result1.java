/*
 * Shows the booking list for one flight by making three chained POST requests to the same
 * booking-list page, told apart by the p_key values code, total and list. Each request runs on a
 * new background thread and stores its raw reply in a field (rec1, rec2, rec3). Control then
 * returns to the main thread, which parses the JSON and starts the next stage only if the previous
 * one succeeded. Any parse failure or server message opens a dialog whose button closes the
 * screen. Tapping a row opens a dialog with that row and its neighbours, and picking one there
 * opens sec_bookinglist_result2.
 */
package com.garretro;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_bookinglist_result1 extends Activity implements View.OnClickListener{
   // custom ListView
   private ArrayList<gslistItem> items;
   
   Button home_btn;
   
   /**
    * Progress spinner shared by all three stages; each stage dismisses it and assigns a new one,
    * so later dismiss calls act on the newest dialog.
    */
   ProgressDialog pd;
   ListView m_listView;
   /**
    * One requester serves all three worker threads; each stage starts only from the previous
    * stage's main-thread callback, so on this screen its calls run one after another.
    */
   sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
   
   /**
    * Backing list of the most recently opened popup; every gsPopupAdapter constructor replaces it,
    * so it always refers to the list of the last dialog built.
    */
   private ArrayList<gslistItem> popupItems;
   /**
    * Number of rows in the list-stage reply; popListDlg uses it to bound neighbour lookups and
    * adds nothing when it is zero.
    */
   int m_itemCount;
   
   JSONArray m_itemList;
   /**
    * Replaced in onCreate by the launching intent's extras; all stages read their query values
    * from it, and the popup later adds awbp_code and master_awb to it before passing it on.
    */
   Bundle bd = new Bundle();
	/**
	 * MESSAGE text from the first row of the code-stage reply; a non-empty value stops the chain,
	 * and later stages show it when their list is empty.
	 */
	String message1;

	
   /**
    * Raw server replies of the three stages, each written on a worker thread and read in the
    * main-thread callback that follows it.
    */
   String rec1;
   TextView bookinglist_result1_fltname_tv;
   TextView bookinglist_result1_date_tv;
   TextView bookinglist_result1_flt_tv;
   TextView bookinglist_result1_ft_mawb_tv;
   TextView bookinglist_result1_ft_pcs_tv;
   TextView bookinglist_result1_ft_wgt_tv;
   TextView bookinglist_result1_ft_volwt_tv;
   TextView bookinglist_result1_ttl_mawb_tv;
   TextView bookinglist_result1_ttl_pcs_tv;
   TextView bookinglist_result1_ttl_wgt_tv;
   TextView bookinglist_result1_ttl_volwt_tv;
   
   
   /**
    * Header values: carrier code joined with flight number, a day-plus-month label, and the A_C
    * field of the first row.
    */
   String carr_code;
   String date;
   String ac;
   
   /**
    * Flight totals taken from the first row of the total-stage reply.
    */
   String ft_mawb;
   String ft_pcs;
   String ft_wgt;
   String ft_volwt;
   
   /**
    * TTL_ totals taken from the same first row of the total-stage reply.
    */
   String ttl_mawb;
   String ttl_pcs;
   String ttl_wgt;
   String ttl_volwt;
   
   String rec2;
   
   String rec3;
   Handler guiHandler;
   /**
    * Display density used to turn the fixed per-row height into pixels when sizing the list.
    */
   float m_Scale;
   
   
   
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // After wiring the views, onCreate only starts stage 1; everything that follows runs
       // asynchronously, so onCreate returns before any data arrives.
       setContentView(R.layout.sec_bookinglist_result1);

       //Density
		m_Scale = getResources().getDisplayMetrics().density;
		
		// The intent must carry extras with a type value, because inquiry_type.equals is called on
		// it directly below.
		bd = getIntent().getExtras();
		
		home_btn = (Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this); 
		
		bookinglist_result1_fltname_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_fltname_valueTv);
		bookinglist_result1_date_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_date_valueTv);
		bookinglist_result1_flt_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_flt_valueTv);
		bookinglist_result1_ft_mawb_tv  = (TextView)findViewById(R.id.sec_bookinglist_result1_ft_mawb_valueTv);
		bookinglist_result1_ft_pcs_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_ft_pcs_valueTv);
		bookinglist_result1_ft_wgt_tv  = (TextView)findViewById(R.id.sec_bookinglist_result1_ft_wgt_valueTv);
		bookinglist_result1_ft_volwt_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_ft_volwt_valueTv);
		bookinglist_result1_ttl_mawb_tv  = (TextView)findViewById(R.id.sec_bookinglist_result1_ttl_mawb_valueTv);
		bookinglist_result1_ttl_pcs_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_ttl_pcs_valueTv);
		bookinglist_result1_ttl_wgt_tv   = (TextView)findViewById(R.id.sec_bookinglist_result1_ttl_wgt_valueTv);
		bookinglist_result1_ttl_volwt_tv = (TextView)findViewById(R.id.sec_bookinglist_result1_ttl_volwt_valueTv);
		
		
//========(1)flight정보 흐름부분 시작===========================================================================================
		pd = new ProgressDialog(this);                                                           
        // This spinner covers the code stage; every exit path of that stage dismisses it.
        pd.setMessage("조회중입니다.");                                                                     
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);                                       
        pd.show();                                                                               

		String strUrl1 = "http://www.cargo-portal.example/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";
	    Map<String, Object> params1 = new HashMap<String, Object>();
	    
	    String inquiry_type = bd.getString("type");


		// case1 looks the flight up by air waybill (awbp_code plus master_awb), case2 by carrier,
		// flight number, departure date and station; any other type leaves params1 empty.
		if(inquiry_type.equals("case1")){
			
			params1.put("user_id",sec_gsHttpRequester.m_loginInfo.m_id);
			params1.put("p_key","code");
			params1.put("awbp_code",bd.getString("awbp_code"));
			params1.put("master_awb",bd.getString("master_awb"));
			
		}
	        
		if(inquiry_type.equals("case2")){
			
			params1.put("user_id",sec_gsHttpRequester.m_loginInfo.m_id);
			params1.put("p_key","code");
			params1.put("carr_code",bd.getString("flightNo1"));
			params1.put("flt_number",bd.getString("flightNo2"));
			params1.put("dep_date", bd.getString("dep_date"));
			params1.put("dep_station",bd.getString("depature"));
		}
		
		
		
		// Created on the main thread, so this Handler's looper is the main one and Runnables
		// posted from worker threads run where views may be touched.
		guiHandler = new Handler();
		new Thread(){ public void run(){
        try 
        {
			// On a malformed URL or an IO error rec1 stays null, and the JSONObject parse in the
			// callback then throws into the catch-all branch that reports failure.
			rec1 = m_requseter.request(new URL(strUrl1),"POST",params1);
		} 
        catch (MalformedURLException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
		// Everything inside this Runnable runs on the main thread.
		guiHandler.post(new Runnable(){ public void run(){
		
		JSONObject jObj1 = null; 
		JSONArray jArray1 = null;
		
		try 
		{
			jObj1 = new JSONObject(rec1);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			pd.dismiss();
			popupDlg("조회에 실패했습니다.");
			return;
		}
		
		try 
		{
			// A missing or unparseable list value ends the screen through the failure dialog.
			jArray1 = new JSONArray(jObj1.getString("list"));
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			pd.dismiss();
			popupDlg("조회에 실패했습니다.");
			return;
		}

		// An empty list ends the chain here; no totals or list stage is started.
		if(jArray1.length()<1){
			pd.dismiss();
			popupDlg(message1);
		}
		else{
			try 
			{
				// Only the first row's MESSAGE is read; any non-empty value is shown and stops the
				// chain before the header is filled.
				message1 = jArray1.getJSONObject(0).getString("MESSAGE").toString();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			if(!(message1.equals(""))){
				pd.dismiss();
				popupDlg(message1);
			}
			else{
				try 
				{
					// Carrier code and flight number come from the top-level object, not from the
					// list rows, while A_C below comes from row 0.
					carr_code = jObj1.getString("carr_code").toString()+ jObj1.getString("flt_number").toString();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				try 
				{
					String day = jObj1.getString("dep_date").toString();
					// Characters 8–9 give the day and month_return maps characters 5–6 to a month
					// name, so a value whose characters 5–9 read "03-15" yields the label "15MAR".
					String day2 =day.substring(8,10);
					String format_mon = month_return(day);
					date = day2+format_mon;
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				
				try 
				{
					ac = jArray1.getJSONObject(0).getString("A_C").toString();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				bookinglist_result1_fltname_tv.setText(carr_code);
				bookinglist_result1_date_tv.setText(date);
				bookinglist_result1_flt_tv.setText(ac);

	// ========(2)flight total 부분 시작===========================================================================================		    
				pd.dismiss();
		        pd = new ProgressDialog(sec_bookinglist_result1.this);                                                           
		        pd.setMessage("조회중입니다.");                                                                     
		        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);                                       
		        pd.show();                     	        

		        String strUrl2 = "http://www.cargo-portal.example/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";
			    Map<String, Object> params2 = new HashMap<String, Object>();
			    
		        // p_key total selects the totals query; arrival, agent and origin are sent in
		        // addition to the flight keys used in stage 1.
		        params2.put("user_id",sec_gsHttpRequester.m_loginInfo.m_id);
		        params2.put("p_key","total");
		        params2.put("carr_code",bd.getString("flightNo1"));
		        params2.put("flt_number",bd.getString("flightNo2"));
		        params2.put("dep_date", bd.getString("dep_date"));
		        params2.put("dep_station",bd.getString("depature"));
		        params2.put("arr_station",bd.getString("arrival"));
		        params2.put("agent_code",bd.getString("agent"));
		        params2.put("orign_code",bd.getString("origin"));

		        new Thread(){ public void run(){
		        try 
		        {
					// On a request failure rec2 stays null, and the parse in the callback takes
					// the failure branch.
					rec2 = m_requseter.request(new URL(strUrl2),"POST",params2);
				} 
		        catch (MalformedURLException e) 
		        {
					e.printStackTrace();
				} 
		        catch (IOException e) 
		        {
					e.printStackTrace();
				}
		        guiHandler.post(new Runnable(){ public void run(){

		        
		        // The spinner is closed first, so the failure branches below only need to show the
		        // dialog.
		        pd.dismiss();
		        
		        JSONObject jObj2 = null; 
				JSONArray jArray2 = null;
			
				try 
				{
					jObj2= new JSONObject(rec2);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				
				try 
				{
					jArray2 = new JSONArray(jObj2.getString("list"));
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				
				
				// message1 is always the empty string here, because stage 2 only starts when stage
				// 1's MESSAGE was empty.
				if(jArray2.length()<1){
					pd.dismiss();
					popupDlg(message1);
				}
				else{
					try 
					{
						// Each total is read from row 0 on its own; a missing key leaves only that
						// field unchanged, and its text view is still set to it below.
						ft_mawb = jArray2.getJSONObject(0).getString("FLIGHT_TOTAL_MAWB").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						ft_pcs = jArray2.getJSONObject(0).getString("FLIGHT_TOTAL_PCS").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					try 
					{
						ft_wgt = jArray2.getJSONObject(0).getString("FLIGHT_TOTAL_WGT").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
		
					
					try 
					{
						ft_volwt = jArray2.getJSONObject(0).getString("FLIGHT_TOTAL_VOT_WT").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					
					try 
					{
						ttl_mawb = jArray2.getJSONObject(0).getString("TTL_MAWB").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						ttl_pcs = jArray2.getJSONObject(0).getString("TTL_PCS").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						ttl_wgt = jArray2.getJSONObject(0).getString("TTL_WGT").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						ttl_volwt = jArray2.getJSONObject(0).getString("TTL_VOT_WT").toString();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					bookinglist_result1_ft_mawb_tv.setText(ft_mawb);
					bookinglist_result1_ft_pcs_tv.setText(ft_pcs);
					bookinglist_result1_ft_wgt_tv.setText(ft_wgt);
					bookinglist_result1_ft_volwt_tv.setText(ft_volwt);
					bookinglist_result1_ttl_mawb_tv.setText(ttl_mawb);
					bookinglist_result1_ttl_pcs_tv.setText(ttl_pcs);
					bookinglist_result1_ttl_wgt_tv.setText(ttl_wgt);
					bookinglist_result1_ttl_volwt_tv.setText(ttl_volwt);
					
	// ========(3)flight list 부분 시작===========================================================================================		    
							
					m_listView = (ListView)findViewById(R.id.sec_bookinglist_result1_lv);	
					                 
			        pd = new ProgressDialog(sec_bookinglist_result1.this);                                                           
			        pd.setMessage("조회중입니다.");                                                                     
			        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);                                       
			        pd.show();                                                                               
			        

					// Built on the main thread inside the stage-2 callback, so handleMessage also
					// runs on the main thread.
					Handler hd = new Handler(){
				        @Override         
				        public void handleMessage(Message msg){  
				        	msg.getData().getString("msg"); 
				        	
				        	JSONObject jObj3 = null; 
							JSONArray jArray3 = null;
						
							try 
							{
								// The reply is read from the rec3 field, not from the message
								// bundle; both hold the same string.
								jObj3= new JSONObject(rec3);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
								pd.dismiss();
								popupDlg("조회에 실패했습니다.");
								return;
							}
							
							try 
							{
								jArray3 = new JSONArray(jObj3.getString("list"));
								// m_itemCount is kept for popListDlg, which uses it as the upper
								// bound when picking a row's neighbours.
								m_itemList = jArray3;
								m_itemCount = jArray3.length();	
							} 
							catch (JSONException e)
							{
								e.printStackTrace();
								popupDlg("조회에 실패했습니다.");
								return;
							}
				        	
							if(jArray3.length()<1){
								pd.dismiss();
								// message1 is always empty whenever this stage runs, so the
								// no-results text is the one shown.
								if(message1.length()<1){
									popupDlg("조회 결과가 없습니다.");
								}else{
									popupDlg(message1);
								}
							}
							else{
				        	
						        ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
						        // The adapter constructor points the items field at listItem,
						        // which is why the loop below adds to items and the adapter still
						        // sees every row.
						        gsAdapter listAdapter = new gsAdapter(sec_bookinglist_result1.this, R.layout.sec_bookinglist_result1_adt, listItem);
						       
						        m_listView.setAdapter(listAdapter);
						       
						        //scrollview와 listview를 충돌 안나게 하기위에 listview총 길이를 구해서 scrollview에 연결을 한다.
						        //listview내에 column이 1개만 있을경우
						        //(column당높이 + 기준선1) * 리스트뷰의 갯수에 density값 (scale)을 만들어 주어야 한다.
			                    m_listView.getLayoutParams().height = (int) ((35 * jArray3.length() * m_Scale) - 1);
							
						        
						        // Each field is read in its own try, so a missing key leaves only
						        // that field null while the row itself is still added.
						        for (int i = 0; i < jArray3.length(); i++) {
						        	 gslistItem item = new gslistItem();
						             
						             try 
						             {
						            	 item.m_mawb = jArray3.getJSONObject(i).getString("MAWB").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_part = jArray3.getJSONObject(i).getString("PART").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_org = jArray3.getJSONObject(i).getString("ORG").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_dst = jArray3.getJSONObject(i).getString("DST").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_agt = jArray3.getJSONObject(i).getString("AGT").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_pc = jArray3.getJSONObject(i).getString("PC").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_wt = jArray3.getJSONObject(i).getString("WT").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_volwt = jArray3.getJSONObject(i).getString("VOL_WT").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }
						             
						             try 
						             {
						            	 item.m_comd = jArray3.getJSONObject(i).getString("COMD").toString();
						             } 
						             catch (JSONException e) 
						             {
						            	 e.printStackTrace();
						             }

									 items.add(item);
						             
						        }
						        // Rows were added after setAdapter, so this call is what makes the
						        // list redraw with them.
						        listAdapter.notifyDataSetChanged();
							}
						}
					};

					// Worker body of stage 3: it sends the stage-2 flight keys with p_key list and
					// always sends a message afterwards, even if the request throws, so the
					// handler judges success or failure from rec3.
					Runnable tt = new Runnable() 
					{ 
				        @Override
				        public void run() 
				        {
				        	String strUrl3 = "http://www.cargo-portal.example/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";
						    
						    try
						    {
						        Map<String, Object> params3 = new HashMap<String, Object>();
						        
						        params3.put("user_id",sec_gsHttpRequester.m_loginInfo.m_id);
						        params3.put("p_key","list");
						        params3.put("carr_code",bd.getString("flightNo1"));
						        params3.put("flt_number",bd.getString("flightNo2"));
						        params3.put("dep_date", bd.getString("dep_date"));
						        params3.put("dep_station",bd.getString("depature"));
						        params3.put("arr_station",bd.getString("arrival"));
						        params3.put("agent_code",bd.getString("agent"));
						        params3.put("orign_code",bd.getString("origin"));

				        		rec3 = m_requseter.request(new URL(strUrl3),"POST",params3);
				        		
				    	        pd.dismiss();
						    }
						    catch (Exception e)
						    { 
						    	e.printStackTrace(); 
						    }
						    
						    Message msg = hd.obtainMessage();
						    // This local bundle shadows the bd field, so the intent extras are
						    // left untouched.
						    Bundle bd = new Bundle();
						    bd.putString("msg", rec3);
						    msg.setData(bd);
						    hd.sendMessage(msg);
				        }
				    }; 
				    
				    new Thread(tt).start(); 

				    // The tapped position arg2 is passed to popListDlg as an index into items.
				    m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		        	{
		                @Override
		                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		                {
		                	popListDlg idlg = new popListDlg(sec_bookinglist_result1.this,arg2);
		                    idlg.show();
		                }
		            });
				}
		        }});
		        }}.start();
			}
		}
		}});
		}}.start();
	}
    
    /**
     * Every message shown through here ends the screen, because the single button calls finish
     * whether the text is an error or a server message.
     */
    public void popupDlg(String msg) {
    	AlertDialog.Builder da = new AlertDialog.Builder(this);
    		da
    			.setMessage(msg)
    			.setNeutralButton("확인",new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog,int which){
    					finish();
    				}
    			}).show();
        }


    
    @Override 
	public void onClick(View arg0){
	  
	  // Opens the main menu on top of this screen without finishing this activity.
	  if(arg0==home_btn)
	   {
		  Intent it = new Intent(this, sec_mainmenu.class);
	      startActivity(it);
	   }
	}

	
	/**
	 * Reads characters 5–6 of day as a two-digit month and returns its three-letter English
	 * abbreviation, so "03" gives "MAR"; any other pair returns null, and a string shorter than 7
	 * characters makes substring throw.
	 */
	static public String month_return(String day) {
		String format_mon = day.substring(5,7);
		String trans_mon = null;
		if(format_mon.equals("01")){
			trans_mon = "JAN";
		}
		if(format_mon.equals("02")){
			trans_mon = "FEB";
		}
		
		if(format_mon.equals("03")){
			trans_mon = "MAR";
		}
		
		if(format_mon.equals("04")){
			trans_mon = "APR";
		}
		if(format_mon.equals("05")){
			trans_mon = "MAY";
		}
		
		if(format_mon.equals("06")){
			trans_mon = "JUN";
		}
		if(format_mon.equals("07")){
			trans_mon = "JUL";
		}
		
		if(format_mon.equals("08")){
			trans_mon = "AUG";
		}
		if(format_mon.equals("09")){
			trans_mon = "SEP";
		}
		
		if(format_mon.equals("10")){
			trans_mon = "OCT";
		}
		if(format_mon.equals("11")){
			trans_mon = "NOV";
		}
		
		if(format_mon.equals("12")){
			trans_mon = "DEC";
		}
		return trans_mon;
	}
	
	
	 @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	    // Menu content is built by sec_cargo_util.
	    sec_cargo_util.setMenu(menu);
	    return true;
	   }

	 @Override
	   public boolean onOptionsItemSelected(MenuItem item){
	     sec_cargo_util.onMenuItemSelected(this, item);
	     // Returns false whatever the helper did with the item.
	     return false;
	   }
    
    //custom ListView
    private class gsAdapter extends ArrayAdapter<gslistItem>{
        /**
         * Besides giving the list to ArrayAdapter, the constructor stores it in the activity's
         * items field, which both the fill loop and popListDlg read.
         */
        public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
                super(context, textViewResourceId, objects);
                items = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            	// convertView is overwritten just below, so every call inflates a fresh row view.
            	View v = convertView;
            	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	v = vi.inflate(R.layout.sec_bookinglist_result1_adt, null);

            	
            	TextView mawb = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_mawb_valueTv);
            	TextView p = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_p_valueTv);
		    	TextView org = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_org_valueTv);
		    	TextView dst = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_dst_valueTv);
		    	TextView agt = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_agt_valueTv);
		    	TextView pc = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_pc_valueTv);
		    	TextView wt = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_wt_valueTv);
		    	TextView volwt  = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_volwt_valueTv);
		    	TextView comd  = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_comd_valueTv);
		    	
		    	// Reads from the items field, which is the same list this adapter received in its
		    	// constructor.
		    	mawb.setText(items.get(position).m_mawb);
		    	p.setText(items.get(position).m_part);
		    	org.setText(items.get(position).m_org);
		    	dst.setText(items.get(position).m_dst);
		    	agt.setText(items.get(position).m_agt);
		    	pc.setText(items.get(position).m_pc);
		    	wt.setText(items.get(position).m_wt);
		    	volwt.setText(items.get(position).m_volwt);
		    	comd.setText(items.get(position).m_comd);

		        return v;
        }
        
    }
    
    private class gsPopupAdapter extends ArrayAdapter<gslistItem>
    {
        /**
         * Stores the list in popupItems, so what popListDlg adds goes straight into this adapter's
         * data.
         */
        public gsPopupAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
                super(context, textViewResourceId, objects);
                popupItems = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            	View v = convertView;
            	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	// As in gsAdapter, a fresh row view is inflated on every call.
            	v = vi.inflate(R.layout.sec_bookinglist_result1_adt_popup_adt, null);
            	
            	TextView mawb = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_popup_adt_mawb_tv);
            	TextView p = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_popup_adt_p_tv);
		    	TextView org = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_popup_adt_org_tv);
		    	TextView dst = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_popup_adt_dst_tv);
		    	TextView agt = (TextView) v.findViewById(R.id.sec_bookinglist_result1_adt_popup_adt_agt_tv);
		    	
		    	mawb.setText(popupItems.get(position).m_mawb);
		    	p.setText(popupItems.get(position).m_part);
		    	org.setText(popupItems.get(position).m_org);
		    	dst.setText(popupItems.get(position).m_dst);
		    	agt.setText(popupItems.get(position).m_agt);

		    	Button button = (Button) findViewById(R.id.sec_bookinglist_result1_adt_popup_close_btn);
	            
		        return v;
        }
    }
    
    /**
     * One cargo row; every field is a string copied from the JSON reply and stays null if its key
     * was missing.
     */
    class gslistItem {
        String m_mawb;
        String m_part;
        String m_org;
        String m_dst;
        String m_agt;
        String m_pc;
        String m_wt;
        String m_volwt;
        String m_comd;
    }
    

    
    /**
     * Dialog listing the tapped row together with the row before and after it, in list order.
     */
    class popListDlg extends Dialog {
        public popListDlg(Context context,int selectNo) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sec_bookinglist_result1_adt_popup);
         
            ListView lv = (ListView) findViewById(R.id.sec_bookinglist_result1_adt_popup_lv);
            ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
            // Building this adapter makes popupItems this dialog's list, so the adds below fill
            // the adapter's data.
            gsPopupAdapter listAdapter = new gsPopupAdapter(context, R.layout.sec_bookinglist_result1_adt, listItem);
            lv.setAdapter(listAdapter);
       
            // With no rows, nothing is added and no click handlers are attached, including the
            // close button's.
            if (m_itemCount > 0)
            {
                // show the selected row together with its neighbours
                if (selectNo > 0)
                    popupItems.add(items.get(selectNo-1));

                // Example with 5 rows: tapping row 0 shows rows 0 and 1, row 2 shows 1, 2 and 3,
                // and row 4 shows 3 and 4.
                popupItems.add(items.get(selectNo));

                if (selectNo < m_itemCount-1)
                    popupItems.add(items.get(selectNo+1));
                listAdapter.notifyDataSetChanged();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                    {
		    
                    	// m_mawb must have the shape XXX-NNNN-NNNN: for "123-4567-8901", awbp_code
                    	// is "123", bb is "4567-8901" and master_awb is "45678901"; a shorter
                    	// value makes substring throw.
                    	String aa = popupItems.get(arg2).m_mawb;
                    	String awbp_code = aa.substring(0, 3);
                    	String bb = aa.substring(4, 13);
                    	String master_awb1 = bb.substring(0, 4);
                    	String master_awb2 = bb.substring(5, 9);
                    	String master_awb = (master_awb1+master_awb2);
                    	
                    	// Written into the shared bd field, so the next screen receives every
                    	// original extra together with these two keys.
                    	bd.putString("awbp_code", awbp_code);
                    	bd.putString("master_awb", master_awb);

                    	Intent it = new Intent(sec_bookinglist_result1.this, sec_bookinglist_result2.class);
                        it.putExtras(bd);
                        startActivity(it);
                    }
                });

                // The close button belongs to the dialog's layout, so this is the Dialog's own
                // findViewById; cancel closes only the popup.
                Button close_btn =((Button)findViewById(R.id.sec_bookinglist_result1_adt_popup_close_btn));
                close_btn.setOnClickListener(new View.OnClickListener()
                {
                   @Override
                   public void onClick(View arg0){ cancel(); }
                });
            }
        }
        
    }
}
