/*
 * Shows a paged list of pricing records fetched from a server and lets the user pick rows to open
 * in a detail screen. onResume resets to page zero and starts a worker thread running tt, which
 * calls getList; getList posts the server reply to the handler hd, and hd parses the JSON "list"
 * array, appends rows to items and matching selection entries to m_itemList, then refreshes
 * gsAdapter. Scrolling to the bottom while idle fetches the next page the same way. items and
 * m_itemList must stay index-aligned, because getView and the click listener both look up rows by
 * list position. A row can be selected only if it is not invoiced, is within the pricing window,
 * and shares its rate and charge type with the rows already chosen.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_confirmpricing_result1 extends Activity implements View.OnClickListener{	
	/**
	 * Rows currently displayed, one per server record across all loaded pages; the gsAdapter
	 * constructor reassigns it to the same list it wraps.
	 */
	static ArrayList<gslistItem> items;
	/**
	 * Parallel to items: entry i holds row i's selected flag and, once drawn, its eight text
	 * views.
	 */
	static ArrayList<tItem> m_itemList;
	/**
	 * Query parameters from the launching Intent; because the field is static, a launch without
	 * extras reuses the last values received.
	 */
	static Bundle bd = new Bundle();
	/**
	 * Captured once when the activity is built, so checkDate measures ages against this moment
	 * rather than the current time.
	 */
	Calendar c = Calendar.getInstance();
	Button home_btn, confirmpricing_result1_modify_btn;
	Runnable tt;
	Handler hd = null;
	String rec;
	sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
	ListView m_listView;
	/**
	 * Zero-based page index; page n asks the server for records n*50+1 through n*50+50.
	 */
	int m_nowPage = 0;
	/**
	 * Set when a page returns fewer than 50 rows, which stops further scroll-triggered fetches
	 * until onResume clears it.
	 */
	boolean m_lastPage = false;
	boolean m_first = true;
	/**
	 * Number of selected rows; the modify button is visible only while it is at least 1.
	 */
	int count = 0;
	/**
	 * Rate type and charge type of the first row selected; every later selection must match both.
	 */
	String r_type, ch_type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_confirmpricing_result1);
		Bundle ibd = getIntent().getExtras();
		if(ibd != null){
			bd = ibd;
		}
		m_itemList = new ArrayList<tItem>();
		home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		confirmpricing_result1_modify_btn = (Button) findViewById(R.id.sec_confirmpricing_result1_modify_btn);
		confirmpricing_result1_modify_btn.setOnClickListener(this);
		confirmpricing_result1_modify_btn.setVisibility(View.GONE);
		m_listView = (ListView) findViewById(R.id.sec_confirmpricing_result1_lv);		
		m_listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState){
				// Fetches only when the last row is visible, scrolling has stopped and more pages
				// may exist; the worker reads m_nowPage after it has been incremented.
				if(view.getLastVisiblePosition() == view.getCount()-1 && scrollState == SCROLL_STATE_IDLE && !m_lastPage){
					m_nowPage++;
					new Thread(tt).start();
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
			}
		});
		
		items = new ArrayList<gslistItem>();
		final gsAdapter listAdapter = new gsAdapter(this, R.layout.sec_confirmpricing_result1_adt, items);
		m_listView.setAdapter(listAdapter);
		
		this.hd = new Handler(){
			public void handleMessage(Message msg){
				// recv is null when getList sent an empty message after a failed request, so the
				// JSONObject constructor throws and the failure dialog appears.
				String recv = msg.getData().getString("msg");
				JSONObject jObj;
				JSONArray jArray = null; 
				try {
					jObj = new JSONObject(recv);
					jArray = new JSONArray(jObj.getString("list"));
				} catch (Exception e) {
					e.printStackTrace();
					popupDlg2("조회에 실패했습니다.");
					return;
				}
				// Page one, fetched again on each resume, replaces the rows (and selection) shown.
				if(m_nowPage == 0){
					items.clear();
					m_itemList.clear();
					count = 0;
					confirmpricing_result1_modify_btn.setVisibility(View.GONE);
				}
				// A full page of exactly 50 leaves m_lastPage false, so the next bottom scroll
				// requests one more page, which may come back empty and add nothing.
				if(jArray.length() < 50){
					m_lastPage = true;
				}
				// A first page that comes back empty shows a dialog whose button closes this screen.
				if(jArray.length() < 1 && m_nowPage == 0){
					popupDlg("조회 결과가 없습니다.");
				}
				// Selection entries are appended before the rows, so both lists grow by the same
				// count and stay aligned.
				for(int i = 0; i < jArray.length(); i++){
					tItem item = new tItem();
					item.m_flag = false;
					sec_confirmpricing_result1.m_itemList.add(item);
				}
				
			for(int i = 0; i < jArray.length(); i++){
				gslistItem item = new gslistItem();
				// Each field is read in its own try, so a missing key leaves only that field null
				// while the rest of the row is still filled.
				try { item.m_awb_num1 = jArray.getJSONObject(i).getString("AWB_NUMBER").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_awb_num2 = jArray.getJSONObject(i).getString("AWB_NUM").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_agent = jArray.getJSONObject(i).getString("AGENT").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_dest = jArray.getJSONObject(i).getString("DEST_CITY").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_ch_weight = jArray.getJSONObject(i).getString("CH_WEIGHT").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				// FLT_DATE is split by position: characters 0 to 2 become the flight number, and
				// characters 4 to 8 become the displayed date.
				try { item.m_flt_no = jArray.getJSONObject(i).getString("FLT_DATE").toString().substring(0, 3);
				item.m_invoiced = jArray.getJSONObject(i).getString("INVOICED").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_flt_date = jArray.getJSONObject(i).getString("FLT_DATE").toString().substring(4, 9);
				item.m_date = jArray.getJSONObject(i).getString("FLT_DATE_REF").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_rate_type = jArray.getJSONObject(i).getString("RATE_TYPE").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_ch_type = jArray.getJSONObject(i).getString("CH_TYPE").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { 
					// A rate such as ".5" is shown as "0.5"; any other value is copied unchanged.
					String deal = jArray.getJSONObject(i).getString("DEAL_RATE").toString();
					if(deal.startsWith(".")){
						deal = "0"+deal;
						item.m_deal_rate =deal;
					}else{
						item.m_deal_rate = jArray.getJSONObject(i).getString("DEAL_RATE").toString();
					}
				}
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_deal_type = jArray.getJSONObject(i).getString("DEAL_TYPE").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }
				try { item.m_invoiced = jArray.getJSONObject(i).getString("INVOICED").toString(); } 
				catch (JSONException e) {
					e.printStackTrace(); }		
			items.add(item);
			}
				listAdapter.notifyDataSetChanged();
			}
		};
		tt = new Runnable(){
			public void run() {
				getList(m_nowPage);
			}
		};
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Invoiced rows and rows past the pricing window cannot be toggled; they are the
				// rows getView paints red.
				if(items.get(arg2).m_invoiced.equals("Y") || checkDate(items.get(arg2).m_date)){
					popupDlg2("이 항목은 수정할 수 없습니다");
					m_itemList.get(arg2).m_flag2 = false;
					return;
				}else{
					// With nothing selected, this row sets the reference types; once count drops
					// back to 0, the next click sets them again.
					if(count == 0){
						r_type = items.get(arg2).m_rate_type;
						ch_type = items.get(arg2).m_ch_type;
					}else{
						if(!r_type.equals(items.get(arg2).m_rate_type) || !ch_type.equals(items.get(arg2).m_ch_type)){
							popupDlg2("선택 항목들의 Rate Type과 Ch Type이 같아야 수정할 수 있습니다.");
							return;
						}
					}
				}
				if(m_itemList.get(arg2) != null){
					// Toggling recolours the row's stored text views, blue when selected and grey
					// when not, and adjusts count to match.
					m_itemList.get(arg2).m_flag = !m_itemList.get(arg2).m_flag;
					if(m_itemList.get(arg2).m_flag){
						items.get(arg2).m_checked = true;
						for(int i = 0; i <8; i++){
							// m_arrayTv is filled by getView, so these are the views from the most
							// recent time this row was drawn.
							m_itemList.get(arg2).m_arrayTv[i].setTextColor(Color.BLUE);
						}
						count++;
					}else{
						items.get(arg2).m_checked = false;
						for(int i = 0; i <8; i++){
							m_itemList.get(arg2).m_arrayTv[i].setTextColor(0xff878787);
						}
						count--;
					}if(count < 1){
						confirmpricing_result1_modify_btn.setVisibility(View.GONE);
					}else{
						confirmpricing_result1_modify_btn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	protected void onResume() {
		// The spinner is dismissed inside getList on both the success and the failure path.
		pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// Starting again at page zero makes hd clear the old rows and selection, so resuming
		// always shows fresh first-page results.
		m_nowPage = 0;
		m_lastPage = false;
		new Thread(tt).start();
		super.onResume();
	}
	/**
	 * Runs on the worker thread; the blocking POST happens here, and results reach the UI only
	 * through hd, which was created on the main thread in onCreate.
	 */
	public void getList(int num){
		String strUrl = "https://cargo.example/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing.jsp";		
		try{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("p_key", bd.getString("p_key"));
			params.put("user_id", bd.getString("user_id"));
			params.put("user_group", bd.getString("user_group"));
			params.put("dest_city", bd.getString("orign_code"));
			params.put("deal_type", bd.getString("deal_type"));
			params.put("sales_branch", bd.getString("sales_branch"));
			params.put("sales_person", bd.getString("sales_person"));
			params.put("date_from", bd.getString("date_from"));
			params.put("date_to", bd.getString("date_to"));
			// For example, num = 2 requests records 101 to 150.
			params.put("page_from", num*50+1);
			params.put("page_to", num*50+50);
			rec = m_requseter.request(new URL(strUrl), "POST", params);
			pd.dismiss();
		}catch(Exception e){
			e.printStackTrace();
			// A failed request hands hd no reply, which it reports as a failed inquiry.
			pd.dismiss();
			hd.sendEmptyMessage(0);
			return;
		}
		Message msg = hd.obtainMessage();
		// A local bundle that shadows the static query bundle; it only carries the reply under
		// "msg".
		Bundle bd = new Bundle();
		bd.putString("msg",rec);
		msg.setData(bd);
		hd.sendMessage(msg);
	}
	public void onClick(View arg0){
		if(arg0==home_btn){
			Intent it = new Intent(sec_confirmpricing_result1.this,sec_mainmenu.class);
			startActivity(it);
		}
		if(arg0==confirmpricing_result1_modify_btn){
			// Recounts the checked rows from items instead of trusting the field, so an empty
			// selection is caught here.
			int count = 0;
			ArrayList<String> array = new ArrayList<String>();
			String aa = "";
			// aa joins the checked AWB_NUMBER values with '^'; the separator is left out only
			// after the list's final row.
			for(int i = 0; i < items.size(); i++){
				if(items.get(i).m_checked){
					count++;
					gslistItem item = items.get(i);
					array.add(items.get(i).m_awb_num1);
					aa = aa+items.get(i).m_awb_num1;
					if(i<items.size()-1){
						aa = aa+"^";
					}
				}
			}
			if(count < 1){
				popupDlg2("항목을  선택 하셔야 합니다.");
				return;
			}
			// The detail screen receives p_key "detail" and the joined AWB numbers.
			Bundle bd = new Bundle();
			bd.putString("p_key", "detail");
			bd.putString("awb_number", aa);
			Intent it = new Intent(sec_confirmpricing_result1.this,sec_confirmpricing_result2.class);
			it.putExtras(bd);
			startActivity(it);
		}
	}	
	/**
	 * One record's display fields as strings, plus whether the user has it selected.
	 */
	class gslistItem{
		String m_awb_num1, m_awb_num2, m_agent,m_dest,m_ch_weight,m_flt_no,m_flt_date,m_date,
		m_rate_type,m_ch_type,m_deal_rate, m_deal_type, m_invoiced;
		boolean m_checked = false;
	}	
	ProgressDialog pd;
	class gsAdapter extends ArrayAdapter<gslistItem> {
		public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}		
		/**
		 * Inflates a new row view on every call and records its eight text views in the row's
		 * tItem; the array order must match the eight-view loops in the click listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.sec_confirmpricing_result1_adt, null);	
			TextView m_awb_num2 = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_awb_valueTv);
			TextView m_agent = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_agent_valueTv);
			TextView m_dest = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_dest_valueTv);
			TextView m_ch_weight = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_ch_weight_valueTv);
			TextView m_flt_no = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_flt_no_valueTv);
			TextView m_flt_date = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_flt_date_valueTv);
			TextView m_deal_rate = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_deal_rate_valueTv);
			TextView m_deal_type = (TextView)v.findViewById(R.id.sec_confirmpricing_result1_deal_type_valueTv);
			m_itemList.get(position).m_arrayTv = new TextView[8];
			m_itemList.get(position).m_arrayTv[0] = m_awb_num2;
			m_itemList.get(position).m_arrayTv[1] = m_agent;
			m_itemList.get(position).m_arrayTv[2] = m_dest;
			m_itemList.get(position).m_arrayTv[3] = m_ch_weight;
			m_itemList.get(position).m_arrayTv[4] = m_flt_no;
			m_itemList.get(position).m_arrayTv[5] = m_flt_date;
			m_itemList.get(position).m_arrayTv[6] = m_deal_rate;
			m_itemList.get(position).m_arrayTv[7] = m_deal_type;
			// Selected rows are painted blue first; rows that cannot be edited are then painted
			// red, overriding the blue.
			if(m_itemList.get(position).m_flag){
				for(int i = 0; i <8; i++){
					m_itemList.get(position).m_arrayTv[i].setTextColor(Color.BLUE);
				}
			}
			if(items.get(position).m_invoiced.equals("Y") || checkDate(items.get(position).m_date)){
				m_awb_num2.setTextColor(Color.RED);
				m_agent.setTextColor(Color.RED);
				m_dest.setTextColor(Color.RED);
				m_ch_weight.setTextColor(Color.RED);
				m_flt_no.setTextColor(Color.RED);
				m_flt_date.setTextColor(Color.RED);
				m_deal_rate.setTextColor(Color.RED);
				m_deal_type.setTextColor(Color.RED);
			}
			m_awb_num2.setText(items.get(position).m_awb_num2);
			m_agent.setText(items.get(position).m_agent);
			m_dest.setText(items.get(position).m_dest);
			m_ch_weight.setText(items.get(position).m_ch_weight);
			m_flt_no.setText(items.get(position).m_flt_no);
			m_flt_date.setText(items.get(position).m_flt_date);
			m_deal_rate.setText(items.get(position).m_deal_rate);
			m_deal_type.setText(items.get(position).m_deal_type);
			return v;
		}

	};
	
	
	/**
	 * Per-row selection state kept alongside items; m_flag is the toggled selected flag.
	 */
	class tItem{
		boolean m_flag = false;
		boolean m_flag2 = true;
        TextView m_arrayTv[];
	}
	
	/**
	 * Closing this dialog also finishes the activity; it is used when the first page is empty,
	 * while popupDlg2 only dismisses.
	 */
	public void popupDlg(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인",	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}	
	public void popupDlg2(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인",	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first back press is consumed on key down so that onKeyUp alone handles it, by
		// finishing and opening the search screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			Intent intent= new Intent(sec_confirmpricing_result1.this, sec_confirmpricing.class);
			startActivity(intent);		
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	public boolean onCreateOptionsMenu(Menu menu){
		sec_cargo_util.setMenu(menu);
		return true;
	}
	/**
	 * Menu handling is delegated to the shared utility, and the event is always reported as not
	 * consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		sec_cargo_util.onMenuItemSelected(this, item);
		return false;
	}
	// True once the flight date is more than the allowed pricing days (default 3) in the past
	public boolean checkDate(String daye){
		long today = c.getTimeInMillis();
		long targetDay = getDate("yyyyMMdd", daye);
		int k = Integer.parseInt(sec_gsHttpRequester.m_loginInfo.m_pricing);
		if(k < 1){
			k = 3;
		}
		if(today > targetDay+(86400000L*k)) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Formats the moment held in c with the given pattern, using US locale rules.
	 */
	public String getDate(String dateFormat){
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.US);
		return sdf.format(new Date(c.getTimeInMillis()));
	}
	
	/**
	 * Returns epoch milliseconds for the parsed date, or 0 when parsing fails.
	 */
	public long getDate(String dateFormat, String date){
		long a = 0;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.US);
		try {
			Date t = sdf.parse(date);
			a = t.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return a;
	}
}
