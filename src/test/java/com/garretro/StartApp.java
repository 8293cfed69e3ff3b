package com.garretro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the host here: the replacement server, then the launcher
 * screen as Android would, then the intro's 2-second timer. Prints the screen it reaches and what
 * it shows, and saves a picture of it as target/start.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garretro");
		Activity screen = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		idleFor(2000);
		Intent next = shadowOf(screen).getNextStartedActivity();
		screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Shows: " + texts(root));
		System.out.println("Picture: target/start.png");
	}
}
