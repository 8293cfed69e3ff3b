/*
 * Lets a user review air waybill pricing rows fetched from the server, edit the rate type, charge
 * type, deal rate and deal reference of one row or of all rows, and send the whole set back.
 * onCreate starts a background POST. Its JSON reply is passed through a Handler to the main
 * thread, parsed into gslistItem rows and shown by gsAdapter. Tapping a row opens popDealRateDlg,
 * which writes edits straight into the shared items list and rebinds the list view. The accept
 * button asks for confirmation, then updateData joins every row's fields with "^" and POSTs them
 * on another thread. m_chd is the common exit path: dialogs and posted results use it to finish
 * the activity on the main thread.
 */
package com.garretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sec_confirmpricing_result2 extends Activity implements View.OnClickListener {

	/**
	 * Replaced in onCreate by the launching intent's extras, which supply p_key and awb_number for
	 * the first request.
	 */
	Bundle						bd					= new Bundle();
	Button						home_btn;
	Button						confirmpricing_result2_accept_btn;
	ProgressDialog				pd;
	ListView					m_listView;
	sec_gsHttpRequester			m_requseter;
	/**
	 * Created in onCreate on the main thread, so messages sent to it and runnables posted to it
	 * run there. handleMessage ignores the message content and finishes the activity.
	 */
	Handler						m_chd				= null;
	/**
	 * Never allocated here. The gsAdapter constructor points it at the list it is given, so it
	 * always aliases the list of the most recently built adapter.
	 */
	ArrayList<gslistItem>		items;
	gsAdapter					listAdapter;

	String						rec;
	JSONObject					jObj				= null;
	JSONArray					jArray				= null;
	String						r, c, arr_ref, arr_ref_no_seq, deal_rate;
	/**
	 * Set while parsing when any row's normalised incentive rate differs from the first row's. It
	 * is never reset, and it blocks the "apply to all" option in the dialog.
	 */
	boolean						rateDifferent		= false;
	/**
	 * Read once, when the activity object is constructed, from the static login info.
	 */
	final String				session_id			= sec_gsHttpRequester.m_loginInfo.m_id;
	final String				session_group		= sec_gsHttpRequester.m_loginInfo.m_group;
	/**
	 * The pattern has fixed positions: month at 5-6, day at 8-9, hour at 11-12 and minute at
	 * 14-15, which the substrings below rely on.
	 */
	SimpleDateFormat			sdf					= new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.US);
	/**
	 * Computed once at construction, not when the dialog opens.
	 */
	String						day					= sdf.format(new Date(System.currentTimeMillis()));
	String						day1				= day.substring(5, 7);
	String						day2				= day.substring(8, 10);
	String						day3				= day.substring(11, 13);
	/**
	 * valueDay is month, day, hour and minute as eight digits (MMddHHmm) with no separators. The
	 * dialog appends it to session_id to form the default deal reference.
	 */
	String						valueDay			= day1 + day2 + day3 + day.substring(14, 16);
	/**
	 * Copies the dialog's "all" checkbox at the moment OK is pressed.
	 */
	boolean						check				= false;
	CheckBox					check_all;

	/**
	 * Ends equal to the number of parsed rows, because it holds the last row's 1-based m_no.
	 */
	int							count;

	/**
	 * Each getView call overwrites this with the deal-rate view it just bound, so it refers to
	 * whichever row was drawn last.
	 */
	TextView					iv					= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_confirmpricing_result2);
		m_requseter = new sec_gsHttpRequester();
		m_chd = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};

		bd = getIntent().getExtras();

		home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		confirmpricing_result2_accept_btn = (Button) findViewById(R.id.sec_confirmpricing_result2_accept_btn);
		confirmpricing_result2_accept_btn.setOnClickListener(this);

		m_listView = (ListView) findViewById(R.id.sec_confirmpricing_result1_lv);

		// The spinner stays up while the worker thread waits. The worker dismisses it after a
		// successful request, and the result handler dismisses it if the outer JSON fails to
		// parse.
		pd = new ProgressDialog(this);
		pd.setMessage("\uc870\ud68c\uc911\uc785\ub2c8\ub2e4.");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		// Receives the raw response under key "msg" on the main thread. A parse failure of the
		// outer object or of "list", or an empty list, ends in popupDlgClose, whose button
		// finishes the activity. Otherwise rows are built, added and displayed.
		Handler hd = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// These locals shadow the fields bd, jObj and jArray, which this handler leaves
				// untouched.
				Bundle bd = msg.getData();
				String recv = bd.getString("msg");
				String ratee = null;
				JSONObject jObj = null;
				JSONArray jArray = null;
				try {
					// A null response (left when the request threw before rec was set) or
					// malformed text fails here and is caught by the general catch.
					jObj = new JSONObject(recv);
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					popupDlgClose("\uc870\ud68c\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
					return;
				}
				try {
					jArray = new JSONArray(jObj.getString("list"));
				} catch (JSONException e2) {
					e2.printStackTrace();
					popupDlgClose("\uc870\ud68c\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
					return;
				}
				int arrLeng = jArray.length();

				if (arrLeng < 1) {
					popupDlgClose("\uc870\ud68c \uacb0\uacfc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
				} else {
					ArrayList<gslistItem> listItem = new ArrayList<gslistItem>();
					// Constructing the adapter points items at listItem, so the loop below fills
					// the list the view shows. The single notifyDataSetChanged after the loop
					// redraws it.
					listAdapter = new gsAdapter(sec_confirmpricing_result2.this, R.layout.sec_confirmpricing_result2_adt, listItem);
					m_listView.setAdapter(listAdapter);

					try {
						// The first row's rate is the reference for rateDifferent. A leading dot
						// is padded, so ".5" becomes "0.5" and compares equal to rows padded the
						// same way below.
						ratee = jArray.getJSONObject(0).getString("INCENTIVE_RATE").toString();
						if (ratee.startsWith("."))
							ratee = "0" + ratee;
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					// Each field is read in its own try, so a missing key leaves only that field
					// null and the rest of the row still loads.
					for (int i = 0; i < jArray.length(); i++) {
						gslistItem item = new gslistItem();
						// m_no is the 1-based display number; for example, the third row gets 3.
						item.m_no = i + 1;
						count = item.m_no;
						try {
							item.m_awb_num = jArray.getJSONObject(i).getString("AWB_NUMBER").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_agent_code = jArray.getJSONObject(i).getString("AGENT_CODE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_origin_city = jArray.getJSONObject(i).getString("AWB_ORIGIN_CITY").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_dest_city = jArray.getJSONObject(i).getString("AWB_DEST_CITY").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_chargeable_wt = jArray.getJSONObject(i).getString("TOT_CHARGEABLE_WT").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_flight_no = jArray.getJSONObject(i).getString("COMBINED_FLIGHT_NO").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// Keeps the first eight characters as yyyyMMdd and reorders them into
							// dd/MM/yyyy. If the value is shorter than eight characters, substring
							// throws and the general catch swallows it, so the raw server value
							// stays in the field.
							item.m_first_flown_date = jArray.getJSONObject(i).getString("FIRST_FLOWN_DATE").toString();
							String aa = item.m_first_flown_date.substring(0, 8);
							String day = aa.substring(6, 8);
							String mon = aa.substring(4, 6);
							String year = aa.substring(0, 4);
							item.m_first_flown_date = day + "/" + mon + "/" + year;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							// An empty rate type or charge type is shown, and later sent, as "R",
							// which is also the first spinner entry in the dialog.
							item.m_rate_type = jArray.getJSONObject(i).getString("RATE_TYPE").toString();
							if (item.m_rate_type.equals("")) {
								item.m_rate_type = "R";
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_incent_rate_type = jArray.getJSONObject(i).getString("INCENT_RATE_TYPE").toString();
							if (item.m_incent_rate_type.equals("")) {
								item.m_incent_rate_type = "R";
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// A rate like ".25" is stored as "0.25"; others are stored as
							// received. The stored value is then compared with the first row's
							// rate to decide rateDifferent.
							String deal = jArray.getJSONObject(i).getString("INCENTIVE_RATE").toString();
							if (deal.startsWith(".")) {
								deal = "0" + deal;
								item.m_incent_rate = deal;
							} else {
								item.m_incent_rate = jArray.getJSONObject(i).getString("INCENTIVE_RATE").toString();
							}
							if (!ratee.equals(item.m_incent_rate)) {
								rateDifferent = true;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						try {
							item.m_deal_type_code = jArray.getJSONObject(i).getString("DEAL_TYPE_CODE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_deal_reference = jArray.getJSONObject(i).getString("DEAL_REFERENCE_NO").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						try {
							item.m_prepaid_wgt_chg = jArray.getJSONObject(i).getString("PREPAID_WGT_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_prepaid_val_chg = jArray.getJSONObject(i).getString("PREPAID_VAL_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_prepaid_tax_chg = jArray.getJSONObject(i).getString("PREPAID_TAX_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_prepaid_oth_org_dc = jArray.getJSONObject(i).getString("PREPAID_OTH_ORG_DC").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_prepaid_oth_org_da = jArray.getJSONObject(i).getString("PREPAID_OTH_CHG_DA").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_prepaid_total_chg = jArray.getJSONObject(i).getString("PREPAID_TOTAL_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_wgt_chg = jArray.getJSONObject(i).getString("COLLECT_WGT_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_val_chg = jArray.getJSONObject(i).getString("COLLECT_VAL_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_tax_chg = jArray.getJSONObject(i).getString("COLLECT_TAX_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_oth_org_dc = jArray.getJSONObject(i).getString("COLLECT_OTH_ORG_DC").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_oth_org_da = jArray.getJSONObject(i).getString("COLLECT_OTH_CHG_DA").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_collect_total_chg = jArray.getJSONObject(i).getString("COLLECT_TOTAL_CHG").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_commission = jArray.getJSONObject(i).getString("COMMISSION").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_exp_bill_comm_rate = jArray.getJSONObject(i).getString("EXP_BILL_COMM_RATE").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_wt_chgs_pp_cc_ind = jArray.getJSONObject(i).getString("WT_CHGS_PP_CC_IND").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_val_amount = jArray.getJSONObject(i).getString("VAT_AMOUNT").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_billing_currency = jArray.getJSONObject(i).getString("BILLING_CURRENCY").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							item.m_normal_comm = jArray.getJSONObject(i).getString("NORMAL_COMM").toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// items is the adapter's list (see the gsAdapter constructor), so this
						// adds the row to the view's data.
						items.add(item);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		};

		// Runs off the main thread. Whether or not the request succeeds, it always sends the
		// current rec to hd, so the main thread either shows rows or reports the failure.
		Runnable tt = new Runnable() {

			@Override
			public void run() {
				String strUrl = "https://www.cargo-portal.example/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing.jsp";

				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", sec_gsHttpRequester.m_loginInfo.m_id);
					// This bd is still the field holding the intent extras; the local Bundle
					// declared further down shadows it only from that point on.
					params.put("p_key", bd.getString("p_key"));
					params.put("arr_awb_number", bd.getString("awb_number"));

					// If the request throws, rec keeps its previous value (null on a first load),
					// and the handler reports the failure when it tries to parse it.
					rec = m_requseter.request(new URL(strUrl), "POST", params);

					pd.dismiss();

				} catch (Exception e) {

					e.printStackTrace();
				}
				Message msg = hd.obtainMessage();
				Bundle bd = new Bundle();
				bd.putString("msg", rec);
				msg.setData(bd);
				hd.sendMessage(msg);
			}
		};
		Thread t = new Thread(tt);

		t.start();

		// Rows whose rate type or charge type is "N" cannot be edited and get a message instead of
		// the dialog.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (items.get(position).m_rate_type.equals("N") || items.get(position).m_incent_rate_type.equals("N")) {
					popupDlg("RateType, ChType\uc774  N\uc778 \ud56d\ubaa9\uc740 \uc218\uc815\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
				} else {
					popDealRateDlg dialog = new popDealRateDlg(sec_confirmpricing_result2.this, position);
					dialog.show();
				}

			}
		});

	}

	@Override
	public void onClick(View view) {

		// Home starts the main menu without finishing this activity.
		if (view == home_btn) {
			Intent it = new Intent(this, sec_mainmenu.class);
			startActivity(it);
		}
		// Accept goes through a Yes/No confirmation before updateData runs.
		if (view == confirmpricing_result2_accept_btn) {
			popSelectMessage();
		}
	}

	/**
	 * Sends every row, not only edited ones. Each field becomes one "^"-joined string in row
	 * order: two rows with AWBs "A1" and "B2" give "A1^B2^", and the trim below leaves "A1^B2".
	 * The trims assume items holds at least one row. Joining runs on the main thread before the
	 * POST thread starts.
	 */
	public void updateData() {
		Bundle bd = new Bundle();
		String arr_awb_number = "", arr_rate_type = "", arr_charge_type = "";
		String arr_deal_rate = "", arr_deal_ref_no = "", DEAL_TYPE_CODE = "";
		String PREPAID_WGT_CHG = "", PREPAID_VAL_CHG = "", PREPAID_TAX_CHG = "";
		String PREPAID_OTH_ORG_DC = "", PREPAID_OTH_CHG_DA = "", PREPAID_TOTAL_CHG = "";
		String COLLECT_WGT_CHG = "", COLLECT_VAL_CHG = "", COLLECT_TAX_CHG = "",
				COLLECT_OTH_CHG_DA = "";
		String COLLECT_OTH_ORG_DC = "", COLLECT_TOTAL_CHG = "", COMMISSION = "";
		String EXP_BILL_COMM_RATE = "", WT_CHGS_PP_CC_IND = "", VAT_AMOUNT = "";
		String BILLING_CURRENCY = "", NORMAL_COMM = "", total_chargeable = "";

		// A null field is concatenated as the text "null", so the server receives that word in its
		// slot.
		for (int i = 0; i < items.size(); i++) {
			arr_awb_number += items.get(i).m_awb_num + "^";
			arr_rate_type += items.get(i).m_rate_type + "^";
			arr_charge_type += items.get(i).m_incent_rate_type + "^";
			arr_deal_rate += items.get(i).m_incent_rate + "^";
			arr_deal_ref_no += items.get(i).m_deal_reference + "^";
			DEAL_TYPE_CODE += items.get(i).m_deal_type_code + "^";

			PREPAID_WGT_CHG += items.get(i).m_prepaid_wgt_chg + "^";
			PREPAID_VAL_CHG += items.get(i).m_prepaid_val_chg + "^";
			PREPAID_TAX_CHG += items.get(i).m_prepaid_tax_chg + "^";
			PREPAID_OTH_ORG_DC += items.get(i).m_prepaid_oth_org_dc + "^";
			PREPAID_OTH_CHG_DA += items.get(i).m_prepaid_oth_org_da + "^";
			PREPAID_TOTAL_CHG += items.get(i).m_prepaid_total_chg + "^";

			COLLECT_WGT_CHG += items.get(i).m_collect_wgt_chg + "^";
			COLLECT_VAL_CHG += items.get(i).m_collect_val_chg + "^";
			COLLECT_TAX_CHG += items.get(i).m_collect_tax_chg + "^";
			COLLECT_OTH_CHG_DA += items.get(i).m_collect_oth_org_da + "^";
			COLLECT_OTH_ORG_DC += items.get(i).m_collect_oth_org_dc + "^";
			COLLECT_TOTAL_CHG += items.get(i).m_collect_total_chg + "^";

			COMMISSION += items.get(i).m_commission + "^";
			EXP_BILL_COMM_RATE += items.get(i).m_exp_bill_comm_rate + "^";
			WT_CHGS_PP_CC_IND += items.get(i).m_wt_chgs_pp_cc_ind + "^";
			VAT_AMOUNT += items.get(i).m_val_amount + "^";
			BILLING_CURRENCY += items.get(i).m_billing_currency + "^";
			NORMAL_COMM += items.get(i).m_normal_comm + "^";
			total_chargeable += items.get(i).m_chargeable_wt + "^";

		}
		// Dropping the last character removes the trailing "^" left by the loop.
		arr_awb_number = arr_awb_number.substring(0, arr_awb_number.length() - 1);
		arr_rate_type = arr_rate_type.substring(0, arr_rate_type.length() - 1);
		arr_charge_type = arr_charge_type.substring(0, arr_charge_type.length() - 1);
		arr_deal_rate = arr_deal_rate.substring(0, arr_deal_rate.length() - 1);
		arr_deal_ref_no = arr_deal_ref_no.substring(0, arr_deal_ref_no.length() - 1);
		DEAL_TYPE_CODE = DEAL_TYPE_CODE.substring(0, DEAL_TYPE_CODE.length() - 1);

		PREPAID_WGT_CHG = PREPAID_WGT_CHG.substring(0, PREPAID_WGT_CHG.length() - 1);
		PREPAID_VAL_CHG = PREPAID_VAL_CHG.substring(0, PREPAID_VAL_CHG.length() - 1);
		PREPAID_TAX_CHG = PREPAID_TAX_CHG.substring(0, PREPAID_TAX_CHG.length() - 1);
		PREPAID_OTH_ORG_DC = PREPAID_OTH_ORG_DC.substring(0, PREPAID_OTH_ORG_DC.length() - 1);
		PREPAID_OTH_CHG_DA = PREPAID_OTH_CHG_DA.substring(0, PREPAID_OTH_CHG_DA.length() - 1);
		PREPAID_TOTAL_CHG = PREPAID_TOTAL_CHG.substring(0, PREPAID_TOTAL_CHG.length() - 1);

		COLLECT_WGT_CHG = COLLECT_WGT_CHG.substring(0, COLLECT_WGT_CHG.length() - 1);
		COLLECT_VAL_CHG = COLLECT_VAL_CHG.substring(0, COLLECT_VAL_CHG.length() - 1);
		COLLECT_TAX_CHG = COLLECT_TAX_CHG.substring(0, COLLECT_TAX_CHG.length() - 1);
		COLLECT_OTH_CHG_DA = COLLECT_OTH_CHG_DA.substring(0, COLLECT_OTH_CHG_DA.length() - 1);
		COLLECT_OTH_ORG_DC = COLLECT_OTH_ORG_DC.substring(0, COLLECT_OTH_ORG_DC.length() - 1);
		COLLECT_TOTAL_CHG = COLLECT_TOTAL_CHG.substring(0, COLLECT_TOTAL_CHG.length() - 1);

		COMMISSION = COMMISSION.substring(0, COMMISSION.length() - 1);
		EXP_BILL_COMM_RATE = EXP_BILL_COMM_RATE.substring(0, EXP_BILL_COMM_RATE.length() - 1);
		WT_CHGS_PP_CC_IND = WT_CHGS_PP_CC_IND.substring(0, WT_CHGS_PP_CC_IND.length() - 1);
		VAT_AMOUNT = VAT_AMOUNT.substring(0, VAT_AMOUNT.length() - 1);
		BILLING_CURRENCY = BILLING_CURRENCY.substring(0, BILLING_CURRENCY.length() - 1);
		NORMAL_COMM = NORMAL_COMM.substring(0, NORMAL_COMM.length() - 1);
		total_chargeable = total_chargeable.substring(0, total_chargeable.length() - 1);

		// This Bundle only stages the joined strings; they are read back into params2 below and
		// are not passed to another activity.
		bd.putString("user_id", session_id);
		bd.putString("user_group", session_group);
		bd.putString("arr_awb_number", arr_awb_number);
		bd.putString("arr_rate_type", arr_rate_type);
		bd.putString("arr_charge_type", arr_charge_type);
		bd.putString("arr_deal_rate", arr_deal_rate);
		bd.putString("arr_deal_ref_no", arr_deal_ref_no);
		bd.putString("DEAL_TYPE_CODE", DEAL_TYPE_CODE);
		bd.putString("PREPAID_WGT_CHG", PREPAID_WGT_CHG);
		bd.putString("PREPAID_VAL_CHG", PREPAID_VAL_CHG);
		bd.putString("PREPAID_TAX_CHG", PREPAID_TAX_CHG);
		bd.putString("PREPAID_OTH_ORG_DC", PREPAID_OTH_ORG_DC);
		bd.putString("PREPAID_OTH_CHG_DA", PREPAID_OTH_CHG_DA);
		bd.putString("PREPAID_TOTAL_CHG", PREPAID_TOTAL_CHG);
		bd.putString("COLLECT_WGT_CHG", COLLECT_WGT_CHG);
		bd.putString("COLLECT_VAL_CHG", COLLECT_VAL_CHG);
		bd.putString("COLLECT_TAX_CHG", COLLECT_TAX_CHG);
		bd.putString("COLLECT_OTH_CHG_DA", COLLECT_OTH_CHG_DA);
		bd.putString("COLLECT_OTH_ORG_DC", COLLECT_OTH_ORG_DC);
		bd.putString("COLLECT_TOTAL_CHG", COLLECT_TOTAL_CHG);
		bd.putString("COMMISSION", COMMISSION);
		bd.putString("EXP_BILL_COMM_RATE", EXP_BILL_COMM_RATE);
		bd.putString("WT_CHGS_PP_CC_IND", WT_CHGS_PP_CC_IND);
		bd.putString("VAT_AMOUNT", VAT_AMOUNT);
		bd.putString("BILLING_CURRENCY", BILLING_CURRENCY);
		bd.putString("NORMAL_COMM", NORMAL_COMM);
		bd.putString("arr_total_chargeable_wt", total_chargeable);

		// Staged here, but the request's arr_ref_no_seq parameter below is filled from the joined
		// per-row deal references instead.
		bd.putString("arr_ref_no_seq", arr_ref_no_seq);

		String strUrl2 = "https://www.cargo-portal.example/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing_build.jsp";

		Map<String, Object> params2 = new HashMap<String, Object>();
		// user_id is put again a few lines below with the same login id, and that later put
		// replaces this one.
		params2.put("user_id", sec_gsHttpRequester.m_loginInfo.m_id);
		params2.put("arr_awb_number", bd.getString("arr_awb_number"));

		String uid, ugroup, bf_price;
		String region = new String();

		// days_before_pricing comes from the login info's m_pricing value.
		bf_price = sec_gsHttpRequester.m_loginInfo.m_pricing;
		uid = sec_gsHttpRequester.m_loginInfo.m_id;
		ugroup = sec_gsHttpRequester.m_loginInfo.m_group;
		params2.put("user_id", uid);
		params2.put("user_group", ugroup);
		params2.put("days_before_pricing", bf_price);
		params2.put("arr_charge_type", bd.getString("arr_charge_type"));
		params2.put("arr_rate_type", bd.getString("arr_rate_type"));
		params2.put("arr_deal_rate", bd.getString("arr_deal_rate"));
		params2.put("arr_deal_type_code", bd.getString("DEAL_TYPE_CODE"));
		params2.put("arr_prepaid_wgt_chg", bd.getString("PREPAID_WGT_CHG"));
		params2.put("arr_prepaid_val_chg", bd.getString("PREPAID_VAL_CHG"));
		params2.put("arr_prepaid_tax_chg", bd.getString("PREPAID_TAX_CHG"));
		params2.put("arr_prepaid_oth_org_dc", bd.getString("PREPAID_OTH_ORG_DC"));
		params2.put("arr_prepaid_oth_chg_da", bd.getString("PREPAID_OTH_CHG_DA"));
		params2.put("arr_prepaid_total_chg", bd.getString("PREPAID_TOTAL_CHG"));
		params2.put("arr_collect_wgt_chg", bd.getString("COLLECT_WGT_CHG"));
		params2.put("arr_collect_val_chg", bd.getString("COLLECT_VAL_CHG"));
		params2.put("arr_collect_tax_chg", bd.getString("COLLECT_TAX_CHG"));
		params2.put("arr_collect_oth_chg_da", bd.getString("COLLECT_OTH_CHG_DA"));
		params2.put("arr_collect_oth_org_dc", bd.getString("COLLECT_OTH_ORG_DC"));
		params2.put("arr_collect_total_chg", bd.getString("COLLECT_TOTAL_CHG"));
		params2.put("arr_commission", bd.getString("COMMISSION"));
		params2.put("arr_exp_bill_comm_rate", bd.getString("EXP_BILL_COMM_RATE"));
		params2.put("arr_wt_chgs_pp_cc_ind", bd.getString("WT_CHGS_PP_CC_IND"));
		params2.put("arr_vat_amount", bd.getString("VAT_AMOUNT"));
		params2.put("arr_billing_currency", bd.getString("BILLING_CURRENCY"));
		params2.put("arr_normal_comm", bd.getString("NORMAL_COMM"));
		params2.put("arr_total_chargeable_wt", bd.getString("arr_total_chargeable_wt"));
		params2.put("arr_ref_no_seq", bd.getString("arr_deal_ref_no"));

		// The network call runs on its own thread, and results are posted to m_chd so dialogs and
		// finish run on the main thread. A non-empty reply finishes the activity. An empty reply
		// shows a message whose button also finishes it. An IOException shows a message and leaves
		// the activity open. A malformed URL is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					final String rec2 = m_requseter.request(new URL(strUrl2), "POST", params2);
					m_chd.post(new Runnable() {
						@Override
						public void run() {
							if (rec2.length() < 1) {
								popupDlgClose("\uc218\uc815\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
							} else {
								finish();
							}
						}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					m_chd.post(new Runnable() {
						@Override
						public void run() {
							popupDlg("\uc804\uc1a1\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Shows a message with one neutral button that just closes the dialog, leaving the activity
	 * open.
	 */
	public void popupDlg(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(sec_confirmpricing_result2.this);
		da.setMessage(msg).setNeutralButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Same as popupDlg, except that the button sends a message to m_chd, which finishes the
	 * activity.
	 */
	public void popupDlgClose(String msg) {
		AlertDialog.Builder da = new AlertDialog.Builder(sec_confirmpricing_result2.this);
		da.setMessage(msg).setNeutralButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_chd.sendMessage(m_chd.obtainMessage());
			}
		}).show();
	}

	/**
	 * Non-cancelable, so it can be left only through Yes, which runs updateData, or No.
	 */
	public void popSelectMessage() {
		AlertDialog.Builder da = new AlertDialog.Builder(sec_confirmpricing_result2.this);
		da.setMessage("Do you want to Update the records?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						updateData();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog ad = da.create();
		ad.show();
	}

	/**
	 * Consumes the first back key-down so the default back handling does not run; onKeyUp below
	 * decides what back does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back always finishes this screen and starts sec_confirmpricing_result1 as a new activity,
	 * rather than returning to whatever launched this one.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			Intent it = new Intent(sec_confirmpricing_result2.this, sec_confirmpricing_result1.class);
			startActivity(it);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Menu contents are delegated to sec_cargo_util.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		sec_cargo_util.setMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handling is delegated to sec_cargo_util, and the method reports false whatever the item.
		sec_cargo_util.onMenuItemSelected(this, item);
		return false;
	}


	/**
	 * One row of the response. Values are kept as received strings, except m_first_flown_date,
	 * which is reformatted, and the rate fields, which may be normalised or defaulted.
	 */
	class gslistItem {
		int		m_no;
		String	m_awb_num, m_agent_code, m_origin_city, m_dest_city, m_chargeable_wt, m_flight_no;
		String	m_first_flown_date;
		String	m_rate_type, m_incent_rate_type, m_incent_rate, m_deal_type_code, m_deal_reference, m_prepaid_wgt_chg, m_prepaid_val_chg, m_prepaid_tax_chg, m_prepaid_oth_org_dc, m_prepaid_oth_org_da, m_prepaid_total_chg, m_collect_wgt_chg, m_collect_val_chg, m_collect_tax_chg, m_collect_oth_org_dc, m_collect_oth_org_da, m_collect_total_chg, m_commission, m_exp_bill_comm_rate, m_wt_chgs_pp_cc_ind, m_val_amount, m_billing_currency, m_normal_comm;
	}

	/**
	 * Binds gslistItem rows to the sec_confirmpricing_result2_adt row layout.
	 */
	class gsAdapter extends ArrayAdapter<gslistItem> {

		public gsAdapter(Context context, int textViewResourceId, ArrayList<gslistItem> objects) {
			super(context, textViewResourceId, objects);

			// As a side effect, the activity's items now refers to this adapter's list, which is
			// how the parser and the dialog reach the displayed rows.
			items = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.sec_confirmpricing_result2_adt, null);

			TextView m_no = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_no_valueTv);
			TextView m_awb_num = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_awb_number_valueTv);
			TextView m_agent_code = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_agent_valueTv);
			TextView m_origin_city = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_origin_valueTv);
			TextView m_dest_city = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_destin_valueTv);
			TextView m_chargeable_wt = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_weight_valueTv);
			TextView m_flight_no = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_flt_no_valueTv);
			TextView flight_date_tv = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_flt_date_valueTv);
			TextView r = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_r_valueTv);
			TextView c = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_c_valueTv);
			TextView m_deal_rate = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_deal_rate_valueTv);
			TextView m_deal_reference = (TextView) v.findViewById(R.id.sec_confirmpricing_result2_adt_deal_reference_valueTv);

			iv = m_deal_rate;

			m_no.setText(items.get(position).m_no + "");
			m_awb_num.setText(items.get(position).m_awb_num);
			m_agent_code.setText(items.get(position).m_agent_code);
			m_origin_city.setText(items.get(position).m_origin_city);
			m_dest_city.setText(items.get(position).m_dest_city);
			m_chargeable_wt.setText(items.get(position).m_chargeable_wt);
			m_flight_no.setText(items.get(position).m_flight_no);

			flight_date_tv.setText(items.get(position).m_first_flown_date);

			r.setText(items.get(position).m_rate_type);
			c.setText(items.get(position).m_incent_rate_type);
			m_deal_rate.setText(items.get(position).m_incent_rate);
			m_deal_reference.setText(items.get(position).m_deal_reference);

			return v;

		}
	}

	/**
	 * Edits one row, or every row when "all" is checked. rType and cType hold the codes chosen in
	 * the two spinners and are what OK validates. If OK runs before a spinner's selection callback
	 * has fired, the code is still empty and validation rejects it.
	 */
	class popDealRateDlg extends Dialog {
		String	rType	= "", cType = "";
		int		rate	= 0;

		public popDealRateDlg(Context context, final int position) {

			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sec_confirmpricing_result2_adt_popup);

			final TextView deal_rate_tv = (TextView) findViewById(R.id.sec_confirmpricing_result2_adt_popup_rate_valueTv);
			deal_rate_tv.setText(items.get(position).m_incent_rate);

			final TextView r_tv = (TextView) findViewById(R.id.sec_confirmpricing_result2_adt_popup_r_valueTv);
			final TextView c_tv = (TextView) findViewById(R.id.sec_confirmpricing_result2_adt_popup_c_valueTv);

			final EditText arr_ref_eb = (EditText) findViewById(R.id.sec_confirmpricing_result2_adt_popup_arr_ref_no_valueEb);
			// The default reference is the login id followed by the eight-digit valueDay.
			arr_ref_eb.setText(session_id + valueDay);

			// check_all is an activity field, so it always refers to the checkbox of the most
			// recently opened dialog.
			check_all = (CheckBox) findViewById(R.id.sec_confirmpricing_result2_adt_popup_all_check);

			Button reset_btn = (Button) findViewById(R.id.sec_confirmpricing_result2_adt_popup_reset_btn);
			reset_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reset restores only the displayed deal rate to the row's stored value; the
					// spinners and the reference are left as they are.
					deal_rate_tv.setText(items.get(position).m_incent_rate);
				}
			});

			Button ok_btn = (Button) findViewById(R.id.sec_confirmpricing_result2_adt_popup_ok_btn);
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// r and c are activity fields, so these checks also overwrite the activity's
					// copies. The allowed sets match the codes the spinner listeners produce.
					r = rType;
					if (r.equals("E") || r.equals("T") || r.equals("R")) {
					} else {
						popupDlg("rate type\ub294 E T R \uc774\uc678\uc758 \ubb38\uc790\uac00 \uc62c \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
						return;
					}
					c = cType;
					if (c.equals("F") || c.equals("R") || c.equals("T")) {
					} else {
						popupDlg("ch type\ub294 F R T \uc774\uc678\uc758 \ubb38\uc790\uac00 \uc62c \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
						return;
					}
					check = check_all.isChecked();

					// A bulk edit is refused when the loaded rows did not all share the same
					// incentive rate; a single-row edit is always allowed.
					if (rateDifferent) {
						if (check) {
							popupDlg("\uc120\ud0dd\ub41c \ud56d\ubaa9\ub4e4\uc758 Deal rate\uac00 \ub3d9\uc77c\ud558\uc9c0 \uc54a\uc73c\uba74 \uc77c\uad04 \ubcc0\uacbd\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.");
							return;
						}
					}
					arr_ref = arr_ref_eb.getText().toString();
					// arr_ref_no_seq is an activity field, so the last entered reference is also
					// staged by updateData.
					arr_ref_no_seq = arr_ref;
					// Bulk edit gives every row the same rate type, charge type, deal rate and
					// reference.
					if (check) {
						for (int i = 0; i < items.size(); i++) {
							items.get(i).m_rate_type = r;
							items.get(i).m_incent_rate_type = c;
							deal_rate = deal_rate_tv.getText().toString();
							items.get(i).m_incent_rate = deal_rate;
							arr_ref = arr_ref_eb.getText().toString();
							items.get(i).m_deal_reference = arr_ref_no_seq;
						}
					}
					else {
						// The row receives the spinner codes rType and cType. r and c are
						// overwritten with the upper-cased text shown in r_tv and c_tv, which the
						// row does not use.
						r = r_tv.getText().toString().toUpperCase();
						items.get(position).m_rate_type = rType;
						c = c_tv.getText().toString().toUpperCase();
						items.get(position).m_incent_rate_type = cType;
						deal_rate = deal_rate_tv.getText().toString();
						items.get(position).m_incent_rate = deal_rate;
						arr_ref = arr_ref_eb.getText().toString();
						items.get(position).m_deal_reference = arr_ref_no_seq;
					}
					// The new adapter is built on items itself, so items keeps pointing at the
					// same list. Setting it on the list view redraws every row with the edits.
					listAdapter = new gsAdapter(sec_confirmpricing_result2.this, R.layout.sec_confirmpricing_result2_adt, items);
					listAdapter.notifyDataSetChanged();
					m_listView.setAdapter(listAdapter);

					cancel();

				}
			});


			final Spinner sec_rateTypeSp = (Spinner) findViewById(R.id.sec_confirmpricing_result2_adt_popup_r_valueSp);
			ArrayAdapter<CharSequence> sec_rateType_ad = ArrayAdapter.createFromResource(context, R.array.sec_confirm_precing_ratetype, android.R.layout.simple_spinner_item);
			sec_rateType_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sec_rateTypeSp.setAdapter(sec_rateType_ad);

			// Preselects the spinner from the row: R is index 0, E is index 1, and any other value
			// goes to index 2 (T). This order must match the ratetype array resource and the
			// switch below.
			if (items.get(position).m_rate_type.equals("R")) {
				sec_rateTypeSp.setSelection(0);
			} else {
				if (items.get(position).m_rate_type.equals("E")) {
					sec_rateTypeSp.setSelection(1);
				} else {
					sec_rateTypeSp.setSelection(2);
				}
			}

			sec_rateTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Maps spinner position to code: 0 to R, 1 to E, 2 to T. r_tv shows the
					// spinner's own label text.
					switch (arg2) {
					case 0:
						rType = "R";
						r_tv.setText(((TextView) sec_rateTypeSp.getSelectedView()).getText().toString());
						break;
					case 1:
						rType = "E";
						r_tv.setText(((TextView) sec_rateTypeSp.getSelectedView()).getText().toString());
						break;
					case 2:
						rType = "T";
						r_tv.setText(((TextView) sec_rateTypeSp.getSelectedView()).getText().toString());
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			final Spinner sec_chargeTypeSp = (Spinner) findViewById(R.id.sec_confirmpricing_result2_adt_popup_c_valueSp);
			ArrayAdapter<CharSequence> sec_chargeType_ad = ArrayAdapter.createFromResource(context, R.array.sec_confirm_precing_chargetype, android.R.layout.simple_spinner_item);
			sec_chargeType_ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sec_chargeTypeSp.setAdapter(sec_chargeType_ad);

			// R is index 0, T is index 1, and any other value goes to index 2 (F). This order must
			// match the chargetype array resource and the switch below.
			if (items.get(position).m_incent_rate_type.equals("R")) {
				sec_chargeTypeSp.setSelection(0);
			} else {
				if (items.get(position).m_incent_rate_type.equals("T")) {
					sec_chargeTypeSp.setSelection(1);
				} else {
					sec_chargeTypeSp.setSelection(2);
				}
			}

			sec_chargeTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Maps spinner position to code: 0 to R, 1 to T, 2 to F.
					switch (arg2) {
					case 0:
						cType = "R";
						c_tv.setText(((TextView) sec_chargeTypeSp.getSelectedView()).getText().toString());
						break;
					case 1:
						cType = "T";
						c_tv.setText(((TextView) sec_chargeTypeSp.getSelectedView()).getText().toString());
						break;
					case 2:
						cType = "F";
						c_tv.setText(((TextView) sec_chargeTypeSp.getSelectedView()).getText().toString());
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// The text views cannot take focus and open their spinner's choice list on click, so
			// they act as the tappable labels for the two selections.
			r_tv.setFocusable(false);
			c_tv.setFocusable(false);

			r_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sec_rateTypeSp.performClick();
				}
			});

			c_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sec_chargeTypeSp.performClick();
				}
			});
		}

	}

}
