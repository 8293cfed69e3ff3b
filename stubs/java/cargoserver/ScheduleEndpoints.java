/*
 * Replacement for the carrier server's schedule pages: the airport list, the weekly timetable for a
 * period, the dated flights between two stations and one flight's dated legs (customer and staff
 * schedule screens), and the staff flight status at an airport. All are computed from
 * stubs/data/flights.json and stations.json.
 */
package cargoserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleEndpoints {

	static final String[] WEEK = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	/** Stations whose flights between each other count as domestic (fs_id DOM). */
	static final List<String> DOMESTIC = List.of("ICN", "PUS", "GMP", "CJU");

	static void register(final CargoServer s) {
		String path = "/Korean/cssp/android/schedule/";
		s.route(path + "cssp_schedule_city.jsp", r -> {
			JSONArray stations = s.table("stations");
			JSONArray list = new JSONArray();
			for (int i = 0; i < stations.length(); i++) {
				JSONObject st = stations.getJSONObject(i);
				list.put(new JSONObject().put("station", st.getString("station")).put("name", st.getString("name")));
			}
			return CargoServer.listed(list);
		});
		s.route(path + "cssp_schedule_period.jsp", r -> {
			LocalDate from = date(r.get("pval_1")), to = date(r.get("pval_2"));
			JSONArray list = new JSONArray();
			for (JSONObject[] trip : trips(s, r.get("pval_3"), r.get("pval_4"))) {
				JSONObject f = trip[0];
				boolean flies = false;
				for (LocalDate d = from; !d.isAfter(to) && !flies; d = d.plusDays(1))
					flies = ReservationEndpoints.flies(f, d);
				if (!flies)
					continue;
				int days = 0;
				for (JSONObject leg : trip)
					days += leg.getInt("ARR_DAY");
				JSONObject row = new JSONObject().put("saft_code", flight(f)).put("flight_number", f.getString("AIRCRAFT"))
						.put("departure_time", time(f.getString("STD"), 0))
						.put("arrival_time", time(trip[trip.length - 1].getString("STA"), 0) + (days > 0 ? "(+" + days + ")" : ""));
				for (int d = 0; d < 7; d++)
					row.put(WEEK[d] + "_operation", f.getString("DAYS").substring(d, d + 1));
				list.put(row.put("start_gmt", shown(f.getString("VALID_FROM"))).put("end_gmt", shown(f.getString("VALID_TO"))));
			}
			return CargoServer.listed(list);
		});
		s.route(path + "cssp_schedule_station.jsp", r -> {
			JSONArray list = new JSONArray();
			List<JSONObject[]> trips = trips(s, r.get("dep_station"), r.get("arr_station"));
			for (LocalDate d = date(r.get("date_from")); !d.isAfter(date(r.get("date_to"))); d = d.plusDays(1)) {
				for (JSONObject[] trip : trips) {
					LocalDate[] on = dated(trip, d);
					for (int k = 0; on != null && k < trip.length; k++) {
						JSONObject leg = trip[k];
						list.put(new JSONObject().put("flight_number", flight(leg)).put("transit_flt", k > 0 ? "(" + leg.getString("DEP") + ")" : "")
								.put("flt_code", leg.getString("AIRCRAFT")).put("dep_station", leg.getString("DEP")).put("arr_station", leg.getString("ARR"))
								.put("dep_date", on[2 * k].format(SHOWN)).put("arr_date", on[2 * k + 1].format(SHOWN))
								.put("dep_time", time(leg.getString("STD"), 0)).put("arr_time", time(leg.getString("STA"), 0)));
					}
				}
			}
			return CargoServer.listed(list);
		});
		s.route(path + "cssp_schedule_flight.jsp", r -> {
			List<JSONObject> legs = new ArrayList<JSONObject>();
			JSONArray t = s.table("flights");
			for (int i = 0; i < t.length(); i++) {
				JSONObject f = t.getJSONObject(i);
				if (f.getString("CARR_CODE").equals(r.get("pval_3")) && f.getString("FLT_NUMBER").equals(r.get("pval_4")))
					legs.add(f);
			}
			legs.sort(Comparator.comparingInt(f -> f.optInt("LEG")));
			JSONObject[] trip = legs.toArray(new JSONObject[0]);
			JSONArray list = new JSONArray();
			for (LocalDate d = date(r.get("pval_1")); trip.length > 0 && !d.isAfter(date(r.get("pval_2"))); d = d.plusDays(1)) {
				LocalDate[] on = dated(trip, d);
				for (int k = 0; on != null && k < trip.length; k++) {
					JSONObject leg = trip[k];
					list.put(new JSONObject().put("flight_number", flight(leg)).put("friday_operation", leg.getString("AIRCRAFT"))
							.put("start_gmt", leg.getString("DEP")).put("end_gmt", leg.getString("ARR"))
							.put("monday_operation", on[2 * k].format(SHOWN)).put("wednesday_operation", on[2 * k + 1].format(SHOWN))
							.put("tuesday_operation", time(leg.getString("STD"), 0)).put("thursday_operation", time(leg.getString("STA"), 0)));
				}
			}
			return CargoServer.listed(list);
		});
		s.route("/Korean/cssp/android/inner/skd/inner_cssp_skd_list.jsp", r -> {
			boolean dep = r.get("dep_arr").equals("DEP");
			LocalDate day = date(r.get("std_date"));
			String from = r.get("std_time").replace(":", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray t = s.table("flights");
			for (int i = 0; i < t.length(); i++) {
				JSONObject f = t.getJSONObject(i);
				String hhmm = f.getString(dep ? "STD" : "STA");
				LocalDate flown = dep ? day : day.minusDays(f.getInt("ARR_DAY"));
				boolean domestic = DOMESTIC.contains(f.getString("DEP")) && DOMESTIC.contains(f.getString("ARR"));
				if (!f.getString(dep ? "DEP" : "ARR").equals(r.get("airport")) || !ReservationEndpoints.flies(f, flown) || hhmm.compareTo(from) < 0
						|| !(r.get("flt_type").equalsIgnoreCase("ALL") || f.getString("TYPE").equals(r.get("flt_type")))
						|| r.get("fs_id").equals(domestic ? "INTL" : "DOM"))
					continue;
				int delay = f.getInt("DELAY");
				boolean done = LocalDateTime.of(day, LocalTime.parse(time(hhmm, 0))).plusMinutes(delay).isBefore(LocalDateTime.now());
				rows.add(new JSONObject().put("FLT", flight(f)).put("AC", f.getString("AIRCRAFT")).put("ORGNDEST", f.getString(dep ? "ARR" : "DEP"))
						.put("STDSTA", time(hhmm, 0)).put("ETDETA", time(hhmm, delay)).put("ATDATA", done ? time(hhmm, delay) : "")
						.put("SPOT", f.getString("SPOT")).put("PAX", String.valueOf(f.getInt("PAX"))).put("DLY", delay > 0 ? String.valueOf(delay) : "")
						.put("DLY_DESC", f.getString("DELAY_DESC")));
			}
			rows.sort(Comparator.comparing(o -> o.optString("STDSTA")));
			return CargoServer.listed(new JSONArray(rows));
		});
	}

	/**
	 * The ways from one station to another: a leg that flies it, or the legs of one flight from the
	 * first leg that leaves dep to the first later leg that reaches arr; ordered by departure time.
	 */
	static List<JSONObject[]> trips(CargoServer s, String dep, String arr) throws Exception {
		JSONArray t = s.table("flights");
		List<JSONObject[]> out = new ArrayList<JSONObject[]>();
		for (int i = 0; i < t.length(); i++) {
			if (!t.getJSONObject(i).getString("DEP").equals(dep))
				continue;
			List<JSONObject> legs = new ArrayList<JSONObject>();
			for (JSONObject g = t.getJSONObject(i); g != null; g = nextLeg(t, g)) {
				legs.add(g);
				if (g.getString("ARR").equals(arr)) {
					out.add(legs.toArray(new JSONObject[0]));
					break;
				}
			}
		}
		out.sort(Comparator.comparing(trip -> trip[0].optString("STD")));
		return out;
	}

	static JSONObject nextLeg(JSONArray t, JSONObject f) throws JSONException {
		for (int i = 0; i < t.length(); i++) {
			JSONObject g = t.getJSONObject(i);
			if (flight(g).equals(flight(f)) && g.getInt("LEG") == f.getInt("LEG") + 1 && g.getString("DEP").equals(f.getString("ARR")))
				return g;
		}
		return null;
	}

	/**
	 * The departure and arrival date of each leg when the trip's first leg leaves on day d (each
	 * leg leaving the day the one before arrives), or null when it does not fly that day.
	 */
	static LocalDate[] dated(JSONObject[] trip, LocalDate d) throws JSONException {
		if (!ReservationEndpoints.flies(trip[0], d))
			return null;
		LocalDate[] on = new LocalDate[2 * trip.length];
		for (int k = 0; k < trip.length; k++) {
			on[2 * k] = k == 0 ? d : on[2 * k - 1];
			on[2 * k + 1] = on[2 * k].plusDays(trip[k].getInt("ARR_DAY"));
		}
		return on;
	}

	static String flight(JSONObject f) throws JSONException {
		return f.getString("CARR_CODE") + f.getString("FLT_NUMBER");
	}

	/** A yyyy/MM/dd or yyyyMMdd date as the screens send it. */
	static LocalDate date(String text) {
		return LocalDate.parse(text.replace("/", ""), ReservationEndpoints.YMD);
	}

	static String shown(String yyyyMMdd) {
		return LocalDate.parse(yyyyMMdd, ReservationEndpoints.YMD).format(SHOWN);
	}

	/** HHmm as HH:mm, moved on by the given minutes. */
	static String time(String hhmm, int minutes) {
		return LocalTime.of(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2))).plusMinutes(minutes).toString();
	}
}
