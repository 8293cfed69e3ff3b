/*
 * Fills a 7-column grid with 49 cells for one month. Row 0 holds weekday titles from Sunday to
 * Saturday, and the next 42 cells hold the days, with blank cells before and after. setBaseDate
 * works out where the month starts and ends in the grid, and getView builds each cell from those
 * two positions. Tapping a day writes it as yyyy/MM/dd into a target TextView or a button, then
 * cancels the dialog that hosts the grid.
 */
package com.velbenex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthlyCalendarAdapter extends BaseAdapter {
	private static final int CELL_WIDTH = 40;
	private static final int CELL_HEIGH = 40;

	/**
	 * Indexed by grid position 0 to 6, so the title row begins with Sunday.
	 */
	private static final int[] mWeekTitleIds = { 
		R.string.sun,
		R.string.mon,
		R.string.tue,
		R.string.wed,
		R.string.thr,
		R.string.fri,
		R.string.sat 
	};
	private static final int[] mFullWeekTitleIds = { 
		R.string.sunday,
		R.string.monday,
		R.string.tuesday,
		R.string.wednesday,
		R.string.thirsday,
		R.string.friday,
		R.string.saturday 
	}; 

	/**
	 * Indexed by position for the titles and by DAY_OF_WEEK minus 1 for day cells, so Sunday shows
	 * red, Saturday blue and the other days black.
	 */
	private static final int mWeekColorIds[] ={
		R.color.red,
		R.color.black,
		R.color.black,
		R.color.black,
		R.color.black,
		R.color.black,
		R.color.blue,
	};

	private Calendar mBaseDate;
	private int mDaysInMonth;
	/**
	 * Grid position of day 1; positions from mStartPos up to but not including mEndPos are the
	 * days of the month, and every other position past the titles is blank.
	 */
	private int mStartPos;
	private int mEndPos;

	private Context mContext;
	public String	m_date = "2010-10-10" ;
	Dialog			m_this;

	Button			m_prBtn;
	View			m_target;
	/**
	 * Set to 1 only when both a button and a target view have been passed; a picked date then goes
	 * to the target instead of the button.
	 */
	int				type = 0;

	public MonthlyCalendarAdapter(Context c, Calendar cal, Dialog dlg, Button prBtn, View target) {
		mContext = c;
		m_this   = dlg;
		if( prBtn != null )
		{
			m_prBtn = prBtn;
			if( target != null )
			{
				m_target = target;
				type = 1;
			}
		}
		setBaseDate(cal);
	}
	/**
	 * Re-targets the adapter for a new dialog. A null prBtn or target leaves the earlier m_prBtn,
	 * m_target and type in place, so type never returns to 0 once it is set.
	 */
	public void setBaseDate(Context c, Calendar cal, Dialog dlg, Button prBtn, View target ) {
		mContext = c;
		m_this = dlg;
		if(prBtn !=null)
		{
			m_prBtn = prBtn;
			if( target !=null)
			{
				m_target = target;
				type = 1;
			}
		}
		setBaseDate(cal);
	}

	
	/**
	 * cal must sit on day 1 of its month, because both the month length and the start column are
	 * read from it. Example: a 31-day month whose first day is a Friday (DAY_OF_WEEK 6) gives
	 * mStartPos 12, which is column 5 of row 1, and mEndPos 43.
	 */
	public void setBaseDate(Calendar cal) {

		mBaseDate = (Calendar) cal.clone();
		Calendar lastDayInMonth = (Calendar) cal.clone();

		// Moving one month on and one day back lands on the last day of cal's month, whose
		// DAY_OF_MONTH is the month length. Starting from day 15 it would land on day 14 of the
		// next month instead.
		lastDayInMonth.add(Calendar.MONTH, 1);
		lastDayInMonth.add(Calendar.DAY_OF_MONTH, -1);
		mDaysInMonth = lastDayInMonth.get(Calendar.DAY_OF_MONTH);

		// the first row holds the weekday titles
		mStartPos = mBaseDate.get(Calendar.DAY_OF_WEEK) + 7 - 1;
		mEndPos = mStartPos + mDaysInMonth;
	}

	/**
	 * Seven title cells plus six weeks of seven. The latest possible end is a Saturday start
	 * (mStartPos 13) with 31 days, whose last day sits at position 43, so every month fits.
	 */
	public int getCount() {
		return 49;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	float m_Scale;
	/**
	 * Every cell is built afresh and comes back wrapped in a LinearLayout, so a recycled view never
	 * shows another month's day.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
        // Text sizes below are in sp, which the platform already scales by display density.
        m_Scale = parent.getResources().getDisplayMetrics().density;
		if (position < 7) {
			if (v == null) {
				v = new TextView(mContext);
				((TextView) v).setGravity(Gravity.CENTER);
				((TextView) v).setText(mWeekTitleIds[position]);
				((TextView) v).setTextColor(mContext.getResources().getColor(mWeekColorIds[position]));
				((TextView) v).setBackgroundColor(0xff8a8c90);
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT));
				((TextView) v).setTextSize(15);
				LinearLayout l = new LinearLayout(mContext);
				l.addView(v);
				l.setBackgroundColor(Color.RED);
				return l;
			}
		} else if (position < mStartPos || position >= mEndPos) {
			// cells outside the month are left blank
			v = new TextView(mContext);
			((TextView) v).setText(" ");
			((TextView) v).setTextSize(16);
			v.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			LinearLayout l = new LinearLayout(mContext);
			l.addView(v);

			l.setBackgroundColor(Color.WHITE);
			l.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			return l;
		} else {
			if (v == null) {
				v = new TextView(mContext);
				((TextView) v).setGravity(Gravity.CENTER);
				// The Calendar copy set to this day is kept as the view's tag, so the click
				// handler reads the date back without recomputing it from the position.
				int nDay = getDayFromPosition(position);
				Calendar c = (Calendar) mBaseDate.clone();
				c.set(Calendar.DAY_OF_MONTH, nDay);
				v.setTag(c);
				((TextView) v).setText(Integer.toString(nDay));

				((TextView) v).setTextColor(mContext.getResources().getColor(mWeekColorIds[c.get(Calendar.DAY_OF_WEEK) - 1]));
				((TextView) v).setBackgroundColor(Color.WHITE);
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT));
				((TextView) v).setTextSize(16);
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						Calendar c = (Calendar)v.getTag();
						if (c != null) {
							DateFormat df = DateFormat.getDateInstance();
							AlertDialog.Builder d = new AlertDialog.Builder(v.getContext())
									.setTitle(df.format(new Date(c.getTimeInMillis())) + System.getProperty("line.separator") + mContext.getString(mFullWeekTitleIds[c.get(Calendar.DAY_OF_WEEK) - 1]))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							// Locale.US keeps the digits and separators fixed whatever the device
							// locale is.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
							m_date =  sdf.format(new Date(c.getTimeInMillis()));
							if(type ==1)
								((TextView)m_target).setText(m_date);
							else
								m_prBtn.setText(m_date);
							// Cancelling the hosting dialog closes the picker once the value has
							// been written.
							m_this.cancel();
						}
					}
				});
				LinearLayout l = new LinearLayout(mContext);
				l.addView(v);
				l.setBackgroundColor(Color.RED);
				return l;
			}
		}
		if (v==null) {
			v = new TextView(mContext);
			((TextView) v).setText(" ");
			((TextView) v).setTextSize(16);
			v.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
				LinearLayout l = new LinearLayout(mContext);
				l.addView(v);
				l.setBackgroundColor(Color.WHITE);
				l.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT));;
				return l;
			}
		return v;
	}
	/**
	 * Inverse of mStartPos: with mStartPos 12, position 12 gives day 1 and position 42 gives day
	 * 31.
	 */
	private int getDayFromPosition(int position) {
		return (position) - mStartPos + 1;
	}
}
