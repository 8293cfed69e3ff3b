/*
 * Shows one month as a 7-column grid of 49 cells for a date-picker dialog. The first row holds
 * weekday titles, and the six week rows below it show day numbers only between mStartPos and
 * mEndPos. setBaseDate works out those bounds from a calendar that must point at the first day of
 * the month. getView turns each position into a title cell, a blank cell or a day cell. Tapping a
 * day writes it as yyyy/MM/dd into the target view or the button given at construction, then
 * cancels the dialog.
 */
package com.garretro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * MonthlyCalendarAdapter : Calendar Adapter
 *
 */
public class sec_MonthlyCalendarAdapter extends BaseAdapter {
	private static final int CELL_HEIGH = 40;
	/*
	 * Calendar Day
	 */
	private static final int[] mWeekTitleIds = new int[] { R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thr, R.string.fri,
			R.string.sat };

	private static final int[] mFullWeekTitleIds = new int[] { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
			R.string.thirsday, R.string.friday, R.string.saturday };

	/**
	 * Indexed by DAY_OF_WEEK minus 1, so Sunday cells are red, Saturday cells blue and weekdays
	 * black.
	 */
	private static final int[] mWeekColorIds = new int[] { R.color.red, R.color.black, R.color.black, R.color.black, R.color.black,
			R.color.black, R.color.blue };

	private Calendar mBaseDate;
	private Context mContext;
	private int mDaysInMonth;
	private static final int CELL_WIDTH = 40;
	/**
	 * Grid position of day 1; mEndPos is one past the position of the last day.
	 */
	private int mStartPos;
	private int mEndPos;
	float m_Scale;
	/**
	 * Overwritten with the tapped day in yyyy/MM/dd form.
	 */
	public String m_date = "2010-10-10";
	private int mlastPos;

	Button m_prBtn;
	Dialog m_this;
	View m_target;
	/**
	 * Set to 1 when both a button and a target view were given, so the picked date goes to the
	 * target view; when it is 0 the date goes to the button.
	 */
	int type = 0;

	public sec_MonthlyCalendarAdapter(Context c, Calendar cal, Dialog dlg, Button prBtn, View targetText) {
		mContext = c;
		m_this = dlg;
		if (prBtn != null) {
			m_prBtn = prBtn;
			if (targetText != null) {
				m_target = targetText;
				type = 1;
			}
		}
		setBaseDate(cal);
	}

	public void setBaseDate(Context c, Calendar cal, Dialog dlg, Button prBtn, View targetText) {
		mContext = c;
		m_this = dlg;
		if (prBtn != null) {
			m_prBtn = prBtn;
			if (targetText != null) {
				m_target = targetText;
				type = 1;
			}
		}
		setBaseDate(cal);
	}

	public void setBaseDate(Calendar cal) {
		// Cloned so that later changes to the caller's calendar do not shift the grid.
		mBaseDate = (Calendar) cal.clone();
		Calendar calTmp = (Calendar) cal.clone();
		calTmp.add(Calendar.MONTH, 1);
		// One month ahead and then one day back lands on the last day of the month, for example 1
		// March to 1 April to 31 March, which gives 31 for mDaysInMonth.
		calTmp.add(Calendar.DAY_OF_MONTH, -1);
		mDaysInMonth = calTmp.get(Calendar.DAY_OF_MONTH);

		// Skips the title row. A month starting on a Tuesday (DAY_OF_WEEK 3) puts day 1 at
		// position 9, and a 31-day month then ends before position 40.
		mStartPos = mBaseDate.get(Calendar.DAY_OF_WEEK) + 7 - 1;
		mEndPos = mStartPos + mDaysInMonth;
	}

	public int getCount() {
		// Seven titles plus six weeks. The latest possible last day, in a 31-day month starting on
		// a Saturday, falls at position 43, which still fits under 49.
		return 7 + 7 * 6;
	}

	/**
	 * getItem return Null
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * getItemId return 0
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * View Create
	 */
	public View getView(int position, View view, ViewGroup pView) {
		Resources r = pView.getResources();
		m_Scale = r.getDisplayMetrics().density;
		m_Scale = 1.0f;
		View aView = null;
		// A recycled cell still holds the day, date tag and listener of the position it was built
		// for, so every cell is built for its own position.
		view = null;

		if (position < 7) {
			if (view == null) {
				aView = new TextView(mContext);
				((TextView) aView).setGravity(Gravity.CENTER);
				((TextView) aView).setText(mWeekTitleIds[position]);

				((TextView) aView).setTextColor(mContext.getResources().getColor(mWeekColorIds[position]));
				((TextView) aView).setBackgroundColor(0xff8A8C90);
				((TextView) aView).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
				((TextView) aView).setTextSize(m_Scale * 15);
				LinearLayout layout = new LinearLayout(mContext);
				layout.addView(aView);
				layout.setBackgroundColor(Color.RED);
				aView = layout;
			} else {
				aView = view;
			}
		} else if (position < mStartPos || position >= mEndPos) {
			// Cells before day 1 or after the last day get a blank label.
			aView = new TextView(mContext);
			((TextView) aView).setText(" ");
			((TextView) aView).setTextSize(m_Scale * 16);
			((TextView) aView).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			LinearLayout layout = new LinearLayout(mContext);
			layout.addView(aView);
			layout.setBackgroundColor(Color.WHITE);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			aView = layout;
		} else {
			if (view == null) {
				aView = new TextView(mContext);
				((TextView) aView).setGravity(Gravity.CENTER);
				// With mStartPos 9, position 15 gives day 7.
				int nDay = getDayFromPosition(position);
				Calendar c = (Calendar) mBaseDate.clone();
				c.set(Calendar.DAY_OF_MONTH, nDay);
				// The tag carries the cell's date to the click listener, which reads it back
				// instead of using the position.
				aView.setTag(c);

				((TextView) aView).setText(Integer.toString(nDay));
				((TextView) aView).setTextColor(mContext.getResources().getColor(mWeekColorIds[c.get(Calendar.DAY_OF_WEEK) - 1]));
				((TextView) aView).setBackgroundColor(Color.WHITE);
				((TextView) aView).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
				((TextView) aView).setTextSize(m_Scale * 16);

				aView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar c = (Calendar) v.getTag();
						if (c != null) {
							java.text.DateFormat df = java.text.DateFormat.getDateInstance();
							AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
							adb.setTitle(
									df.format(new Date(c.getTimeInMillis())) + System.getProperty("line.separator")
											+ mContext.getString(mFullWeekTitleIds[c.get(Calendar.DAY_OF_WEEK) - 1])).setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									});

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
							// Locale.US keeps the digits and separators fixed whatever the device
							// locale is.
							m_date = sdf.format(new Date(c.getTimeInMillis()));

							if (type == 1) {
								((TextView) m_target).setText(m_date);

							} else {
								m_prBtn.setText(m_date);
							}
							// Cancelling the dialog ends the pick once the date has been written
							// out.
							m_this.cancel();

						}
					}
				});

				LinearLayout layout = new LinearLayout(mContext);
				layout.addView(aView);
				layout.setBackgroundColor(Color.RED);
				aView = layout;
			} else {
				aView = view;
			}
		}
		return aView;
	}

	private int getDayFromPosition(int position) {
		return position - mStartPos + 1;
	}
}
