/*
 * Shows a region's branch offices as four lists (administration, contacts, addresses, working
 * hours) for a city picked in a spinner, with one button per region. Startup or a region button
 * marks that region, shows a progress dialog and runs parserInfo on a new thread. parserInfo
 * fetches the region's JSON once, groups its rows by CITY and TYPE into m_branchInfo, then posts
 * the region index to guiHandler. On the UI thread the handler calls getInfo, which refills the
 * spinner with the region's cities and fills each list for one city, and setListSize hides empty
 * sections and sizes the rest. Picking another city runs changeCity over the cached rows with no
 * new fetch, and the four adapters read the same ArrayList objects that items1 to items4 point to.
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

/**
 * Implements the click listener itself, so onClick serves all eight region buttons and the home
 * button.
 */
public class branch_info_en extends Activity implements View.OnClickListener{

	/**
	 * Replaced by a new requester on each fetch in recNationInfo.
	 */
	gsHttpRequester m_requseter;
	Button m_koreaBtn;
	Button m_japanBtn;
	Button m_chinaBtn;
	Button m_aseanBtn;
	Button m_namericaBtn;
	Button m_europeBtn;
	Button m_russiaBtn;
	Button m_oceaniaBtn;
	Button m_top_home_btn;
	ListView m_adminLv;
	ListView m_contactLv;
	ListView m_addressLv;
	ListView m_whoursLv;
	ImageView m_regionMap;
	TextView m_regionTv;
	
	
	ListView m_cityListLv;
	Spinner m_citySp;
	 
	
	
	/**
	 * Each adapter's constructor stores its list in items1 to items4, so those fields and the
	 * matching *ListItem lists are the same objects.
	 */
	gsAdapter1 adminListAdapter;
	gsAdapter2 contactListAdapter;
	gsAdapter3 addressListAdapter;
	gsAdapter4 whoursListAdapter;
	
	
	ArrayList<listItem> adminListItem, contactListItem, addressListItem, whoursListItem;

	/**
	 * One slot per region index 0 to 7. parserInfo fills a slot on the loader thread, and the UI
	 * thread reads it only after the handler message for that region arrives.
	 */
	public branchList m_branchInfo[] = null;
	
	//선택된 도시의 정보
	ArrayList<JSONObject> m_adminInfoList;
	/**
	 * Raw rows of the shown city, in list order, kept together with m_adminInfoList. The click
	 * handlers use a tapped row's position to find its JSON object and read PHONE.
	 */
	ArrayList<JSONObject> m_contactInfoList;
	

	/**
	 * Rows added to each list for the shown city. setListSize hides a section when its count is
	 * zero and sizes its ListView from the count.
	 */
	int m_admCount = 0;
	int m_conCount = 0;
	int m_adrCount = 0;
	int m_whoCount = 0;
	
	/**
	 * -1 means no region is loaded, and the spinner listener then ignores selections. It is set by
	 * onClick and by the handler, and reset to -1 when a load fails.
	 */
	int m_selectedNation = -1;
	/**
	 * True at start and after any button click, so the next spinner selection rebuilds the lists
	 * without a progress dialog. That selection sets it to false, and later picks each show a
	 * dialog.
	 */
	boolean m_selnation = true;
	
	//spinner 정보
	ArrayAdapter<String> cityAdapter;
	/**
	 * Backing array for cityAdapter, replaced by getInfo for each loaded region.
	 */
	String[]  m_cityNames;
	
	Context m_context;
	
	/**
	 * Holds only the newest dialog, and messages 200 and 300 dismiss whichever dialog this field
	 * refers to at that moment.
	 */
	ProgressDialog progressDialog;
	Handler guiHandler;
	
	ScrollView src;
	
