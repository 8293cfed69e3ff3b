/*
 * Shows the AWB inquiry menu and opens one of six inquiry screens, depending on which button is
 * pressed. onCreate registers this activity as the click listener for each button. onClick picks
 * the target screen by comparing the clicked view with the stored button references.
 */
package com.velbenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.garretro.R;

public class awbinquiry_menu extends Activity implements View.OnClickListener {

	Button m_awbBtn;
	Button m_fwbBtn;
	Button m_fhlBtn;
	Button m_exportBtn;
	Button m_importBtn;
	Button m_amsBtn;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_menu);
		
		m_awbBtn = (Button)findViewById(R.id.awbinquiry_awb_btn);
		m_fwbBtn = (Button)findViewById(R.id.awbinquiry_fwb_btn);
		m_fhlBtn = (Button)findViewById(R.id.awbinquiry_fhl_btn);
		m_exportBtn = (Button)findViewById(R.id.awbinquiry_export_btn);
		m_importBtn = (Button)findViewById(R.id.awbinquiry_import_btn);
		m_amsBtn = (Button)findViewById(R.id.awbinquiry_ams_btn);
		
		// All six buttons share this one listener, so onClick has to tell them apart by reference.
		m_awbBtn.setOnClickListener(this);
		m_fwbBtn.setOnClickListener(this);
		m_fhlBtn.setOnClickListener(this);
		m_exportBtn.setOnClickListener(this);
		m_importBtn.setOnClickListener(this);
		m_amsBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		// The checks are separate ifs rather than else-if, but each click comes from a single
		// view, so at most one activity starts per click.
		if (arg0 == m_awbBtn) {
			Intent it = new Intent(this, awbinquiry_awbinquiry.class);
			startActivity(it);
		}
		if (arg0 == m_fwbBtn) {
			Intent it = new Intent(this, awbinquiry_fwb.class);
			startActivity(it);
		}
		if (arg0 == m_fhlBtn) {
			Intent it = new Intent(this, awbinquiry_fhl.class);
			startActivity(it);
		}
		if (arg0 == m_exportBtn) {
			Intent it = new Intent(this, awbinquiry_export.class);
			startActivity(it);
		}
		if (arg0 == m_importBtn) {
			Intent it = new Intent(this, awbinquiry_import.class);
			startActivity(it);
		}
		if (arg0 == m_amsBtn) {
			Intent it = new Intent(this, awbinquiry_ams.class);
			startActivity(it);
		}
				
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        cargo_util.setMenu(menu);
        return true;
   }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    cargo_util.onMenuItemSelected(this, item);
	    // Returning false lets normal menu processing continue after cargo_util has acted on the
	    // item.
	    return false;
	}

}
