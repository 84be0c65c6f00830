/*
 * Parses one login or register answer into a UserObject and appends it to list.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.UserObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUser {

	String uid;
	String name;
	String email;
	ArrayList<UserObject> list = new ArrayList<UserObject>();

	/**
	 * Reads uid, name and email from a top-level object and appends one UserObject per call.
	 */
	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("uid")) {
			uid = jObject.optString("uid");
		}

		if (jObject.has("name")) {
			name = jObject.optString("name");
		}

		if (jObject.has("email")) {
			email = jObject.optString("email");
		}

		// The fields persist across calls, so a key missing from a later answer reuses the earlier
		// value; on the first call it stays null.
		list.add(new UserObject(uid, name, email));

	}

	public ArrayList<UserObject> getList() {
		return list;
	}
}
