/*
 * Covers the staff news screen's flash, board and download tabs, the article screen, and the staff
 * web pages against the test server. The board helper waits for the first page, then fakes an idle
 * scroll at the last row so the next page loads. Article and download helpers read the HTML given
 * to a WebView through loadDataWithBaseURL, since the pages are rendered from fetched data rather
 * than loaded by URL. Later tests edit the server's news table or take the server down, to reach
 * the fallback and failure paths.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;

/** Staff news (flash, board, downloads), its article, and the staff web pages. */
public class StaffNewsTest extends AppTestBase {

	/** Waits for the board's first page (15 rows), then scrolls to its end to load the rest. */
	static ListView board(Activity news) {
		ListView lv = (ListView) news.findViewById(R.id.news_news_lv);
		// Both conditions are needed: the list is shown only after the first page arrives, and row
		// views exist only once laid out.
		waitWithClock(() -> lv.getVisibility() == View.VISIBLE && lv.getChildCount() > 0);
		assertEquals(15, lv.getCount());
		// Row 14 is the last of the first 15, which puts the list at its end.
		lv.setSelection(14);
		idle();
		// State 0 is AbsListView.SCROLL_STATE_IDLE. The screen's scroll listener is invoked by
		// hand because nothing scrolls under Robolectric.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
		waitFor(() -> lv.getCount() > 15);
		// The second page adds two rows, for 17 in all.
		assertEquals(17, lv.getCount());
		return lv;
	}

	/** What an article screen renders once its GET of newsUrl has come. */
	static String article(Activity a) {
		WebView wv = (WebView) a.findViewById(R.id.news_news_wv);
		// The article is rendered from fetched data through loadDataWithBaseURL, never loaded by
		// URL.
		waitWithClock(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/** Taps a download row and returns the page its dialog shows. */
	static String download(Activity news, int row) {
		ListView lv = (ListView) news.findViewById(R.id.news_data_lv);
		shadowOf(lv).performItemClick(row);
		idle();
		// The tap opens a dialog whose WebView gets the download's HTML.
		return shadowOf((WebView) latestDialog().findViewById(R.id.news_data_webview)).getLastLoadDataWithBaseURL().data;
	}

	static String today() {
		// The Korean year, month and day markers are literal text in the pattern. Locale.US only
		// fixes the digits used.
		return new SimpleDateFormat("yyyy년 MM월 dd일", Locale.US).format(new Date());
	}

	@Test
	public void eventButtonOpensTheBoardWhichPagesAndOpensAnArticle() throws Exception {
		// Signs in through the requester directly, then opens the menu without passing through the
		// login screen.
		offMain(() -> new sec_gsHttpRequester().userLogin("STAFF1", "PASS1", "", ""));
		sec_mainmenu menu = open(sec_mainmenu.class, new Intent());
		click(menu, R.id.sec_mainmenu_event_btn);
		sec_news_news news = follow(menu, sec_news_news.class);
		ListView lv = board(news);
		// The first row carries number 17, the highest on the board.
		assertEquals("17 | 연말 화물 성수기 예약  |  2012-12-10", texts(lv.getAdapter().getView(0, null, lv)));
		// Row 16 is the last, and it only exists after the second page has loaded.
		shadowOf(lv).performItemClick(16);
		String html = article(follow(news, sec_news_webview.class));
		assertTrue(html, html.contains("<td>화물 홈페이지 개설</td><td width=\"200\">2012-08-20 09:00</td>"));
		assertTrue(html, html.contains("<p>화물 홈페이지를 열었습니다.</p>"));
	}

	@Test
	public void flashShowsTheFirstBulletinOrTheFallbackAndDownloadsOpenTheirLink() throws Exception {
		sec_news_news news = open(sec_news_news.class, new Intent().putExtra("setTab", "flash"));
		waitFor(() -> news.findViewById(R.id.news_flashNews_LLayout).getVisibility() == View.VISIBLE);
		assertEquals(today() + " | 12월 특송 화물 운임 조정 안내 | 12월 15일부터 미주행 특송 화물 운임이 조정됩니다.",
				texts(news.findViewById(R.id.news_flashNews_LLayout)));
		click(news, R.id.news_data_btn);
		String html = download(news, 0);
		assertTrue(html, html.contains("<a href=\"http://www.cargo.example/download/rates_2013.pdf\">rates_2013.pdf</a>"));
		assertTrue(html, html.contains("주의 : 첨부파일의 크기에 따라 과도한 요금이 부과될 수 있으니"));

		// The server's table is changed in place. Removing from the end keeps the indexes still to
		// be visited valid.
		JSONArray rows = server.table("news");
		for (int i = rows.length() - 1; i >= 0; i--) {
			if (rows.getJSONObject(i).getString("kind").equals("bulletin"))
				rows.remove(i);
		}
		// Opened on the data tab, the screen still fills the flash area, now with the no-news
		// text.
		sec_news_news empty = open(sec_news_news.class, new Intent().putExtra("setTab", "data"));
		waitFor(() -> empty.findViewById(R.id.news_dataListView_LLayout).getVisibility() == View.VISIBLE);
		assertEquals("현재 카고속보가 없습니다", text(empty, R.id.news_flashNewsTilte_tv));
		assertEquals(View.GONE, empty.findViewById(R.id.news_flashNewsContext_tv).getVisibility());
	}

	@Test
	public void failedLoadsCloseTheSpinnerWithAPopup() throws Exception {
		// The route answers with text that cannot be parsed, giving a failure while the server is
		// still up.
		server.route("/Korean/cssp/android/news/cssp_news_detail.jsp", r -> "not json");
		sec_news_webview page = open(sec_news_webview.class, new Intent().putExtra("newsUrl", server.url() + "/Korean/cssp/android/news/cssp_news_detail.jsp?seq=1"));
		waitWithClock(() -> "조회에 실패했습니다.".equals(alertMessage()));
		// The progress dialog must be closed even when the reply fails to parse.
		assertFalse(page.pd.isShowing());
		serverDown();
		// With the server down, the request to this address fails before any reply.
		sec_news_webview down = open(sec_news_webview.class, new Intent().putExtra("newsUrl", "http://www.cargo.example/news.jsp"));
		waitFor(() -> "조회에 실패했습니다.".equals(alertMessage()));
		assertFalse(down.pd.isShowing());
		sec_news_news news = open(sec_news_news.class, new Intent().putExtra("setTab", "flash"));
		waitFor(() -> "조회에 실패했습니다.".equals(alertMessage()));
		assertFalse(news.pd.isShowing());
	}

	@Test
	public void facebookButtonOpensItsPageAndHomeOpensTheMenu() {
		sec_mainmenu menu = open(sec_mainmenu.class, new Intent());
		click(menu, R.id.sec_mainmenu_face_book_btn);
		sec_base_webview page = follow(menu, sec_base_webview.class);
		// The page is loaded by URL here, unlike the news article.
		assertEquals("http://m.facebook.com/example.airline", shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
		goesHome(page);
	}

	@Test
	public void postPageOpensWhenStartedAndHomeOpensTheMenu() {
		// The post page is only checked for opening and for its home button.
		goesHome(open(sec_base_webview_post.class,
				new Intent().putExtra("targetUrl", "http://www.cargo.example/doc.jsp").putExtra("documents", "awb=18012345675")));
	}

	private static void goesHome(Activity page) {
		click(page, R.id.home_btn);
		// Both web page screens lead home to the staff menu, not the customer one.
		assertEquals(sec_mainmenu.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
