package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.VoteObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseVote {

	String status;
	String message;
	ArrayList<VoteObject> list = new ArrayList<VoteObject>();

	/**
	 * Reads status and message from a top-level object and appends one VoteObject per call.
	 */
	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("status")) {
			status = jObject.optString("status");
		}

		if (jObject.has("message")) {
			message = jObject.optString("message");
		}

		list.add(new VoteObject(status, message));

	}

	public ArrayList<VoteObject> getList() {
		return list;
	}
}
