/*
 * Login screen that reads the device id and line number, fills in the id and password saved in
 * gsSqlite, and on submit sends the credentials through sec_gsHttpRequester on a worker thread. A
 * "success" reply with target 1 stores or clears the saved credentials, following the checkbox,
 * and opens sec_mainmenu. Any other reply, or an exception, goes to a Handler that shows it in a
 * dialog on the UI thread. Back is caught so the user is asked before the app ends.
 */
package com.garretro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class sec_login extends Activity implements View.OnClickListener{

	
	
	Button m_submitBtn;
	EditText m_idEb;
	EditText m_passEb;
	Bundle m_bd;
	boolean m_saveInfo = false;
	String mobile_number;
	String mobile_serial;
	/**
	 * Read from the "targetClass" extra; only the value 1 leads anywhere after a successful login.
	 */
	int target;
	CheckBox m_check;
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_login);
		
		// The launching intent must carry extras with an int "targetClass", since getInt is called
		// on them directly.
		m_bd = getIntent().getExtras();
		target = m_bd.getInt("targetClass");
		
		TelephonyManager telephonyMgr =(TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE); 
		// Device id and line number are captured once here and sent with every login attempt from
		// this screen.
		mobile_serial = telephonyMgr.getDeviceId();
		mobile_number = telephonyMgr.getLine1Number();				
		
			
		sec_gsHttpRequester.setPhoneNumber(this);		

		m_submitBtn = (Button)findViewById(R.id.login_submit_btn);	
		m_idEb = (EditText)findViewById(R.id.login_id_value_eb);		
		m_passEb = (EditText)findViewById(R.id.login_pass_value_eb);
		m_check = (CheckBox)findViewById(R.id.sec_login_info_check);
		
		m_submitBtn.setOnClickListener(this);
		
		m_idEb.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// When the id field loses focus (arg1 false), its text is upper-cased, so what is
				// saved matches what is sent.
				if(!arg1)
				{
					m_idEb.setText(m_idEb.getText().toString().toUpperCase());
				}
			}
		});
		
		String[] info = new String[2];
		gsSqlite sql = new gsSqlite(this);
		
		sql.getInfo(info);
		m_idEb.setText(info[0]);
		m_passEb.setText(info[1]);
		
		sql.closeDb();
		// A non-empty saved id means credentials were remembered last time, so the checkbox starts
		// ticked; an unticked login stores two empty strings, which makes this false next time.
		if(info[0].length()>0)
		{
			m_check.setChecked(true);		
		}
		else
		{
			m_check.setChecked(false);
		}
		
	}
	
	@Override
	public void onClick(View arg0) {	
		
		if(arg0 == m_submitBtn)
		{
			final sec_gsHttpRequester requester = new sec_gsHttpRequester();
			
			pd = new ProgressDialog(this);
			pd.setMessage("로그인 중입니다.");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
				
			// Created on the UI thread so handleMessage runs there; it dismisses the spinner and
			// shows the text under "reeormsg", falling back to the default failure text when the
			// message has no data, as with sendEmptyMessage(0).
			final Handler guiHandler = new Handler(){
	    		@Override
	    		public void handleMessage(Message msg){
	    			pd.dismiss();
	    			AlertDialog.Builder da = new AlertDialog.Builder(sec_login.this);
	    			da.setMessage(msg.getData().getString("reeormsg", "로그인에 실패했습니다.")).setNeutralButton("확인", new DialogInterface.OnClickListener() {	
	    				@Override
	    				public void onClick(DialogInterface arg0, int arg1) {
	    					
	    				}
	    			}).show();
	    			super.handleMessage(msg);
	    		}    			
			};
			
			Runnable loader = new Runnable(){
	    		public void run(){
	    			try {
	    				// Both id and password are upper-cased before sending, so "ab1" goes out
	    				// as "AB1"; the password saved below keeps the field text as typed.
	    				String rec = requester.userLogin(m_idEb.getText().toString().toUpperCase(),m_passEb.getText().toString().toUpperCase(),mobile_number,mobile_serial);
	    				
	    				if(rec.equals("success"))
							{
							    // Only target 1 has a case; any other value skips saving and
							    // navigation but still reaches finish(), closing the login screen
							    // with nothing started.
							    switch(target){
								case 1:{
									if(m_check.isChecked())
									{
										String[] info = new String[2];
										info[0] =m_idEb.getText().toString();
										info[1] = m_passEb.getText().toString();
										gsSqlite sql = new gsSqlite(sec_login.this);
										
										sql.setInfo(info);
										sql.closeDb();
									}
									else
									{
										String[] info = new String[2];
										info[0] ="";
										info[1] = "";
										gsSqlite sql = new gsSqlite(sec_login.this);
										
										sql.setInfo(info);
										sql.closeDb();
									}

									Intent it = new Intent(sec_login.this,sec_mainmenu.class);
									startActivity(it);
									break;
								}
								}
							
								// Finishing after starting the menu keeps the login screen out of
								// the back stack.
								finish();
							}
							else
							{
								// Any reply other than "success" is treated as error text and
								// shown exactly as received.
								Message msg = guiHandler.obtainMessage();
								Bundle bd = new Bundle();
								bd.putString("reeormsg", rec);
								msg.setData(bd);
								guiHandler.sendMessage(msg);	
							}
	    			} catch (MalformedURLException e) {
	    				e.printStackTrace();
	    				guiHandler.sendEmptyMessage(0);
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				guiHandler.sendEmptyMessage(0);
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    				guiHandler.sendEmptyMessage(0);
	    			}	    			    		
	    		}
	    	};
	    	new Thread(loader).start();	
		}		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back key-down so default back handling never finishes the activity;
		// the exit prompt is raised on key-up instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			endDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 종료 여부를 묻는 다이얼로그
	protected void endDialog() {
		// Not cancelable, so the user must choose yes, which ends the app through
		// requestKillProcess, or no, which only closes the dialog.
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage("종료하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("예",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								requestKillProcess(sec_login.this);
							}
						})
				.setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		AlertDialog ad = da.create();
		ad.show();

	}

	public void requestKillProcess(Context context) {
		// Build.VERSION.SDK is a string, so it is parsed to an int before the comparison.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			// API 8 미만은 restartPackage로 프로세스종료
			ActivityManager am = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			// API 8 이상은 인텐트플래그 셋팅으로 프로세스종료
			Intent it = new Intent(this, sec_velbenex.class);
			Bundle bd = new Bundle();
			bd.putString("flag", "finish");
			it.putExtras(bd);
			// CLEAR_TOP brings an existing sec_velbenex forward and removes activities above it;
			// the "finish" flag rides along for it to read, and this screen then finishes itself.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}
}
