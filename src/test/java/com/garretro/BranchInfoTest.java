/*
 * Drives the Korean and English branch-office screens through Robolectric and checks what their
 * city spinner and four list sections show for each region. loaded waits for a region's city list
 * to arrive before a test reads anything. rows flattens one section into a single string, so each
 * assertion compares all of its rows at once. The Korean test also follows a tap through the call
 * confirmation to the dial intent. failingRegions, shared by the two language tests, changes the
 * server's reply between taps to walk through a bad reply, an empty region, a good one and a dead
 * server.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.velbenex.branch_info;
import com.velbenex.branch_info_en;

import org.junit.Test;

/** The customer branch offices, Korean and English: regions, cities, sections and dialling. */
public class BranchInfoTest extends AppTestBase {

	/**
	 * Region buttons in the order the English test pairs them with its expected first cities, and
	 * the indexes failingRegions taps; index 0 is the region both screens open on.
	 */
	static final int[] REGIONS = { R.id.branchinfo_korea_btn, R.id.branchinfo_japan_btn, R.id.branchinfo_chinese_btn,
			R.id.branchinfo_asean_btn, R.id.branchinfo_nAmerica_btn, R.id.branchinfo_europe_btn, R.id.branchinfo_russia_btn,
			R.id.branchinfo_oceania_btn };

	/** Waits until the region's cities fill the spinner and the first is shown. */
	static void loaded(Activity a, String city) {
		Spinner sp = (Spinner) a.findViewById(R.id.branch_citylist_sp);
		// Checking item 0 against the expected city tells the new region's list from the one shown
		// before, and position 0 confirms that first city is the selected one.
		waitWithClock(() -> city.equals(sp.getAdapter().getItem(0)) && sp.getSelectedItemPosition() == 0);
		// The extra idle time lets the sections for the selected city fill before the caller reads
		// them.
		idleFor(500);
	}

	/** The rows of a section, each row's texts, joined with " / "; "" for a hidden section. */
	static String rows(Activity a, int layout, int list) {
		// A hidden section yields "" rather than its stale rows, so a city without that section
		// compares equal to "".
		if (a.findViewById(layout).getVisibility() != View.VISIBLE)
			return "";
		ListView lv = (ListView) a.findViewById(list);
		StringBuilder b = new StringBuilder();
		// Each row is built with a null convert view, so the adapter makes a fresh view per
		// position, and rows are separated by " / "; two contact rows give "예약… / 수입…" as in the
		// Korean test.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			b.append(i > 0 ? " / " : "").append(texts(lv.getAdapter().getView(i, null, lv)));
		return b.toString();
	}

