package com.calnevel.munashipmi.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status and message of a like or unlike answer.
 */
public class ParseLike {

	String status;
	String message;

	public void fethingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("status")) {
			status = jObject.optString("status");
		}

		if (jObject.has("message")) {
			message = jObject.optString("message");
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
