/*
 * Sends the typed id and password to gsHttpRequester.userLogin on a worker thread and passes the
 * reply back to the UI thread through a Handler. A reply of exactly "success" closes the screen.
 * Any other reply, or the preset failure message when the request throws, is shown in a dialog.
 * The home button starts mainmenu.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class mycargo_login extends Activity implements View.OnClickListener{
	
	EditText m_idEb;
	EditText m_passEb;
	Button m_submitBtn;
	Button m_top_home_btn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_form);
		
		m_submitBtn = (Button) findViewById(R.id.login_login_btn);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		m_idEb = (EditText) findViewById(R.id.login_idValue_et);
		m_passEb = (EditText) findViewById(R.id.login_passValue_et);
		
		m_submitBtn.setOnClickListener(this);
		
		m_top_home_btn.setOnClickListener(this);		//home 버튼
		
	}
	
    public void onClick(View view) {
    	if (view == m_submitBtn) {
	    	final gsHttpRequester requester = new gsHttpRequester();
	    	// The text is read here on the UI thread before the worker starts, because views
	    	// should only be touched from the UI thread.
	    	final String id = m_idEb.getText().toString();
	    	final String pass = m_passEb.getText().toString();
	    	
	    	// Created on the UI thread, so the worker's reply is shown there.
	    	final Handler guiHandler = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			String rec = (String) msg.obj;
	    			// An exact comparison, so any text userLogin returns other than "success"
	    			// counts as a failure and becomes the dialog message.
	    			if (rec.equals("success")) {
	    				finish();	////로그인 화면 종료
	    			}else{			///화면 팝업으로 에러 상황 제시
	    				AlertDialog.Builder da = new AlertDialog.Builder(mycargo_login.this);
	    				da.setMessage(rec).setNeutralButton("확인", new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) { }
	    				}).show();
	    			}
	    		}
	    	};
	    	
	    	new Thread() {
	    		public void run() {
	    			// Kept as the reply when userLogin throws, since rec is reassigned only when
	    			// the call returns.
	    			String rec = "로그인에 실패했습니다.";
	    			try {
	    				rec = requester.userLogin(id, pass);
	    			} catch (MalformedURLException e) {
	    				// Request and parse failures are shown as a failed login.
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	    			// The handler does not read the what code 0; only obj carries the reply.
	    			guiHandler.obtainMessage(0, rec).sendToTarget();
	    		}
	    	}.start();
    	}
    	
		//home 버튼
		if (view == m_top_home_btn) {
    		Intent it = new Intent(mycargo_login.this, mainmenu.class);
    		startActivity(it);		
    	}
    }
}
