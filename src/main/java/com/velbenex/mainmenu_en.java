/*
 * Builds the English main menu: every button in the layout uses this activity as its click
 * listener, and onClick either toggles one of four collapsible sub-menu sections or starts another
 * screen, passing a tab name, a target page or a login target number in the extras. Items that
 * need a login check the static gsHttpRequester.m_logined flag and send the user to login_en when
 * it is false. On the first creation in the process, a worker thread fetches a flash news item and
 * shows it in a dialog on the UI thread. The back key is consumed when pressed, and its release
 * opens an exit confirmation dialog.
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

//메인메뉴
public class mainmenu_en extends Activity implements View.OnClickListener{

	/**
	 * Static, so it lasts as long as the process and is shared by every instance; once onCreate
	 * sets it, later creations (after rotation or relaunch) skip the flash news fetch.
	 */
	static private boolean m_new = false;
	
	Bundle bd = new Bundle();
	/**
	 * Set in onCreate from the layout; all of these buttons share this activity as listener, and
	 * onClick tells them apart by reference.
	 */
	Button main_1_0_cargo_reservation_btn;
	Button main_2_0_cargo_trace_btn;
	Button main_2_1_awbtrace_btn;
	Button main_2_2_fwb_inquiry_btn;
	Button main_2_3_fhl_inquiry_btn;
	Button main_2_4_export_inquiry_btn;
	Button main_2_5_import_inquiry_btn;
	Button main_2_6_america_inquiry_btn;
	Button main_2_7_europe_inquiry_btn;
	Button main_3_0_schedule_inquiry_btn;
	Button main_3_1_term_inquiry_btn;
	Button main_3_2_city_inquiry_btn;
	Button main_3_3_flt_inquiry_btn;
	Button main_4_0_my_cargo_btn;
	Button main_4_1_reservation_btn;
	Button main_4_2_transport_btn;
	Button main_5_0_branch_info_btn;
	Button main_6_0_news_btn;
	Button main_6_1_flash_btn;
	Button main_6_2_event_btn;
	Button main_6_3_data_btn;
	Button main_6_4_twiter_btn;
	Button main_6_5_facebook_btn;
	Button top_langChang_btn;

	/**
	 * Collapsible sections, hidden in onCreate and again at the start of every onClick, so at most
	 * one is visible after any click.
	 */
	LinearLayout main_2_cargo_trace_sub_layout;
	LinearLayout main_3_schedule_inquiry_sub_layout;
	LinearLayout main_4_my_cargo_sub_layout;
	LinearLayout main_6_news_sub_layout;
    
	
	/**
	 * Each flag is true only while its section was opened by its header and no other click has
	 * happened since; onClick reads it to choose between opening and closing, and onResume clears
	 * all four.
	 */
	boolean cargo_trace_open = false;
	boolean schedule_inquiry_open = false;
	boolean my_cargo_open = false;
	boolean news_open = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.main_en);
        
        top_langChang_btn = (Button) findViewById(R.id.top_langChang_btn);
        top_langChang_btn.setOnClickListener(this);
        
        main_2_cargo_trace_sub_layout = (LinearLayout) findViewById(R.id.main_2_cargo_trace_sub_layout);
        main_3_schedule_inquiry_sub_layout = (LinearLayout) findViewById(R.id.main_3_schedule_inquiry_sub_layout);
        main_4_my_cargo_sub_layout = (LinearLayout) findViewById(R.id.main_4_my_cargo_sub_layout);
        main_6_news_sub_layout = (LinearLayout) findViewById(R.id.main_6_news_sub_layout);		
		
		main_1_0_cargo_reservation_btn = (Button) findViewById(R.id.main_1_0_cargo_reservation_btn);
		main_2_0_cargo_trace_btn = (Button) findViewById(R.id.main_2_0_cargo_trace_btn);
		main_2_1_awbtrace_btn = (Button) findViewById(R.id.main_2_1_awbtrace_btn);
		main_2_2_fwb_inquiry_btn = (Button) findViewById(R.id.main_2_2_fwb_inquiry_btn);
		main_2_3_fhl_inquiry_btn = (Button) findViewById(R.id.main_2_3_fhl_inquiry_btn);
		main_2_4_export_inquiry_btn = (Button) findViewById(R.id.main_2_4_export_inquiry_btn);
		main_2_5_import_inquiry_btn = (Button) findViewById(R.id.main_2_5_import_inquiry_btn);
		main_2_6_america_inquiry_btn = (Button) findViewById(R.id.main_2_6_america_inquiry_btn);
		main_2_7_europe_inquiry_btn = (Button) findViewById(R.id.main_2_7_europe_inquiry_btn);
		main_3_0_schedule_inquiry_btn = (Button) findViewById(R.id.main_3_0_schedule_inquiry_btn);
		main_3_1_term_inquiry_btn = (Button) findViewById(R.id.main_3_1_term_inquiry_btn);
		main_3_2_city_inquiry_btn = (Button) findViewById(R.id.main_3_2_city_inquiry_btn);
		main_3_3_flt_inquiry_btn = (Button) findViewById(R.id.main_3_3_flt_inquiry_btn);
		main_4_0_my_cargo_btn = (Button) findViewById(R.id.main_4_0_my_cargo_btn);
		main_4_1_reservation_btn = (Button) findViewById(R.id.main_4_1_reservation_btn);
		main_4_2_transport_btn = (Button) findViewById(R.id.main_4_2_transport_btn);
		main_5_0_branch_info_btn = (Button) findViewById(R.id.main_5_0_branch_info_btn);
		main_6_0_news_btn = (Button) findViewById(R.id.main_6_0_news_btn);
		main_6_1_flash_btn = (Button) findViewById(R.id.main_6_1_flash_btn);
		main_6_2_event_btn = (Button) findViewById(R.id.main_6_2_event_btn);
		main_6_3_data_btn = (Button) findViewById(R.id.main_6_3_data_btn);
		main_6_4_twiter_btn = (Button) findViewById(R.id.main_6_4_twiter_btn);
		main_6_5_facebook_btn = (Button) findViewById(R.id.main_6_5_facebook_btn);		
		
		// One listener serves every button, so the order of the branches in onClick does not
		// matter as long as each compares a different view.
		main_1_0_cargo_reservation_btn.setOnClickListener(this);
		main_2_0_cargo_trace_btn.setOnClickListener(this);
		main_2_1_awbtrace_btn.setOnClickListener(this);
		main_2_2_fwb_inquiry_btn.setOnClickListener(this);
		main_2_3_fhl_inquiry_btn.setOnClickListener(this);
		main_2_4_export_inquiry_btn.setOnClickListener(this);
		main_2_5_import_inquiry_btn.setOnClickListener(this);
		main_2_6_america_inquiry_btn.setOnClickListener(this);
		main_2_7_europe_inquiry_btn.setOnClickListener(this);
		main_3_0_schedule_inquiry_btn.setOnClickListener(this);
		main_3_1_term_inquiry_btn.setOnClickListener(this);
		main_3_2_city_inquiry_btn.setOnClickListener(this);
		main_3_3_flt_inquiry_btn.setOnClickListener(this);
		main_4_0_my_cargo_btn.setOnClickListener(this);
		main_4_1_reservation_btn.setOnClickListener(this);
		main_4_2_transport_btn.setOnClickListener(this);
		main_5_0_branch_info_btn.setOnClickListener(this);
		main_6_0_news_btn.setOnClickListener(this);
		main_6_1_flash_btn.setOnClickListener(this);
		main_6_2_event_btn.setOnClickListener(this);
		main_6_3_data_btn.setOnClickListener(this);
		main_6_4_twiter_btn.setOnClickListener(this);
		main_6_5_facebook_btn.setOnClickListener(this);
		
		//최초 로딩시 서브 메뉴는 감추고
		main_2_cargo_trace_sub_layout.setVisibility(View.GONE);
		main_3_schedule_inquiry_sub_layout.setVisibility(View.GONE);
		main_4_my_cargo_sub_layout.setVisibility(View.GONE);
		main_6_news_sub_layout.setVisibility(View.GONE);
		
		// Only the first onCreate in the process starts the fetch, and m_new is set before the
		// thread starts, so a fetch that fails is not repeated.
		if (! m_new) {
			m_new = true;
			// The network request runs off the UI thread; recFlashnews passes its dialog back to
			// the UI thread itself.
			new Thread(){
				public void run(){
			 		try {
						recFlashnews();
					} catch (MalformedURLException e) {
						// Each failure is only printed, so the user sees no dialog.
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

    /**
     * A section left visible when the screen was left keeps its visibility, but its flag is now
     * false, so the next tap on its header runs the open branch and the section stays shown.
     */
    @Override
    protected void onResume() {
    	//subMenu 열린 상태 초기화
		cargo_trace_open = false;
		schedule_inquiry_open = false;
		my_cargo_open = false;
		news_open = false;
    	
    	super.onResume();
    }
    
    public void onClick(View view) {
    	// Every click first collapses all four sections, so a sub-menu item or another header
    	// never leaves an old section open.
    	main_2_cargo_trace_sub_layout.setVisibility(View.GONE);
		main_3_schedule_inquiry_sub_layout.setVisibility(View.GONE);
		main_4_my_cargo_sub_layout.setVisibility(View.GONE);
		main_6_news_sub_layout.setVisibility(View.GONE);
		// The other sections' flags are cleared with their sections, so their next tap opens them.
		cargo_trace_open = cargo_trace_open && view == main_2_0_cargo_trace_btn;
		schedule_inquiry_open = schedule_inquiry_open && view == main_3_0_schedule_inquiry_btn;
		my_cargo_open = my_cargo_open && view == main_4_0_my_cargo_btn;
		news_open = news_open && view == main_6_0_news_btn;
    	
		// Not part of the else-if chain below, and no later branch matches this button; it sets
		// the shared language value to 1 and starts mainmenu without finishing this activity.
		if (view == top_langChang_btn) { //한/영 언어 변경
			cargo_util.m_language = 1;
			Intent it = new Intent(mainmenu_en.this, mainmenu.class);
			startActivity(it);
		}
		
    	if (view == main_1_0_cargo_reservation_btn) { //1. 화물예약
        	// Static login flag, read here and in the two My cargo history branches.
        	if (gsHttpRequester.m_logined) { //화물예약 창으로 이전
	    		Intent it = new Intent(mainmenu_en.this, cargo_reservation_en.class);
	    		startActivity(it);
        	}else{ //로그인 Activity 로 이동
	    		Intent it = new Intent(mainmenu_en.this, login_en.class);
	    		Bundle extras = new Bundle();
	    		// targetClass tells login_en which screen was asked for; this branch uses 1, and
	    		// the history branches use 41 and 42.
	    		extras.putInt("targetClass", 1);
	    		it.putExtras(extras);
	    		startActivity(it);
        	}
    	} else if (view == main_2_0_cargo_trace_btn) { //2. 화물추적
    		//subMenu - main_2_cargo_trace_sub_layout toggle
    		if (cargo_trace_open) {
    			// Only reached with the flag still true when this header was also the last view
    			// tapped; the section was already hidden above, so clearing the flag closes it.
    			// Example: the first tap opens it, a second tap closes it, a third opens it again.
    			cargo_trace_open = false;
    		}else{
    			main_2_cargo_trace_sub_layout.setVisibility(View.VISIBLE);
    			cargo_trace_open = true;
    		}
    	} else if (view == main_2_1_awbtrace_btn) { //2.1 AWB Trace ==> 2.화물추적 의 첫 서브 메뉴 실행
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_awbinquiry_en.class);
    		startActivity(it);
    	} else if (view == main_2_2_fwb_inquiry_btn) { //2.2 FWB 화물정보 조회
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_fwb_en.class);
    		startActivity(it);
    	} else if (view == main_2_3_fhl_inquiry_btn) { //2.3 FHL 화물정보 조회
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_fhl_en.class);
    		startActivity(it);
    	} else if (view == main_2_4_export_inquiry_btn) { //2.4 Export 화물정보 조회
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_export.class);
    		startActivity(it);
    	} else if (view == main_2_5_import_inquiry_btn) { //2.5 Import 화물정보 조회
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_import_en.class);
    		startActivity(it);
    	} else if (view == main_2_6_america_inquiry_btn) { //2.6 America 화물정보 조회
    		Intent it = new Intent(mainmenu_en.this, awbinquiry_ams_en.class);
    		startActivity(it);
    	} else if (view == main_2_7_europe_inquiry_btn) { //2.7 Europe 화물정보 조회
    		// Unlike the other inquiry items, this one opens base_webview2_en with a fixed page
    		// address in targetUrl.
    		Intent it = new Intent(mainmenu_en.this, base_webview2_en.class);
    		Bundle extras = new Bundle();
	 		extras.putString("targetUrl", "http://www.ccnhub.com/mrn/");
	 		it.putExtras(extras);
    		startActivity(it);
    	} else if (view == main_3_0_schedule_inquiry_btn) { //3. 일정조회
    		//subMenu - main_3_schedule_inquiry_sub_layout toggle
    		if (schedule_inquiry_open) {
    			schedule_inquiry_open = false;
    		}else{
    			main_3_schedule_inquiry_sub_layout.setVisibility(View.VISIBLE);
    			schedule_inquiry_open = true;
    		}
    	} else if (view == main_3_1_term_inquiry_btn) { //3.1 Term별 일정 조회
    		// The three schedule items start the same activity and differ only in setTab: termTab,
    		// cityTab or fltNameTab.
    		Intent it = new Intent(mainmenu_en.this, schedule_inquiry_en.class);
    		Bundle extras = new Bundle();
    		extras.putString("setTab", "termTab");
    		it.putExtras(extras);
    		startActivity(it);
    	} else if (view == main_3_2_city_inquiry_btn) { //3.2 City별 일정 조회
    		Intent it = new Intent(mainmenu_en.this, schedule_inquiry_en.class);
    		Bundle extras = new Bundle();
    		extras.putString("setTab", "cityTab");
    		it.putExtras(extras);
    		startActivity(it);
    	} else if (view == main_3_3_flt_inquiry_btn) { //3.3 Flt별 일정 조회
    		Intent it = new Intent(mainmenu_en.this, schedule_inquiry_en.class);
    		Bundle extras = new Bundle();
    		extras.putString("setTab", "fltNameTab");
    		it.putExtras(extras);
    		startActivity(it);
    	} else if (view == main_4_0_my_cargo_btn) { //4. My 화물
    		//subMenu - main_4_my_cargo_sub_layout toggle
    		if (my_cargo_open) {
    			my_cargo_open = false;
    		}else{
    			main_4_my_cargo_sub_layout.setVisibility(View.VISIBLE);
    			my_cargo_open = true;
    		}
    	} else if (view == main_4_1_reservation_btn) { //4.1 예약 이력 조회
    		// Logged-in users go straight to mycargo_en on reservationTab; everyone else goes to
    		// login_en with target 41. The 4.2 branch follows the same pattern with transTab and
    		// 42.
    		if (gsHttpRequester.m_logined) {
	    		Intent it = new Intent(mainmenu_en.this, mycargo_en.class);
	    		//지정할 탭에 따른 인자값 처리
	     		Bundle extras = new Bundle();
	     		extras.putString("setTab", "reservationTab");
	     		it.putExtras(extras);
	     		//mycargo_en(MyCargo 화면의 예약 이력 부분)으로 이동
	     		startActivity(it);
    		}else{ //로그인 Activity 로 이동
	    		Intent it = new Intent(mainmenu_en.this, login_en.class);
	    		Bundle extras = new Bundle();
	     		extras.putInt("targetClass", 41); //My 화물 -> 예약 이력 번호 41
	     		it.putExtras(extras);
	     		startActivity(it);
    		}
    	} else if (view == main_4_2_transport_btn) { //4.2 운송 이력 조회
    		if (gsHttpRequester.m_logined) {
	    		Intent it = new Intent(mainmenu_en.this, mycargo_en.class);
	    		//지정할 탭에 따른 인자값 처리
	     		Bundle extras = new Bundle();
	     		extras.putString("setTab", "transTab");
	     		it.putExtras(extras);
	     		//mycargo_en(MyCargo 화면의 운송 이력 부분)으로 이동
	     		startActivity(it);
    		}else{ //로그인 Activity 로 이동
	    		Intent it = new Intent(mainmenu_en.this, login_en.class);
	    		Bundle extras = new Bundle();
	     		extras.putInt("targetClass", 42); //My 화물 -> 운송 이력 번호 42
	     		it.putExtras(extras);
	     		startActivity(it);
    		}
    	} else if (view == main_5_0_branch_info_btn) { //5. 지점 정보
    		Intent it = new Intent(mainmenu_en.this, branch_info_en.class);
    		startActivity(it);
    	} else if (view == main_6_0_news_btn) { //6. News (+ 홈피)
    		//subMenu - main_6_news_sub_layout toggle
    		if (news_open) {
    			news_open = false;
    		}else{
    			main_6_news_sub_layout.setVisibility(View.VISIBLE);
    			news_open = true;
    			
    			//화면을 자동 스크롤 하도록 한다.
    			final ScrollView scv = (ScrollView) findViewById(R.id.mainmenu_scrollView);
    			// Posted so the scroll runs after the layout pass that follows showing the
    			// section; scrolling at once would still measure the old, shorter content. The
    			// target offset is 380 pixels from the top.
    			scv.post(new Runnable() {
    				public void run() {
    					scv.smoothScrollTo(0, 380);
    				}
    			});
    		}
    	} else if (view == main_6_1_flash_btn) { //6.1 Flash News ==> 6. News (+ 홈피) 서브 메뉴 실행
    		// The three news items start news_news_en and differ only in setTab: flash, event or
    		// data.
    		Intent it = new Intent(mainmenu_en.this, news_news_en.class);
    		//지정할 탭에 따른 인자값 처리
     		Bundle extras = new Bundle();
     		extras.putString("setTab", "flash");
     		it.putExtras(extras);
     		//news_news_en(News 화면의 Flash News 탭)으로 이동
     		startActivity(it);
    	} else if (view == main_6_2_event_btn) { //6.2 Event
    		Intent it = new Intent(mainmenu_en.this, news_news_en.class);
    		//지정할 탭에 따른 인자값 처리
     		Bundle extras = new Bundle();
     		extras.putString("setTab", "event");
     		it.putExtras(extras);
     		//news_news_en(News 화면의 행사 및 공지 부분)으로 이동
     		startActivity(it);
    	} else if (view == main_6_3_data_btn) { //6.3 자료실
    		Intent it = new Intent(mainmenu_en.this, news_news_en.class);
    		//지정할 탭에 따른 인자값 처리
     		Bundle extras = new Bundle();
     		extras.putString("setTab", "data");
     		it.putExtras(extras);
     		//news_news_en(News 화면의 자료실 부분)으로 이동
     		startActivity(it);
    	} else if (view == main_6_4_twiter_btn) { //6.4 Twiter
    		// Both social items open base_webview_en, a different screen from the Europe
    		// inquiry's, with a fixed page in targetUrl.
    		Intent it = new Intent(mainmenu_en.this, base_webview_en.class);
    		Bundle extras = new Bundle();
	 		extras.putString("targetUrl", "http://twitter.com/example_airline");
	 		it.putExtras(extras);
    		startActivity(it);
    	} else if (view == main_6_5_facebook_btn) { //6.5 Facebook
    		Intent it = new Intent(mainmenu_en.this, base_webview_en.class);
    		Bundle extras = new Bundle();
	 		extras.putString("targetUrl", "http://m.facebook.com/example.airline");
	 		it.putExtras(extras);
    		startActivity(it);
    	}
    }
    
    //뒤로가기 키는 누를 때 소비하고, 뗄 때 종료 확인 창을 띄운다.
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the first press keeps the framework's default back handling from finishing the
		// menu; held-down repeats (repeat count above 0) go to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every back release opens a new dialog, including releases that follow repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void endDialog() {

		AlertDialog.Builder da = new AlertDialog.Builder(this);
		// Not cancelable, so the back key or a touch outside cannot close it; only Yes or No
		// dismisses it.
		da.setMessage("Go back to OZ CSP?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Starts the sec_mainmenu screen from the other package; this
								// activity is not finished and stays in the back stack.
								Intent it = new Intent(mainmenu_en.this, sec_mainmenu.class);
								startActivity(it);
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only dismisses the dialog; the menu stays as it was.
						dialog.cancel();
					}
				});

		AlertDialog ad = da.create();
		ad.show();
	}

    //force to finish application.
	//api level 7 and below use restartPackage(), later restart cargotest with the finish flag
	@SuppressWarnings("deprecation")
	public void requestKillProcess(Context context){
		// Build.VERSION.SDK holds the API level as text, so it is parsed before being compared
		// with FROYO.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO){
			ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}else{
			Intent it = new Intent(mainmenu_en.this, cargotest.class);
	        Bundle extras = new Bundle();
	        extras.putString("flag", "finish");
	        it.putExtras(extras);
	        // CLEAR_TOP closes the activities above an existing cargotest in the task and hands it
	        // this intent with the finish flag; this activity then finishes as well.
	        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}
	
	//플래시 뉴스
	public void recFlashnews() throws JSONException, MalformedURLException, IOException {
		// POST with no parameters. new JSONObject and getString throw JSONException when the reply
		// is not a JSON object or has no "list" key. The JSONArray constructor throws when that
		// value is not array text. All three exception types go back to the caller. The first
		// entry is shown, subject and content on separate lines; an empty list shows nothing.
		String strUrl = "http://www.cargo-news.example/Korean/cssp/android/news/cssp_news_bulletin.jsp";
		
 		// A new requester is made for each call; request blocks, so this method has to run off the
 		// UI thread, as the worker thread in onCreate arranges.
 		gsHttpRequester m_requseter = new gsHttpRequester();
 		String rec = m_requseter.request(new URL(strUrl), "POST", null);
 		
    	JSONObject jObj = new JSONObject(rec);
    	JSONArray jArray = new JSONArray(jObj.getString("list"));
    	if (jArray.length() > 0) {
    		// Example: quick_subject "Delay" and quick_content "See schedule" give "Delay", a line
    		// break, then "See schedule".
    		final String msg = jArray.getJSONObject(0).getString("quick_subject") + "\n" + jArray.getJSONObject(0).getString("quick_content");
    		// The dialog must be built on the UI thread, and this method runs on a worker thread.
    		runOnUiThread(new Runnable() {
    			public void run() {
    				popupDlg("Flash News", msg);
    			}
    		});
    	}
	}

	//dlg처리
	public void popupDlg(String title, String popupMsg){
    	// Uses this activity as the dialog's context, so it must be called on the UI thread while
    	// the activity is showing.
    	AlertDialog.Builder da = new AlertDialog.Builder(this);
    	da.setMessage(popupMsg)
    	.setTitle(title)
    	
    	.setNeutralButton("OK", new DialogInterface.OnClickListener() {
    		// Empty listener; the button still closes the dialog, because AlertDialog buttons
    		// dismiss it by default.
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	})   	
    	.show();
    }  

    //시스템 옵션 메뉴 처리
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The items come from cargo_util.setMenu; returning true lets the menu be shown.
    	cargo_util.setMenu(menu);    		

    	return true;
    }

    //시스템 옵션 메뉴 처리
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// cargo_util handles the item; returning false lets normal menu processing continue.
    	cargo_util.onMenuItemSelected(this, item);
    	
        return false;
    }
}
