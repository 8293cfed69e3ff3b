/*
 * An Android main-menu screen whose buttons either open other activities or expand one of four
 * submenus. Each button calls back into onClick, which hides every submenu and then shows or
 * launches the target, using four boolean flags as toggle state. Some entries check the static
 * login flag in gsHttpRequester and open the login screen with a numeric "targetClass" code
 * instead. On the first onCreate in the process, a worker thread fetches a JSON bulletin and shows
 * its first item in a dialog on the UI thread. The Back key is taken over to show a dialog that
 * offers to switch to sec_mainmenu, and the options menu is handled by cargo_util.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garretro.R;
import com.garretro.sec_mainmenu;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mainmenu extends Activity implements View.OnClickListener {
	Bundle bd = new Bundle();
	private static String m_ver = "31";
	/**
	 * Because this flag is static, it is shared by every instance of the activity. The bulletin
	 * fetch in onCreate runs only once while the class stays loaded, including when the activity
	 * is recreated.
	 */
	private static boolean m_new = false;
	Button top_langChang_btn;
	Button main_1_0_cargo_reservation_btn;//메인메뉴1-0
	Button main_2_0_cargo_trace_btn;//메인메뉴2-0
	Button main_2_1_awbtrace_btn;//메인메뉴2-1
	Button main_2_2_fwb_inquiry_btn;//메인메뉴2-2
	Button main_2_3_fhl_inquiry_btn;//메인메뉴2-3
	Button main_2_4_export_inquiry_btn;//메인메뉴2-4
	Button main_2_5_import_inquiry_btn;//메인메뉴2-5
	Button main_2_6_america_inquiry_btn;//메인메뉴2-6
	Button main_2_7_europe_inquiry_btn;//메인메뉴2-7
	Button main_3_0_schedule_inquiry_btn;//메인메뉴3-0
	Button main_3_1_term_inquiry_btn;//메인메뉴3-1
	Button main_3_2_city_inquiry_btn;//메인메뉴3-2
	Button main_3_3_flt_inquiry_btn;//메인메뉴3-3
	Button main_4_0_my_cargo_btn;//메인메뉴4-0
	Button main_4_1_reservation_btn;//메인메뉴4-1
	Button main_4_2_transport_btn;//메인메뉴4-2
	Button main_5_0_branch_info_btn;//메인메뉴5-0
	Button main_6_0_news_btn;//메인메뉴6-0
	Button main_6_1_flash_btn;//메인메뉴6-1
	Button main_6_2_event_btn;//메인메뉴6-2
	Button main_6_3_data_btn;//메인메뉴6-3
	Button main_6_4_twiter_btn;//메인메뉴6-4
	Button main_6_5_facebook_btn;//메인메뉴6-5
	LinearLayout main_2_cargo_trace_sub_layout;//서브메뉴화물조회
	LinearLayout main_3_schedule_inquiry_sub_layout;//서브메뉴스케줄조회
	LinearLayout main_4_my_cargo_sub_layout;//서브메뉴마이카고
	LinearLayout main_6_news_sub_layout;//서브메뉴뉴스
	/**
	 * Toggle state read by onClick: true means that submenu was shown by its own header's last
	 * tap. The flags start false to match the layouts, which onCreate hides.
	 */
	boolean cargo_trace_open = false;//서브메뉴화물추적
	boolean schedule_inquiry_open = false;//서브메뉴스케줄조회
	boolean my_cargo_open = false;//서브메뉴마이카고
	boolean news_open = false;//서브메뉴뉴스
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//상단메뉴 언어변경 버튼
		top_langChang_btn = (Button)findViewById(R.id.top_langChang_btn);
		top_langChang_btn.setOnClickListener(this);
		main_2_cargo_trace_sub_layout = (LinearLayout)findViewById(R.id.main_2_cargo_trace_sub_layout);//서브메뉴화물조회
		main_3_schedule_inquiry_sub_layout = (LinearLayout)findViewById(R.id.main_3_schedule_inquiry_sub_layout);//서브메뉴스케줄조회
		main_4_my_cargo_sub_layout = (LinearLayout)findViewById(R.id.main_4_my_cargo_sub_layout);//서브메뉴마이카고
		main_6_news_sub_layout = (LinearLayout)findViewById(R.id.main_6_news_sub_layout);//서브메뉴뉴스
		main_1_0_cargo_reservation_btn = (Button)findViewById(R.id.main_1_0_cargo_reservation_btn);//메인메뉴1-0
		main_2_0_cargo_trace_btn = (Button)findViewById(R.id.main_2_0_cargo_trace_btn);//메인메뉴2-0
		main_2_1_awbtrace_btn = (Button)findViewById(R.id.main_2_1_awbtrace_btn);//메인메뉴2-1
		main_2_2_fwb_inquiry_btn = (Button)findViewById(R.id.main_2_2_fwb_inquiry_btn);//메인메뉴2-2
		main_2_3_fhl_inquiry_btn = (Button)findViewById(R.id.main_2_3_fhl_inquiry_btn);//메인메뉴2-3
		main_2_4_export_inquiry_btn = (Button)findViewById(R.id.main_2_4_export_inquiry_btn);//메인메뉴2-4
		main_2_5_import_inquiry_btn = (Button)findViewById(R.id.main_2_5_import_inquiry_btn);//메인메뉴2-5
		main_2_6_america_inquiry_btn = (Button)findViewById(R.id.main_2_6_america_inquiry_btn);//메인메뉴2-6
		main_2_7_europe_inquiry_btn = (Button)findViewById(R.id.main_2_7_europe_inquiry_btn);//메인메뉴2-7
		main_3_0_schedule_inquiry_btn = (Button)findViewById(R.id.main_3_0_schedule_inquiry_btn);//메인메뉴3-0
		main_3_1_term_inquiry_btn = (Button)findViewById(R.id.main_3_1_term_inquiry_btn);//메인메뉴3-1
		main_3_2_city_inquiry_btn = (Button)findViewById(R.id.main_3_2_city_inquiry_btn);//메인메뉴3-2
		main_3_3_flt_inquiry_btn = (Button)findViewById(R.id.main_3_3_flt_inquiry_btn);//메인메뉴3-3
		main_4_0_my_cargo_btn = (Button)findViewById(R.id.main_4_0_my_cargo_btn);//메인메뉴4-0
		main_4_1_reservation_btn = (Button)findViewById(R.id.main_4_1_reservation_btn);//메인메뉴4-1
		main_4_2_transport_btn = (Button)findViewById(R.id.main_4_2_transport_btn);//메인메뉴4-2
		main_5_0_branch_info_btn = (Button)findViewById(R.id.main_5_0_branch_info_btn);//메인메뉴5-0
		main_6_0_news_btn = (Button)findViewById(R.id.main_6_0_news_btn);//메인메뉴6-0
		main_6_1_flash_btn = (Button)findViewById(R.id.main_6_1_flash_btn);//메인메뉴6-1
		main_6_2_event_btn = (Button)findViewById(R.id.main_6_2_event_btn);//메인메뉴6-2
		main_6_3_data_btn = (Button)findViewById(R.id.main_6_3_data_btn);//메인메뉴6-3
		main_6_4_twiter_btn = (Button)findViewById(R.id.main_6_4_twiter_btn);//메인메뉴6-4
		main_6_5_facebook_btn = (Button)findViewById(R.id.main_6_5_facebook_btn);//메인메뉴6-5
		main_1_0_cargo_reservation_btn.setOnClickListener(this);//메인메뉴1-0
		main_2_0_cargo_trace_btn.setOnClickListener(this);//메인메뉴2-0
		main_2_1_awbtrace_btn.setOnClickListener(this);//메인메뉴2-1
		main_2_2_fwb_inquiry_btn.setOnClickListener(this);//메인메뉴2-2
		main_2_3_fhl_inquiry_btn.setOnClickListener(this);//메인메뉴2-3
		main_2_4_export_inquiry_btn.setOnClickListener(this);//메인메뉴2-4
		main_2_5_import_inquiry_btn.setOnClickListener(this);//메인메뉴2-5
		main_2_6_america_inquiry_btn.setOnClickListener(this);//메인메뉴2-6
		main_2_7_europe_inquiry_btn.setOnClickListener(this);//메인메뉴2-7
		main_3_0_schedule_inquiry_btn.setOnClickListener(this);//메인메뉴3-0
		main_3_1_term_inquiry_btn.setOnClickListener(this);//메인메뉴3-1
		main_3_2_city_inquiry_btn.setOnClickListener(this);//메인메뉴3-2
		main_3_3_flt_inquiry_btn.setOnClickListener(this);//메인메뉴3-3
		main_4_0_my_cargo_btn.setOnClickListener(this);//메인메뉴4-0
		main_4_1_reservation_btn.setOnClickListener(this);//메인메뉴4-1
		main_4_2_transport_btn.setOnClickListener(this);//메인메뉴4-2
		main_5_0_branch_info_btn.setOnClickListener(this);//메인메뉴5-0
		main_6_0_news_btn.setOnClickListener(this);//메인메뉴6-0
		main_6_1_flash_btn.setOnClickListener(this);//메인메뉴6-1
		main_6_2_event_btn.setOnClickListener(this);//메인메뉴6-2
		main_6_3_data_btn.setOnClickListener(this);//메인메뉴6-3
		main_6_4_twiter_btn.setOnClickListener(this);//메인메뉴6-4
		main_6_5_facebook_btn.setOnClickListener(this);//메인메뉴6-5
		
		main_2_cargo_trace_sub_layout.setVisibility(View.GONE);//서브메뉴화물추적
		main_3_schedule_inquiry_sub_layout.setVisibility(View.GONE);//서브메뉴스케줄조회
		main_4_my_cargo_sub_layout.setVisibility(View.GONE);//서브메뉴마이카고
		main_6_news_sub_layout.setVisibility(View.GONE);//서브메뉴뉴스
		
		// The flag is checked and set on the UI thread before the thread starts, so a later
		// onCreate cannot start a second fetch. A failed fetch is not retried because the flag is
		// already true.
		if (! m_new) {
			m_new = true;
			// The network request runs off the main thread because Android rejects network access
			// on the UI thread. The checked exceptions are only printed, so on failure no dialog
			// appears.
			new Thread(){
				public void run(){
					try {
						recFlashnews();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	@Override
	protected void onResume() {
		// Only the flags are reset, not the layouts. If a submenu was still visible when the user
		// left, the next tap on its header hides it in onClick and then, seeing a false flag,
		// shows it again instead of closing it.
		cargo_trace_open = false;
		schedule_inquiry_open = false;
		my_cargo_open = false;
		news_open = false;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
		// Every click hides all four submenus first, so opening one always closes the others, and
		// a toggle's closing branch only has to clear its flag. The flags of the other submenus are
		// cleared with them, so their next tap opens them again.
		main_2_cargo_trace_sub_layout.setVisibility(View.GONE);//서브메뉴화물추적
		main_3_schedule_inquiry_sub_layout.setVisibility(View.GONE);//서브메뉴스케줄조회
		main_4_my_cargo_sub_layout.setVisibility(View.GONE);//서브메뉴마이카고
		main_6_news_sub_layout.setVisibility(View.GONE);//서브메뉴뉴스
		// Example: cargo trace is open (flag true) and the user taps the schedule header.
		// cargo_trace_open becomes true && false = false, and the schedule branch sees its false
		// flag and shows its layout. Tapping the cargo header while it is open keeps its flag
		// true, so its branch takes the closing path and the layout stays hidden.
		cargo_trace_open = cargo_trace_open && v==main_2_0_cargo_trace_btn;
		schedule_inquiry_open = schedule_inquiry_open && v==main_3_0_schedule_inquiry_btn;
		my_cargo_open = my_cargo_open && v==main_4_0_my_cargo_btn;
		news_open = news_open && v==main_6_0_news_btn;
		//상단메뉴 언어변경 버튼
		if(v == top_langChang_btn){
			cargo_util.m_language = 2;
			Intent it = new Intent(mainmenu.this, mainmenu_en.class);
			startActivity(it);
		}
		
		// Login-gated entries pass a distinct code under "targetClass" (1 here, 41 and 42 for the
		// two my-cargo tabs), so the login screen receives a different value for each requested
		// destination.
		if(v==main_1_0_cargo_reservation_btn){//메인메뉴1-0
			if(gsHttpRequester.m_logined)
			{
				Intent it = new Intent(mainmenu.this, cargo_reservation.class);
				startActivity(it);
			}
			else
			{
				Intent it = new Intent(mainmenu.this, login.class);
				Bundle bd = new Bundle();
				bd.putInt("targetClass", 1);
				it.putExtras(bd);
				startActivity(it);
			}
		}else if(v==main_2_0_cargo_trace_btn){//메인메뉴2-0  서브메뉴 토글 형태 이기 때문에 이쪽에서 뷰 활성화, 비활성화 제어
			// The closing branch only clears the flag, because every submenu was already hidden at
			// the top of onClick.
			if(cargo_trace_open==true)
			{
				cargo_trace_open = false;
			}
			else
			{
				main_2_cargo_trace_sub_layout.setVisibility(View.VISIBLE);//서브메뉴화물조회
				cargo_trace_open = true;
			}
		}else if(v==main_2_1_awbtrace_btn){//메인메뉴2-1
			Intent it = new Intent(mainmenu.this, awbinquiry_awbinquiry.class);
			startActivity(it);
		}else if(v==main_2_2_fwb_inquiry_btn){//메인메뉴2-2
			Intent it = new Intent(mainmenu.this, awbinquiry_fwb.class);
			startActivity(it);			
		}else if(v==main_2_3_fhl_inquiry_btn){//메인메뉴2-3
			Intent it = new Intent(mainmenu.this, awbinquiry_fhl.class);
			startActivity(it);
		}else if(v==main_2_4_export_inquiry_btn){//메인메뉴2-4
			Intent it = new Intent(mainmenu.this, awbinquiry_export.class);
			startActivity(it);
		}else if(v==main_2_5_import_inquiry_btn){//메인메뉴2-5
			Intent it = new Intent(mainmenu.this, awbinquiry_import.class);
			startActivity(it);
		}else if(v==main_2_6_america_inquiry_btn){//메인메뉴2-6
			Intent it = new Intent(mainmenu.this, awbinquiry_ams.class);
			startActivity(it);
		}else if(v==main_2_7_europe_inquiry_btn){//메인메뉴2-7
			// This entry opens base_webview2 with a fixed address under "targetUrl". The Twitter
			// and Facebook entries use the same key with base_webview.
			Intent it = new Intent(mainmenu.this, base_webview2.class);
			Bundle bd = new Bundle();
			bd.putString("targetUrl", "http://www.ccnhub.com/mrn/");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_3_0_schedule_inquiry_btn){//메인메뉴3-0 // 서브메뉴 토글 형태 이기 때문에 이쪽에서 뷰 활성화, 비활성화 제어
			if(schedule_inquiry_open==true)
			{
				schedule_inquiry_open = false;
			}
			else
			{
				main_3_schedule_inquiry_sub_layout.setVisibility(View.VISIBLE);//서브메뉴스케줄조회
				schedule_inquiry_open = true;
			}
		}else if(v==main_3_1_term_inquiry_btn){//메인메뉴3-1
			// The three schedule entries open the same activity and differ only in the "setTab"
			// string, which selects the starting tab. The news and my-cargo entries follow the
			// same pattern with their own tab values.
			Intent it = new Intent(mainmenu.this, schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "termTab");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_3_2_city_inquiry_btn){//메인메뉴3-2
			Intent it = new Intent(mainmenu.this, schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "cityTab");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_3_3_flt_inquiry_btn){//메인메뉴3-3
			Intent it = new Intent(mainmenu.this, schedule_inquiry.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "fltNameTab");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_4_0_my_cargo_btn){//메인메뉴4-0 // 서브메뉴 토글 형태 이기 때문에 이쪽에서 뷰 활성화, 비활성화 제어
			if(my_cargo_open==true)
			{
				my_cargo_open = false;
			}
			else
			{
				main_4_my_cargo_sub_layout.setVisibility(View.VISIBLE);//서브메뉴마이카고
				my_cargo_open = true;
			}
		}else if(v==main_4_1_reservation_btn){//메인메뉴4-1
			// The logged-in check happens at tap time, so the same button leads to mycargo or to
			// login depending on the current value of gsHttpRequester.m_logined.
			if(gsHttpRequester.m_logined)
			{
				Intent it = new Intent(mainmenu.this, mycargo.class);
				Bundle bd = new Bundle();
				bd.putString("setTab", "reservationTab");
				it.putExtras(bd);
				startActivity(it);
			}
			else
			{
				Intent it = new Intent(mainmenu.this, login.class);
				Bundle bd = new Bundle();
				bd.putInt("targetClass", 41);
				it.putExtras(bd);
				startActivity(it);
			}
		}else if(v==main_4_2_transport_btn){//메인메뉴4-2
			if(gsHttpRequester.m_logined)
			{
				Intent it = new Intent(mainmenu.this, mycargo.class);
				Bundle bd = new Bundle();
				bd.putString("setTab", "transTab");
				it.putExtras(bd);
				startActivity(it);
			}
			else
			{
				Intent it = new Intent(mainmenu.this, login.class);
				Bundle bd = new Bundle();
				bd.putInt("targetClass", 42);
				it.putExtras(bd);
				startActivity(it);
			}
		}else if(v==main_5_0_branch_info_btn){//메인메뉴5-0
			Intent it = new Intent(mainmenu.this, branch_info.class);
			startActivity(it);
		}else if(v==main_6_0_news_btn){//메인메뉴6-0 // 서브메뉴 토글 형태 이기 때문에 이쪽에서 뷰 활성화, 비활성화 제어
			if(news_open==true)
			{
				news_open = false;
			}
			else
			{
				main_6_news_sub_layout.setVisibility(View.VISIBLE);//서브메뉴뉴스
				news_open = true;
				//뉴스 서브메뉴가 보이도록 스크롤뷰를 380픽셀 아래로 이동
				final ScrollView scv = (ScrollView)findViewById(R.id.mainmenu_scrollView);
				// The scroll is posted so that it runs after the newly visible news submenu has
				// been laid out. Run at once, the ScrollView's content height might not yet
				// include the submenu, and the scroll would stop short.
				scv.post(new Runnable(){

					public void run(){
						scv.smoothScrollTo(0, 380);
					}
				});
			}
		}else if(v==main_6_1_flash_btn){//메인메뉴6-1
			Intent it = new Intent(mainmenu.this, news_news.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "flash");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_6_2_event_btn){//메인메뉴6-2
			Intent it = new Intent(mainmenu.this, news_news.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "event");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_6_3_data_btn){//메인메뉴6-3
			Intent it = new Intent(mainmenu.this, news_news.class);
			Bundle bd = new Bundle();
			bd.putString("setTab", "data");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_6_4_twiter_btn){//메인메뉴6-4
			Intent it = new Intent(mainmenu.this, base_webview.class);
			Bundle bd = new Bundle();
			bd.putString("targetUrl", "http://twitter.com/example_airline");
			it.putExtras(bd);
			startActivity(it);
		}else if(v==main_6_5_facebook_btn){//메인메뉴6-5
			Intent it = new Intent(mainmenu.this, base_webview.class);
			Bundle bd = new Bundle();
			bd.putString("targetUrl", "http://m.facebook.com/example.airline");
			it.putExtras(bd);
			startActivity(it);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first BACK press is consumed here so the default back handling never starts.
		// Auto-repeat events fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 메인화면 Back Key 처리
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every BACK release is consumed and opens a new exit dialog, so this screen is never
		// closed by Back alone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 메인화면 Back Key 처리
			endDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The dialog is not cancelable, so only its two buttons dismiss it. "Yes" starts sec_mainmenu
	 * on top without finishing this activity, and "No" just cancels the dialog.
	 */
	protected void endDialog() {

		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage("내부 사용자용으로 돌아가시겠습니까?")
			.setCancelable(false)
			.setPositiveButton("예",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(mainmenu.this,
									sec_mainmenu.class);
							startActivity(it);
						}
					})
			.setNegativeButton("아니오",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		AlertDialog ad = da.create();
		ad.show();
	}

	// Process 종료(전체완료)
	public void requestKillProcess(Context context) {

		// Build.VERSION.SDK is a string, so it is parsed before being compared with FROYO (API 8).
		// Older platforms restart the whole package through ActivityManager. Newer ones start
		// cargotest with FLAG_ACTIVITY_CLEAR_TOP and flag "finish", which removes the activities
		// above an existing cargotest instance, and then finish this one.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			Intent it = new Intent(mainmenu.this, cargotest.class);
			Bundle bd = new Bundle();
			bd.putString("flag", "finish");
			it.putExtras(bd);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}
	
	//공지사항
	public void recFlashnews() throws JSONException, MalformedURLException, IOException{
		// Runs on the worker thread started in onCreate and throws its exceptions to that thread's
		// handlers. The response must be a JSON object whose "list" value parses as a JSON array.
		// A missing key or malformed text throws JSONException.
		String strUrl = "http://www.cargo-site.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		gsHttpRequester m_requseter = new gsHttpRequester();
		String rec = m_requseter.request(new URL(strUrl), "POST", null);
		JSONObject jObj = new JSONObject(rec);
		// getString followed by new JSONArray accepts "list" either as a nested array or as a
		// string containing array text, because getString returns the array's JSON text.
		JSONArray jArray = new JSONArray(jObj.getString("list"));
		// Only the first element is shown, as its quick_subject and quick_content joined by a
		// newline. An empty list produces no dialog.
		if(jArray.length()>0){
			final String msg = jArray.getJSONObject(0).getString("quick_subject")+"\n"+jArray.getJSONObject(0).getString("quick_content");
			// The dialog is built on the UI thread because Android views, including dialogs, must
			// be created there.
			runOnUiThread(new Runnable(){
				public void run(){
					popupDlg("카고 속보", msg);
				}
			});
		}
	}

	/**
	 * Builds and shows the dialog in one chain. The neutral button's empty listener is enough
	 * because AlertDialog dismisses itself after any button press, and the dialog stays cancelable
	 * with Back.
	 */
	public void popupDlg(String title,String popupMsg){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da
			.setMessage(popupMsg)
			.setTitle(title)
			.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.show();
	}
	
	//메뉴
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returning true makes the menu built by cargo_util.setMenu appear.
			cargo_util.setMenu(menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The selection is passed to cargo_util. Returning false reports the item as not
			// consumed here, so normal menu processing continues.
			cargo_util.onMenuItemSelected(this, item);
			return false;
		}
		
}
