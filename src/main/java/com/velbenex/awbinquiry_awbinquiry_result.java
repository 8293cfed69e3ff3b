/*
 * Shows the tracking result for one air waybill whose two number parts arrive as the "awb1" and
 * "awb2" intent extras. onCreate wires the views, shows a spinner and posts both parts on a
 * background thread. The raw reply lands in rec, and message 100 brings it back to the main
 * thread, where the handler fills the two list adapters, lights one stage image and sizes the
 * lists. The history and ULD buttons open dialogs that run their own background lookups and post
 * each row back through the same guiHandler. Popups raised by popupDlg close the whole screen when
 * dismissed.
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

public class awbinquiry_awbinquiry_result extends Activity implements View.OnClickListener
{
	TextView m_awbNumberTv;
	TextView m_awbNumberTv2;
	TextView m_startGmt;
	TextView m_arriveGmt;
	Button m_historyBtn;
	Button m_uldBtn;
	ListView m_progressLv;
	ListView m_resultLv;
	EditText m_mailAddrTv;
	Button m_sendMailBtn;
	TextView m_splitTv;
	Button m_top_home_btn;
	/**
	 * URL prefix taken from the reply's "send_email" field, to which onClick appends the typed
	 * address. It is set only once message 100 has parsed a reply with a non-empty "list".
	 */
	String m_mailString;
	
	/**
	 * Shared by the main lookup, the mail send and both dialogs, each of which calls it from its
	 * own background thread.
	 */
	gsHttpRequester m_requseter;
	
	/**
	 * Delivery rows from "list_delivery", backing gsAdapter and m_progressLv.
	 */
	private ArrayList<JSONObject> items;
	/**
	 * Flight leg rows from "list", backing gsAdapter2 and m_resultLv.
	 */
	private ArrayList<JSONObject> items2;
	/**
	 * Replaced with a fresh list each time a gsUldDlg is built, so dlgAdapter2 reads rows from
	 * whichever list was assigned last.
	 */
	private ArrayList<JSONObject> uldItems;
	/**
	 * Replaced with a fresh list each time a gsHistoryDlg is built, so dlgAdapter reads rows from
	 * whichever list was assigned last.
	 */
	private ArrayList<JSONObject> historyItems;
	
	/**
	 * Intent extras. Every lookup reads "awb1" and "awb2" from here, so the launching intent must
	 * supply both.
	 */
	Bundle bd;
	
	Handler guiHandler;
	/**
	 * Raw reply of the main lookup, written by the loader thread and read by the handler after
	 * message 100. It stays null when the request threw.
	 */
	String rec;
	ProgressDialog pd;
	/**
	 * Display density, used to turn the dp row heights into pixels.
	 */
	float m_Scale;
	boolean m_split = false;
	/**
	 * Set in onDestroy so that late callbacks from background threads skip view work on a finished
	 * screen.
	 */
	boolean m_destroyed = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_awbtrace_result);
        
        // Read here, before the handler can run, because the list heights are computed from it.
        m_Scale = this.getResources().getDisplayMetrics().density;
        
        m_awbNumberTv = (TextView)findViewById(R.id.awbinquiry_awbinquiry_awbNumberTv1);
        m_awbNumberTv2 = (TextView)findViewById(R.id.awbinquiry_awbinquiry_awbNumberTv2);
        m_startGmt = (TextView)findViewById(R.id.awbinquiry_awbinquiry_startGmtValueTv);
        m_arriveGmt = (TextView)findViewById(R.id.awbinquiry_awbinquiry_arrivalGmtValueTv);
        
        m_historyBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_historyBtn);
        m_uldBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_workUldBtn);
        m_progressLv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_progressLv);
        m_resultLv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_resultLv);
        m_mailAddrTv = (EditText)findViewById(R.id.awbinquiry_awbinquiry_sendMailEb);
        m_sendMailBtn = (Button)findViewById(R.id.awbinquiry_awbinquiry_sendMailBtn);
        
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        
        m_historyBtn.setOnClickListener(this);
        m_uldBtn.setOnClickListener(this);
        m_sendMailBtn.setOnClickListener(this);
        m_top_home_btn.setOnClickListener(this);
        
        // The adapter constructors reassign items and items2 to the list they are given, so each
        // field and its adapter share one list. Rows added in the handler show after
        // notifyDataSetChanged.
        items = new ArrayList<JSONObject>();
        gsAdapter listAdapter = new gsAdapter(this, R.layout.awbinquiry_awbtrace_progress_adt, items);
        m_progressLv.setAdapter(listAdapter);
        
        items2 = new ArrayList<JSONObject>();
        gsAdapter2 listAdapter2 = new gsAdapter2(this, R.layout.awbinquiry_awbtrace_result_adt, items2);
        m_resultLv.setAdapter(listAdapter2);
        
        m_requseter = new gsHttpRequester();
        
        bd = this.getIntent().getExtras();
        
        // Created on the main thread, so handleMessage and every posted Runnable run there. The
        // background threads reach the views only through this handler.
        guiHandler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		switch(msg.what)
        		{
        		case 100:
        			// Message 100 arrives 100 ms after the loader finishes, so the activity may
        			// already be gone.
        			if(m_destroyed) break;
        			m_awbNumberTv.setText(bd.getString("awb1")+"-"+bd.getString("awb2"));
        			m_awbNumberTv2.setText(bd.getString("awb1")+"-"+bd.getString("awb2"));
        			
        			try
                    {
    					// Dismissed before any early break, so the spinner never stays up behind a
    					// popup.
    					pd.dismiss();
    					// rec is null when the request threw in the loader. The popup's button
    					// then finishes the activity.
    					if(rec == null)
    					{
    						popupDlg("조회에 실패했습니다.");
    						break;
    					}
    					
    					Log.d("log",rec);
    					// A parse failure here jumps to the catch and leaves both lists empty.
    					JSONObject jObj = new JSONObject(rec);
    					JSONArray jArray2 = new JSONArray(jObj.getString("list"));
    					
    					// An empty leg list ends processing here, before the header, the mail
    					// prefix and the delivery rows are filled.
    					if(jArray2.length()<1)
    					{
    						popupDlg("조회 결과가 없습니다.");
    						break;
    					}
    					
        				// A reply that parsed as a JSON object begins with a brace or whitespace,
        				// so any match of the marker lies past index 0 and the test amounts to a
        				// contains check.
        				if(rec.lastIndexOf("SPLIT된") > 0)
        				{
        					LinearLayout ll = (LinearLayout)findViewById(R.id.awbinquiry_awbinquiry_splitLayout);
        					ll.setVisibility(View.VISIBLE);
        				}
    					
    					// Origin and destination come from the first leg only.
    					m_startGmt.setText(jArray2.getJSONObject(0).getString("ORIGN"));
    					m_arriveGmt.setText(jArray2.getJSONObject(0).getString("DEST"));
    					m_mailString = jObj.getString("send_email");
    					
    					JSONArray jArray = new JSONArray(jObj.getString("list_delivery"));
    					
    					for(int i=0; i<jArray.length(); i++)
    					{
    						items.add(jArray.getJSONObject(i));
    					}
    					
    					ImageView iv1,iv2;
    					
    					// Lights exactly one stage image and its arrow: 4 gives img2 and arrow1, 5
    					// gives img3 and arrow2, and 6 gives img4 and arrow3. Any unlisted code
    					// lights only img1, with no arrow.
    					switch(jObj.getInt("flt_status_code"))
    					{
    					case 4:
    						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img2);
    						iv2 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img1);
    						
    						iv1.setImageResource(R.drawable.awbtrace_load_on);
    						iv2.setImageResource(R.drawable.awbtrace_arrow_on);
    						
    						break;
    					case 5:
    						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img3);
    						iv2 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img2);
    						
    						iv1.setImageResource(R.drawable.awbtrace_start_on);
    						iv2.setImageResource(R.drawable.awbtrace_arrow_on);

    						break;
    					case 6:
    						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img4);
    						iv2 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img3);
    						
    						iv1.setImageResource(R.drawable.awbtrace_arrive_on);
    						iv2.setImageResource(R.drawable.awbtrace_arrow_on);

    						break;
    					// Code 7 shows the img5 stage only when there are delivery rows. With
    					// none, it looks the same as code 6.
    					case 7:
    						if(jArray.length()<1)
        					{
        						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img4);
        						iv2 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img3);
        						
        						iv1.setImageResource(R.drawable.awbtrace_arrive_on);
        						iv2.setImageResource(R.drawable.awbtrace_arrow_on);
        					}
        					else
        					{
        						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img5);
        						iv2 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progressArrow_img4);
        						
        						iv1.setImageResource(R.drawable.awbtrace_pass_on);
        						iv2.setImageResource(R.drawable.awbtrace_arrow_on);
        					}
    						break;
    					default:
    						iv1 = (ImageView)findViewById(R.id.awbinquiry_awbinquiry_progress_img1);
    						iv1.setImageResource(R.drawable.awbtrace_receipt_on);

    						break;
    					}
    					
    					for(int i=0; i<jArray2.length(); i++)
    					{
    						items2.add(jArray2.getJSONObject(i));
    					}

    					// Fit each list's height to its row count
    					m_resultLv.getLayoutParams().height = (int)((jArray2.length() * 209 * m_Scale)-1);
    					
    					// Progress rows are 74 dp each; for example, 2 rows at density 1.5 give
    					// 2*74*1.5-1 = 221 px. Leg rows use 209 dp, so 3 legs at density 2.0 give
    					// 1253 px. With no delivery rows the list is hidden instead of sized.
    					if(jArray.length()<1) m_progressLv.setVisibility(View.GONE);
    					else m_progressLv.getLayoutParams().height = (int)((jArray.length() * 74 * m_Scale)-1);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // Runs even after a JSON error, so rows added before the failure still show.
                    listAdapter.notifyDataSetChanged();
                    listAdapter2.notifyDataSetChanged();
        		// Case 100 has no break, so it falls into default and super.handleMessage also
        		// runs for it. The early breaks above skip both the notify calls and this.
        		default:
        			super.handleMessage(msg);
        			break;
        		}
        	}
        };

        // Shown before the thread starts, and dismissed either by the handler or in onDestroy.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        
        Runnable loader = new Runnable(){
			public void run() 
	        {
				try
                {
                    String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill.jsp";
                    
                    Map<String, Object> params = new HashMap<String, Object>();
                   
                    params.put("awbp_code", bd.getString("awb1"));
                    params.put("master_awb", bd.getString("awb2"));
                    
                    // Blocks only this background thread. rec is written here and read only after
                    // the delayed message arrives.
                    rec = m_requseter.request(new URL(strUrl), "POST", params);
                    
                } catch (MalformedURLException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                
                // Sent even when the request threw, so the handler always gets to dismiss the
                // spinner and report the failure.
                guiHandler.sendEmptyMessageDelayed(100,100);
	        }
		};
		
		Thread loadThread = new Thread(loader);
		loadThread.start();
    }
    
    @Override
    public void onClick(View view)
    {
    	// Each dialog starts its own lookup when constructed, so every tap fetches again.
    	if(view == m_historyBtn)
    	{
    		gsHistoryDlg historyDlg = new gsHistoryDlg(this);
    		historyDlg.show();
    	}
    	else if(view == m_uldBtn)
    	{
    		gsUldDlg uldDlg = new gsUldDlg(this);
    		uldDlg.show();
    	}
    	else if(view == m_top_home_btn)
    	{
    		// Starts mainmenu. This activity is not finished here.
    		Intent it = new Intent(this,mainmenu.class);
    		startActivity(it);
    	}
    	else if(view == m_sendMailBtn)
    	{
    		// Fewer than 6 typed characters counts as no address. The warning's button only closes
    		// the warning and leaves the screen open.
    		if(m_mailAddrTv.getText().length() < 6)
        	{
        		AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setMessage("Email주소를 입력해 주세요")
                             .setNeutralButton("확인", new DialogInterface.OnClickListener()
                             {
                            	 public void onClick(DialogInterface dialog, int whichButton)
                            	 {
                       				}
                                })
                             .show();
        	}
        	else
        	{
        		// The target is the send_email prefix with the typed text appended as typed.
        		final String strUrl = m_mailString+m_mailAddrTv.getText();
        		
        		new Thread(){ public void run(){
        		try
                {
                    // The reply body is ignored. Only a request that returns without throwing
                    // shows the sent message, and that message's button then finishes the
                    // activity.
                    m_requseter.request(new URL(strUrl), "GET", null);
                    guiHandler.post(new Runnable(){ public void run(){ if(!m_destroyed) popupDlg("메일을 발송 하였습니다."); }});
                } catch (MalformedURLException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        		}}.start();
        	}
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	// Set first so that any message or posted callback still queued skips its view work.
    	m_destroyed = true;
    	pd.dismiss();
    	super.onDestroy();
    }
    
    /**
     * Every message shown through here closes the activity when its button is pressed, including
     * the mail-sent notice.
     */
    public void popupDlg(String msg)
    {
    	AlertDialog.Builder da = new AlertDialog.Builder(this);

        da.setMessage(msg)
                     .setNeutralButton("확인", new DialogInterface.OnClickListener()
                     {
                    	 public void onClick(DialogInterface dialog, int whichButton)
                    	 {
                    		 awbinquiry_awbinquiry_result.this.finish();		            		 
                			}
                        })
                     .show();
    	
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu contents come from cargo_util. Returning true lets the menu display.
		cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns false whatever cargo_util does with the item.
		cargo_util.onMenuItemSelected(awbinquiry_awbinquiry_result.this, item);
		return false;
	}
	
	/**
	 * Shows one delivery row's "CONTENT_DETAIL" text. A fresh row view is inflated on every call,
	 * and a missing key leaves the text as laid out.
	 */
	private class gsAdapter extends ArrayAdapter<JSONObject>
    {
        public gsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
        {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.awbinquiry_awbtrace_progress_adt, null);

            TextView m_progressTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_progressvalueTv);
            
            try
            {
				m_progressTv.setText(items.get(position).getString("CONTENT_DETAIL"));
			} catch (JSONException e)
			{
			}

            return v;
        }
    }
	
	/**
	 * Fills one flight-leg row from items2. Fields are set in order, so a missing key stops at
	 * that field and leaves the later ones as laid out.
	 */
	private class gsAdapter2 extends ArrayAdapter<JSONObject>
    {
        public gsAdapter2(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
        {
            super(context, textViewResourceId, objects);
            items2 = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.awbinquiry_awbtrace_result_adt, null);

            TextView m_progessTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_progressvalueTv2);
            TextView m_fltNameTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_fltNumbervalueTv);
            TextView m_startGmtTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_startGmtValueTv);
            TextView m_startDayTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayValueTv);
            TextView m_startDayTitleTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayTv);
            TextView m_startTimeTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_starttimeValueTv);
            TextView m_arriveGmtTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivalGmtValueTv);
            TextView m_arriveDayTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaldayValueTv);
            TextView m_arriveTitleTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaldayTv);
            TextView m_arriveTimeTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivaltimeValueTv);
            
            try
            {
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
            } catch (JSONException e)
            {
            }
            
            return v;
        }
    }
	
	/**
	 * Shows one history row's "DATETIME" and "CONTENTS". It reads from historyItems, which its
	 * constructor points at the list it was given.
	 */
	private class dlgAdapter extends ArrayAdapter<JSONObject>
    {
        public dlgAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
        {
            super(context, textViewResourceId, objects);
            historyItems = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.awbinquiry_awbtrace_history_adt, null);

            TextView m_timeTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_history_adt_timeValueTv);
            TextView m_contextTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_history_adt_contextValueTv);
            
            try
            {
				m_timeTv.setText(historyItems.get(position).getString("DATETIME"));
				m_contextTv.setText(historyItems.get(position).getString("CONTENTS"));
			} catch (JSONException e){}

            return v;
        }
    }
	
	/**
	 * Builds one ULD row. The date cell is the day plus a three-letter month, and the ULD cell
	 * joins type, number and carrier with no separator.
	 */
	private class dlgAdapter2 extends ArrayAdapter<JSONObject>
    {
        public dlgAdapter2(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
        {
            super(context, textViewResourceId, objects);
            uldItems = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.awbinquiry_awbtrace_uld_adt, null);

            TextView m_fltNameTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_fltNumberTv);
            TextView m_startDayTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_startdayTv);
            TextView m_startGmtTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_startGmtTv);
            TextView m_arriveGmtTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_arrivalGmtTv);
            TextView m_uldTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_uldTv);
            TextView m_countTv = (TextView)v.findViewById(R.id.awbinquiry_awbinquiry_adt_quantityTv);
            
            try
            {
            	JSONObject jObj = uldItems.get(position);
            	
            	m_fltNameTv.setText(jObj.getString("FLT"));
            	String dateValue = jObj.getString("FLIGHT_DATE");
            	
            	String format_mon = month_return(dateValue);
            	// Characters 8 and 9 are the day, so FLIGHT_DATE must be at least 10 characters
            	// long. A shorter value throws StringIndexOutOfBoundsException, which the
            	// JSONException catch does not handle.
            	String day = dateValue.substring(8,10);
            	
            	m_startDayTv.setText(day+" "+format_mon);
                m_startGmtTv.setText(jObj.getString("FLRS_ORIGIN_CODE"));
                m_arriveGmtTv.setText(jObj.getString("FLRS_DEST_CODE"));
                
                String strUld = jObj.getString("ULDT_CODE")+jObj.getString("ULD_NUMBER")+jObj.getString("ULD_CARRIER");
                
                m_uldTv.setText(strUld);
                m_countTv.setText(jObj.getString("NO_OF_PIECES_PACKED"));
            } catch (JSONException e) {}
            
            return v;
        }
    }
	
	/**
	 * Reads characters 5 and 6 as a two-digit month, as in a yyyy-MM-dd value, and maps "01"
	 * through "12" to JAN through DEC. Any other pair returns null, which the caller's
	 * concatenation prints as "null". Input shorter than 7 characters throws.
	 */
	public static String month_return(String day) {
		String format_mon = day.substring(5,7);
     	String trans_mon = null;
     	
     	if(format_mon.equals("01")) trans_mon = "JAN";
     	if(format_mon.equals("02")) trans_mon = "FEB";
     	if(format_mon.equals("03")) trans_mon = "MAR";
     	if(format_mon.equals("04")) trans_mon = "APR";
     	if(format_mon.equals("05")) trans_mon = "MAY";
     	if(format_mon.equals("06")) trans_mon = "JUN";
     	if(format_mon.equals("07")) trans_mon = "JUL";
     	if(format_mon.equals("08")) trans_mon = "AUG";
     	if(format_mon.equals("09")) trans_mon = "SEP";
     	if(format_mon.equals("10")) trans_mon = "OCT";
     	if(format_mon.equals("11")) trans_mon = "NOV";
     	if(format_mon.equals("12")) trans_mon = "DEC";
     	
     	return trans_mon;
	}
	
	/**
	 * Dialog listing the entries of "list_history". The list starts empty and fills as rows are
	 * posted back from the lookup thread.
	 */
	class gsHistoryDlg extends Dialog
	{
		public gsHistoryDlg(Context context)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.awbinquiry_awbtrace_history);
	        
	        ListView lv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_history_lv);
	        
	        // A new list for each dialog. The adapter constructor points historyItems at it.
	        historyItems = new ArrayList<JSONObject>();
	        dlgAdapter listAdapter2 = new dlgAdapter(context, R.layout.awbinquiry_awbtrace_history_adt, historyItems);
	        lv.setAdapter(listAdapter2);
	        
	        // Runs off the main thread. Each row is posted to guiHandler because ArrayAdapter.add
	        // changes the list and notifies the ListView, which must happen on the main thread.
	        new Thread(){ public void run(){
	        try
            {
                String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill_history.jsp";
                
                Map<String, Object> params = new HashMap<String, Object>();
               
                params.put("awbp_code", bd.getString("awb1"));
                params.put("master_awb", bd.getString("awb2"));
                
                String rec = m_requseter.request(new URL(strUrl), "POST", params);
                
                Log.d("log",rec);
                
                JSONObject jObj = new JSONObject(rec);
                JSONArray jArray = new JSONArray(jObj.getString("list_history"));
                
                for(int i=0; i<jArray.length(); i++)
                {
                	final JSONObject row = jArray.getJSONObject(i);
                	guiHandler.post(new Runnable(){ public void run(){ listAdapter2.add(row); }});
                }
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
	        }}.start();
		}
	}
	
	/**
	 * Follows the same flow as gsHistoryDlg, but reads the "list" array of the ULD lookup into
	 * uldItems.
	 */
	class gsUldDlg extends Dialog
	{
		public gsUldDlg(Context context)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.awbinquiry_awbtrace_uld);
	        
	        ListView lv = (ListView)findViewById(R.id.awbinquiry_awbinquiry_uld_contentLv);
	        
	        // A new list for each dialog. The adapter constructor points uldItems at it.
	        uldItems = new ArrayList<JSONObject>();
	        dlgAdapter2 listAdapter2 = new dlgAdapter2(context, R.layout.awbinquiry_awbtrace_uld_adt, uldItems);
	        lv.setAdapter(listAdapter2);
	        
	        new Thread(){ public void run(){
	        try
            {
                String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/tracking/cssp_air_waybill_uld.jsp";
                
                Map<String, Object> params = new HashMap<String, Object>();
               
                params.put("awbp_code", bd.getString("awb1"));
                params.put("master_awb", bd.getString("awb2"));
                
                String rec = m_requseter.request(new URL(strUrl), "POST", params);
                
                Log.d("log",rec);
                
                JSONObject jObj = new JSONObject(rec);
                JSONArray jArray = new JSONArray(jObj.getString("list"));
                
                for(int i=0; i<jArray.length(); i++)
                {
                	final JSONObject row = jArray.getJSONObject(i);
                	// Posted one row at a time, so each add and its redraw happen on the main
                	// thread in reply order.
                	guiHandler.post(new Runnable(){ public void run(){ listAdapter2.add(row); }});
                }
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
	        }}.start();
		}
	}
	
	/**
	 * Plain holder of per-leg display strings, with package-private fields and no methods.
	 */
	class resultItem
	{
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
	 * Plain holder of a single string, with no methods.
	 */
	class splitItem
	{
		String m_context;
	}
}
