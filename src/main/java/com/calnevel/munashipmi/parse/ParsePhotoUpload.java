/*
 * Reads fid from the file entry of a JSON reply, re-parsing file from its text, and keeps it for
 * getFid. If either key is missing, fid keeps its earlier value.
 */
package com.calnevel.munashipmi.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePhotoUpload {
	
	String fid;
	
	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("file")) {

			JSONObject jObject2 = new JSONObject(jObject.optString("file"));

			if (jObject2.has("fid")) {
				setFid(jObject2.optString("fid"));
			}
			
		}
	}


	public String getFid() {
		return fid;
	}


	public void setFid(String fid) {
		this.fid = fid;
	}

}
