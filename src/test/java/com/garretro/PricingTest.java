/*
 * Signs in a staff user, then drives the pricing-confirmation flow: the search form with its
 * calendar and input checks, the paged list of bills with row selection, and the edit screen whose
 * popup rewrites rates before the update is sent. The list and edit screens are ListViews measured
 * and laid out by hand in list, so rows exist as child views that tapRow and row reach by index.
 * The list is built through an ActivityController, so a test can stop it while the edit screen
 * runs and restart it to see the reload. Scrolling is simulated by calling the list's own scroll
 * listener. Dates are computed from today, so the expected texts follow the clock.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** Staff pricing confirmation: the search form, the list of bills, and the edit screen. */
@Config(qualifiers = "w480dp-h800dp")
public class PricingTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		// Every test needs a staff session; the branch, person and pricing-day limit of STAFF1
		// shape what the form and list show.
		assertEquals("success", offMain(() -> new sec_gsHttpRequester().userLogin("STAFF1", "PASS1", null, null)));
	}

	static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		// n may be negative for a future day, as the date-order check uses -1 for tomorrow.
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	static String date(String pattern, int daysAgo) {
		// Locale.US keeps month abbreviations from "ddMMM" in English, so the upper-cased list
		// date matches.
		return new SimpleDateFormat(pattern, Locale.US).format(daysAgo(daysAgo).getTime());
	}

	/** Sets the form's start (the code's "to" button) and end (its "from" button) and searches. */
	static ActivityController<sec_confirmpricing_result1> search(sec_confirmpricing form, int fromDaysAgo, int toDaysAgo) {
		// The form's "to" button holds the start of the range and its "from" button the end, so
		// fromDaysAgo goes into the "to" field.
		type(form, R.id.sec_confirmpricing_fidateto_textCal_btn, date("yyyy/MM/dd", fromDaysAgo));
		type(form, R.id.sec_confirmpricing_fidatefrom_textCal_btn, date("yyyy/MM/dd", toDaysAgo));
		click(form, R.id.sec_confirm_pricing_inquiry_btn);
		// Building the list from the started intent through a controller, instead of follow, lets
		// a test drive its pause, stop and restart itself.
		ActivityController<sec_confirmpricing_result1> c = Robolectric.buildActivity(sec_confirmpricing_result1.class,
				shadowOf(form).getNextStartedActivity()).setup();
		// The first page of rows must have arrived before the controller is returned.
		waitFor(() -> list(c.get()).getCount() > 0);
		return c;
	}

	static ListView list(android.app.Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.sec_confirmpricing_result1_lv);
		// A ListView only creates row children once measured and laid out; the 480 width matches
		// the qualifier, and the 5000 height lays out enough rows that getChildAt(i) is row i
		// while the first visible position stays 0.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 5000);
		return lv;
	}

	static void tapRow(android.app.Activity a, int i) {
		ListView lv = list(a);
		// The child view, position and id all come from index i, and idle runs whatever the click
		// posts.
		lv.performItemClick(lv.getChildAt(i), i, i);
		idle();
	}

	static String row(android.app.Activity a, int i) {
		return texts(list(a).getChildAt(i));
	}

	/** Stops a scroll with the last row on screen. */
	static void scrollToEnd(android.app.Activity a) {
		ListView lv = list(a);
		// ListView has no public getter for its scroll listener, so the field is read by
		// reflection; calling it with SCROLL_STATE_IDLE while the tall layout shows the last row
		// asks the list for its next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void optionsMenuOpensTheFormWhoseSearchListsFiftyRowsAndScrollingLoadsTheNextPage() {
		sec_mainmenu menu = open(sec_mainmenu.class, new Intent());
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		// Option item 4 opens the form, which starts filled with the signed-in user's branch and
		// person and with today as the end date.
		menu.onOptionsItemSelected(options.findItem(4));
		sec_confirmpricing form = follow(menu, sec_confirmpricing.class);
		assertEquals("SEL", text(form, R.id.sec_confirmpricing_salebranch_valueEb));
		assertEquals("KIM", text(form, R.id.sec_confirmpricing_saleperson_valueEb));
		assertEquals(date("yyyy/MM/dd", 0), text(form, R.id.sec_confirmpricing_fidatefrom_textCal_btn));

		// The start date is picked on the month grid, 30 days back.
		click(form, R.id.sec_confirmpricing_fidateto_cal_btn);
		Dialog cal = latestDialog();
		Calendar start = daysAgo(30), now = Calendar.getInstance();
		// m counts the calendar months between today and 30 days back, 0 or 1, and the grid is
		// stepped back that many months.
		for (int m = (now.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - start.get(Calendar.MONTH); m > 0; m--)
			cal.findViewById(R.id.prevMonth).performClick();
		GridView grid = (GridView) cal.findViewById(R.id.gridview);
		start.set(Calendar.DAY_OF_MONTH, 1);
		// The cell is 7 + (weekday of the 1st − 1) + (day − 1), with Calendar's Sunday as 1; with
		// the 1st on a Wednesday (4) and day 15 that is 4 + 6 + 14 = 24.
		int pos = start.get(Calendar.DAY_OF_WEEK) + 6 + daysAgo(30).get(Calendar.DAY_OF_MONTH) - 1;
		((ViewGroup) grid.getAdapter().getView(pos, null, grid)).getChildAt(0).performClick();
		idle();
		assertEquals(date("yyyy/MM/dd", 30), text(form, R.id.sec_confirmpricing_fidateto_textCal_btn));

		click(form, R.id.sec_confirm_pricing_inquiry_btn);
		sec_confirmpricing_result1 result = follow(form, sec_confirmpricing_result1.class);
		// A first page holds 50 bills.
		waitFor(() -> list(result).getCount() == 50);
		assertEquals("900-10000012 | SELAG01 | LAX | 120.0 | 201 | " + date("ddMMM", 1).toUpperCase() + " | 3.20 | MANUAL", row(result, 0));
		assertEquals("0.75", ((TextView) list(result).getChildAt(3).findViewById(R.id.sec_confirmpricing_result1_deal_rate_valueTv)).getText().toString());

		// One scroll to the end loads the three remaining bills, 50 + 3 = 53; a second scroll then
		// adds nothing more.
		scrollToEnd(result);
		waitFor(() -> list(result).getCount() == 53);
		scrollToEnd(result);
		idleFor(500);
		assertEquals(53, list(result).getCount());
	}

	@Test
	public void theFormNeedsABranchAStartNotAfterTheEndAndARangeWithinTheDayLimit() {
		sec_confirmpricing form = open(sec_confirmpricing.class, new Intent());
		type(form, R.id.sec_confirmpricing_salebranch_valueEb, " ");
		click(form, R.id.sec_confirm_pricing_inquiry_btn);
		// A branch of a single space counts as empty.
		assertEquals("Sales Branch는 필수입력 사항입니다.", alertMessage());
		type(form, R.id.sec_confirmpricing_salebranch_valueEb, "sel");
		type(form, R.id.sec_confirmpricing_fidateto_textCal_btn, date("yyyy/MM/dd", 31));
		click(form, R.id.sec_confirm_pricing_inquiry_btn);
		// A start 31 days back is over the limit, while the 30 used by the other searches is
		// accepted.
		assertEquals("현재 날짜로부터 31일 전까지만 조회 가능합니다.", alertMessage());
		type(form, R.id.sec_confirmpricing_fidateto_textCal_btn, date("yyyy/MM/dd", -1));
		click(form, R.id.sec_confirm_pricing_inquiry_btn);
		// Tomorrow as a start falls after the end, today, and is refused too; none of the refusals
		// starts the list.
		assertEquals("Date To 이전일만 조회 가능합니다.", alertMessage());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// Destination and Manual narrow the list.
		type(form, R.id.sec_confirmpricing_destination_valueEb, "lax");
		click(form, R.id.sec_confirmpricing_manual_radio);
		// Lower-case "lax" still selects only LAX rows, each ending in MANUAL, six in all.
		sec_confirmpricing_result1 result = search(form, 30, 0).get();
		for (int i = 0; i < list(result).getCount(); i++)
			assertTrue(row(result, i), row(result, i).matches(".*\\| LAX \\|.*\\| MANUAL"));
		assertEquals(6, list(result).getCount());
	}

	@Test
	public void rowsOfOneRateAndChargeTypeAreSelectedAndModifyOpensTheirBills() {
		sec_confirmpricing_result1 result = search(open(sec_confirmpricing.class, new Intent()), 30, 0).get();
		// Rows 0 and 1 share rate and charge type, so both stay selected, and a selected row's AWB
		// turns blue.
		tapRow(result, 0);
		tapRow(result, 1); // flown 20 days ago: within STAFF1's 30 pricing days
		TextView awb = (TextView) list(result).getChildAt(1).findViewById(R.id.sec_confirmpricing_result1_awb_valueTv);
		assertEquals(Color.BLUE, awb.getCurrentTextColor());
		click(result, R.id.sec_confirmpricing_result1_modify_btn);
		Intent it = shadowOf(result).getNextStartedActivity();
		assertEquals(sec_confirmpricing_result2.class.getName(), it.getComponent().getClassName());
		assertEquals("detail", it.getStringExtra("p_key"));
		// The modify intent lists the selected AWBs without the dash, each followed by "^":
		// 900-10000012 and its partner give "90010000012^90010000023^".
		assertEquals("90010000012^90010000023^", it.getStringExtra("awb_number"));
	}

	@Test
	public void invoicedRowsRowsPastThePricingDaysAndOtherTypesCannotBeSelected() {
		sec_confirmpricing_result1 result = search(open(sec_confirmpricing.class, new Intent()), 30, 0).get();
		// Rows 3 and 4 are both refused with the same alert, and row 4's AWB is shown in red.
		tapRow(result, 3);
		assertEquals("이 항목은 수정할 수 없습니다", alertMessage());
		tapRow(result, 4);
		assertEquals("이 항목은 수정할 수 없습니다", alertMessage());
		assertEquals(Color.RED, ((TextView) list(result).getChildAt(4).findViewById(R.id.sec_confirmpricing_result1_awb_valueTv)).getCurrentTextColor());
		tapRow(result, 0);
		// Row 2 differs from row 0 in rate or charge type, so adding it to the selection is
		// refused.
		tapRow(result, 2);
		assertEquals("선택 항목들의 Rate Type과 Ch Type이 같아야 수정할 수 있습니다.", alertMessage());
		// Tapping row 0 again deselects it and hides modify; row 2 alone is then accepted and
		// shows it.
		tapRow(result, 0);
		assertEquals(View.GONE, result.findViewById(R.id.sec_confirmpricing_result1_modify_btn).getVisibility());
		tapRow(result, 2);
		assertEquals(View.VISIBLE, result.findViewById(R.id.sec_confirmpricing_result1_modify_btn).getVisibility());
	}

	@Test
	public void anEditForAllRowsIsAcceptedStoredAndShownOnceBackInTheList() {
		ActivityController<sec_confirmpricing_result1> c = search(open(sec_confirmpricing.class, new Intent()), 30, 0);
		// The second page is loaded first, so the later reload can be seen to start again from one
		// page.
		scrollToEnd(c.get());
		waitFor(() -> list(c.get()).getCount() == 53);
		tapRow(c.get(), 0);
		tapRow(c.get(), 1);
		click(c.get(), R.id.sec_confirmpricing_result1_modify_btn);
		sec_confirmpricing_result2 edit = follow(c.get(), sec_confirmpricing_result2.class);
		// The list is paused and stopped as it would be behind the edit screen, then restarted
		// later to see its reload.
		c.pause().stop();
		waitFor(() -> list(edit).getCount() == 2);
		// The edit rows number the bills from 1 and show the flown date as dd/MM/yyyy, with rate
		// and charge type R.
		assertEquals("1 | 90010000012 | SELAG01 | ICN | LAX | 120.0 | OZ201 | " + date("dd/MM/yyyy", 1) + " | R | R | 3.20", row(edit, 0));
		assertEquals("2 | 90010000023 | SELAG01 | ICN | FRA | 85.5 | OZ541 | " + date("dd/MM/yyyy", 20) + " | R | R | 3.20", row(edit, 1));

		tapRow(edit, 1);
		Dialog pop = latestDialog();
		((Spinner) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_r_valueSp)).setSelection(1);
		((Spinner) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_c_valueSp)).setSelection(1);
		// Selection 1 of the rate and charge spinners shows as E and T in the rows; idle time
		// passes before the rate and reference are typed.
		idleFor(100);
		((TextView) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_rate_valueTv)).setText("4.10");
		((TextView) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_arr_ref_no_valueEb)).setText("REF1");
		((CheckBox) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_all_check)).setChecked(true);
		// With the all-rows box checked, OK writes the same types, rate and reference into both
		// rows.
		pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_ok_btn).performClick();
		idle();
		for (int i = 0; i < 2; i++)
			assertTrue(row(edit, i), row(edit, i).endsWith("| E | T | 4.10 | REF1"));

		click(edit, R.id.sec_confirmpricing_result2_accept_btn);
		assertEquals("Do you want to Update the records?", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting sends the update, and the edit screen finishes once it succeeds.
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		// Restarting reloads the list from its first page: 50 rows with row 0 now at 4.10, no
		// selection so modify is hidden, and scrolling still reaches 53.
		c.restart().resume();
		waitFor(() -> "4.10".equals(((TextView) list(c.get()).getChildAt(0).findViewById(R.id.sec_confirmpricing_result1_deal_rate_valueTv)).getText().toString()));
		assertEquals(50, list(c.get()).getCount());
		assertEquals(View.GONE, c.get().findViewById(R.id.sec_confirmpricing_result1_modify_btn).getVisibility());
		scrollToEnd(c.get());
		waitFor(() -> list(c.get()).getCount() == 53);
	}

	@Test
	public void equalRatesWrittenWithALeadingDotAreEditedAllAtOnceAndSaved() throws Exception {
		// Here the awb_number has no trailing "^".
		sec_confirmpricing_result2 edit = open(sec_confirmpricing_result2.class,
				new Intent().putExtra("p_key", "detail").putExtra("awb_number", "90010000605^90010000616"));
		waitFor(() -> list(edit).getCount() == 2);
		tapRow(edit, 0);
		Dialog pop = latestDialog();
		idleFor(100);
		((TextView) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_rate_valueTv)).setText("0.80");
		((CheckBox) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_all_check)).setChecked(true);
		// Both bills hold the same rate, written with a leading dot, so the all-rows change is
		// allowed, and the server then stores 0.80 for each.
		pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_ok_btn).performClick();
		idle();
		click(edit, R.id.sec_confirmpricing_result2_accept_btn);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(edit::isFinishing);
		assertTrue(edit.isFinishing());
		for (String awb : new String[] { "90010000605", "90010000616" })
			assertEquals("0.80", server.find("pricing", "AWB_NUMBER", awb).getString("DEAL_RATE"));
	}

	@Test
	public void typeNRowsAreNotEditedMixedRatesAreNotEditedAllAtOnceAndARefusedUpdateFails() {
		sec_confirmpricing_result2 edit = open(sec_confirmpricing_result2.class,
				new Intent().putExtra("p_key", "detail").putExtra("awb_number", "90010000045^90010000594"));
		waitFor(() -> list(edit).getCount() == 2);
		// Row 1 has rate and charge type N and cannot be opened for editing.
		tapRow(edit, 1);
		assertEquals("RateType, ChType이  N인 항목은 수정할 수 없습니다.", alertMessage());
		tapRow(edit, 0);
		Dialog pop = latestDialog();
		// The popup starts with the row's current rate, 0.75.
		assertEquals("0.75", ((TextView) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_rate_valueTv)).getText().toString());
		idleFor(100);
		((CheckBox) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_all_check)).setChecked(true);
		pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_ok_btn).performClick();
		idle();
		// The two bills' rates differ, so a change for all rows is refused; after unchecking, OK
		// applies it to row 0 only.
		assertEquals("선택된 항목들의 Deal rate가 동일하지 않으면 일괄 변경이 불가능합니다.", alertMessage());
		((CheckBox) pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_all_check)).setChecked(false);
		pop.findViewById(R.id.sec_confirmpricing_result2_adt_popup_ok_btn).performClick();
		idle();
		click(edit, R.id.sec_confirmpricing_result2_accept_btn);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server refuses this update, the failure alert appears, and after OK the edit screen
		// closes.
		waitFor(() -> "수정에 실패하였습니다.".equals(alertMessage()));
		assertEquals("수정에 실패하였습니다.", alertMessage());
		ok();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aLastFullPageStaysShownAnEmptyRateIsShownEmptyAndAFailedInquiryIsTold() throws Exception {
		// 50 bills in the last 28 days: the page after them comes back empty.
		ActivityController<sec_confirmpricing_result1> c = search(open(sec_confirmpricing.class, new Intent()), 28, 0);
		// The 28 days back hold exactly 50 bills, one full page.
		assertEquals(50, list(c.get()).getCount());
		scrollToEnd(c.get());
		// m_lastPage turns true once the empty next page comes back; no "no results" alert is
		// shown and the 50 rows stay.
		waitFor(() -> c.get().m_lastPage);
		assertNotEquals("조회 결과가 없습니다.", alertMessage());
		assertFalse(c.get().isFinishing());
		assertEquals(50, list(c.get()).getCount());

		// The stored row is changed in place, so the next search returns an empty deal rate for
		// the first bill, shown as empty text.
		server.find("pricing", "AWB_NUMBER", "90010000012").put("DEAL_RATE", "");
		sec_confirmpricing_result1 result = search(open(sec_confirmpricing.class, new Intent()), 30, 0).get();
		assertEquals("", ((TextView) list(result).getChildAt(0).findViewById(R.id.sec_confirmpricing_result1_deal_rate_valueTv)).getText().toString());

		serverDown();
		// Opened without extras while the server is down, the list closes its progress dialog pd
		// and reports the failure.
		sec_confirmpricing_result1 down = open(sec_confirmpricing_result1.class, new Intent());
		waitFor(() -> !down.pd.isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
	}

	@Test
	public void anEmptyRateAndAShortDateAreShownAndFailedLoadsAndUpdatesAreTold() {
		Intent it = new Intent().putExtra("p_key", "detail").putExtra("awb_number", "90010000012");
		sec_confirmpricing_result2 edit = open(sec_confirmpricing_result2.class, it);
		waitFor(() -> list(edit).getCount() == 1);

		String path = "/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing.jsp";
		// A row with an empty incentive rate and a four-character flown date is still listed,
		// showing only its number, the AWB and that date text.
		server.route(path, r -> "{\"list\":[{\"AWB_NUMBER\":\"90010000012\",\"INCENTIVE_RATE\":\"\",\"FIRST_FLOWN_DATE\":\"2026\"}]}");
		sec_confirmpricing_result2 odd = open(sec_confirmpricing_result2.class, it);
		waitFor(() -> list(odd).getCount() == 1);
		assertEquals("1 | 90010000012 | 2026", row(odd, 0));

		// A reply that isn't JSON ends in the failure alert, and the edit screen closes after OK.
		server.route(path, r -> "not json");
		sec_confirmpricing_result2 bad = open(sec_confirmpricing_result2.class, it);
		waitFor(() -> !bad.pd.isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
		ok();
		assertTrue(bad.isFinishing());

		serverDown();
		sec_confirmpricing_result2 down = open(sec_confirmpricing_result2.class, it);
		waitFor(() -> !down.pd.isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
		// The first edit screen is still open; accepting there with the server down reports a send
		// failure and, unlike a refused update, leaves the screen open.
		click(edit, R.id.sec_confirmpricing_result2_accept_btn);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "전송에 실패했습니다.".equals(alertMessage()));
		assertFalse(edit.isFinishing());
	}
}
