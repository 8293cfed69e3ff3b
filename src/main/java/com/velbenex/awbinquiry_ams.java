/*
 * Korean-language screen for an AMS air-waybill inquiry. Three EditTexts take the numbers, and the
 * submit button sends their text to awbinquiry_ams_result in extras named ams1, ams2 and ams3. The
 * home button opens mainmenu, and cargo_util builds and handles the options menu.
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

public class awbinquiry_ams extends Activity implements View.OnClickListener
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
		setContentView(R.layout.awbinquiry_ams);

		// id set
		m_inquaryBtn 	= (Button)findViewById(R.id.awbinquiry_ams_submit_Btn);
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
			// The three length checks are joined by &&, so input is refused only when every field
			// is short. Any one field reaching its length of 3, 8 or 1 characters lets the request
			// through; for example, empty first and second fields with one character in the third
			// pass.
			if(m_amsNumberEb1.getText().length()<3 &&
					m_amsNumberEb2.getText().length()<8 &&
					m_amsNumberEb3.getText().length()<1)
			{
				popupDlg("awb번호를 정확히 입력하세요");
				return;
			}
			
			Intent it = new Intent(this, awbinquiry_ams_result.class);
			
			Bundle bd	= new Bundle();
			// Concatenating with an empty string turns each Editable into a plain String for the
			// Bundle. The result screen sends these values as carr_code, master_awb and house_awb.
			bd.putString("ams1", ""+m_amsNumberEb1.getText());
			bd.putString("ams2", ""+m_amsNumberEb2.getText());
			bd.putString("ams3", ""+m_amsNumberEb3.getText());
			
			it.putExtras(bd);			
			startActivity(it);					
		}
		if(arg0 == m_top_home_btn)
		{
			Intent it = new Intent(this, mainmenu.class);
			
			startActivity(it);					
		}
	}
	
	/**
	 * The neutral button's listener is empty; tapping the button still closes the dialog.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener() {
			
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
		cargo_util.onMenuItemSelected(this, item);
		return false;
	}

}
