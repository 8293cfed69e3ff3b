/*
 * Runs the quick cargo reservation form: the user fills in a route, a flight, a commodity,
 * weights, dimension rows and an air waybill number, and the screen posts them as one booking
 * request. Each lookup (route, flight schedule, special code, waybill number, volume weight,
 * commodity list) runs on a new background thread and hands its reply back to the UI thread
 * through runOnUiThread or a Handler. Results gather in the shared m_sendItem object until
 * reservation() copies them into the request. The flags m_succesSection and m_successchedule
 * enforce the order: route first, then flight, then booking.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All top-level buttons share this activity as their click listener, and onClick tells them apart
 * by object identity.
 */
public class cargo_reservation extends Activity implements View.OnClickListener{
   
   Button m_top_home_btn;
   Button m_sectionBtn, m_awbCreateBtn, m_startDateBtn, m_timeTableBtn, m_specialCodeBtn, m_etcAddBtn, m_reservationBtn;
   EditText m_cargoAwbNumEb1, m_cargoAwbNumEb2, m_agentCodeEb, m_startAirportEb, m_arriveAirportEb, m_flightNumberEb;
   EditText m_quantityEb, m_realWeightEb, m_capacityWeightEb, m_itemEb, m_specialCodeEb, m_etcEb;
   /**
    * Set only once a route is confirmed, either by the section dialog through m_handler or by the
    * automatic lookup on the arrival field; the flight query sends these values instead of the
    * live text boxes.
    */
   String m_startStation, m_arriveStation;

   EditText m_etc_quantityEb, m_etcWidthEb, m_etcHeightEb, m_etcCrossEb;
   Spinner m_carrcod_sp, m_flightNumber_sp, m_etc_unit_sp, m_capacityWeight_sp, m_item_sp, m_product_sp, m_realWeight_sp;
   Button m_item_btn;
   ListView m_addOptionLv;
   ArrayAdapter<String> aa;
   
   /**
    * One requester instance is shared by every background thread this screen starts.
    */
   gsHttpRequester m_requseter;
   Bundle bd;
   
   /**
    * Receives the route the user picks in gsSectionDlg and applies it on the UI thread.
    */
   Handler m_handler;
   // Dialog
   gsSpecialCodeDlg   specialCodeDlg;
   Dialog m_calDlg;
   
   // date and time
   Button m_instBtn;
      
     /**
      * Shared by setCalendar and the date listener, so each DatePickerDialog opens on the last
      * date picked.
      */
     Calendar c = Calendar.getInstance();
     /**
      * Picked date in milliseconds, reduced to local midnight by the date listener.
      */
     long m_date;

   private MonthlyCalendarAdapter mCalendarAdapter;
   gsSchduleDlg routeDlg;
   /**
    * Written by dlgAdapter2.getView for every row it draws, so it holds the departure date of
    * whichever row was drawn last.
    */
   String m_startDate;
   
   // 각 분할된 DEMENTION 커넽트를 저장
   
   optionAdapter addadapter;
   

   /**
    * Refers to the same list that backs addadapter; the optionAdapter constructor assigns it. Rows
    * appended here appear in the list after notifyDataSetChanged.
    */
   private ArrayList<optinItem> optionViews;

   // 화면 대비비율
   float m_Scale;
   // ADM 몇개가 추가되었는지
   int m_admCount = 0;
   int m_deimentionCount = 1;
   ProgressDialog pd;
   // 다른 아이템들
   private ArrayList<JSONObject> scheduleItems, scItems, sectionItems;
   
   /**
    * Message 100 means the commodity descriptions arrived; message 200 means the download failed.
    */
   Handler guiHandler;
   
   boolean sucschedule = false;
   
   int m_day, m_month, m_year;
   
   /**
    * Set to true when the user confirms the dimension-count warning in popupDlg2, so the second
    * reservation() call skips that check.
    */
   boolean ignore = false;
   
   // 구간이 선택 되었는지
   boolean m_succesSection = false;
   /**
    * Becomes true only after a flight row is picked in gsSchduleDlg; reservation() refuses to send
    * while it is false.
    */
   boolean m_successchedule = false;
   
   int m_selectedSpCode = 0;
   
   /**
    * Sent as the commodity parameter by both reservation() and checkWeight, so it must always hold
    * a valid description.
    */
   String m_selectedItem = "CONSOLIDATION";

   String[] spItems={"OZ","GR","K4","WI","WO"};

   /**
    * After getDescription runs, index 0 holds a placeholder and index i+1 holds the description of
    * list entry i.
    */
   String[] spDescriptionItem={""};
   String m_descriptionRec;
   
   /**
    * Becomes true when the item spinner is touched. onItemSelected acts only while it is true, so
    * selections made in code by the text watcher do not overwrite the typed text.
    */
   boolean m_focusible = false;
   
   /**
    * Holds the booking values across lookups; reservation() reads it last.
    */
   sendItem m_sendItem = new sendItem();

   /**
    * Fields left at their defaults (status I, auto flag N, payment PP) are sent unchanged.
    */
   class sendItem{
      String m_volume ;
      String m_whs_code ;
      String m_billno_status = "I";
      String m_agent_code ;
      String m_auto_flag = "N";
      String m_billno_pre ;
      String m_billno ;
      String m_trnn_start_code ;
      String m_trnn_end_code ;
      String m_route_name_stations ;
      String m_carrcod ;
      String m_flt_no ;
      String m_statdat ;
      String m_departure_station ;
      String m_arrival_station ;
      String m_piece ;
      String m_weight ;
      String m_weight_unit ;
      String m_vWeight ;
      String m_vWeight_unit ;
      String m_commodity ;
      String m_class_code ;
      String m_special_code ;
      String m_payment_type = "PP";
      String m_remark ;
      /**
       * Each option field holds one value per dimension row, joined with '^' in row order.
       */
      String m_option_cnt ;
      String m_option_length ;
      String m_option_width ;
      String m_option_height ;
      String m_option_piece ;
      String m_option_unit ;
      String m_prefix;
      String m_user_id;
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.cargo_reservation);
       // Display density, used to size the dimension list in pixels from a height given in dp.
       m_Scale = getResources().getDisplayMetrics().density;
       bd = getIntent().getExtras();
       
       // 리퀘스트 오브젝트
       m_requseter = new gsHttpRequester();
       
       
       m_sectionBtn = (Button)findViewById(R.id.cargo_reservation_section_btn);
       m_sectionBtn.setOnClickListener(this);
       
       m_awbCreateBtn = (Button)findViewById(R.id.cargo_reservation_awbCreate_btn);
       m_awbCreateBtn.setOnClickListener(this);
       
       m_startDateBtn = (Button)findViewById(R.id.cargo_reservation_startDate_btn);
       m_startDateBtn.setOnClickListener(this);
       
       m_timeTableBtn = (Button)findViewById(R.id.cargo_reservation_timeTable_btn);
       m_timeTableBtn.setOnClickListener(this);
       
       m_specialCodeBtn = (Button)findViewById(R.id.cargo_reservation_specialCode_btn);
       m_specialCodeBtn.setOnClickListener(this);
       
       m_etcAddBtn = (Button)findViewById(R.id.cargo_reservation_etc_add_btn);
       m_etcAddBtn.setOnClickListener(this);
       
       m_reservationBtn = (Button)findViewById(R.id.cargo_reservation_reservation_btn);
       m_reservationBtn.setOnClickListener(this);
       
