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

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Booking cargo on cargo_reservation and cargo_reservation_en, against the replacement server. */
public class CargoReservationTest extends AppTestBase {

	/** A spinner tells of a new selection only, after its layout, as on a device. */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Signs the agent in and opens the form as the customer main menu does, once its items are loaded. */
	static <T extends Activity> T form(Class<T> cls, String id, String pass) throws Exception {
		gsHttpRequester.m_logined = false;
		assertEquals("success", new gsHttpRequester().userLogin(id, pass));
		T a = open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
		Spinner items = a.findViewById(R.id.cargo_reservation_item_sp);
		waitFor(() -> {
			idleFor(100);
			return items.getAdapter() != null;
		});
		return a;
	}

	/** Clicks a row of the list in the dialog on top, and gives the texts that row showed. */
	static String pick(int listId, int row) {
		ListView lv = latestDialog().findViewById(listId);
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
		click(a, R.id.cargo_reservation_section_btn);
		pick(R.id.cargo_reservation_section_dlg_lv, 0);
	}

	/** Picks the 15th of next month in the calendar, all of whose 7 x 7 cells show; gives the date written. */
	static String pickDate(Activity a) {
		click(a, R.id.cargo_reservation_startDate_btn);
		Dialog cal = latestDialog();
		cal.findViewById(R.id.nextMonth).performClick();
		idle();
		GridView grid = cal.findViewById(R.id.gridview);
		assertEquals(7, grid.getNumColumns());
		assertEquals(49, grid.getChildCount());
		assertTrue(grid.getChildAt(48).getBottom() <= grid.getHeight());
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
		wt.requestFocus();
		type(a, R.id.cargo_reservation_realWeight_eb, weight);
		a.findViewById(R.id.cargo_reservation_quantity_eb).requestFocus();
		Spinner items = a.findViewById(R.id.cargo_reservation_item_sp);
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		choose(items, item);
	}

	static void choose(View spinner, int position) {
		((Spinner) spinner).setSelection(position);
		idle();
	}

	/** Types one dimension row: length, width, height, pieces. */
	static void dims(Activity a, int row, String... v) {
		View r = ((ListView) a.findViewById(R.id.cargo_reservation_add_lv)).getChildAt(row);
		int[] ids = { R.id.cargo_reservation_add_adt_length_eb, R.id.cargo_reservation_add_adt_width_eb,
				R.id.cargo_reservation_add_adt_height_eb, R.id.cargo_reservation_add_adt_quantity_eb };
		for (int i = 0; i < 4; i++)
			((TextView) r.findViewById(ids[i])).setText(v[i]);
	}

