/*
 * Replacement for the carrier server's staff booking list page (inner_cssp_booking_list.jsp) that
 * sec_bookinglist_result1 and sec_bookinglist_result2 call. The AWBs on a flight are the bookings
 * of bookings.json on it (cssp_reserv_build.jsp adds to them) and the shipments of shipments.json
 * with a leg on it; an AWB in both counts once, as its shipment. The flight is flights.json's.
 *
 *   p_key=code    carr_code, flt_number, dep_date (yyyy/MM/dd), dep_station: the flight, as
 *                 carr_code, flt_number, dep_date and list[{MESSAGE ("" when it flies that day), A_C}]
 *   p_key=total   the same and arr_station, agent_code, orign_code ("" for any):
 *                 list[{FLIGHT_TOTAL_MAWB, _PCS, _WGT, _VOT_WT of the flight, TTL_... of the AWBs that match}]
 *   p_key=list    the same request: the AWBs that match, list[{MAWB "988-1234-5605", PART (T all pieces,
 *                 P part of them), ORG, DST, AGT, PC, WT (kg), VOL_WT, COMD}]
 *   p_key=detail  awbp_code, master_awb: list[{MESSAGE ("" when the AWB is known), MAWB, ORG, AGT, CLASS,
 *                 SCODE, DESC, TYPE (T or P, split), PC, WT, VOL (m3), IRR}] and its legs, flight[{FLT,
 *                 FLT_DATE yyyy/MM/dd, A_C, SECTOR, STD, STA, DAY_CHANGE ("+1"), PC, WT, STS (KK confirmed,
 *                 LL waitlisted), FLT_STS (BKD, DEP, ARR), ULD[{ULD_NO, HT_CODE, PC, BUILT}]}]
 * A shipment may hold "irregularity", the text of its irregularity report (IRR); only this page reads it.
 */
package cargoserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookingListEndpoints {

	static final String PATH = "/Korean/cssp/android/inner/booking/inner_cssp_booking_list.jsp";
	static final String[] TOTALS = { "MAWB", "PCS", "WGT", "VOT_WT" };

	static void register(final CargoServer s) {
		s.route(PATH, r -> {
			if (r.get("p_key").equals("detail"))
				return detail(s, r.get("awbp_code"), r.get("master_awb")).toString();
			String carr = r.get("carr_code"), number = r.get("flt_number"), dep = r.get("dep_station");
			LocalDate day;
			try {
				day = LocalDate.parse(r.get("dep_date").replace("/", ""), ReservationEndpoints.YMD);
			} catch (DateTimeParseException e) {
				day = null;
			}
			JSONObject rep = new JSONObject().put("carr_code", carr).put("flt_number", number).put("dep_date", r.get("dep_date"));
			JSONArray list = new JSONArray();
			if (r.get("p_key").equals("code")) {
				JSONObject leg = null;
				JSONArray flights = s.table("flights");
				for (int i = 0; i < flights.length() && day != null; i++) {
					JSONObject f = flights.getJSONObject(i);
					if (f.getString("CARR_CODE").equals(carr) && f.getString("FLT_NUMBER").equals(number) && f.getString("DEP").equals(dep)
							&& ReservationEndpoints.flies(f, day))
						leg = f;
				}
				list.put(new JSONObject().put("MESSAGE", leg == null ? "해당 일자에 운항하지 않는 편입니다." : "").put("A_C", leg == null ? "" : leg.getString("AIRCRAFT")));
				return rep.put("list", list).toString();
			}
			double[] flight = new double[4], ttl = new double[4];
			for (JSONObject row : onFlight(s, carr, number, day == null ? "" : day.format(ReservationEndpoints.YMD), dep).values()) {
				add(flight, row);
				if (any(r.get("arr_station"), row.remove("ARR")) && any(r.get("agent_code"), row.get("AGT")) && any(r.get("orign_code"), row.get("ORG"))) {
					add(ttl, row);
					list.put(row);
				}
			}
			if (r.get("p_key").equals("total")) {
				JSONObject t = new JSONObject();
				for (int i = 0; i < TOTALS.length; i++)
					t.put("FLIGHT_TOTAL_" + TOTALS[i], num(flight[i])).put("TTL_" + TOTALS[i], num(ttl[i]));
				list = new JSONArray().put(t);
			}
			return rep.put("list", list).toString();
		});
	}

	/** The AWBs on the flight leg leaving dep that day (yyyyMMdd), by MAWB, as list rows with the leg's arrival as ARR. */
	static Map<String, JSONObject> onFlight(CargoServer s, String carr, String number, String day, String dep) throws Exception {
		Map<String, JSONObject> rows = new TreeMap<String, JSONObject>();
		JSONArray shipments = s.table("shipments");
		for (int i = 0; i < shipments.length(); i++) {
			JSONObject a = shipments.getJSONObject(i);
			JSONArray legs = a.getJSONArray("legs");
			for (int k = 0; k < legs.length(); k++) {
				JSONObject l = legs.getJSONObject(k);
				if (l.getString("carrier").equals(carr) && l.getString("flight").equals(number) && l.getString("date").replace("-", "").equals(day)
						&& l.getString("dep").equals(dep))
					rows.put(mawb(a.getString("prefix"), a.getString("number")), row(a.getString("prefix"), a.getString("number"), l.getInt("pieces") < a.getInt("pieces") ? "P" : "T",
							a.getString("origin"), a.getString("dest"), a.getString("agent_code"), l.getDouble("pieces"), l.getDouble("weight"),
							ReservationEndpoints.volumeWeight(a.getDouble("volume") * l.getInt("pieces") / a.getInt("pieces")), a.getString("commodity")).put("ARR", l.getString("arr")));
			}
		}
		JSONArray bookings = s.table("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject b = bookings.getJSONObject(i);
			if (b.getString("CARR_CODE").equals(carr) && b.getString("FLT_NUMBER").equals(number) && b.getString("FLT_DATE").equals(day)
					&& b.getString("DEP").equals(dep) && !rows.containsKey(mawb(b.getString("AWB_PREFIX"), b.getString("AWB_NO"))))
				rows.put(mawb(b.getString("AWB_PREFIX"), b.getString("AWB_NO")), row(b.getString("AWB_PREFIX"), b.getString("AWB_NO"), "T", b.getString("ORG"),
						b.getString("DST"), b.getString("AGENT_CODE"), b.getDouble("PCS"), kilos(b), b.getDouble("VOL_WT"), b.getString("DESCRIPTION")).put("ARR", b.getString("ARR")));
		}
		return rows;
	}

	static JSONObject row(String prefix, String no, String part, String org, String dst, String agent, double pcs, double wt, double volWt, String comd)
			throws JSONException {
		return new JSONObject().put("MAWB", mawb(prefix, no)).put("PART", part).put("ORG", org).put("DST", dst).put("AGT", agent).put("PC", num(pcs))
				.put("WT", num(wt)).put("VOL_WT", num(volWt)).put("COMD", comd);
	}

	static void add(double[] totals, JSONObject row) throws JSONException {
		totals[0]++;
		totals[1] += row.getDouble("PC");
		totals[2] += row.getDouble("WT");
		totals[3] += row.getDouble("VOL_WT");
	}

	/** Whether the asked value is blank (any) or the row's. */
	static boolean any(String asked, Object value) {
		return asked.isEmpty() || asked.equals(value);
	}

	/** The AWB's header and legs, from its shipment, else from its booking. */
	static JSONObject detail(CargoServer s, String prefix, String no) throws Exception {
		JSONObject a = TrackingEndpoints.awb(s, prefix, no), b = ReservationEndpoints.booking(s, prefix, no);
		JSONObject head = new JSONObject().put("MESSAGE", a == null && b == null ? "조회 결과가 없습니다." : "");
		JSONArray legs = new JSONArray();
		if (a != null) {
			head.put("MAWB", mawb(prefix, no)).put("ORG", a.getString("origin")).put("AGT", a.getString("agent_code")).put("CLASS", a.getString("product"))
					.put("SCODE", TrackingEndpoints.words(a.getJSONArray("shc"))).put("DESC", a.getString("commodity")).put("TYPE", a.getBoolean("split") ? "P" : "T")
					.put("PC", num(a.getDouble("pieces"))).put("WT", num(a.getDouble("weight"))).put("VOL", num(a.getDouble("volume"))).put("IRR", a.optString("irregularity"));
			for (int i = 0; i < a.getJSONArray("legs").length(); i++) {
				JSONObject l = a.getJSONArray("legs").getJSONObject(i);
				JSONArray ulds = new JSONArray();
				for (int k = 0; k < l.getJSONArray("ulds").length(); k++) {
					JSONObject u = l.getJSONArray("ulds").getJSONObject(k);
					ulds.put(new JSONObject().put("ULD_NO", u.getString("type") + u.getString("number") + u.getString("carrier")).put("HT_CODE", u.getString("height"))
							.put("PC", num(u.getDouble("pieces"))).put("BUILT", u.getString("built")));
				}
				legs.put(leg(TrackingEndpoints.flight(l), LocalDate.parse(l.getString("date")), l.getString("aircraft"), l.getString("dep"), l.getString("arr"),
						l.getString("std"), l.getString("sta"), ChronoUnit.DAYS.between(LocalDate.parse(l.getString("date")), LocalDate.parse(l.getString("arr_date"))),
						l.getDouble("pieces"), l.getDouble("weight"), l.getString("booking"), l.getString("state")).put("ULD", ulds));
			}
		} else if (b != null) {
			head.put("MAWB", mawb(prefix, no)).put("ORG", b.getString("ORG")).put("AGT", b.getString("AGENT_CODE")).put("CLASS", b.getString("PRODUCT"))
					.put("SCODE", b.getString("SPECIAL_CODE")).put("DESC", b.getString("DESCRIPTION")).put("TYPE", "T").put("PC", num(b.getDouble("PCS")))
					.put("WT", num(kilos(b))).put("VOL", num(b.getDouble("VOLUME"))).put("IRR", "");
			JSONObject f = ReservationEndpoints.flight(s, b.getString("CARR_CODE"), b.getString("FLT_NUMBER"), b.getString("DEP"), b.getString("ARR"));
			legs.put(leg(ScheduleEndpoints.flight(f), LocalDate.parse(b.getString("FLT_DATE"), ReservationEndpoints.YMD), f.getString("AIRCRAFT"),
					f.getString("DEP"), f.getString("ARR"), ScheduleEndpoints.time(f.getString("STD"), 0), ScheduleEndpoints.time(f.getString("STA"), 0), f.getInt("ARR_DAY"), b.getDouble("PCS"), kilos(b),
					b.getString("STATUS").equals("CONFIRMED") ? "KK" : "LL", "BKD").put("ULD", new JSONArray()));
		}
		return new JSONObject().put("list", new JSONArray().put(head)).put("flight", legs);
	}

	static JSONObject leg(String flt, LocalDate day, String ac, String dep, String arr, String std, String sta, long days, double pcs, double wt, String sts,
			String fltSts) throws JSONException {
		return new JSONObject().put("FLT", flt).put("FLT_DATE", day.toString().replace("-", "/")).put("A_C", ac).put("SECTOR", dep + "-" + arr).put("STD", std)
				.put("STA", sta).put("DAY_CHANGE", days > 0 ? "+" + days : "").put("PC", num(pcs)).put("WT", num(wt)).put("STS", sts).put("FLT_STS", fltSts);
	}

	static String mawb(String prefix, String no) {
		return prefix + "-" + no.substring(0, 4) + "-" + no.substring(4);
	}

	/** A booking's weight in kg. */
	static double kilos(JSONObject booking) throws JSONException {
		return ReservationEndpoints.kilos(booking.getString("WT"), booking.getString("WT_UNIT"));
	}

	/** A number to two decimals, without trailing zeros: 250, 320.5, 1.79. */
	static String num(double d) {
		return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
	}
}
