/*
 * Replacement for the carrier server's quick-reservation pages (cssp_reserv_*.jsp) that
 * cargo_reservation and cargo_reservation_en call: routes and flights from stubs/data/flights.json
 * and stations.json, items from commodities.json, special codes from special_codes.json, AWB
 * numbers from each agent's stock in awb_stock.json, and the bookings in bookings.json, to which
 * cssp_reserv_build.jsp adds.
 *
 * A booking row (bookings.json, s.table("bookings")): AWB_PREFIX "988", AWB_NO 8 digits,
 * AGENT_CODE, USER_ID, CARR_CODE, FLT_NUMBER, FLT_DATE yyyyMMdd, ORG and DST (the route's ends),
 * DEP and ARR (the flight leg's), PCS, WT, WT_UNIT "KG" or "LB", VOLUME (m3), VOL_WT (kg),
 * COMMODITY (code), DESCRIPTION (item), PRODUCT (class: GEN CGO, ACE, PRIORITY, FAST TRACK, RAPID),
 * SPECIAL_CODE, DIMS [{PCS, LENGTH, WIDTH, HEIGHT, UNIT "CM" or "IN"}], REMARK,
 * STATUS "CONFIRMED" or "WAITING", CREATED yyyyMMdd.
 */
package cargoserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReservationEndpoints {

	static final String PATH = "/Korean/cssp/android/reserv/";
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	static void register(final CargoServer s) {
		s.route(PATH + "cssp_reserv_description.jsp", r -> {
			JSONArray list = new JSONArray();
			JSONArray commodities = s.table("commodities");
			for (int i = 0; i < commodities.length(); i++)
				list.put(new JSONObject().put("DESCRIPTION", commodities.getJSONObject(i).getString("DESCRIPTION")));
			return CargoServer.listed(list);
		});
		s.route(PATH + "cssp_reserv_volume_compute.jsp", r -> {
			JSONObject c = commodity(s, r.get("commodity"));
			double kg = kilos(r.get("weight"), r.get("weight_unit"));
			double volume = volume(c, kg);
			return new JSONObject().put("WEIGHT", Double.isNaN(kg) ? "" : "" + volumeWeight(volume))
					.put("VOLUME", Double.isNaN(kg) ? "" : "" + volume).put("COMMODITY", c.getString("CODE")).toString();
		});
		s.route(PATH + "cssp_reserv_quick.jsp", r -> {
			String dep = r.get("dep_station"), arr = r.get("arr_station");
			JSONArray list = new JSONArray();
			if (r.get("key").equals("special")) {
				JSONArray codes = s.table("special_codes");
				for (int i = 0; i < codes.length(); i++) {
					JSONObject c = codes.getJSONObject(i);
					if (c.getString("CODE").startsWith(r.get("special_code")))
						list.put(new JSONObject().put("CODE", c.getString("CODE"))
								.put("DESCRIPTION", c.getString(r.get("lang").equals("EN") ? "DESCRIPTION" : "DESCRIPTION_KO")));
				}
			} else if (r.get("key").equals("route")) {
				if (s.find("stations", "station", dep) == null || s.find("stations", "station", arr) == null)
					return new JSONObject().put("total_rows", "0").put("list", list).toString();
				for (String route : routes(s, dep, arr))
					list.put(new JSONObject().put("ROUTE_NAME_STATIONS", route));
				return new JSONObject().put("total_rows", "" + list.length()).put("list", list).toString();
			} else if (r.get("key").equals("flight")) {
				LocalDate from = LocalDate.parse(r.get("today_date"), YMD);
				JSONArray flights = s.table("flights");
				for (LocalDate d = from; d.isBefore(from.plusDays(7)); d = d.plusDays(1)) {
					for (int i = 0; i < flights.length(); i++) {
						JSONObject f = flights.getJSONObject(i);
						if (f.getString("DEP").equals(dep) && f.getString("ARR").equals(arr) && flies(f, d))
							list.put(new JSONObject().put("CARR_CODE", f.getString("CARR_CODE")).put("FLT_NUMBER", f.getString("FLT_NUMBER"))
									.put("SAFT_CODE", f.getString("AIRCRAFT"))
									.put("SCHEDULED_DEPARTURE_DATE", d.format(YMD)).put("SCHEDULED_DEPARTURE_TIME", f.getString("STD"))
									.put("SCHEDULED_ARRIVAL_DATE", d.plusDays(f.getInt("ARR_DAY")).format(YMD))
									.put("SCHEDULED_ARRIVAL_TIME", f.getString("STA")));
					}
				}
				return new JSONObject().put("dep_station", dep).put("arr_station", arr).put("list", list).toString();
			}
			return CargoServer.listed(list);
		});
		s.route(PATH + "cssp_reserv_awb_build.jsp", r -> {
			boolean en = r.get("lang").equals("EN");
			JSONObject stock = s.find("awb_stock", "AGENT_CODE", r.get("agent_code"));
			if (stock == null)
				return new JSONObject().put("AWB_NO", "NOT_EXIST")
						.put("ERROR_MESSAGE", en ? "No AWB stock is assigned to this agent." : "배정된 AWB 재고가 없습니다.").toString();
			for (long n = stock.optLong("NEXT", stock.getLong("FIRST")); n <= stock.getLong("LAST"); n++) {
				String no = String.format("%07d%d", n, n % 7);
				if (booking(s, stock.getString("AWB_PREFIX"), no) != null)
					continue;
				stock.put("NEXT", n + 1);
				return new JSONObject().put("AWB_PREFIX", stock.getString("AWB_PREFIX")).put("AWB_NO", no)
						.put("AGENT_CODE", stock.getString("AGENT_CODE")).put("DEP_STATION", stock.getString("DEP_STATION")).toString();
			}
			return new JSONObject().put("AWB_NO", "NOT_AVAIL")
					.put("ERROR_MESSAGE", en ? "No AWB number is left in this agent's stock." : "사용 가능한 AWB 번호가 없습니다.").toString();
		});
		s.route(PATH + "cssp_reserv_build.jsp", r -> {
			boolean en = r.get("lang").equals("EN");
			String prefix = r.get("billno_pre"), no = r.get("billno"), date = r.get("stat_date");
			// a refusal is a JSON string, which the client shows without its quotes
			if (booking(s, prefix, no) != null)
				return JSONObject.quote(en ? "This AWB number is already booked." : "이미 예약된 AWB 번호입니다.");
			JSONObject flight = flight(s, r.get("carrcod"), r.get("flt_no"), r.get("departure_station"), r.get("arrival_station"));
			if (flight == null || !flies(flight, LocalDate.parse(date, YMD)))
				return JSONObject.quote(en ? "The flight does not fly on that date." : "해당 날짜에 운항하지 않는 편입니다.");
			JSONObject c = commodity(s, r.get("commodity"));
			double kg = kilos(r.get("weight"), r.get("weight_unit"));
			double volume = volume(c, kg);
			JSONArray dims = new JSONArray();
			String[] len = r.get("option_length").split("\\^", -1), wid = r.get("option_width").split("\\^", -1),
					hei = r.get("option_height").split("\\^", -1), pcs = r.get("option_piece").split("\\^", -1),
					unit = r.get("option_unit").split("\\^", -1);
			for (int i = 0; i < len.length; i++) {
				if (!(len[i] + wid[i] + hei[i] + pcs[i]).isEmpty())
					dims.put(new JSONObject().put("PCS", num(pcs[i])).put("LENGTH", num(len[i])).put("WIDTH", num(wid[i]))
							.put("HEIGHT", num(hei[i])).put("UNIT", unit[i]));
			}
			// confirmed while the confirmed weight on the flight that day stays within what its kind of aircraft takes
			double load = kg;
			JSONArray bookings = s.table("bookings");
			for (int i = 0; i < bookings.length(); i++) {
				JSONObject b = bookings.getJSONObject(i);
				if (b.getString("STATUS").equals("CONFIRMED") && sameFlight(b, flight) && b.getString("FLT_DATE").equals(date))
					load += kilos(b.getString("WT"), b.getString("WT_UNIT"));
			}
			int capacity = flight.getString("TYPE").equals("FRTR") ? 100000 : flight.getString("TYPE").equals("COMBI") ? 5000 : 3000;
			String status = load <= capacity ? "CONFIRMED" : "WAITING";
			bookings.put(new JSONObject().put("AWB_PREFIX", prefix).put("AWB_NO", no).put("AGENT_CODE", r.get("agent_code"))
					.put("USER_ID", r.get("user_id")).put("CARR_CODE", flight.getString("CARR_CODE")).put("FLT_NUMBER", flight.getString("FLT_NUMBER"))
					.put("FLT_DATE", date).put("ORG", r.get("trnn_start_code")).put("DST", r.get("trnn_end_code"))
					.put("DEP", flight.getString("DEP")).put("ARR", flight.getString("ARR")).put("PCS", num(r.get("piece")))
					.put("WT", num(r.get("weight"))).put("WT_UNIT", r.get("weight_unit")).put("VOLUME", volume)
					.put("VOL_WT", volumeWeight(volume)).put("COMMODITY", c.getString("CODE")).put("DESCRIPTION", c.getString("DESCRIPTION"))
					.put("PRODUCT", r.get("class_code")).put("SPECIAL_CODE", r.get("special_code1")).put("DIMS", dims)
					.put("REMARK", r.get("remark")).put("STATUS", status).put("CREATED", LocalDate.now().format(YMD)));
			String flt = flight.getString("CARR_CODE") + flight.getString("FLT_NUMBER") + " " + date;
			String message = en ? String.format("AWB %s-%s is booked on %s: %s.", prefix, no, flt, status.equals("CONFIRMED") ? "confirmed" : "waitlisted")
					: String.format("AWB %s-%s %s 예약이 %s되었습니다.", prefix, no, flt, status.equals("CONFIRMED") ? "확약" : "대기 접수");
			return new JSONArray().put(new JSONObject().put("MESSAGE", message)).toString();
		});
	}

	/** The routes of one flight's legs from dep to arr, as "ICN-ANC-ORD". */
	static Set<String> routes(CargoServer s, String dep, String arr) throws Exception {
		Set<String> routes = new LinkedHashSet<String>();
		JSONArray flights = s.table("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject leg = flights.getJSONObject(i);
			String route = dep;
			while (leg != null && leg.getString("DEP").equals(route.substring(route.length() - 3))) {
				route += "-" + leg.getString("ARR");
				if (leg.getString("ARR").equals(arr))
					routes.add(route);
				JSONObject last = leg;
				leg = null;
				for (int j = 0; j < flights.length(); j++) {
					JSONObject f = flights.getJSONObject(j);
					if (sameFlight(f, last) && f.getInt("LEG") == last.getInt("LEG") + 1)
						leg = f;
				}
			}
		}
		return routes;
	}

	static boolean sameFlight(JSONObject a, JSONObject b) throws JSONException {
		return a.getString("CARR_CODE").equals(b.getString("CARR_CODE")) && a.getString("FLT_NUMBER").equals(b.getString("FLT_NUMBER"));
	}

	static JSONObject flight(CargoServer s, String carr, String number, String dep, String arr) throws Exception {
		JSONArray flights = s.table("flights");
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			if (f.getString("CARR_CODE").equals(carr) && f.getString("FLT_NUMBER").equals(number) && f.getString("DEP").equals(dep) && f.getString("ARR").equals(arr))
				return f;
		}
		return null;
	}

	/** Whether the flight leg flies on that day: within its validity, on one of its weekdays. */
	static boolean flies(JSONObject f, LocalDate d) throws JSONException {
		String ymd = d.format(YMD);
		return ymd.compareTo(f.getString("VALID_FROM")) >= 0 && ymd.compareTo(f.getString("VALID_TO")) <= 0
				&& f.getString("DAYS").charAt(d.getDayOfWeek().getValue() - 1) != '.';
	}

	static JSONObject booking(CargoServer s, String prefix, String no) throws Exception {
		JSONArray bookings = s.table("bookings");
		for (int i = 0; i < bookings.length(); i++) {
			JSONObject b = bookings.getJSONObject(i);
			if (b.getString("AWB_PREFIX").equals(prefix) && b.getString("AWB_NO").equals(no))
				return b;
		}
		return null;
	}

	/** The item of that description, or the first (consolidation). */
	static JSONObject commodity(CargoServer s, String description) throws Exception {
		JSONObject c = s.find("commodities", "DESCRIPTION", description);
		return c != null ? c : s.table("commodities").getJSONObject(0);
	}

	/** The weight in kg, or NaN when it is no number. */
	static double kilos(String weight, String unit) {
		try {
			return Double.parseDouble(weight) * (unit.equals("LB") ? 0.4536 : 1);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** The item's volume in m3 for that weight. */
	static double volume(JSONObject commodity, double kg) throws JSONException {
		return Math.round(kg / commodity.getDouble("DENSITY") * 100) / 100.0;
	}

	/** 6000 cm3 count as 1 kg. */
	static double volumeWeight(double volume) {
		return Math.round(volume * 1000000 / 6000 * 10) / 10.0;
	}

	static Object num(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return s;
		}
	}
}