	/**
	 * Display density, used to turn the dp row heights in setListSize into pixels.
	 */
	float m_Scale;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_info_en);
		
		src =(ScrollView)findViewById(R.id.branchinfo_scrollView);
		
		m_context = this;
		
		m_Scale = getResources().getDisplayMetrics().density;
		
		// m_branchInfo starts null for each new instance, so this builds the eight empty slots on
		// every start. Each slot's rec stays null until parserInfo caches that region.
		if(m_branchInfo == null){
			m_branchInfo = new branchList[8];
			for(int i=0; i < 8; i++)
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
		m_regionMap  = (ImageView)findViewById(R.id.branch_info_branch_place_iv);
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
		
		
		adminListItem = new ArrayList<listItem>();
		
		adminListAdapter = new gsAdapter1(branch_info_en.this, R.layout.branch_info_admin_adt, adminListItem);
		m_adminLv.setAdapter(adminListAdapter);
		
		contactListItem = new ArrayList<listItem>();
		contactListAdapter = new gsAdapter2(branch_info_en.this, R.layout.branch_info_contact_adt, contactListItem);
		m_contactLv.setAdapter(contactListAdapter);
		
		addressListItem = new ArrayList<listItem>();
		addressListAdapter = new gsAdapter3(branch_info_en.this, R.layout.branch_info_address_adt, addressListItem);
		m_addressLv.setAdapter(addressListAdapter);
		
		whoursListItem = new ArrayList<listItem>();
		whoursListAdapter = new gsAdapter4(branch_info_en.this, R.layout.branch_info_whours_adt, whoursListItem);
		m_whoursLv.setAdapter(whoursListAdapter);
		
		m_adminLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		m_contactLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		m_addressLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		m_whoursLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		
		
		// A one-entry placeholder so the spinner has an adapter before any region arrives; getInfo
		// replaces it.
		m_cityNames = new String[1];
		m_cityNames[0] = "";
		cityAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,m_cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		m_citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			// arg2 is the picked position, which indexes the region's m_cityName in the same order
			// getInfo copied into the spinner.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				
				try {
				
					// Skips events while no region is loaded, including any that come from the
					// placeholder adapter.
					if(m_selectedNation!=-1){
						
						boolean dialogShown=false;
						if(!m_selnation){
							dialogShown=true;
						
							progressDialog = new ProgressDialog(branch_info_en.this);
							progressDialog.setMessage("Loading...");
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.show();
						}
						// The city must be a key of the loaded region's m_cityInfo, which holds
						// because the spinner names come from m_cityName.
						changeCity(m_branchInfo[m_selectedNation].m_cityName.get(arg2).toString());
						
						if(dialogShown){
							src.smoothScrollTo(0, 0);
							// The 200 message dismisses this dialog half a second later, after the
							// lists have been rebuilt.
							guiHandler.sendEmptyMessageDelayed(200, 500);
						}
						m_selnation = false;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}


			public void onNothingSelected(AdapterView<?> arg0) {
			} 
		});
		m_citySp.setAdapter(cityAdapter);
		
		
		
		// Messages 0 to 7 show that region index, which the loader thread has fetched and parsed.
		// Message 200 scrolls to the top and dismisses the current progress dialog. Message 300
		// tells that the region failed to load. This handler is created on the UI thread, so all
		// list updates run there.
		guiHandler = new Handler(){
			public void handleMessage(Message msg){
				
				if(msg.what == 300){
					m_selectedNation = -1;
					// Dismisses the load's dialog and clears the region, so spinner events are
					// ignored until another region loads.
					progressDialog.dismiss();
					new AlertDialog.Builder(branch_info_en.this).setMessage("The inquiry failed.").setNeutralButton("OK", null).show();
				}
				else if(msg.what != 200){
				
					try {
						// The message number doubles as the region index, so only 0 to 7 may be
						// sent here, apart from 200 and 300.
						m_selectedNation = msg.what;
						
						// With a null city, getInfo starts from the key returned by getcityKey.
						getInfo(msg.what,null,0);
						
						// The listeners are set again on each region load. They act only while
						// region 0 is shown, reading PHONE from the row at the tapped position.
						m_contactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								if(m_selectedNation == 0){
									String phone;
									try {
										phone = m_contactInfoList.get(arg2).getString("PHONE");
										callDlg("tel:" + phone ,arg2);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
						
						m_adminLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							

							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								if(m_selectedNation == 0){
									String phone;
									try {
										phone = m_adminInfoList.get(arg2).getString("PHONE");
										callDlg("tel:" + phone , arg2);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					// Posted after the try block so the dialog is dismissed even when reading the
					// region's rows throws.
					src.smoothScrollTo(0, 0);
					guiHandler.sendEmptyMessageDelayed(200, 500);
				}
				else{
					// Message 200: the dialog shown by a city change or region load is dismissed
					// here.
					src.smoothScrollTo(0, 0);
					progressDialog.dismiss();
				}
				super.handleMessage(msg);
			}
		};
		
		// Shows region 0 as selected while its data loads.
		selectRegion(0);
		m_regionTv.setBackgroundResource(R.drawable.branch_info_korea_title_en);
		m_regionMap.setBackgroundResource(R.drawable.branch_info_korea_map);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		

		Runnable loader = new Runnable() {
			public void run() {
				// The worker thread fetches and parses the region, then posts a delayed message to
				// show it, or 300 when the fetch or parsing fails.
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
	 * Highlights the clicked region's button and sets its title and map, then loads the region on
	 * a new thread the way onCreate loads region 0. The home button only opens the main menu,
	 * because it matches no region and reaches the return.
	 */
	public void onClick(View arg0) {
		// Set for every click, so the first spinner event after this load runs without its own
		// dialog.
		m_selnation = true;
		if(arg0 == m_top_home_btn){
			Intent it = new Intent(branch_info_en.this, mainmenu_en.class);
			startActivity(it);
		}
		int nation;
		if(arg0 == m_koreaBtn){
			nation = 0;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_korea_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_korea_map);
		}
		else if(arg0 == m_japanBtn){
			nation = 1;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_japan_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_japan_map);
		}

		else if(arg0 == m_chinaBtn){
			nation = 2;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_chinese_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_chinese_map);
		}

		else if(arg0 == m_aseanBtn){
			nation = 3;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_asean_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_asean_map);
		}

		else if(arg0 == m_namericaBtn){
			nation = 4;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_north_america_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_north_america_map);
		}

		else if(arg0 == m_europeBtn){
			nation = 5;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_europe_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_europe_map);
		}

		else if(arg0 == m_russiaBtn){
			nation = 6;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_russia_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_russia_map);
		}
		
		else if(arg0 == m_oceaniaBtn){
			nation = 7;
			selectRegion(nation);
			m_regionTv.setBackgroundResource(R.drawable.branch_info_oceania_title_en);
			m_regionMap.setBackgroundResource(R.drawable.branch_info_oceania_map);
		}
		else return;
	
		// Set here and again by the handler from the message number; message 300 resets it to -1.
		m_selectedNation = nation;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		

		Runnable loader = new Runnable() {
			public void run() {
				try {
					parserInfo(nation);
					// The message number is the region index that the handler loads; the delay is
					// shorter than the one-second delay of the first load.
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
	 * Gives the button of regionCode its on image and the other seven their off images; a code
	 * outside 0 to 7 changes nothing.
	 */
	public void selectRegion(int regionCode){
		if(regionCode == 0){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_on_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 1){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_on_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 2){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_on_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 3){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_on_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 4){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_on_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 5){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_on_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 6){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_on_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_off_btn_en);
		}
		if(regionCode == 7){
			m_koreaBtn.setBackgroundResource(R.drawable.branch_info_korea_off_btn_en);
			m_japanBtn.setBackgroundResource(R.drawable.branch_info_japan_off_btn_en);
			m_chinaBtn.setBackgroundResource(R.drawable.branch_info_chinese_off_btn_en);
			m_aseanBtn.setBackgroundResource(R.drawable.branch_info_asean_off_btn_en);
			m_namericaBtn.setBackgroundResource(R.drawable.branch_info_north_america_off_btn_en);
			m_europeBtn.setBackgroundResource(R.drawable.branch_info_europe_off_btn_en);
			m_russiaBtn.setBackgroundResource(R.drawable.branch_info_russia_off_btn_en);
			m_oceaniaBtn.setBackgroundResource(R.drawable.branch_info_oceania_on_btn_en);
		}
	
	}
	
	/**
	 * Rebuilds everything for a region: first the spinner's city names in m_cityName order, then
	 * the four lists for strCity, or for getcityKey(nation) when strCity is null. A region with no
	 * cities sets all counts to zero, so setListSize hides every section.
	 */
	public void getInfo(int nation, String strCity, int city) throws JSONException{
		
		String cityName;
		if(strCity == null)
			cityName = getcityKey(nation);
		else
			cityName = strCity;
		
		// These are the same lists the adapters show, so clearing them empties all four sections
		// before refilling.
		items1.clear();
		items2.clear();
		items3.clear();
		items4.clear();
		
		String [] cityNames = new String[m_branchInfo[nation].m_cityName.size()];
        for(int i=0; i < m_branchInfo[nation].m_cityName.size();i++)
        	cityNames[i] = m_branchInfo[nation].m_cityName.get(i).toString();
		m_cityNames = cityNames;
		
		
		// The old adapter is backed by the previous array, so the spinner gets a new adapter over
		// the new names.
		cityAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,m_cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((ArrayAdapter<String>)(m_citySp.getAdapter())).notifyDataSetChanged();
		m_citySp.setAdapter(cityAdapter);
		
		
		if(cityName == null)
			m_admCount = m_conCount = m_adrCount = m_whoCount = 0;
		else{
			getInfo1(nation, cityName);
			getInfo2(nation, cityName);
			getInfo3(nation, cityName);
			getInfo4(nation, cityName);
		}
		
		
		setListSize();
	}
	
	/**
	 * Refills the four lists for another city of the region already loaded, using only cached
	 * rows. m_selectedNation must be a loaded region and strCity a key of its m_cityInfo.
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
	 * Shows all four sections, hides those with no rows, then fixes each ListView's height from
	 * its row count: 80 dp per row (60 dp for working hours) plus one pixel per row. For example,
	 * 3 admin rows at density 2.0 give 3*80*2 + 3 = 483 pixels, and 2 working-hours rows at 1.5
	 * give 2*60*1.5 + 2 = 182.
	 */
	public void setListSize(){
		((LinearLayout)findViewById(R.id.branch_admin_Layout)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.branch_contact_Layout)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.branch_address_Layout)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.branch_whours_Layout)).setVisibility(View.VISIBLE);
		
		if(m_admCount < 1){
			((LinearLayout)findViewById(R.id.branch_admin_Layout)).setVisibility(View.GONE);		
		}
		if(m_conCount < 1){
			((LinearLayout)findViewById(R.id.branch_contact_Layout)).setVisibility(View.GONE);		
		}
		if(m_adrCount < 1){
			((LinearLayout)findViewById(R.id.branch_address_Layout)).setVisibility(View.GONE);	
		}
		if(m_whoCount < 1){
			((LinearLayout)findViewById(R.id.branch_whours_Layout)).setVisibility(View.GONE);	
		}
		
		m_adminLv.getLayoutParams().height = (int) (m_admCount * 80 * m_Scale + m_admCount);
		m_contactLv.getLayoutParams().height = (int) (m_conCount * 80 * m_Scale + m_conCount);
		m_addressLv.getLayoutParams().height = (int) (m_adrCount * 80 * m_Scale+ m_adrCount);
		m_whoursLv.getLayoutParams().height = (int) (m_whoCount * 60 * m_Scale+ m_whoCount);

	}
	
	
	/**
	 * Returns the first key in HashMap iteration order, or null when the region has no city.
	 */
	public String getcityKey(int nation){
		// Returns the first key in the region's city map, or null when the region has no cities.
		Iterator iter = m_branchInfo[nation].m_cityInfo.keySet().iterator();
		
		return iter.hasNext() ? (String)iter.next() : null;
	}
	
	/**
	 * Turns each Admin Director row of the city into a list item: TEAM, then the Tel and Fax
	 * lines, then STAFF and EMAIL on two lines. A PHONE or FAX of one character or less is left
	 * out, so PHONE "123" with FAX "" gives just "Tel : 123". A row missing any of these keys
	 * throws JSONException, and the rows added so far stay in the list.
	 */
	public void getInfo1(int arg, String strCity)throws JSONException{
	
		branchInfo info = m_branchInfo[arg].m_cityInfo.get(strCity);
		
		// Kept so the admin click listener can map a tapped position back to its row.
		m_adminInfoList = info.m_adminInfo;
		
		m_admCount = 0;
		for(int i=0;i<info.m_adminInfo.size();i++){
			listItem item = new listItem();
			
			item.m_item1 = info.m_adminInfo.get(i).getString("TEAM").toString();
			item.m_item2 = "";
			if(info.m_adminInfo.get(i).getString("PHONE").toString().length() > 1)
			item.m_item2 += "Tel : " + info.m_adminInfo.get(i).getString("PHONE").toString();
			
			if(info.m_adminInfo.get(i).getString("FAX").toString().length() > 1)
				item.m_item2 += "\nFax : " + info.m_adminInfo.get(i).getString("FAX").toString();
			
			item.m_item3 = info.m_adminInfo.get(i).getString("STAFF").toString() + "\n" + info.m_adminInfo.get(i).getString("EMAIL").toString();
			
			m_adminLv.setAdapter(adminListAdapter);
			adminListItem.add(item);
			
			m_admCount++;

		}	
	}
	
	/**
	 * Copies TEAM, PHONE and FAX of each Contacts row unchanged; gsAdapter2 adds the Tel and Fax
	 * labels when it draws the row.
	 */
	public void getInfo2(int arg, String strCity)throws JSONException{
		
		branchInfo info = m_branchInfo[arg].m_cityInfo.get(strCity);
		
		m_conCount = 0;
		
		m_contactInfoList = info.m_contactInfo;
		
		for(int i=0;i<info.m_contactInfo.size();i++){
			listItem item = new listItem();
			item.m_item1 = info.m_contactInfo.get(i).getString("TEAM").toString();
			item.m_item2 = info.m_contactInfo.get(i).getString("PHONE").toString();
			item.m_item3 = info.m_contactInfo.get(i).getString("FAX").toString();
	
			m_contactLv.setAdapter(contactListAdapter);
			contactListItem.add(item);
			
			m_conCount++;
		}	
	}
	
	/**
	 * Each Address row becomes its BRANCH_NAME and OFFICE_ADDRESS, which gsAdapter3 prints on two
	 * lines.
	 */
	public void getInfo3(int arg, String strCity)throws JSONException{
		
		branchInfo info = m_branchInfo[arg].m_cityInfo.get(strCity);
		
		m_adrCount = 0;
		
		for(int i=0;i<info.m_addressInfo.size();i++){
			listItem item = new listItem();
			
			item.m_item1 = info.m_addressInfo.get(i).getString("BRANCH_NAME").toString();
			item.m_item2 = info.m_addressInfo.get(i).getString("OFFICE_ADDRESS").toString();
			
			m_addressLv.setAdapter(addressListAdapter);
			addressListItem.add(item);
			
			m_adrCount++;
		}
	}
	
	/**
	 * Each Working hours row becomes its WORK and OFFICE_TIME, drawn on two lines by gsAdapter4.
	 * m_whoCount then sets the section's height at 60 dp per row.
	 */
	public void getInfo4(int arg, String strCity)throws JSONException{
		
		branchInfo info = m_branchInfo[arg].m_cityInfo.get(strCity);
		
		m_whoCount = 0;
		
		for(int i=0;i<info.m_whoursInfo.size();i++){
			listItem item = new listItem();
			
			item.m_item1 = info.m_whoursInfo.get(i).getString("WORK").toString();
			item.m_item2 = info.m_whoursInfo.get(i).getString("OFFICE_TIME").toString();
	
			m_whoursLv.setAdapter(whoursListAdapter);
			whoursListItem.add(item);
			
			m_whoCount++;
		}
	}
        
	/**
	 * Runs on a loader thread. It maps the region index to an English region name, URL-encoded as
	 * EUC-KR, so "NORTH AMERICA" becomes "NORTH+AMERICA" in the query.
	 */
	public void parserInfo(int nationNum) throws JSONException, MalformedURLException, IOException {
		

		String nation;
		switch(nationNum){
		case 0:
			nation = URLEncoder.encode("KOREA","euc-kr");	
			break;
		case 1:
			nation = URLEncoder.encode("JAPAN","euc-kr");
			break;
		case 2:
			nation = URLEncoder.encode("CHINA","euc-kr");
			break;
		case 3:
			nation = URLEncoder.encode("SOUTH-EAST ASIA","euc-kr");
			break;
		case 4:
			nation = URLEncoder.encode("NORTH AMERICA","euc-kr");
			break;
		case 5:
			nation = URLEncoder.encode("EUROPE","euc-kr");
			break;
		case 6:
			nation = URLEncoder.encode("RUSSIA","euc-kr");
			break;
		case 7:
			nation = URLEncoder.encode("OCEANIA","euc-kr");
			break;
		default:
			nation = URLEncoder.encode("KOREA","euc-kr");
			break;
		}
		
		// fetch and cache the branch list of a region only once, when it has been parsed
		if(m_branchInfo[nationNum].rec == null){

	
			// The region name is the only part of the query that varies; lang is fixed to EN.
			String url = new String("http://www.cargo-branches.example/Korean/cssp/android/brench/cssp_brench_info.jsp?lang=EN&region_name=" + nation);
			// This is a blocking network read, and Android rejects network access on the UI
			// thread, so parserInfo runs on a worker thread.
			String rec = new String(recNationInfo(new URL(url)));	
			
			m_branchInfo[nationNum].m_cityInfo = new HashMap<String, branchInfo>();
			
			JSONObject jObj = new JSONObject(rec);
			JSONArray jArray = new JSONArray(jObj.getString("list"));
		
			m_branchInfo[nationNum].m_cityName = new ArrayList<String>();
			
			for (int i = 0; i < jArray.length(); i++)
			{
					
				JSONObject obj = jArray.getJSONObject(i);
				String cityName = obj.getString("CITY").toString();
				String stype = obj.getString("TYPE").toString();

				// The first row for a city appends the city to m_cityName, so cities keep response
				// order, and creates its four empty lists. For example, rows A/Address,
				// B/Contacts, A/Contacts give cities [A, B], with A holding one address and one
				// contact.
				if(m_branchInfo[nationNum].m_cityInfo.get(cityName) == null){
					m_branchInfo[nationNum].m_cityName.add(cityName);
					m_branchInfo[nationNum].m_cityInfo.put(cityName, new branchInfo());
					
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_addressInfo = new ArrayList<JSONObject>();
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_adminInfo = new ArrayList<JSONObject>();
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_contactInfo = new ArrayList<JSONObject>();
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_whoursInfo = new ArrayList<JSONObject>();

				}

				
				// TYPE must match one of these four strings exactly. Rows with any other TYPE are
				// dropped, though their city has already been created.
				if(stype.equals("Admin Director")){
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_adminInfo.add(obj);
				}
				else if(stype.equals("Contacts")){
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_contactInfo.add(obj);
				}
				else if(stype.equals("Address")){
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_addressInfo.add(obj);
				}
				else if(stype.equals("Working hours")){
					m_branchInfo[nationNum].m_cityInfo.get(cityName).m_whoursInfo.add(obj);
				}
			}
			// Set last, so an exception above leaves rec null and the next call fetches the region
			// again.
			m_branchInfo[nationNum].rec = rec;
		}	
	}
	
	/**
	 * Makes a GET through a new gsHttpRequester and returns whatever its request call returns.
	 */
	public String recNationInfo(URL url) throws IOException, JSONException {
		
		m_requseter = new gsHttpRequester();
		return m_requseter.request(url,"GET",null);
	}
	
	

