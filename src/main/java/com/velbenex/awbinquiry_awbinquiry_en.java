/*
 * English counterpart of the Korean AWB entry screen: it uses the same length rules and keys but
 * the _en layout. It opens awbinquiry_awbinquiry_result_en and mainmenu_en, and the options menu
 * goes through cargo_util.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garretro.R;

public class awbinquiry_awbinquiry_en extends Activity implements View.OnClickListener{
	EditText m_awbNumberEb1;
	EditText m_awbNumberEb2;
	Button m_inquaryBtn;
	Button m_top_home_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_awbtrace_en);
		
		m_inquaryBtn = (Button)findViewById(R.id.awbinquiry_awninquiry_inquiry_btn);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		m_awbNumberEb1 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum1_eb);
		m_awbNumberEb2 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum2_eb);
		
		m_inquaryBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		cargo_util.setMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}
	
	public void onClick(View view) {
		if (view == m_inquaryBtn) {
			Intent it = new Intent(this,awbinquiry_awbinquiry_result_en.class);
			Bundle bd = new Bundle();
			
			// Lengths count characters, not digits, so any 3 and 8 characters pass. The message
			// mentions only the second field.
			if(m_awbNumberEb1.getText().length() < 3 || m_awbNumberEb2.getText().length() < 8) {
				popupDlg("Please type 8 numbers in Air Waybill No.");
				return;
			}
			// The values are sent exactly as typed, with no trimming, under the same "awb1" and
			// "awb2" keys the Korean screen uses.
			bd.putString("awb1",m_awbNumberEb1.getText()+"");
			bd.putString("awb2", m_awbNumberEb2.getText()+"");
			
			it.putExtras(bd);
			startActivity(it);
		}
		if (view == m_top_home_btn) {
			Intent it = new Intent(this,mainmenu_en.class);
			startActivity(it);
		}
	}
	
	/**
	 * The empty OK handler leaves this screen open after the dialog closes, so the input can be
	 * edited.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
}
