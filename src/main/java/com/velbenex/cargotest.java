/*
 * Entry screen that picks one of three paths from the launching intent's "flag" extra. With
 * "call", it sets cargo_util.m_call and opens the main menu. With "finish", it starts a thread
 * that polls running processes and restarts this package once the package is in the background,
 * then closes itself. With no extras, it shows the intro image, sends a counting request on a
 * worker thread and opens the main menu after two seconds.
 */
package com.velbenex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class cargotest extends Activity {
	ImageView m_imgView;
	gsHttpRequester m_requseter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        
        if( getIntent().getExtras() != null ) {
        	if( getIntent().getExtras().getString("flag").equals("call") ) {
        		cargo_util.m_call = 1;
	        	Intent it = new Intent(this, mainmenu.class);
	        	startActivity(it);
        	} else if( getIntent().getExtras().getString("flag").equals("finish") ) {
        		new Thread(new Runnable() {  // 앱 강제 종료
    				public void run() {
    					String strLOG = "==== Messge === " ; 
    					Log.d(strLOG, "kill processInfo");
      					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    					String strProcessName = "com.velbenex";

    					// The outer loop never exits, because break only leaves the for loop, so
    					// the process list is read again on every pass.
    					while(true)
    					{
    						List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    						for ( ActivityManager.RunningAppProcessInfo i : list )                                     // restart the process
    						{
    							if ( i.processName.equals(strProcessName) ){
    								// Larger importance values mean less visible, so the restart
    								// fires only once the process has left the foreground, which
    								// the finish() below helps bring about.
    								if ( i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND ){
    									am.restartPackage(strProcessName);
    								}
    								else{
    									Thread.yield();
    								}
    								break;
    							}
    						}
    					}
    				}
    			}, "Process Killer").start();
        		
        		// Closes this screen right after the thread starts; the thread keeps running
        		// without it.
        		finish();
        	}
        } else {
	        m_imgView = (ImageView)findViewById(R.id.introImage);
	        m_imgView.setImageResource(R.drawable.intro_01);
	        
	        //인트로 카운트
	        new Thread(new Runnable() {
	    		public void run() {
	    			m_requseter = new gsHttpRequester();
	    			// Runs on a worker thread because network I/O is not allowed on the UI thread.
	    			// Failures are only printed and do not delay the intro.
	    			try {
	    				m_requseter.request(new URL("http://www.airfreight.example/Korean/cssp/android/comm/cssp_log.jsp?menu_id=cssp_intro_count"), "GET", null);
	    			} catch (MalformedURLException e1) {
	    				e1.printStackTrace();
	    			} catch (IOException e1) {
	    				e1.printStackTrace();
	    			}
	    		}
	    	}).start();
	    	
	        // Created on the UI thread, so handleMessage runs there; message 100, sent with a 2000
	        // ms delay, opens the main menu two seconds after onCreate.
	        new Handler() {
	        	@Override
	    		public void handleMessage(Message msg) {
	        		switch(msg.what) {
	        			case 100:
	    		        	Intent it = new Intent(cargotest.this, mainmenu.class);
	    		        	startActivity(it);
	    		        	break;
	        		}
	    			super.handleMessage(msg);
	    		}
	    	}.sendEmptyMessageDelayed(100, 2000);
        }
    }
}
