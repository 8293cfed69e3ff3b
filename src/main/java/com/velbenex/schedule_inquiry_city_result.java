/*
 * Lists flight schedules between two stations. onCreate wires the tab and home buttons, attaches
 * gsAdapter to an empty list, shows a spinner, and starts a thread that POSTs the dates and
 * stations from the intent extras. The thread always posts message 100 afterwards. guiHandler then
 * parses the list array, fills key and key2 with per-row shading and transit flags, appends each
 * row to items, and refreshes the adapter. getView reads key, key2 and items by position, and
 * failures or empty results end in popupDlg, which closes the activity.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class schedule_inquiry_city_result extends Activity implements View.OnClickListener {

	TextView m_fltNameTv;
	TextView m_startEndCityTv;
	TextView m_startEndDateTv;
	TextView m_startEndTimeTv;
	Button m_termTabBtn;
	Button m_cityTabBtn;
	Button m_fltNameTabBtn;
	    
    ListView m_listView;        //리스트뷰
    
    gsHttpRequester m_requseter;
    Handler guiHandler;
    ProgressDialog pd;
    String rec;
    String m_startGmt = "INC";
    String m_endGmt = "JFK";
    /**
     * Assigned by the gsAdapter constructor to the adapter's backing list, so rows added here
     * appear in the ListView once it is notified.
     */
    private ArrayList<JSONObject> items;
    /**
     * One entry per row; true selects the lighter background. Sized to the response in
     * handleMessage.
     */
    boolean key[];
    Bundle bd;
    /**
     * One entry per row; true marks a transit leg or the row just before one, shown with a leading
     * asterisk.
     */
    boolean key2[];
    /**
     * Counts the non-transit rows seen so far; its parity picks each row's shade.
     */
    int key_num = 0;
    Button m_top_home_btn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_inquiry_city_result);

        m_fltNameTv = (TextView)findViewById(R.id.schedule_inquiry_city_result_fltName_tv);
        m_startEndCityTv = (TextView)findViewById(R.id.schedule_inquiry_city_result_startEndCity_tv);
        m_startEndDateTv = (TextView)findViewById(R.id.schedule_inquiry_city_result_startEndDate_tv);
        m_startEndTimeTv = (TextView)findViewById(R.id.schedule_inquiry_city_result_startEndTime_tv);
        
        m_fltNameTv.setText("편명\n기종");
        m_startEndCityTv.setText("출발지\n도착지");
        m_startEndDateTv.setText("출발일\n도착일");
        m_startEndTimeTv.setText("출발시간\n도착시간");
        
        m_termTabBtn = (Button)findViewById(R.id.shceduleinquriy_term_tab_off_btn);
    	m_cityTabBtn = (Button)findViewById(R.id.shceduleinquriy_city_tab_btn);
    	m_fltNameTabBtn = (Button)findViewById(R.id.shceduleinquriy_flt_tab_btn);
    	m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        
    	m_termTabBtn.setOnClickListener(this);
    	m_cityTabBtn.setOnClickListener(this);
    	m_fltNameTabBtn.setOnClickListener(this);
    	m_top_home_btn.setOnClickListener(this);
    	
    	bd = getIntent().getExtras();
        
        m_requseter = new gsHttpRequester();
        
        // 리스트뷰를 위한 설정
        m_listView = (ListView) findViewById(R.id.schedule_inquiry_city_result_list);
        ArrayList<JSONObject> listItem = new ArrayList<JSONObject>();	//서버에서 받은 값을 저장하기 위한 변수
        final gsAdapter listAdapter = new gsAdapter(this, R.layout.schedule_inquiry_city_result_adt, listItem);
        m_listView.setAdapter(listAdapter);
        
        pd = new ProgressDialog(this);
        pd.setMessage("조회중입니다.");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        guiHandler = new Handler(){
    		@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 100:
					try {
						//다이얼로그 종료
						pd.dismiss(); 
						//요청 실패
						if(rec == null){
							// rec stays null when the request threw, because the loader posts
							// message 100 either way; the break leaves the switch.
							popupDlg("조회에 실패했습니다.");
							break;
						}
						
						//요청한 값 json으로 파싱						
						JSONObject jObj = new JSONObject(rec);
						JSONArray jArray = new JSONArray(jObj.getString("list"));
						key = new boolean[jArray.length()];
						
						key2 = new boolean[jArray.length()];
						
						// An empty list still reaches notifyDataSetChanged with no rows;
						// confirming the dialog closes the activity.
						if(jArray.length()<1){
							popupDlg("조회 결과가 없습니다.");
						}
						for(int i = 0; i < jArray.length(); i++) {
							// 환승편이면 key2에 이전 편과 함께 2개 다 true를 준다. 
							
							if(jArray.getJSONObject(i).getString("transit_flt").toString().length()>1){	//transit_flt 자릿수가 1보다 크면 환승편이다. 
								// A transit_flt longer than one character marks a transit leg. The
								// previous row is flagged too, and key_num is not advanced, so the
								// leg keeps the shade of the row before it.
								key2[i] = true;
								if(i > 0){
									key2[i-1] = true;
								}
							}
							else{
								key_num++;
								key2[i] = false;
							}
							
							// Example: for rows plain, transit, plain, key_num goes 1, 1, 2, so
							// key is false, false, true. The first two rows share the darker shade
							// and the third is lighter.
							if(key_num%2==0){
								key[i] = true;
							}
							items.add(jArray.getJSONObject(i));
						}
						listAdapter.notifyDataSetChanged();
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error shows the failure dialog; rows added before it stay in
						// items.
						popupDlg("조회에 실패했습니다.");
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
        };

        Runnable loader = new Runnable(){
    		@Override
			public void run() {
    			try {
    				//http 요청
    				String strUrl = "http://www.cargo-service.example/Korean/cssp/android/schedule/cssp_schedule_station.jsp";
    				Map<String, Object> params = new HashMap<String, Object>();
    				// The intent extras startDay, endDay, startGmt and endGmt map to the server's
    				// date_from, date_to, dep_station and arr_station.
    				params.put("date_from", bd.getString("startDay"));
    				params.put("date_to", bd.getString("endDay"));
    				params.put("dep_station", bd.getString("startGmt"));
    				params.put("arr_station", bd.getString("endGmt"));
    				rec = m_requseter.request((new URL(strUrl)), "POST", params);
    			} catch (MalformedURLException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			// Placed outside the try, so the handler runs even after an exception and then
    			// sees rec as null.
    			guiHandler.sendEmptyMessageDelayed(100, 100);
			}
        };
        Thread thread = new Thread(loader);
		thread.start();
    }
    
    @Override
	public void onClick(View arg0) {
		// Each tab button opens schedule_inquiry with setTab naming the tab to show. This activity
		// is not finished, so it stays on the back stack.
		if(arg0==m_termTabBtn){
			Intent it = new Intent(this ,schedule_inquiry.class);
			// The local bd shadows the field holding this activity's extras.
			Bundle bd = new Bundle();
			bd.putString("setTab", "termTab");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0==m_cityTabBtn){
			Intent it = new Intent(this ,schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "cityTab");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0==m_fltNameTabBtn){
			Intent it = new Intent(this ,schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "fltNameTab");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0==m_top_home_btn){
			Intent it = new Intent(this ,mainmenu.class);
			startActivity(it);
		}
	}

    /**
     * Shows msg with a single button that finishes this activity when pressed.
     */
    public void popupDlg(String msg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();	
			}
		}).show();
	}
    
   @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    cargo_util.setMenu(menu);
		return true;
	}
	
   @Override
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this, item);
		// Returning false after delegating lets the platform continue normal handling.
		return false;
	}
    
	private class gsAdapter extends ArrayAdapter<JSONObject>{
        public gsAdapter(Context context, int textViewResourceId,
                ArrayList<JSONObject> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }//gsAdapter()
           
        TextView tv;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; convertView is not reused, so each row
            // starts from the layout's defaults.
            View v = vi.inflate(R.layout.schedule_inquiry_city_result_adt, null);
            	
            //백그라운드 색상 입력
            TextView fltNum = (TextView)v.findViewById(R.id.scInquriyCityFltName);
            TextView cityName = (TextView)v.findViewById(R.id.scInquriyCityCityName);
            TextView date = (TextView)v.findViewById(R.id.scInquriyCityDate);
            TextView time = (TextView)v.findViewById(R.id.scInquriyCityTime);
            
            // Two opaque grey shades alternate according to key[position].
            if(key[position]){
            	fltNum.setBackgroundColor(0xfff5f5f5);
            	cityName.setBackgroundColor(0xfff5f5f5);
            	date.setBackgroundColor(0xfff5f5f5);
            	time.setBackgroundColor(0xfff5f5f5);
            }else{
            	fltNum.setBackgroundColor(0xffebebeb);
            	cityName.setBackgroundColor(0xffebebeb);
            	date.setBackgroundColor(0xffebebeb);
            	time.setBackgroundColor(0xffebebeb);
            	tv = (TextView)v.findViewById(R.id.scInquriyCityFltName);
            }
            
            try {
            	JSONObject object = items.get(position);
            	String testString = items.get(position).getString("flight_number").toString();
            	
               // Transit rows get a leading asterisk. Both cases show flight_number joined to
               // transit_flt, then flt_code on a second line; for example, F1, T2 and C3 give
               // *F1T2 and C3.
               if(key2[position]){
                  //경유편
            	   fltNum.setText("*"+items.get(position).getString("flight_number").toString() + items.get(position).getString("transit_flt").toString()+"\n"+items.get(position).getString("flt_code"));
            	   
               }else{
            	   //일반편
                  fltNum.setText(items.get(position).getString("flight_number").toString() + items.get(position).getString("transit_flt").toString()+"\n"+items.get(position).getString("flt_code"));
               }
               // Each cell stacks departure above arrival, matching the two-line header text set
               // in onCreate.
               cityName.setText(items.get(position).getString("dep_station")+"\n"+items.get(position).getString("arr_station"));    
               date.setText(items.get(position).getString("dep_date")+"\n"+items.get(position).getString("arr_date"));
               time.setText(items.get(position).getString("dep_time")+"\n"+items.get(position).getString("arr_time"));
               
            } catch (JSONException e) {
               // A missing key leaves the later cells of that row unfilled, but the row is still
               // returned.
               e.printStackTrace();
            }
            return v;
        }//getView()
    }
}
