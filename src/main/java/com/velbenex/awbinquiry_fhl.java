/*
 * Input screen for an AWB lookup. onClick checks the two number fields for a minimum length and,
 * when both pass, starts awbinquiry_fhl_result with their text as the "awb1" and "awb2" extras.
 * The home button opens mainmenu. Dialogs only inform and leave the user on this screen.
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

public class awbinquiry_fhl extends Activity implements View.OnClickListener {
	
	Button m_inquaryBtn;
	Button m_top_home_btn;
	EditText m_awbNumberEb1;
	EditText m_awbNumberEb2;
	
	int m_awb1;
	int m_awb2;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awbinquiry_fhl);
		m_inquaryBtn = (Button)findViewById(R.id.awbinquiry_awninquiry_inquiry_btn);
		m_awbNumberEb1 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum1_eb);
		m_awbNumberEb2 = (EditText)findViewById(R.id.awbinquiry_awbinquiry_awbNum2_eb);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
		
		m_inquaryBtn.setOnClickListener(this);		
		m_top_home_btn.setOnClickListener(this);
		
    }
    
    @Override
    public void onClick(View view) {
    	if ( view == m_inquaryBtn ) {
    		// 여기에 awb 정상적인지 검사하는 루틴이 들어간다.
    		if ( m_awbNumberEb1.getText().length() < 3 || m_awbNumberEb2.getText().length() < 8 ) {
    			popupDlg("awb 번호를 정확히 입력하세요");
    			return;
    		}
    		Intent it = new Intent(this, awbinquiry_fhl_result.class);
    		Bundle bd = new Bundle();
    		// Concatenating with "" turns the Editable into a String before it is stored in the
    		// Bundle.
    		bd.putString("awb1", ""+m_awbNumberEb1.getText());
    		bd.putString("awb2", ""+m_awbNumberEb2.getText());
    		it.putExtras(bd);
    		startActivity(it);
    	}
    	// A separate if rather than else; a click matches at most one of the two buttons.
    	if ( view == m_top_home_btn ) {
    		Intent it = new Intent(this, mainmenu.class);
			startActivity(it);
		}
    }
    
	/**
	 * The button only closes the dialog, so the entered numbers remain for correction.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage(msg).setNeutralButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
    	cargo_util.setMenu(menu);
    	return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
    	cargo_util.onMenuItemSelected(this, item);
    	return false;
    }
    
    
}
