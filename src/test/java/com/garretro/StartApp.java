/*
 * Two entry points share show, each launching the intro by an app-name label. Only the customer
 * start says a popup comes, so only that start waits for a dialog before the screen is printed and
 * pictured.
 */
package com.garretro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the host here: the replacement server, then a launcher entry
 * of the manifest as Android's launcher would, then the intro's 2-second timer. Prints the screen
 * it reaches and what it shows, with any popup on it, and saves a picture of it. Run by the
 * README's start commands: start for the staff app, startCustomer for the customer app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		show(launch("app_name"), "target/start.png", false);
	}

	@Test
	public void startCustomer() throws Exception {
		show(launch("customer_app_name"), "target/start-customer.png", true);
	}

	/**
	 * Lets the intro's 2 seconds run, then opens, prints and pictures the screen the intro starts,
	 * after the popup that its own request brings, where one comes.
	 */
	private static void show(Activity intro, String picture, boolean popupComes) throws Exception {
		idleFor(2000);
		Intent next = shadowOf(intro).getNextStartedActivity();
		// The next screen's class is loaded from the intent's component name, so whichever screen
		// the intro chose is opened with the intent the intro built.
		Activity screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		// Without an expected popup the picture is taken at once, but a popup that is already
		// showing is still drawn and printed below.
		if (popupComes)
			waitFor(() -> latestDialog() != null);
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size; a width or height of zero would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Shows: " + texts(root));
		Dialog popup = latestDialog();
		if (popup != null && popup.isShowing()) {
			View box = popup.getWindow().getDecorView();
			// The popup has its own window, so the canvas is moved to centre it before it is drawn
			// into the same bitmap. For example, a 480-wide root and a 400-wide box shift it right
			// by 40.
			canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
			System.out.println("Popup: " + texts(box));
		}
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality of 100 has no effect on the file.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + picture);
	}
}
