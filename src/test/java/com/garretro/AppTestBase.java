/*
 * Base for Robolectric tests of the app. Before each test it starts a fresh CargoServer and
 * installs a proxy selector that fails any connection made on the main looper's thread, and after
 * each test it stops both. Its helpers start screens from intents or launcher labels, follow the
 * screens that one screen starts, and run the paused main looper while worker threads finish their
 * requests. They also read alerts, dialogs and the texts under a view. Tests call network code
 * through offMain and wait for results with waitFor, because replies from worker threads reach the
 * screens only as messages on the main looper.
 */
package com.garretro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cargoserver.CargoServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh replacement server, and follows screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Replaced for every test; subclasses add routes to it to change what a page replies.
	 */
	protected CargoServer server;

	@Before
	public void startServer() throws Exception {
		server = new CargoServer().start();
		ProxySelector.setDefault(MAIN_THREAD_NETWORK);
	}

	/** Fails a connection made on the main thread, as Android's network-on-main-thread check does. */
	private static final ProxySelector MAIN_THREAD_NETWORK = new ProxySelector() {
		// HttpURLConnection asks the default ProxySelector for a route before it connects, so this
		// check sees every request. Off the main thread it always answers with a direct
		// connection.
		@Override
		public List<Proxy> select(URI uri) {
			if (Looper.myLooper() == Looper.getMainLooper())
				throw new NetworkOnMainThreadException();
			return Collections.singletonList(Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}
	};

	@After
	public void stopServer() {
		server.stop();
		// The selector is reset so that later tests start without it.
		ProxySelector.setDefault(null);
	}

	/** Takes the replacement server away: every request then fails to connect, as with no network. */
	protected void serverDown() {
		server.stop();
		// Nothing is expected to listen on port 1 of the local host, so each request fails to
		// connect; request sends every URL there and keeps only its path and query.
		System.setProperty("cargo.server", "http://127.0.0.1:1");
	}

	/** Runs a call on a worker thread and returns what it returns, as the app's network calls must run. */
	protected static <T> T offMain(Callable<T> call) throws Exception {
		// get blocks the test thread until the call ends, and rethrows its failure wrapped in an
		// ExecutionException. The main looper does not run meanwhile, so the call must not wait on
		// it.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		return task.get();
	}

	/** Starts a screen with the intent its caller gives it, through onResume. */
	protected static <T extends Activity> T open(Class<T> cls, Intent it) {
		ActivityController<T> c = Robolectric.buildActivity(cls, it);
		// setup takes the screen through create, start, resume and becoming visible, and idle then
		// runs what those steps posted.
		T a = c.setup().get();
		idle();
		return a;
	}

	/**
	 * Starts the manifest's MAIN/LAUNCHER entry whose label is the named string, as a tap on its
	 * icon in Android's launcher does.
	 */
	protected static Activity launch(String labelName) {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The label is looked up by its resource name, so the text compared is the one in the
		// app's resources.
		String label = app.getString(app.getResources().getIdentifier(labelName, "string", app.getPackageName()));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo r : pm.queryIntentActivities(main, 0)) {
			if (r.loadLabel(pm).toString().equals(label)) {
				// The first resolved entry whose label matches is started, and any later match is
				// ignored.
				Intent it = new Intent(main).setClassName(r.activityInfo.packageName, r.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					return open(Class.forName(r.activityInfo.name).asSubclass(Activity.class), it);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no launcher entry labelled " + label);
	}

	/** Starts the screen that the given one has started last, with the intent it gave. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so a second follow gets the screen
		// started after it, or fails.
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null || !it.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + it);
		}
		return open(expected, it);
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while worker threads go on: up to 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// The 10 s limit is wall-clock time, because worker threads run in real time while the
		// looper is idled between 20 ms sleeps.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Like waitFor, with the main looper's clock running on 100 ms between checks, for the app's delayed messages. */
	protected static void waitWithClock(BooleanSupplier cond) {
		waitFor(() -> {
			// Each check moves the looper's clock on by 100 ms, so messages posted with a delay
			// come due; ten checks cover a one-second delay.
			idleFor(100);
			return cond.getAsBoolean();
		});
	}

	/** Waits for a screen to start another one. */
	protected static <T extends Activity> T waitAndFollow(Activity from, Class<T> expected) {
		// peekNextStartedActivity leaves the intent in place for follow to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the alert on top, or null while the dialog on top is no alert. */
	protected static String alertMessage() {
		Dialog d = latestDialog();
		// While a date picker or another custom dialog is on top this returns null, so a wait on a
		// message keeps waiting.
		return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString() : null;
	}

	/** Taps OK (the neutral button) on the alert on top. */
	protected static void ok() {
		latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Every text shown under a view, in order, joined with " | ". */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Views that are GONE or INVISIBLE are skipped along with all their children, so hidden
		// buttons and texts never appear.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Texts are added depth-first in child order. Empty texts are left out, so a row with
			// a blank value yields one part fewer.
			b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
		}
	}
}