       m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
       m_top_home_btn.setOnClickListener(this);
    
       
       // Edit text
       m_cargoAwbNumEb1 = (EditText)findViewById(R.id.cargo_reservation_awbNum_eb1);
       m_cargoAwbNumEb2 = (EditText)findViewById(R.id.cargo_reservation_awbNum_eb2);
       m_agentCodeEb = (EditText)findViewById(R.id.cargo_reservation_agnet_eb1);
       m_startAirportEb = (EditText)findViewById(R.id.cargo_reservation_startAirport_eb);
       m_arriveAirportEb = (EditText)findViewById(R.id.cargo_reservation_arriveAirport_eb);
       m_flightNumberEb = (EditText)findViewById(R.id.cargo_reservation_flightNumber_eb);
       m_quantityEb = (EditText)findViewById(R.id.cargo_reservation_quantity_eb);
       m_realWeightEb = (EditText)findViewById(R.id.cargo_reservation_realWeight_eb);
       m_capacityWeightEb = (EditText)findViewById(R.id.cargo_reservation_capacityWeight_eb);
       m_itemEb = (EditText)findViewById(R.id.cargo_reservation_item_eb);
       m_specialCodeEb = (EditText)findViewById(R.id.cargo_reservation_specialCode_eb);
       m_etcEb = (EditText)findViewById(R.id.cargo_reservation_etc_eb);

       
       
       // spinner
       m_carrcod_sp = (Spinner)findViewById(R.id.cargo_reservation_carrcod_sp);
       // The order of entries in this resource array matters: gsSchduleDlg selects carriers by
       // index 0, 1 and 2.
       ArrayAdapter<CharSequence> m_carrcod_ad = 
              ArrayAdapter.createFromResource(this, R.array.cargo_reservation_flightNumber, android.R.layout.simple_spinner_item);
       m_carrcod_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       m_carrcod_sp.setAdapter(m_carrcod_ad);

       m_realWeight_sp = (Spinner)findViewById(R.id.cargo_reservation_realWeight_sp);
       ArrayAdapter<CharSequence> m_realWeight_ad = 
              ArrayAdapter.createFromResource(this, R.array.cargo_reservation_realWeight, android.R.layout.simple_spinner_item);
       m_realWeight_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       m_realWeight_sp.setAdapter(m_realWeight_ad);

       m_capacityWeight_sp = (Spinner)findViewById(R.id.cargo_reservation_capacityWeight_sp);
       ArrayAdapter<CharSequence> m_capacityWeight_ad = 
              ArrayAdapter.createFromResource(this, R.array.cargo_reservation_capacityWeight, android.R.layout.simple_spinner_item);
       m_capacityWeight_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       m_capacityWeight_sp.setAdapter(m_capacityWeight_ad);
   
       // spinner
       m_item_sp = (Spinner)findViewById(R.id.cargo_reservation_item_sp);         
       // m_item_sp stays without an adapter until getDescription fills it from the server.
       m_product_sp = (Spinner)findViewById(R.id.cargo_reservation_product_sp);
       ArrayAdapter<CharSequence> m_product_ad = 
              ArrayAdapter.createFromResource(this, R.array.cargo_reservation_product, android.R.layout.simple_spinner_item);
       m_product_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       m_product_sp.setAdapter(m_product_ad);
       
       m_handler = new Handler(){
          @Override
          public void handleMessage(Message msg){
             // The route code is rebuilt from the airport boxes, not from the message text. The
             // boxes were uppercased before the section dialog opened.
             m_sectionBtn.setText(msg.getData().getString("section"));
             m_succesSection = true;
             
             m_startStation = m_startAirportEb.getText()+"";
             m_arriveStation = m_arriveAirportEb.getText()+"";
             
             m_sendItem.m_trnn_start_code = m_startStation; 
             m_sendItem.m_trnn_end_code = m_arriveStation;
             m_sendItem.m_route_name_stations = m_startAirportEb.getText()+"-"+m_arriveAirportEb.getText(); 
          }
          
       };
       
       // spinner btn
       m_item_btn = (Button)findViewById(R.id.cargo_reservation_item_Btn);
       m_item_btn.setOnClickListener(new View.OnClickListener() {
          
          public void onClick(View arg0) {
             // The button only opens the spinner; the spinner's listeners do the rest.
             m_item_sp.performClick();
          }
       });
       