//- admin adapter
	private class gsAdapter1 extends ArrayAdapter<listItem> {

		/**
		 * Besides passing the list to ArrayAdapter, stores it in items1, so the activity can clear
		 * and refill what this adapter shows.
		 */
		public gsAdapter1(Context context, int textViewResourceId,
				ArrayList<listItem> objects) {

			super(context, textViewResourceId, objects);
			items1 = objects;

		}

		
		/**
		 * Inflates a new row on each call. It puts TEAM and the staff lines in one view and the
		 * Tel/Fax text in the other.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.branch_info_admin_adt, null);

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
	
//- contact adapter
	private class gsAdapter2 extends ArrayAdapter<listItem> {

		/**
		 * Stores the contact list in items2, which getInfo and changeCity clear before refilling.
		 */
		public gsAdapter2(Context context, int textViewResourceId,
				ArrayList<listItem> objects) {

			super(context, textViewResourceId, objects);
			items2 = objects;

		}

			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.branch_info_contact_adt, null);

			TextView noTv = (TextView) v.findViewById(R.id.branch_contact_line_tv);
			
			String st1 = items2.get(position).m_item1;
			String st2 = items2.get(position).m_item2;
			String st3 = items2.get(position).m_item3;
			// Fax is added only when FAX has more than one character. For example, TEAM "Sales",
			// PHONE "123", FAX "456" shows "Sales\nTel : 123\nFax : 456".
			if(st3.length() > 1){
				st2 +=   "\nFax : " + st3; 
			}
			
			noTv.setText(st1 + "\nTel : " + st2);
			
            return v;
		}
	}

