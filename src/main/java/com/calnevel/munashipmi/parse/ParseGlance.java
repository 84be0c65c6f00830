/*
 * Reads one JSON reply whose data entry is a single object, not an array, and turns it into one
 * GlanceObject kept in the parser's list. fetchingData first keeps the optional top-level xs
 * string, then copies each known key of data into an instance field and builds the object from
 * those fields. The fields are not reset between calls, so a key missing from a later reply keeps
 * the value from an earlier one, or null on a fresh parser.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.GlanceObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseGlance {

	String title;
	String nid;
	String vid;
	String narrative;
	String event_when;
	String event_where;
	String event_geo_latitude;
	String event_geo_longitude;
	String opening1_title;
	String opening1_image;
	String opening1_description;
	String opening2_title;
	String opening2_image;
	String opening2_description;	
	private String xs;
	/**
	 * This is the same list instance that getListObjects returns.
	 */
	ArrayList<GlanceObject> listGlance = new ArrayList<GlanceObject>();
	
	public String getXs() {
		return xs;
	}

	public void setXs(String xs) {
		this.xs = xs;
	}
	
	public void fetchingData(String json) throws JSONException {

		GlanceObject glanceObject;
		JSONObject jObData;
		JSONObject jObject = new JSONObject(json);

		if (jObject.has("xs")) {
			
			setXs(jObject.optString("xs"));
			
		}

		if (jObject.has("data")) {

			// data is read back as text and parsed again. This works whether data holds a nested
			// object or a string containing JSON; text that is not a JSON object throws
			// JSONException.
			jObData = new JSONObject((jObject.optString("data")));

				if (jObData.has("title")) {
					title = jObData.optString("title");
				}

				if (jObData.has("nid")) {
					nid = jObData.optString("nid");
				}
				
				if (jObData.has("vid")) {
					vid = jObData.optString("vid");
				}
				
				if (jObData.has("narrative")) {
					narrative = jObData.optString("narrative");
				}
				
				if (jObData.has("event_when")) {
					event_when = jObData.optString("event_when");
				}
				
				if (jObData.has("event_where")) {
					event_where = jObData.optString("event_where");
				}
				
				if (jObData.has("event_geo_latitude")) {
					event_geo_latitude = jObData.optString("event_geo_latitude");
				}
				
				if (jObData.has("event_geo_longitude")) {
					event_geo_longitude = jObData.optString("event_geo_longitude");
				}
				
				if (jObData.has("opening1_title")) {
					opening1_title = jObData.optString("opening1_title");
				}
				
				if (jObData.has("opening1_image")) {
					opening1_image = jObData.optString("opening1_image");
				}
				
				if (jObData.has("opening1_description")) {
					opening1_description = jObData.optString("opening1_description");
				}
				
				if (jObData.has("opening2_title")) {
					opening2_title = jObData.optString("opening2_title");
				}
				
				if (jObData.has("opening2_image")) {
					opening2_image = jObData.optString("opening2_image");
				}
				
				if (jObData.has("opening2_description")) {
					opening2_description = jObData.optString("opening2_description");
				}
				
				glanceObject = new GlanceObject(title, nid, vid, narrative, event_when, 
						event_where, event_geo_latitude, event_geo_longitude, opening1_title, 
						opening1_image, opening1_description, opening2_title, opening2_image, opening2_description);

				// At most one object is added per call. With no data key nothing is added and the
				// list keeps its earlier entries.
				listGlance.add(glanceObject);

		}

		setListObjects(listGlance);

	}

	public ArrayList<GlanceObject> getListObjects() {
		return listGlance;
	}

	public void setListObjects(ArrayList<GlanceObject> listObjects) {
		this.listGlance = listObjects;
	}
	
}
