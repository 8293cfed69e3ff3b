/*
 * Drives the cargo booking screens, Korean cargo_reservation and English cargo_reservation_en,
 * through Robolectric against the test server that AppTestBase exposes as server. Each static
 * helper performs one user step: sign in and open the form, choose a route, a calendar date, a
 * flight, cargo or dimensions. Each helper ends with settle, so that requests sent on worker
 * threads are answered before the next step reads the screen. The tests then check the screen's
 * alerts and the rows the server stored in its bookings table. That table holds five rows before
 * any booking here, so a new booking lands at index 5.
 */
package com.velbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretro.AppTestBase;
import com.garretro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Booking cargo on cargo_reservation and cargo_reservation_en, against the replacement server. */
public class CargoReservationTest extends AppTestBase {

	/** A spinner tells of a new selection only, after its layout, as on a device. */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		// Cleared after every test so that the setting made in realSpinners does not carry into
		// other test classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Signs the agent in and opens the form as the customer main menu does, once its items are loaded. */
	static <T extends Activity> T form(Class<T> cls, String id, String pass) throws Exception {
		// m_logined is static, so it is cleared to make userLogin perform a fresh sign-in with
		// these credentials rather than keep an earlier test's session.
		gsHttpRequester.m_logined = false;
		assertEquals("success", offMain(() -> new gsHttpRequester().userLogin(id, pass)));
		T a = open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
		Spinner items = a.findViewById(R.id.cargo_reservation_item_sp);
		// The item spinner gets its adapter only once the item list request is answered, so the
		// looper is advanced 100 ms per check until it has one. failures opens its screen without
		// this wait, because there the item list is made to fail.
		waitFor(() -> {
			idleFor(100);
			return items.getAdapter() != null;
		});
		return a;
	}

	/** Runs the main looper until the requests the screen sent on its worker threads are answered and shown. */
	static void settle() {
		// Threads started without a name are named "Thread-N", so the wait ends when none of them
		// is alive; idle then runs the screen updates they posted. A worker thread given its own
		// name would not be waited for.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
		idle();
	}

	/** Clicks a button of the screen and waits for the answer to what it asked. */
	static void tap(Activity a, int id) {
		click(a, id);
		settle();
	}

	/** Clicks a row of the list in the dialog on top, and gives the texts that row showed. */
	static String pick(int listId, int row) {
		ListView lv = latestDialog().findViewById(listId);
		// The dialog's list lays out its rows only when the looper runs, so idling first makes
		// getChildAt return the row. The texts are read before the click, so the returned string
		// is what the row showed when it was chosen.
		idle();
		String shown = texts(lv.getChildAt(row));
		lv.performItemClick(lv.getChildAt(row), row, row);
		idle();
		return shown;
	}

	/** Types the airports and picks the first route offered. */
	static void route(Activity a, String dep, String arr) {
		type(a, R.id.cargo_reservation_startAirport_eb, dep);
		type(a, R.id.cargo_reservation_arriveAirport_eb, arr);
		// The first route offered is always taken. For a multi-leg route such as ICN-ANC-ORD, this
		// brings the screen's one-leg refusal instead of setting the route.
		tap(a, R.id.cargo_reservation_section_btn);
		pick(R.id.cargo_reservation_section_dlg_lv, 0);
	}

	/** Types the airports: leaving the arrival field takes the route, with today as the date, when there is one. */
	static void airports(Activity a, String dep, String arr) {
		type(a, R.id.cargo_reservation_startAirport_eb, dep);
		// Focus enters the arrival field and then leaves it for the pieces field. The screen looks
		// up the route when focus leaves that field, so setting its text alone would not.
		a.findViewById(R.id.cargo_reservation_arriveAirport_eb).requestFocus();
		type(a, R.id.cargo_reservation_arriveAirport_eb, arr);
		a.findViewById(R.id.cargo_reservation_quantity_eb).requestFocus();
		settle();
	}

	/** Picks the 15th of next month in the calendar, all of whose 7 x 7 cells show; gives the date written. */
	static String pickDate(Activity a) {
		tap(a, R.id.cargo_reservation_startDate_btn);
		Dialog cal = latestDialog();
		// Next month is used so that its 15th is always after today, whatever today's date.
		cal.findViewById(R.id.nextMonth).performClick();
		idle();
		GridView grid = cal.findViewById(R.id.gridview);
		// All 49 cells must be laid out and lie inside the grid, or the cell clicked below would
		// not exist.
		assertEquals(7, grid.getNumColumns());
		assertEquals(49, grid.getChildCount());
		assertTrue(grid.getChildAt(48).getBottom() <= grid.getHeight());
		// c becomes the 1st of next month. Day 1 sits at position DAY_OF_WEEK + 6, so positions 0
		// to 6 hold no days, and the 15th is two rows lower at +14. For a month starting on a
		// Wednesday, DAY_OF_WEEK is 4 and the cell clicked is 4 + 6 + 14 = 24. Its first child is
		// clicked.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		((ViewGroup) grid.getChildAt(c.get(Calendar.DAY_OF_WEEK) + 6 + 14)).getChildAt(0).performClick();
		idle();
		return String.format("%tY/%<tm/15", c);
	}

