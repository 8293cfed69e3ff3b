package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbenex.gsHttpRequester;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The staff booking list: a flight's AWBs, one AWB's legs with their ULDs, and its irregularity report. */
public class BookingListTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		assertEquals("success", new sec_gsHttpRequester().userLogin("STAFF1", "PASS1", null, null));
	}

	/** Waits for the list to fill and gives the texts of its rows. */
	static String[] rows(android.app.Activity a, int listId) {
		waitFor(() -> ((ListView) a.findViewById(listId)).getCount() > 0);
		return ScheduleInquiryTest.rows(a, listId);
	}

	/** The texts of the screen's header rows, from the one holding the view to the list's title. */
	static String header(android.app.Activity a, int id) {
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
		picker.updateDate(2026, 11, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(s, R.id.sec_bookinglist_arrive_place_btn);
		ScheduleInquiryTest.pickStation("LAX");
		type(s, R.id.sec_bookinglist_agent_value_eb, "selag01");
		click(s, R.id.sec_bookinglist_inquiry_btn);

		sec_bookinglist_result1 r1 = follow(s, sec_bookinglist_result1.class);
		assertEquals("2026/12/14 ICN LAX SELAG01", r1.getIntent().getStringExtra("dep_date") + " " + r1.getIntent().getStringExtra("depature") + " "
				+ r1.getIntent().getStringExtra("arrival") + " " + r1.getIntent().getStringExtra("agent"));
		String[] list = rows(r1, R.id.sec_bookinglist_result1_lv);
		assertEquals("OZ201 | 14DEC | B744F | MAWB | PCS | WGT | VOL WT | Flight | 3 | 25 | 820.5 | 898.3 | Total | 2 | 20 | 570.5 | 648.3"
				+ " | MAWB | P | ORG | DST | AGT | PC | WT | VOL WT | COMD", header(r1, R.id.sec_bookinglist_result1_fltname_valueTv));
		assertEquals("988-1234-5605 | T | ICN | LAX | SELAG01 | 10 | 250 | 298.3 | ELECTRONICS", list[0]);
		assertEquals("988-1234-5675 | T | PUS | LAX | SELAG01 | 10 | 320.5 | 350 | ELECTRONIC PARTS", list[1]);

		ListView lv = r1.findViewById(R.id.sec_bookinglist_result1_lv);
		lv.performItemClick(null, 1, 1);
		idle();
		ListView popup = latestDialog().findViewById(R.id.sec_bookinglist_result1_adt_popup_lv);
		assertEquals(2, popup.getAdapter().getCount());
		assertEquals("988-1234-5605 | T | ICN | LAX | SELAG01", texts(popup.getAdapter().getView(0, null, popup)));
		popup.performItemClick(null, 1, 1);
		idle();

		sec_bookinglist_result2 r2 = follow(r1, sec_bookinglist_result2.class);
		assertEquals("case2 988 12345675", r2.getIntent().getStringExtra("type") + " " + r2.getIntent().getStringExtra("awbp_code") + " "
				+ r2.getIntent().getStringExtra("master_awb"));
		String[] legs = rows(r2, R.id.sec_bookinglist_result1_lv);
		assertEquals("MAWB | 988-1234-5675 | Origin | PUS | Agent | SELAG01 | Class | GEN | SHC | ELI EAP | IRR | 없음 | Description | ELECTRONIC PARTS"
				+ " | Type | T | PCS | 10 | WGT | 320.5 | VOL | 2.1", header(r2, R.id.sec_bookinglist_result2_mawb_valueTv).split(" \\| FLT")[0]);
		assertEquals("OZ8100 | 14DEC | A321 | PUS-ICN | 07:00 | 08:05 | 10 | 320.5 | KK | ARR | ULD", legs[0]);
		assertEquals("OZ201 | 14DEC | B744F | ICN-LAX | 10:20 | 06:10 | 10 | 320.5 | KK | ARR | ULD", legs[1]);

		View leg = StaffScheduleTest.rows(r2, R.id.sec_bookinglist_result1_lv)[1];
		leg.findViewById(R.id.sec_bookinglist_result2_adt_uld_btn).performClick();
		idle();
		ListView ulds = latestDialog().findViewById(R.id.sec_booking_result2_uld_popup_lv);
		assertEquals("PMC31001OZ | Q6 | 6 | Y", texts(ulds.getAdapter().getView(0, null, ulds)));
		assertEquals("PAG31002OZ | Q5 | 4 | Y", texts(ulds.getAdapter().getView(1, null, ulds)));
		latestDialog().findViewById(R.id.sec_bookinglist_result2_adt_pop_uld_close_btn).performClick();
		idle();
		assertFalse(latestDialog().isShowing());
	}
}
