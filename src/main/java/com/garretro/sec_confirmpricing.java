/*
 * Collects search filters (destination, deal type, sales branch and person, and a from/to date
 * pair) and checks the dates against the logged-in user's allowed window. It then starts
 * sec_confirmpricing_result1 with the filters as string extras. onCreate wires the views, the
 * session_* fields copy login data from static sec_gsHttpRequester fields when the activity is
 * constructed, and onClick dispatches every button. Dates come either from the platform
 * DatePickerDialog on narrow screens or from a custom month grid built on
 * sec_MonthlyCalendarAdapter; in both cases onClick must set m_instTv, the target view, before
 * opening the picker. sec_cargo_util builds and handles the options menu, and Back leads to
 * sec_mainmenu.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class sec_confirmpricing extends Activity implements OnClickListener
{
	/**
	 * A single Calendar shared by every DatePickerDialog launch. It starts at now, and
	 * dateSetListener overwrites its year, month and day, so the next dialog opens on the last
	 * picked date.
	 */
	Calendar calendar = Calendar.getInstance();

	Button home_btn;

	EditText confirmpricing_destination_eb;
	EditText confirmpricing_sale_branch_eb;
	EditText confirmpricing_sale_person_eb;

	Button confirmpricing_date_from_textCal_btn;
	Button confirmpricing_date_from_cal_btn;

	Button confirmpricing_date_to_textCal_btn;
	Button confirmpricing_date_to_cal_btn;

	Button confirmpricing_inquiry_btn;

	RadioGroup confirmpricing_radio_group;
	RadioButton confirmpricing_all_radio;
	RadioButton confirmpricing_manual_radio;
	
	/**
	 * Upper-cased label of the checked radio button. It stays null until the user changes the
	 * selection, and onClick then substitutes "ALL".
	 */
	String radio_text;
	
	/**
	 * True when the display is narrower than 400 pixels; onClick then uses the platform
	 * DatePickerDialog instead of the custom grid from popcalendar2.
	 */
	boolean m_smSize = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_confirmpricing);
		
		if(super.getWindowManager().getDefaultDisplay().getWidth()<400)
			m_smSize = true;
		
		home_btn = (Button)findViewById(R.id.home_btn);

		home_btn.setOnClickListener(this);
				
        // Today's date in the same yyyy/MM/dd pattern that onClick parses and dateSetListener
        // writes, so both date buttons start on today and parse cleanly.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd", Locale.US);
		String day = sdf.format(new Date(System.currentTimeMillis()));
		
		confirmpricing_destination_eb = (EditText)findViewById(R.id.sec_confirmpricing_destination_valueEb);
		
		confirmpricing_destination_eb.setOnFocusChangeListener(new OnFocusChangeListener()
		{
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	        	// Losing focus upper-cases the entry and hides the keyboard; gaining focus forces
	        	// the keyboard up. The branch and person fields below repeat the same pattern.
	        	if(!hasFocus)
	        		confirmpricing_destination_eb.setText((confirmpricing_destination_eb.getText().toString()).toUpperCase());
	        		
	 	        if(!hasFocus)
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	  		        inputMethodManager.hideSoftInputFromWindow(confirmpricing_destination_eb.getWindowToken(), 0);
	 	        }
	 	        else
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	 	        	inputMethodManager.showSoftInput(confirmpricing_destination_eb, InputMethodManager.SHOW_FORCED);
	 	        }
	        }
	    });
		
		confirmpricing_radio_group = (RadioGroup)findViewById(R.id.sec_confirmpricing_radio_group);
		confirmpricing_all_radio = (RadioButton)findViewById(R.id.sec_confirmpricing_all_radio);
		confirmpricing_manual_radio = (RadioButton)findViewById(R.id.sec_confirmpricing_manual_radio);
		
		confirmpricing_radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.sec_confirmpricing_all_radio)
				{
					radio_text = confirmpricing_all_radio.getText().toString().toUpperCase();
				}
				else if(checkedId == R.id.sec_confirmpricing_manual_radio)
				{
					radio_text = confirmpricing_manual_radio.getText().toString().toUpperCase();
				}
			}
		});
		
		confirmpricing_sale_branch_eb = (EditText)findViewById(R.id.sec_confirmpricing_salebranch_valueEb);
		// Pre-filled from the session branch. The session_* fields already hold values here
		// because field initialisers run during construction, before onCreate, wherever they
		// appear in the class.
		confirmpricing_sale_branch_eb.setText(session_branch);
		
		confirmpricing_sale_branch_eb.setOnFocusChangeListener(new OnFocusChangeListener()
		{
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	        	if(!hasFocus)
	        		confirmpricing_sale_branch_eb.setText((confirmpricing_sale_branch_eb.getText().toString()).toUpperCase());
	        	
	 	        if(!hasFocus)
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	  		        inputMethodManager.hideSoftInputFromWindow(confirmpricing_sale_branch_eb.getWindowToken(), 0);
	 	        }
	 	        else
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	 	        	inputMethodManager.showSoftInput(confirmpricing_sale_branch_eb, InputMethodManager.SHOW_FORCED);
	 	        }
	        }
	    });
		
		confirmpricing_sale_person_eb = (EditText)findViewById(R.id.sec_confirmpricing_saleperson_valueEb);
		confirmpricing_sale_person_eb.setText(session_person);
		
		confirmpricing_sale_person_eb.setOnFocusChangeListener(new OnFocusChangeListener()
		{
	        public void onFocusChange(View v, boolean hasFocus)
	        {
	        	if(!hasFocus)
	        		confirmpricing_sale_person_eb.setText((confirmpricing_sale_person_eb.getText().toString()).toUpperCase());
	        		
	 	        if(!hasFocus)
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	  		        inputMethodManager.hideSoftInputFromWindow(confirmpricing_sale_person_eb.getWindowToken(), 0);
	 	        }
	 	        else
	 	        {
	 	        	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	 	        	inputMethodManager.showSoftInput(confirmpricing_sale_person_eb, InputMethodManager.SHOW_FORCED);
	 	        }
	        }
	    });

		confirmpricing_date_from_textCal_btn = (Button)findViewById(R.id.sec_confirmpricing_fidatefrom_textCal_btn);
		confirmpricing_date_from_textCal_btn.setText(day);
		
		confirmpricing_date_from_cal_btn = (Button)findViewById(R.id.sec_confirmpricing_fidatefrom_cal_btn);
		
		// The date text button and its calendar icon share this activity as listener, and onClick
		// treats the two alike.
		confirmpricing_date_from_textCal_btn.setOnClickListener(this);
		confirmpricing_date_from_cal_btn.setOnClickListener(this);

		confirmpricing_date_to_textCal_btn = (Button)findViewById(R.id.sec_confirmpricing_fidateto_textCal_btn);
		confirmpricing_date_to_textCal_btn.setText(day);
		
		confirmpricing_date_to_cal_btn = (Button)findViewById(R.id.sec_confirmpricing_fidateto_cal_btn);
		
		confirmpricing_date_to_textCal_btn.setOnClickListener(this);
		confirmpricing_date_to_cal_btn.setOnClickListener(this);
		
		confirmpricing_inquiry_btn = (Button)findViewById(R.id.sec_confirm_pricing_inquiry_btn);
		confirmpricing_inquiry_btn.setOnClickListener(this);	
	}

	public void onClick(View v)
	{
		// These are separate ifs rather than else-if; each field is a distinct view, so at most
		// one block runs per click.
		if(v == home_btn)
		{
			Intent it = new Intent(this,sec_mainmenu.class);
			startActivity(it);
		}
		
		if(v == confirmpricing_inquiry_btn)
		{
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd", Locale.US);
			
			long selday1 = 0;
			long selday2 = 0;
			
			// data1 comes from the date-to button and data2 from the date-from button. Text that
			// fails to parse prints a stack trace and leaves its value at 0, and the checks below
			// then run on that 0.
			String data1 = confirmpricing_date_to_textCal_btn.getText().toString();
			String data2 = confirmpricing_date_from_textCal_btn.getText().toString();
			
			try
			{
				selday1 = sdf.parse(data1).getTime();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			try
			{
				selday2 = sdf.parse(data2).getTime();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			// earliest allowed date: (session_day - 1) days before selday2
			long selday3 = selday2 - (86400000L * (session_day-1));
			
			String p_key = "list";
			String user_id = session_id;
			String user_group = session_group;
			// The text inputs are trimmed and upper-cased here as well, independent of the focus
			// listeners.
			String orign_code = confirmpricing_destination_eb.getText().toString().trim().toUpperCase();
			String deal_type = radio_text;
			if(deal_type == null)
				deal_type = "ALL";
			String sales_branch = confirmpricing_sale_branch_eb.getText().toString().trim().toUpperCase();
			String sales_person = confirmpricing_sale_person_eb.getText().toString().trim().toUpperCase();
			// Removing the slashes turns yyyy/MM/dd into the eight-digit yyyyMMdd form sent to the
			// result screen.
			String date_from = confirmpricing_date_from_textCal_btn.getText().toString().trim().replaceAll("/", "");
			String date_to = confirmpricing_date_to_textCal_btn.getText().toString().trim().replaceAll("/", "");
			
			// The checks run in this order and stop at the first failure; each shows a dialog and
			// leaves the screen as it is.
			if (sales_branch.equals(""))
			{
				popupDlg("Sales Branch는 필수입력 사항입니다.");
				return;
			}
			// With session_day 7, selday3 is selday2 minus 6 × 86,400,000 ms. selday1 therefore
			// passes only if it is at most six days before selday2, and the next check also
			// requires that it is not after it. The L suffix keeps the product in long arithmetic.
			if (selday1 < selday3)
			{               
				popupDlg(session_day, "일 전까지만 조회 가능합니다.");
                return;
			}
			if (selday1 > selday2)
			{               
				popupDlg("Date To 이전일만 조회 가능합니다.");
                return;
			}
			
			Intent confirmpricing_result_intent = new Intent(this, sec_confirmpricing_result1.class);
            // Every value, including the defaulted deal type, goes to the result activity as a
            // string extra.
            Bundle confirmpricing_bundle = new Bundle();
            
            confirmpricing_bundle.putString("p_key", p_key);
            confirmpricing_bundle.putString("user_id", user_id);
            confirmpricing_bundle.putString("user_group", user_group);
            confirmpricing_bundle.putString("orign_code", orign_code);
            confirmpricing_bundle.putString("deal_type", deal_type);
            confirmpricing_bundle.putString("sales_branch", sales_branch);
            confirmpricing_bundle.putString("sales_person", sales_person);
            confirmpricing_bundle.putString("date_from", date_to);
            confirmpricing_bundle.putString("date_to", date_from);

            confirmpricing_result_intent.putExtras(confirmpricing_bundle);
            startActivity(confirmpricing_result_intent);
		}
		
		if(v == confirmpricing_date_to_textCal_btn || v == confirmpricing_date_to_cal_btn)
		{
			try
			{
				// The text button and the icon both point m_instTv at the text button, so the
				// picked date lands in the visible text whichever one was tapped.
				if(v == confirmpricing_date_to_textCal_btn)
					m_instTv = (TextView) findViewById(R.id.sec_confirmpricing_fidateto_textCal_btn);
				if(v == confirmpricing_date_to_cal_btn)
					m_instTv = (TextView) findViewById(R.id.sec_confirmpricing_fidateto_textCal_btn);
				
				// The platform dialog opens on the shared calendar's fields: today, or the last
				// date picked in either field, not the text shown in the button.
				if(m_smSize)
					new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
				else
					popcalendar2((Button)v, m_instTv);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Same flow as the date-to branch, aimed at the date-from text button.
		if(v == confirmpricing_date_from_textCal_btn || v == confirmpricing_date_from_cal_btn)
		{
			try
			{
				if(v == confirmpricing_date_from_textCal_btn)
					m_instTv = (TextView) findViewById(R.id.sec_confirmpricing_fidatefrom_textCal_btn);
				if(v == confirmpricing_date_from_cal_btn)
					m_instTv = (TextView) findViewById(R.id.sec_confirmpricing_fidatefrom_textCal_btn);
				
				if(m_smSize)
					new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
				else
					popcalendar2((Button)v, m_instTv);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	sec_gsHttpRequester m_requseter = new sec_gsHttpRequester();
	
	String session_id = sec_gsHttpRequester.m_loginInfo.m_id;
	String session_group = sec_gsHttpRequester.m_loginInfo.m_group;
	String session_branch = sec_gsHttpRequester.m_loginInfo.m_branch;
	String session_person = sec_gsHttpRequester.m_loginInfo.m_person;
	int session_day = sec_gsHttpRequester.m_loginInfo.m_day;
	
	/**
	 * Shows msg with one neutral button. The empty handler is enough because AlertDialog dismisses
	 * itself when a button is clicked.
	 */
	public void popupDlg(String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		
		da.setMessage(msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		})
		.show();
	}
	
	/**
	 * Same as popupDlg(String), but the message is a fixed prefix, then day, then msg; onClick
	 * uses it for the date-window error.
	 */
	public void popupDlg(int day, String msg)
	{
		AlertDialog.Builder da = new AlertDialog.Builder(this);
		
		da.setMessage("현재 날짜로부터 " + day + msg)
		.setNeutralButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		})
		.show();
	}
	
	/**
	 * Called by the platform DatePickerDialog. It writes the chosen date into whichever view
	 * m_instTv points to, so m_instTv must be set before the dialog is shown.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	
			String monthString, dateString;
			
			// monthOfYear is 0-based: 8 becomes "09" and 9 becomes "10", which is why the test is
			// < 9 rather than < 10.
			if (monthOfYear < 9)
				monthString = "0" + (monthOfYear + 1);
			else
				monthString = "" + (monthOfYear + 1);
	
			if (dayOfMonth < 10)
				dateString = "0" + dayOfMonth;
			else
				dateString = "" + dayOfMonth;
			m_instTv.setText(year+"/"+ monthString+ "/"+dateString);
	
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			
			// The calendar still carries the time of day it was created with. Formatting to
			// yyyyMMdd and parsing back gives midnight of the chosen day in the default time zone.
			m_date = calendar.getTimeInMillis();
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd", Locale.US);
			String aa = sdf.format(new Date(m_date));
			try
			{
				m_date = sdf.parse(aa).getTime();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Created for the first custom calendar and reused afterwards through setBaseDate.
	 */
	private sec_MonthlyCalendarAdapter mCalendarAdapter;
	
	int m_year;
	int m_month;
	int m_day;
	long m_date;
	
	Dialog m_calDlg;
	Button m_instBtn;
	/**
	 * Target view for the next picked date. onClick sets it before either picker opens, and
	 * dateSetListener and the month navigation buttons read it.
	 */
	TextView m_instTv;
	
	/**
	 * Shows the sec_popcalendar layout in a plain dialog with no listeners attached.
	 */
	public void popcalendar()
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		View myPopView = li.inflate(R.layout.sec_popcalendar ,null);
		
		Dialog myPopDlg = new Dialog(this);
		myPopDlg.setContentView(myPopView);
		
		myPopDlg.show();
	}
	void popcalendar2(Button v, TextView tv)
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getSystemService(infService);
		final View view = li.inflate(R.layout.sec_gscalendar, null);
		
		// m_calDlg is assigned before setCalendar so the adapter is built or re-based with this
		// dialog instance.
		m_calDlg = new Dialog(this);
		m_calDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_calDlg.setContentView(view);
		
		m_calDlg.show();

		Calendar cal = Calendar.getInstance();

		// The grid starts on day 1 of the current month.
		cal.set(Calendar.DAY_OF_MONTH, 1);

		setCalendar(cal, view, v, tv);

		// The handlers are attached after setCalendar has tagged the four buttons with the
		// Calendar they will move.
		setDateMoveButtonHandler(view, R.id.prevYear, Calendar.YEAR, -1);
		setDateMoveButtonHandler(view, R.id.prevMonth, Calendar.MONTH, -1);
		setDateMoveButtonHandler(view, R.id.nextYear, Calendar.YEAR, 1);
		setDateMoveButtonHandler(view, R.id.nextMonth, Calendar.MONTH, 1);
	}

	private void setCalendar(Calendar cal, View view, Button v, TextView inTv)
	{
		// The adapter is kept across dialogs; later calls point it at the new month, dialog,
		// button and text view instead of creating another.
		if (mCalendarAdapter == null)
		{
			mCalendarAdapter = new sec_MonthlyCalendarAdapter(this, cal, m_calDlg, v, inTv);
		}
		else
		{
			mCalendarAdapter.setBaseDate(this, cal, m_calDlg, v, inTv);
		}

		Button btn = (Button) view.findViewById(R.id.prevYear);
		// All four navigation buttons carry the same Calendar instance, so a step taken with one
		// is seen by the others on the next click.
		btn.setTag(cal);

		btn = (Button) view.findViewById(R.id.prevMonth);
		btn.setTag(cal);

		btn = (Button) view.findViewById(R.id.nextYear);
		btn.setTag(cal);

		btn = (Button) view.findViewById(R.id.nextMonth);
		btn.setTag(cal);

		TextView tv = (TextView) view.findViewById(R.id.textview);

		TextView yearTv = (TextView) view.findViewById(R.id.calendar_year_tv);

		// The header shows the 1-based month number followed by a suffix character; the year label
		// below does the same for the year.
		String yyyyMM = String.format((cal.get(Calendar.MONTH) + 1) + "\uC6D4");
		tv.setText(yyyyMM);

		String yyyy = String.format(cal.get(Calendar.YEAR) + "\uB144");
		yearTv.setText(yyyy);

		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setAdapter(mCalendarAdapter);
	}

	private void setDateMoveButtonHandler(final View view, final int id, final int YearOrMonth, final int direction)
	{
		Button btn = (Button) view.findViewById(id);
		btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// cal.add rolls over fields: prevMonth on month index 0 moves to index 11 of the
				// previous year. The grid is then rebuilt with a null button, so after navigating
				// only m_instTv is passed on.
				Calendar cal = (Calendar) v.getTag();
				cal.add(YearOrMonth, direction);
				setCalendar(cal, view, null, m_instTv);
			}
		});
	}
	
	/**
	 * Stores v in m_instBtn and opens the platform picker on the shared calendar; the result still
	 * reaches m_instTv through dateSetListener.
	 */
	void setCalendar(final Button v, TextView inTv)
	{
		m_instBtn = v;
		new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Consumes the first Back press-down so the default handling does not finish the
		 // activity; onKeyUp then does the navigation.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)
	                && event.getRepeatCount() == 0) {
	            return true;
	        }
	 
	        return super.onKeyDown(keyCode, event);
	    }
	 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean result;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Releasing Back closes this screen and opens sec_mainmenu.
	    	finish();
	   	    Intent intent = new Intent(this, sec_mainmenu.class);
	   	 	startActivity(intent);
	        result = true;
	    } else {
	        result = super.onKeyUp(keyCode, event);
	    }
	    return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		sec_cargo_util.setMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Routing is left to the shared helper, and false is returned whether or not the id
		// matched.
		sec_cargo_util.onMenuItemSelected(this, item);
		return false;
	}
}
