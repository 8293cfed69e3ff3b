/*
 * Opens the Korean and English customer news screens on a chosen tab and checks the board rows,
 * the article and attachment pages they lead to, and the flash bulletin. The StaffNewsTest helpers
 * do the shared reading of boards, articles and downloads, so these tests only pick the screen,
 * tab and row. A dead server must end in a failure alert with no progress dialog left open, which
 * spinning checks across every dialog the test has shown.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velbenex.news_news;
import com.velbenex.news_news_en;
import com.velbenex.news_webview;
import com.velbenex.news_webview_en;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The customer news screens, Korean and English, and their articles. */
public class CustomerNewsTest extends AppTestBase {

	@Test
	public void koreanNewsShowsFlashPagesTheBoardOpensArticlesAndDownloads() {
		news_news news = open(news_news.class, new Intent().putExtra("setTab", "event"));
		ListView lv = StaffNewsTest.board(news);
		assertEquals("16 | 프랑크푸르트 화물기 증편 |  2012-12-03", texts(lv.getAdapter().getView(1, null, lv)));
		shadowOf(lv).performItemClick(1);
		// peek leaves the started intent queued so follow can still open the article screen from
		// it; the newsUrl ends in the row's seq, 16.
		assertTrue(shadowOf(news).peekNextStartedActivity().getStringExtra("newsUrl").endsWith("/Korean/cssp/android/news/cssp_news_detail.jsp?seq=16"));
		String html = StaffNewsTest.article(follow(news, news_webview.class));
		assertTrue(html, html.contains("<td>프랑크푸르트 화물기 증편</td><td width=\"200\">2012-12-03 09:00</td>"));
		assertTrue(html, html.contains("<p>프랑크푸르트 노선이 주 5회로 늘어납니다.</p>"));

		// The flash tab shows one bulletin line made of today's date, its title and its text.
		click(news, R.id.news_flashNews_btn);
		assertEquals(StaffNewsTest.today() + " | 12월 특송 화물 운임 조정 안내 | 12월 15일부터 미주행 특송 화물 운임이 조정됩니다.",
				texts(news.findViewById(R.id.news_flashNews_LLayout)));
		click(news, R.id.news_data_btn);
		// Index 2 of the data list opens an attachment page, shown in a dialog titled "첨부파일".
		html = StaffNewsTest.download(news, 2);
		assertTrue(html, html.contains("<a href=\"http://www.cargo.example/download/acceptance.pdf\">acceptance.pdf</a>"));
		assertEquals("첨부파일", shadowOf(latestDialog()).getTitle());
	}

	@Test
	public void newsThatCannotLoadClosesItsSpinnerAndSaysSo() {
		serverDown();
		open(news_news.class, new Intent().putExtra("setTab", "event"));
		waitFor(() -> "조회에 실패했습니다.".equals(alertMessage()));
		assertFalse(spinning());
		open(news_news_en.class, new Intent().putExtra("setTab", "event"));
		waitFor(() -> "The inquiry failed.".equals(alertMessage()));
		assertFalse(spinning());
	}

	/** Whether a progress dialog is showing. */
	static boolean spinning() {
		// getShownDialogs covers every dialog shown during the test, so a progress dialog still
		// showing from either screen makes this true.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void englishFlashFromTheMenuShowsTheBulletinAndEachPageIsAppendedOnce() {
		news_news_en news = open(news_news_en.class, new Intent().putExtra("setTab", "flash"));
		waitWithClock(() -> text(news, R.id.news_flashNewsTilte_tv).length() > 0);
		assertEquals(StaffNewsTest.today() + " | Express rates adjusted in December | Express cargo rates to the Americas change from December 15.",
				texts(news.findViewById(R.id.news_flashNews_LLayout)));
		// Opening on the flash tab keeps the board hidden.
		assertEquals(View.GONE, news.findViewById(R.id.news_newsListView_LLayout).getVisibility());

		click(news, R.id.news_news_btn);
		ListView lv = StaffNewsTest.board(news);
		idleFor(500);
		// Idling 500 more before counting shows the first page of 17 rows was added once, not
		// twice; row 0 is the newest, seq 17.
		assertEquals(17, lv.getCount());
		assertEquals("17 | Year-end peak season booking |  2012-12-10", texts(lv.getAdapter().getView(0, null, lv)));
		shadowOf(lv).performItemClick(0);
		String html = StaffNewsTest.article(follow(news, news_webview_en.class));
		assertTrue(html, html.contains("<td>Year-end peak season booking</td>"));
		assertTrue(html, html.contains("<p>Please book three days ahead during the year-end peak.</p>"));

		click(news, R.id.news_data_btn);
		html = StaffNewsTest.download(news, 0);
		assertTrue(html, html.contains("<a href=\"http://www.cargo.example/download/acceptance_en.pdf\">acceptance_en.pdf</a>"));
		// The English attachment page must carry none of the Korean notice text.
		assertFalse(html, html.contains("주의"));
		assertEquals("File", shadowOf(latestDialog()).getTitle());
	}
}
