/*
 * Parses a JSON text whose data array holds day groups into ScheduleAllObject items. Each item
 * wraps that day's ScheduleObject list together with its schedule_group_date.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.ScheduleAllObject;
import com.calnevel.munashipmi.object.ScheduleObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one ScheduleAllObject per day group under "data", in the order given.
 */
public class ParseSchedule {

	/**
	 * Never cleared, so a second fetchingData call appends its groups after those from the first.
	 */
	ArrayList<ScheduleAllObject> listSchedAll = new ArrayList<ScheduleAllObject>();

	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("data")) {

			JSONArray jArData = jObject.getJSONArray("data");

			for (int j = 0; j < jArData.length(); j++) {

				JSONObject jObGroup = jArData.getJSONObject(j);
				// getJSONArray throws JSONException if a group lacks schedule, which ends the
				// parse with the earlier groups already added.
				JSONArray jArSched = jObGroup.getJSONArray("schedule");
				ArrayList<ScheduleObject> listSchedule = new ArrayList<ScheduleObject>();

				for (int k = 0; k < jArSched.length(); k++) {
					JSONObject jObSched = jArSched.getJSONObject(k);
					// optString gives an empty string for a missing key, so an absent field does
					// not fail the parse.
					listSchedule.add(new ScheduleObject(jObSched.optString("schedule_id"),
							jObSched.optString("schedule_group"), jObSched.optString("schedule_detail"),
							jObSched.optString("schedule_event_when"), jObSched.optString("schedule_event_where")));
				}

				listSchedAll.add(new ScheduleAllObject(listSchedule, jObGroup.optString("schedule_group_date")));
			}
		}
	}

	public ArrayList<ScheduleAllObject> getListSchedAll() {
		return listSchedAll;
	}
}
