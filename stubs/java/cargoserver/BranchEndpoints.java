/*
 * Replacement for the carrier server's branch office page (cssp_brench_info.jsp), read from
 * stubs/data/branches.json: one row per CITY and TYPE of a region. The region name arrives
 * URL-encoded as EUC-KR (Korean names; lang=EN sends the English ones, the _en fields), and each
 * field is answered in the language asked for.
 */
package cargoserver;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BranchEndpoints {

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/brench/cssp_brench_info.jsp", r -> {
			Map<String, String> q = CargoServer.decode(r.rawQuery, Charset.forName("EUC-KR"));
			String en = "EN".equals(q.get("lang")) ? "_en" : "";
			JSONArray rows = s.table("branches");
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject b = rows.getJSONObject(i);
				if (!b.getString("region" + en).equals(q.get("region_name")))
					continue;
				JSONObject row = new JSONObject();
				for (Iterator<String> k = b.keys(); k.hasNext();) {
					String key = k.next();
					if (!key.endsWith("_en") && !key.equals("region"))
						row.put(key, b.has(key + en) ? b.getString(key + en) : b.getString(key));
				}
				list.put(row);
			}
			return CargoServer.listed(list);
		});
	}
}
