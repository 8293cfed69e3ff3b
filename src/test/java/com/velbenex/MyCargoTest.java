/*
 * Drives mycargo and mycargo_en against the in-process server. Bookings come from the reservation
 * screen (bookToday) or from the seeded bookings table, dated by madeDaysAgo. The tests then
 * compare whole list contents, flattened by rows, in Korean and English, and check the failure
 * alerts and the screens no other code starts. myCargo signs in only while the static
 * gsHttpRequester.m_logined is false, which realSpinners clears before every test. search detects
 * a finished inquiry by the list getting a new adapter.
 */
package com.velbenex;

import static com.velbenex.CustomerStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.garretro.AppTestBase;
import com.garretro.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** My Cargo (mycargo, mycargo_en) and the My Cargo screens nothing starts, against the replacement server. */
public class MyCargoTest extends AppTestBase {

	@Before
	public void realSpinners() {
		// The property is set for every test here and cleared again in @After, so other test
		// classes keep the default spinner handling.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The sign-in flag is static and would carry over from an earlier test; clearing it makes
		// the first myCargo call of each test log in again.
		gsHttpRequester.m_logined = false;
	}

	@After
	public void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Books 3 pieces ICN-FRA on today's flight through the reservation screen. */
	static void bookToday(String weight) throws Exception {
		cargo_reservation a = CargoReservationTest.form(cargo_reservation.class, "AGENT1", "PASS1");
		CargoReservationTest.tap(a, R.id.cargo_reservation_awbCreate_btn);
		CargoReservationTest.airports(a, "ICN", "FRA");
		CargoReservationTest.tap(a, R.id.cargo_reservation_timeTable_btn);
		// Picks the first row of the schedule dialog, the flight the later row checks expect on
		// today's date.
		CargoReservationTest.pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0);
		// The weight argument decides the outcome: "120" comes back confirmed, while "4000" is
		// waitlisted in the test that uses both.
		CargoReservationTest.cargo(a, "3", weight, 3);
		CargoReservationTest.tap(a, R.id.cargo_reservation_reservation_btn);
	}

	/** Signs AGENT1 in and opens the screen on the tab, as the main menu does; waits for today's reservations. */
	static <T extends Activity> T myCargo(Class<T> cls, String tab) throws Exception {
		// Skips the login when the flag is already set, so one test can open both language screens
		// on one session.
		if (!gsHttpRequester.m_logined)
			assertEquals("success", offMain(() -> new gsHttpRequester().userLogin("AGENT1", "PASS1")));
		T a = open(cls, new Intent().putExtra("setTab", tab));
		// A non-null adapter on today's list is taken as the sign that the screen's first load has
		// finished.
		waitFor(() -> ((ListView) a.findViewById(R.id.mycargo_today_reservation_list_lv)).getAdapter() != null);
		return a;
	}

	static String rows(Activity a, int list) {
		ListView lv = a.findViewById(list);
		// Each row is rendered through the adapter's getView and flattened to text, and rows are
		// joined by " / ". An empty list gives "", which the no-result checks rely on.
		return IntStream.range(0, lv.getCount()).mapToObj(i -> texts(lv.getAdapter().getView(i, null, lv))).collect(Collectors.joining(" / "));
	}

	/** Searches the transport tab over that many days back, and gives the rows shown. */
	static String search(Activity a, String dep, String arr, int days) {
		type(a, R.id.mycargo_result_transport_start_eb, dep);
		type(a, R.id.mycargo_result_transport_end_eb, arr);
		((Spinner) a.findViewById(R.id.my_cargo_result_transport_date_sp)).setSelection(days);
		ListView lv = a.findViewById(R.id.mycargo_transport_lv);
		// The old adapter is kept so completion can be seen as its replacement. This works even
		// when the new answer has no rows, as in the PUS search.
		Adapter before = lv.getAdapter();
		click(a, R.id.mycargo_result_transport_inquiry_btn);
		waitFor(() -> lv.getAdapter() != before);
		return rows(a, R.id.mycargo_transport_lv);
	}

	/** Dates the agent's three seed bookings (to LAX, FRA, PVG) as made that many days ago. */
	void madeDaysAgo(int... days) throws Exception {
		JSONArray bookings = server.table("bookings");
		// Row i of the table gets days[i], dated as yyyyMMdd. For example, madeDaysAgo(0, 1, 3)
		// dates LAX today, FRA yesterday and PVG three days back.
		for (int i = 0; i < days.length; i++)
			bookings.getJSONObject(i).put("CREATED", LocalDate.now().minusDays(days[i]).format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/**
	 * The %s slot takes the booking status word, so each row can be checked in either language.
	 */
	static final String LAX = "988-\n12345605 | 10 | 250 | OZ201/14DEC | %s | ICN | LAX", FRA = "988-\n12345616 | 3 | 80 | OZ541/15DEC | %s | ICN | FRA",
			PVG = "988-\n12345620 | 6 | 5200 | OZ370/16DEC | %s | ICN | PVG";

	@Test
	public void todaysReservationsShowWhatTheAgentBookedTodayInBothLanguages() throws Exception {
		bookToday("120");
		bookToday("4000"); // beyond what a passenger aircraft takes: waits
		mycargo ko = myCargo(mycargo.class, "reservationTab");
		assertEquals(View.VISIBLE, ko.findViewById(R.id.reservationLinearLayout).getVisibility());
		// Agent code, then the confirmed and waitlisted counts: one of each from the two bookings
		// above.
		assertEquals("SELAG01 1 1", text(ko, R.id.mycargo_agentCodeValueTv) + " " + text(ko, R.id.mycargo_trans_status_cfm_valueTv) + " "
				+ text(ko, R.id.mycargo_trans_status_uncfm_valueTv));
		// Day and month as the list prints them, such as "05MAR". The US locale and the
		// upper-casing keep the month text independent of the machine's locale.
		String day = new SimpleDateFormat("ddMMM", Locale.US).format(new Date()).toUpperCase(Locale.US);
		// The AWB numbers 12345631 and 12345642 are the ones the two bookings receive, in booking
		// order.
		String row = "988-\n%s | 3 | %s | OZ541/" + day + " | " + day + " | %s | ICN | FRA";
		assertEquals(String.format(row, "12345631", "120", "예약확약") + " / " + String.format(row, "12345642", "4000", "예약대기"),
				rows(ko, R.id.mycargo_today_reservation_list_lv));
		mycargo_en en = myCargo(mycargo_en.class, "reservationTab");
		assertEquals(String.format(row, "12345631", "120", "booking confirmed") + " / " + String.format(row, "12345642", "4000", "booking unconfirmed"),
				rows(en, R.id.mycargo_today_reservation_list_lv));
	}

	@Test
	public void transportSearchListsTheDaysAskedForByArrivalOrAwb() throws Exception {
		// PVG, made three days ago, falls inside a 3-day search but outside 1-day and 2-day ones.
		madeDaysAgo(0, 1, 3);
		mycargo_en en = myCargo(mycargo_en.class, "transTab");
		assertEquals(View.GONE, en.findViewById(R.id.reservationLinearLayout).getVisibility());
		assertEquals(R.drawable.my_cargo_transport_on_btn_en, shadowOf(en.findViewById(R.id.my_cargo_result_transport_btn).getBackground()).getCreatedFromResId());
		String ok = "booking confirmed", waits = String.format(PVG, "booking unconfirmed");
		// A lowercase "icn" still matches. By default rows come ordered by arrival: FRA, then LAX.
		assertEquals(String.format(FRA, ok) + " / " + String.format(LAX, ok), search(en, "icn", "", 1));
		assertEquals(String.format(FRA, ok) + " / " + String.format(LAX, ok) + " / " + waits, search(en, "ICN", "", 3));
		// The sort spinner reorders the rows already shown without a new inquiry. Index 1 orders
		// them by AWB: 05 (LAX), 16 (FRA), 20 (PVG).
		CargoReservationTest.choose(en.findViewById(R.id.my_cargo_result_transport_type_sp), 1);
		assertEquals(String.format(LAX, ok) + " / " + String.format(FRA, ok) + " / " + waits, rows(en, R.id.mycargo_transport_lv));
		// The arrival filter is matched without regard to case, so "pvg" leaves only the
		// waitlisted row.
		assertEquals(waits, search(en, "ICN", "pvg", 3));
		// No booking leaves PUS, so the list is emptied and the not-found alert appears.
		assertEquals("", search(en, "PUS", "", 7));
		assertEquals("Your inquiry is not found.", alertMessage());
	}

	@Test
	public void aNewKoreanSearchDropsTheRowsOfTheLastAndNeedsADepartureAndASignIn() throws Exception {
		mycargo out = open(mycargo.class, new Intent().putExtra("setTab", "transTab"));
		// With no sign-in, opening the screen sends the user to login.
		started(out, login.class);
		madeDaysAgo(0, 1, 3);
		mycargo ko = myCargo(mycargo.class, "transTab");
		// A two-letter departure is refused with an alert before any rows are requested.
		type(ko, R.id.mycargo_result_transport_start_eb, "IC");
		click(ko, R.id.mycargo_result_transport_inquiry_btn);
		assertEquals("출도착지를 정확히 입력해 주세요", alertMessage());
		assertEquals(String.format(FRA, "예약확약") + " / " + String.format(LAX, "예약확약"), search(ko, "ICN", "", 2));
		assertEquals(String.format(LAX, "예약확약"), search(ko, "ICN", "LAX", 2));
		// PVG was made three days ago, outside the two days asked for. The result is empty, and
		// the Korean not-found alert appears.
		assertEquals("", search(ko, "ICN", "PVG", 2));
		assertEquals("조회 결과가 존재하지 않습니다.", alertMessage());
		click(ko, R.id.my_cargo_result_reservation_btn);
		// Switching to the reservation tab hides the transport layout.
		assertEquals(View.GONE, ko.findViewById(R.id.transportLinearLayout).getVisibility());
		click(ko, R.id.top_home_btn);
		started(ko, mainmenu.class);
	}

	/** Waits for the alert with the message to show, and taps its OK. */
	static void told(String msg) {
		// Waits for this particular message rather than any alert. Tapping OK dismisses it, so the
		// next told call sees a fresh dialog.
		waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing() && msg.equals(alertMessage()));
		ok();
	}

	@Test
	public void requestsThatFailOrAnswerNoJsonAreToldAndLeaveNoSpinner() throws Exception {
		mycargo ko = myCargo(mycargo.class, "transTab");
		mycargo_en en = myCargo(mycargo_en.class, "transTab");
		type(ko, R.id.mycargo_result_transport_start_eb, "ICN");
		type(en, R.id.mycargo_result_transport_start_eb, "ICN");
		// route replaces the server's handler for this path, so every later transport inquiry in
		// this test gets a body that is not JSON.
		server.route("/Korean/cssp/android/tracking/cssp_trans_status.jsp", r -> "not json");
		click(ko, R.id.mycargo_result_transport_inquiry_btn);
		told("조회에 실패했습니다.");
		click(en, R.id.mycargo_result_transport_inquiry_btn);
		told("The inquiry failed.");
		serverDown();
		click(ko, R.id.mycargo_result_transport_inquiry_btn);
		told("조회에 실패했습니다.");
		click(en, R.id.mycargo_result_transport_inquiry_btn);
		told("The inquiry failed.");
		// Both failure paths must close the progress dialog. The two screen classes keep it in
		// fields with different names.
		assertFalse(ko.progressDialog.isShowing() || en.pd.isShowing());
		// With the server still unreachable, the reservation tab's load on opening fails the same
		// way.
		ko = open(mycargo.class, new Intent().putExtra("setTab", "reservationTab"));
		told("조회에 실패했습니다.");
		en = open(mycargo_en.class, new Intent().putExtra("setTab", "reservationTab"));
		told("The inquiry failed.");
		assertFalse(ko.progressDialog.isShowing() || en.pd.isShowing());
		mycargo_login login = open(mycargo_login.class, new Intent());
		type(login, R.id.login_idValue_et, "AGENT1");
		type(login, R.id.login_passValue_et, "PASS1");
		click(login, R.id.login_login_btn);
		// With the server unreachable, this login screen reports a failure and stays open.
		told("로그인에 실패했습니다.");
		assertFalse(login.isFinishing());
	}

	@Test
	public void screensNothingStartsOpenAndDoWhatTheirCodeDoes() throws Exception {
		mycargo_login login = open(mycargo_login.class, new Intent());
		type(login, R.id.login_idValue_et, "AGENT1");
		type(login, R.id.login_passValue_et, "WRONG");
		click(login, R.id.login_login_btn);
		waitFor(() -> alertMessage() != null);
		// The first attempt uses a wrong password and must give the mismatch alert, with the
		// screen left open.
		assertEquals("아이디 또는 비밀번호가 맞지 않습니다.", alertMessage());
		type(login, R.id.login_passValue_et, "PASS1");
		click(login, R.id.login_login_btn);
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());
		// A successful login finishes the screen and stores the agent code from the answer in
		// static state.
		assertEquals("SELAG01", gsHttpRequester.m_loginInfo.m_agentCode);

		my_cargo_login mcl = open(my_cargo_login.class, new Intent());
		// This screen's login button opens my_cargo_result without sending the typed credentials
		// anywhere the test checks.
		click(mcl, R.id.my_cargo_login_login_btn);
		my_cargo_result result = follow(mcl, my_cargo_result.class);
		assertEquals(View.GONE, result.findViewById(R.id.reservationLinearLayout).getVisibility());
		click(result, R.id.my_cargo_result_reservation_btn);
		assertEquals(View.VISIBLE, result.findViewById(R.id.reservationLinearLayout).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.transportLinearLayout).getVisibility());

		mycargo_reservation_situation_result situation = open(mycargo_reservation_situation_result.class, new Intent().putExtra("startdate", "ICN"));
		waitFor(() -> situation.rec != null);
		// rec keeps the raw answer text. An "ICN" start date matches nothing, so the answer holds
		// no rows.
		assertEquals("{\"total_rows\":\"0\",\"list\":[]}", situation.rec);
		// A TreeMap sorts the captured parameters, so the toString comparison below does not
		// depend on request order.
		Map<String, String> asked = new TreeMap<String, String>();
		server.route("/Korean/cssp/android/reserv/cssp_reserv_quick.jsp", r -> {
			asked.putAll(r.params);
			return "{\"list\":[]}";
		});
		mycargo_reservation_situation_result asks = open(mycargo_reservation_situation_result.class,
				new Intent().putExtra("startdate", "20261215").putExtra("agent_code", "SELAG01").putExtra("agent_city", "ICN"));
		waitFor(() -> asks.rec != null);
		// The four parameters the screen sends, built from the three extras plus key=route.
		assertEquals("{agent_city=ICN, agent_code=SELAG01, key=route, today_date=20261215}", asked.toString());
		assertEquals(0, ((ListView) situation.findViewById(R.id.mycargo_reservation_situation_result_lv)).getCount());
		RoboMenu menu = new RoboMenu(situation);
		situation.onCreateOptionsMenu(menu);
		// Menu item 4 goes back to mycargo on the reservation tab.
		situation.onOptionsItemSelected(menu.findItem(4));
		assertEquals("reservationTab", started(situation, mycargo.class).getStringExtra("setTab"));
	}
}
