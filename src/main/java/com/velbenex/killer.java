/*
 * An activity with no layout that provides requestKillProcess to end the app, plus its own
 * six-item Korean options menu handled here instead of through cargo_util. Below Android 2.2 it
 * restarts the package directly. On later versions it hands off to cargotest with the "finish"
 * flag, whose background thread does the restart.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garretro.R;

public class killer extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	public void requestKillProcess(Context c)
	{
		// Build.VERSION.SDK is the API level as a string, parsed to compare with FROYO (level 8):
		// "7" takes this branch and "8" takes the other.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) (c.getSystemService(Context.ACTIVITY_SERVICE));
			// The package name comes from this activity; c is used only to get the
			// ActivityManager.
			am.restartPackage(this.getPackageName());// 안드로이드 2.2미만(Froyo)
		} else {
			Intent it = new Intent(this, cargotest.class);
			Bundle intentExtras = new Bundle();
			intentExtras.putString("flag", "finish");
			it.putExtras(intentExtras);
			
//			FLAG_ACTIVITY_CLEAR_TOP		: 호출한 Activity위의 모든 Activity를 종료 한 후 Activity를 호출한다.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
	}

	/**
	 * Ids 1 to 6 here must match the cases in onOptionsItemSelected below.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "HOME").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu01);
		menu.add(0, 2, 1, "화물 예약").setShortcut('2', 'b').setIcon(R.drawable.bottom_menu02);
		menu.add(0, 3, 3, "스케줄 조회").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu03);
		menu.add(0, 4, 4, "My Cargo").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu04);
		menu.add(0, 5, 5, "지점 안내").setShortcut('2', 'b').setIcon(R.drawable.bottom_menu05);
		menu.add(0, 6, 6, "뉴스&이벤트").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu06);
				
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for ids outside 1 to 6 so the framework handles them; every handled id
		// returns true.
		boolean ret = false;
		
		switch (item.getItemId()) {
			case 1:
				ret = true;
				// Declared in case 1 at switch scope and reused by later cases; intentExtras
				// likewise comes from the declaration in case 3.
				Intent it = new Intent(this, mainmenu.class);
				startActivity( it );
				break;
			case 2:
				ret = true;
				if( gsHttpRequester.m_logined )
					startActivity(new Intent(this, cargo_reservation.class));
				else {
					it = new Intent(this, login.class);
					Bundle intentExtras = new Bundle();
					intentExtras.putInt("targetClass", 1); //1:예약
					it.putExtras(intentExtras);
					startActivity(it);
				}
				break;
			case 3:
				ret = true;
        		it = new Intent(this, schedule_inquiry.class);
				Bundle intentExtras = new Bundle();
				intentExtras.putString("setTab", "termTab");
				it.putExtras(intentExtras);
				startActivity(it);
				break;
			case 4:
				ret = true;
				if( gsHttpRequester.m_logined ) {
					it = new Intent(this, mycargo.class);
					intentExtras = new Bundle();
					intentExtras.putString("setTab", "reservationTab");
					it.putExtras(intentExtras);
					startActivity(it);
				}
				else {
					it = new Intent(this, login.class);
					intentExtras = new Bundle();
					intentExtras.putInt("targetClass", 41); //41: mycago조회
					it.putExtras(intentExtras);
					startActivity(it);
				}
				break;
			case 5:
				ret = true;
				it = new Intent(this, branch_info.class);
				startActivity(it);
				break;
			case 6:
				ret = true;
				it = new Intent(this, news_news.class);
				intentExtras = new Bundle();
				intentExtras.putString("setTab", "flash");
				it.putExtras(intentExtras);
				startActivity(it);
				break;
	    }
		return ret;
	}

}
