/*
 * Exercises the customer cargo inquiries as a guest or a signed-in agent against the test server:
 * export status and its receipt, the import waybill sheet, import storage lists and detail, and US
 * customs status lists. Each test types numbers into an entry screen, follows the started result
 * activity and waits for its views to fill. It then checks texts, progress images or the mail
 * record the server stored. The login flag is static, so it is cleared before every test. Several
 * tests switch the server off or reroute a path midway to check the failure alerts and that a
 * result screen closes after them.
 */
package com.garretro;

import static com.garretro.TrackingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velbenex.*;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
/** Customer export status and receipt, import storage and US customs (AMS) inquiries. */
public class InquiryTest extends AppTestBase {

	@Before
	public void guest() {
		// m_logined is a static flag shared by all screens, so a sign-in in one test would
		// otherwise carry into the next.
		gsHttpRequester.m_logined = false;
	}

	/**
	 * Types the prefix and serial into the two MAWB fields, submits, and returns the result screen
	 * the entry started; "988" and "12345675" ask for bill 988-12345675.
	 */
	static awbinquiry_export_result export(String prefix, String number) {
		return inquire(start(awbinquiry_export.class), R.id.awbinquiry_export_mawbNumberEb1, prefix, R.id.awbinquiry_export_mawbNumberEb2, number,
				R.id.awbinquiry_export_submitBtn, awbinquiry_export_result.class);
	}

	@Test
	public void exportStatusOfTheSignedInAgentLightsItsStepsAndMails() throws Exception {
		// offMain runs userLogin away from the main thread and returns its result; the agent must
		// be signed in before the inquiry so only its own bills answer.
		assertEquals("success", offMain(() -> new gsHttpRequester().userLogin("AGENT1", "PASS1")));
		awbinquiry_export_result res = export("988", "12345675");
		// Signed in, the result screen is started with type "1".
		assertEquals("1", res.getIntent().getStringExtra("type"));
		// The MAWB text fills only when the reply arrives, so it serves as the sign that the
		// result is shown.
		waitWithClock(() -> text(res, R.id.awbinquiry_export_result1_masterAWBValueTv1).length() > 0);
		assertEquals("988-12345675", text(res, R.id.awbinquiry_export_result1_masterAWBValueTv1));
		assertEquals("OZ8100 / 2026-12-14", text(res, R.id.awbinquiry_export_result1_fltDateValueTv1));
		assertEquals("350", text(res, R.id.awbinquiry_export_result1_volumeWarehTv));
		// Pairs of image view and expected drawable: the import and storage steps and the arrow
		// between them are lit.
		images(res, R.id.awbinquiry_export_result_progress_img1, R.drawable.export_cargo_import_on, R.id.awbinquiry_export_result_progress_img3,
				R.drawable.export_storage_on, R.id.awbinquiry_export_result_arrow_img2, R.drawable.awbtrace_arrow_on);

		enter(res, R.id.awbinquiry_export_result1_sendMailValueEb1, R.id.awbinquiry_export_result1_sendMailSubmitBtn1, "ops@hanbit.example");
		// The mail is recorded on the server after the request finishes, so the test waits for the
		// mails table to grow before reading it; export mail goes as a GET.
		waitFor(() -> mails() > 0);
		JSONObject mail = lastMail(server, "GET", "cssp_export_carryout_mail.jsp");
		assertEquals("ops@hanbit.example 12345675", mail.getString("send_email") + " " + mail.getString("master_awb"));
	}

