/*
 * Drives the customer main menus mainmenu and mainmenu_en, and the options menus of mainmenu and
 * killer, checking which activity each button or item starts and with which extra. The menus read
 * cargo_util.m_language, 1 for Korean and 2 for English, and a static m_new flag per menu class.
 * Both outlive a test, so they are reset before each one. Tables pair an id with its Korean
 * screen, its English screen, and an optional extra name and expected value. Each click is checked
 * with started against the table.
 */
package com.velbenex;

import static com.velbenex.CustomerStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garretro.AppTestBase;
import com.garretro.R;
import com.garretro.sec_mainmenu;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** The Korean and English customer main menus and the customer options menu. */
public class CustomerMenuTest extends AppTestBase {

	/**
	 * The address that the Europe inquiry button and options item 13 hand to the framed page, in
	 * both languages.
	 */
	private static final String EU = "http://www.ccnhub.com/mrn/";

	@Before
	public void signedOutInKorean() throws Exception {
		gsHttpRequester.m_logined = false;
		// Korean; the language buttons switch this between 1 and 2.
		cargo_util.m_language = 1;
		// Marking both menus as entered keeps the bulletin from popping, except in tests that call
		// firstEntryPopsTheBulletin.
		entered(mainmenu.class, true);
		entered(mainmenu_en.class, true);
	}

	/** Sets whether the menu has been entered before, so that it pops no bulletin (its bulletin comes off the main thread). */
	private static void entered(Class<?> cls, boolean entered) throws Exception {
		// m_new is static, hence null as the instance. True keeps the menu from popping a bulletin
		// when it opens.
		Field first = cls.getDeclaredField("m_new");
		first.setAccessible(true);
		first.setBoolean(null, entered);
	}

