/*
 * Drives the customer schedule inquiry screens in Korean and English through their term, city and
 * flight tabs, then reads the rows each result screen lists. Static helpers pick airports from the
 * dialog, pick days from the calendar dialog and wait for off-thread loads before reading views.
 * Some tests submit through the inquiry form and follow the started result screen. Others open a
 * result screen directly with the same intent extras that a submit would carry. Expected dates are
 * worked out from the current month, so the assertions still hold in whichever month the tests
 * run.
 */
package com.garretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.velbenex.mainmenu;
import com.velbenex.mainmenu_en;
import com.velbenex.schedule_inquiry;
import com.velbenex.schedule_inquiry_city_result;
import com.velbenex.schedule_inquiry_city_result_en;
import com.velbenex.schedule_inquiry_en;
import com.velbenex.schedule_inquiry_flt_result;
import com.velbenex.schedule_inquiry_flt_result_en;
import com.velbenex.schedule_inquiry_term_result;
import com.velbenex.schedule_inquiry_term_result_en;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The customer schedule inquiry: its three tabs, their result screens, in Korean and English. */
public class ScheduleInquiryTest extends AppTestBase {

	/**
	 * Shared with the screens' own date text, so computed dates compare equal to what a text view
	 * shows.
	 */
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	/** Taps a day of the shown month in the open calendar dialog. */
	static void pickDay(int day) {
		// Only the most recently opened dialog is searched, so a calendar must have just been
		// opened by a click.
		GridView grid = (GridView) latestDialog().findViewById(R.id.gridview);
		ListAdapter a = grid.getAdapter();
		// The first seven cells are never tapped. Among the rest, a cell counts only if its first
		// child carries a tag and its text equals the day exactly. So day 1 matches "1" but not
		// "11" or "21".
		for (int i = 7; i < a.getCount(); i++) {
			ViewGroup cell = (ViewGroup) a.getView(i, null, grid);
			if (cell.getChildAt(0).getTag() != null && texts(cell).equals("" + day)) {
				cell.getChildAt(0).performClick();
				idle();
				return;
			}
		}
		// Reached when the month shown has no tappable cell for that day.
		throw new AssertionError("no day " + day);
	}

