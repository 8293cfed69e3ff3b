/*
 * Shows branch office information for eight regions, fetched over HTTP as JSON and grouped by city
 * into four sections: managers, contacts, office addresses and working hours. A region button, or
 * the initial load of region 0, shows a progress dialog and starts a thread that calls parserInfo.
 * parserInfo downloads each region once and caches its parsed rows in m_branchInfo; the thread
 * then posts the region index to guiHandler. On the UI thread the handler calls getInfo, which
 * refills the city spinner and the four row lists, and setListSize sizes each ListView to its row
 * count. Picking a city in the spinner calls changeCity on the cached data, with m_selectedNation
 * (-1 when nothing is loaded) choosing the region slot.
 */
package com.velbenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretro.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class branch_info extends Activity implements View.OnClickListener{
	
	/**
	 * Per-region cache, one slot per region index 0-7. rec is the raw response and is non-null
	 * only after the whole response parsed; m_cityInfo maps each city to its grouped rows, and
	 * m_cityName keeps the cities in the order they first appeared, which is also the spinner
	 * order.
	 */
	class branchList {
		
		Map<String,branchInfo> m_cityInfo;
		ArrayList<String> m_cityName;
		String rec = null;
	}
	
	/**
	 * Rows of one city, split by their TYPE field into four lists. Each list keeps the response
	 * order and holds the JSON objects as received.
	 */
	class branchInfo {
		ArrayList<JSONObject> m_adminInfo;
		ArrayList<JSONObject> m_contactInfo;
		ArrayList<JSONObject> m_addressInfo;
		ArrayList<JSONObject> m_whoursInfo;
	}
	
	/**
	 * Raw JSON rows behind the current city's manager and contact rows, in the same order as the
	 * displayed rows, so a clicked position reads its PHONE from here.
	 */
	ArrayList<JSONObject> m_adminInfoList;
	ArrayList<JSONObject> m_contactInfoList;
	
	/**
	 * Row counts of the four sections for the current city; setListSize hides a section whose
	 * count is zero and sizes each list from these.
	 */
	int m_admCount = 0;
	int m_conCount = 0;
	int m_adrCount = 0;
	int m_whoCount = 0;
	
	/**
	 * Index of the region whose data is shown, or -1 before any region loaded or after a failed
	 * load. The spinner listener ignores selections while it is -1.
	 */
	int m_selectedNation = -1;
	/**
	 * True at startup and right after a region button press. The next spinner selection then skips
	 * its own progress dialog, because the region load already shows one, and clears the flag.
	 */
	boolean m_selnation = true;
	
	Button m_koreaBtn;
	Button m_japanBtn;
	Button m_chinaBtn;
	Button m_aseanBtn;
	Button m_namericaBtn;
	Button m_europeBtn;
	Button m_russiaBtn;
	Button m_oceaniaBtn;
	Button m_top_home_btn;
	
	ImageView m_regionMap;
	
	ListView m_adminLv;
	ListView m_contactLv;
	ListView m_addressLv;
	ListView m_whoursLv;
	
	TextView m_regionTv;
	
	Spinner m_citySp;
	
	String[] m_cityNames;
	
	ProgressDialog pd;
	
	gsAdapter1 adminListAdapter;
	gsAdapter2 contactListAdapter;
	gsAdapter3 addressListAdapter;
	gsAdapter4 whoursListAdapter;
	
	/**
	 * Same list objects as adminListItem, contactListItem, addressListItem and whoursListItem:
	 * each adapter constructor stores its list here, so clearing itemsN empties the list its
	 * adapter shows.
	 */
	private ArrayList<listItem> items1;
	private ArrayList<listItem> items2;
	private ArrayList<listItem> items3;
	private ArrayList<listItem> items4;
	
	/**
	 * Display density, used to turn the dp row heights in setListSize into pixels.
	 */
	float m_Scale;
	
	ScrollView src;
	
	Context m_context;
	
	ArrayAdapter<String> aa;
	
	gsHttpRequester m_requseter;
	
    /**
     * Builds the views and adapters, installs the spinner listener and guiHandler, then marks
     * region 0 and loads it on a background thread behind a progress dialog. guiHandler is
     * assigned before that thread starts, so the thread can always post to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_info);  
        
        // Scrolled back to the top whenever new data is shown.
        src = (ScrollView) findViewById(R.id.branchinfo_scrollView);
        
        m_context = this;
        m_Scale = getResources().getDisplayMetrics().density;
        
        // m_branchInfo starts null, so each new activity instance gets eight empty slots and
        // fetches each region again on first use.
        if (m_branchInfo == null) {
        	m_branchInfo = new branchList[8];
        	for (int i=0; i<8;i++)
        		m_branchInfo[i] = new branchList();
        }
        
        m_koreaBtn = (Button)findViewById(R.id.branchinfo_korea_btn);
        m_japanBtn = (Button)findViewById(R.id.branchinfo_japan_btn);
        m_chinaBtn = (Button)findViewById(R.id.branchinfo_chinese_btn);
        m_aseanBtn = (Button)findViewById(R.id.branchinfo_asean_btn);
        m_namericaBtn = (Button)findViewById(R.id.branchinfo_nAmerica_btn);
        m_europeBtn = (Button)findViewById(R.id.branchinfo_europe_btn);
        m_russiaBtn = (Button)findViewById(R.id.branchinfo_russia_btn);
        m_oceaniaBtn = (Button)findViewById(R.id.branchinfo_oceania_btn);
        m_top_home_btn = (Button)findViewById(R.id.top_home_btn);
        
        m_regionMap = (ImageView)findViewById(R.id.branch_info_branch_place_iv);
        m_regionTv = (TextView)findViewById(R.id.branch_info_region_tv);
        
        m_koreaBtn.setOnClickListener(this);
        m_japanBtn.setOnClickListener(this);
        m_chinaBtn.setOnClickListener(this);
        m_aseanBtn.setOnClickListener(this);
        m_namericaBtn.setOnClickListener(this);
        m_europeBtn.setOnClickListener(this);
        m_russiaBtn.setOnClickListener(this);
        m_oceaniaBtn.setOnClickListener(this);
        m_top_home_btn.setOnClickListener(this);
        
        m_adminLv = (ListView)findViewById(R.id.branch_admin_lv);
        m_contactLv = (ListView)findViewById(R.id.branch_contact_lv);
        m_addressLv = (ListView)findViewById(R.id.branch_address_lv);
        m_whoursLv = (ListView)findViewById(R.id.branch_whours_lv);
        
        m_citySp = (Spinner)findViewById(R.id.branch_citylist_sp);
        
        // Lists are created before the adapters that wrap them; getInfo1 to getInfo4 append to
        // these, and the adapters read them through items1 to items4.
        adminListItem = new ArrayList<listItem>();
        adminListAdapter = new gsAdapter1(this, R.layout.branch_info_admin_adt, adminListItem);
        m_adminLv.setAdapter(adminListAdapter);

        contactListItem = new ArrayList<listItem>();
        contactListAdapter = new gsAdapter2(this, R.layout.branch_info_contact_adt, contactListItem);
        m_contactLv.setAdapter(contactListAdapter);
        
        addressListItem = new ArrayList<listItem>();
        addressListAdapter = new gsAdapter3(this, R.layout.branch_info_address_adt, addressListItem);
        m_addressLv.setAdapter(addressListAdapter);
        
        whoursListItem = new ArrayList<listItem>();
        whoursListAdapter = new gsAdapter4(this, R.layout.branch_info_whours_adt, whoursListItem);
        m_whoursLv.setAdapter(whoursListAdapter);
        
        m_adminLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        m_contactLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        m_addressLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        m_whoursLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        
        // A single empty entry gives the spinner an adapter before any region loads. Its selection
        // is ignored while m_selectedNation is -1.
        m_cityNames = new String[1];
        m_cityNames[0] = "";
        
        aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, m_cityNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  
        // Reloads the four sections from the cached rows of the chosen city. position indexes
        // m_cityName of the selected region, which is the list the current spinner adapter was
        // built from.
        m_citySp.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (m_selectedNation != -1) {
						boolean dialogShown = false;
						// A city pick after the first selection shows a dialog only as feedback.
						// changeCity runs synchronously here, and message 200 closes the dialog
						// half a second later.
						if(m_selnation==false){
							dialogShown = true;
							pd = new ProgressDialog(branch_info.this);
							pd.setMessage("조회중입니다.");
							pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pd.show();
						}
						changeCity(m_branchInfo[m_selectedNation].m_cityName.get(position).toString());
						if(dialogShown){
							src.smoothScrollTo(0, 0);
							guiHandler.sendEmptyMessageDelayed(200, 500);
						}
						// From here on, city picks in this region show the dialog until a region
						// button sets the flag again.
						m_selnation = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        
        m_citySp.setAdapter(aa);
        
        // Message 200 closes the progress dialog, 300 tells that the region failed to load; any other value is the loaded region's index
        guiHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
            	// Failure path: with m_selectedNation back at -1, the spinner listener does
            	// nothing until a region loads.
            	if (msg.what == 300) {
            		m_selectedNation = -1;
            		pd.dismiss();
            		new AlertDialog.Builder(branch_info.this).setMessage("조회에 실패했습니다.").setNeutralButton("확인", null).show();
            	}
            	else if (msg.what != 200){
	        		try {
	        			// Here msg.what is a region index 0-7, sent by a loader thread after
	        			// parserInfo filled that region's cache.
	        			m_selectedNation = msg.what;
						// With no city given, getInfo uses the first key of the region's city map
						// and also rebuilds the spinner.
						getInfo(msg.what,null,0);
						
						// Listeners are set again on every region load. Dialing is offered only
						// for region 0, and position indexes m_contactInfoList, which getInfo2
						// filled in the same order as the displayed rows.
						m_contactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				            @Override
				            public void onItemClick(
				                    AdapterView<?> parent, View view, int position, long id) {
				            	
				            	if (m_selectedNation == 0) {
					            	try {
					            	String phone = m_contactInfoList.get(position).getString("PHONE");
					            		callDlg("tel:" + phone, position);
					            	} catch (JSONException e) {
					    				e.printStackTrace();
					    			}
				            	}
				            }
				        });
						
						// Works like the contact listener, but reads PHONE from the manager rows
						// of the current city.
						m_adminLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				            @Override
				            public void onItemClick(
				                    AdapterView<?> parent, View view, int position, long id) {
				            	
				            	if (m_selectedNation == 0) {
				            	try {
					            	String phone = m_adminInfoList.get(position).getString("PHONE");
				            		callDlg("tel:" + phone, position);
				            	} catch (JSONException e) {
				    				e.printStackTrace();
				    			}
				            	}
				            }
				        });
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog shown for the region request stays up for another 500 ms and is
					// closed by message 200.
					src.smoothScrollTo(0, 0);
					guiHandler.sendEmptyMessageDelayed(200, 500);
	        	}
            	else {
            		// Message 200 closes whichever dialog pd currently refers to.
            		src.smoothScrollTo(0, 0);
            		pd.dismiss();
            	}
                super.handleMessage(msg);
            }
        };
        
        // Region 0 is shown as selected from the start and is loaded below without a button press.
        selectRegion(0);
        m_regionTv.setBackgroundResource(R.drawable.branch_info_korea_title);
        m_regionMap.setBackgroundResource(R.drawable.branch_info_korea_map);
        
        // pd is replaced on each request; the handler dismisses whatever dialog pd refers to when
        // message 200 or 300 arrives.
        pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		// The network fetch and parsing run off the UI thread. Results reach the UI only through
		// guiHandler messages: 0 after a one-second delay on success, 300 at once on any
		// exception.
		Runnable loader = new Runnable() {
			
			@Override
			public void run() {
				try {
					parserInfo(0);
					guiHandler.sendEmptyMessageDelayed(0, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					guiHandler.sendEmptyMessage(300);
				}
			}
		};
		
		new Thread(loader).start();
    }
	
    /**
     * Handles the home button and the eight region buttons. A region press updates the highlighted
     * button, title and map, then loads the region on a new thread the same way onCreate loads
     * region 0. It posts the region index after 100 ms, or 300 on failure.
     */
    public void onClick(View v) {
    	// Set before anything else, so the next spinner selection skips its own dialog while the
    	// region dialog is up.
    	m_selnation = true;
    	// The home button starts mainmenu, then matches none of the region buttons below and
    	// returns at the final else.
    	if(v==m_top_home_btn){
    		Intent it = new Intent(this, mainmenu.class);
    		startActivity(it);
    	}
    	int nation;
    	if (v == m_koreaBtn) {
    		nation = 0;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_korea_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_korea_map);
    	}
    	else if (v == m_japanBtn) {
    		nation = 1;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_japan_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_japan_map);
    	}
    	else if (v == m_chinaBtn) {
    		nation = 2;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_chinese_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_chinese_map);
    	}
    	else if (v == m_aseanBtn) {
    		nation = 3;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_asean_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_asean_map);
    	}
    	else if (v == m_namericaBtn) {
    		nation = 4;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_north_america_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_north_america_map);
    	}
    	else if (v == m_europeBtn) {
    		nation = 5;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_europe_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_europe_map);
    	}
    	else if (v == m_russiaBtn) {
    		nation = 6;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_russia_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_russia_map);
    	}
    	else if (v == m_oceaniaBtn) {
    		nation = 7;
    		selectRegion(nation);
    		m_regionTv.setBackgroundResource(R.drawable.branch_info_oceania_title);
    		m_regionMap.setBackgroundResource(R.drawable.branch_info_oceania_map);
    	}
    	else
    		return;
    	// Set before the load finishes; the handler sets it again when the region index arrives.
    	m_selectedNation = nation;
    	pd = new ProgressDialog(this);
		pd.setMessage("조회중입니다.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		Runnable loader = new Runnable() {
			
			@Override
			public void run() {
				try {
					// A cached region is not fetched again: parserInfo returns at once when rec is
					// already set, so only the 100 ms and 500 ms message delays remain.
					parserInfo(nation);
					guiHandler.sendEmptyMessageDelayed(nation, 100);
				} catch (Exception e) {
					e.printStackTrace();
					guiHandler.sendEmptyMessage(300);
				}
			}
		};
		new Thread(loader).start();
	}
    
    /**
     * Turns the button for regionCode on and the seven others off by swapping their background
     * drawables. A code outside 0-7 changes nothing.
     */
    public void selectRegion(int regionCode) {
    	if (regionCode == 0) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_on_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);	
    	}
    	if (regionCode == 1) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_on_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 2) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_on_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 3) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_on_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 4) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_on_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 5) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_on_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 6) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_on_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn);
    	}
    	if (regionCode == 7) {
    		m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn);
    		m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn);
    		m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn);
    		m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn);
    		m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn);
    		m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn);
    		m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn);
    		m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_on_btn);
    	}
    }
    
    /**
     * Fills the four sections for one city of a loaded region and replaces the spinner's entries
     * with that region's city names. A null strCity means the first key of the region's city map.
     * Throws JSONException when a row lacks a field its section needs.
     */
    public void getInfo(int nationNum, String strCity, int city) throws JSONException{
    	
    	if (strCity == null) {
    		strCity = getcityKey(nationNum);
    	}
    	
    	
    	// Clears the shared row lists before refilling, because getInfo1 to getInfo4 only append.
    	items1.clear();
    	items2.clear();
    	items3.clear();
    	items4.clear();
    	
    	// Copies the region's cities in first-appearance order, so spinner position N is
    	// m_cityName index N.
    	String[] cityNames = new String[m_branchInfo[nationNum].m_cityName.size()];   
        for (int z = 0; z < m_branchInfo[nationNum].m_cityName.size(); z++) {
        	cityNames[z] = m_branchInfo[nationNum].m_cityName.get(z).toString();
        }
        
        m_cityNames = cityNames;
        
        aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, m_cityNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	((ArrayAdapter)m_citySp.getAdapter()).notifyDataSetChanged();
    	m_citySp.setAdapter(aa);
    	
    	// A region with no cities leaves every count at zero, so setListSize hides all four
    	// sections.
    	if (strCity == null)
    		m_admCount = m_conCount = m_adrCount = m_whoCount = 0;
    	else {
    		getInfo1(nationNum, strCity);
    		getInfo2(nationNum, strCity);
    		getInfo3(nationNum, strCity);
    		getInfo4(nationNum, strCity);
    	}
    	
    	setListSize();
    }
    
    /**
     * Refills the four sections for another city of the current region, leaving the spinner as it
     * is. strCity must be a key of the region's city map, which holds for names taken from
     * m_cityName.
     */
    public void changeCity(String strCity) throws JSONException {
    	items1.clear();
    	items2.clear();
    	items3.clear();
    	items4.clear();
    	
    	getInfo1(m_selectedNation, strCity);
    	getInfo2(m_selectedNation, strCity);
    	getInfo3(m_selectedNation, strCity);
    	getInfo4(m_selectedNation, strCity);
    	
    	setListSize();
    }
    
    /**
     * Shows all four sections, hides those with no rows, then sets each ListView's height from its
     * row count.
     */
    public void setListSize() {
    	((LinearLayout) findViewById(R.id.branch_admin_Layout)).setVisibility(View.VISIBLE);
    	((LinearLayout) findViewById(R.id.branch_contact_Layout)).setVisibility(View.VISIBLE);
    	((LinearLayout) findViewById(R.id.branch_address_Layout)).setVisibility(View.VISIBLE);
    	((LinearLayout) findViewById(R.id.branch_whours_Layout)).setVisibility(View.VISIBLE);
    	
    	if (m_admCount < 1) {
    		((LinearLayout) findViewById(R.id.branch_admin_Layout)).setVisibility(View.GONE);
    	}
    	if (m_conCount < 1) {
    		((LinearLayout) findViewById(R.id.branch_contact_Layout)).setVisibility(View.GONE);
    	}
    	if (m_adrCount < 1) {
    		((LinearLayout) findViewById(R.id.branch_address_Layout)).setVisibility(View.GONE);
    	}
    	if (m_whoCount < 1) {
    		((LinearLayout) findViewById(R.id.branch_whours_Layout)).setVisibility(View.GONE);
    	}
    	
    	
    	// Height is 80 dp per row converted to pixels, plus one pixel per row. For 3 rows at
    	// density 2.0 that is 80*3*2.0+3 = 483 px; zero rows give height 0.
    	m_adminLv.getLayoutParams().height = (int) (80 * m_admCount * m_Scale + m_admCount);
    	m_contactLv.getLayoutParams().height = (int) (80 * m_conCount * m_Scale + m_conCount);
    	m_addressLv.getLayoutParams().height = (int) (80 * m_adrCount * m_Scale + m_adrCount);
    	// Working-hours rows use 60 dp: 2 rows at density 1.5 give 60*2*1.5+2 = 182 px.
    	m_whoursLv.getLayoutParams().height = (int) (60 * m_whoCount * m_Scale + m_whoCount);
    }
    
    /**
     * Returns the key the HashMap iterator yields first, or null when the region has no cities.
     * HashMap iteration order is unspecified, so this key need not be m_cityName's first entry.
     */
    public String getcityKey(int nationNum) {
    	Iterator<String> iter = m_branchInfo[nationNum].m_cityInfo.keySet().iterator();
    	return iter.hasNext() ? iter.next() : null;
    }
    
    ArrayList<listItem> adminListItem;
    /**
     * Builds manager rows: m_item1 is TEAM, m_item2 the Tel and Fax text, and m_item3 STAFF and
     * EMAIL on two lines. A strCity missing from the map makes branch null, which throws
     * NullPointerException at the next dereference.
     */
    public void getInfo1(int nationNum, String strCity) throws JSONException {
    	
    	branchInfo branch = m_branchInfo[nationNum].m_cityInfo.get(strCity);
    	
    	// Kept so the click listener can read PHONE for a clicked row; row i here is list position
    	// i.
    	m_adminInfoList = branch.m_adminInfo;
    	m_admCount = 0;
        for (int i=0;i<branch.m_adminInfo.size();i++) {
        	listItem tempitem = new listItem();
        	tempitem.m_item1 = branch.m_adminInfo.get(i).getString("TEAM").toString();
        	tempitem.m_item2 = "";
        	// PHONE and FAX are shown only when longer than one character. With PHONE "123" and
        	// FAX "", m_item2 is "Tel : 123"; with only FAX present, it starts with a line break.
        	if (branch.m_adminInfo.get(i).getString("PHONE").toString().length() > 1 )
        			tempitem.m_item2 += "Tel : " + branch.m_adminInfo.get(i).getString("PHONE").toString();
        	if (branch.m_adminInfo.get(i).getString("FAX").toString().length() > 1)
        			tempitem.m_item2 += "\nFax : " + branch.m_adminInfo.get(i).getString("FAX").toString();
        	tempitem.m_item3 = branch.m_adminInfo.get(i).getString("STAFF").toString() + "\n" + 
        			branch.m_adminInfo.get(i).getString("EMAIL").toString();
        	m_adminLv.setAdapter(adminListAdapter);
        	adminListItem.add(tempitem);
        	m_admCount++;
        }
        
    }
    
    ArrayList<listItem> contactListItem;
    /**
     * Builds contact rows with TEAM, PHONE and FAX as given; gsAdapter2 formats them and adds the
     * Fax line only when FAX is longer than one character.
     */
    public void getInfo2(int nationNum, String strCity ) throws JSONException {
    	
    	m_conCount = 0;
    	
    	branchInfo branch = m_branchInfo[nationNum].m_cityInfo.get(strCity);
    	
    	m_contactInfoList = branch.m_contactInfo;
    	
    	for (int i=0;i<branch.m_contactInfo.size();i++) {
        	listItem tempitem = new listItem();
        	tempitem.m_item1 = branch.m_contactInfo.get(i).getString("TEAM").toString();
        	tempitem.m_item2 = branch.m_contactInfo.get(i).getString("PHONE").toString();
        	tempitem.m_item3 = branch.m_contactInfo.get(i).getString("FAX").toString();
        	m_contactLv.setAdapter(contactListAdapter);
        	contactListItem.add(tempitem);
        	m_conCount++;
        }
    }
    
    ArrayList<listItem> addressListItem;
    /**
     * Builds address rows from BRANCH_NAME and OFFICE_ADDRESS; no raw rows are kept for this
     * section.
     */
    public void getInfo3(int nationNum, String strCity) throws JSONException {
    	m_adrCount = 0;
    	branchInfo branch = m_branchInfo[nationNum].m_cityInfo.get(strCity);
    	
    	for (int i=0;i<branch.m_addressInfo.size();i++) {
        	listItem tempitem = new listItem();
        	tempitem.m_item1 = branch.m_addressInfo.get(i).getString("BRANCH_NAME").toString();
        	tempitem.m_item2 = branch.m_addressInfo.get(i).getString("OFFICE_ADDRESS").toString();
        	m_addressLv.setAdapter(addressListAdapter);
        	addressListItem.add(tempitem);
        	m_adrCount++;
        }
    }
    
    ArrayList<listItem> whoursListItem;
    /**
     * Builds working-hours rows from WORK and OFFICE_TIME.
     */
    public void getInfo4(int nationNum, String strCity) throws JSONException {
    	m_whoCount = 0;
    	branchInfo branch = m_branchInfo[nationNum].m_cityInfo.get(strCity);
    	
        for (int i=0;i<branch.m_whoursInfo.size();i++) {
        	listItem tempitem = new listItem();
        	tempitem.m_item1 = branch.m_whoursInfo.get(i).getString("WORK").toString();
        	tempitem.m_item2 = branch.m_whoursInfo.get(i).getString("OFFICE_TIME").toString();
        	m_whoursLv.setAdapter(whoursListAdapter);
        	whoursListItem.add(tempitem);
        	m_whoCount++;
        }
    }
    
    /**
     * Fetches and parses one region's list into m_branchInfo[nationNum] on a loader thread. The
     * region name for the region_name query parameter is percent-encoded in EUC-KR, and indexes
     * outside 0-7 fall back to region 0's name. Does nothing when the region is already cached.
     */
    public void parserInfo(int nationNum) throws JSONException, MalformedURLException, IOException {
    	String nation  = null;
    	
    	switch (nationNum) {
    	case 0:
    		nation = URLEncoder.encode("한국", "euc-kr");
    		break;
    	case 1:
    		nation = URLEncoder.encode("일본", "euc-kr");
    		break;
    	case 2:
    		nation = URLEncoder.encode("중국", "euc-kr");
    		break;
    	case 3:
    		nation = URLEncoder.encode("동남아", "euc-kr");
    		break;
    	case 4:
    		nation = URLEncoder.encode("북미", "euc-kr");
    		break;
    	case 5:
    		nation = URLEncoder.encode("유럽", "euc-kr");
    		break;
    	case 6:
    		nation = URLEncoder.encode("러시아", "euc-kr");
    		break;
    	case 7:
    		nation = URLEncoder.encode("오세아니아", "euc-kr");
    		break;
    	default:
    		nation = URLEncoder.encode("한국", "euc-kr");
    	}
    	
    	// rec is assigned only after every row parsed, so a failed download or parse leaves the
    	// slot uncached. The next request then fetches again, starting with new maps.
    	if (m_branchInfo[nationNum].rec == null ) {
    		String url = new String("http://www.branch-service.example/Korean/cssp/android/brench/cssp_brench_info.jsp?region_name=" + nation);
    		String rec = new String(recNationInfo(new URL(url)));
        	m_branchInfo[nationNum].m_cityInfo = new HashMap<String,branchInfo>();
        	
            JSONObject jObj;
    		jObj = new JSONObject(rec);
            // The response is an object whose list field is read as text and parsed again as an
            // array of rows, each with CITY and TYPE.
            JSONArray jArray = new JSONArray(jObj.getString("list"));
            m_branchInfo[nationNum].m_cityName = new ArrayList<String>();
            for(int i=0; i < jArray.length(); i++ ) { 

            	JSONObject obj = jArray.getJSONObject(i);
            	String cityName = obj.getString("CITY").toString();
            	String stype = obj.getString("TYPE").toString();
            	
            	// On a city's first row, its name is recorded for the spinner and it gets four
            	// empty lists, so the add calls below never see null.
            	if (m_branchInfo[nationNum].m_cityInfo.get(cityName) == null) {
            		m_branchInfo[nationNum].m_cityName.add(cityName);
            		m_branchInfo[nationNum].m_cityInfo.put(cityName, new branchInfo());
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_addressInfo = new ArrayList<JSONObject>();
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_adminInfo = new ArrayList<JSONObject>();
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_contactInfo = new ArrayList<JSONObject>();
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_whoursInfo = new ArrayList<JSONObject>();
            	}

            	// TYPE must equal one of four fixed labels exactly; rows with any other TYPE are
            	// dropped.
            	if (stype.equals("관리책임자")) {
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_adminInfo.add(obj);
            	}
            	else if (stype.equals("연락처")){
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_contactInfo.add(obj);
            	}
            	else if (stype.equals("사무실주소")){
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_addressInfo.add(obj);
            	}
            	else if (stype.equals("근무시간")){
            		m_branchInfo[nationNum].m_cityInfo.get(cityName).m_whoursInfo.add(obj);
            	}
            }
            m_branchInfo[nationNum].rec = rec;
    	}
    }
    
    /**
     * Issues a GET for the URL through a new gsHttpRequester with no parameters and returns its
     * result, which parserInfo parses as the response text.
     */
    public String recNationInfo(URL url) throws IOException, JSONException {
		m_requseter = new gsHttpRequester();
		return m_requseter.request(url,"GET",null /*parameters*/);
	}
    
    /**
     * One display row; what the three fields hold differs per section, as set by getInfo1 to
     * getInfo4.
     */
    class listItem {
		String m_item1;
		String m_item2;
		String m_item3;
	}
    
    /**
     * Asks for confirmation before dialing. The dialog cannot be dismissed with back, and the
     * positive button starts an ACTION_CALL intent with the tel: URI built by the click listeners.
     */
    void callDlg(final String number,final int position ){
    	AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage("전화를 연결하시겠습니까?")
		.setCancelable(false)
		.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse(number));
				m_context.startActivity(intent);
			}
		})
		.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {				
				dialog.cancel();
			}
		});
		AlertDialog ad = da.create();
		ad.show();
	}
	
	/**
	 * Assigned in onCreate before the first loader thread starts, and shared by the loader threads
	 * and the spinner listener.
	 */
	Handler guiHandler;
	
	/**
	 * Manager rows: inflates a new row view on every call, putting TEAM with STAFF and EMAIL in
	 * one text view and the Tel/Fax text in the other.
	 */
	private class gsAdapter1 extends ArrayAdapter<listItem> {
        public gsAdapter1(Context context, int textViewResourceId, ArrayList<listItem> items) {
                super(context, textViewResourceId, items);
                branch_info.this.items1 = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
		    	
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.branch_info_admin_adt, null);

                TextView noTv = (TextView) v.findViewById(R.id.branch_admin_part_tv);
                TextView titleBtn = (TextView) v.findViewById(R.id.branch_admin_phone_tv);
                
				String st1 = items1.get(position).m_item1;
				String st2 = items1.get(position).m_item2;
				String st3 = items1.get(position).m_item3;
				
				
                noTv.setText(st1 + "\n" + st3);
                titleBtn.setText(st2);
                
                return v;
	    }
    }
	
	/**
	 * Contact rows as one text: TEAM, then "Tel : " and PHONE, then a Fax line when FAX is longer
	 * than one character. With PHONE "123" and FAX "", it shows TEAM over "Tel : 123".
	 */
	private class gsAdapter2 extends ArrayAdapter<listItem> {
        public gsAdapter2(Context context, int textViewResourceId, ArrayList<listItem> items) {
                super(context, textViewResourceId, items);
                branch_info.this.items2 = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
		    	LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.branch_info_contact_adt, null);

                TextView noTv = (TextView) v.findViewById(R.id.branch_contact_line_tv);
                
				String st1 = items2.get(position).m_item1;
				String st2 = items2.get(position).m_item2;
				String st3 = items2.get(position).m_item3;
				
				if (st3.length() > 1)
					st2 += "\nFax : " + st3; 
				
                noTv.setText(st1 + "\nTel : " + st2);
                
                return v;
	    }
    }
	
	/**
	 * Address rows: BRANCH_NAME over OFFICE_ADDRESS in one text view.
	 */
	private class gsAdapter3 extends ArrayAdapter<listItem> {
        public gsAdapter3(Context context, int textViewResourceId, ArrayList<listItem> items) {
                super(context, textViewResourceId, items);
                branch_info.this.items3 = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.branch_info_address_adt, null);

				TextView noTv = (TextView) v.findViewById(R.id.branch_address_name_tv);
                
				String st1 = items3.get(position).m_item1;
				String st2 = items3.get(position).m_item2;
				
				noTv.setText(st1 + "\n" + st2);
                
                return v;
	    }
    }

	/**
	 * Working-hours rows: WORK over OFFICE_TIME in one text view.
	 */
	private class gsAdapter4 extends ArrayAdapter<listItem> {
        public gsAdapter4(Context context, int textViewResourceId, ArrayList<listItem> items) {
                super(context, textViewResourceId, items);
                branch_info.this.items4 = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
		    	LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.branch_info_whours_adt, null);

                TextView noTv = (TextView) v.findViewById(R.id.branch_whours_work_tv);
                
				String st1 = items4.get(position).m_item1;
				String st2 = items4.get(position).m_item2;
                
                noTv.setText(st1 + "\n" + st2);
                
                return v;
	    }
    }
	
	/**
	 * Starts null and is filled in onCreate; loader threads write it in parserInfo and the UI
	 * thread reads it.
	 */
	public branchList[] m_branchInfo = null;

	/**
	 * Menu setup is delegated to cargo_util.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		cargo_util.setMenu(menu);
		return true;
	}

	/**
	 * Item handling is delegated to cargo_util; returning false lets normal menu processing
	 * continue.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		cargo_util.onMenuItemSelected(this,item);
		return false;
	}
}
