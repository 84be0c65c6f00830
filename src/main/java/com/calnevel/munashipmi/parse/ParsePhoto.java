/*
 * Turns the data array of a JSON reply into PhotoObject entries, one per element, appended to a
 * list that the parser keeps across calls and exposes through getListPhoto. Each element is read
 * key by key into reused instance fields, which are reset first, so every entry is built only from
 * its own element. No top-level value other than data is read.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.PhotoObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePhoto {

	String nid;
	String photo;
	String caption;
	String jumlah_like;
	String posted_time;
	String like_by_me;
	String user_name;
	ArrayList<PhotoObject> listPhoto = new ArrayList<PhotoObject>();
	
	public void fetchingData(String json) throws JSONException {

		PhotoObject photoobject;
		JSONArray jArData;
		JSONObject jObject = new JSONObject(json);

		// Without a data key nothing is added. A data value that is not an array, or an element
		// that is not an object, throws JSONException.
		if (jObject.has("data")) {

			jArData = jObject.getJSONArray("data");
			
			for (int j = 0; j < jArData.length(); j++) {

				JSONObject jObject2 = jArData.getJSONObject(j);

				// Fields are reset per item, so a missing key gives "" or "0" and never the
				// previous item's value. For example, an item lacking like_by_me shows as not liked.
				nid = user_name = photo = caption = "";
				jumlah_like = posted_time = like_by_me = "0";
				if (jObject2.has("nid")) {
					nid = jObject2.optString("nid");
				}

				if (jObject2.has("user_name")) {
					user_name = jObject2.optString("user_name");
				}
				
				if (jObject2.has("photo")) {
					photo = jObject2.optString("photo");
				}
				
				if (jObject2.has("caption")) {
					caption = jObject2.optString("caption");
				}
				
				if (jObject2.has("jumlah_like")) {
					jumlah_like = jObject2.optString("jumlah_like");
				}
				
				if (jObject2.has("posted_time")) {
					posted_time = jObject2.optString("posted_time");
				}

				if (jObject2.has("like_by_me")) {
					like_by_me = jObject2.optString("like_by_me");
				}
				
				// The constructor takes user_name last, although it is read second.
				photoobject = new PhotoObject(nid, photo, caption, jumlah_like, posted_time, like_by_me, user_name);

				listPhoto.add(photoobject);

			}

		}

		setListPhoto(listPhoto);

	}

	public ArrayList<PhotoObject> getListPhoto() {
		return listPhoto;
	}

	public void setListPhoto(ArrayList<PhotoObject> listPhoto) {
		this.listPhoto = listPhoto;
	}

}