//- address adapter
	private class gsAdapter3 extends ArrayAdapter<listItem> {

		/**
		 * Stores the address list in items3, shared with addressListItem.
		 */
		public gsAdapter3(Context context, int textViewResourceId,
				ArrayList<listItem> objects) {

			super(context, textViewResourceId, objects);
			items3 = objects;

		}

			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.branch_info_address_adt, null);

			TextView noTv = (TextView) v.findViewById(R.id.branch_address_name_tv);
			
			String st1 = items3.get(position).m_item1;
			String st2 = items3.get(position).m_item2;

			noTv.setText(st1 + "\n" + st2);
			
            return v;
		}
	}
	
//- work hours adapter
	private class gsAdapter4 extends ArrayAdapter<listItem> {

		/**
		 * Stores the working-hours list in items4, shared with whoursListItem.
		 */
		public gsAdapter4(Context context, int textViewResourceId,
				ArrayList<listItem> objects) {

			super(context, textViewResourceId, objects);
			items4 = objects;

		}

					
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.branch_info_whours_adt, null);

			TextView noTv = (TextView) v.findViewById(R.id.branch_whours_work_tv);
			
			String st1 = items4.get(position).m_item1;
			String st2 = items4.get(position).m_item2;

			noTv.setText(st1 + "\n" + st2);
			
            return v;
		}
	}
	
	/**
	 * Cache for one region. rec holds the raw response and, once non-null, tells parserInfo the
	 * region is already parsed. m_cityName lists cities in response order, and m_cityInfo maps
	 * each city to its rows.
	 */
	class branchList{
		String rec = null;
		Map<String, branchInfo> m_cityInfo;
		ArrayList<String> m_cityName;
	}
	
	/**
	 * A city's raw JSON rows, split by TYPE; each list is created empty when parserInfo first
	 * meets the city.
	 */
	class branchInfo{
		ArrayList<JSONObject> m_addressInfo; 
		ArrayList<JSONObject> m_contactInfo; 
		ArrayList<JSONObject> m_adminInfo; 
		ArrayList<JSONObject> m_whoursInfo; 
	} 
	
	/**
	 * These fields point to the adapters' lists and are assigned in the adapter constructors
	 * during onCreate, so getInfo and changeCity must not run before then.
	 */
	private ArrayList<listItem> items1, items2, items3, items4;
	
	/**
	 * Up to three display strings whose meaning depends on the adapter; gsAdapter3 and gsAdapter4
	 * use only the first two.
	 */
	class listItem{
		String m_item1;
		String m_item2;
		String m_item3;
	}
	
	/**
	 * Asks for confirmation before starting android.intent.action.CALL with the tel: URI built by
	 * the caller. That action places the call directly, which Android allows only when the app
	 * holds the CALL_PHONE permission.
	 */
	void callDlg(final String number, final int position){
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		da.setMessage("make phone call?").setCancelable(false).setPositiveButton(
				"Yes", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
					
						Intent intent = new Intent("android.intent.action.CALL",Uri.parse(number));
						m_context.startActivity(intent);
					}
				}).setNegativeButton("No",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						dialog.cancel();
					}
				});
		AlertDialog ad = da.create();
		ad.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		cargo_util.setMenu(menu);	
		return true;
	}

	/**
	 * Hands the item to cargo_util and returns false, so Android's normal menu handling still goes
	 * ahead.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		cargo_util.onMenuItemSelected(this, item);
		
		return false;
	}
	
}
