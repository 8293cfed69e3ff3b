/*
 * Entry screen whose onResume picks the next screen from the intent extras. With no extras it
 * shows the intro image and, two seconds later, opens sec_login with targetClass 1. A "flag" of
 * "call" opens the main menu. A flag of "home" sends the user to the home screen and sets first,
 * so the next resume schedules the login screen. Any other flag restarts packages and finishes.
 */
package com.garretro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class sec_velbenex extends Activity {
	ImageView m_imgView;
	/**
	 * Set to 1 after a "home" flag; on a later resume it makes onResume skip the flag checks.
	 */
	int first = 0;

	Handler guiHandler;

	@Override
	protected void onResume() {

		// Rebuilt on every resume; message 100 is the only one it acts on.
		guiHandler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {

					case 100: {

						Bundle bd = new Bundle();
						bd.putInt("targetClass", 1);
						Intent it = new Intent(sec_velbenex.this, sec_login.class);
						it.putExtras(bd);
						startActivity(it);

						break;
					}

				}
				super.handleMessage(msg);
			}

		};

		if (getIntent().getExtras() != null) {

			if (first == 1) {
				guiHandler.sendEmptyMessageDelayed(100, 2000);
				super.onResume();
				return;
			}

			// Every intent with extras must carry a "flag" string, or this line throws.
			if (getIntent().getExtras().getString("flag").equals("call")) {

				Intent it = new Intent(this, sec_mainmenu.class);
				startActivity(it);
				super.onResume();
				return;
			}

			if (!getIntent().getExtras().getString("flag").equals("home")) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

				for (RunningAppProcessInfo i : am.getRunningAppProcesses()) {
					if (i.processName.equals("com.velbenex")) {
						am.restartPackage("com.velbenex");
					}
				}
				// The outer loop has no exit, so this thread keeps polling for the life of the
				// process; each break only ends the current scan of the process list.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

						String packagename = getApplicationInfo().processName;

						// Restart the package once this process drops to the background
						while (true) {
							for (RunningAppProcessInfo i : am.getRunningAppProcesses()) {
								if (i.processName.equals(packagename)) {
									if (i.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
										am.restartPackage(getPackageName());
										break;
									}
									Thread.yield();
									break;
								}
							}
						}

					}
				}, "Process Killer2").start();

				finish();
			} else {
				first = 1;
				Intent it = new Intent(Intent.ACTION_MAIN, null);
				it.addCategory(Intent.CATEGORY_HOME);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(it);
			}

		} else {

			m_imgView = (ImageView) findViewById(R.id.introImage);

			m_imgView.setImageResource(R.drawable.intro_01_sec);

			// Same two-second delay and message as the resume that follows a "home" flag.
			guiHandler.sendEmptyMessageDelayed(100, 2000);
		}

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_intro);

	}

}
