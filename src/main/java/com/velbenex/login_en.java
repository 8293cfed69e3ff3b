/*
 * Runs the English login screen. It reads a destination code from the "targetClass" extra, then
 * sends the uppercased ID and password to gsHttpRequester.userLogin on a background thread while a
 * spinner shows. A "success" reply opens cargo_reservation_en or mycargo_en with a tab name and
 * then finishes. Any other reply, or "Login failed." after an exception, reaches a UI-thread
 * Handler as the "reeormsg" string and is shown in an OK alert. The back key and the home button
 * both lead to mainmenu_en.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class login_en extends Activity implements View.OnClickListener {
	Button m_submitBtn;
	EditText m_idEb;
	EditText m_passEb;
	Bundle m_bd;
	/**
	 * Set once in onCreate. Code 1 leads to cargo_reservation_en, 41 to mycargo_en's
	 * "reservationTab", 42 to its "transTab", and other codes lead nowhere.
	 */
	int target;
	Button m_top_home_btn;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_en);
		m_bd = getIntent().getExtras();
		// Requires the launching Intent to carry extras, since m_bd is dereferenced directly; a
		// missing key gives 0.
		target = m_bd.getInt("targetClass");
		m_submitBtn = (Button) findViewById(R.id.login_submit_btn);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);

		m_idEb = (EditText) findViewById(R.id.login_id_value_eb);
		m_passEb = (EditText) findViewById(R.id.login_pass_value_eb);

		m_submitBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);

		// Typed text such as "user7" becomes "USER7" once the field loses focus, which shows the
		// user the form that is actually sent.
		m_idEb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					m_idEb.setText(m_idEb.getText().toString().toUpperCase());
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == m_submitBtn) {
			final gsHttpRequester requester = new gsHttpRequester();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("loging...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			// Its message key "reeormsg" must match the spelling used by both senders in the
			// loader below.
			final Handler guiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					AlertDialog.Builder da = new AlertDialog.Builder(
							login_en.this);
					da.setMessage(msg.getData().getString("reeormsg"))
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

					super.handleMessage(msg);
				}
			};

			Runnable loader = new Runnable() {
				@Override
				public void run() {
					try {
						// The blocking request runs off the UI thread; the Handler is the route
						// back for error text.
						String rec = requester.userLogin(m_idEb.getText()
								.toString().toUpperCase(), m_passEb.getText()
								.toString().toUpperCase());

						progressDialog.dismiss();
						// The reply is compared as an exact string, so "Success" or " success"
						// would be displayed as an error.
						if (rec.equals("success")) {
							Intent it;
							switch (target) {
							case 1:
								it = new Intent(login_en.this,
										cargo_reservation_en.class);
								startActivity(it);
								break;
							case 41:
								it = new Intent(login_en.this, mycargo_en.class);
								Bundle bd = new Bundle();
								bd.putString("setTab", "reservationTab");
								it.putExtras(bd);
								startActivity(it);
								break;
							case 42:
								it = new Intent(login_en.this, mycargo_en.class);
								Bundle bd2 = new Bundle();
								bd2.putString("setTab", "transTab");
								it.putExtras(bd2);
								startActivity(it);
								break;
							}
							// Always called after a successful login, whether or not a destination
							// was started.
							finish();
						} else {
							Message msg = guiHandler.obtainMessage();
							Bundle bd = new Bundle();
							bd.putString("reeormsg", rec);
							msg.setData(bd);
							guiHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Message msg = guiHandler.obtainMessage();
						Bundle bd = new Bundle();
						bd.putString("reeormsg", "Login failed.");
						msg.setData(bd);
						guiHandler.sendMessage(msg);
					}
				}
			};
			new Thread(loader).start();
		}
		// The home button opens mainmenu_en and leaves this activity running underneath.
		if (view == m_top_home_btn) {
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing the initial key-down leaves the navigation to onKeyUp; later repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
         // Releasing back starts mainmenu_en and finishes, so back never returns to the screen
         // that opened this login.
         if (keyCode == KeyEvent.KEYCODE_BACK) {
              Intent mHomeIntent = new Intent(this,mainmenu_en.class);
              startActivity(mHomeIntent);
              finish();
              return true;
         }
         return super.onKeyUp(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {// 메뉴버튼이 처음 눌러졌을 때 호출
		// Menu items come from cargo_util; returning true makes the menu display.
		cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 메뉴의 항목을 선택했을 때
															// 호출
		cargo_util.onMenuItemSelected(this, item);
		// False reports the item as unhandled here, even though cargo_util has already acted on
		// it.
		return false;
	}

}
