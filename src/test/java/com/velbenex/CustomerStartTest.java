/*
 * Checks the intro screen that the customer app label launches. It shows intro_01 and adds one to
 * the server's cssp_intro_count row in menu_log per launch. It starts mainmenu only after two
 * seconds of idle time. It also reacts to the "call" and "finish" intent flags. The started helper
 * is shared with MyCargoTest for checking which screen was opened next.
 */
package com.velbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.garretro.AppTestBase;
import com.garretro.R;

import org.junit.Test;

/** The customer intro (cargotest), started from its launcher icon: the intro count, the 2-second timer, and the "call" and "finish" flags. */
public class CustomerStartTest extends AppTestBase {

	/** The intent the screen started last: of the given class, else the test fails. */
	static Intent started(Activity a, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// screen started rather than the same one again.
		Intent it = shadowOf(a).getNextStartedActivity();
		// When nothing was started, null is compared with the class name, so the test fails as an
		// assertion rather than with a NullPointerException.
		assertEquals(expected.getName(), it == null ? null : it.getComponent().getClassName());
		return it;
	}

	private int introHits() {
		try {
			// Any lookup failure, including a missing row, is rethrown as AssertionError, so the
			// waitFor conditions can call this without handling checked exceptions.
			return server.find("menu_log", "menu_id", "cssp_intro_count").getInt("count");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void launcherIconOpensTheIntroThatCountsTheHitAndOpensTheMenuAfterTwoSeconds() {
		cargotest intro = (cargotest) launch("customer_app_name");
		assertEquals(R.drawable.intro_01, shadowOf(((ImageView) intro.findViewById(R.id.introImage)).getDrawable()).getCreatedFromResId());
		waitFor(() -> introHits() == 1);
		// After one second nothing may have been started yet; peekNextStartedActivity only looks
		// and leaves the queue as it is.
		idleFor(1000);
		assertNull(shadowOf(intro).peekNextStartedActivity());
		idleFor(1000);
		follow(intro, mainmenu.class);
		// A second launch must raise the count from 1 to 2, so the hit is counted per launch and
		// not once per process.
		launch("customer_app_name");
		waitFor(() -> introHits() == 2);
	}

	@Test
	public void callFlagOpensTheMenuAndFinishFlagLeaves() throws Exception {
		// m_call is static and outlives earlier tests, so it is reset before the "call" flag is
		// expected to raise it to exactly 1.
		cargo_util.m_call = 0;
		started(open(cargotest.class, new Intent().putExtra("flag", "call")), mainmenu.class);
		assertEquals(1, cargo_util.m_call);

		cargotest gone = open(cargotest.class, new Intent().putExtra("flag", "finish"));
		assertTrue(gone.isFinishing());
		// The "finish" path is expected to leave a thread named "Process Killer". The test waits
		// up to five seconds for it and then requires it to have ended.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Process Killer")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}
}
