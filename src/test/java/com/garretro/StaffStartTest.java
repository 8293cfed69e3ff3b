/*
 * Covers how the staff app starts and ends. The intro shows its image, waits two seconds and
 * starts sign-in, and sign-in opens the main menu and may save the entered id. startLogin and
 * signIn are shared by the tests and run in that order: intro, sign-in, menu. leave checks that
 * the back key on sign-in and on the main menu first asks, then exits through the intro with a
 * flag.
 */
package com.garretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;

/** The start: intro, staff sign-in, and leaving from sign-in and the main menu. */
public class StaffStartTest extends AppTestBase {

	static sec_login startLogin() {
		sec_velbenex intro = (sec_velbenex) launch("app_name");
		assertEquals(R.drawable.intro_01_sec, shadowOf(((android.widget.ImageView) intro.findViewById(R.id.introImage)).getDrawable()).getCreatedFromResId());
		// Idling 2000 ms runs the intro's timer. peek leaves the started intent in place for
		// follow, and its targetClass extra must be 1.
		idleFor(2000);
		Intent it = shadowOf(intro).peekNextStartedActivity();
		assertEquals(1, it.getIntExtra("targetClass", 0));
		return follow(intro, sec_login.class);
	}

	static sec_mainmenu signIn(sec_login login, String id, String pass, boolean save) {
		type(login, R.id.login_id_value_eb, id);
		type(login, R.id.login_pass_value_eb, pass);
		((CheckBox) login.findViewById(R.id.sec_login_info_check)).setChecked(save);
		click(login, R.id.login_submit_btn);
		// The menu starts only after the sign-in answer arrives, so waitAndFollow is used rather
		// than follow.
		return waitAndFollow(login, sec_mainmenu.class);
	}

	@Test
	public void introOpensSignInAndSignInOpensMainMenuAndSavesCredentials() {
		sec_login login = startLogin();
		// On the first start nothing is saved, so the id box is empty.
		assertEquals("", text(login, R.id.login_id_value_eb));
		signIn(login, "staff1", "pass1", true);
		// m_loginInfo is static, so the airport of the signed-in user can be read after the
		// sign-in screen has finished.
		assertEquals("ICN", sec_gsHttpRequester.m_loginInfo.m_airport);
		assertTrue(login.isFinishing());

		login = startLogin();
		// The first sign-in ticked save, so the next start fills the id as it was typed and ticks
		// the box.
		assertEquals("staff1", text(login, R.id.login_id_value_eb));
		assertTrue(((CheckBox) login.findViewById(R.id.sec_login_info_check)).isChecked());
		signIn(login, "STAFF2", "PASS2", false);
		// Another user changes the shared login info to airport PUS and day 14.
		assertEquals("PUS", sec_gsHttpRequester.m_loginInfo.m_airport);
		assertEquals(14, sec_gsHttpRequester.m_loginInfo.m_day);

		login = startLogin();
		// That sign-in had save unticked, so the third start shows an empty id again.
		assertEquals("", text(login, R.id.login_id_value_eb));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		sec_login login = startLogin();
		type(login, R.id.login_id_value_eb, "STAFF1");
		type(login, R.id.login_pass_value_eb, "WRONG");
		click(login, R.id.login_submit_btn);
		waitFor(() -> "아이디 또는 비밀번호가 맞지 않습니다.".equals(alertMessage()));
		// A wrong password shows the server's message, keeps sign-in open and starts no other
		// screen.
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void failedSignInClosesTheSpinnerWithAPopupAndCallOpensTheMenu() {
		sec_login login = startLogin();
		serverDown();
		type(login, R.id.login_id_value_eb, "STAFF1");
		type(login, R.id.login_pass_value_eb, "PASS1");
		click(login, R.id.login_submit_btn);
		waitFor(() -> "로그인에 실패했습니다.".equals(alertMessage()));
		// After a failed request the progress dialog must be closed, not just covered by the
		// alert.
		assertFalse(login.pd.isShowing());
		sec_velbenex call = open(sec_velbenex.class, new Intent().putExtra("flag", "call"));
		// The intro opened with flag "call" starts the main menu at once, with no idle for its
		// timer.
		assertEquals(sec_mainmenu.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksFirstThenTakesTheExitPath() throws Exception {
		sec_mainmenu menu = open(sec_mainmenu.class, new Intent());
		leave(menu, "kill");
		sec_login login = open(sec_login.class, new Intent().putExtra("targetClass", 1));
		// The main menu leaves with flag "kill" and sign-in with flag "finish".
		leave(login, "finish");
	}

	private void leave(Activity screen, String flag) throws Exception {
		// onKeyUp is called directly with a back release event, so the screen's own back handling
		// runs without a key dispatch.
		screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first back press only asks whether to exit, and confirming with the positive button
		// starts the intro carrying the flag.
		assertEquals("종료하시겠습니까?", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(flag, it.getStringExtra("flag"));
		assertTrue(screen.isFinishing());
		sec_velbenex intro = open(sec_velbenex.class, it);
		// The intro that receives the exit flag finishes itself at once.
		assertTrue(intro.isFinishing());
		// If a thread named "Process Killer2" is running, it is joined for up to five seconds and
		// must have ended, so it does not outlive this test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Process Killer2")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}
}