	/** Enters pieces and weight (leaving the weight field fills in the volume weight) and picks an item. */
	static void cargo(Activity a, String pieces, String weight, int item) {
		type(a, R.id.cargo_reservation_quantity_eb, pieces);
		View wt = a.findViewById(R.id.cargo_reservation_realWeight_eb);
		// The weight field is focused before typing and left afterwards, because the screen reacts
		// to focus leaving the field, not to the text itself.
		wt.requestFocus();
		settle();
		type(a, R.id.cargo_reservation_realWeight_eb, weight);
		a.findViewById(R.id.cargo_reservation_quantity_eb).requestFocus();
		settle();
		Spinner items = a.findViewById(R.id.cargo_reservation_item_sp);
		// A touch-down reaches the spinner before the selection is set, as a finger would before
		// choosing.
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		choose(items, item);
	}

	static void choose(View spinner, int position) {
		((Spinner) spinner).setSelection(position);
		// With real spinner selection on, the listener fires only after layout, so idle runs it
		// and settle waits for any request it sent.
		idle();
		settle();
	}

	/** Types one dimension row: length, width, height, pieces. */
	static void dims(Activity a, int row, String... v) {
		// Rows are ListView children, so only laid-out rows can be reached; a second row exists
		// only after the add button is tapped. v needs at least four values, in the order of ids,
		// and an empty string leaves that dimension blank.
		View r = ((ListView) a.findViewById(R.id.cargo_reservation_add_lv)).getChildAt(row);
		int[] ids = { R.id.cargo_reservation_add_adt_length_eb, R.id.cargo_reservation_add_adt_width_eb,
				R.id.cargo_reservation_add_adt_height_eb, R.id.cargo_reservation_add_adt_quantity_eb };
		for (int i = 0; i < 4; i++)
			((TextView) r.findViewById(ids[i])).setText(v[i]);
	}

	/** The given fields of a booking row, joined with spaces. */
	static String fields(JSONObject b, String... names) throws Exception {
		// Values are joined with single spaces, so empty fields show as extra spaces. b.get throws
		// a JSONException when a name is missing from the row.
		StringBuilder s = new StringBuilder();
		for (String n : names)
			s.append(s.length() > 0 ? " " : "").append(b.get(n));
		return s.toString();
	}

	/**
	 * Column order in which the tests compare a booking row; DIMS prints as its JSON array text.
	 */
	static final String[] ROW = { "AWB_PREFIX", "AWB_NO", "AGENT_CODE", "CARR_CODE", "FLT_NUMBER", "FLT_DATE", "ORG", "DST",
			"PCS", "WT", "WT_UNIT", "VOL_WT", "COMMODITY", "PRODUCT", "SPECIAL_CODE", "REMARK", "STATUS", "DIMS" };

