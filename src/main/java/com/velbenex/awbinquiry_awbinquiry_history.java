/*
 * Dialog that shows the awbinquiry_awbtrace_result layout and defines a five-entry options menu
 * with Korean labels and bottom_menu icons.
 */
package com.velbenex;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garretro.R;

public class awbinquiry_awbinquiry_history extends Dialog implements View.OnClickListener  {
	boolean m_split=false;
	
	EditText m_mailAddrTv;
	gsHttpRequester m_requseter;
	ListView m_historyLv;
	
	Button m_sendMailBtn;
	
	/**
	 * The layout is set in the constructor, so it is in place before the dialog is shown.
	 */
	public awbinquiry_awbinquiry_history(Context context, String firstValue, String secondValue) {
		super(context);
		setContentView(R.layout.awbinquiry_awbtrace_result);
		
	}
	
	public void onClick(View view) {
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
		
		// Item ids are 1, 3, 4, 5 and 6; order values match the id except the first, which is 0,
		// so it sorts first.
		menu.add(0,1,0,"화물 예약").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu01);
		menu.add(0,3,3,"스케줄 조회").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu03);
		menu.add(0,4,4,"My Cargo").setShortcut('1', 'a').setIcon(R.drawable.bottom_menu04);
		menu.add(0,5,5,"지점 안내").setShortcut('2', 'b').setIcon(R.drawable.bottom_menu05);
		menu.add(0,6,6,"뉴스&이벤트").setShortcut('3', 'c').setIcon(R.drawable.bottom_menu06);
		return true;
	}
}
