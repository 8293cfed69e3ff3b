/*
 * Exercises the customer cargo tracking screens: AWB tracking in Korean and English with its
 * history, ULD and mail extras, the FWB waybill sheet, the FHL house list and house detail, and
 * the tracking menu. The helpers start an entry screen with a bare intent, type the two AWB boxes,
 * press the inquiry button and follow to the result screen. Tests can also open a result screen
 * straight from an intent built by awb. Results load in the background, so checks wait, some
 * through waitWithClock, until lists or fields are filled. Tests reroute server pages to odd or
 * failing answers and call serverDown so that later requests fail. lastMail reads the mails the
 * server recorded.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velbenex.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customer tracking: AWB tracking and its extras, FWB, FHL and the tracking menu. */
public class TrackingTest extends AppTestBase {

	/** Starts a screen with no extras, as the main menu does. */
	static <T extends Activity> T start(Class<T> cls) {
		// An explicit intent with the application as context sets the component but carries no
		// extras, like a plain start from a menu.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Types the two AWB boxes, presses the button and opens the screen it starts. */
	static <T extends Activity> T inquire(Activity entry, int box1, String v1, int box2, String v2, int btn, Class<T> result) {
		type(entry, box1, v1);
		type(entry, box2, v2);
		click(entry, btn);
		return follow(entry, result);
	}

	static <T extends Activity> T track(Class<? extends Activity> entry, String prefix, String number, Class<T> result) {
		// The AWB and FHL entry screens share these box and button ids. The FWB screens have their
		// own inquiry button, so their tests call inquire directly.
		return inquire(start(entry), R.id.awbinquiry_awbinquiry_awbNum1_eb, prefix, R.id.awbinquiry_awbinquiry_awbNum2_eb, number, R.id.awbinquiry_awninquiry_inquiry_btn, result);
	}

	/** Waits for a popup other than the progress spinner and gives its message. */
	static String popup() {
		// ProgressDialog is a subclass of AlertDialog, so it is excluded here; otherwise the wait
		// could end on the spinner and read its message.
		waitWithClock(() -> latestDialog() instanceof AlertDialog && !(latestDialog() instanceof ProgressDialog));
		return alertMessage();
	}

	static String row(ListView lv, int i) {
		// Row i is built fresh through getView, so it can be read whether or not the list has laid
		// it out.
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	static int image(Activity a, int id) {
		// Compares step images by the resource id the drawable was created from, not by pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Checks step images: pairs of view id and the drawable it shows. */
	static void images(Activity a, int... pairs) {
		// pairs must have an even length; with an odd length the last id reads past the end of the
		// array and throws.
		for (int i = 0; i < pairs.length; i += 2)
			assertEquals(pairs[i + 1], image(a, pairs[i]));
	}

	/** Types the text into the box and presses the button. */
	static void enter(Activity a, int box, int button, String text) {
		type(a, box, text);
		click(a, button);
	}

	/** The last mail the server was asked to send, checked to come from the page by the method. */
	static JSONObject lastMail(cargoserver.CargoServer server, String method, String page) throws Exception {
		// The newest mail is the last entry of the table. With an empty table the index is -1 and
		// getJSONObject throws.
		JSONObject m = server.table("mails").getJSONObject(server.table("mails").length() - 1);
		// Method and page are joined into one string, so a wrong verb and a wrong page fail the
		// same assertion.
		assertEquals(method + " /Korean/cssp/android/tracking/" + page, m.getString("method") + " " + m.getString("page"));
		return m;
	}

	@Test
	public void awbTrackingShowsHeaderStatusLegsAndDelivery() {
		awbinquiry_awbinquiry entry = start(awbinquiry_awbinquiry.class);
		type(entry, R.id.awbinquiry_awbinquiry_awbNum1_eb, "98");
		// A two-digit prefix is refused with the exact-number alert, and no result screen starts.
		enter(entry, R.id.awbinquiry_awbinquiry_awbNum2_eb, R.id.awbinquiry_awninquiry_inquiry_btn, "12345675");
		assertEquals("awb 번호를 정확히 입력하세요", alertMessage());
		assertNull(shadowOf(entry).getNextStartedActivity());

		// The same entry screen is reused with the full three-digit prefix for the real inquiry.
		awbinquiry_awbinquiry_result res = inquire(entry, R.id.awbinquiry_awbinquiry_awbNum1_eb, "988", R.id.awbinquiry_awbinquiry_awbNum2_eb, "12345675",
				R.id.awbinquiry_awninquiry_inquiry_btn, awbinquiry_awbinquiry_result.class);
		ListView legs = (ListView) res.findViewById(R.id.awbinquiry_awbinquiry_resultLv);
		// This AWB returns two legs, and the header fields are filled from the same answer.
		waitWithClock(() -> legs.getAdapter().getCount() == 2);
		assertEquals("988-12345675", text(res, R.id.awbinquiry_awbinquiry_awbNumberTv1));
		assertEquals("PUS", text(res, R.id.awbinquiry_awbinquiry_startGmtValueTv));
		assertEquals("LAX", text(res, R.id.awbinquiry_awbinquiry_arrivalGmtValueTv));
		// Step 5 and arrow 4 show their "on" drawables, while step 1 shows its "off" drawable.
		images(res, R.id.awbinquiry_awbinquiry_progress_img5, R.drawable.awbtrace_pass_on, R.id.awbinquiry_awbinquiry_progressArrow_img4, R.drawable.awbtrace_arrow_on,
				R.id.awbinquiry_awbinquiry_progress_img1, R.drawable.awbtrace_receipt_off);
		assertEquals("도착 | 편명 | OZ201 | ICN | 출발 | 2026-12-14 | 10:20 | LAX | 도착 | 2026-12-14 | 06:10", row(legs, 1));
		ListView delivery = (ListView) res.findViewById(R.id.awbinquiry_awbinquiry_progressLv);
		// Delivery lines live in the progress list. This shipment is not split, so the split
		// layout is gone.
		assertEquals("2026-12-15 09:40 LAX 인도 완료 (수령인 J.KIM)", row(delivery, 0));
		assertEquals(View.GONE, res.findViewById(R.id.awbinquiry_awbinquiry_splitLayout).getVisibility());
	}

	@Test
	public void trackingExtrasShowHistoryAndUldsAndMailTheResult() throws Exception {
		awbinquiry_awbinquiry_result res = track(awbinquiry_awbinquiry.class, "988", "12345675", awbinquiry_awbinquiry_result.class);
		// Waits for the header to fill, so the extra buttons act on a loaded result.
		waitWithClock(() -> text(res, R.id.awbinquiry_awbinquiry_startGmtValueTv).length() > 0);

		click(res, R.id.awbinquiry_awbinquiry_historyBtn);
		// History opens in a dialog that loads its own list, so its count is awaited before row 2
		// of four is read.
		ListView history = (ListView) latestDialog().findViewById(R.id.awbinquiry_awbinquiry_history_lv);
		waitFor(() -> history.getAdapter().getCount() == 4);
		assertEquals(4, history.getAdapter().getCount());
		assertEquals("2026-12-14 10:20 | OZ201 ICN 출발", row(history, 2));
		latestDialog().dismiss();

		click(res, R.id.awbinquiry_awbinquiry_workUldBtn);
		// The ULD dialog also loads by itself, and this AWB lists three ULDs.
		ListView ulds = (ListView) latestDialog().findViewById(R.id.awbinquiry_awbinquiry_uld_contentLv);
		waitFor(() -> ulds.getAdapter().getCount() == 3);
		assertEquals(3, ulds.getAdapter().getCount());
		assertEquals("OZ201 | 14 DEC | ICN | - | LAX | PMC31001OZ | 6", row(ulds, 1));
		latestDialog().dismiss();

		enter(res, R.id.awbinquiry_awbinquiry_sendMailEb, R.id.awbinquiry_awbinquiry_sendMailBtn, "a@b.c");
		assertEquals("Email주소를 입력해 주세요", alertMessage());
		enter(res, R.id.awbinquiry_awbinquiry_sendMailEb, R.id.awbinquiry_awbinquiry_sendMailBtn, "ops@hanbit.example");
		// Waits until the alert has changed from the address prompt to the sent message.
		waitFor(() -> !alertMessage().startsWith("Email"));
		assertEquals("메일을 발송 하였습니다.", alertMessage());
		// The Korean screen sends the mail by GET with the address and the master AWB number.
		JSONObject mail = lastMail(server, "GET", "cssp_air_waybill_mail.jsp");
		assertEquals("ops@hanbit.example", mail.getString("send_email"));
		assertEquals("12345675", mail.getString("master_awb"));
	}

	@Test
	public void englishTrackingOfASplitShipmentInFlightMailsByPost() throws Exception {
		awbinquiry_awbinquiry_result_en res = track(awbinquiry_awbinquiry_en.class, "988", "23456786", awbinquiry_awbinquiry_result_en.class);
		ListView legs = (ListView) res.findViewById(R.id.awbinquiry_awbinquiry_resultLv);
		waitWithClock(() -> legs.getAdapter().getCount() == 2);
		// This English result is a split shipment: the split layout shows, the step images use the
		// _en drawables and the delivery list is hidden.
		assertEquals(View.VISIBLE, res.findViewById(R.id.awbinquiry_awbinquiry_splitLayout).getVisibility());
		images(res, R.id.awbinquiry_awbinquiry_progress_img3, R.drawable.awbtrace_start_on_en, R.id.awbinquiry_awbinquiry_progress_img5, R.drawable.awbtrace_pass_off_en);
		assertEquals("Booked | Flight | OZ795 | ANC | STD | 2026-12-15 | 14:00 | ORD | STA | 2026-12-15 | 22:30", row(legs, 1));
		assertEquals(View.GONE, res.findViewById(R.id.awbinquiry_awbinquiry_progressLv).getVisibility());

		click(res, R.id.awbinquiry_awbinquiry_historyBtn);
		ListView history = (ListView) latestDialog().findViewById(R.id.awbinquiry_awbinquiry_history_lv);
		waitFor(() -> history.getAdapter().getCount() == 2);
		assertEquals("2026-12-15 21:40 | Departed ICN on OZ795 (16 pieces, 8 to follow)", row(history, 1));
		latestDialog().dismiss();
		click(res, R.id.awbinquiry_awbinquiry_workUldBtn);
		ListView ulds = (ListView) latestDialog().findViewById(R.id.awbinquiry_awbinquiry_uld_contentLv);
		waitFor(() -> ulds.getAdapter().getCount() == 2);
		latestDialog().dismiss();

		enter(res, R.id.awbinquiry_awbinquiry_sendMailEb, R.id.awbinquiry_awbinquiry_sendMailBtn, "desk@lakeshore.example");
		// popup waits past the progress dialog for the real answer.
		assertEquals("Email has been sent out.", popup());
		JSONObject mail = lastMail(server, "POST", "cssp_air_waybill_mail.jsp");
		// The English screen posts the mail and adds the language EN and the prefix as awbp_code.
		assertEquals("desk@lakeshore.example EN 988", mail.getString("send_email") + " " + mail.getString("lang") + " " + mail.getString("awbp_code"));
	}

	@Test
	public void fwbShowsTheAirWaybillSheet() {
		awbinquiry_fwb entry = start(awbinquiry_fwb.class);
		awbinquiry_fwb_result res = inquire(entry, R.id.awbinquiry_awbinquiry_awbNum1_eb, "988", R.id.awbinquiry_awbinquiry_awbNum2_eb, "12345675",
				R.id.awbinquiry_fwb_inquiry_btn, awbinquiry_fwb_result.class);
		waitWithClock(() -> text(res, R.id.awbinquiry_fwb_result_palceValueTv).length() > 0);
		// After the place field fills, all texts of the window are joined once and each section is
		// looked up inside that text, so the order of the sections does not matter.
		String sheet = texts(res.getWindow().getDecorView());
		// Each expected text is its own failure message, so a missing section is named.
		for (String s : new String[] { "송하인 | 이름 | HANBIT ELECTRONICS | 주소 | 12 JUNGANG-DAERO | 도시 | BUSAN", "전화 | 213-555-0199 | 팩스 | 특수",
				"1 | ELI | 2 | EAP | 3 | 4", "중량/종가 | PP", "개수 | 10 | 총중량 | 320.5", "운임 중량 | 350 | 요율 | 3200 | 합계 | 1120000 | 품명 및 수량 | ELECTRONIC PARTS",
				"코드 | AWC | 대리점/항공사 | A | 금액 | 15000", "승인 번호 | SEL-26-0412 | 발행일 | 2026-12-13 | 발행지 | BUSAN" })
			assertTrue(s, sheet.contains(s));
	}

	@Test
	public void fwbWithoutOtherChargesLeavesThemBlank() {
		awbinquiry_fwb_result_en res = inquire(start(awbinquiry_fwb_en.class), R.id.awbinquiry_awbinquiry_awbNum1_eb, "988", R.id.awbinquiry_awbinquiry_awbNum2_eb,
				"23456786", R.id.awbinquiry_fwb_inquiry_btn, awbinquiry_fwb_result_en.class);
		waitWithClock(() -> text(res, R.id.awbinquiry_fwb_result_palceValueTv).equals("INCHEON"));
		// With no other charges in the answer, the code field stays empty while the total still
		// shows.
		assertEquals("", text(res, R.id.awbinquiry_fwb_result_codeValueTv));
		assertEquals("4480000", text(res, R.id.awbinquiry_fwb_result_totalValueTv));
	}

	@Test
	public void fhlListsTheHousesAndOpensTheTappedOne() {
		awbinquiry_fhl_result res = track(awbinquiry_fhl.class, "988", "12345675", awbinquiry_fhl_result.class);
		ListView houses = (ListView) res.findViewById(R.id.awbinquiry_fhl_result_fhlListLv);
		// The adapter stays null until the answer arrives, so the test checks for null before
		// reading the count.
		waitWithClock(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 3);
		// With both a departure date and a time, they are shown on two lines.
		assertEquals("2026-12-14\n07:00", text(res, R.id.awbinquiry_fhl_result1_startDateValueTv1));
		assertEquals("OZ8100", text(res, R.id.awbinquiry_fhl_result1_flightNumberValueTv1));
		assertEquals("SEL-1002 | LAX | 3 | 100.5 | CABLES | DONGBANG CABLE | WESTSIDE SUPPLY", row(houses, 1));
		// Clicking position 1 opens the detail of the second house.
		houses.performItemClick(null, 1, 1);
		awbinquiry_fhl_result2 house = follow(res, awbinquiry_fhl_result2.class);
		waitWithClock(() -> text(house, R.id.awbinquiry_fhl_result2_nameValueTv1).length() > 0);
		assertEquals("988-12345675", text(house, R.id.awbinquiry_fhl_result2_mawbNumberValueTv1));
		assertEquals("DONGBANG CABLE", text(house, R.id.awbinquiry_fhl_result2_nameValueTv1));
		assertEquals("KEEP DRY", text(house, R.id.awbinquiry_fhl_result2_unusualValueTv1));
		// The detail screen's spinner selects the tapped house.
		assertEquals("SEL-1002", ((Spinner) house.findViewById(R.id.awbinquiry_fhl_result2_houseNumberSp1)).getSelectedItem());
	}

	@Test
	public void choosingAnotherHouseShowsThatHouse() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), awbinquiry_fhl_result2_en.class).putExtra("awb1", "988").putExtra("awb2", "12345675")
				.putExtra("hawb", "SEL-1001").putExtra("hCount", 3).putExtra("selected", 0);
		for (int k = 0; k < 3; k++)
			it.putExtra("hNum" + k, "SEL-100" + (k + 1));
		awbinquiry_fhl_result2_en house = open(awbinquiry_fhl_result2_en.class, it);
		Spinner sp = (Spinner) house.findViewById(R.id.awbinquiry_fhl_result2_houseNumberSp1);
		waitWithClock(() -> sp.getAdapter() != null);
		// A short idle after the adapter is set lets the spinner's first selection run, which must
		// not restart the screen.
		idleFor(100);
		assertNull(shadowOf(house).getNextStartedActivity());
		assertEquals("HANBIT ELECTRONICS", text(house, R.id.awbinquiry_fhl_result2_nameValueTv1));

		// Choosing index 2 finishes this screen and starts a new one for that house.
		sp.setSelection(2);
		idleFor(100);
		assertTrue(house.isFinishing());
		awbinquiry_fhl_result2_en next = follow(house, awbinquiry_fhl_result2_en.class);
		waitWithClock(() -> text(next, R.id.awbinquiry_fhl_result2_nameValueTv1).length() > 0);
		assertEquals("MIRAE SENSOR", text(next, R.id.awbinquiry_fhl_result2_nameValueTv1));
		assertEquals("SEL-1003", ((Spinner) next.findViewById(R.id.awbinquiry_fhl_result2_houseNumberSp1)).getSelectedItem());
		// The new screen's own first selection must not restart it either.
		idleFor(100);
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void unknownAirWaybillsBringUpTheNoResultPopup() {
		// Each supplier opens its screen only when it is called, so the screens come up one at a
		// time, each with its own no-result popup.
		List<Supplier<Activity>> screens = Arrays.asList(
				() -> track(awbinquiry_awbinquiry.class, "988", "99999999", awbinquiry_awbinquiry_result.class),
				() -> track(awbinquiry_awbinquiry_en.class, "988", "99999999", awbinquiry_awbinquiry_result_en.class),
				() -> inquire(start(awbinquiry_fwb.class), R.id.awbinquiry_awbinquiry_awbNum1_eb, "988", R.id.awbinquiry_awbinquiry_awbNum2_eb, "99999999",
						R.id.awbinquiry_fwb_inquiry_btn, awbinquiry_fwb_result.class),
				() -> track(awbinquiry_fhl_en.class, "988", "56789012", awbinquiry_fhl_result_en.class));
		// Korean screens give the no-result message, and English screens ask for the AWB number to
		// be checked again.
		String[] messages = { "조회 결과가 없습니다.", "Please check the number of AWB again.", "조회 결과가 없습니다.", "Please check the number of AWB again." };
		for (int i = 0; i < messages.length; i++) {
			Activity a = screens.get(i).get();
			assertEquals(messages[i], popup());
			ok();
			// After ok() confirms the popup, the screen finishes.
			assertTrue(a.isFinishing());
		}
	}

	/** The screen's intent for AWB 988-number, with one house for the house screens. */
	static Intent awb(Class<? extends Activity> cls, String number) {
		// hCount and hNum0 serve the house detail screens, which build their spinner from them.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("awb1", "988").putExtra("awb2", number).putExtra("hCount", 1).putExtra("hNum0", "SEL-1001");
	}

	/** Opens each screen and leaves it while it loads: its spinner closes, and no popup comes up on it later. */
	static void leftWhileLoading(Intent... its) throws Exception {
		for (Intent it : its) {
			// Runs setup, then pause, stop and destroy at once, so the screen is gone before its
			// request ends.
			Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().pause().stop().destroy();
			// Destroying the screen must close its spinner.
			assertFalse(latestDialog().isShowing());
		}
		for (int i = 0; i < 20; i++) { // the requests end and their messages come
			Thread.sleep(50);
			idleFor(100);
		}
		// Every dialog ever shown must be a closed progress dialog, so no result or failure alert
		// came up on a destroyed screen.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertTrue(d instanceof ProgressDialog && !d.isShowing());
	}

	@Test
	public void failedInquiriesCloseTheSpinnerAndSaySo() {
		List<Class<? extends Activity>> screens = Arrays.asList(awbinquiry_fwb_result.class, awbinquiry_fwb_result_en.class,
				awbinquiry_awbinquiry_result.class, awbinquiry_awbinquiry_result_en.class, awbinquiry_fhl_result.class, awbinquiry_fhl_result_en.class,
				awbinquiry_fhl_result2.class, awbinquiry_fhl_result2_en.class);
		// The FWB page answers HTML for the first two screens, and from index 2 the server is
		// down, so both a bad answer and a failed connection are covered.
		server.route("/Korean/cssp/android/tracking/cssp_fwb_search.jsp", r -> "<html>Service Unavailable</html>");
		for (int i = 0; i < screens.size(); i++) {
			if (i == 2)
				serverDown();
			open(screens.get(i), awb(screens.get(i), "12345675"));
			// Taken before the wait, while the spinner is still the latest dialog.
			Dialog spinner = latestDialog();
			// Even indexes are Korean screens and odd ones English. The class name is the failure
			// message.
			assertEquals(screens.get(i).getName(), i % 2 == 0 ? "조회에 실패했습니다." : "The inquiry failed.", popup());
			assertFalse(spinner.isShowing());
		}
	}

	@Test
	public void houseListWithADepartureDateOnlyShowsThatDate() {
		// This answer gives SCHEDULED_DEPARTURE_DATE with no time.
		server.route("/Korean/cssp/android/tracking/cssp_fhl_search.jsp", r -> """
				{"total_count_house": 1, "list": [{"TRNN_ORIGIN_CODE": "ICN", "TRNN_DESTINATION_CODE": "LAX", "TOTAL_NUM_OF_PIECES_BOOKED": 3,
				"TOTAL_GROSS_WEIGHT_BOOKED": 100.5, "SESSION_AGENT_CODE": "HANBIT", "PROD_CODE": "GEN", "DESCRIPTION_GOODS": "CABLES", "SPECIAL_CODE": "",
				"FLT_NUMBER": "OZ8100", "SCHEDULED_DEPARTURE_DATE": "2026-12-14"}], "list_house": [{"HAWB_NUMBER": "SEL-1002", "TRNN_DESTINATION_CODE": "LAX",
				"TOTAL_NO_PIECES_RECEIVED": 3, "TOTAL_GROSS_WGHT_RECEIVED": 100.5, "DESCRIPTION_GOODS": "CABLES", "SHIPPER_NAME": "DONGBANG CABLE",
				"CONSIGNEE_NAME": "WESTSIDE SUPPLY"}]}""");
		for (Class<? extends Activity> cls : Arrays.asList(awbinquiry_fhl_result.class, awbinquiry_fhl_result_en.class)) {
			Activity res = open(cls, awb(cls, "12345675"));
			ListView houses = (ListView) res.findViewById(R.id.awbinquiry_fhl_result_fhlListLv);
			waitWithClock(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 1);
			// Only the date shows, with no line break and no empty time part.
			assertEquals("2026-12-14", text(res, R.id.awbinquiry_fhl_result1_startDateValueTv1));
		}
	}

	@Test
	public void leavingATrackingScreenWhileItLoads() throws Exception {
		Intent[] its = new Intent[8];
		Class<?>[] screens = { awbinquiry_awbinquiry_result.class, awbinquiry_awbinquiry_result_en.class, awbinquiry_fwb_result.class, awbinquiry_fwb_result_en.class,
				awbinquiry_fhl_result.class, awbinquiry_fhl_result_en.class, awbinquiry_fhl_result2.class, awbinquiry_fhl_result2_en.class };
		for (int i = 0; i < its.length; i++)
			its[i] = awb(screens[i].asSubclass(Activity.class), "99999999");
		leftWhileLoading(its);
	}

	@Test
	public void trackingMenuOpensTheSixInquiries() {
		awbinquiry_menu menu = start(awbinquiry_menu.class);
		Object[][] buttons = { { R.id.awbinquiry_awb_btn, awbinquiry_awbinquiry.class }, { R.id.awbinquiry_fwb_btn, awbinquiry_fwb.class },
				{ R.id.awbinquiry_fhl_btn, awbinquiry_fhl.class }, { R.id.awbinquiry_export_btn, awbinquiry_export.class },
				{ R.id.awbinquiry_import_btn, awbinquiry_import.class }, { R.id.awbinquiry_ams_btn, awbinquiry_ams.class } };
		for (Object[] b : buttons) {
			// The menu stays open between clicks, so the same menu starts all six screens in turn,
			// each followed as the class paired with its button.
			click(menu, (Integer) b[0]);
			follow(menu, (Class<? extends Activity>) b[1]);
		}
	}
}
