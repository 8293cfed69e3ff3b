/*
 * Replacement for the carrier server's news pages, read from stubs/data/news.json: each row has a
 * kind, with a Korean text and an English one (the _en fields) that lang=EN asks for.
 */
package cargoserver;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsEndpoints {

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/news/cssp_news_bulletin.jsp", r -> {
			String en = r.get("lang").equals("EN") ? "_en" : "";
			JSONArray news = s.table("news");
			JSONArray list = new JSONArray();
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				if (n.getString("kind").equals("bulletin"))
					list.put(new JSONObject().put("quick_subject", n.getString("subject" + en)).put("quick_content", n.getString("content" + en)));
			}
			return new JSONObject().put("list", list).toString();
		});
	}
}
