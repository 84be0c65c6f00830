/*
 * Parses a JSON text and keeps its title and nid strings for the getters. An absent key leaves its
 * field unchanged, which is null on a fresh instance.
 */
package com.calnevel.munashipmi.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the title and nid of a push message's text.
 */
public class ParseNotif {

	String title;
	String nid;

	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("title")) {
			title = jObject.optString("title");
		}

		if (jObject.has("nid")) {
			nid = jObject.optString("nid");
		}
	}

	public String getTitle() {
		return title;
	}

	public String getNid() {
		return nid;
	}
}
