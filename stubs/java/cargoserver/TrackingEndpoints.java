/*
 * Replacement for the carrier server's tracking pages (/Korean/cssp/android/tracking/...): AWB
 * tracking with its history, ULD and mail pages, FWB, FHL, export status and receipt, import
 * storage and US customs (AMS). lang=EN asks for the English texts.
 *
 * Data: stubs/data/shipments.json, one record per air waybill:
 *   prefix, number              AWB prefix ("988") and 8-digit serial number
 *   origin, dest, agent_code    stations and the booking agent (agents.json agent_code)
 *   pieces, weight, volume      totals (kg, cubic metres); commodity, shc [special handling codes],
 *                               product (class)
 *   status                      tracking stage: 4 loaded, 5 departed, 6 arrived, 7 delivered, else received
 *   split                       true when the pieces travel on more than one flight
 *   legs[]                      carrier, flight (number without carrier), date (yyyy-MM-dd), dep, arr,
 *                               std, sta (HH:mm), arr_date, aircraft, pieces, weight, booking (KK...),
 *                               state (BKD booked, DEP departed, ARR arrived),
 *                               ulds[] {type, number, carrier, height, pieces, built (Y/N)}
 *   delivery[] {ko, en}, history[] {time, ko, en}
 *   shipper, consignee          parties {name, street, city, state, country, post, phone, fax}
 *   fwb                         the FWB sheet: currency, chgs_code, insurance, wt_val, other, carriage,
 *                               customs, item_no, chargeable, rate, other_charges[] {code,
 *                               agent_carrier, amount}, auth_no, exec_date, place
 *   houses[]                    hawb, origin, dest, pieces, weight, commodity, remarks, shipper,
 *                               consignee, and for import storage: import {cmn, edi, approval,
 *                               allocation, in, do, do_agent, fee_paid, fee_date, fee, released,
 *                               pieces_out, weight_out, location}
 *   export                      mrn, in, out, location, pay_check, steps (export stages reached, 1..3)
 *   ams[]                       house ("" for the master), date, time, code, desc, pieces
 * Mails that the pages are asked to send are recorded in the table "mails" (stubs/data/mails.json):
 * the request's parameters plus page (path) and method.
 */
package cargoserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrackingEndpoints {

	static final String P = "/Korean/cssp/android/tracking/";
	static final String[] PARTY = { "name", "street", "city", "state", "country", "post", "phone", "fax" };
	static final String[] FWB_KEYS = { "_NAME", "_STREET_ADDRESS", "_PLACE", "_STATE_PROVINCE", "_COUNTRY_NAME", "_POST_CODE", "_CONTACT_NUM_PHONE", "_CONTACT_NUM_FAX" };
	static final String[] FHL_KEYS = { "_NAME_I300", "_STREET_ADDRESS", "_ADDRESS_1", "_ADDRESS_2", "_COUNTRY_CODE", "_POST_CODE_I305", "_PHONE_I109", "_FAXNO" };

	static void register(final CargoServer s) {
		s.route(P + "cssp_air_waybill.jsp", r -> {
			boolean en = r.get("lang").equals("EN");
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			JSONObject rep = new JSONObject();
			JSONArray list = new JSONArray(), delivery = new JSONArray();
			if (a != null) {
				JSONArray legs = a.getJSONArray("legs");
				for (int i = 0; i < legs.length(); i++) {
					JSONObject l = legs.getJSONObject(i);
					String st = l.getString("state");
					JSONObject row = new JSONObject().put("CONTENTS_DETAIL", st.equals("BKD") ? (en ? "Booked" : "예약 완료") : st.equals("DEP") ? (en ? "Departed" : "출발") : (en ? "Arrived" : "도착"))
							.put("FLT_NO", flight(l)).put("DEP", l.getString("dep")).put("TD_DATE", l.getString("date")).put("TD_TIME", l.getString("std"))
							.put("ARR", l.getString("arr")).put("TA_DATE", l.getString("arr_date")).put("TA_TIME", l.getString("sta"))
							.put("DEP_TITLE", st.equals("BKD") ? (en ? "STD" : "출발 예정") : (en ? "ATD" : "출발"))
							.put("ARR_TITLE", st.equals("ARR") ? (en ? "ATA" : "도착") : (en ? "STA" : "도착 예정"));
					if (i == 0)
						row.put("ORIGN", a.getString("origin")).put("DEST", a.getString("dest"));
					list.put(row);
				}
				for (int i = 0; i < a.getJSONArray("delivery").length(); i++)
					delivery.put(new JSONObject().put("CONTENT_DETAIL", a.getJSONArray("delivery").getJSONObject(i).getString(en ? "en" : "ko")));
				rep.put("flt_status_code", a.getInt("status")).put("send_email", mailUrl("http://www.cargo-portal.example" + P + "cssp_air_waybill_mail.jsp", a));
				if (a.optBoolean("split"))
					rep.put("split_notice", en ? "This is a split shipment: its pieces travel on more than one flight." : "이 화물은 SPLIT된 화물입니다. 일부 개수가 다른 편으로 운송됩니다.");
			}
			return rep.put("list", list).put("list_delivery", delivery).toString();
		});
		s.route(P + "cssp_air_waybill_history.jsp", r -> {
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			JSONArray list = new JSONArray();
			for (int i = 0; a != null && i < a.getJSONArray("history").length(); i++) {
				JSONObject h = a.getJSONArray("history").getJSONObject(i);
				list.put(new JSONObject().put("DATETIME", h.getString("time")).put("CONTENTS", h.getString(r.get("lang").equals("EN") ? "en" : "ko")));
			}
			return new JSONObject().put("list_history", list).toString();
		});
		s.route(P + "cssp_air_waybill_uld.jsp", r -> {
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			JSONArray list = new JSONArray();
			for (int i = 0; a != null && i < a.getJSONArray("legs").length(); i++) {
				JSONObject l = a.getJSONArray("legs").getJSONObject(i);
				for (int k = 0; k < l.getJSONArray("ulds").length(); k++) {
					JSONObject u = l.getJSONArray("ulds").getJSONObject(k);
					list.put(new JSONObject().put("FLT", flight(l)).put("FLIGHT_DATE", l.getString("date") + " " + l.getString("std"))
							.put("FLRS_ORIGIN_CODE", l.getString("dep")).put("FLRS_DEST_CODE", l.getString("arr")).put("ULDT_CODE", u.getString("type"))
							.put("ULD_NUMBER", u.getString("number")).put("ULD_CARRIER", u.getString("carrier")).put("NO_OF_PIECES_PACKED", u.get("pieces")));
				}
			}
			return CargoServer.listed(list);
		});
		for (String page : new String[] { P + "cssp_air_waybill_mail.jsp", P + "cssp_export_carryout_mail.jsp", P + "cssp_import_equip_mail.jsp" }) {
			s.route(page, r -> {
				s.table("mails").put(new JSONObject(r.params).put("page", page).put("method", r.method));
				return new JSONObject().put("result", "success").toString();
			});
		}
		s.route(P + "cssp_fwb_search.jsp", r -> {
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			if (a == null || !a.has("fwb"))
				return new JSONObject().put("list", new JSONArray()).toString();
			JSONObject f = a.getJSONObject("fwb");
			JSONObject m = party(party(new JSONObject(), "SHIPPER", a.optJSONObject("shipper"), FWB_KEYS), "CONSIGNEE", a.optJSONObject("consignee"), FWB_KEYS);
			m.put("CONSIGNEE_CONTACT_NUMBER_FAX", m.remove("CONSIGNEE_CONTACT_NUM_FAX"));
			for (int i = 1; i <= 9; i++)
				m.put("SPECIAL_HANDLING_CODE_" + i, a.getJSONArray("shc").optString(i - 1));
			m.put("CHARGE_CURRENCY_CODE", f.getString("currency")).put("FK_CHCO_CODE", f.getString("chgs_code")).put("INSURANCE", f.getString("insurance"))
					.put("WT/VAL_CHARGES", f.getString("wt_val")).put("OTHER_CHARGES", f.getString("other")).put("CARRIAGE", f.getString("carriage")).put("CUSTOMS", f.getString("customs"));
			JSONObject rate = new JSONObject().put("NOP/RCP", a.get("pieces")).put("GROSS WEIGHT", a.get("weight")).put("COMMODITY ITEM NO", f.getString("item_no"))
					.put("CHARGEABLE WEIGHT", f.get("chargeable")).put("RATE OF CHARGE", f.get("rate")).put("TOTAL", Math.round(f.getDouble("chargeable") * f.getDouble("rate")))
					.put("NATURE AND QUANTITY", a.getString("commodity"));
			JSONArray others = new JSONArray();
			long otherTotal = 0;
			for (int i = 0; i < f.getJSONArray("other_charges").length(); i++) {
				JSONObject o = f.getJSONArray("other_charges").getJSONObject(i);
				others.put(new JSONObject().put("CODE", o.getString("code")).put("AGENT_CARRIER", o.getString("agent_carrier")).put("AMOUNT", o.get("amount")));
				otherTotal += o.getLong("amount");
			}
			JSONObject etc = new JSONObject().put("TOTAL OTHER CHARGES", otherTotal).put("AUTHORISATION NUMBER", f.getString("auth_no")).put("EXECUTION DATE", f.getString("exec_date")).put("PLACE", f.getString("place"));
			return new JSONObject().put("list", new JSONArray().put(m)).put("list_rate_lines", new JSONArray().put(rate))
					.put("list_other_charges", others.length() > 0 ? others : new JSONArray().put(new JSONObject())).put("list_etc", new JSONArray().put(etc)).toString();
		});
		s.route(P + "cssp_fhl_search.jsp", r -> {
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			JSONArray houses = a == null ? new JSONArray() : a.optJSONArray("houses");
			JSONArray list = new JSONArray(), rows = new JSONArray();
			if (houses == null)
				houses = new JSONArray();
			if (houses.length() > 0) {
				JSONObject l = a.getJSONArray("legs").getJSONObject(0);
				list.put(new JSONObject().put("TRNN_ORIGIN_CODE", a.getString("origin")).put("TRNN_DESTINATION_CODE", a.getString("dest"))
						.put("TOTAL_NUM_OF_PIECES_BOOKED", a.get("pieces")).put("TOTAL_GROSS_WEIGHT_BOOKED", a.get("weight")).put("SESSION_AGENT_CODE", a.getString("agent_code"))
						.put("PROD_CODE", a.getString("product")).put("DESCRIPTION_GOODS", a.getString("commodity")).put("SPECIAL_CODE", words(a.getJSONArray("shc")))
						.put("FLT_NUMBER", flight(l)).put("SCHEDULED_DEPARTURE_DATE", l.getString("date") + " " + l.getString("std")));
			}
			for (int i = 0; i < houses.length(); i++) {
				JSONObject h = houses.getJSONObject(i);
				rows.put(new JSONObject().put("HAWB_NUMBER", h.getString("hawb")).put("TRNN_DESTINATION_CODE", h.getString("dest")).put("TOTAL_NO_PIECES_RECEIVED", h.get("pieces"))
						.put("TOTAL_GROSS_WGHT_RECEIVED", h.get("weight")).put("DESCRIPTION_GOODS", h.getString("commodity"))
						.put("SHIPPER_NAME", name(h.optJSONObject("shipper"))).put("CONSIGNEE_NAME", name(h.optJSONObject("consignee"))));
			}
			return new JSONObject().put("total_count_house", houses.length()).put("list", list).put("list_house", rows).toString();
		});
		s.route(P + "cssp_fhl_search_detail.jsp", r -> {
			JSONObject h = house(awb(s, r.get("awbp_code"), r.get("master_awb")), r.get("house_awb"));
			JSONArray list = new JSONArray();
			if (h != null) {
				JSONObject d = new JSONObject().put("TOTAL_NO_PIECES_RECEIVED", h.get("pieces")).put("TOTAL_GROSS_WGHT_RECEIVED", h.get("weight"))
						.put("TRNN_ORIGIN_CODE_I313", h.getString("origin")).put("TRNN_DESTINATION_CODE_I313", h.getString("dest"))
						.put("DESCRIPTION_GOODS", h.getString("commodity")).put("BOOKING_REMARKS", h.getString("remarks"));
				list.put(party(party(d, "SHIPPER", h.optJSONObject("shipper"), FHL_KEYS), "CONSIGNEE", h.optJSONObject("consignee"), FHL_KEYS));
			}
			return CargoServer.listed(list);
		});
		// A signed-in agent sees its own shipments; a guest (agent_code OAL) sees any.
		s.route(P + "cssp_export_carryout.jsp", r -> {
			JSONObject a = awb(s, r.get("awbp_code"), r.get("master_awb"));
			String agent = r.get("agent_code");
			if (a == null || !a.has("export") || !(agent.equals("OAL") || agent.equals(a.getString("agent_code"))))
				return new JSONObject().put("list", new JSONArray()).toString();
			JSONObject x = a.getJSONObject("export");
			JSONObject l = a.getJSONArray("legs").getJSONObject(0);
			int steps = x.getInt("steps");
			long volumeWt = Math.round(a.getDouble("volume") * 1000000 / 6000);
			JSONObject row = new JSONObject().put("MASTER_AWB", a.getString("prefix") + "-" + a.getString("number")).put("MRN_NUMBER", x.getString("mrn"))
					.put("IN_TIME", x.getString("in")).put("OUT_TIME", x.getString("out")).put("FLT_DATE", flight(l) + " / " + l.getString("date"))
					.put("LOCATION", x.getString("location")).put("COMMODITY", a.getString("commodity")).put("SPCL_CODE", words(a.getJSONArray("shc")))
					.put("DEP_CODE", a.getString("origin")).put("ARR_CODE", l.getString("arr")).put("FINAL_ARR", a.getString("dest")).put("PAY_CHECK", x.getString("pay_check"))
					.put("DIV_1", "반입").put("PIECE_REV", a.get("pieces")).put("WEIGHT_REV", a.get("weight")).put("VOLUME_WT_REV", volumeWt)
					.put("DIV_2", "보세 창고").put("PIECE_WAREH", steps < 3 ? 0 : a.get("pieces")).put("WEIGHT_WAREH", steps < 3 ? 0 : a.get("weight"))
					.put("VOLUME_WT_WAREH", steps < 3 ? 0 : volumeWt);
			for (int i = 1; i <= 3; i++)
				row.put("STATUS_" + i, i <= steps ? "-1" : "0");
			return new JSONObject().put("list", new JSONArray().put(row))
					.put("send_email", mailUrl("http://www.freight-carrier.example" + P + "cssp_export_carryout_mail.jsp", a)).toString();
		});
		s.route("/Korean/tracking/export/cargoreceipt_print.jsp", r -> {
			JSONObject a = awb(s, r.get("prefix"), r.get("mawb"));
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>수출 화물 접수증</title></head><body><h3>수출 화물 접수증</h3>");
			if (a == null || !a.has("export")) {
				b.append("<p>접수 내역이 없습니다.</p>");
			} else {
				JSONObject l = a.getJSONArray("legs").getJSONObject(0);
				String[][] rows = { { "AWB", a.getString("prefix") + "-" + a.getString("number") }, { "대리점", a.getString("agent_code") },
						{ "송하인", name(a.optJSONObject("shipper")) }, { "수하인", name(a.optJSONObject("consignee")) }, { "품명", a.getString("commodity") },
						{ "개수", a.getString("pieces") }, { "중량", a.getString("weight") + " KG" }, { "구간", a.getString("origin") + "-" + a.getString("dest") },
						{ "편명", flight(l) + " " + l.getString("date") }, { "접수 일시", a.getJSONObject("export").getString("in") } };
				b.append("<table border=\"1\">");
				for (String[] row : rows)
					b.append("<tr><th>").append(row[0]).append("</th><td>").append(row[1]).append("</td></tr>");
				b.append("</table>");
			}
			return b.append("<!-- CI --><p>화물 터미널 안내: 운영 시간 외에는 접수증을 출력할 수 없습니다.</p></body></html>").toString();
		});
		s.route(P + "cssp_import_equip.jsp", r -> {
			JSONArray list = new JSONArray();
			JSONArray t = s.table("shipments");
			for (int i = 0; i < t.length(); i++) {
				JSONObject a = t.getJSONObject(i);
				JSONObject h = house(a, r.get("house_bill"));
				JSONArray legs = a.getJSONArray("legs");
				if (h != null && h.has("import") && legs.getJSONObject(legs.length() - 1).getString("carrier").equals(r.get("carr_code"))) {
					JSONObject m = h.getJSONObject("import");
					list.put(new JSONObject().put("MAWB", a.getString("prefix") + "-" + a.getString("number")).put("CMN", m.getString("cmn"))
							.put("NEWS_DETAIL", "http://www.freight-tracking.example" + P + "cssp_import_equip_detail.jsp?mawb=" + a.getString("prefix") + a.getString("number") + "&hawb=" + h.getString("hawb"))
							.put("EDI_NO_OF_RELEASE", m.getString("edi")));
				}
			}
			return CargoServer.listed(list);
		});
		s.route(P + "cssp_import_equip_detail.jsp", r -> {
			String mawb = r.get("mawb");
			JSONObject a = mawb.length() < 3 ? null : awb(s, mawb.substring(0, 3), mawb.substring(3));
			JSONObject h = house(a, r.get("hawb"));
			if (h == null || !h.has("import"))
				return new JSONObject().put("list", new JSONArray()).toString();
			JSONObject m = h.getJSONObject("import");
			JSONObject c = h.getJSONObject("consignee");
			JSONArray legs = a.getJSONArray("legs");
			JSONObject l = legs.getJSONObject(legs.length() - 1);
			JSONObject d = new JSONObject().put("HAWB", h.getString("hawb")).put("CMN", m.getString("cmn")).put("FLIGHT", flight(l) + " / " + l.getString("date"))
					.put("PIECES_CARRIED_IN", h.get("pieces")).put("ALLOCATION_CODE", m.getString("allocation")).put("MAWB", a.getString("prefix") + "-" + a.getString("number"))
					.put("DATE_CARRIED_IN", m.getString("in")).put("FLIGHT_ARRIVAL", l.getString("arr_date") + " " + l.getString("sta")).put("WEIGHT_CARRIED_IN", h.get("weight"))
					.put("COMMODITY", h.getString("commodity")).put("DO_RECEIVE_YN", m.getString("do")).put("AGENT_CODE", a.getString("agent_code"))
					.put("STORAGEFEE_INDC", m.getString("fee_paid")).put("DATE_RECEIVED_FEE", m.getString("fee_date")).put("DATE_RELEASED", m.getString("released"))
					.put("APPROVAL_NO_OF_RELEASE", m.getString("approval")).put("DO_AGENT_CODE", m.getString("do_agent")).put("TOTAL_OF_STORAGEFEE", m.getString("fee"))
					.put("PIECES_RELEASED", m.get("pieces_out")).put("WEIGHT_RELEASED", m.get("weight_out")).put("LOCATION", m.getString("location"))
					.put("CONSIGNEE_ADDRESS", c.getString("name") + ", " + c.getString("street") + ", " + c.getString("city")).put("REMARKS", h.getString("remarks"));
			return new JSONObject().put("awb_id", a.getString("prefix") + a.getString("number")).put("list", new JSONArray().put(d)).toString();
		});
		// The first box of the US customs screen holds the AWB prefix, sent as carr_code.
		s.route(P + "cssp_ams_list.jsp", r -> {
			JSONObject a = awb(s, r.get("carr_code"), r.get("master_awb"));
			JSONArray ams = a == null ? null : a.optJSONArray("ams");
			JSONArray list = new JSONArray();
			for (int i = 0; ams != null && i < ams.length(); i++) {
				JSONObject e = ams.getJSONObject(i);
				JSONArray legs = a.getJSONArray("legs");
				JSONObject l = legs.getJSONObject(legs.length() - 1);
				if (e.getString("house").equals(r.get("house_awb")))
					list.put(new JSONObject().put("RECEIVED_DATE", e.getString("date")).put("RECEIVED_TIME", e.getString("time")).put("STATUS_ACTION_CODE", e.getString("code"))
							.put("ACTION_CODE_DESC", e.getString("desc")).put("NUMBER_OF_PIECES", e.get("pieces")).put("FLIGHT_NUMBER", flight(l)).put("FLIGHT_DATE", l.getString("date")));
			}
			return CargoServer.listed(list);
		});
	}

	/** The shipment with this AWB prefix and number, or null. */
	static JSONObject awb(CargoServer s, String prefix, String number) throws Exception {
		JSONArray t = s.table("shipments");
		for (int i = 0; i < t.length(); i++) {
			JSONObject a = t.getJSONObject(i);
			if (a.getString("prefix").equals(prefix) && a.getString("number").equals(number))
				return a;
		}
		return null;
	}

	static JSONObject house(JSONObject a, String hawb) throws JSONException {
		JSONArray houses = a == null ? null : a.optJSONArray("houses");
		for (int i = 0; houses != null && i < houses.length(); i++) {
			if (houses.getJSONObject(i).getString("hawb").equals(hawb))
				return houses.getJSONObject(i);
		}
		return null;
	}

	static String flight(JSONObject leg) throws JSONException {
		return leg.getString("carrier") + leg.getString("flight");
	}

	static String name(JSONObject party) {
		return party == null ? "" : party.optString("name");
	}

	static String words(JSONArray a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++)
			b.append(i > 0 ? " " : "").append(a.optString(i));
		return b.toString();
	}

	/** The party's fields under ROLE plus the page's key names (blank when there is no party). */
	static JSONObject party(JSONObject to, String role, JSONObject p, String[] keys) throws JSONException {
		for (int i = 0; i < PARTY.length; i++)
			to.put(role + keys[i], p == null ? "" : p.optString(PARTY[i]));
		return to;
	}

	/** A mail page's address with this AWB, to which the app appends the typed address. */
	static String mailUrl(String page, JSONObject a) throws JSONException {
		return page + "?awbp_code=" + a.getString("prefix") + "&master_awb=" + a.getString("number") + "&send_email=";
	}
}
