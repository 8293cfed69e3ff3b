/*
 * English counterpart of the import inquiry form, sharing the same view ids and spinner entries.
 * An empty house number triggers an English popup. Otherwise the spinner text, its position and
 * the typed number go as imp1, selNum and imp2 to awbinquiry_import_result1_en. The home button
 * opens mainmenu_en.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garretro.R;

public class awbinquiry_import_en extends Activity implements View.OnClickListener
{
	/**
	 * Set only by the spinner listener in onCreate and copied into the extras when the inquiry
	 * button is pressed.
	 */
	String m_selectStr;
	int m_selected;
	
	EditText m_importNumberEb;
		
	Button m_inquiryBtn;
	Button m_top_home_btn;
	
	Spinner m_importNumberSp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awbinquiry_import_en);  
		
		m_inquiryBtn = (Button)findViewById(R.id.awbinquiry_import_inquiryBtn);
		m_top_home_btn = (Button)findViewById(R.id.top_home_btn);

		// Refers to the same view that the local sp below looks up and wires.
		m_importNumberSp = (Spinner)findViewById(R.id.awbinquiry_import_houseNumberSp);

		m_importNumberEb = (EditText)findViewById(R.id.awbinquiry_import_mawbNumberEb);
				
		m_inquiryBtn.setOnClickListener(this);
		m_top_home_btn.setOnClickListener(this);
		
		
		// add spinner
		
		 Spinner sp = (Spinner)findViewById(R.id.awbinquiry_import_houseNumberSp);
		 // The entries are the same R.array.houseNumber1 list used by the Korean form.
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.houseNumber1, android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 sp.setAdapter(adapter);
		 sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View view,
					int pos, long id) {
				
				m_selectStr = arg0.getItemAtPosition(pos).toString();
				m_selected = pos;
				
				Log.d("change spinner1==== ", m_selectStr);
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		 
			 
		 }
		 );
		 
	}
	
	@Override
	public void onClick(View arg0) 
	{

		if(arg0 == m_inquiryBtn)
		{
			// Any non-empty text passes, including whitespace only.
			if(m_importNumberEb.getText().length() < 1)
			{
				popupDlg("Please type in House number");
			}
			else
			{
				//inquiry start
				Intent it = new Intent(this, awbinquiry_import_result1_en.class);
				Bundle bd = new Bundle();
				bd.putString("imp1", m_selectStr);
				bd.putInt("selNum", m_selected);
				// Prefixing "" converts the Editable to a String before it is put into the bundle.
				bd.putString("imp2", ""+m_importNumberEb.getText());
				it.putExtras(bd);
				startActivity(it);
				
			}
		}

		
		//top home menu
		if(arg0 == m_top_home_btn)
		{
			// Goes to the English main menu, leaving this form on the back stack.
			Intent it = new Intent(this, mainmenu_en.class);
			startActivity(it);
		}
		
	}
	
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		// OK only closes the dialog, so the typed values remain for another try.
		da.setMessage(msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   
		           }
		       }).show();
	}
	
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) 
	   {      
	       cargo_util.setMenu(menu);       
	   
	       return true;
	   }
	   
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) 
	   {
	   
	       cargo_util.onMenuItemSelected(this, item);
	       
	       // Returns false no matter which item cargo_util.onMenuItemSelected handled.
	       return false;
	   }
}
