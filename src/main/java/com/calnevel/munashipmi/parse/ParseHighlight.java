/*
 * Builds a list of HighlightObject from a JSON reply. The optional top-level xs string is kept,
 * then each element of the data array gives one object made from title, nid, photo, body and
 * posted_time. The list lives in the parser and grows with every call, and getListHighlight
 * returns that same list.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.HighlightObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseHighlight {
	
	String title;
	String nid;
	String photo;
	String body;
	String posted_time;
	private String xs;
	ArrayList<HighlightObject> listHighlight = new ArrayList<HighlightObject>();
	
	
	public String getXs() {
		return xs;
	}

	public void setXs(String xs) {
		this.xs = xs;
	}
	
	public void fetchingData(String json) throws JSONException {

		HighlightObject highlightObject;
		JSONArray jArData;
		JSONObject jObject = new JSONObject(json);

		if (jObject.has("xs")) {
			
			setXs(jObject.optString("xs"));
			
		}

		if (jObject.has("data")) {

			// Throws JSONException if data is not an array or if one of its elements is not an
			// object.
			jArData = jObject.getJSONArray("data");
			
			for (int j = 0; j < jArData.length(); j++) {

				JSONObject jObject2 = jArData.getJSONObject(j);

				// Fields are reset per item, so a missing key gives "" (posted_time "0") and never
				// the previous item's value.
				title = nid = photo = body = "";
				posted_time = "0";
				if (jObject2.has("title")) {
					title = jObject2.optString("title");
				}

				if (jObject2.has("nid")) {
					nid = jObject2.optString("nid");
				}
				
				if (jObject2.has("photo")) {
					photo = jObject2.optString("photo");
				}
				
				if (jObject2.has("body")) {
					body = jObject2.optString("body");
				}
				
				if (jObject2.has("posted_time")) {
					posted_time = jObject2.optString("posted_time");
				}
				
				// Arguments go as nid, title, photo, body, posted_time, with nid ahead of title
				// even though title is read first.
				highlightObject = new HighlightObject(nid, title, photo, body, posted_time);

				listHighlight.add(highlightObject);

			}

		}

		setListHighlight(listHighlight);

	}

	public ArrayList<HighlightObject> getListHighlight() {
		return listHighlight;
	}

	public void setListHighlight(ArrayList<HighlightObject> listHighlight) {
		this.listHighlight = listHighlight;
	}
}