	@Test
	public void agentBooksOnTwoRoutesInBothLanguagesAndReserveWithoutFlightIsRefused() throws Exception {
		cargo_reservation ko = form(cargo_reservation.class, "AGENT1", "PASS1");
		assertEquals("SELAG01/AGENT1", text(ko, R.id.cargo_reservation_agnet_eb1));
		tap(ko, R.id.cargo_reservation_awbCreate_btn);
		assertEquals("988-12345631", text(ko, R.id.cargo_reservation_awbNum_eb1) + "-" + text(ko, R.id.cargo_reservation_awbNum_eb2));
		route(ko, "icn", "lax");
		assertEquals("ICN-LAX", text(ko, R.id.cargo_reservation_section_btn));
		String date = pickDate(ko);
		assertEquals(date, text(ko, R.id.cargo_reservation_startDate_btn));
		tap(ko, R.id.cargo_reservation_timeTable_btn);
		String flight = pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0);
		assertTrue(flight, flight.startsWith("OZ201 | B744F | "));
		// The row starts with the 16 characters "OZ201 | B744F | ", so characters 16 to 25 are the
		// flight date as yyyy-MM-dd.
		String flown = flight.substring(16, 26);
		// Choosing the flight replaces the picked date with the flight's own date, written with
		// slashes.
		assertEquals(flown.replace('-', '/'), text(ko, R.id.cargo_reservation_startDate_btn));
		assertEquals("OZ", ((TextView) ((Spinner) ko.findViewById(R.id.cargo_reservation_carrcod_sp)).getSelectedView()).getText());
		cargo(ko, "10", "250", 2);
		assertEquals("ELECTRONICS", text(ko, R.id.cargo_reservation_item_eb));
		assertEquals("298.3", text(ko, R.id.cargo_reservation_capacityWeight_eb));
		choose(ko.findViewById(R.id.cargo_reservation_product_sp), 2);
		type(ko, R.id.cargo_reservation_specialCode_eb, "E");
		tap(ko, R.id.cargo_reservation_specialCode_btn);
		assertEquals("ELI | 장비 내장 리튬이온 배터리", pick(R.id.cargo_reservation_specialcode_dlg_lv, 1));
		dims(ko, 0, "60", "40", "40", "6");
		tap(ko, R.id.cargo_reservation_etc_add_btn);
		dims(ko, 1, "50", "40", "30", "4");
		// Position 1 of row 1's unit spinner is stored below as UNIT "IN", while row 0 keeps "CM".
		choose(((ListView) ko.findViewById(R.id.cargo_reservation_add_lv)).getChildAt(1).findViewById(R.id.cargo_reservation_add_adt_unit_sp), 1);
		type(ko, R.id.cargo_reservation_etc_eb, "KEEP DRY");
		tap(ko, R.id.cargo_reservation_reservation_btn);
		assertEquals("AWB 988-12345631 OZ201 " + flown.replace("-", "") + " 예약이 확약되었습니다.", alertMessage());
		// The five rows present before the test put this booking at index 5.
		JSONArray bookings = server.table("bookings");
		assertEquals("988 12345631 SELAG01 OZ 201 " + flown.replace("-", "") + " ICN LAX 10 250 KG 298.3 ELEC PRIORITY ELI KEEP DRY CONFIRMED "
				+ "[{\"PCS\":6,\"LENGTH\":60,\"WIDTH\":40,\"HEIGHT\":40,\"UNIT\":\"CM\"},{\"PCS\":4,\"LENGTH\":50,\"WIDTH\":40,\"HEIGHT\":30,\"UNIT\":\"IN\"}]",
				fields(bookings.getJSONObject(5), ROW));
		ok();
		// Confirming the alert finishes the form and opens a new, empty one.
		cargo_reservation blank = follow(ko, cargo_reservation.class);
		assertTrue(ko.isFinishing());
		assertEquals("", text(blank, R.id.cargo_reservation_awbNum_eb2));

		tap(blank, R.id.cargo_reservation_awbCreate_btn);
		route(blank, "ICN", "FRA");
		tap(blank, R.id.cargo_reservation_reservation_btn);
		assertEquals("Quick Reservation은 여정없이 예약이 불가능합니다! 확인해 주세요.", alertMessage());
		// The refused booking added no row, so the count stays 6.
		assertEquals(6, bookings.length());

