/*
 * Reads place, peserta and peninjau from the top level of a JSON object and appends one
 * CheckinObject built from them to the parser's list. A key that is absent leaves its field at the
 * earlier value, which is null on a fresh parser.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.CheckinObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseCheckin {

	String place;
	String peserta;
	String peninjau;
	ArrayList<CheckinObject> list = new ArrayList<CheckinObject>();
	
	/**
	 * Adds exactly one object per call that parses without error, even when none of the three keys
	 * is present.
	 */
	public void fetchingData(String json) throws JSONException {

		CheckinObject checkinObject;
		JSONObject jObject = new JSONObject(json);

		if (jObject.has("place")) {
			place = jObject.optString("place");
		}
		
		if (jObject.has("peserta")) {
			peserta = jObject.optString("peserta");
		}
		
		if (jObject.has("peninjau")) {
			peninjau = jObject.optString("peninjau");
		}

		checkinObject = new CheckinObject(place, peserta, peninjau);

		list.add(checkinObject);

		setList(list);

	}

	public ArrayList<CheckinObject> getList() {
		return list;
	}

	public void setList(ArrayList<CheckinObject> list) {
		this.list = list;
	}
	
}
