/*
 * Input screen for an air waybill number typed in two boxes, with Korean-language messages. The
 * inquiry button checks that the first box holds at least 3 characters and the second at least 8,
 * then starts awbinquiry_fwb_result with the two texts as awb1 and awb2; shorter input only shows
 * a dialog. The home button opens mainmenu, and the options menu is passed to cargo_util.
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

public class awbinquiry_fwb extends Activity implements View.OnClickListener {

	
	Button m_inquaryBtn;
	EditText m_awbNumberEb1;
	EditText m_awbNumberEb2;
	Button m_top_home_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.awbinquiry_fwb);
		
		m_inquaryBtn = (Button)findViewById(R.id.awbinquiry_fwb_inquiry_btn);
		m_awbNumberEb1 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum1_eb);
		m_awbNumberEb2 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum2_eb);	
		
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);	
				
		m_inquaryBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
	}
	
	
	public void onClick(View arg0) {	
	
		if(arg0 == m_inquaryBtn)
		{			
			// Only lengths are checked, so 3 and 8 characters pass while 2 and 8 do not.
			if(m_awbNumberEb1.getText().length()<3 || m_awbNumberEb2.getText().length()<8)
			{
				popupDlg("awb 번호를 정확히 입력하세요");
			}
			else
			{				
				Intent it = new Intent(this, awbinquiry_fwb_result.class);
				
				Bundle bd = new Bundle();
				// Adding the Editable to an empty string turns it into a String for the bundle.
				bd.putString("awb1", "" + m_awbNumberEb1.getText());
				bd.putString("awb2", "" + m_awbNumberEb2.getText());
				
				it.putExtras(bd);
				startActivity(it);
			}
		}
		
		if(arg0 == m_top_home_btn){
			Intent it = new Intent(this, mainmenu.class);
			startActivity(it);			
		}
				
	}
	
	public void popupDlg(String msg)
    {
    	AlertDialog.Builder da = new AlertDialog.Builder(this);        
    	da.setMessage(msg)
        .setNeutralButton("확인", new DialogInterface.OnClickListener() 
        {			
			// The button only closes the dialog, so the user stays here to correct the number.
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
		// false is returned whatever cargo_util did with the item.
		return false;
	}
}
