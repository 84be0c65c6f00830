/*
 * Turns a JSON reply into a list of CandidateObject. fetchingData parses the text, keeps the
 * optional top-level xs string, then walks the data array and builds one CandidateObject per
 * element, which getListObjects returns afterwards. The per-field instance variables are scratch
 * space reused for each element. The list is created with the instance and never cleared, so
 * successive parse calls on one instance add to the same list.
 */
package com.calnevel.munashipmi.parse;

import com.calnevel.munashipmi.object.CandidateObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCandidate {

	String candidate_id;
	String candidate_name;
	String candidate_narrative;
	String candidate_image;
	String candidate_pdob;
	String candidate_religion;
	String candidate_education;
	String candidate_career;
	private String candidate_organization;
	private String candidate_quote;
	private String xs;
	/**
	 * Created once per parser. getListObjects hands out this same list, so a caller holding it
	 * also sees entries added by later calls.
	 */
	ArrayList<CandidateObject> listcandidate = new ArrayList<CandidateObject>();
	
	public String getXs() {
		return xs;
	}

	public void setXs(String xs) {
		this.xs = xs;
	}
	
	/**
	 * Throws JSONException when json is not a JSON object, when data is present but is not an
	 * array, or when an element of data is not an object. Elements added before the throw stay in
	 * the list.
	 */
	public void fetchingData(String json) throws JSONException {

		CandidateObject candidateObject;
		JSONArray jArData;
		JSONObject jObject = new JSONObject(json);

		// xs is read only when present; otherwise any value set earlier on this instance is kept.
		if (jObject.has("xs")) {
			
			setXs(jObject.optString("xs"));
			
		}

		// With no data key the list is left as it was, for example still empty on a fresh parser.
		if (jObject.has("data")) {

			jArData = jObject.getJSONArray("data");
			
			for (int j = 0; j < jArData.length(); j++) {

				JSONObject jObData = jArData.getJSONObject(j);

				// Fields are reset per item, so an item missing a key gets "" for it. For example,
				// item 2 without candidate_quote has an empty quote, not item 1's.
				candidate_id = candidate_name = candidate_narrative = candidate_image = candidate_pdob = "";
				candidate_religion = candidate_education = candidate_career = "";
				candidate_organization = candidate_quote = "";
				if (jObData.has("candidate_id")) {
					candidate_id = jObData.optString("candidate_id");
				}

				if (jObData.has("candidate_name")) {
					candidate_name = jObData.optString("candidate_name");
				}
				
				if (jObData.has("candidate_narrative")) {
					candidate_narrative = jObData.optString("candidate_narrative");
				}
				
				if (jObData.has("candidate_image")) {
					candidate_image = jObData.optString("candidate_image");
				}
				
				if (jObData.has("candidate_pdob")) {
					candidate_pdob = jObData.optString("candidate_pdob");
				}
				
				if (jObData.has("candidate_religion")) {
					candidate_religion = jObData.optString("candidate_religion");
				}
				
				if (jObData.has("candidate_education")) {
					candidate_education = jObData.optString("candidate_education");
				}
				
				if (jObData.has("candidate_career")) {
					candidate_career = jObData.optString("candidate_career");
				}
				
				if (jObData.has("candidate_organization")) {
					candidate_organization = jObData.optString("candidate_organization");
				}
				
				if (jObData.has("candidate_quote")) {
					candidate_quote = jObData.optString("candidate_quote");
				}
				
				candidateObject = new CandidateObject(candidate_id, candidate_name, candidate_narrative, candidate_image,
						candidate_pdob, candidate_religion, candidate_education, candidate_career, 
						candidate_organization, candidate_quote);

				listcandidate.add(candidateObject);

			}

		}

		setListObjects(listcandidate);

	}

	public ArrayList<CandidateObject> getListObjects() {
		return listcandidate;
	}

	public void setListObjects(ArrayList<CandidateObject> listObjects) {
		this.listcandidate = listObjects;
	}

}
