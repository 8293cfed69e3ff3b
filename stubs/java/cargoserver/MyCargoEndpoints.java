/*
 * Replacement for the carrier server's My Cargo page (cssp_trans_status.jsp) that mycargo and
 * mycargo_en call, answered from the bookings in bookings.json (s.table("bookings")), including
 * those cssp_reserv_build.jsp adds. key=TC counts the agent's bookings made on today_date,
 * confirmed (CFM) and waiting (UNCFM); key=TR lists them; key=TD lists the agent's bookings made
 * from pre_date to today_date that leave agent_city and, when given, arrive at agent_city_arr.
 * Dates come as yyyy-MM-dd. A listed row: AWB_NO "988-12345605", PCS, WT, FLT "OZ201", DEP, ARR,
 * FLT_DATE yyyy-MM-dd, FLT_STATUS "예약확약" (STATUS CONFIRMED) or "예약대기" (WAITING).
 */
package cargoserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MyCargoEndpoints {

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/tracking/cssp_trans_status.jsp", r -> {
			String today = r.get("today_date").replace("-", ""), from = r.get("pre_date").replace("-", "");
			boolean period = r.get("key").equals("TD");
			String dep = r.get("agent_city"), arr = r.get("agent_city_arr");
			JSONArray list = new JSONArray(), bookings = s.table("bookings");
			int cfm = 0;
			for (int i = 0; i < bookings.length(); i++) {
				JSONObject b = bookings.getJSONObject(i);
				String created = b.getString("CREATED"), d = b.getString("FLT_DATE");
				if (!b.getString("AGENT_CODE").equals(r.get("agent_code")) || created.compareTo(today) > 0
						|| created.compareTo(period ? from : today) < 0)
					continue;
				if (period && (!b.getString("DEP").equals(dep) || !arr.isEmpty() && !b.getString("ARR").equals(arr)))
					continue;
				boolean confirmed = b.getString("STATUS").equals("CONFIRMED");
				cfm += confirmed ? 1 : 0;
				list.put(new JSONObject().put("AWB_NO", b.getString("AWB_PREFIX") + "-" + b.getString("AWB_NO"))
						.put("PCS", b.get("PCS")).put("WT", b.get("WT")).put("FLT", b.getString("CARR_CODE") + b.getString("FLT_NUMBER"))
						.put("DEP", b.getString("DEP")).put("ARR", b.getString("ARR"))
						.put("FLT_DATE", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6))
						.put("FLT_STATUS", confirmed ? "예약확약" : "예약대기"));
			}
			if (r.get("key").equals("TC"))
				list = new JSONArray().put(new JSONObject().put("CFM", "" + cfm).put("UNCFM", "" + (list.length() - cfm)));
			return CargoServer.listed(list);
		});
	}
}