	@Test
	public void exportAnswersGuestsAndTheOwningAgentOnly() throws Exception {
		awbinquiry_export_result res = export("988", "56789012");
		waitWithClock(() -> text(res, R.id.awbinquiry_export_result1_masterAWBValueTv1).length() > 0);
		// For a guest, bill 56789012 has reached import but not the export check, and no pieces
		// are in the warehouse.
		images(res, R.id.awbinquiry_export_result_progress_img1, R.drawable.export_cargo_import_on, R.id.awbinquiry_export_result_progress_img2,
				R.drawable.export_export_check_off);
		assertEquals("0", text(res, R.id.awbinquiry_export_result1_pieceWarehTv));

		// Signed in as another agent, both the bill the guest could see and an unknown number get
		// the same "no results" answer, and the result screen closes after OK.
		offMain(() -> new gsHttpRequester().userLogin("AGENT2", "PASS2"));
		for (String number : new String[] { "56789012", "99999999" }) {
			awbinquiry_export_result other = export("988", number);
			assertEquals("조회 결과가 없습니다.", popup());
			ok();
			assertTrue(other.isFinishing());
		}
	}

	@Test
	public void exportReceiptShowsThePageUpToTheMarker() {
		awbinquiry_export_result res = export("988", "12345675");
		// The receipt is the server's print page cut at its marker, and what is shown still ends
		// with the closing table, body and html tags.
		click(res, R.id.awbinquiry_export_result1_receiptViewBtn1);
		awbinquiry_export_receipt receipt = follow(res, awbinquiry_export_receipt.class);
		String page = receiptPage(receipt);
		assertTrue(page, page.contains("<th>AWB</th><td>988-12345675</td>") && page.contains("<th>송하인</th><td>HANBIT ELECTRONICS</td>"));
		assertTrue(page.endsWith("</table></body></html>"));

		// A page without the marker is shown whole, so the maintenance paragraph appears; the
		// receipt screen is reopened with the same intent to load it again.
		server.route("/Korean/tracking/export/cargoreceipt_print.jsp", r -> "<html><body><p>점검 중입니다.</p></body></html>");
		assertTrue(receiptPage(open(awbinquiry_export_receipt.class, receipt.getIntent())).contains("<p>점검 중입니다.</p>"));
	}

