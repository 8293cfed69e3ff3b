/*
 * Drives the staff booking-list screens against the replacement server: a flight search into its
 * waybill list, and a waybill into its detail with legs, ULDs and irregularity report. It also
 * checks the alerts for unknown, unreadable or unreachable data. Each test signs in first, because
 * the detail request sends the static staff id. Results arrive from worker threads, so the tests
 * wait for list rows or alert messages with waitFor before reading the screens. They compare texts
 * joined by " | " as AppTestBase.texts builds them.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenex.gsHttpRequester;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The staff booking list: a flight's AWBs, one AWB's legs with their ULDs, and its irregularity report. */
public class BookingListTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		// The sign-in posts over the network, so it runs off the main thread. It fills
		// sec_gsHttpRequester.m_loginInfo, whose id the booking screens send as user_id.
		assertEquals("success", offMain(() -> new sec_gsHttpRequester().userLogin("STAFF1", "PASS1", null, null)));
	}

	/** Waits for the list to fill and gives the texts of its rows. */
	static String[] rows(Activity a, int listId) {
		// An empty list means the reply has not been handled yet, so reading the rows before this
		// would find none.
		waitFor(() -> ((ListView) a.findViewById(listId)).getCount() > 0);
		return ScheduleInquiryTest.rows(a, listId);
	}

	/** The texts of the screen's header rows, from the one holding the view to the list's title. */
	static String header(Activity a, int id) {
		// The view's parent is its header row, and the grandparent is the screen's content group.
		// Rows are read from the view's row down to, but not including, the first ListView. For
		// result2 that range includes the legs' title, which callers cut off at " | FLT".
		ViewGroup content = (ViewGroup) a.findViewById(id).getParent().getParent();
		StringBuilder b = new StringBuilder();
		for (int i = content.indexOfChild((View) a.findViewById(id).getParent()); !(content.getChildAt(i) instanceof ListView); i++)
			b.append(b.length() > 0 ? " | " : "").append(texts(content.getChildAt(i)));
		return b.toString();
	}

	@Test
	public void flightListOpensAnAwbsLegsAndTheirUlds() {
		sec_bookinglist s = open(sec_bookinglist.class, new Intent());
		assertEquals("ICN", text(s, R.id.sec_bookinglist_departure_value_eb));
		type(s, R.id.sec_bookinglist_flt_first_value_eb, "OZ");
		type(s, R.id.sec_bookinglist_flt_second_value_eb, "201");
		click(s, R.id.sec_bookinglist_dep_date_cal_btn);
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// The picker counts months from zero, so 11 is December and the chosen date reaches
		// result1 as 2026/12/14.
		picker.updateDate(2026, 11, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(s, R.id.sec_bookinglist_arrive_place_btn);
		waitFor(() -> ((ListView) latestDialog().findViewById(R.id.schedule_inquiry_citycodeLv)).getAdapter() != null);
		ScheduleInquiryTest.pickStation("LAX");
		type(s, R.id.sec_bookinglist_agent_value_eb, "selag01");
		click(s, R.id.sec_bookinglist_inquiry_btn);

		sec_bookinglist_result1 r1 = follow(s, sec_bookinglist_result1.class);
		// The agent typed in lower case reaches result1 in upper case, as SELAG01.
		assertEquals("2026/12/14 ICN LAX SELAG01", r1.getIntent().getStringExtra("dep_date") + " " + r1.getIntent().getStringExtra("depature") + " "
				+ r1.getIntent().getStringExtra("arrival") + " " + r1.getIntent().getStringExtra("agent"));
		String[] list = rows(r1, R.id.sec_bookinglist_result1_lv);
		assertEquals("OZ201 | 14DEC | B744F | MAWB | PCS | WGT | VOL WT | Flight | 3 | 25 | 820.5 | 898.3 | Total | 2 | 20 | 570.5 | 648.3"
				+ " | MAWB | P | ORG | DST | AGT | PC | WT | VOL WT | COMD", header(r1, R.id.sec_bookinglist_result1_fltname_valueTv));
		assertEquals("988-1234-5605 | T | ICN | LAX | SELAG01 | 10 | 250 | 298.3 | ELECTRONICS", list[0]);
		assertEquals("988-1234-5675 | T | PUS | LAX | SELAG01 | 10 | 320.5 | 350 | ELECTRONIC PARTS", list[1]);

		ListView lv = r1.findViewById(R.id.sec_bookinglist_result1_lv);
		// Clicking row 1 opens a popup of the flight's waybills rather than a new screen; row 1 of
		// that popup then opens the detail for 988-1234-5675.
		lv.performItemClick(null, 1, 1);
		idle();
		ListView popup = latestDialog().findViewById(R.id.sec_bookinglist_result1_adt_popup_lv);
		assertEquals(2, popup.getAdapter().getCount());
		assertEquals("988-1234-5605 | T | ICN | LAX | SELAG01", texts(popup.getAdapter().getView(0, null, popup)));
		popup.performItemClick(null, 1, 1);
		idle();

		sec_bookinglist_result2 r2 = follow(r1, sec_bookinglist_result2.class);
		// The dashed number 988-1234-5675 is passed as prefix 988 and eight-digit number 12345675.
		assertEquals("case2 988 12345675", r2.getIntent().getStringExtra("type") + " " + r2.getIntent().getStringExtra("awbp_code") + " "
				+ r2.getIntent().getStringExtra("master_awb"));
		// This waybill has no irregularity, so the header shows the text for none, and the IRR
		// button is hidden and left out of the texts.
		String[] legs = rows(r2, R.id.sec_bookinglist_result1_lv);
		assertEquals("MAWB | 988-1234-5675 | Origin | PUS | Agent | SELAG01 | Class | GEN | SHC | ELI EAP | IRR | 없음 | Desc | ELECTRONIC PARTS"
				+ " | Type | T | PCS | 10 | WGT | 320.5 | VOL | 2.1", header(r2, R.id.sec_bookinglist_result2_mawb_valueTv).split(" \\| FLT")[0]);
		assertEquals("OZ8100 | 14DEC | A321 | PUS-ICN | 07:00 | 08:05 | 10 | 320.5 | KK | ARR | ULD", legs[0]);
		assertEquals("OZ201 | 14DEC | B744F | ICN-LAX | 10:20 | 06:10 | 10 | 320.5 | KK | ARR | ULD", legs[1]);

		// The row views, not just their texts, are needed to reach the second leg's ULD button.
		View leg = StaffScheduleTest.rows(r2, R.id.sec_bookinglist_result1_lv)[1];
		leg.findViewById(R.id.sec_bookinglist_result2_adt_uld_btn).performClick();
		idle();
		ListView ulds = latestDialog().findViewById(R.id.sec_booking_result2_uld_popup_lv);
		assertEquals("PMC31001OZ | Q6 | 6 | Y", texts(ulds.getAdapter().getView(0, null, ulds)));
		assertEquals("PAG31002OZ | Q5 | 4 | Y", texts(ulds.getAdapter().getView(1, null, ulds)));
		latestDialog().findViewById(R.id.sec_bookinglist_result2_adt_pop_uld_close_btn).performClick();
		idle();
		// The closed ULD popup is still the latest dialog, but it is no longer showing.
		assertFalse(latestDialog().isShowing());
	}

	static final String PATH = "/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";

	/**
	 * A flight search intent as the search screen sends it, departing ICN with no arrival or
	 * origin.
	 */
	static Intent flight(String carr, String number, String date, String agent) {
		return new Intent().putExtra("type", "case2").putExtra("flightNo1", carr).putExtra("flightNo2", number).putExtra("dep_date", date)
				.putExtra("depature", "ICN").putExtra("arrival", "").putExtra("agent", agent).putExtra("origin", "");
	}

	/**
	 * A waybill search intent: case1, with a three-digit prefix and an eight-digit number.
	 */
	static Intent awb(String prefix, String number) {
		return new Intent().putExtra("type", "case1").putExtra("awbp_code", prefix).putExtra("master_awb", number);
	}

	@Test
	public void inquiryNeedsAFlightOrAnEightDigitAwbWhoseDetailShowsItsIrregularity() {
		sec_bookinglist s = open(sec_bookinglist.class, new Intent());
		click(s, R.id.sec_bookinglist_inquiry_btn);
		// Neither a flight nor a waybill was entered, so the screen shows an alert and starts
		// nothing.
		assertEquals("Flight No나  AWB No를 바르게 입력해 주세요 ", alertMessage());
		assertNull(shadowOf(s).getNextStartedActivity());
		type(s, R.id.sec_bookinglist_awbp_code_value_eb, "988");
		type(s, R.id.sec_bookinglist_master_awb_value_eb, "66600015");
		click(s, R.id.sec_bookinglist_inquiry_btn);
		sec_bookinglist_result2 r = follow(s, sec_bookinglist_result2.class);
		assertEquals("case1", r.getIntent().getStringExtra("type"));
		assertEquals("OZ201 | 14DEC | B744F | ICN-LAX | 10:20 | 06:10 | 5 | 250 | KK | DEP | ULD", rows(r, R.id.sec_bookinglist_result1_lv)[0]);
		// This waybill has an irregularity, so the header shows the IRR button's label, 보기,
		// instead of the text for none.
		assertTrue(header(r, R.id.sec_bookinglist_result2_mawb_valueTv).contains("SHC | HEA | IRR | 보기 | Desc | MACHINE PARTS | Type | P | PCS | 8 |"));
		click(r, R.id.sec_bookinglist_result2_irr_btn);
		assertEquals("2026-12-14 ICN: 3 PCS OFFLOADED FROM OZ201 (NO SPACE), TO FOLLOW ON OZ201 16DEC",
				((TextView) latestDialog().findViewById(R.id.sec_bookinglist_result2_irr_popup_tv)).getText().toString());
		latestDialog().findViewById(R.id.sec_bookinglist_result2_irr_popup_close_btn).performClick();
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void anUnknownFlightOrAwbIsToldAndItsScreenCloses() {
		sec_bookinglist_result1 r1 = open(sec_bookinglist_result1.class, flight("OZ", "201", "2026/12/15", ""));
		// The server answers this date with a MESSAGE, which the screen shows in an alert that
		// closes it on OK; the unknown waybill below takes the same path in result2.
		waitFor(() -> "해당 일자에 운항하지 않는 편입니다.".equals(alertMessage()));
		assertEquals("해당 일자에 운항하지 않는 편입니다.", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(r1.isFinishing());
		sec_bookinglist_result2 r2 = open(sec_bookinglist_result2.class, awb("988", "99999990"));
		waitFor(() -> "조회 결과가 없습니다.".equals(alertMessage()));
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(r2.isFinishing());
	}

	@Test
	public void anAwbInquiryAsksForTheGivenAwbAndFailedListsAreTold() {
		String[] asked = new String[1];
		// The route replaces the page's reply and records the prefix and number that the screen
		// sent.
		server.route(PATH, r -> {
			asked[0] = r.get("awbp_code") + " " + r.get("master_awb");
			return "{\"list\":[{\"MESSAGE\":\"조회 결과가 없습니다.\"}]}";
		});
		// result1 is opened with a waybill intent here, and it still asks for that waybill.
		open(sec_bookinglist_result1.class, awb("988", "66600015"));
		waitFor(() -> "조회 결과가 없습니다.".equals(alertMessage()));
		assertEquals("988 66600015", asked[0]);

		// The flight is known, but its AWB list comes back unreadable.
		server.route(PATH, r -> r.get("p_key").equals("list") ? "not json"
				: "{\"carr_code\":\"OZ\",\"flt_number\":\"201\",\"dep_date\":\"2026/12/14\",\"list\":[{\"MESSAGE\":\"\",\"A_C\":\"B744F\"}]}");
		// The flight header is answered and shown, but the list request, whose p_key is list, gets
		// text that is not JSON.
		sec_bookinglist_result1 r1 = open(sec_bookinglist_result1.class, flight("OZ", "201", "2026/12/14", ""));
		waitFor(() -> "조회에 실패했습니다.".equals(alertMessage()));
		assertEquals("OZ201", text(r1, R.id.sec_bookinglist_result1_fltname_valueTv));
		// The failure alert must appear with the spinner already gone.
		assertFalse(r1.pd.isShowing());
		ok();
		assertTrue(r1.isFinishing());

		// With the server down, every screen's request fails: both result screens hide the spinner
		// and show an alert, and the city-code dialog is not left open behind its alert.
		serverDown();
		sec_bookinglist_result1 down = open(sec_bookinglist_result1.class, flight("OZ", "201", "2026/12/14", ""));
		waitFor(() -> !down.pd.isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
		sec_bookinglist_result2 r2 = open(sec_bookinglist_result2.class, awb("988", "66600015"));
		waitFor(() -> !r2.pd.isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
		ok();
		assertTrue(r2.isFinishing());
		sec_bookinglist s = open(sec_bookinglist.class, new Intent());
		click(s, R.id.sec_bookinglist_depature_place_btn);
		waitFor(() -> !(latestDialog() instanceof sec_bookinglist.cityCodeDlg) && latestDialog().isShowing());
		assertEquals("조회에 실패했습니다.", alertMessage());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof sec_bookinglist.cityCodeDlg && d.isShowing());
	}

	@Test
	public void aBookingMadeThroughTheReservationShowsOnItsFlightWaitlisted() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		// A reservation form as the booking page sends it, posted directly to the reservation page
		// with the base requester.
		String[] form = { "billno_pre", "988", "billno", "77700011", "stat_date", "20261215", "carrcod", "OZ", "flt_no", "541", "departure_station", "ICN",
				"arrival_station", "FRA", "trnn_start_code", "ICN", "trnn_end_code", "FRA", "piece", "5", "weight", "2950", "weight_unit", "KG",
				"agent_code", "PUSAG02", "class_code", "GEN CGO" };
		for (int i = 0; i < form.length; i += 2)
			p.put(form[i], form[i + 1]);
		// The post runs off the main thread, because the test's proxy selector fails main-thread
		// connections.
		String booked = offMain(() -> new gsHttpRequester().request(new URL("http://x/Korean/cssp/android/reserv/cssp_reserv_build.jsp"), "POST", p));
		// The reply is passed as the assertion message, so a refused booking shows the reason.
		assertTrue(booked, booked.contains("대기 접수"));
		// The flight list for that date and agent now includes the new booking.
		sec_bookinglist_result1 r1 = open(sec_bookinglist_result1.class, flight("OZ", "541", "2026/12/15", "PUSAG02"));
		assertEquals("988-7770-0011 | T | ICN | FRA | PUSAG02 | 5 | 2950 | 2943.3 | CONSOLIDATION", rows(r1, R.id.sec_bookinglist_result1_lv)[0]);
		// The flight's totals include the new booking as well.
		assertEquals("Flight | 2 | 8 | 3030 | 3065", texts((View) r1.findViewById(R.id.sec_bookinglist_result1_ft_mawb_valueTv).getParent()));
		sec_bookinglist_result2 r2 = open(sec_bookinglist_result2.class, awb("988", "77700011"));
		// In the detail, the new booking's leg has status LL and flight status BKD, and it has no
		// ULD button because it has no ULDs.
		assertEquals("OZ541 | 15DEC | A350 | ICN-FRA | 13:00 | 17:50 | 5 | 2950 | LL | BKD", rows(r2, R.id.sec_bookinglist_result1_lv)[0]);
	}
}
