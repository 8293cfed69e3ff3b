/*
 * Signs customers in through login and login_en and checks which screen each sign-in opens, chosen
 * by its targetClass extra. The session lives in gsHttpRequester's static fields. signIn types the
 * credentials, submits, and waits until the login screen starts its next activity and finishes. A
 * failed sign-in instead leaves an alert and keeps the screen open.
 */
package com.velbenex;

import static com.velbenex.CustomerStartTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.garretro.AppTestBase;
import com.garretro.R;

import org.junit.Before;
import org.junit.Test;

/** Customer sign-in (login, login_en) and what it opens by targetClass. */
public class CustomerLoginTest extends AppTestBase {

	@Before
	public void signOut() {
		// m_logined is static and outlives a test, so it is cleared to make menu buttons go
		// through login again.
		gsHttpRequester.m_logined = false;
	}

	private static Intent signIn(Activity login, String id, String pass) {
		type(login, R.id.login_id_value_eb, id);
		type(login, R.id.login_pass_value_eb, pass);
		click(login, R.id.login_submit_btn);
		// The sign-in answer arrives later, so the started activity is awaited rather than read at
		// once.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void signInOpensReservationThenTheMenuOpensItDirectly() {
		mainmenu menu = open(mainmenu.class, new Intent());
		click(menu, R.id.main_1_0_cargo_reservation_btn);
		login login = follow(menu, login.class);
		Intent it = signIn(login, "agent1", "pass1");
		assertEquals(cargo_reservation.class.getName(), it.getComponent().getClassName());
		// The id was typed as "agent1" but is stored upper-cased.
		assertEquals("AGENT1", gsHttpRequester.m_loginInfo.m_id);
		assertEquals("SELAG01", gsHttpRequester.m_loginInfo.m_agentCode);

		// Now signed in, the same button opens the reservation form with no login step.
		click(menu, R.id.main_1_0_cargo_reservation_btn);
		started(menu, cargo_reservation.class);
		click(menu, R.id.main_4_1_reservation_btn);
		assertEquals("reservationTab", started(menu, mycargo.class).getStringExtra("setTab"));
		click(menu, R.id.main_4_2_transport_btn);
		assertEquals("transTab", started(menu, mycargo.class).getStringExtra("setTab"));
	}

	@Test
	public void englishSignInOpensMyCargoOnTheTabAskedFor() {
		// targetClass 41 opens mycargo_en on the reservation tab, and 42 on the transport tab.
		Intent it = signIn(open(login_en.class, new Intent().putExtra("targetClass", 41)), "AGENT2", "PASS2");
		assertEquals(mycargo_en.class.getName(), it.getComponent().getClassName());
		assertEquals("reservationTab", it.getStringExtra("setTab"));
		assertEquals("PUSAG02", gsHttpRequester.m_loginInfo.m_agentCode);
		it = signIn(open(login_en.class, new Intent().putExtra("targetClass", 42)), "AGENT2", "PASS2");
		assertEquals("transTab", it.getStringExtra("setTab"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndHomeAndBackGoToTheMenu() {
		login login = open(login.class, new Intent().putExtra("targetClass", 1));
		type(login, R.id.login_id_value_eb, "AGENT1");
		type(login, R.id.login_pass_value_eb, "WRONG");
		click(login, R.id.login_submit_btn);
		waitFor(() -> "아이디 또는 비밀번호가 맞지 않습니다.".equals(alertMessage()));
		assertFalse(login.isFinishing());
		assertFalse(gsHttpRequester.m_logined);
		// A wrong password starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		leave(login, mainmenu.class);
		// The English login returns to the English menu.
		leave(open(login_en.class, new Intent().putExtra("targetClass", 42)), mainmenu_en.class);
	}

	@Test
	public void aSignInThatCannotReachTheServerIsToldAsFailedInBothLanguages() {
		serverDown();
		login ko = open(login.class, new Intent().putExtra("targetClass", 1));
		type(ko, R.id.login_id_value_eb, "AGENT1");
		type(ko, R.id.login_pass_value_eb, "PASS1");
		click(ko, R.id.login_submit_btn);
		waitFor(() -> "로그인에 실패했습니다.".equals(alertMessage()));
		// The progress dialog is dismissed when sign-in fails, too.
		assertFalse(ko.progressDialog.isShowing());
		login_en en = open(login_en.class, new Intent().putExtra("targetClass", 1));
		type(en, R.id.login_id_value_eb, "AGENT1");
		type(en, R.id.login_pass_value_eb, "PASS1");
		click(en, R.id.login_submit_btn);
		waitFor(() -> "Login failed.".equals(alertMessage()));
		assertFalse(en.progressDialog.isShowing());
		assertFalse(ko.isFinishing() || en.isFinishing());
	}

	private static void leave(Activity login, Class<?> menu) {
		// Home starts the menu but keeps login open; the back key both starts the menu and
		// finishes login.
		click(login, R.id.top_home_btn);
		started(login, menu);
		assertFalse(login.isFinishing());
		login.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		started(login, menu);
		assertTrue(login.isFinishing());
	}
}
