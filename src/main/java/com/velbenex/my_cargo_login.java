/*
 * Shows a login form whose login button opens my_cargo_result and whose home button opens
 * mainmenu; the id and password fields are looked up, but this class never reads their text.
 */
package com.velbenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garretro.R;

public class my_cargo_login extends Activity implements View.OnClickListener{
	
	Button m_my_cargo_login_btn;
	
	Button m_top_home_btn;
	
	EditText m_my_cargo_login_id_eb;
	EditText m_my_cargo_login_pass_eb;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_cargo_login);
		
		m_my_cargo_login_btn = (Button) findViewById(R.id.my_cargo_login_login_btn);
		m_my_cargo_login_id_eb = (EditText) findViewById(R.id.my_cargo_login_id_eb);
		m_my_cargo_login_pass_eb = (EditText) findViewById(R.id.my_cargo_login_pass_eb);
		
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		
		m_my_cargo_login_btn.setOnClickListener(this);
		
		m_top_home_btn.setOnClickListener(this);		//home 버튼
		
	}
	
    public void onClick(View view) {
    	// The two checks are separate ifs rather than else-if, and each view matches at most one
    	// of them.
    	if (view == m_my_cargo_login_btn) {
			Intent it = new Intent(my_cargo_login.this, my_cargo_result.class);
    		startActivity(it);
		}
    	
	//home 버튼
	if (view == m_top_home_btn) {
		// Starts mainmenu on top without finishing this screen.
		Intent it = new Intent(my_cargo_login.this, mainmenu.class);
		startActivity(it);		
    	}
    }

}