	/** Taps OK on the message on top. */
	static void ok() {
		latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/** The given fields of a booking row, joined with spaces. */
	static String fields(JSONObject b, String... names) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String n : names)
			s.append(s.length() > 0 ? " " : "").append(b.get(n));
		return s.toString();
	}

	static final String[] ROW = { "AWB_PREFIX", "AWB_NO", "AGENT_CODE", "CARR_CODE", "FLT_NUMBER", "FLT_DATE", "ORG", "DST",
			"PCS", "WT", "WT_UNIT", "VOL_WT", "COMMODITY", "PRODUCT", "SPECIAL_CODE", "REMARK", "STATUS", "DIMS" };

	@Test
	public void agentBooksOnTwoRoutesInBothLanguagesAndReserveWithoutFlightIsRefused() throws Exception {
		cargo_reservation ko = form(cargo_reservation.class, "AGENT1", "PASS1");
		assertEquals("SELAG01/AGENT1", text(ko, R.id.cargo_reservation_agnet_eb1));
		click(ko, R.id.cargo_reservation_awbCreate_btn);
		assertEquals("988-12345631", text(ko, R.id.cargo_reservation_awbNum_eb1) + "-" + text(ko, R.id.cargo_reservation_awbNum_eb2));
		route(ko, "icn", "lax");
		assertEquals("ICN-LAX", text(ko, R.id.cargo_reservation_section_btn));
		String date = pickDate(ko);
		assertEquals(date, text(ko, R.id.cargo_reservation_startDate_btn));
		click(ko, R.id.cargo_reservation_timeTable_btn);
		String flight = pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0);
		assertTrue(flight, flight.startsWith("OZ201 | B744F | "));
		String flown = flight.substring(16, 26);
		assertEquals(flown.replace('-', '/'), text(ko, R.id.cargo_reservation_startDate_btn));
		assertEquals("OZ", ((TextView) ((Spinner) ko.findViewById(R.id.cargo_reservation_carrcod_sp)).getSelectedView()).getText());
		cargo(ko, "10", "250", 2);
		assertEquals("ELECTRONICS", text(ko, R.id.cargo_reservation_item_eb));
		assertEquals("298.3", text(ko, R.id.cargo_reservation_capacityWeight_eb));
		choose(ko.findViewById(R.id.cargo_reservation_product_sp), 2);
		type(ko, R.id.cargo_reservation_specialCode_eb, "E");
		click(ko, R.id.cargo_reservation_specialCode_btn);
		assertEquals("ELI | 장비 내장 리튬이온 배터리", pick(R.id.cargo_reservation_specialcode_dlg_lv, 1));
		dims(ko, 0, "60", "40", "40", "6");
		click(ko, R.id.cargo_reservation_etc_add_btn);
		dims(ko, 1, "50", "40", "30", "4");
		choose(((ListView) ko.findViewById(R.id.cargo_reservation_add_lv)).getChildAt(1).findViewById(R.id.cargo_reservation_add_adt_unit_sp), 1);
		type(ko, R.id.cargo_reservation_etc_eb, "KEEP DRY");
		click(ko, R.id.cargo_reservation_reservation_btn);
		assertEquals("AWB 988-12345631 OZ201 " + flown.replace("-", "") + " 예약이 확약되었습니다.", alertMessage());
		JSONArray bookings = server.table("bookings");
		assertEquals("988 12345631 SELAG01 OZ 201 " + flown.replace("-", "") + " ICN LAX 10 250 KG 298.3 ELEC PRIORITY ELI KEEP DRY CONFIRMED "
				+ "[{\"PCS\":6,\"LENGTH\":60,\"WIDTH\":40,\"HEIGHT\":40,\"UNIT\":\"CM\"},{\"PCS\":4,\"LENGTH\":50,\"WIDTH\":40,\"HEIGHT\":30,\"UNIT\":\"IN\"}]",
				fields(bookings.getJSONObject(5), ROW));
		ok();
		cargo_reservation blank = follow(ko, cargo_reservation.class);
		assertTrue(ko.isFinishing());
		assertEquals("", text(blank, R.id.cargo_reservation_awbNum_eb2));

		click(blank, R.id.cargo_reservation_awbCreate_btn);
		route(blank, "ICN", "FRA");
		click(blank, R.id.cargo_reservation_reservation_btn);
		assertEquals("Quick Reservation은 여정없이 예약이 불가능합니다! 확인해 주세요.", alertMessage());
		assertEquals(6, bookings.length());

		cargo_reservation_en en = form(cargo_reservation_en.class, "AGENT1", "PASS1");
		click(en, R.id.cargo_reservation_awbCreate_btn);
		assertEquals("12345653", text(en, R.id.cargo_reservation_awbNum_eb2));
		route(en, "ICN", "FRA");
		assertEquals("Please Select", text(en, R.id.cargo_reservation_startDate_btn));
		date = pickDate(en);
		click(en, R.id.cargo_reservation_timeTable_btn);
		assertTrue(pick(R.id.cargo_reservation_shceduleinquiry_dlg_schdeuleLv, 0).startsWith("OZ541 | A350 | " + date.replace('/', '-')));
		cargo(en, "3", "120", 3);
		choose(en.findViewById(R.id.cargo_reservation_product_sp), 1);
		dims(en, 0, "50", "40", "30", "3");
		click(en, R.id.cargo_reservation_reservation_btn);
		String ymd = date.replace("/", "");
		assertEquals("AWB 988-12345653 is booked on OZ541 " + ymd + ": confirmed.", alertMessage());
		assertEquals("988 12345653 SELAG01 OZ 541 " + ymd + " ICN FRA 3 120 KG 181.7 GARM ACE  "
				+ " CONFIRMED [{\"PCS\":3,\"LENGTH\":50,\"WIDTH\":40,\"HEIGHT\":30,\"UNIT\":\"CM\"}]", fields(bookings.getJSONObject(6), ROW));
		ok();
		follow(en, cargo_reservation_en.class);
	}
}
