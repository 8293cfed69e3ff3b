/*
 * Replacement for the carrier server's two sign-in pages: customer agents (stubs/data/agents.json)
 * and staff users (stubs/data/staff.json).
 */
package cargoserver;

import org.json.JSONObject;

class LoginEndpoints {

	static void register(final CargoServer s) {
		s.route("/Korean/cssp/android/login/cssp_login.jsp", r -> {
			JSONObject agent = s.find("agents", "user_id", r.get("user_id"));
			if (agent == null || !agent.getString("user_pass").equals(r.get("user_pass")))
				return refuse();
			return new JSONObject().put("result", "success").put("agent_code", agent.getString("agent_code")).toString();
		});
		s.route("/Korean/cssp/android/inner/login/inner_cssp_login.jsp", r -> {
			JSONObject user = s.find("staff", "user_id", r.get("user_id"));
			if (user == null || !user.getString("user_pass").equals(r.get("user_pass")))
				return refuse();
			JSONObject rec = new JSONObject(user.toString());
			rec.remove("user_pass");
			return rec.put("result", "success").toString();
		});
	}

	static String refuse() throws org.json.JSONException {
		return new JSONObject().put("result", "fail").put("message", "아이디 또는 비밀번호가 맞지 않습니다.").toString();
	}
}
