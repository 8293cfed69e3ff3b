/*
 * Shows two history panels switched by two tab buttons, with the transport panel visible and its
 * button in the on state at start. Each tab click sets both button backgrounds and the visibility
 * of both layouts, so exactly one panel is shown and only its button is drawn on. The home button
 * starts mainmenu.
 */
package com.velbenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garretro.R;

public class my_cargo_result extends Activity implements View.OnClickListener{
	Button m_my_cargo_reservation_btn;
	Button m_my_cargo_transport_btn;
	Button m_top_home_btn;
	LinearLayout m_my_cargo_reservation_layout;
	LinearLayout m_my_cargo_transport_layout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_cargo_result);
		
		m_my_cargo_reservation_btn = (Button) findViewById(R.id.my_cargo_result_reservation_btn);
		m_my_cargo_transport_btn = (Button) findViewById(R.id.my_cargo_result_transport_btn);
		m_top_home_btn = (Button) findViewById(R.id.top_home_btn);
		
		m_my_cargo_reservation_btn.setOnClickListener(this);
		m_my_cargo_transport_btn.setOnClickListener(this);
		
		m_top_home_btn.setOnClickListener(this);
		
		m_my_cargo_reservation_layout = (LinearLayout) findViewById(R.id.reservationLinearLayout);
		m_my_cargo_transport_layout = (LinearLayout) findViewById(R.id.transportLinearLayout);
		
		//default layout setting
		m_my_cargo_reservation_btn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn);
		// The reservation panel starts hidden with its off image and the transport panel visible
		// with its on image, the same state a click on the transport tab sets.
		m_my_cargo_reservation_layout.setVisibility(View.GONE);
		
		m_my_cargo_transport_btn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn);
		m_my_cargo_transport_layout.setVisibility(View.VISIBLE);
		
	}
	
    public void onClick(View view) {
    	if (view == m_my_cargo_reservation_btn) {
     		// Each tab branch sets all four properties, so tapping the tab that is already active
     		// changes nothing on screen.
     		m_my_cargo_reservation_btn.setBackgroundResource(R.drawable.my_cargo_reservation_on_btn);
    		m_my_cargo_reservation_layout.setVisibility(View.VISIBLE);
     		m_my_cargo_transport_btn.setBackgroundResource(R.drawable.my_cargo_transport_off_btn);
    		m_my_cargo_transport_layout.setVisibility(View.GONE);
    	}
    	
    	if (view == m_my_cargo_transport_btn) {
    		m_my_cargo_reservation_btn.setBackgroundResource(R.drawable.my_cargo_reservation_off_btn);
    		m_my_cargo_reservation_layout.setVisibility(View.GONE);
     		m_my_cargo_transport_btn.setBackgroundResource(R.drawable.my_cargo_transport_on_btn);
    		m_my_cargo_transport_layout.setVisibility(View.VISIBLE);
    	}
		
	//home 버튼
	if (view == m_top_home_btn) {
    		// Starts mainmenu without finishing this screen, which stays in the back stack.
    		Intent it = new Intent(my_cargo_result.this, mainmenu.class);
    		startActivity(it);		
    	}
    }
}
