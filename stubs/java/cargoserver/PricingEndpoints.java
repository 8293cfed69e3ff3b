/*
 * Replacement for the carrier server's staff pricing confirmation pages, read from
 * stubs/data/pricing.json: one row per air waybill with its sales branch and person, flight, rate
 * type, charge type (CH_TYPE), deal rate, deal type and INVOICED flag. DAYS_AGO gives the flight
 * date as days before today, so that the pricing-days rule holds on whatever day it runs. The list
 * (p_key=list) filters and pages the rows, the detail (p_key=detail) gives the bills asked for, and
 * the build page stores changed types, rates and references, refusing (empty reply) bills that are
 * unknown, invoiced or past the pricing days.
 */
package cargoserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PricingEndpoints {

	static final String[] LIST = { "AWB_NUMBER", "AGENT", "DEST_CITY", "CH_WEIGHT", "RATE_TYPE", "CH_TYPE", "DEAL_RATE", "DEAL_TYPE", "INVOICED" };
	static final String[] ZERO = { "PREPAID_VAL_CHG", "PREPAID_TAX_CHG", "PREPAID_OTH_ORG_DC", "PREPAID_OTH_CHG_DA", "COLLECT_WGT_CHG", "COLLECT_VAL_CHG",
			"COLLECT_TAX_CHG", "COLLECT_OTH_ORG_DC", "COLLECT_OTH_CHG_DA", "COLLECT_TOTAL_CHG", "COMMISSION", "EXP_BILL_COMM_RATE", "VAT_AMOUNT", "NORMAL_COMM" };

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing.jsp", r -> {
			JSONArray t = s.table("pricing");
			JSONArray list = new JSONArray();
			if (r.get("p_key").equals("detail")) {
				for (String awb : r.get("arr_awb_number").split("\\^")) {
					JSONObject p = s.find("pricing", "AWB_NUMBER", awb);
					if (p != null)
						list.put(detail(p));
				}
			} else if (r.get("p_key").equals("list")) {
				int from = Integer.parseInt(r.get("page_from")), to = Integer.parseInt(r.get("page_to")), n = 0;
				for (int i = 0; i < t.length(); i++) {
					JSONObject p = t.getJSONObject(i);
					String date = flightDate(p).format(DateTimeFormatter.BASIC_ISO_DATE);
					if (any(r.get("dest_city"), p.getString("DEST_CITY")) && (r.get("deal_type").equals("ALL") || any(r.get("deal_type"), p.getString("DEAL_TYPE")))
							&& p.getString("SALES_BRANCH").equals(r.get("sales_branch")) && any(r.get("sales_person"), p.getString("SALES_PERSON"))
							&& date.compareTo(r.get("date_from")) >= 0 && date.compareTo(r.get("date_to")) <= 0 && ++n >= from && n <= to)
						list.put(new JSONObject(p, LIST).put("AWB_NUM", p.getString("AWB_NUMBER").substring(0, 3) + "-" + p.getString("AWB_NUMBER").substring(3))
								.put("FLT_DATE", p.getString("FLT_NO").substring(2) + "/" + flightDate(p).format(DateTimeFormatter.ofPattern("ddMMM", Locale.US)).toUpperCase())
								.put("FLT_DATE_REF", date));
				}
			}
			return CargoServer.listed(list);
		});
		s.route("/Korean/cssp/android/inner/pricing/inner_cssp_confirm_pricing_build.jsp", r -> {
			String[] awb = r.get("arr_awb_number").split("\\^", -1), rate = r.get("arr_rate_type").split("\\^", -1);
			String[] charge = r.get("arr_charge_type").split("\\^", -1), deal = r.get("arr_deal_rate").split("\\^", -1), ref = r.get("arr_ref_no_seq").split("\\^", -1);
			int days = Integer.parseInt(r.get("days_before_pricing"));
			for (String a : awb) {
				JSONObject p = s.find("pricing", "AWB_NUMBER", a);
				if (p == null || p.getString("INVOICED").equals("Y") || p.getInt("DAYS_AGO") >= (days < 1 ? 3 : days))
					return "";
			}
			for (int i = 0; i < awb.length; i++)
				s.find("pricing", "AWB_NUMBER", awb[i]).put("RATE_TYPE", rate[i]).put("CH_TYPE", charge[i]).put("DEAL_RATE", deal[i]).put("DEAL_REFERENCE_NO", ref[i]);
			return new JSONObject().put("result", "success").put("count", awb.length).toString();
		});
	}

	static LocalDate flightDate(JSONObject p) throws JSONException {
		return LocalDate.now().minusDays(p.getInt("DAYS_AGO"));
	}

	/** An empty filter matches every value. */
	static boolean any(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	/** The detail row: the bill under the names the detail page uses, its weight charge prepaid at the deal rate. */
	static JSONObject detail(JSONObject p) throws JSONException {
		String charge = String.format(Locale.US, "%.2f", Double.parseDouble(p.getString("CH_WEIGHT")) * Double.parseDouble(p.getString("DEAL_RATE")));
		JSONObject d = new JSONObject().put("AWB_NUMBER", p.getString("AWB_NUMBER")).put("AGENT_CODE", p.getString("AGENT"))
				.put("AWB_ORIGIN_CITY", p.getString("ORIGIN_CITY")).put("AWB_DEST_CITY", p.getString("DEST_CITY")).put("TOT_CHARGEABLE_WT", p.getString("CH_WEIGHT"))
				.put("COMBINED_FLIGHT_NO", p.getString("FLT_NO")).put("FIRST_FLOWN_DATE", flightDate(p).format(DateTimeFormatter.BASIC_ISO_DATE))
				.put("RATE_TYPE", p.getString("RATE_TYPE")).put("INCENT_RATE_TYPE", p.getString("CH_TYPE")).put("INCENTIVE_RATE", p.getString("DEAL_RATE"))
				.put("DEAL_TYPE_CODE", p.getString("DEAL_TYPE")).put("DEAL_REFERENCE_NO", p.optString("DEAL_REFERENCE_NO")).put("PREPAID_WGT_CHG", charge)
				.put("PREPAID_TOTAL_CHG", charge).put("WT_CHGS_PP_CC_IND", "P").put("BILLING_CURRENCY", "USD");
		for (String z : ZERO)
			d.put(z, "0");
		return d;
	}
}
