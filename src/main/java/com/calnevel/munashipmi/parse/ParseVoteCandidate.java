/*
 * Parses one vote-results answer. The two sums are kept as text, and readCandidates turns each
 * candidate array into VoteCandidateObject rows: the daily array goes into listCandidate, the
 * all-time array into listCandidateTotal.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.VoteCandidateObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the vote results: today's counts (data_harian) and all-time counts (data_total), with
 * their sums.
 */
public class ParseVoteCandidate {

	String total;
	String total_harian;
	ArrayList<VoteCandidateObject> listCandidate = new ArrayList<VoteCandidateObject>();
	/**
	 * Neither list is ever cleared, so parsing a second answer appends its rows after the first
	 * answer's rows.
	 */
	ArrayList<VoteCandidateObject> listCandidateTotal = new ArrayList<VoteCandidateObject>();

	public void fetchingData(String json) throws JSONException {

		JSONObject jObject = new JSONObject(json);

		if (jObject.has("total")) {
			total = jObject.optString("total");
		}

		if (jObject.has("total_harian")) {
			total_harian = jObject.optString("total_harian");
		}

		if (jObject.has("data_harian")) {
			// If the array is missing, its list is left as it was and no error is raised.
			readCandidates(jObject.getJSONArray("data_harian"), listCandidate);
		}

		if (jObject.has("data_total")) {
			readCandidates(jObject.getJSONArray("data_total"), listCandidateTotal);
		}

	}

	/**
	 * Rows keep the array's order. optString turns a missing name, image or vote_count into an
	 * empty string, but an element that is not an object makes getJSONObject throw.
	 */
	private void readCandidates(JSONArray jArData, ArrayList<VoteCandidateObject> list) throws JSONException {
		for (int j = 0; j < jArData.length(); j++) {
			JSONObject jObData = jArData.getJSONObject(j);
			list.add(new VoteCandidateObject(jObData.optString("name"), jObData.optString("image"),
					jObData.optString("vote_count")));
		}
	}

	public String getTotal() {
		return total;
	}

	public String getTotal_harian() {
		return total_harian;
	}

	public ArrayList<VoteCandidateObject> getListCandidate() {
		return listCandidate;
	}

	public ArrayList<VoteCandidateObject> getListCandidateTotal() {
		return listCandidateTotal;
	}
}
