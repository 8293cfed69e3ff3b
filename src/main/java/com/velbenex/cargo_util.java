/*
 * Holds the app-wide language and call flags and builds the shared options menu. setMenu adds
 * items by id, and onMenuItemSelected maps those same ids to screens, so an entry's id must match
 * in both methods. Both methods branch on m_language: Korean labels and screens when it is 1, and
 * the _en screens otherwise. Reservation and My Cargo check gsHttpRequester.m_logined first and
 * open the login screen with a targetClass code when it is false. An id with no case starts
 * nothing.
 */
package com.velbenex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garretro.R;

public class cargo_util {
	/**
	 * Static, so every activity that calls setMenu or onMenuItemSelected sees the same value. Any
	 * value other than 1, for example 2, gives the English labels and _en screens in menus built
	 * afterwards.
	 */
	static int m_language = 1; // 1:korean, otherwise english
	/**
	 * Static and shared like m_language; cargotest sets it to 1 when launched with the "call"
	 * flag.
	 */
	static int m_call = 0; // 1: started with the "call" flag
	
	/**
	 * The arguments to menu.add are group, item id, order and title. The id is what
	 * onMenuItemSelected switches on, and the order sets the position, so Schedule's order 3 puts
	 * it right after Reservation's order 1.
	 */
	public static void setMenu(Menu menu) {
		if( m_language == 1 ) {
			menu.add(0, 1, 0, "HOME").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu01);
			menu.add(0, 2, 1, "화물 예약").setShortcut('2', 'b').setIcon(R.drawable.bottom_menu02);
			menu.add(0, 3, 3, "스케줄 조회").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu03);
			menu.add(0, 4, 4, "My Cargo").setShortcut('4', 'd').setIcon(R.drawable.bottom_menu04);
			menu.add(0, 5, 5, "지점 안내").setShortcut('5', 'e').setIcon(R.drawable.bottom_menu05);
			menu.add(0, 6, 6, "뉴스&이벤트").setShortcut('6', 'f').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 7, 7, "-> Air Waybill 추적").setShortcut('8', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 8, 8, "-> FWB 조회").setShortcut('9', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 9, 9, "-> FHL 조회").setShortcut('a', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 10, 10, "-> 수출 반출입/접수증 조회").setShortcut('b', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 11, 11, "-> 수입 반출입 조회").setShortcut('c', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 12, 12, "-> 미국 세관 정보 조회").setShortcut('d', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 13, 13, "-> 유럽 세관 정보 조회").setShortcut('e', 'g').setIcon(R.drawable.bottom_menu06);
		} else {
			menu.add(0, 1, 0, "HOME").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu01);
			menu.add(0, 2, 1, "Reservation").setShortcut('2', 'b').setIcon(R.drawable.bottom_menu02);
			menu.add(0, 3, 3, "Schedule").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu03);
			menu.add(0, 4, 4, "My Cargo").setShortcut('4', 'd').setIcon(R.drawable.bottom_menu04);
			menu.add(0, 5, 5, "World wide office").setShortcut('5', 'e').setIcon(R.drawable.bottom_menu05);
			menu.add(0, 6, 6, "News&Event").setShortcut('6', 'f').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 7, 7, "-> Air Waybill Tracking").setShortcut('8', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 8, 8, "-> FWB Data").setShortcut('9', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 9, 9, "-> FHL Data").setShortcut('a', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 11, 11, "-> ImportStorage").setShortcut('c', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 12, 12, "-> US Custom inquiry").setShortcut('d', 'g').setIcon(R.drawable.bottom_menu06);
			menu.add(0, 13, 13, "-> EU Custom inquiry").setShortcut('e', 'g').setIcon(R.drawable.bottom_menu06);
		}
	}

	/**
	 * Starts at most one activity for the chosen item and returns nothing, so the caller decides
	 * what to return to the framework. The context is used both to build each intent and to start
	 * it.
	 */
	public static void onMenuItemSelected(Context context, MenuItem item) {		
		if( m_language == 1 ) {
			switch (item.getItemId()) {
				case 1:
					context.startActivity(new Intent(context, mainmenu.class));
					break;
				case 2:
					// Reservation needs a logged-in session. When m_logined is false, the login
					// screen opens instead, with targetClass 1 in its extras to name the requested
					// destination.
					if( gsHttpRequester.m_logined )
						context.startActivity(new Intent(context, cargo_reservation.class));
					else {
						Intent it = new Intent(context, login.class);
						Bundle intentExtras = new Bundle();
						intentExtras.putInt("targetClass", 1); //1:예약
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					break;
				case 3:
	        		// it and intentExtras are declared here at switch scope, so cases 4, 6 and 13
	        		// assign to these same variables. Removing this declaration or wrapping case 3
	        		// in braces would stop those cases compiling.
	        		Intent it = new Intent(context, schedule_inquiry.class);
					Bundle intentExtras = new Bundle();
					// The "setTab" extra names the tab the opened screen should show: "termTab"
					// here, "reservationTab" for My Cargo and "flash" for news.
					intentExtras.putString("setTab", "termTab");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
				case 4:
					if( gsHttpRequester.m_logined ) {
						it = new Intent(context, mycargo.class);
						intentExtras = new Bundle();
						intentExtras.putString("setTab", "reservationTab");
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					else {
						it = new Intent(context, login.class);
						intentExtras = new Bundle();
						// Login for My Cargo carries targetClass 41, which differs from the 1 used
						// for reservation.
						intentExtras.putInt("targetClass", 41); //41: mycago조회
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					break;
				case 5:
					context.startActivity(new Intent(context, branch_info.class));
					break;
				case 6:
					it = new Intent(context, news_news.class);
					intentExtras = new Bundle();
					intentExtras.putString("setTab", "flash");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
				case 7:
					context.startActivity(new Intent(context, awbinquiry_awbinquiry.class));
					break;
				case 8:
					context.startActivity(new Intent(context, awbinquiry_fwb.class));
					break;
				case 9:
					context.startActivity(new Intent(context, awbinquiry_fhl.class));
					break;	
				case 10:
					context.startActivity(new Intent(context, awbinquiry_export.class));
					break;
				case 11:
					context.startActivity(new Intent(context, awbinquiry_import.class));
					break;
				case 12:
					context.startActivity(new Intent(context, awbinquiry_ams.class));
					break;
				case 13:
					// Id 13 opens a web view screen rather than a native one, passing the page
					// address as its targetUrl extra.
					it = new Intent(context, base_webview2.class);
					intentExtras = new Bundle();
					intentExtras.putString("targetUrl", "http://www.ccnhub.com/mrn/");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
		    }
		} else {
			switch (item.getItemId()) {
				case 1:
					context.startActivity(new Intent(context, mainmenu_en.class));
					break;
				case 2:
					if( gsHttpRequester.m_logined )
						context.startActivity(new Intent(context, cargo_reservation_en.class));
					else {
						Intent it = new Intent(context, login_en.class);
						Bundle intentExtras = new Bundle();
						intentExtras.putInt("targetClass", 1); //1:예약
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					break;
				case 3:
	        		// Same switch-scope declaration as in the Korean branch; this is a separate
	        		// switch block, so the names do not clash with those above.
	        		Intent it = new Intent(context, schedule_inquiry_en.class);
					Bundle intentExtras = new Bundle();
					intentExtras.putString("setTab", "termTab");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
				case 4:
					if( gsHttpRequester.m_logined ) {
						it = new Intent(context, mycargo_en.class);
						intentExtras = new Bundle();
						intentExtras.putString("setTab", "reservationTab");
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					else {
						it = new Intent(context, login_en.class);
						intentExtras = new Bundle();
						intentExtras.putInt("targetClass", 41); //41: mycago조회
						it.putExtras(intentExtras);
						context.startActivity(it);
					}
					break;
				case 5:
					context.startActivity(new Intent(context, branch_info_en.class));
					break;
				case 6:
					it = new Intent(context, news_news_en.class);
					intentExtras = new Bundle();
					intentExtras.putString("setTab", "flash");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
				case 7:
					context.startActivity(new Intent(context, awbinquiry_awbinquiry_en.class));
					break;
				case 8:
					context.startActivity(new Intent(context, awbinquiry_fwb_en.class));
					break;
				case 9:
					context.startActivity(new Intent(context, awbinquiry_fhl_en.class));
					break;	
				case 10:
					// Export inquiry opens the same screen in both languages.
					context.startActivity(new Intent(context, awbinquiry_export.class));
					break;
				case 11:
					context.startActivity(new Intent(context, awbinquiry_import_en.class));
					break;
				case 12:
					context.startActivity(new Intent(context, awbinquiry_ams_en.class));
					break;
				case 13:
					it = new Intent(context, base_webview2_en.class);
					intentExtras = new Bundle();
					intentExtras.putString("targetUrl", "http://www.ccnhub.com/mrn/");
					it.putExtras(intentExtras);
					context.startActivity(it);
					break;
		    }
		}
	}
}