	static String receiptPage(awbinquiry_export_receipt receipt) {
		WebView wv = (WebView) receipt.findViewById(R.id.awbinquiry_export_receipt_webview);
		// The page arrives through loadDataWithBaseURL once fetched, so the test waits for a
		// recorded call and returns its HTML data.
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	int mails() {
		try {
			// table throws a checked exception; it is rethrown as an AssertionError so mails can
			// be called inside a waitFor lambda.
			return server.table("mails").length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Intent detail(String mawb, String hawb) {
		// The detail screen takes its full request URL in the "url" extra, with the MAWB and HAWB
		// as query parameters.
		return new Intent().putExtra("url", "http://www.freight-tracking.example/Korean/cssp/android/tracking/cssp_import_equip_detail.jsp?mawb=" + mawb + "&hawb=" + hawb);
	}

	@Test
	public void exportThatFailsToLoadSaysSo() {
		// With the server down the export result shows the failure popup and finishes once it is
		// acknowledged.
		serverDown();
		awbinquiry_export_result res = export("988", "12345675");
		assertEquals("조회에 실패했습니다.", popup());
		ok();
		assertTrue(res.isFinishing());
	}

	@Test
	public void waybillSheetShowsItsRateLineAndClosingFields() {
		Intent it = new Intent().putExtra("awb1", "988").putExtra("awb2", "12345675");
		// The Korean and English waybill sheets take the same two-part number and must show the
		// same rate line and closing fields.
		for (Activity a : new Activity[] { open(awbinquiry_import_result.class, it), open(awbinquiry_import_result_en.class, it) }) {
			// The place of execution is read last here, so a filled place means the sheet's fields
			// are in.
			waitFor(() -> text(a, R.id.awbinquiry_fwb_result_palceValueTv).length() > 0);
			assertEquals("3200 | 1120000 | ELECTRONIC PARTS", text(a, R.id.awbinquiry_fwb_result_rateofchargeValueTv) + " | "
					+ text(a, R.id.awbinquiry_fwb_result_totalValueTv) + " | " + text(a, R.id.awbinquiry_fwb_result_natureandValueTv));
			assertEquals("15000 | SEL-26-0412 | 2026-12-13 | BUSAN", text(a, R.id.awbinquiry_fwb_result_totalotherchargesValueTv) + " | "
					+ text(a, R.id.awbinquiry_fwb_result_authorisationValueTv) + " | " + text(a, R.id.awbinquiry_fwb_result_executiondateValueTv) + " | "
					+ text(a, R.id.awbinquiry_fwb_result_palceValueTv));
		}
	}

	@Test
	public void importDetailThatFailsToLoadSaysSoAndSendsNothing() {
		// A reply carrying only a HAWB lacks the detail fields, which the English screen reports
		// as a failed inquiry.
		server.route("/Korean/cssp/android/tracking/cssp_import_equip_detail.jsp", r -> "{\"awb_id\":\"98834567890\",\"list\":[{\"HAWB\":\"HB-7002\"}]}");
		open(awbinquiry_import_result2_en.class, detail("98834567890", "HB-7002"));
		assertEquals("The inquiry failed.", popup());
		serverDown();
		awbinquiry_import_result2 ko = open(awbinquiry_import_result2.class, detail("98834567890", "HB-7002"));
		// With the server down, the mail send on each language screen also ends in that language's
		// failure popup.
		enter(ko, R.id.awbinquiry_import_result2_sendMailValueEb1, R.id.awbinquiry_import_result2_sendMailSubmitBtn1, "clerk@hankook.example");
		assertEquals("조회에 실패했습니다.", popup());
		awbinquiry_import_result2_en en = open(awbinquiry_import_result2_en.class, detail("98834567890", "HB-7002"));
		enter(en, R.id.awbinquiry_import_result2_sendMailValueEb1, R.id.awbinquiry_import_result2_sendMailSubmitBtn1, "clerk@hankook.example");
		assertEquals("The inquiry failed.", popup());
	}

	@Test
	public void importStorageOfOneMatchGoesStraightToItsDetailAndMails() throws Exception {
		awbinquiry_import entry = start(awbinquiry_import.class);
		idleFor(100);
		// HB-7002 matches a single shipment, so the list screen passes straight on to its detail
		// without a tap.
		enter(entry, R.id.awbinquiry_import_mawbNumberEb, R.id.awbinquiry_import_inquiryBtn, "HB-7002");
		awbinquiry_import_result1 list = follow(entry, awbinquiry_import_result1.class);
		assertEquals("OZ", list.getIntent().getStringExtra("imp1"));
		awbinquiry_import_result2 detail = waitAndFollow(list, awbinquiry_import_result2.class);
		waitFor(() -> text(detail, R.id.awbinquiry_import_result2_hAWBVlaueTv1).length() > 0);
		assertEquals("HB-7002", text(detail, R.id.awbinquiry_import_result2_hAWBVlaueTv1));
		assertEquals("5", text(detail, R.id.awbinquiry_import_result2_quantityValueTv1));
		assertEquals("0", text(detail, R.id.awbinquiry_import_result2_exportQuantityValueTv1));
		// The delivery-order step and its arrow are lit, while storage is still off.
		images(detail, R.id.import_do_check, R.drawable.import_do_check_on, R.id.import_arrow2, R.drawable.import_arrow_on, R.id.import_storage,
				R.drawable.import_storage_off);

		enter(detail, R.id.awbinquiry_import_result2_sendMailValueEb1, R.id.awbinquiry_import_result2_sendMailSubmitBtn1, "clerk@hankook.example");
		assertEquals("메일을 발송 하였습니다.", popup());
		// Import mail goes as a POST carrying the AWB id, HAWB, EDI number and address of the
		// detail shown.
		JSONObject mail = lastMail(server, "POST", "cssp_import_equip_mail.jsp");
		assertEquals("98834567890 HB-7002 E26121300018 clerk@hankook.example",
				mail.getString("awb_id") + " " + mail.getString("hawb") + " " + mail.getString("edi_no") + " " + mail.getString("send_email"));
	}

	@Test
	public void importStorageListsEveryMatchAndQueriesAgainOrReEnters() throws Exception {
		awbinquiry_import_en entry = start(awbinquiry_import_en.class);
		idleFor(100);
		enter(entry, R.id.awbinquiry_import_mawbNumberEb, R.id.awbinquiry_import_inquiryBtn, "HB-7001");
		awbinquiry_import_result1_en list = follow(entry, awbinquiry_import_result1_en.class);
		ListView lv = (ListView) list.findViewById(R.id.awbinquiry_import_result1_lv);
		// HB-7001 has two matches, so the list stays for a choice; row 1 is the second bill.
		waitFor(() -> lv.getCount() == 2);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("988-45678901 | 26OZ0202-0004", row(lv, 1));
		// Choosing position 1 opens the detail of the second match.
		lv.performItemClick(null, 1, 1);
		awbinquiry_import_result2_en detail = follow(list, awbinquiry_import_result2_en.class);
		waitFor(() -> text(detail, R.id.awbinquiry_import_result2_consigneesValueTv1).length() > 0);
		assertEquals("BLOSSOM COSMETICS, 19 TEHERAN-RO, SEOUL", text(detail, R.id.awbinquiry_import_result2_consigneesValueTv1));
		// English screens use the _en step images.
		assertEquals(R.drawable.import_cargo_import_on_en, image(detail, R.id.import_cargo_import));
		enter(detail, R.id.awbinquiry_import_result2_sendMailValueEb1, R.id.awbinquiry_import_result2_sendMailSubmitBtn1, "buyer@blossom.example");
		assertEquals("Email has been sent out.", popup());
		JSONObject mail = lastMail(server, "POST", "cssp_import_equip_mail.jsp");
		// The English screen adds lang "EN" to the mail request.
		assertEquals("HB-7001 buyer@blossom.example EN", mail.getString("hawb") + " " + mail.getString("send_email") + " " + mail.getString("lang"));

		((Spinner) list.findViewById(R.id.awbinquiry_import_houseNumberSp)).setSelection(1);
		idleFor(100);
		// Querying again with house selection 1 starts a new list screen that keeps "K4" selected
		// and finds no rows.
		click(list, R.id.awbinquiry_import_result1_inquiry_btn);
		awbinquiry_import_result1_en again = follow(list, awbinquiry_import_result1_en.class);
		assertEquals("K4", ((Spinner) again.findViewById(R.id.awbinquiry_import_houseNumberSp)).getSelectedItem().toString());
		assertEquals(0, ((ListView) again.findViewById(R.id.awbinquiry_import_result1_lv)).getAdapter().getCount());
		// Re-enter goes back to the English entry screen.
		click(again, R.id.awbinquiry_import_result1_reenter_btn);
		follow(again, awbinquiry_import_en.class);
	}

	@Test
	public void usCustomsListsTheStatusOfTheMasterOrOneHouse() {
		awbinquiry_ams entry = start(awbinquiry_ams.class);
		click(entry, R.id.awbinquiry_ams_submit_Btn);
		// Submitting with no number is refused with an alert before any result screen opens.
		assertEquals("awb번호를 정확히 입력하세요", alertMessage());
		awbinquiry_ams_result res = inquire(entry, R.id.awbinquiry_ams_mawbNum_Eb1, "988", R.id.awbinquiry_ams_mawbNum_Eb2, "12345675",
				R.id.awbinquiry_ams_submit_Btn, awbinquiry_ams_result.class);
		ListView lv = (ListView) res.findViewById(R.id.awbinquiry_ams_result_lv);
		waitWithClock(() -> lv.getAdapter().getCount() == 2);
		// Row 1 of the master's status list, columns joined by " | ".
		assertEquals("2026-12-14 | 08:30 | 1C | CARGO RELEASED | 10 | OZ201 | 2026-12-14", row(lv, 1));

		awbinquiry_ams_en en = start(awbinquiry_ams_en.class);
		// A house number narrows the English result to that house's single status row.
		type(en, R.id.awbinquiry_ams_hawbNum_Eb1, "SEL-1001");
		awbinquiry_ams_result_en house = inquire(en, R.id.awbinquiry_ams_mawbNum_Eb1, "988", R.id.awbinquiry_ams_mawbNum_Eb2, "12345675",
				R.id.awbinquiry_ams_submit_Btn, awbinquiry_ams_result_en.class);
		ListView hv = (ListView) house.findViewById(R.id.awbinquiry_ams_result_lv);
		waitWithClock(() -> hv.getAdapter().getCount() == 1);
		// The pipe is escaped because split takes a regex; index 3 is the status description
		// column.
		assertEquals("HOUSE CARGO RELEASED", texts(hv.getAdapter().getView(0, null, hv)).split(" \\| ")[3]);

		// An unknown serial gives the "no results" popup, which closes only the result screen
		// while the entry screen stays open.
		awbinquiry_ams_result none = inquire(entry, R.id.awbinquiry_ams_mawbNum_Eb1, "988", R.id.awbinquiry_ams_mawbNum_Eb2, "99999999",
				R.id.awbinquiry_ams_submit_Btn, awbinquiry_ams_result.class);
		assertEquals("조회 결과가 없습니다.", popup());
		ok();
		assertTrue(none.isFinishing());
		assertFalse(entry.isFinishing());
	}

	static Intent ams(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("ams1", "988").putExtra("ams2", "12345675").putExtra("ams3", "");
	}

	@Test
	public void usCustomsShowsTheRowsBeforeABadOneAndSaysWhenItFailed() throws Exception {
		// The second status row has only a received date, so it is the bad row after which nothing
		// more is listed.
		server.route("/Korean/cssp/android/tracking/cssp_ams_list.jsp", r -> "{\"list\": [{\"RECEIVED_DATE\": \"2026-12-14\", \"RECEIVED_TIME\": \"08:30\", "
				+ "\"STATUS_ACTION_CODE\": \"1C\", \"ACTION_CODE_DESC\": \"CARGO RELEASED\", \"NUMBER_OF_PIECES\": 10, \"FLIGHT_NUMBER\": \"OZ201\", "
				+ "\"FLIGHT_DATE\": \"2026-12-14\"}, {\"RECEIVED_DATE\": \"2026-12-15\"}]}");
		for (Class<? extends Activity> cls : Arrays.asList(awbinquiry_ams_result.class, awbinquiry_ams_result_en.class)) {
			Activity res = open(cls, ams(cls));
			ListView lv = (ListView) res.findViewById(R.id.awbinquiry_ams_result_lv);
			int[] notified = { 0 };
			// Registered right after opening, before the load ends, so every change notification
			// of the load is counted.
			lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
				public void onChanged() {
					notified[0]++;
				}
			});
			Dialog spinner = latestDialog();
			// The latest dialog at this point is the loading one; once it closes the load is over.
			waitWithClock(() -> !spinner.isShowing());
			// Exactly one notification: the row read before the bad one is shown in a single
			// update, as row 0.
			assertEquals(1, notified[0]);
			assertEquals("2026-12-14 | 08:30 | 1C | CARGO RELEASED | 10 | OZ201 | 2026-12-14", row(lv, 0));
		}

		leftWhileLoading(ams(awbinquiry_ams_result.class), ams(awbinquiry_ams_result_en.class));

		// With the server down, each language's result shows its own failure text.
		serverDown();
		open(awbinquiry_ams_result.class, ams(awbinquiry_ams_result.class));
		assertEquals("조회에 실패했습니다.", popup());
		open(awbinquiry_ams_result_en.class, ams(awbinquiry_ams_result_en.class));
		assertEquals("The inquiry failed.", popup());
	}
}