	@Test
	public void koreanScreenShowsACitysSectionsAndDialsKoreanOfficesOnly() {
		branch_info b = open(branch_info.class, new Intent());
		loaded(b, "서울");
		assertEquals("서울화물지점\n지점장 김현수\nselcargo@cargo.example | Tel : 02-2669-1001\nFax : 02-2669-1009",
				rows(b, R.id.branch_admin_Layout, R.id.branch_admin_lv));
		assertEquals("예약\nTel : 02-2669-1100\nFax : 02-2669-1109 / 수입\nTel : 032-744-1200",
				rows(b, R.id.branch_contact_Layout, R.id.branch_contact_lv));
		assertEquals("평일\n09:00 - 18:00", rows(b, R.id.branch_whours_Layout, R.id.branch_whours_lv));

		// Tapping the manager row asks for confirmation and, on the positive button, starts
		// ACTION_CALL with the Tel number from that row, here 02-2669-1001.
		shadowOf((ListView) b.findViewById(R.id.branch_admin_lv)).performItemClick(0);
		assertEquals("전화를 연결하시겠습니까?", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02-2669-1001", call.getDataString());

		((Spinner) b.findViewById(R.id.branch_citylist_sp)).setSelection(1);
		idleFor(500);
		// The second city has neither a manager nor a working-hours section, only an address.
		assertEquals("", rows(b, R.id.branch_admin_Layout, R.id.branch_admin_lv));
		assertEquals("", rows(b, R.id.branch_whours_Layout, R.id.branch_whours_lv));
		assertEquals("김해 화물청사\n부산시 강서구 공항진입로 108", rows(b, R.id.branch_address_Layout, R.id.branch_address_lv));

		click(b, R.id.branchinfo_japan_btn);
		loaded(b, "도쿄");
		assertEquals("나리타 화물\nTel : 81-476-32-1000\nFax : 81-476-32-1009", rows(b, R.id.branch_contact_Layout, R.id.branch_contact_lv));
		// Offices outside Korea are not dialled: tapping a contact row must leave the latest
		// dialog unchanged, so no confirmation opened.
		Dialog before = latestDialog();
		shadowOf((ListView) b.findViewById(R.id.branch_contact_lv)).performItemClick(0);
		assertSame(before, latestDialog());
	}

	@Test
	public void englishScreenLoadsEveryRegionsCitiesInEnglish() {
		branch_info_en b = open(branch_info_en.class, new Intent());
		loaded(b, "SEOUL");
		assertEquals("Seoul Cargo Branch\nManager H.S. Kim\nselcargo@cargo.example | Tel : 02-2669-1001\nFax : 02-2669-1009",
				rows(b, R.id.branch_admin_Layout, R.id.branch_admin_lv));
		assertEquals("Incheon Cargo Terminal\n100 Airport-ro, Jung-gu, Incheon", rows(b, R.id.branch_address_Layout, R.id.branch_address_lv));
		String[] cities = { "SEOUL", "TOKYO", "SHANGHAI", "SINGAPORE", "LOS ANGELES", "FRANKFURT", "MOSCOW", "SYDNEY" };
		// Walking backwards ends on the opening region and makes every tap switch away from the
		// region shown, so loaded never passes on the previous list.
		for (int i = cities.length - 1; i >= 0; i--) {
			click(b, REGIONS[i]);
			loaded(b, cities[i]);
		}
		// Back on the first city, the manager row asks in English.
		shadowOf((ListView) b.findViewById(R.id.branch_admin_lv)).performItemClick(0);
		assertEquals("make phone call?", alertMessage());
	}

	/**
	 * A region whose reply is not JSON is told as failed and fetched again on the next tap; a region
	 * with no offices shows none; a region that can't be fetched is told, and a city picked after it
	 * changes nothing.
	 */
	void failingRegions(Activity b, String[] answer, String hours, String failed) {
		// The route first answers "not json", so the screen's opening fetch must report the
		// failure.
		waitWithClock(() -> failed.equals(alertMessage()));
		Dialog first = latestAlert();
		ok();
		// The reply lives in a one-element array so the route lambda, which needs an effectively
		// final capture, reads whichever body the test sets next.
		answer[0] = "{\"list\":[]}";
		click(b, REGIONS[2]);
		Spinner sp = (Spinner) b.findViewById(R.id.branch_citylist_sp);
		// An empty list leaves the spinner with no cities, and all four sections summed must then
		// be "", meaning none of them shows.
		waitWithClock(() -> sp.getAdapter().getCount() == 0);
		idleFor(500);
		assertEquals("", rows(b, R.id.branch_admin_Layout, R.id.branch_admin_lv) + rows(b, R.id.branch_contact_Layout, R.id.branch_contact_lv)
				+ rows(b, R.id.branch_address_Layout, R.id.branch_address_lv) + rows(b, R.id.branch_whours_Layout, R.id.branch_whours_lv));
		// Both cities' TYPE is the language's working-hours label, so WORK and OFFICE_TIME land in
		// the hours section; city A gives "W\n9".
		answer[0] = "{\"list\":[{\"CITY\":\"A\",\"TYPE\":\"" + hours + "\",\"WORK\":\"W\",\"OFFICE_TIME\":\"9\"},"
				+ "{\"CITY\":\"B\",\"TYPE\":\"" + hours + "\",\"WORK\":\"W\",\"OFFICE_TIME\":\"10\"}]}";
		click(b, REGIONS[0]);
		// loaded reads item 0, so this first waits for the emptied spinner to receive its new
		// cities.
		waitWithClock(() -> sp.getAdapter().getCount() > 0);
		loaded(b, "A");
		assertEquals("W\n9", rows(b, R.id.branch_whours_Layout, R.id.branch_whours_lv));
		serverDown();
		click(b, REGIONS[1]);
		// The failure text matches the first alert, so the dialog must also differ from that one
		// to prove a new failure was shown.
		waitWithClock(() -> latestDialog() != first && failed.equals(alertMessage()));
		// Picking city B after the failed fetch still shows city A's hours, "W\n9", not B's "10".
		sp.setSelection(1);
		idleFor(500);
		assertEquals("W\n9", rows(b, R.id.branch_whours_Layout, R.id.branch_whours_lv));
	}

	@Test
	public void koreanRegionsThatFailOrHaveNoOfficesDoNotBreakTheScreen() {
		String[] answer = { "not json" };
		// One route on the shared inquiry path answers every region, so setting answer[0] decides
		// what the next tap receives.
		server.route("/Korean/cssp/android/brench/cssp_brench_info.jsp", r -> answer[0]);
		failingRegions(open(branch_info.class, new Intent()), answer, "근무시간", "조회에 실패했습니다.");
	}

	@Test
	public void englishRegionsThatFailOrHaveNoOfficesDoNotBreakTheScreen() {
		String[] answer = { "not json" };
		server.route("/Korean/cssp/android/brench/cssp_brench_info.jsp", r -> answer[0]);
		failingRegions(open(branch_info_en.class, new Intent()), answer, "Working hours", "The inquiry failed.");
	}
}
