/*
 * Main menu reached after login: eight buttons each start a screen and pass a small extra that
 * selects what it opens, such as a tab name for sec_news_news or a page address for
 * sec_base_webview. Back is held the same way as on the login screen and leads to an exit prompt
 * that ends the app through sec_velbenex or restartPackage. moveCustomer hands off to a separately
 * installed app when one is present, and the options menu is built and handled by sec_cargo_util.
 */
package com.garretro;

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

import com.velbenex.mainmenu;

import java.util.List;

public class sec_mainmenu extends Activity implements View.OnClickListener{
    
	Button mainmenu_skd_btn;
	Button mainmenu_twitter_btn;
	Button mainmenu_booking_list_btn;	
	Button mainmenu_face_book_btn;
	Button mainmenu_customer_btn;
	Button mainmenu_flash_btn;
	Button mainmenu_event_btn;
	Button mainmenu_data_btn;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_main);
        
        
    	mainmenu_skd_btn = (Button)findViewById(R.id.sec_mainmenu_skd_btn);
    	mainmenu_twitter_btn = (Button)findViewById(R.id.sec_mainmenu_twitter_btn);
    	mainmenu_booking_list_btn = (Button)findViewById(R.id.sec_mainmenu_booking_list_btn);
    	mainmenu_face_book_btn = (Button)findViewById(R.id.sec_mainmenu_face_book_btn);
    	mainmenu_customer_btn = (Button)findViewById(R.id.sec_mainmenu_customer_btn);
    	mainmenu_flash_btn = (Button)findViewById(R.id.sec_mainmenu_flash_btn);
    	mainmenu_event_btn = (Button)findViewById(R.id.sec_mainmenu_event_btn);
    	mainmenu_data_btn = (Button)findViewById(R.id.sec_mainmenu_data_btn);
    	

    	mainmenu_skd_btn.setOnClickListener(this);
    	mainmenu_twitter_btn.setOnClickListener(this);
    	mainmenu_booking_list_btn.setOnClickListener(this);
    	mainmenu_face_book_btn.setOnClickListener(this);
    	mainmenu_customer_btn.setOnClickListener(this);
    	mainmenu_flash_btn.setOnClickListener(this);
    	mainmenu_event_btn.setOnClickListener(this);
    	mainmenu_data_btn.setOnClickListener(this);
    	
    }
       
    boolean kkk = true;
    
	@Override
	public void onClick(View arg0) {
		// Separate ifs compare the clicked view by identity with the stored buttons; a view
		// matches at most one, so one branch runs per click.
		if(arg0 == mainmenu_skd_btn)
		{
			Intent it = new Intent(this,sec_skd.class); 
			Bundle bd = new Bundle();
			// The schedule screen always gets "set_type" fixed to "skd" from this entry.
			bd.putString("set_type", "skd");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == mainmenu_booking_list_btn)
		{
			startActivity(new Intent(this,sec_bookinglist.class));			
		}
		
		if(arg0 == mainmenu_customer_btn)
		{
			// Opens the imported mainmenu class directly rather than going through moveCustomer.
			startActivity(new Intent(this,mainmenu.class));			
		}
		if(arg0 == mainmenu_flash_btn)
		{		
			// Flash, event and data all open sec_news_news and differ only in the "setTab" value.
			Intent it = new Intent(this,sec_news_news.class); 
			Bundle bd = new Bundle();
			bd.putString("setTab", "flash");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == mainmenu_event_btn)
		{
			Intent it = new Intent(this,sec_news_news.class); 
			Bundle bd = new Bundle();
			bd.putString("setTab", "event");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == mainmenu_data_btn)
		{
			Intent it = new Intent(this,sec_news_news.class); 
			Bundle bd = new Bundle();
			bd.putString("setTab", "data");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == mainmenu_twitter_btn)
		{
			// Both social buttons open sec_base_webview and differ only in the page given under
			// "targetUrl".
			Intent it = new Intent(this,sec_base_webview.class); 
			Bundle bd = new Bundle();
			bd.putString("targetUrl", "http://twitter.com/ExampleAirline");
			it.putExtras(bd);
			startActivity(it);
		}
		if(arg0 == mainmenu_face_book_btn)
		{
			Intent it = new Intent(this,sec_base_webview.class); 
			Bundle bd = new Bundle();
			bd.putString("targetUrl", "http://m.facebook.com/example.airline");
			it.putExtras(bd);
			startActivity(it);
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the first back key-down so the activity isn't finished by default handling; the
		// prompt comes on key-up.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			endDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 종료 여부를 묻는 다이얼로그
	protected void endDialog() {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		// Not cancelable, so only the yes or no buttons close it; yes ends the app.
		da.setMessage("종료하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("예",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								requestKillProcess(sec_mainmenu.this);
							}
						})
				.setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog ad = da.create();
		ad.show();

	}

	public void requestKillProcess(Context context) {
		// The SDK string is parsed before comparing; older platforms restart the package, newer
		// ones go through sec_velbenex.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			// API 8 미만은 restartPackage로 프로세스종료
			ActivityManager am = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			// API 8 이상은 인텐트플래그 셋팅으로 프로세스종료
			Intent it = new Intent(this, sec_velbenex.class);
			Bundle bd = new Bundle();
			// Unlike the login screen, which sends "finish", this screen sends "kill" as the flag.
			bd.putString("flag", "kill");
			it.putExtras(bd);
			// CLEAR_TOP removes the activities above an existing sec_velbenex, then this menu
			// finishes too.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}
	
	public void moveCustomer()
	{
		// A null launch intent means no app with that package name is installed, and the else
		// branch falls back to the in-app mainmenu.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.velbenex");        
		if (intent!=null) {
	    	ActivityManager am =(ActivityManager)getSystemService(ACTIVITY_SERVICE); 
	    	String name = "com.velbenex";
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses(); 
	    	for(ActivityManager.RunningAppProcessInfo i : list) { 
	    		if (i.processName.equals(name)) { 
	    			// Importance values grow as a process matters less, so >=
	    			// IMPORTANCE_BACKGROUND picks a background or lower process, which is
	    			// restarted before launch; a more important one is left running. The loop
	    			// stops at the first process with that name.
	    			if( i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { 
	    				am.restartPackage(name); 
	    			} 
	    			else { 
	    				Thread.yield(); 
	    			} 
	    			break; 
	    		} 
	    	} 
	    	
	    	Bundle ibd = new Bundle();
	    	// The "call" flag is put on the other app's launch intent before starting it.
	    	ibd.putString("flag", "call");
	    	intent.putExtras(ibd);
	    	
	    	startActivity(intent);
	    } 
	    else{
	    	// The popup's OK button also starts mainmenu, and the next line starts it right away
	    	// without waiting for the dialog.
	    	popupCustomer("외부사용자용 어플리케이션이 설치되어있지 않습니다. 최신버전 사용을 위해 외부 사용자용 어플리케이션을 설치해 주시기 바랍니다.");
	    	startActivity(new Intent(this,mainmenu.class));			
	    }     
	}
	
	
	/**
	 * Shows msg with a single OK button that only closes the dialog.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				return;
			}
		}).show();
	}
	
	public void popupCustomer(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				startActivity(new Intent(sec_mainmenu.this,mainmenu.class));			
				return;
			}
		}).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are filled in by sec_cargo_util; returning true lets the menu show.
		sec_cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		sec_cargo_util.onMenuItemSelected(this, item);
		// Returns false whatever sec_cargo_util did with the item.
		return false;
	}
}
