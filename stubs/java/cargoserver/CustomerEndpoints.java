/*
 * Replacement for the carrier server's menu log page, which counts the hits of each menu_id (the
 * customer intro sends cssp_intro_count) in stubs/data/menu_log.json.
 */
package cargoserver;

import org.json.JSONObject;

class CustomerEndpoints {

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/comm/cssp_log.jsp", r -> {
			JSONObject row = s.find("menu_log", "menu_id", r.get("menu_id"));
			if (row == null) {
				row = new JSONObject().put("menu_id", r.get("menu_id")).put("count", 0);
				s.table("menu_log").put(row);
			}
			row.put("count", row.getInt("count") + 1);
			return new JSONObject().put("result", "success").put("count", row.getInt("count")).toString();
		});
	}
}
