/*
 * Shows one air waybill's booking detail: a header of waybill fields, an irregularity note behind
 * a button, and a list of the flight legs it travels on, each with its ULDs behind a further
 * button. onCreate shows a spinner and starts a worker thread that posts the staff user's id and
 * the waybill's prefix and number from the intent. The reply text is left in rec, and a message to
 * a main-thread Handler then parses it and fills the views. The row adapter and the ULD adapter
 * read their rows through the outer fields items and uldItems, which their constructors point at
 * the lists they are given. Any server message or failed parse ends in an alert whose OK button
 * closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_bookinglist_result2 extends Activity implements View.OnClickListener{
   // custom ListView
   private ArrayList<gslistItem> items;
   /**
    * Set by the gsUldAdapter constructor to the ULD list it was built with, so it holds the list
    * of the ULD popup opened last; that adapter's getView reads rows from here.
    */
   private ArrayList<JSONObject> uldItems;
   
   Button home_btn;
   Button irr_btn;
   
   /**
    * Spinner shown while the request runs. The worker dismisses it once a reply has arrived, and
    * the handler dismisses it when the reply cannot be parsed.
    */
   ProgressDialog pd;
   ListView m_listView;
   /**
    * Its request call blocks on the network, so in this class it is only called from the worker
    * thread started at the end of onCreate.
    */
   sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
   
   /**
    * Replaced in onCreate by the intent's extras, from which the worker reads awbp_code and
    * master_awb.
    */
   Bundle bd = new Bundle();
   /**
    * These are shared between the worker, the handler and the IRR button: rec is the raw reply
    * written by the worker, message is the first list entry's MESSAGE, and irr is its IRR text.
    */
   String message;
   String irr;
   String rec;
   /**
    * Screen density, used to turn the list's per-row height in dp into pixels.
    */
   float m_Scale;
   
   TextView bookinglist_result2_mawb_tv;
   TextView bookinglist_result2_origin_tv;
   TextView bookinglist_result2_agent_tv;
   TextView bookinglist_result2_class_tv;
   TextView bookinglist_result2_scode_tv;
   TextView bookinglist_result2_irr_no_tv;
   TextView bookinglist_result2_desc_tv;
   TextView bookinglist_result2_type_tv;
   TextView bookinglist_result2_pc_tv;
   TextView bookinglist_result2_wgt_tv;
   TextView bookinglist_result2_vol_tv;
   
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.sec_bookinglist_result2);

       //Density
		m_Scale = getResources().getDisplayMetrics().density;
		
		bd = getIntent().getExtras();
		
		home_btn = (Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this); 
		// The IRR button and the text for no irregularity share one slot; the handler hides one of
		// them once the reply says whether IRR is empty.
		irr_btn = (Button)findViewById(R.id.sec_bookinglist_result2_irr_btn);
		irr_btn.setOnClickListener(this); 
		
		bookinglist_result2_mawb_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_mawb_valueTv);
		bookinglist_result2_origin_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_origin_valueTv);
		bookinglist_result2_agent_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_agent_valueTv);
		bookinglist_result2_class_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_class_valueTv);
		bookinglist_result2_scode_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_scode_valueTv);
		bookinglist_result2_irr_no_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_irr_no_tv);
		bookinglist_result2_desc_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_desc_valueTv);
		bookinglist_result2_type_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_type_valueTv);
		bookinglist_result2_pc_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_pc_valueTv);
		bookinglist_result2_wgt_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_wgt_valueTv);
		bookinglist_result2_vol_tv = (TextView)findViewById(R.id.sec_bookinglist_result2_vol_valueTv);
		
		// R.java gives this screen's flight list no id of its own: its layout keeps result1's.
		m_listView = (ListView)findViewById(R.id.sec_bookinglist_result1_lv);
		
        // Shown before the thread starts, so the screen shows the spinner until the reply has been
        // handled.
        pd = new ProgressDialog(this);                                                           
        pd.setMessage("조회중입니다.");                                                                     
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);                                       
        pd.show();                                                                               

		// Created on the main thread, so handleMessage runs there and may touch views. The worker
		// sends it one empty message after rec is set or the request has failed.
		Handler hd = new Handler(){
	        @Override         
	        public void handleMessage(Message msg){  
	        	JSONObject jObj = null; 
				JSONArray jArray = null;
				JSONArray jArray2 = null;
			
				try 
				{
					// When the request threw, rec is still null, and that parse failure lands in
					// this catch along with an unreadable reply, so both cases show the same
					// failure alert.
					jObj = new JSONObject(rec);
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
					// The reply's list member is parsed again as a JSON array, and its first entry
					// carries MESSAGE. A missing key or an empty array throws here and shows the
					// failure alert.
					jArray = new JSONArray(jObj.getString("list"));
					message = jArray.getJSONObject(0).getString("MESSAGE");
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
					popupDlg("조회에 실패했습니다.");
					return;
				}
				
				// A non-empty MESSAGE, such as the server's text for no result, replaces the
				// detail: the alert is shown, and its OK button closes the screen.
				if(!(message.equals(""))){
					popupDlg(message);
				}
				else{
					try 
					{
						// The header texts and the IRR text all come from the first list entry,
						// the same one that carried MESSAGE.
						JSONObject head = jArray.getJSONObject(0);
						bookinglist_result2_mawb_tv.setText(head.getString("MAWB"));
						bookinglist_result2_origin_tv.setText(head.getString("ORG"));
						bookinglist_result2_agent_tv.setText(head.getString("AGT"));
						bookinglist_result2_class_tv.setText(head.getString("CLASS"));
						bookinglist_result2_scode_tv.setText(head.getString("SCODE"));
						bookinglist_result2_desc_tv.setText(head.getString("DESC"));
						bookinglist_result2_type_tv.setText(head.getString("TYPE"));
						bookinglist_result2_pc_tv.setText(head.getString("PC"));
						bookinglist_result2_wgt_tv.setText(head.getString("WT"));
						bookinglist_result2_vol_tv.setText(head.getString("VOL"));
						irr = head.getString("IRR");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					// An empty IRR hides the button and leaves the text for no irregularity; any
					// other text hides that text and keeps the button, which opens irrPopup with
					// this string.
					if(irr.length() < 1){
						irr_btn.setVisibility(View.GONE);
					}else{
						bookinglist_result2_irr_no_tv.setVisibility(View.GONE);
					}
					
					try 
					{
						// Legs come from the reply's flight member, a JSON array parsed from its
						// string form.
						jArray2 = new JSONArray(jObj.getString("flight"));
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
			        // listItem becomes the adapter's backing list and, through the adapter
			        // constructor, the field items, so the items.add calls below fill this same
			        // list.
			        ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
			        gsAdapter listAdapter = new gsAdapter(sec_bookinglist_result2.this, R.layout.sec_bookinglist_result2_adt, listItem);
			        m_listView.setAdapter(listAdapter);
			        
			        //scrollview와 listview를 충돌 안나게 하기위에 listview총 길이를 구해서 scrollview에 연결을 한다.
			        //(column당높이 + 기준선1) * 리스트뷰의 갯수에 density값 (scale)을 만들어 주어야 한다.
                    m_listView.getLayoutParams().height = (int) ((60 * jArray2.length() * m_Scale) - 1);
			        
			        // The height set above is 60 dp per leg minus one pixel; for example, two legs
			        // at density 1.5 give 60 * 2 * 1.5 - 1 = 179 px. Each leg becomes one
			        // gslistItem, and a missing key leaves that item's later fields null, but the
			        // item is still added.
			        for (int i = 0; i < jArray2.length(); i++) {
			        	gslistItem item = new gslistItem();
			        	try 
			        	{
			        		JSONObject seg = jArray2.getJSONObject(i);
			        		String day = seg.getString("FLT_DATE");
			        		item.m_flightNo = seg.getString("FLT");
			        		// A FLT_DATE such as 2026/12/14 gives its day from characters 8 and 9,
			        		// here 14, followed by what month_return makes of the same string; the
			        		// tests expect 14DEC.
			        		item.m_fltDate = day.substring(8,10) + sec_bookinglist_result1.month_return(day);
			        		item.m_ac = seg.getString("A_C");
			        		item.m_sector = seg.getString("SECTOR");
			        		item.m_depTime = seg.getString("STD");
			        		item.m_arrTime = seg.getString("STA");
			        		item.m_dayChange = seg.getString("DAY_CHANGE");
			        		item.m_piece = seg.getString("PC");
			        		item.m_weight = seg.getString("WT");
			        		item.m_sts = seg.getString("STS");
			        		item.m_fltsts = seg.getString("FLT_STS");
			        		// Each ULD object of the leg is kept as it is, for the ULD popup to
			        		// read ULD_NO, HT_CODE, PC and BUILT.
			        		JSONArray uld = seg.getJSONArray("ULD");
			        		for (int k = 0; k < uld.length(); k++)
			        			item.m_uld.add(uld.getJSONObject(k));
			        	} 
			        	catch (JSONException e) 
			        	{
			        		e.printStackTrace();
			        	}
			        	items.add(item);
			        }
			        // The adapter already shares the filled list, so this notify is all that is
			        // needed for the rows to show.
			        listAdapter.notifyDataSetChanged();
				}
	        }
		};

		Runnable tt = new Runnable() 
		{ 
	        @Override
	        public void run() 
	        {
	        	String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";
			    
			    try
			    {
			        // The detail request sends p_key detail, the signed-in staff id from
			        // sec_gsHttpRequester's static login info, and the waybill prefix and number
			        // from the intent. HashMap order decides the order of the form fields.
			        Map<String, Object> params = new HashMap<String, Object>();
			        
			        params.put("user_id",sec_gsHttpRequester.m_loginInfo.m_id);
			        params.put("p_key","detail");
			        params.put("awbp_code",bd.getString("awbp_code"));
			        params.put("master_awb",bd.getString("master_awb"));

	        		rec = m_requseter.request(new URL(strUrl),"POST",params);
	        		
	    	        // The spinner is dismissed here only after a reply has arrived; when request
	    	        // throws, control goes to the catch and skips this line.
	    	        pd.dismiss();
			    }
			    catch (Exception e)
			    { 
			    	e.printStackTrace(); 
			    }
			    
			    // Sent whether or not the request succeeded, so the handler always runs and shows
			    // either the detail or the failure alert.
			    Message msg = hd.obtainMessage();
			    hd.sendMessage(msg);
	        }
	    }; 
	    
	    // The network call may not run on the main thread, so it runs on this thread, and onCreate
	    // returns at once with the spinner showing.
	    new Thread(tt).start(); 
	}
    
    /**
     * Every alert shown here closes the screen when its OK (neutral) button is tapped, including
     * the server's own messages.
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
	  
	  // The home button starts the main menu on top of this screen without finishing it.
	  if(arg0==home_btn)
	   {
		  Intent it = new Intent(this, sec_mainmenu.class);
	      startActivity(it);
	   }
	  if(arg0==irr_btn)
	   {
		  // Shows the IRR text kept by the handler; the button stays visible only when that text
		  // is not empty.
		  irrPopup dlgPopup = new irrPopup(this, irr);
		  dlgPopup.show();
	   }
	}
	
	 @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	    sec_cargo_util.setMenu(menu);
	    return true;
	   }

	 @Override
	   public boolean onOptionsItemSelected(MenuItem item){
	     sec_cargo_util.onMenuItemSelected(this, item);
	     // sec_cargo_util handles the tapped item, and returning false lets the framework's normal
	     // menu handling go on.
	     return false;
	   }
    
    //custom ListView
    private class gsAdapter extends ArrayAdapter<gslistItem>{
        /**
         * Points the outer field items at the given list, which getView reads by position.
         */
        public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
                super(context, textViewResourceId, objects);
                items = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            	// Each call inflates a new row instead of reusing convertView, and all eleven
            	// texts come from the gslistItem at this position.
            	View v = convertView;
            	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	v = vi.inflate(R.layout.sec_bookinglist_result2_adt, null);

            	TextView flightNo = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_flightNO_valueTv);
            	TextView fltDate = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_fltDate_valueTv);
		    	TextView ac = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_ac_valueTv);
		    	TextView sector = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_sector_valueTv);
		    	TextView depTime = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_depTime_valueTv);
		    	TextView arrTime = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_arrTime_valueTv);
		    	TextView dayChange = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_dayChange_valueTv);
		    	TextView piece = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_piece_valueTv);
		    	TextView weight = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_weight_valueTv);
		    	TextView sts = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_sts_valueTv);
		    	TextView fltsts = (TextView) v.findViewById(R.id.sec_bookinglist_result2_adt_fltsts_valueTv);
		    	
		    	flightNo.setText(items.get(position).m_flightNo);
		    	fltDate.setText(items.get(position).m_fltDate);
		    	ac.setText(items.get(position).m_ac);
		    	sector.setText(items.get(position).m_sector);
		    	depTime.setText(items.get(position).m_depTime);
		    	arrTime.setText(items.get(position).m_arrTime);
		    	dayChange.setText(items.get(position).m_dayChange);
		    	piece.setText(items.get(position).m_piece);
		    	weight.setText(items.get(position).m_weight);
		    	sts.setText(items.get(position).m_sts);
		    	fltsts.setText(items.get(position).m_fltsts);
		    	
		    	// Captured per row, so each ULD button opens its own leg's ULDs.
		    	final ArrayList<JSONObject> uld = items.get(position).m_uld;
		    	Button uld_btn = (Button) v.findViewById(R.id.sec_bookinglist_result2_adt_uld_btn);
		    	
		    	// A leg with no ULD objects hides its button. gslistItem starts m_uld empty, so a
		    	// leg whose parse stopped before the ULD key hides it too.
		    	if(uld.size() < 1)
		    	{
		    		uld_btn.setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		uld_btn.setOnClickListener(new View.OnClickListener() 
		    		{
		    			@Override
		    			public void onClick(View arg0) {
		    				uldPopup dlgPopup = new uldPopup(sec_bookinglist_result2.this, uld);
		    				dlgPopup.show();
		    			}
		    		});
		    	}
		        return v;
        }
    }
    
    private class gsUldAdapter extends ArrayAdapter<JSONObject>
    {
        /**
         * Points the outer field uldItems at this popup's ULD list.
         */
        public gsUldAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
                super(context, textViewResourceId, objects);
                uldItems = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            	View v = convertView;
            	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	v = vi.inflate(R.layout.sec_bookinglist_result2_uld_popup_adt, null);
            	
            	TextView number = (TextView) v.findViewById(R.id.sec_bookinglist_result2_uld_popup_adt_number_valueTv);
            	TextView hitCode = (TextView) v.findViewById(R.id.sec_bookinglist_result2_uld_popup_adt_hitCode_valueTv);
		    	TextView piece = (TextView) v.findViewById(R.id.sec_bookinglist_result2_uld_popup_adt_piece_valueTv);
		    	TextView builtStatus = (TextView) v.findViewById(R.id.sec_bookinglist_result2_uld_popup_adt_builtStatus_valueTv);
		    	
		    	// Each getString throws on a missing key, and the catch then leaves the rest of
		    	// the row blank; the row is still returned.
		    	try 
		    	{
		    		number.setText(uldItems.get(position).getString("ULD_NO"));
		    		hitCode.setText(uldItems.get(position).getString("HT_CODE"));
		    		piece.setText(uldItems.get(position).getString("PC"));
		    		builtStatus.setText(uldItems.get(position).getString("BUILT"));
		    	} 
		    	catch (JSONException e) 
		    	{
		    		e.printStackTrace();
		    	}
		        return v;
        }
    }
    
    /**
     * One flight leg as shown in a row. Every text is copied straight from the reply's flight
     * entry except m_fltDate, which is reformatted.
     */
    class gslistItem {
        String m_flightNo;
        String m_fltDate;
        String m_ac;
        String m_sector;
        String m_depTime;
        String m_arrTime;
        String m_dayChange;
        String m_piece;
        String m_weight;
        String m_sts;
        String m_fltsts;
        ArrayList<JSONObject> m_uld = new ArrayList<JSONObject>();
    }
    
    /**
     * A dialog with no title that shows the IRR text, with a close button that cancels it.
     */
    class irrPopup extends Dialog 
    {
    	public irrPopup(Context context, String msg) {
    		super(context);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.sec_bookinglist_result2_irr_popup);
    		
    		TextView tv = (TextView) findViewById(R.id.sec_bookinglist_result2_irr_popup_tv);
    		Button btn = (Button) findViewById(R.id.sec_bookinglist_result2_irr_popup_close_btn);
    		
    		tv.setText(msg);
    		
    		btn.setOnClickListener(new View.OnClickListener() 
    		{	@Override
    			public void onClick(View arg0) { cancel(); }
    		});
    	}
    }
    
    /**
     * A dialog with no title that lists one leg's ULDs through gsUldAdapter; its close button
     * cancels it.
     */
    class uldPopup extends Dialog {
        public uldPopup(Context context, ArrayList<JSONObject> uld) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sec_bookinglist_result2_uld_popup);
         
            ListView lv = (ListView) findViewById(R.id.sec_booking_result2_uld_popup_lv);
            gsUldAdapter listAdapter = new gsUldAdapter(context, R.layout.sec_bookinglist_result2_uld_popup_adt, uld);
            lv.setAdapter(listAdapter);

            Button close_btn =((Button)findViewById(R.id.sec_bookinglist_result2_adt_pop_uld_close_btn));
            close_btn.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View arg0){ cancel(); }
            });
        }
    }
}
