/*
 * English counterpart of the AMS inquiry screen. It reads the same three fields and passes them as
 * ams1, ams2 and ams3 to awbinquiry_ams_result_en. The home button goes to mainmenu_en, and
 * cargo_util supplies the options menu.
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

public class awbinquiry_ams_en extends Activity implements View.OnClickListener
{
	Button m_inquaryBtn;
	Button m_top_home_btn;
	EditText m_amsNumberEb1;
	EditText m_amsNumberEb2;
	EditText m_amsNumberEb3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_ams_en);

		// id set
		m_inquaryBtn = (Button)findViewById(R.id.awbinquiry_ams_submit_Btn);
		m_top_home_btn	= (Button)findViewById(R.id.top_home_btn);
		m_amsNumberEb1 = (EditText)findViewById(R.id.awbinquiry_ams_mawbNum_Eb1);
		m_amsNumberEb2 = (EditText)findViewById(R.id.awbinquiry_ams_mawbNum_Eb2);
		m_amsNumberEb3 = (EditText)findViewById(R.id.awbinquiry_ams_hawbNum_Eb1);

		// listener set
		m_inquaryBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);


	}

	@Override
	public void onClick(View arg0) {
		if(arg0 == m_inquaryBtn)
		{
			// The same && rule applies: a single field that reaches its length is enough, so this
			// message appears only when all three fields fall short.
			if(m_amsNumberEb1.getText().length()<3 &&
					m_amsNumberEb2.getText().length()<8 &&
					m_amsNumberEb3.getText().length()<1){
				popupDlg("Please type 8 numbers in Air Waybill No.");
				return;
			}
			
			Intent it = new Intent(this, awbinquiry_ams_result_en.class);
			
			Bundle bd	= new Bundle();
			// Concatenating with an empty string converts the Editable text to a String before it
			// goes into the Bundle.
			bd.putString("ams1", ""+m_amsNumberEb1.getText());
			bd.putString("ams2", ""+m_amsNumberEb2.getText());
			bd.putString("ams3", ""+m_amsNumberEb3.getText());
			
			it.putExtras(bd);
			startActivity(it);					
		}
		if(arg0 == m_top_home_btn)
		{
			Intent it = new Intent(this, mainmenu_en.class);
			
			startActivity(it);					
		}
	}
	
	/**
	 * The neutral button's listener does nothing; the dialog still closes when the button is
	 * tapped, leaving the user on this screen.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false to the framework whatever cargo_util did with the item.
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}

}
