/*
 * Signs a staff user in through StaffStartTest, then taps each staff main-menu button and each
 * options-menu item. Every tap is checked for the screen it starts, and for the one string extra
 * that selects a tab, type or target page. The options menu is filled into a RoboMenu by the
 * activity's own onCreateOptionsMenu and driven through onOptionsItemSelected, without any real
 * action bar.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboMenu;

/** The staff main menu's buttons and the staff options menu. */
public class StaffMenuTest extends AppTestBase {

	/**
	 * Each call takes the next start off the shadow's queue, so it must follow exactly one tap.
	 */
	private static Intent started(sec_mainmenu menu) {
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void eachMainMenuButtonOpensItsScreen() {
		sec_mainmenu menu = StaffStartTest.signIn(StaffStartTest.startLogin(), "STAFF1", "PASS1", false);
		// Rows give a button id, the class it must start, and an extra key with its expected
		// value. A null key means no extra is checked.
		Object[][] buttons = {
				{ R.id.sec_mainmenu_skd_btn, sec_skd.class, "set_type", "skd" },
				{ R.id.sec_mainmenu_booking_list_btn, sec_bookinglist.class, null, null },
				{ R.id.sec_mainmenu_customer_btn, com.velbenex.mainmenu.class, null, null },
				{ R.id.sec_mainmenu_flash_btn, sec_news_news.class, "setTab", "flash" },
				{ R.id.sec_mainmenu_event_btn, sec_news_news.class, "setTab", "event" },
				{ R.id.sec_mainmenu_data_btn, sec_news_news.class, "setTab", "data" },
				{ R.id.sec_mainmenu_twitter_btn, sec_base_webview.class, "targetUrl", "http://twitter.com/ExampleAirline" },
				{ R.id.sec_mainmenu_face_book_btn, sec_base_webview.class, "targetUrl", "http://m.facebook.com/example.airline" } };
		for (Object[] b : buttons) {
			click(menu, (Integer) b[0]);
			Intent it = started(menu);
			assertEquals(((Class<?>) b[1]).getName(), it.getComponent().getClassName());
			if (b[2] != null)
				assertEquals(b[3], it.getStringExtra((String) b[2]));
		}
	}

	@Test
	public void optionsMenuItemsOpenTheirScreens() {
		sec_mainmenu menu = StaffStartTest.signIn(StaffStartTest.startLogin(), "STAFF2", "PASS2", false);
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		// Eleven items are created, but the table covers only 1 to 10. Item 11 starts a view
		// intent and is checked on its own below.
		assertEquals(11, options.size());
		Object[][] items = {
				{ 1, sec_mainmenu.class, null, null }, { 2, sec_skd.class, "set_type", "skd" },
				{ 3, sec_bookinglist.class, null, null }, { 4, sec_confirmpricing.class, null, null },
				{ 5, com.velbenex.mainmenu.class, null, null }, { 6, sec_news_news.class, "setTab", "flash" },
				{ 7, sec_news_news.class, "setTab", "event" }, { 8, sec_news_news.class, "setTab", "data" },
				{ 9, sec_base_webview.class, "targetUrl", "http://twitter.com/example_airline" },
				{ 10, sec_base_webview.class, "targetUrl", "http://m.facebook.com/example.airline" } };
		for (Object[] i : items) {
			// RoboMenu.findItem looks items up by their menu item id, not by position.
			menu.onOptionsItemSelected(options.findItem((Integer) i[0]));
			Intent it = started(menu);
			assertEquals(((Class<?>) i[1]).getName(), it.getComponent().getClassName());
			if (i[2] != null)
				assertEquals(i[3], it.getStringExtra((String) i[2]));
		}
		assertEquals(R.drawable.bottom_menu06_sec, shadowOf(options.findItem(6).getIcon()).getCreatedFromResId());
		menu.onOptionsItemSelected(options.findItem(11));
		Intent sms = started(menu);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The address carries the requester's phone number and the id signed in above, STAFF2,
		// showing the user comes from the live sign-in.
		assertEquals("https://www.cargo.example/Korean/cssp/android/sms/sms.jsp?mobile_num="
				+ sec_gsHttpRequester.m_phoneNumber + "&user_id=STAFF2", sms.getDataString());
	}
}