	/** Waits for the inquiry screen's airport list, which comes off the main thread. */
	static void citiesCame(Activity s) {
		waitFor(() -> {
			try {
				// codeItems is private to the screen, so it is read by reflection. A renamed or
				// missing field becomes an AssertionError rather than a false reading.
				Field f = s.getClass().getDeclaredField("codeItems");
				f.setAccessible(true);
				return !((List<?>) f.get(s)).isEmpty();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Taps the row of the open airport dialog that shows the station. */
	static void pickStation(String station) {
		ListView lv = (ListView) latestDialog().findViewById(R.id.schedule_inquiry_citycodeLv);
		// The Robolectric list has no row views until populated, and clicking by text needs them.
		shadowOf(lv).populateItems();
		shadowOf(lv).clickFirstItemContainingText(station);
		idle();
	}

	/** The texts of each row of the list. */
	static String[] rows(Activity a, int listId) {
		// Each row view from StaffScheduleTest.rows is flattened to its text with texts.
		return Arrays.stream(StaffScheduleTest.rows(a, listId)).map(AppTestBase::texts).toArray(String[]::new);
	}

	/** The first day of this month that is one of the given weekdays, as the screens show it. */
	static String first(DayOfWeek... days) {
		// Worked example: if the 1st is a Wednesday and the days are Tuesday and Friday, the loop
		// steps through Thursday and stops on Friday the 3rd. It ends within seven steps, provided
		// at least one day is given.
		LocalDate d = LocalDate.now().withDayOfMonth(1);
		while (!Arrays.asList(days).contains(d.getDayOfWeek()))
			d = d.plusDays(1);
		return d.format(SHOWN);
	}

	/** Submits the inquiry and gives the rows of the result screen it opens, once they are loaded. */
	static String[] results(Activity s, int submit, Class<? extends Activity> result, int listId) {
		click(s, submit);
		Activity r = follow(s, result);
		// The list fills only after the result screen's request comes back, so the count is polled
		// before reading.
		waitWithClock(() -> ((ListView) r.findViewById(listId)).getCount() > 0);
		return rows(r, listId);
	}

	/** Two days a week fly in the four weeks picked: 16 dated legs, the first day's two as given. */
	static void assertTwoLegsOnEightDays(String[] rows, String day, String leg1, String leg2) {
		// The 1st through the 28th inclusive is exactly four weeks, so each weekday falls four
		// times. Two flying weekdays give 8 days, and two legs per day give 16 rows.
		assertEquals(16, rows.length);
		// Each leg pattern uses %1$s twice, so the same date fills both its departure and arrival
		// slots.
		assertEquals(String.format(leg1, day), rows[0]);
		assertEquals(String.format(leg2, day), rows[1]);
	}

	/** Picks the 1st and the 28th of this month as the period, through the calendar dialog. */
	static void pickPeriod(Activity s, int cal1, int cal2) {
		// Either id may be a button or a value text view. Passing them in either order lets a test
		// pick the end date before the start date.
		click(s, cal1);
		pickDay(1);
		click(s, cal2);
		// The 28th exists in every month, so the period never spills into the next month.
		pickDay(28);
	}

	@Test
	public void periodTimetableMarksTheDaysAFlightOperates() {
		schedule_inquiry s = open(schedule_inquiry.class, new Intent().putExtra("setTab", "termTab"));
		// The airport dialog lists nothing until the off-thread airport list has arrived.
		citiesCame(s);
		click(s, R.id.scdInquary_term_startCity_btn);
		pickStation("ICN");
		// The arrival is typed in lower case, yet the result below still finds LAX flights.
		type(s, R.id.scdInquary_term_endGmt_btn, "lax");
		pickPeriod(s, R.id.scdInquary_term_Calendar1_btn, R.id.scdInquary_term_Calendar2_value_tv);
		// Tapping the end date's value text, not a button, still opened the calendar and wrote the
		// picked day back to it.
		assertEquals(LocalDate.now().withDayOfMonth(28).format(SHOWN), text(s, R.id.scdInquary_term_Calendar2_value_tv));
		// Each row holds flight, aircraft, times, seven day columns in which ● marks a day of
		// operation, and the validity range.
		assertArrayEquals(new String[] { "OZ201 | B744F | 10:20\n06:10 | ● |   | ● |   | ● |   | ● | 2025/01/01\n2030/12/31",
				"K4520 | B744F | 23:30\n19:10 |   |   | ● |   |   |   | ● | 2025/01/01\n2030/12/31" },
				results(s, R.id.scdInquary_term_submit_btn, schedule_inquiry_term_result.class, R.id.schedule_inquiry_term_result_list));
	}

	@Test
	public void cityTabListsDatedFlightsAndMarksConnectingLegs() {
		schedule_inquiry_en s = open(schedule_inquiry_en.class, new Intent().putExtra("setTab", "cityTab"));
		// On the city tab the departure is typed rather than picked, before the airport list is
		// awaited.
		type(s, R.id.scdInquary_gmt_startGmt_btn, "ICN");
		citiesCame(s);
		click(s, R.id.scdInquary_city_arriveCity_btn);
		pickStation("ORD");
		pickPeriod(s, R.id.scdInquary_gmt_Calendar1_value_tv, R.id.scdInquary_gmt_Calendar2_btn);
		// The first leg, to ANC, is starred. The second is shown as OZ795(ANC), continuing to ORD.
		assertTwoLegsOnEightDays(results(s, R.id.scdInquary_gmt_submit_btn, schedule_inquiry_city_result_en.class, R.id.schedule_inquiry_city_result_list),
				first(DayOfWeek.TUESDAY, DayOfWeek.FRIDAY), "*OZ795\nB747-8F | ICN\nANC | %1$s\n%1$s | 21:40\n12:00",
				"*OZ795(ANC)\nB747-8F | ANC\nORD | %1$s\n%1$s | 14:00\n22:30");
	}

	/** The rows a result screen lists for the inquiry, once they are loaded. */
	static String[] loaded(Class<? extends Activity> cls, Intent q, int listId) {
		// Opening the result screen straight from an intent skips the inquiry form and its checks.
		Activity r = open(cls, q);
		waitWithClock(() -> ((ListView) r.findViewById(listId)).getCount() > 0);
		return rows(r, listId);
	}

	@Test
	public void koreanCityAndEnglishPeriodResultsListWhatTheirTwinsList() {
		// Each screen reads only the extras it needs from one intent shared by both pairs.
		Intent q = new Intent().putExtra("startDay", first(DayOfWeek.MONDAY)).putExtra("endDay", LocalDate.now().withDayOfMonth(28).format(SHOWN))
				.putExtra("startGmt", "ICN").putExtra("endGmt", "ORD");
		int city = R.id.schedule_inquiry_city_result_list, term = R.id.schedule_inquiry_term_result_list;
		assertArrayEquals(loaded(schedule_inquiry_city_result_en.class, q, city), loaded(schedule_inquiry_city_result.class, q, city));
		// putExtra replaces the earlier endGmt, so the term pair queries ICN to LAX.
		q.putExtra("endGmt", "LAX");
		assertArrayEquals(loaded(schedule_inquiry_term_result.class, q, term), loaded(schedule_inquiry_term_result_en.class, q, term));
	}

	@Test
	public void aFailedRequestClosesTheSpinnerAndSaysSo() {
		// From here on every request fails, including the airport list each inquiry screen loads
		// when it opens.
		serverDown();
		Intent q = new Intent().putExtra("startDay", "2025/06/02").putExtra("endDay", "2025/06/02").putExtra("startGmt", "ICN")
				.putExtra("endGmt", "LAX").putExtra("carrco", "OZ").putExtra("fltname", "201");
		Class<?>[] screens = { schedule_inquiry_term_result.class, schedule_inquiry_term_result_en.class, schedule_inquiry_city_result.class,
				schedule_inquiry_city_result_en.class, schedule_inquiry_flt_result.class, schedule_inquiry_flt_result_en.class };
		for (Class<?> cls : screens) {
			Activity r = open(cls.asSubclass(Activity.class), q);
			// The expected message follows the screen's language, judged by the _en class suffix.
			String failed = cls.getSimpleName().endsWith("_en") ? "The inquiry failed." : "조회에 실패했습니다.";
			waitWithClock(() -> failed.equals(alertMessage()));
			assertFalse(CustomerNewsTest.spinning());
			// Dismissing the failure alert is what makes the result screen finish.
			ok();
			assertTrue(r.isFinishing());
		}
		for (Class<?> cls : new Class<?>[] { schedule_inquiry.class, schedule_inquiry_en.class }) {
			Activity s = open(cls.asSubclass(Activity.class), new Intent().putExtra("setTab", "cityTab"));
			String failed = s instanceof schedule_inquiry ? "조회에 실패했습니다." : "The inquiry failed.";
			waitFor(() -> failed.equals(alertMessage()));
			ok();
			click(s, R.id.scdInquary_city_arriveCity_btn);
			ListView lv = (ListView) latestDialog().findViewById(R.id.schedule_inquiry_citycodeLv);
			shadowOf(lv).populateItems();
			// After the failed load, the airport dialog opens with no rows instead of stale ones.
			assertEquals(0, lv.getCount());
		}
	}

	@Test
	public void flightTabListsTheFlightsDatedLegs() {
		schedule_inquiry s = open(schedule_inquiry.class, new Intent().putExtra("setTab", "fltNameTab"));
		type(s, R.id.scdInquary_flt_number_eb, "877");
		((Spinner) s.findViewById(R.id.scdInquary_flt_name_sp)).setSelection(2);
		pickPeriod(s, R.id.scdInquary_flt_Calendar1_btn, R.id.scdInquary_flt_Calendar2_btn);
		assertTwoLegsOnEightDays(results(s, R.id.scdInquary_flt_submit_btn, schedule_inquiry_flt_result.class, R.id.schedule_inquiry_flt_result_list),
				first(DayOfWeek.MONDAY, DayOfWeek.SUNDAY), "K4877\nB744F | ICN\nANC | %1$s\n%1$s | 16:15\n06:30",
				"K4877\nB744F | ANC\nJFK | %1$s\n%1$s | 09:00\n18:10");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void resultTabsReopenTheInquiryOnTheirTabAndHomeOpensTheMainMenu() {
		Intent q = new Intent().putExtra("startDay", "2025/06/02").putExtra("endDay", "2025/06/02").putExtra("startGmt", "ICN")
				.putExtra("endGmt", "LAX").putExtra("carrco", "OZ").putExtra("fltname", "201");
		// The two result layouts use different tab ids. City and flight results also show "off" or
		// "on" variants for their own tab.
		int term = R.id.scdInquary_term_tab_btn, city = R.id.scdInquary_city_tab_btn, flt = R.id.scdInquary_flt_tab_btn;
		int termOff = R.id.shceduleinquriy_term_tab_off_btn, cityOff = R.id.shceduleinquriy_city_tab_off_btn;
		// Each row gives a result class, then the ids of its term, city and flight tab controls,
		// in the order of tabs.
		Object[][] screens = { { schedule_inquiry_term_result.class, term, city, flt }, { schedule_inquiry_term_result_en.class, term, city, flt },
				{ schedule_inquiry_city_result.class, termOff, R.id.shceduleinquriy_city_tab_btn, R.id.shceduleinquriy_flt_tab_btn },
				{ schedule_inquiry_city_result_en.class, termOff, R.id.shceduleinquriy_city_tab_btn, R.id.shceduleinquriy_flt_tab_btn },
				{ schedule_inquiry_flt_result.class, termOff, cityOff, R.id.shceduleinquriy_flt_tab_on_btn },
				{ schedule_inquiry_flt_result_en.class, termOff, cityOff, R.id.shceduleinquriy_flt_tab_on_btn } };
		String[] tabs = { "termTab", "cityTab", "fltNameTab" };
		// Kept past the loop, so it ends up holding the last tab intent started, from the English
		// flight result's flight tab.
		Intent it = null;
		for (Object[] screen : screens) {
			Activity r = open((Class<Activity>) screen[0], q);
			boolean en = r.getClass().getSimpleName().endsWith("_en");
			for (int t = 0; t < 3; t++) {
				click(r, (Integer) screen[1 + t]);
				// getNextStartedActivity takes the intent off the queue, so each click is checked
				// against its own start.
				it = shadowOf(r).getNextStartedActivity();
				assertEquals((en ? schedule_inquiry_en.class : schedule_inquiry.class).getName(), it.getComponent().getClassName());
				assertEquals(tabs[t], it.getStringExtra("setTab"));
			}
			click(r, R.id.top_home_btn);
			assertEquals((en ? mainmenu_en.class : mainmenu.class).getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		}
		// The reused intent's tab is overwritten to cityTab, so only the city tab should be shown.
		// Its button gets the English "on" drawable.
		schedule_inquiry_en s = open(schedule_inquiry_en.class, it.putExtra("setTab", "cityTab"));
		assertEquals(View.GONE, s.findViewById(R.id.scheduleinquiry_term_tab).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.scheduleinquiry_city_tab).getVisibility());
		assertEquals(R.drawable.shceduleinquriy_city_tab_on_btn_en, shadowOf(s.findViewById(R.id.scdInquary_city_tab_btn).getBackground()).getCreatedFromResId());
		click(s, R.id.top_home_btn);
		assertEquals(mainmenu_en.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inquiryRefusesAStartAfterTheEndAndAnEmptyAnswerClosesTheResult() {
		schedule_inquiry s = open(schedule_inquiry.class, new Intent().putExtra("setTab", "termTab"));
		type(s, R.id.scdInquary_term_startGmt_btn, "ICN");
		// Two letters are refused as an airport before any period is checked.
		type(s, R.id.scdInquary_term_endGmt_btn, "PU");
		click(s, R.id.scdInquary_term_submit_btn);
		assertEquals("출발지와 도착지를 정확히 입력 하셔야 합니다.", alertMessage());
		// Typed in lower case. The result intent below carries it upper-cased as PUS.
		type(s, R.id.scdInquary_term_endGmt_btn, "pus");
		// Ids are passed end first, so the end becomes the 1st and the start the 28th.
		pickPeriod(s, R.id.scdInquary_term_Calendar2_btn, R.id.scdInquary_term_Calendar1_btn);
		click(s, R.id.scdInquary_term_submit_btn);
		assertEquals("출발일이 도착일보다 클 수 없습니다.", alertMessage());
		// A refused submit starts no result screen.
		assertNull(shadowOf(s).getNextStartedActivity());
		// Copying the start text into the end field makes the two dates equal, which passes the
		// check.
		type(s, R.id.scdInquary_term_Calendar2_value_tv, text(s, R.id.scdInquary_term_Calendar1_value_tv));
		click(s, R.id.scdInquary_term_submit_btn);
		schedule_inquiry_term_result r = follow(s, schedule_inquiry_term_result.class);
		assertEquals("PUS", r.getIntent().getStringExtra("endGmt"));
		waitWithClock(() -> "조회 결과가 없습니다.".equals(alertMessage()));
		// The empty-answer alert is closed through its neutral button, which finishes the result
		// screen.
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(r.isFinishing());
	}
}