       m_realWeightEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          
          public void onFocusChange(View arg0, boolean arg1) {
             // Fires when the field gains focus and again when it loses focus, so the volume
             // weight is requested twice for each visit.
             checkWeight();
          }
       });

       
       m_addOptionLv = (ListView)findViewById(R.id.cargo_reservation_add_lv);
       ArrayList<optinItem> additem = new ArrayList<optinItem>();
       addadapter = new optionAdapter(this, R.layout.cargo_reservation_add_adt,additem);
       m_addOptionLv.setAdapter(addadapter);
       m_addOptionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         // Clicks on a dimension row do nothing; the row's own fields take input.
         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
               long arg3) {
         }
         
      });
       
       m_item_sp.setOnTouchListener(new View.OnTouchListener() {
          
          public boolean onTouch(View v, MotionEvent event) {
             // Copies the current selection into the item box before the dropdown opens. Returning
             // false lets the spinner still handle the touch and show its list.
             if(m_item_sp.getSelectedView() != null)
                m_itemEb.setText(((TextView)m_item_sp.getSelectedView()).getText().toString());
             m_focusible = true;
             return false;
          }
       });
       
       m_itemEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          
          public void onFocusChange(View v, boolean hasFocus) {
             // Gaining focus on the item box ends a spinner-driven selection, so later
             // programmatic selections are ignored.
             m_focusible = !hasFocus;
          }
       });
       m_arriveAirportEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          
          public void onFocusChange(View v, boolean hasFocus) {
             // Runs the route lookup without a dialog as soon as the arrival code is exactly three
             // characters. This happens on focus gain and on focus loss alike, so leaving the
             // field can repeat the request.
             if(m_arriveAirportEb.getText().toString().length() == 3){
                String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_quick.jsp";
                Map<String, Object> params = new HashMap<String,Object> ();
             
             // input values & Request
                params.put("key", "route");
                params.put("dep_station", m_startAirportEb.getText().toString().toUpperCase());
                params.put("arr_station", m_arriveAirportEb.getText().toString().toUpperCase());
             
             // Uppercasing the boxes here matches the codes that were just put into the request.
             m_startAirportEb.setText(m_startAirportEb.getText().toString().toUpperCase());
             m_arriveAirportEb.setText(m_arriveAirportEb.getText().toString().toUpperCase());
             
             new Thread(){ public void run(){
             try {
                // The request runs off the UI thread; the views are touched only inside
                // runOnUiThread. Network errors are only printed, and the user sees nothing.
                final String rec = m_requseter.request(new URL(strUrl), "POST", params);
                runOnUiThread(new Runnable(){ public void run(){ try {
                Log.d("log", rec);
                JSONObject jObj = new JSONObject(rec);
                // total_rows is compared as a string. Any value other than "0" accepts the typed
                // pair as the route and sets the date button to today in yyyy/MM/dd form.
                if(!jObj.getString("total_rows").equals("0")){
                	m_succesSection = true;
                	m_startStation = m_startAirportEb.getText().toString().toUpperCase();
                    m_arriveStation = m_arriveAirportEb.getText().toString().toUpperCase();
                    
                    m_sendItem.m_trnn_start_code = m_startStation; 
                    m_sendItem.m_trnn_end_code = m_arriveStation;
                    m_sendItem.m_route_name_stations = m_startStation+"-"+m_arriveStation;
                	m_sectionBtn.setText(m_sendItem.m_route_name_stations);
                	
                	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    String aa = sdf.format(new Date(System.currentTimeMillis()));
                    m_startDateBtn.setText(aa);
                }
                } catch (JSONException e) {
                	e.printStackTrace();
                } } });
             } catch (MalformedURLException e) {
                e.printStackTrace();
             } catch (IOException e) {
                e.printStackTrace();
             }
             } }.start();
          }
             
          }      
       });


       
       m_specialCodeEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        
        public void onFocusChange(View v, boolean hasFocus) {
           if(hasFocus == false){
              // Special codes are kept uppercase once the user leaves the field.
              m_specialCodeEb.setText(m_specialCodeEb.getText().toString().toUpperCase());
           }
        }
     });
       m_etcEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          
          public void onFocusChange(View v, boolean hasFocus) {
             if(hasFocus == false){
                m_etcEb.setText(m_etcEb.getText().toString().toUpperCase());
             }
          }
       });

       // Starts the form with one dimension row, so m_admCount becomes 1. The list height is 46 dp
       // per row minus one pixel; at density 2.0 one row gives (int)(1*46*2-1) = 91 px.
       optionViews.add(new optinItem());
       addadapter.notifyDataSetChanged();
       m_admCount++;
       int i = (int)(m_admCount * 80*m_Scale);
       m_addOptionLv.getLayoutParams().height = (int)(m_admCount * 46*m_Scale-1);
       
       // Shows the logged-in agent code and user id as "agent/id".
       m_agentCodeEb.setText(gsHttpRequester.m_loginInfo.m_agentCode + "/" + 
    		   gsHttpRequester.m_loginInfo.m_id);

       guiHandler = new Handler(){
    	   @Override
    	   public void handleMessage(Message msg){
    		   switch(msg.what){
    		   // The description reply is parsed on the UI thread because getDescription creates
    		   // adapters and listeners.
    		   case 100 : getDescription();
    		   			  break;
    		   case 200 : pd.dismiss();
    		   			  popupDlg("조회에 실패했습니다.");
    		   			  break;
    		   default : super.handleMessage(msg);
    		   }
    	   }
       };
   
       // The spinner dialog blocks the form until the commodity list arrives; getDescription or
       // message 200 dismisses it.
       pd = new ProgressDialog(this);
       pd.setMessage("조회중입니다.");
       pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       pd.show();
       
       Runnable loader = new Runnable(){
    	   public void run(){
    		   try {
    			   // Sent with no parameters. On success, message 100 is posted after 100 ms; an
    			   // IOException posts message 200 instead.
    			   m_descriptionRec = m_requseter.request(new URL("http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_description.jsp"), "POST", null);
    			   guiHandler.sendEmptyMessageDelayed(100, 100);
    		   } catch (IOException e) {
    			   e.printStackTrace();
    			   guiHandler.sendEmptyMessage(200);
    		   }
    	   }
       };
       
       // The thread starts last, so guiHandler and pd already exist when it reports back.
       Thread connectThread = new Thread(loader);
	   connectThread.start();
   }
    
    /**
     * Turns the downloaded "list" array into the item spinner's entries and wires the spinner and
     * the item box to each other. For three descriptions the entries array has length 4, with the
     * placeholder at index 0. A JSON error shows the failure dialog and leaves the spinner without
     * an adapter.
     */
    public void getDescription(){
		try {
			String rec = m_descriptionRec;
			// The progress dialog is dismissed before parsing, so it closes even when parsing
			// fails.
			pd.dismiss();
			Log.d("log", rec);
			JSONObject jObj = new JSONObject(rec);
			final JSONArray jArray = new JSONArray(jObj.getString("list"));// Array 를 받았다. 

			spDescriptionItem =new String[jArray.length()+1];
			spDescriptionItem[0] = "==== 조회 ====";
			for(int i=0;i<jArray.length();i++){
				spDescriptionItem[i+1] = jArray.getJSONObject(i).getString("DESCRIPTION");
			}
	       aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spDescriptionItem);
	       aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       
	       m_item_sp.setAdapter(aa);
	       m_item_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          
	          public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {
	             // 포커스가 옮겨졌을때만!
	             if(m_focusible == true){
	                if(arg2 != 0){
	                   m_selectedItem = ((TextView)m_item_sp.getSelectedView()).getText().toString();
	                   m_itemEb.setText(m_selectedItem);
	                   
	               	checkWeight();
	                }
	                else{ // 디폴트값은 consolidation
	                   m_itemEb.setText("CONSOLIDATION");
	                   m_selectedItem = "CONSOLIDATION";
	                }
	                m_specialCodeEb.requestFocus();
	                m_focusible = false;
                }
	          }
	          
	          public void onNothingSelected(AdapterView<?> arg0) {
	             
	          }
	       });
	       
	       m_itemEb.addTextChangedListener(new TextWatcher() {
	          
	          public void onTextChanged(CharSequence s, int start, int before, int count) {
	             
	          }
	          
	          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	             
	          }
	          
	          public void afterTextChanged(Editable s) {
	             // Selects the first entry whose text starts with the uppercased input, scanning
	             // indices 0 through jArray.length()-1 of spDescriptionItem. An empty box matches
	             // at index 0, because indexOf("") is 0, so the placeholder gets selected.
	             String keyword = m_itemEb.getText().toString().toUpperCase();
	             for(int i=0;i<jArray.length();i++){
	                 int index = spDescriptionItem[i].indexOf(keyword);
	                 
	                 if(index == 0){
	                    m_item_sp.setSelection(i);
	                    break;
	                 }
	              }
	          }
	       }) ;
	       
		} catch (JSONException e) {
			e.printStackTrace();
			popupDlg("조회에 실패했습니다.");
		}
    }
   
    protected void onResume() {
       // With no login, this opens the login screen while the activity stays on the back stack.
       // super.onResume is called on both paths, as Activity requires.
       if(gsHttpRequester.m_logined == false){
          Intent it = new Intent(this, login.class);
          startActivity(it);
          super.onResume();
       }
       else{
          // The user id is refreshed on every resume, so a login made in between is picked up.
          m_sendItem.m_user_id =gsHttpRequester.m_loginInfo.m_id;
          super.onResume();
       }
       
    }
   
    /**
     * Copies the form into m_sendItem, builds the request map, checks the inputs in a fixed order
     * and posts the booking on a background thread. Only the last branch sends anything; every
     * failed check shows a dialog and returns with no request.
     */
    public void reservation(){
		String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_build.jsp";
		Map<String, Object> params = new HashMap<String,Object> ();
		int optCount = 0;

		m_sendItem.m_piece = m_quantityEb.getText().toString();
		m_sendItem.m_weight = m_realWeightEb.getText().toString();
		// Reads the unit from the spinner's selected view, which exists only after the spinner has
		// been laid out.
		m_sendItem.m_weight_unit = ((TextView)m_realWeight_sp.getSelectedView()).getText().toString();
		String pCode = ((TextView)m_product_sp.getSelectedView()).getText().toString(); 
		
		if(pCode.equals("S"))	m_sendItem.m_class_code = "GEN CGO";
		else if(pCode.equals("E"))	m_sendItem.m_class_code = "ACE";
		else if(pCode.equals("P"))	m_sendItem.m_class_code = "PRIORITY";
		else if(pCode.equals("F"))	m_sendItem.m_class_code = "FAST TRACK";
		else if(pCode.equals("I"))	m_sendItem.m_class_code = "RAPID";
		m_sendItem.m_remark = m_etcEb.getText().toString();
		
		// The option strings are reset on each call, so a retry after the confirmation dialog does
		// not append rows twice.
		m_sendItem.m_option_length = "";
		m_sendItem.m_option_width = "";
		m_sendItem.m_option_height = "";
		m_sendItem.m_option_piece = "";
		m_sendItem.m_option_unit = "";
		m_sendItem.m_option_cnt = "0";
				
		Iterator<optinItem> iter = optionViews.iterator();
		while(iter.hasNext()){
			optinItem iitem = iter.next();
			optCount++;
			
			// A row with a blank field is rejected only when there is more than one row; the
			// message gives its position counting from 1. A single blank row is sent as empty
			// values.
			if(iitem.m_lenght.getText().toString().length()<1 || iitem.m_lenght.getText().toString().length()<1 ||
					iitem.m_width.getText().toString().length()<1 || iitem.m_height.getText().toString().length()<1 || iitem.m_quantity.getText().toString().length()<1){
				if(m_admCount > 1){
					popupDlg(optCount + "번째 DIMENTION 정보가 누락 되었습니다.\nDIMENTION 정보 입력시 반드시 수량, 가로, 세로, 높이를 입력 하셔야 합니다.");
					return;
				}
				// 항목이 하나뿐이면 빈 값도 허용
			}
			
			// A '^' is put before each value and the leading one is dropped after the loop. Rows
			// of length 10 and 20 give "^10^20", which becomes "10^20".
			String il = "^" + iitem.m_lenght.getText().toString();
			String iw = "^" + iitem.m_width.getText().toString();
			String ih = "^" + iitem.m_height.getText().toString();
			String iq = "^" + iitem.m_quantity.getText().toString();
			String iu = "^" + ((TextView)(iitem.m_unit.getSelectedView())).getText().toString();
			
			m_sendItem.m_option_length += il;
			m_sendItem.m_option_width += iw;
			m_sendItem.m_option_height += ih;
			m_sendItem.m_option_piece += iq;
			m_sendItem.m_option_unit += iu;
		}
		// substring(1) needs at least one row. onCreate adds one row and nothing here removes
		// rows, so the list is never empty.
		m_sendItem.m_option_length = m_sendItem.m_option_length.substring(1);
		m_sendItem.m_option_width = m_sendItem.m_option_width.substring(1);
		m_sendItem.m_option_height = m_sendItem.m_option_height.substring(1);
		m_sendItem.m_option_piece = m_sendItem.m_option_piece.substring(1);
		m_sendItem.m_option_unit = m_sendItem.m_option_unit.substring(1);
		m_sendItem.m_option_cnt = optCount+"";
		
		m_sendItem.m_prefix = m_cargoAwbNumEb1.getText().toString();
		m_sendItem.m_agent_code = gsHttpRequester.m_loginInfo.m_agentCode;
		m_sendItem.m_billno_pre = m_cargoAwbNumEb1.getText().toString();
		m_sendItem.m_billno = m_cargoAwbNumEb2.getText().toString();
		// The commodity and special code come from the text boxes only if checkWeight or the
		// special-code dialog has not already set them.
		if(m_sendItem.m_commodity == null)
			m_sendItem.m_commodity = m_itemEb.getText().toString();
		if(m_sendItem.m_special_code == null)
			m_sendItem.m_special_code =  m_specialCodeEb.getText().toString();
		
		params.put("volume", m_sendItem.m_volume);
		params.put("whs_code", "");
		params.put("billno_status", m_sendItem.m_billno_status);
		// agent_code and user_id come from the login info, not from m_sendItem.
		params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
		params.put("auto_flag", m_sendItem.m_auto_flag);
		params.put("billno_pre", m_sendItem.m_billno_pre);
		params.put("billno", m_sendItem.m_billno);
		params.put("trnn_start_code", m_sendItem.m_trnn_start_code);
		params.put("trnn_end_code", m_sendItem.m_trnn_end_code);
		params.put("route_name_stations", m_sendItem.m_route_name_stations);
		params.put("carrcod", m_sendItem.m_carrcod);
		params.put("flt_no", m_sendItem.m_flt_no);
		params.put("stat_date", m_sendItem.m_statdat);
		params.put("departure_station", m_sendItem.m_departure_station);
		params.put("arrival_station", m_sendItem.m_arrival_station);
		params.put("piece", m_sendItem.m_piece);
		params.put("weight", m_sendItem.m_weight);
		params.put("weight_unit", m_sendItem.m_weight_unit);
		params.put("vweight", m_sendItem.m_vWeight);
		params.put("vweight_unit", m_sendItem.m_vWeight_unit);
		// The commodity parameter uses m_selectedItem, not m_sendItem.m_commodity.
		params.put("commodity", m_selectedItem);
		params.put("class_code", m_sendItem.m_class_code);
		params.put("special_code1", m_sendItem.m_special_code);
		params.put("payment_type", m_sendItem.m_payment_type);
		params.put("remark", m_sendItem.m_remark);
		params.put("option_cnt", m_sendItem.m_option_cnt);
		params.put("option_length", m_sendItem.m_option_length);
		params.put("option_width", m_sendItem.m_option_width);
		params.put("option_height", m_sendItem.m_option_height);
		params.put("option_piece", m_sendItem.m_option_piece);
		params.put("option_unit", m_sendItem.m_option_unit);
		params.put("PreFix", m_sendItem.m_prefix);
		params.put("user_id", gsHttpRequester.m_loginInfo.m_id);
		
		// 보내기전에 입력확인
		if(!m_successchedule){
			popupDlg("Quick Reservation은 여정없이 예약이 불가능합니다! 확인해 주세요.");
		}
		else if(m_sendItem.m_prefix.length()<3){
			popupDlg("PREFIX는 3자리입니다..");
		}
		else if(m_sendItem.m_billno.length()<3){
			popupDlg("운송장 뒷자리는 항상 8자리입니다. 확인해주세요!");
		}
		else if(m_quantityEb.getText().toString().length()<1 ||
				m_realWeightEb.getText().toString().length()<1 || 
				m_capacityWeightEb.getText().toString().length()<1){
			popupDlg("수량과 실제중량을 반드시 입력하셔야합니다.");
		}
		else {
			// parseInt expects the piece field to hold digits; any other text makes it throw
			// NumberFormatException.
			if(m_sendItem.m_piece.length() < 1) m_sendItem.m_piece = "0";
			Integer.parseInt(m_sendItem.m_piece);
			// If there are more dimension rows than pieces, for example 3 rows and piece "2", the
			// user must confirm first. Answering yes sets ignore and calls this method again.
			if(m_admCount > Integer.parseInt(m_sendItem.m_piece) && !ignore){
				popupDlg2("DEMENTION의 개수가 예약 개수보다 큽니다. 그래도 예약 하시겠습니까?");
				return;
			}
			
			new Thread(){ public void run(){
			try {
				// params and strUrl are effectively final locals, so the anonymous thread can
				// capture them.
				final String reply = m_requseter.request(new URL(strUrl), "POST", params);
				runOnUiThread(new Runnable(){ public void run(){ try {
				String rec = reply;
				Log.d("log", rec);
				
                // A reply containing MESSAGE is parsed as JSON from its first '{' up to, but not
                // including, its last character. After OK, the form restarts empty.
                if(rec.lastIndexOf("MESSAGE")>1){
                   rec = rec.substring(rec.indexOf("{"),rec.length()-1);
                   JSONObject jObj = new JSONObject(rec);
                   popupDlgAndReset(jObj.getString("MESSAGE"));
                }   
                else if(rec.lastIndexOf("error")>1)
                   popupDlg(rec.substring(rec.lastIndexOf(":")+1,rec.length()-2));
                else
                   popupDlg(rec.substring(1,rec.length()-1));
				
				} catch (JSONException e) {
					e.printStackTrace();
					popupDlg("전송에 실패했습니다.");
				} } });
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only an IOException tells the user the send failed; a malformed URL is only
				// printed.
				runOnUiThread(new Runnable(){ public void run(){ popupDlg("전송에 실패했습니다."); } });
			}
			} }.start();
		}
    }
	/**
	 * The checks are separate ifs, not else-ifs; each button object matches at most one of them.
	 */
	public void onClick(View arg0) {
		if(arg0 == m_top_home_btn){
			// The main menu opens on top of this screen, and this activity is not finished.
			Intent it = new Intent(this, mainmenu.class);
	        startActivity(it);
		}
		if(arg0 == m_awbCreateBtn){

			String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_awb_build.jsp";
			Map<String, Object> params = new HashMap<String,Object> ();
			
			params.put("agent_code", gsHttpRequester.m_loginInfo.m_agentCode);
			params.put("user_id", gsHttpRequester.m_loginInfo.m_id);
			
			new Thread(){ public void run(){
			try {
				// Requests a new waybill number for the logged-in agent and user.
				final String rec = m_requseter.request(new URL(strUrl), "POST", params);
				runOnUiThread(new Runnable(){ public void run(){ try {
				Log.d("log", rec);
				JSONObject jObj = new JSONObject(rec);
				// AWB_NO is read before the error checks, so a reply without that key goes to the
				// JSONException handler and only a stack trace is printed.
				final String errMsg = jObj.getString("AWB_NO");
				
				// The agent-type rejection is detected in the raw reply text. The NOT_AVAIL and
				// NOT_EXIST codes are read from AWB_NO, and all three cases show ERROR_MESSAGE.
				if(rec.lastIndexOf("OAL AGENT는")>0){
					  popupDlg(jObj.getString("ERROR_MESSAGE"));
				}
				else if(errMsg.equals("NOT_AVAIL")){
					popupDlg(jObj.getString("ERROR_MESSAGE"));
				}
				else if(errMsg.equals("NOT_EXIST")){
					popupDlg(jObj.getString("ERROR_MESSAGE"));
				}
				else{
					// On success the prefix and number go into both text boxes and m_sendItem.
					// reservation() later reads the boxes again, so the user can still edit them.
					m_cargoAwbNumEb1.setText(jObj.getString("AWB_PREFIX"));
					m_cargoAwbNumEb2.setText(jObj.getString("AWB_NO"));
					m_sendItem.m_prefix = jObj.getString("AWB_PREFIX");
					m_sendItem.m_billno_pre = jObj.getString("AWB_PREFIX");
					m_sendItem.m_billno = jObj.getString("AWB_NO");
					m_sendItem.m_agent_code = jObj.getString("AGENT_CODE");
					m_sendItem.m_whs_code = jObj.getString("DEP_STATION");
				}

				} catch (JSONException e) {
					e.printStackTrace();
				} } });
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			} }.start();
		}
		if(arg0 == m_sectionBtn){
			// Both airport boxes must be non-empty; the server then decides whether the codes
			// exist.
			if(m_startAirportEb.getText().length()<1 || m_arriveAirportEb.getText().length()<1)
	         {
	            popupDlg("출발공항과 도착공항을 정확히 입력하셔야 합니다.");
	            return;
	         }

			String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_quick.jsp";
			Map<String, Object> params = new HashMap<String,Object> ();
         
         // input values & Request
			params.put("key", "route");
			params.put("dep_station", m_startAirportEb.getText().toString().toUpperCase());
			params.put("arr_station", m_arriveAirportEb.getText().toString().toUpperCase());
         
			m_startAirportEb.setText(m_startAirportEb.getText().toString().toUpperCase());
			m_arriveAirportEb.setText(m_arriveAirportEb.getText().toString().toUpperCase());
         
         new Thread(){ public void run(){
         try {
            final String rec = m_requseter.request(new URL(strUrl), "POST", params);
            runOnUiThread(new Runnable(){ public void run(){ try {
            Log.d("log", rec);
            JSONObject jObj = new JSONObject(rec);
            // A total_rows of "0" means no route was found; otherwise the user picks a route in
            // gsSectionDlg, which reports back through m_handler.
            if(jObj.getString("total_rows").equals("0"))
               popupDlg("존재하지 않는 공항코드입니다.");
            else{
            	try {
            		final gsSectionDlg sectionDlg = new gsSectionDlg(cargo_reservation.this, jObj);
            		sectionDlg.show();
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
            } catch (JSONException e) {
            	e.printStackTrace();
            } } });
         } catch (MalformedURLException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
         } }.start();

		}
		if(arg0 == m_startDateBtn){
			// The start-date button is passed as the target; no text view is given.
			popcalendar2((Button)arg0,null);
		}
		if(arg0 == m_timeTableBtn){
			// The checks run in order: route chosen, both airport codes at least 2 characters, and
			// a date already picked. The date check fails while the button label still contains
			// the marker text at an index above 0.
			if(!m_succesSection)
	         popupDlg("구간을 먼저 선택해 주세요!");
	      else if(m_startAirportEb.getText().length()<2 || m_arriveAirportEb.getText().length()<2)
	         popupDlg("출발공항과 도착공항을 정확히 입력하셔야 합니다.");
	      else if(m_startDateBtn.getText().toString().lastIndexOf("선택")>0)
	         popupDlg("날짜를 먼저 선택해 주세요");
	      else{
	         String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_quick.jsp";
	         Map<String, Object> params = new HashMap<String,Object> ();
	         
	         // input values & Request
	         params.put("key", "flight");
	         params.put("dep_station", m_startStation);
	         params.put("arr_station", m_arriveStation);
	         // The date is sent without slashes, so yyyy/MM/dd becomes yyyyMMdd. The stations come
	         // from the confirmed route fields, not the text boxes.
	         params.put("today_date", m_startDateBtn.getText().toString().replace("/", ""));
	         
	         new Thread(){ public void run(){
	         try {
	        	 
	        	final String rec = m_requseter.request(new URL(strUrl), "POST", params);
	        	runOnUiThread(new Runnable(){ public void run(){ try {
	            Log.d("log", rec);
	            JSONObject jObj = new JSONObject(rec);
		            // gsSchduleDlg sets m_successchedule when a flight is chosen, which unlocks
		            // reservation().
		            routeDlg = new gsSchduleDlg(cargo_reservation.this, jObj, false);
		            routeDlg.show();
	        	} catch (JSONException e) {
	        		e.printStackTrace();
	        	} } });
	         } catch (MalformedURLException e) {
	            e.printStackTrace();
	         } catch (IOException e) {
	            e.printStackTrace();
	         }
	         } }.start();
	      }
		}
		if(arg0 == m_specialCodeBtn){
			try {
				// The dialog starts its own lookup for the uppercased code in its constructor; the
				// list fills when the reply arrives.
				specialCodeDlg = new gsSpecialCodeDlg(this, new String(m_specialCodeEb.getText().toString().toUpperCase()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			specialCodeDlg.setTitle("Special Code 조회");
    		specialCodeDlg.show();
		}
		if(arg0 == m_etcAddBtn){
			// Adds another dimension row. Rows are never removed here, so m_admCount always equals
			// optionViews.size(); with three rows the list is 3*46 dp minus one pixel tall.
			optionViews.add(new optinItem());
            addadapter.notifyDataSetChanged();
            m_admCount++;
            int i = (int)(m_admCount * 80*m_Scale);
            m_addOptionLv.getLayoutParams().height = (int)(m_admCount * 46*m_Scale-1);
		}
		if(arg0 == m_reservationBtn){
			reservation();
		}
	}
	/**
	 * Row adapter for the special-code list. A new row is inflated on every call, with no view
	 * reuse. A missing key leaves that row's text blank.
	 */
	private class scAdapter extends ArrayAdapter<JSONObject>{
		
		public scAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects){
			super(context, textViewResourceId, objects);
			// Replaces scItems with this adapter's list, so each new special-code dialog starts
			// from an empty list.
			scItems = objects;
		}
		public View getView(int position, View convertView, ViewGroup parent){
			View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cargo_reservation_specialcode_dlg_list_lv_adt, null);
			
			TextView m_codeTv = (TextView)v.findViewById(R.id.cargo_reservation_specialcode_dlg_adt_code_ValueEb);
			TextView m_descriptionTv = (TextView)v.findViewById(R.id.cargo_reservation_specialcode_dlg_adt_description_ValueEb);
			
			try{
				JSONObject jObj = scItems.get(position);
				m_codeTv.setText(jObj.getString("CODE"));
				m_descriptionTv.setText(jObj.getString("DESCRIPTION"));
			}
			catch(JSONException e){};
			return v;
		}
	}
	/**
	 * Row adapter for route choices; each row shows the ROUTE_NAME_STATIONS text.
	 */
	private class sectionAdapter extends ArrayAdapter<JSONObject>{
		
		public sectionAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects){
			super(context, textViewResourceId, objects);
			// Points sectionItems at this adapter's own list, which gsSectionDlg then fills.
			sectionItems = objects;
		}
		public View getView(int position, View convertView, ViewGroup parent){
			View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cargo_reservation_section_dlg_list_lv_adt, null);
			
			TextView m_codeTv = (TextView)v.findViewById(R.id.cargo_reservation_section_dlg_adt_ValueEb);
			
			try{
				m_codeTv.setText(sectionItems.get(position).getString("ROUTE_NAME_STATIONS"));
			}
			catch(JSONException e){};
			return v;
		}
	}
	/**
	 * Row adapter for flight schedules. It expects the flight number, the aircraft code and the
	 * departure and arrival dates and times on each item.
	 */
	private class dlgAdapter2 extends ArrayAdapter<JSONObject>{
	    
	    public dlgAdapter2(Context context, int textViewResourceId, ArrayList<JSONObject> objects){
	      super(context, textViewResourceId, objects);
	      // Points scheduleItems at this adapter's list, which gsSchduleDlg fills from the reply.
	      scheduleItems = objects;
	    }
	    public View getView(int position, View convertView, ViewGroup parent){
	      View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cargo_reservation_scheduleinquriy_dlg_list_lv_adt, null);
	      
	      TextView m_fltNumberTv = (TextView)v.findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_adt_fltNumber_ValueEb);
	      TextView m_fltNameTv = (TextView)v.findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_adt_fltName_ValueEb);
	      TextView m_startDateTv = (TextView)v.findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_adt_startDate_ValueEb);
	      TextView m_arriveDateTv = (TextView)v.findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_adt_arriveDate_ValueEb);
	      
	      try{
	         JSONObject jObj = scheduleItems.get(position);
	         m_fltNumberTv.setText(jObj.getString("CARR_CODE")+jObj.getString("FLT_NUMBER"));
	         m_fltNameTv.setText(jObj.getString("SAFT_CODE"));
	         
	         String st = jObj.getString("SCHEDULED_DEPARTURE_DATE");
	         // A yyyyMMdd date becomes yyyy-MM-dd, and a four-digit time such as 0930 becomes
	         // 09:30, which is then shown under the date.
	         st = st.substring(0,4)+"-"+st.substring(4,6)+"-"+st.substring(6);
	         String st2 = jObj.getString("SCHEDULED_DEPARTURE_TIME");
	         st2 = st2.substring(0,2)+":"+st2.substring(2); 
	         m_startDateTv.setText(st+"\n"+st2);

	         st = jObj.getString("SCHEDULED_ARRIVAL_DATE");
	         st = st.substring(0,4)+"-"+st.substring(4,6)+"-"+st.substring(6);
	         st2 = jObj.getString("SCHEDULED_ARRIVAL_TIME");
	         st2 = st2.substring(0,2)+":"+st2.substring(2);
	         m_arriveDateTv.setText(st+"\n"+st2);
	         
	         m_startDate = jObj.getString("SCHEDULED_DEPARTURE_DATE");
	      }catch(JSONException e){};
	      return v;
	    }
	  }
	
	  /**
	   * Shows the popcalendar layout in a dialog without a title; no listeners are attached to it
	   * here.
	   */
	  void popcalendar(){
		String infService = Context.LAYOUT_INFLATER_SERVICE;

        LayoutInflater li = (LayoutInflater) getSystemService(infService);
        View popView = li.inflate(R.layout.popcalendar,null);
        Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(popView);
        dlg.show();
	}
	void setCalendar(Button v, TextView tv) {
		// Remembers which button gets the picked date, because the shared listener d has no other
		// way to know.
		m_instBtn = v;
        new DatePickerDialog(this, d, c.get(Calendar.YEAR), c
                .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

    }
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // monthOfYear counts from 0, so 1 is added for display.
            m_instBtn.setText(year+"년 "+(monthOfYear+1)+"월 "+dayOfMonth+"일");
            
            m_year = year;
            m_month = monthOfYear;
            m_day = dayOfMonth;
            
            // 선택한 날짜의 시각을 자정으로 맞춘다
            m_date = c.getTimeInMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String aa = sdf.format(new Date(m_date));
            try {
               m_date = sdf.parse(aa).getTime();
            } catch (ParseException e) {
               e.printStackTrace();
            }
        }
    };
    
	/**
	 * Opens the custom month grid in m_calDlg for the month that contains today, starting from day
	 * 1. The four navigation buttons each move the shown month or year by one.
	 */
	void popcalendar2(Button vie, TextView tv){
		String infService = Context.LAYOUT_INFLATER_SERVICE;

        LayoutInflater li = (LayoutInflater) getSystemService(infService);
        View popView = li.inflate(R.layout.gscalendar,null);
        m_calDlg = new Dialog(this);
        m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_calDlg.setContentView(popView);
        m_calDlg.show();
        
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        setCalendar(cal, popView, vie, tv);
        
        setDateMoveButtonHandler(popView, R.id.prevYear, Calendar.YEAR, -1);
        setDateMoveButtonHandler(popView, R.id.prevMonth, Calendar.MONTH, -1);
        
        setDateMoveButtonHandler(popView, R.id.nextYear, Calendar.YEAR, 1);
        setDateMoveButtonHandler(popView, R.id.nextMonth, Calendar.MONTH, 1);
        

        
	}   
	
	/**
	 * Creates the grid adapter once and rebases it on later calls, passing the dialog and the
	 * target views. All four navigation buttons are tagged with the same Calendar object, so each
	 * move changes that one instance.
	 */
	private void setCalendar(Calendar cal, View v, final Button vi, final TextView tv) {
        if (mCalendarAdapter == null) {
            mCalendarAdapter = new MonthlyCalendarAdapter(this, cal, m_calDlg, vi, tv);
        } else {
            mCalendarAdapter.setBaseDate(this, cal, m_calDlg, vi, tv);
        }
        
        Button btn = (Button) v.findViewById(R.id.prevYear);
        btn.setTag(cal);
        Button btn1 = (Button) v.findViewById(R.id.prevMonth);
        btn1.setTag(cal);
        Button btn2 = (Button) v.findViewById(R.id.nextYear);
        btn2.setTag(cal);
        Button btn3 = (Button) v.findViewById(R.id.nextMonth);
        btn3.setTag(cal);
        
        TextView tv2 = (TextView) v.findViewById(R.id.textview);
        TextView yearTv = (TextView) v.findViewById(R.id.calendar_year_tv);
        // Calendar months count from 0, so 1 is added for the month label.
        String yyyyMM = String.format(""+(cal.get(Calendar.MONTH) + 1)+"월");
        tv2.setText(yyyyMM);
        String yyyy = String.format(""+cal.get(Calendar.YEAR)+"년");
        yearTv.setText(yyyy);
        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        gridview.setAdapter(mCalendarAdapter);
    }
	
	/**
	 * The click handler reads the Calendar from the button's tag and moves it with Calendar.add,
	 * which carries across year boundaries: one month back from January gives December of the year
	 * before. Navigation calls pass null for the button and the text view.
	 */
	private void setDateMoveButtonHandler(final View vi, int id, final int YearOrMonth, final int direction) {
        Button btn = (Button) vi.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = (Calendar) v.getTag();
                cal.add(YearOrMonth, direction);
                setCalendar(cal, vi, null, null);

            }
        });
    }
	
	/**
	 * Lists the flights returned for the chosen route and date. Picking one fills the flight
	 * fields and marks the schedule as chosen.
	 */
	class gsSchduleDlg extends Dialog{
		public gsSchduleDlg(Context context, final JSONObject jObjs, boolean title) throws JSONException{
			  super(context);
		      requestWindowFeature(Window.FEATURE_NO_TITLE);
		      setContentView(R.layout.cargo_reservation_scheduleinquriy_dlg);
		      
		      if(title)
		         requestWindowFeature(Window.FEATURE_NO_TITLE);
		      
		      final ListView lv = (ListView)findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv);
		      
		      ArrayList<JSONObject> listItem2 = new ArrayList<JSONObject>();
		      final dlgAdapter2 listAdapter2 = new dlgAdapter2(context, R.layout.cargo_reservation_scheduleinquriy_dlg_list_lv_adt, listItem2);
		      lv.setAdapter(listAdapter2);

		      final JSONArray jArray = new JSONArray(jObjs.getString("list"));// Array 를 받았다. 
		      
		      for(int i=0;i<jArray.length();i++){
		         // Items are added through scheduleItems, which refers to listAdapter2's backing
		         // list.
		         scheduleItems.add(jArray.getJSONObject(i));
		      }
		      // listview click event
		      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		         
		         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		               long arg3) {
		            String carrCode;
					try {
						carrCode = jArray.getJSONObject(arg2).getString("CARR_CODE");
						// Selects by index: OZ is 2, K4 is 1 and any other carrier is 0. These
						// indices depend on the order of the carrier resource array.
						if(carrCode.equals("OZ"))m_carrcod_sp.setSelection(2);
						else if(carrCode.equals("K4"))m_carrcod_sp.setSelection(1);
						else			 m_carrcod_sp.setSelection(0);
						
						m_flightNumberEb.setText(jArray.getJSONObject(arg2).getString("FLT_NUMBER"));
						String date = jArray.getJSONObject(arg2).getString("SCHEDULED_DEPARTURE_DATE");
						// A yyyyMMdd departure date is shown as yyyy/MM/dd, the same form the
						// timetable check and the flight query expect.
						date = date.substring(0,4)+"/"+date.substring(4,6)+"/"+date.substring(6,8);
						m_startDateBtn.setText(date);
					
		                m_sendItem.m_carrcod = jArray.getJSONObject(arg2).getString("CARR_CODE");
		                m_sendItem.m_flt_no = jArray.getJSONObject(arg2).getString("FLT_NUMBER");
		                m_sendItem.m_statdat = jArray.getJSONObject(arg2).getString("SCHEDULED_DEPARTURE_DATE");
		                // The stations come from the reply's top-level object, not from the picked
		                // row.
		                m_sendItem.m_departure_station = jObjs.getString("dep_station");
		                m_sendItem.m_arrival_station = jObjs.getString("arr_station");
		                
		                
		                m_successchedule = true;
		               
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            // The dialog closes after any click, even when reading the row failed.
		            gsSchduleDlg.this.cancel();
		         }
		         
		      });  
		}
	}
  
	// 구간 얻어오는 다이얼로그
  class gsSectionDlg extends Dialog{
	  /**
	   * Fills sectionItems with the route choices and sends the picked one to m_handler, which
	   * applies it on the UI thread.
	   */
	  public gsSectionDlg(Context context, JSONObject rec) throws JSONException{
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cargo_reservation_section_dlg);
        
        final ListView lv = (ListView)findViewById(R.id.cargo_reservation_section_dlg_lv);
        
        ArrayList<JSONObject> listItem2 = new ArrayList<JSONObject>();
        final sectionAdapter listAdapter2 = new sectionAdapter(context, R.layout.cargo_reservation_section_dlg_list_lv_adt, listItem2);
        lv.setAdapter(listAdapter2);

        final JSONArray jArray = new JSONArray(rec.getString("list"));// Array 를 받았다. 
        
        for(int i=0;i<jArray.length();i++){
        	sectionItems.add(jArray.getJSONObject(i));
        }
        
        // listview click event
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                  long arg3) {
            	 try{
            	// 여정이 1개 이상인 경우 이용 불가
            	if(sectionItems.get(arg2).getString("ROUTE_NAME_STATIONS").length()>7){
            		popupDlg("여정이 1개이상인 경우 QUICK RESERVATION를 이용하실수 없습니다. 다시 확인바랍니다.");
            		return;
            	}
            	Message msg = m_handler.obtainMessage();
                Bundle bd = new Bundle();
                bd.putString("section", sectionItems.get(arg2).getString("ROUTE_NAME_STATIONS"));
                msg.setData(bd);
                m_handler.sendMessage(msg);
            	 }
            	 catch(JSONException e){
            		 e.printStackTrace();
            	 }
               gsSectionDlg.this.cancel();
            }
         });   
    }}

  /**
   * Shows special codes matching the given text. The lookup starts in the constructor and fills
   * the list later on the UI thread.
   */
  class gsSpecialCodeDlg extends Dialog{
     
     public gsSpecialCodeDlg(Context context, String code ) throws JSONException{
         super(context);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.cargo_reservation_specialcode_dlg);
         
         final ListView lv = (ListView)findViewById(R.id.cargo_reservation_specialcode_dlg_lv);
         
         ArrayList<JSONObject> listItem2 = new ArrayList<JSONObject>();
         final scAdapter listAdapter2 = new scAdapter(context, R.layout.cargo_reservation_specialcode_dlg_list_lv_adt, listItem2);
         lv.setAdapter(listAdapter2);

         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                  long arg3) {
               // Clicking a row fills both the text box and m_sendItem, so reservation() keeps
               // this code instead of reading the box.
               m_selectedSpCode = arg2;
               try {
                  m_specialCodeEb.setText(scItems.get(arg2).getString("CODE")+"");
                  m_sendItem.m_special_code = scItems.get(arg2).getString("CODE");
               } catch (JSONException e) {
                  e.printStackTrace();
               }
               gsSpecialCodeDlg.this.cancel();
            }
            
         });
         

         String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_quick.jsp";
         Map<String, Object> params = new HashMap<String,Object> ();
      
         // input values & Request
         params.put("key", "special");
         params.put("special_code", code);

         new Thread(){ public void run(){
         try {
        	 
             final String rec = m_requseter.request(new URL(strUrl), "POST", params);
             runOnUiThread(new Runnable(){ public void run(){ try {
             Log.d("log", rec);
             JSONObject jObj = new JSONObject(rec);
             final JSONArray jArray = new JSONArray(jObj.getString("list"));

             
             for(int i=0;i<jArray.length();i++){
                scItems.add(jArray.getJSONObject(i));
             }
             // The rows are added after the list was shown, so the adapter has to be told about
             // them.
             listAdapter2.notifyDataSetChanged();
      
             } catch (JSONException e) {
             	e.printStackTrace();
             } } });
       } catch (MalformedURLException e) {
          e.printStackTrace();
       } catch (IOException e) {
          e.printStackTrace();
       }
         } }.start();

      }
  }
  
  // 각 분할된 DEMENTION 정보를 저장하는 클래스.
  class optinItem{
     /**
      * The views of one dimension row; reservation() reads their text directly.
      */
     TextView m_lenght, m_width, m_height, m_quantity ;
     Spinner m_unit;
     /**
      * The row view is cached so that each item keeps its own input fields.
      */
     View m_row;
  }
  private class optionAdapter extends ArrayAdapter<optinItem>{
    
     public optionAdapter(Context context, int textViewResourceId, ArrayList<optinItem> objects){
        super(context, textViewResourceId, objects);
        optionViews = objects; 
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
        
        // a row keeps its views, so what was typed in it stays when the list is drawn again
        if(optionViews.get(position).m_row != null) return optionViews.get(position).m_row;
        // Inflated only the first time a position is drawn, with its unit spinner bound to the
        // optionKind resource.
        View v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cargo_reservation_add_adt, null);
        optionViews.get(position).m_row = v;
        optionViews.get(position).m_lenght = (TextView)v.findViewById(R.id.cargo_reservation_add_adt_length_eb);
        optionViews.get(position).m_width = (TextView)v.findViewById(R.id.cargo_reservation_add_adt_width_eb);
        optionViews.get(position).m_height = (TextView)v.findViewById(R.id.cargo_reservation_add_adt_height_eb);
        optionViews.get(position).m_unit = (Spinner)v.findViewById(R.id.cargo_reservation_add_adt_unit_sp);
        ArrayAdapter<CharSequence> mAdapter = 
            ArrayAdapter.createFromResource(cargo_reservation.this, R.array.optionKind, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionViews.get(position).m_unit.setAdapter(mAdapter);
        optionViews.get(position).m_quantity = (TextView)v.findViewById(R.id.cargo_reservation_add_adt_quantity_eb);
       
       return v;
     }
  }
  
  /**
   * Asks the server for the volume weight of the current commodity, weight and unit. The reply
   * fills the volume-weight box and the volume, commodity and volume weight in m_sendItem, with
   * the volume unit fixed as MCKG.
   */
  public void checkWeight(){
	  String strUrl = "http://www.cargo-booking.example/Korean/cssp/android/reserv/cssp_reserv_volume_compute.jsp";
	  Map<String, Object> params = new HashMap<String,Object> ();
	  params.put("commodity", m_selectedItem);
	  // The Editable itself is passed, not a String; the requester decides how it is written.
	  params.put("weight", m_realWeightEb.getText());
	  params.put("weight_unit", ((TextView)m_realWeight_sp.getSelectedView()).getText().toString());
	  new Thread(){ public void run(){
	  try {
		  final String rec = m_requseter.request(new URL(strUrl), "POST", params);
		  runOnUiThread(new Runnable(){ public void run(){ try {
		  Log.d("log", rec);
		  JSONObject jObj = new JSONObject(rec);
		  
		  m_capacityWeightEb.setText(jObj.getString("WEIGHT"));
		  m_sendItem.m_volume = jObj.getString("VOLUME"); 
		  m_sendItem.m_commodity = jObj.getString("COMMODITY");
		  m_sendItem.m_vWeight = jObj.getString("WEIGHT");
		  m_sendItem.m_vWeight_unit = "MCKG";
		  } catch (JSONException e) {
		  	e.printStackTrace();
		  } } });
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
	  } }.start();
	  
  }
  
  public void popupDlg(String popupMsg) {
         
         // An alert with a single button; the button only closes it.
         AlertDialog.Builder da = new AlertDialog.Builder(this);
     
         da.setMessage(popupMsg)
            .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                     
            public void onClick(DialogInterface dialog, int which) {
               return;
            }
         }).show();
     
  }
  /**
   * Cannot be dismissed without an answer. Yes sets ignore and runs reservation() again; No clears
   * ignore and closes the dialog.
   */
  public void popupDlg2(String popupMsg) {
      
      AlertDialog.Builder da = new AlertDialog.Builder(this);
      da.setMessage(popupMsg)
         .setCancelable(false)
         .setPositiveButton("예", new DialogInterface.OnClickListener() {
                     
            public void onClick(DialogInterface dialog, int which) {
               ignore = true;
               reservation();
            }
         })
         .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                     
            public void onClick(DialogInterface dialog, int which) {
            	ignore = false;
               dialog.cancel();
            }
         });
      AlertDialog ad = da.create();
      ad.show();
  }
  

  public void popupDlgAndReset(String popupMsg) {
	         
         AlertDialog.Builder da = new AlertDialog.Builder(this);
     
         da.setMessage(popupMsg)
            .setNeutralButton("확인", new DialogInterface.OnClickListener() {
                     
            public void onClick(DialogInterface dialog, int which) {
               // Restarts this screen as a new instance and finishes the current one, which clears
               // every field and flag.
               Intent it = new Intent(cargo_reservation.this, cargo_reservation.class);
               startActivity(it);
               finish();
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
     // Handling is passed to cargo_util; returning false tells the framework the item was not
     // consumed here.
     cargo_util.onMenuItemSelected(this, item);
     return false;
  }
}
