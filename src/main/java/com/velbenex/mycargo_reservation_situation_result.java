/*
 * Shows a result screen with a list view and, when created, fetches route data from a server on a
 * background thread, using the agent code, start date and agent city passed in the launching
 * intent. The worker thread reads the intent extras and writes the raw reply into a field, and
 * both are shared with the activity. The list view's adapter keeps its backing list in the
 * activity's items field. An options menu of six entries starts other screens, and the cargo
 * reservation and My Cargo entries first check a static login flag, sending the user to the login
 * screen when it is false.
 */
package com.velbenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

public class mycargo_reservation_situation_result extends Activity {
	ListView m_listView;
	gsHttpRequester m_requseter;
	Bundle intentExtras;
	/**
	 * Raw response text, written by the worker thread.
	 */
	String rec;
	/**
	 * Assigned by the adapter's constructor, so it is the same list object the adapter displays.
	 */
	private ArrayList<JSONObject> items;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycargo_reservation_situation_result);
		
		// Captured before the thread starts, because the thread reads its parameters from these
		// extras.
		intentExtras = getIntent().getExtras();
		
		
		//http 관련 추가
		m_requseter = new gsHttpRequester();
		
		//리스트뷰관련 추가
		m_listView = (ListView) this.findViewById(R.id.mycargo_reservation_situation_result_lv);
		// The list starts empty, and the adapter wraps this exact list object.
		ArrayList<JSONObject> listItem = new ArrayList<JSONObject>();
		gsAdapter listAdapter = new gsAdapter(this, R.layout.mycargo_reservation_situation_result_adt, listItem);
		m_listView.setAdapter(listAdapter);
		
		// The request and JSON parsing run here, off the UI thread, and nothing is posted back to
		// the activity.
		new Thread() {
			public void run() {
				try { 
					String strUrl = "http://www.cargo-portal.example/Korean/cssp/android/reserv/cssp_reserv_quick.jsp";
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("key", "route");
					params.put("agent_code", intentExtras.getString("agent_code"));  
					// The intent's startdate value is sent under the parameter name today_date.
					params.put("today_date", intentExtras.getString("startdate"));
					params.put("agent_city", intentExtras.getString("agent_city"));

			
					// The request waits for the reply, so it runs on this worker thread, not in onCreate.
					rec = m_requseter.request(new URL(strUrl), "GET", params);
			
					Log.d("log",rec);
			
					// The reply must be a JSON object with a "list" member; getString returns its
					// text form, which is then parsed as an array, and a missing member raises
					// JSONException.
					JSONObject jObj = new JSONObject(rec);
					JSONArray jArray = new JSONArray(jObj.getString("list"));
			
					// 결과 항목은 목록에 추가하지 않음
					for(int i=0; i<jArray.length(); i++)
					{
					}
				} catch (MalformedURLException e) {
					// Each failure is only printed to the log, so the screen gets no error
					// indication.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
			

	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Arguments are group, item id, order and title; item ids 1 to 6 are the cases handled in
		// onOptionsItemSelected.
		MenuItem mnu1 =  menu.add(0,1,0,"HOME");
			  mnu1.setShortcut('1','a');
			  mnu1.setIcon(R.drawable.bottom_menu01);
			  
		MenuItem mnu2 =  menu.add(0,2,1,"화물 예약");
			  mnu2.setShortcut('2','b');
			  mnu2.setIcon(R.drawable.bottom_menu02);
			  
		MenuItem mnu3 =  menu.add(0,3,3,"스케줄 조회");
			  mnu3.setShortcut('3','c');
			  mnu3.setIcon(R.drawable.bottom_menu03);
			  
		MenuItem mnu4 =  menu.add(0,4,4,"My Cargo");
			  mnu4.setShortcut('1','a');
			  mnu4.setIcon(R.drawable.bottom_menu04);
			  
		MenuItem mnu5 =  menu.add(0,5,5,"지점 안내");
			  mnu5.setShortcut('2','b');
			  mnu5.setIcon(R.drawable.bottom_menu05);
			  
		MenuItem mnu6 =  menu.add(0,6,6,"뉴스&이벤트");
			  mnu6.setShortcut('3','c');
			  mnu6.setIcon(R.drawable.bottom_menu06);
		return true;
	 }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for ids 1 to 6; only the default branch clears it, so other ids return false.
		boolean handled = true;
		switch(item.getItemId()){
		case 1: 
			Intent it1 = new Intent(mycargo_reservation_situation_result.this, mainmenu.class);
			startActivity(it1);
			break;
		case 2:
			// A static flag on gsHttpRequester, shared by every screen that reads it.
			if ( gsHttpRequester.m_logined == true ) { // 로그인 되어져 있는 경우
				Intent it2 = new Intent(mycargo_reservation_situation_result.this, cargo_reservation.class);
				startActivity(it2);
			} else {
				Intent it2 = new Intent(mycargo_reservation_situation_result.this, login.class);
				Bundle bd2 = new Bundle();
				// When not logged in, the login screen receives targetClass 1 here and 41 in the
				// My Cargo case below.
				bd2.putInt("targetClass", 1);
				it2.putExtras(bd2);
				startActivity(it2);
			}
			break;
		case 3: 
			Intent it3 = new Intent(mycargo_reservation_situation_result.this, schedule_inquiry.class);
			Bundle bd = new Bundle();
			// The setTab extra names the tab the next screen is asked to open.
			bd.putString("setTab", "termTab");
			it3.putExtras(bd);
			startActivity(it3);
			break;
		case 4: 
			if ( gsHttpRequester.m_logined == true ) { // 로그인 되어져 있는 경우
				Intent it4 = new Intent(mycargo_reservation_situation_result.this, mycargo.class);
				Bundle bd3 = new Bundle();
				bd3.putString("setTab", "reservationTab");
				it4.putExtras(bd3);
				startActivity(it4);
			} else {
				Intent it4 = new Intent(mycargo_reservation_situation_result.this, login.class);
				Bundle bd4 = new Bundle();
				bd4.putInt("targetClass", 41);
				it4.putExtras(bd4);
				startActivity(it4);
			}
			break;
		case 5: 
			Intent it5 = new Intent(mycargo_reservation_situation_result.this, branch_info.class);
			startActivity(it5);
			break;
		case 6: 
			Intent it6 = new Intent(mycargo_reservation_situation_result.this, news_news.class);
			Bundle bdnew = new Bundle();
			bdnew.putString("setTab", "flash");
			it6.putExtras(bdnew);
			startActivity(it6);
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	 }
	 
	
	private class gsAdapter extends ArrayAdapter<JSONObject>
	{
		public gsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
		{
			super(context, textViewResourceId, objects);
			// Shares the adapter's list with the enclosing activity through its items field.
			items = objects;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflator.inflate(R.layout.mycargo_reservation_situation_result_adt, null);
			return row;
		}
	}
	

}
