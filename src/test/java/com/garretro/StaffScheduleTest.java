/*
 * Drives the staff schedule screen in its two modes, chosen by the set_type extra: flight status
 * with "skd" and period timetable with "term". openSkd signs in first and then opens the screen.
 * Each test fills the fields, presses an inquiry button and follows into the result activity that
 * the screen starts. Result rows are built straight from the list adapter through rows. Other
 * tests cover the validation and empty-answer alerts, the tab and home buttons on both result
 * screens, bad or missing server answers, and the month grid that wide screens use for the date.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The staff schedule: flight status at an airport, the period timetable, and moving between them. */
public class StaffScheduleTest extends AppTestBase {

	/**
	 * Runs the sign-in through offMain and fails at once unless it answers success, so every
	 * schedule test starts from a signed-in state before sec_skd is opened with the mode extra.
	 */
	static sec_skd openSkd(String setType) throws Exception {
		assertEquals("success", offMain(() -> new sec_gsHttpRequester().userLogin("STAFF1", "PASS1", null, null)));
		return open(sec_skd.class, new Intent().putExtra("set_type", setType));
	}

	/**
	 * Idles after setting the position so that any selection callback the spinner posts has run
	 * before the next step reads the screen.
	 */
	static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idle();
	}

	@Test
	public void flightStatusListsTheAirportsFlightsOfTheDayWithTheirDelay() throws Exception {
		sec_skd s = openSkd("skd");
		// The airport box is already filled before anything is typed.
		assertEquals("ICN", text(s, R.id.sec_skd_airport_eb));
		select(s, R.id.sec_skd_id_sp, 1);
		select(s, R.id.sec_skd_flt_type_sp, 1);
		// The three choice buttons share one parent, so reading the parent's texts shows the
		// departure/arrival choice together with both spinner choices.
		assertEquals("DEP | Intl | Freighter", texts((View) s.findViewById(R.id.sec_skd_dep_arr_sp_btn).getParent()));
		click(s, R.id.sec_skd_cal_btn);
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// updateDate takes a zero-based month, so the 5 passed here shows as 06 in the button text
		// once the positive button confirms it.
		picker.updateDate(2025, 5, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2025/06/02", text(s, R.id.sec_skd_textCal_btn));
		type(s, R.id.sec_skd_time_eb, "0800");
		click(s, R.id.sec_skd_skd_inquiry_btn);
		sec_skd_skd_result r = follow(s, sec_skd_skd_result.class);
		// The result screen receives the date without slashes and codes for the spinner choices:
		// Intl becomes INTL and Freighter becomes FRTR.
		assertEquals("20250602 INTL FRTR", r.getIntent().getStringExtra("skd_date") + " " + r.getIntent().getStringExtra("skd_id") + " "
				+ r.getIntent().getStringExtra("skd_flt_type"));
		// The list fills from a background request, so the test polls until the adapter has rows
		// before reading them.
		waitFor(() -> ((ListView) r.findViewById(R.id.sec_skd_skd_result_lv)).getCount() > 0);
		assertEquals("FLT | A/C | DEST | STD | ETD | ATD | SPOT | PAX | DLY | DLY-DESC", texts((View) r.findViewById(R.id.skd_result_1).getParent()));
		View[] rows = rows(r, R.id.sec_skd_skd_result_lv);
		assertEquals(2, rows.length);
		// The first flight has a delay of 0, so its row stops at the delay column with no
		// description button, giving 8 cells against 10 in the second row, whose delay is 50.
		assertEquals("OZ201 | B744F | LAX | 10:20 | 10:20 | 10:20 | 601 | 0", texts(rows[0]));
		assertEquals("K4877 | B744F | ANC | 16:15 | 17:05 | 17:05 | 604 | 0 | 50 | 보기", texts(rows[1]));
		// Tapping the view button opens a dialog holding the delay description, and its close
		// button dismisses that dialog.
		rows[1].findViewById(R.id.sec_skd_skd_result_detail_value_btn).performClick();
		idle();
		assertEquals("Cargo loading", ((TextView) latestDialog().findViewById(R.id.sec_skd_skd_result_adt_popup_context)).getText().toString());
		latestDialog().findViewById(R.id.sec_skd_skd_result_adt_detail_close_btn).performClick();
		idle();
		assertFalse(latestDialog().isShowing());
	}

	/** The rows of the list, as its adapter makes them. */
	static View[] rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// The count comes from the adapter rather than the ListView's children, and getView gets
		// no recycled view, so every row is built even if the list has not laid it out.
		View[] rows = new View[lv.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = lv.getAdapter().getView(i, null, lv);
		return rows;
	}

	@Test
	public void periodTimetableBetweenStationsPickedFromTheCityDialog() throws Exception {
		sec_skd s = openSkd("term");
		// With set_type "term" the timetable tab layout is shown.
		assertEquals(View.VISIBLE, s.findViewById(R.id.skd_term_tab_layout).getVisibility());
		// The city dialog uses the same list id as the schedule inquiry screen, so that test's
		// pickers can choose the period and station here.
		ScheduleInquiryTest.pickPeriod(s, R.id.sec_skd_start_day_cal_btn, R.id.sec_skd_arrive_day_text_btn);
		click(s, R.id.sec_skd_arrive_place_btn);
		waitFor(() -> ((ListView) latestDialog().findViewById(R.id.schedule_inquiry_citycodeLv)).getCount() > 0);
		ScheduleInquiryTest.pickStation("FRA");
		// Only the arrival station was picked, so the departure box keeps ICN.
		assertEquals("ICN", text(s, R.id.sec_skd_start_place_eb));
		click(s, R.id.sec_skd_term_inquiry_btn);
		sec_skd_term_result r = follow(s, sec_skd_term_result.class);
		waitFor(() -> ((ListView) r.findViewById(R.id.sec_skd_term_result_lv)).getCount() > 0);
		View[] rows = rows(r, R.id.sec_skd_term_result_lv);
		assertEquals(1, rows.length);
		// One timetable row holds the flight, the aircraft, the departure/arrival times, seven
		// marks and the validity period joined into one text.
		assertEquals("OZ541 | A350 | 13:00/17:50 | ● | ● | ● | ● | ● | ● | ● | 2025/01/01/2030/12/31", texts(rows[0]));
	}

	@Test
	public void resultTabsGoBackToTheirTabAndAnEmptyAnswerClosesTheResult() throws Exception {
		sec_skd s = openSkd("skd");
		// The time box is still empty, so the inquiry only shows the alert asking for every field
		// and starts nothing.
		click(s, R.id.sec_skd_skd_inquiry_btn);
		assertEquals("항목을 모두 입력해야 합니다.", alertMessage());
		type(s, R.id.sec_skd_airport_eb, "pus");
		type(s, R.id.sec_skd_time_eb, "2300");
		// Lowercase "pus" is accepted. Position 1 of the departure/arrival spinner makes the
		// result's third header ORGN instead of DEST.
		select(s, R.id.sec_skd_dep_arr_sp, 1);
		click(s, R.id.sec_skd_skd_inquiry_btn);
		sec_skd_skd_result r = follow(s, sec_skd_skd_result.class);
		assertEquals("ORGN", text(r, R.id.skd_result_3));
		// This inquiry comes back empty. The no-result alert is kept so it can be answered after
		// the tab checks on both screens.
		waitFor(() -> "조회 결과가 없습니다.".equals(alertMessage()));
		AlertDialog empty = latestAlert();
		// The timetable result is opened straight from an intent carrying the four extras it
		// reads, so both result screens go through the same tab checks.
		Activity[] results = { r, open(sec_skd_term_result.class, new Intent().putExtra("startDay", "2025/06/02").putExtra("endDay", "2025/06/08")
				.putExtra("startGmt", "ICN").putExtra("endGmt", "LAX")) };
		for (Activity result : results) {
			click(result, R.id.sec_skd_term_tab_btn);
			// getNextStartedActivity consumes each intent, so the next click's assertion sees only
			// the intent that click started.
			Intent it = shadowOf(result).getNextStartedActivity();
			assertEquals("term", it.getStringExtra("set_type"));
			click(result, R.id.sec_skd_skd_tab_btn);
			assertEquals("skd", shadowOf(result).getNextStartedActivity().getStringExtra("set_type"));
			click(result, R.id.home_btn);
			assertEquals(sec_mainmenu.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		}
		// Answering the empty-result alert with its neutral button finishes the status result
		// screen, even after its tabs have been used.
		empty.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(r.isFinishing());
	}

	@Test
	public void failedOrOddAnswersShowAPopupOrTheRow() throws Exception {
		// The answer's only flight has an empty DLY, and the row still shows, holding just the
		// flight number.
		server.route("/Korean/cssp/android/inner/skd/inner_cssp_skd_list.jsp", r -> "{\"list\":[{\"FLT\":\"OZ201\",\"DLY\":\"\"}]}");
		Intent skd = new Intent().putExtra("skd_airport", "ICN").putExtra("skd_dep_arr", "DEP").putExtra("skd_id", "INTL")
				.putExtra("skd_flt_type", "ALL").putExtra("skd_date", "20250602").putExtra("skd_time", "0000");
		Intent term = new Intent().putExtra("startDay", "2025/06/02").putExtra("endDay", "2025/06/08").putExtra("startGmt", "ICN").putExtra("endGmt", "LAX");
		sec_skd_skd_result r = open(sec_skd_skd_result.class, skd);
		waitFor(() -> ((ListView) r.findViewById(R.id.sec_skd_skd_result_lv)).getCount() > 0);
		assertEquals("OZ201", texts(rows(r, R.id.sec_skd_skd_result_lv)[0]));
		// Both list pages now answer text that is not JSON. Rounds 0 and 1 get that answer, and
		// from round 2 the server is down, so each result screen meets both a parse failure and a
		// connection failure.
		server.route("/Korean/cssp/android/inner/skd/inner_cssp_skd_list.jsp", r2 -> "not json");
		server.route("/Korean/cssp/android/schedule/cssp_schedule_period.jsp", r2 -> "not json");
		// Opened here, while the server still answers the sign-in that openSkd needs.
		sec_skd s = openSkd("term");
		for (int i = 0; i < 4; i++) {
			if (i == 2)
				serverDown();
			// Even rounds open the status result and odd rounds the timetable result, each from a
			// fixed intent.
			Activity a = i % 2 == 0 ? open(sec_skd_skd_result.class, skd) : open(sec_skd_term_result.class, term);
			// The wait reads the screen's own progress dialog field, so it passes only when the
			// spinner is closed and the failure alert is shown together.
			ProgressDialog pd = a instanceof sec_skd_skd_result ? ((sec_skd_skd_result) a).pd : ((sec_skd_term_result) a).pd;
			waitFor(() -> !pd.isShowing() && "조회에 실패했습니다.".equals(alertMessage()));
		}
		// With the server down, the city dialog behind the start-place button loads nothing and is
		// dismissed, and the failure alert is shown instead.
		click(s, R.id.sec_skd_start_place_btn);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof sec_skd.cityCodeDlg && !d.isShowing()));
		assertEquals("조회에 실패했습니다.", alertMessage());
	}

	@Test
	@Config(qualifiers = "w480dp")
	public void wideScreensPickTheStatusDateFromTheMonthGrid() throws Exception {
		sec_skd s = openSkd("skd");
		click(s, R.id.sec_skd_textCal_btn);
		// Under the w480dp qualifier the calendar button opens a month grid; picking day 3 writes
		// this month's day 3 in the format the schedule inquiry shows.
		ScheduleInquiryTest.pickDay(3);
		assertEquals(LocalDate.now().withDayOfMonth(3).format(ScheduleInquiryTest.SHOWN), text(s, R.id.sec_skd_textCal_btn));
		// A cell the grid recycles shows and picks the day of its new position.
		click(s, R.id.sec_skd_textCal_btn);
		GridView grid = (GridView) latestDialog().findViewById(R.id.gridview);
		int first = 7;
		// Scans forward from index 7 to the first cell whose text is 1, so the offsets that follow
		// are counted from the first day of the month.
		while (!texts(grid.getAdapter().getView(first, null, grid)).equals("1"))
			first++;
		// The day-1 cell is passed as convertView for the position four later, so the adapter
		// reuses it. It must then show 5 and, when its first child is clicked, pick day 5, not day
		// 1.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(first + 4, grid.getAdapter().getView(first, null, grid), grid);
		assertEquals("5", texts(cell));
		cell.getChildAt(0).performClick();
		idle();
		assertEquals(LocalDate.now().withDayOfMonth(5).format(ScheduleInquiryTest.SHOWN), text(s, R.id.sec_skd_textCal_btn));
	}
}