	/** Opens the menu as on first entry and checks that it pops the first bulletin of stubs/data/news.json. */
	private <T extends Activity> T firstEntryPopsTheBulletin(Class<T> cls, Intent it) throws Exception {
		entered(cls, false);
		T menu = open(cls, it);
		JSONArray news = server.table("news");
		// Only the first news row whose kind is bulletin is expected to appear. If there is none,
		// no alert is awaited.
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (n.getString("kind").equals("bulletin")) {
				waitFor(() -> alertMessage() != null);
				assertEquals(n.getString("subject") + "\n" + n.getString("content"), alertMessage());
				break;
			}
		}
		AlertDialog bulletin = latestAlert();
		// Opening the menu a second time pops nothing new: the latest alert is still the bulletin,
		// so the first entry set the flag.
		open(cls, new Intent());
		assertSame(bulletin, latestAlert());
		return menu;
	}

	@Test
	public void firstKoreanMenuPopsTheBulletinAndSubMenusExpandAndCollapse() throws Exception {
		mainmenu menu = firstEntryPopsTheBulletin(mainmenu.class, new Intent());

		int[][] subs = { { R.id.main_2_0_cargo_trace_btn, R.id.main_2_cargo_trace_sub_layout },
				{ R.id.main_3_0_schedule_inquiry_btn, R.id.main_3_schedule_inquiry_sub_layout },
				{ R.id.main_4_0_my_cargo_btn, R.id.main_4_my_cargo_sub_layout },
				{ R.id.main_6_0_news_btn, R.id.main_6_news_sub_layout } };
		// Each sub menu starts hidden and toggles on its own button.
		for (int[] s : subs) {
			assertEquals(View.GONE, menu.findViewById(s[1]).getVisibility());
			click(menu, s[0]);
			assertEquals(View.VISIBLE, menu.findViewById(s[1]).getVisibility());
			click(menu, s[0]);
			assertEquals(View.GONE, menu.findViewById(s[1]).getVisibility());
		}
		// Opening one sub menu closes the one open before, so at most one is visible.
		click(menu, subs[0][0]);
		click(menu, subs[1][0]);
		assertEquals(View.GONE, menu.findViewById(subs[0][1]).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(subs[1][1]).getVisibility());
		click(menu, subs[0][0]);
		assertEquals(View.VISIBLE, menu.findViewById(subs[0][1]).getVisibility());
		assertEquals(View.GONE, menu.findViewById(subs[1][1]).getVisibility());
	}

	@Test
	public void eachButtonOpensItsScreenInBothLanguages() {
		// Both screen columns name awbinquiry_export for the export inquiry. Rows with null in the
		// last two columns check no extra.
		Object[][] buttons = {
				{ R.id.main_1_0_cargo_reservation_btn, login.class, login_en.class, "targetClass", 1 },
				{ R.id.main_2_1_awbtrace_btn, awbinquiry_awbinquiry.class, awbinquiry_awbinquiry_en.class, null, null },
				{ R.id.main_2_2_fwb_inquiry_btn, awbinquiry_fwb.class, awbinquiry_fwb_en.class, null, null },
				{ R.id.main_2_3_fhl_inquiry_btn, awbinquiry_fhl.class, awbinquiry_fhl_en.class, null, null },
				{ R.id.main_2_4_export_inquiry_btn, awbinquiry_export.class, awbinquiry_export.class, null, null },
				{ R.id.main_2_5_import_inquiry_btn, awbinquiry_import.class, awbinquiry_import_en.class, null, null },
				{ R.id.main_2_6_america_inquiry_btn, awbinquiry_ams.class, awbinquiry_ams_en.class, null, null },
				{ R.id.main_2_7_europe_inquiry_btn, base_webview2.class, base_webview2_en.class, "targetUrl", EU },
				{ R.id.main_3_1_term_inquiry_btn, schedule_inquiry.class, schedule_inquiry_en.class, "setTab", "termTab" },
				{ R.id.main_3_2_city_inquiry_btn, schedule_inquiry.class, schedule_inquiry_en.class, "setTab", "cityTab" },
				{ R.id.main_3_3_flt_inquiry_btn, schedule_inquiry.class, schedule_inquiry_en.class, "setTab", "fltNameTab" },
				{ R.id.main_4_1_reservation_btn, login.class, login_en.class, "targetClass", 41 },
				{ R.id.main_4_2_transport_btn, login.class, login_en.class, "targetClass", 42 },
				{ R.id.main_5_0_branch_info_btn, branch_info.class, branch_info_en.class, null, null },
				{ R.id.main_6_2_event_btn, news_news.class, news_news_en.class, "setTab", "event" },
				{ R.id.main_6_3_data_btn, news_news.class, news_news_en.class, "setTab", "data" },
				{ R.id.main_6_4_twiter_btn, base_webview.class, base_webview_en.class, "targetUrl", "http://twitter.com/example_airline" },
				{ R.id.main_6_5_facebook_btn, base_webview.class, base_webview_en.class, "targetUrl", "http://m.facebook.com/example.airline" } };
		Activity[] menus = { open(mainmenu.class, new Intent()), open(mainmenu_en.class, new Intent()) };
		for (int lang = 0; lang < 2; lang++) {
			for (Object[] b : buttons) {
				// menus[lang] is clicked, and column 1 + lang holds the screen it should open.
				click(menus[lang], (Integer) b[0]);
				Intent it = started(menus[lang], (Class<?>) b[1 + lang]);
				if (b[3] != null)
					assertEquals(b[4], it.getExtras().get((String) b[3]));
			}
		}
		// The flash button is checked on each menu after the table.
		click(menus[0], R.id.main_6_1_flash_btn);
		assertEquals("flash", started(menus[0], news_news.class).getStringExtra("setTab"));
		click(menus[1], R.id.main_6_1_flash_btn);
		assertEquals("flash", started(menus[1], news_news_en.class).getStringExtra("setTab"));
	}

	@Test
	public void languageButtonSwitchesMenusAndBackAsksBeforeStaffMenu() throws Exception {
		mainmenu ko = open(mainmenu.class, new Intent());
		// The Korean language button sets m_language to 2 and starts the English menu. Its intent
		// is then used to open that menu with m_new cleared, which pops the bulletin titled "Flash
		// News".
		click(ko, R.id.top_langChang_btn);
		assertEquals(2, cargo_util.m_language);
		mainmenu_en en = firstEntryPopsTheBulletin(mainmenu_en.class, started(ko, mainmenu_en.class));
		assertEquals("Flash News", shadowOf(latestAlert()).getTitle().toString());
		click(en, R.id.main_4_0_my_cargo_btn);
		click(en, R.id.main_6_0_news_btn);
		// After my cargo, news, then my cargo again, the my cargo sub menu is the visible one.
		click(en, R.id.main_4_0_my_cargo_btn);
		assertEquals(View.VISIBLE, en.findViewById(R.id.main_4_my_cargo_sub_layout).getVisibility());
		click(en, R.id.top_langChang_btn);
		assertEquals(1, cargo_util.m_language);
		follow(en, mainmenu.class);

		for (Activity menu : new Activity[] { ko, en }) {
			// Back on either menu starts nothing until the alert's positive button is pressed,
			// which then starts sec_mainmenu. Only the Korean alert text is checked.
			menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			if (menu == ko)
				assertEquals("내부 사용자용으로 돌아가시겠습니까?", alertMessage());
			assertNull(shadowOf(menu).getNextStartedActivity());
			latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			started(menu, sec_mainmenu.class);
		}
	}

	@Test
	public void optionsMenuOpensTheScreensOfEachLanguageAndKillerMenuToo() {
		// The English column is null for item 10, which the English options menu lacks.
		Object[][] items = {
				{ 1, mainmenu.class, mainmenu_en.class, null, null },
				{ 2, login.class, login_en.class, "targetClass", 1 },
				{ 3, schedule_inquiry.class, schedule_inquiry_en.class, "setTab", "termTab" },
				{ 4, login.class, login_en.class, "targetClass", 41 },
				{ 5, branch_info.class, branch_info_en.class, null, null },
				{ 6, news_news.class, news_news_en.class, "setTab", "flash" },
				{ 7, awbinquiry_awbinquiry.class, awbinquiry_awbinquiry_en.class, null, null },
				{ 8, awbinquiry_fwb.class, awbinquiry_fwb_en.class, null, null },
				{ 9, awbinquiry_fhl.class, awbinquiry_fhl_en.class, null, null },
				{ 10, awbinquiry_export.class, null, null, null },
				{ 11, awbinquiry_import.class, awbinquiry_import_en.class, null, null },
				{ 12, awbinquiry_ams.class, awbinquiry_ams_en.class, null, null },
				{ 13, base_webview2.class, base_webview2_en.class, "targetUrl", EU } };
		mainmenu menu = open(mainmenu.class, new Intent());
		killer k = open(killer.class, new Intent());
		// The options menu is built anew for each language, since its items depend on m_language.
		for (int lang = 1; lang <= 2; lang++) {
			cargo_util.m_language = lang;
			RoboMenu options = new RoboMenu(menu);
			menu.onCreateOptionsMenu(options);
			// Without item 10, the English menu has 12 items.
			assertEquals(lang == 1 ? 13 : 12, options.size());
			assertEquals(R.drawable.bottom_menu04, shadowOf(options.findItem(4).getIcon()).getCreatedFromResId());
			for (Object[] i : items) {
				if (i[lang] == null) {
					// A missing item is absent from the menu, so findItem gives null.
					assertNull(options.findItem((Integer) i[0]));
					continue;
				}
				menu.onOptionsItemSelected(options.findItem((Integer) i[0]));
				Intent it = started(menu, (Class<?>) i[lang]);
				if (i[3] != null)
					assertEquals(i[4], it.getExtras().get((String) i[3]));
			}
		}
		// m_language is still 2 from the loop, yet killer's six items open the first six Korean
		// screens of the table.
		RoboMenu options = new RoboMenu(k);
		k.onCreateOptionsMenu(options);
		assertEquals(6, options.size());
		for (int n = 0; n < 6; n++) {
			assertTrue(k.onOptionsItemSelected(options.findItem(n + 1)));
			Intent it = started(k, (Class<?>) items[n][1]);
			if (items[n][3] != null)
				assertEquals(items[n][4], it.getExtras().get((String) items[n][3]));
		}
	}

	@Test
	public void webPagesGetTheirAddressAndTheEuPageIsFramedWithAHomeButton() {
		Activity[] menus = { open(mainmenu.class, new Intent()), open(mainmenu_en.class, new Intent()) };
		Class<?>[][] pages = { { base_webview.class, base_webview2.class }, { base_webview_en.class, base_webview2_en.class } };
		for (int lang = 0; lang < 2; lang++) {
			// This page gets its address loaded straight into the WebView.
			click(menus[lang], R.id.main_6_4_twiter_btn);
			Activity page = follow(menus[lang], pages[lang][0].asSubclass(Activity.class));
			assertEquals("http://twitter.com/example_airline", shadowOf((android.webkit.WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());

			click(menus[lang], R.id.main_2_7_europe_inquiry_btn);
			page = follow(menus[lang], pages[lang][1].asSubclass(Activity.class));
			// The Europe page is instead loaded as HTML data whose frameset puts EU in its first
			// frame.
			org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) page.findViewById(R.id.base_webview)).getLastLoadDataWithBaseURL();
			assertEquals("x-data://base", d.baseUrl);
			assertEquals("text/html", d.mimeType);
			assertTrue(d.data, d.data.contains("<frameset rows=100%,0><frame src=\"" + EU + "\"><frame src=\"\"></frameset>"));
			// The page's home button starts the menu of its own language.
			click(page, R.id.top_home_btn);
			started(page, menus[lang].getClass());
		}
	}
}
