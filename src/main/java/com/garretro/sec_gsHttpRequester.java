/*
 * Adds staff sign-in to the base requester: it posts id, password, phone number and serial to the
 * inner login page. On success it keeps the staff member's airport, group, branch, person, pricing
 * and day in a static login record that other screens read, such as the booking detail's user_id.
 */
package com.garretro;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velbenex.gsHttpRequester;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class sec_gsHttpRequester extends gsHttpRequester {

	public static class sec_gsLoginInfo {
		public String m_id = "";
		public String m_airport = "";
		public String m_group = "";
		public String m_branch = "";
		public String m_person = "";
		public String m_pricing = "0";
		public int m_day = 0;
	}

	/**
	 * Hides the base class's m_loginInfo, so code that names sec_gsHttpRequester.m_loginInfo gets
	 * this staff record.
	 */
	public static sec_gsLoginInfo m_loginInfo = new sec_gsLoginInfo();
	public static String m_phoneNumber;

	static final String LOGIN_URL = "http://www.cargo-portal.example/Korean/cssp/android/inner/login/inner_cssp_login.jsp";

	public static void setPhoneNumber(Activity ac) {
		TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE);
		m_phoneNumber = tm.getLine1Number();
	}

	public String userLogin(String id, String pass, String phone, String serial) throws IOException, JSONException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", id);
		params.put("user_pass", pass);
		params.put("mobile_num", phone);
		params.put("mobile_serial", serial);
		JSONObject rec = new JSONObject(request(new URL(LOGIN_URL), "POST", params));
		// Any result other than success returns the server's message, or an empty string when the
		// server sent none.
		if (!rec.optString("result").equals("success")) {
			return rec.optString("message");
		}
		// The record is built separately and swapped in last, so a missing key throws
		// JSONException and keeps the previous login.
		sec_gsLoginInfo info = new sec_gsLoginInfo();
		info.m_id = id;
		info.m_airport = rec.getString("airport");
		info.m_group = rec.getString("group");
		info.m_branch = rec.getString("branch");
		info.m_person = rec.getString("person");
		info.m_pricing = rec.getString("pricing");
		info.m_day = rec.getInt("day");
		m_loginInfo = info;
		return "success";
	}
}
