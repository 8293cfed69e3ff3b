/*
 * Replacement for the carrier server's news pages, read from stubs/data/news.json: each row has a
 * kind (bulletin, board article, download), with a Korean text and an English one (the _en
 * fields) that lang=EN asks for. Board articles are served 15 a page (page, page_size), newest
 * first, each with a NEWS_DETAIL URL that this server answers (cssp_news_detail.jsp?seq=).
 */
package cargoserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsEndpoints {

	static final String DIR = "/Korean/cssp/android/news/";

	static void register(final CargoServer s) {
		s.route(DIR + "cssp_news_bulletin.jsp", r -> {
			String en = lang(r);
			JSONArray list = new JSONArray();
			for (JSONObject n : rows(s, "bulletin"))
				list.put(new JSONObject().put("quick_subject", n.getString("subject" + en)).put("quick_content", n.getString("content" + en)));
			return CargoServer.listed(list);
		});
		s.route(DIR + "cssp_news_board.jsp", r -> {
			String en = lang(r);
			List<JSONObject> board = rows(s, "board");
			int size = Integer.parseInt(r.get("page_size"));
			int from = (Integer.parseInt(r.get("page")) - 1) * size;
			JSONArray list = new JSONArray();
			for (int i = Math.max(from, 0); i < Math.min(from + size, board.size()); i++) {
				JSONObject n = board.get(i);
				list.put(new JSONObject().put("SQUENCE", n.getString("seq")).put("NEWS_TITLE", n.getString("title" + en))
						.put("NEWS_REG_DATE", n.getString("date"))
						.put("NEWS_DETAIL", s.url() + DIR + "cssp_news_detail.jsp?seq=" + n.getString("seq") + (en.isEmpty() ? "" : "&lang=EN")));
			}
			return CargoServer.listed(list);
		});
		s.route(DIR + "cssp_news_detail.jsp", r -> {
			String en = lang(r);
			JSONArray list = new JSONArray();
			for (JSONObject n : rows(s, "board")) {
				if (n.getString("seq").equals(r.get("seq")))
					list.put(new JSONObject().put("NEWS_TITLE", n.getString("title" + en)).put("NEWS_REG_DATE", n.getString("date"))
							.put("DETAIL", n.getString("detail" + en)));
			}
			return CargoServer.listed(list);
		});
		s.route(DIR + "cssp_cargo_download.jsp", r -> {
			String en = lang(r);
			JSONArray list = new JSONArray();
			for (JSONObject n : rows(s, "download"))
				list.put(new JSONObject().put("SEQ", n.getString("seq")).put("TITLE", n.getString("title" + en)).put("HREF", n.getString("href" + en)));
			return CargoServer.listed(list);
		});
	}

	static String lang(CargoServer.Request r) {
		return r.get("lang").equals("EN") ? "_en" : "";
	}

	/** The rows of news.json of one kind, in the file's order. */
	static List<JSONObject> rows(CargoServer s, String kind) throws Exception {
		JSONArray news = s.table("news");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < news.length(); i++) {
			if (news.getJSONObject(i).getString("kind").equals(kind))
				out.add(news.getJSONObject(i));
		}
		return out;
	}
}