		cargo_reservation_en en = form(cargo_reservation_en.class, "AGENT1", "PASS1");
		tap(en, R.id.cargo_reservation_awbCreate_btn);
		assertEquals("12345653", text(en, R.id.cargo_reservation_awbNum_eb2));
		route(en, "ICN", "FRA");
		// A route chosen through the route button leaves the date unset, unlike leaving the
		// arrival field in airports.
		assertEquals("Please Select", text(en, R.id.cargo_reservation_startDate_btn));
		date = pickDate(en);
		tap(en, R.id.cargo_reservation_timeTable_btn);
		assertTrue(pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0).startsWith("OZ541 | A350 | " + date.replace('/', '-')));
		cargo(en, "3", "120", 3);
		choose(en.findViewById(R.id.cargo_reservation_product_sp), 1);
		dims(en, 0, "50", "40", "30", "3");
		tap(en, R.id.cargo_reservation_reservation_btn);
		String ymd = date.replace("/", "");
		// With no special code or remark, both fields are empty and leave three spaces between ACE
		// and CONFIRMED.
		assertEquals("AWB 988-12345653 is booked on OZ541 " + ymd + ": confirmed.", alertMessage());
		assertEquals("988 12345653 SELAG01 OZ 541 " + ymd + " ICN FRA 3 120 KG 181.7 GARM ACE  "
				+ " CONFIRMED [{\"PCS\":3,\"LENGTH\":50,\"WIDTH\":40,\"HEIGHT\":30,\"UNIT\":\"CM\"}]", fields(bookings.getJSONObject(6), ROW));
		ok();
		follow(en, cargo_reservation_en.class);
	}

	@Test
	public void routesNeedKnownAirportsAndOneLeg() throws Exception {
		cargo_reservation a = form(cargo_reservation.class, "AGENT1", "PASS1");
		tap(a, R.id.cargo_reservation_timeTable_btn);
		// Asking for flights before any route is refused with an alert.
		assertEquals("구간을 먼저 선택해 주세요!", alertMessage());
		type(a, R.id.cargo_reservation_startAirport_eb, "ICN");
		type(a, R.id.cargo_reservation_arriveAirport_eb, "XYZ");
		tap(a, R.id.cargo_reservation_section_btn);
		assertEquals("존재하지 않는 공항코드입니다.", alertMessage());
		type(a, R.id.cargo_reservation_arriveAirport_eb, "ORD");
		tap(a, R.id.cargo_reservation_section_btn);
		// The only route offered from ICN to ORD has two legs, so picking it brings the one-leg
		// alert and the route button keeps its initial label.
		assertEquals("ICN-ANC-ORD", pick(R.id.cargo_reservation_section_dlg_lv, 0));
		assertEquals("여정이 1개이상인 경우 QUICK RESERVATION를 이용하실수 없습니다. 다시 확인바랍니다.", alertMessage());
		assertEquals("구간 선택", text(a, R.id.cargo_reservation_section_btn));
	}

	@Test
	public void aWeekOfFlightsIsOfferedAndLoadBeyondTheAircraftWaits() throws Exception {
		cargo_reservation a = form(cargo_reservation.class, "AGENT1", "PASS1");
		airports(a, "ICN", "LAX");
		assertEquals("ICN-LAX", text(a, R.id.cargo_reservation_section_btn));
		String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
		// Leaving the arrival field fills in both the route and today's date.
		assertEquals(today, text(a, R.id.cargo_reservation_startDate_btn));
		tap(a, R.id.cargo_reservation_timeTable_btn);
		ListView flights = latestDialog().findViewById(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv);
		assertEquals(6, flights.getCount()); // a week holds OZ201's four days and K4520's two
		// The dialog is cancelled without a choice, so the next airports call starts from the form
		// itself.
		latestDialog().cancel();

		airports(a, "ICN", "FRA");
		tap(a, R.id.cargo_reservation_timeTable_btn);
		assertTrue(pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0).startsWith("OZ541 | A350 | " + today.replace('/', '-')));
		tap(a, R.id.cargo_reservation_awbCreate_btn);
		// Position 1 of the weight unit spinner is stored as WT_UNIT "LB".
		choose(a.findViewById(R.id.cargo_reservation_realWeight_sp), 1);
		cargo(a, "1", "8000", 1);
		assertEquals("3621.7", text(a, R.id.cargo_reservation_capacityWeight_eb));
		dims(a, 0, "100", "100", "100", "1");
		tap(a, R.id.cargo_reservation_etc_add_btn);
		// With the height left empty, row 2 is incomplete, and the screen names that row in its
		// alert.
		dims(a, 1, "100", "100", "", "1");
		tap(a, R.id.cargo_reservation_reservation_btn);
		assertEquals("2번째 DIMENTION 정보가 누락 되었습니다.\nDIMENTION 정보 입력시 반드시 수량, 가로, 세로, 높이를 입력 하셔야 합니다.", alertMessage());
		dims(a, 1, "100", "100", "50", "1");
		tap(a, R.id.cargo_reservation_reservation_btn);
		// The two dimension rows hold 2 pieces against 1 booked piece, so the screen asks before
		// sending; the positive button goes ahead.
		assertEquals("DEMENTION의 개수가 예약 개수보다 큽니다. 그래도 예약 하시겠습니까?", alertMessage());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The server takes this booking as waiting rather than confirmed, and stores STATUS
		// WAITING.
		assertEquals("AWB 988-12345631 OZ541 " + today.replace("/", "") + " 예약이 대기 접수되었습니다.", alertMessage());
		assertEquals("WAITING 8000 LB", fields(server.table("bookings").getJSONObject(5), "STATUS", "WT", "WT_UNIT"));
	}

	@Test
	public void awbStockRunsOutAndABookedNumberIsRefused() throws Exception {
		cargo_reservation_en a = form(cargo_reservation_en.class, "AGENT2", "PASS2");
		tap(a, R.id.cargo_reservation_awbCreate_btn);
		// AGENT2's stock is empty, so the number is typed by hand, and it is one that is already
		// booked.
		assertEquals("No AWB number is left in this agent's stock.", alertMessage());
		type(a, R.id.cargo_reservation_awbNum_eb1, "988");
		type(a, R.id.cargo_reservation_awbNum_eb2, "55500104");
		airports(a, "PUS", "ICN");
		tap(a, R.id.cargo_reservation_timeTable_btn);
		pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0);
		cargo(a, "1", "10", 0);
		tap(a, R.id.cargo_reservation_reservation_btn);
		assertEquals("This AWB number is already booked.", alertMessage());
		// The refusal leaves the table at its five starting rows.
		assertEquals(5, server.table("bookings").length());
	}

	/**
	 * The item list that fails to load is told, and touching the item spinner then is harmless; a
	 * booking whose answer is unreadable, or that can't be sent, is told as not sent.
	 */
	void failures(Class<? extends Activity> cls, String loadFailed, String sendFailed) throws Exception {
		// The item list request is answered with text that is not JSON, so the list fails to load
		// when the screen opens.
		server.route("/Korean/cssp/android/reserv/cssp_reserv_description.jsp", r -> "not json");
		assertEquals("success", offMain(() -> new gsHttpRequester().userLogin("AGENT1", "PASS1")));
		Activity a = open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
		// The spinner never gets items here, so the wait is on the failure alert instead of on the
		// adapter.
		waitWithClock(() -> loadFailed.equals(alertMessage()));
		ok();
		// Touching the empty item spinner must not throw.
		a.findViewById(R.id.cargo_reservation_item_sp).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type(a, R.id.cargo_reservation_awbNum_eb1, "988");
		type(a, R.id.cargo_reservation_awbNum_eb2, "12345678");
		route(a, "ICN", "FRA");
		pickDate(a);
		tap(a, R.id.cargo_reservation_timeTable_btn);
		pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0);
		// Pieces and both weights are typed directly instead of through cargo, since no item can
		// be chosen.
		for (int id : new int[] { R.id.cargo_reservation_quantity_eb, R.id.cargo_reservation_realWeight_eb, R.id.cargo_reservation_capacityWeight_eb })
			type(a, id, "10");
		// An unreadable booking answer, and then an unreachable server, must both give the same
		// sendFailed message.
		server.route("/Korean/cssp/android/reserv/cssp_reserv_build.jsp", r -> "{\"MESSAGE\"}");
		tap(a, R.id.cargo_reservation_reservation_btn);
		MyCargoTest.told(sendFailed);
		serverDown();
		tap(a, R.id.cargo_reservation_reservation_btn);
		MyCargoTest.told(sendFailed);
	}

	@Test
	public void koreanLoadAndBookingFailuresAreTold() throws Exception {
		failures(cargo_reservation.class, "조회에 실패했습니다.", "전송에 실패했습니다.");
	}

	@Test
	public void englishLoadAndBookingFailuresAreTold() throws Exception {
		failures(cargo_reservation_en.class, "The inquiry failed.", "Sending failed.");
	}

	/** A calendar cell shows its own month's day when the grid hands it a recycled cell, in sp-sized text. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void calendarCellsShowTheirOwnMonthInTextScaledOnce() {
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		MonthlyCalendarAdapter cal = new MonthlyCalendarAdapter(RuntimeEnvironment.getApplication(),
				new GregorianCalendar(2026, Calendar.OCTOBER, 1), null, null, null);
		// Day 1 sits at DAY_OF_WEEK + 6; Thursday is 5, so the 1st is at 11.
		ViewGroup cell = (ViewGroup) cal.getView(11, null, grid); // October 2026 starts on a Thursday
		assertEquals("1", texts(cell));
		// xhdpi has density 2, so 16 sp is 32 px; text scaled twice would measure 64 px.
		assertEquals(16 * 2f, ((TextView) cell.getChildAt(0)).getTextSize(), 0.1);
		// Position 0 is not a day cell and uses 15 sp.
		assertEquals(15 * 2f, ((TextView) ((ViewGroup) cal.getView(0, null, grid)).getChildAt(0)).getTextSize(), 0.1);
		cal.setBaseDate(new GregorianCalendar(2026, Calendar.NOVEMBER, 1)); // a Sunday
		// November 2026 starts on DAY_OF_WEEK 1, so day 1 is at position 7 and position 11 holds
		// day 5. Passing cell back as the recycled view shows that the adapter rewrites it for the
		// new base date.
		assertEquals("5", texts(cal.getView(11, cell, grid)));
	}
}
