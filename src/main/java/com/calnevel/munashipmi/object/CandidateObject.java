/*
 * Holds one candidate's ten text fields as plain strings, set once through the constructor and
 * then read or replaced one at a time through getters and setters. ParseCandidate builds one
 * instance per element of a JSON data array, so each field holds either the text read from its
 * matching key or an empty string when that key was absent. No field is checked or converted here:
 * ids, dates and image references all stay as text.
 */
package com.calnevel.munashipmi.object;

public class CandidateObject {
	
	/**
	 * Fields have package access, so other classes in this package can read and write them
	 * directly without going through the setters.
	 */
	String candidate_id;
	String candidate_name;
	String candidate_narrative;
	String candidate_image;
	String candidate_pdob;
	String candidate_religion;
	String candidate_education;
	String candidate_career;
	String candidate_organization;
	String candidate_quote;
	
	/**
	 * All ten parameters are Strings, so the compiler cannot catch two swapped arguments. Callers
	 * must pass them in exactly this order, as ParseCandidate does.
	 */
	public CandidateObject(String candidate_id, String candidate_name,
			String candidate_narrative, String candidate_image,
			String candidate_pdob, String candidate_religion, String candidate_education,
			String candidate_career, String candidate_organization,
			String candidate_quote) {
		super();
		this.candidate_id = candidate_id;
		this.candidate_name = candidate_name;
		this.candidate_narrative = candidate_narrative;
		this.candidate_image = candidate_image;
		this.candidate_pdob = candidate_pdob;
		this.candidate_religion = candidate_religion;
		this.candidate_education = candidate_education;
		this.candidate_career = candidate_career;
		this.candidate_organization = candidate_organization;
		this.candidate_quote = candidate_quote;
	}

	/**
	 * Returns the id as text, so a caller that needs a number must parse it and must handle the
	 * empty string the parser uses for a missing key.
	 */
	public String getCandidate_id() {
		return candidate_id;
	}

	public void setCandidate_id(String candidate_id) {
		this.candidate_id = candidate_id;
	}

	public String getCandidate_name() {
		return candidate_name;
	}

	public void setCandidate_name(String candidate_name) {
		this.candidate_name = candidate_name;
	}

	public String getCandidate_narrative() {
		return candidate_narrative;
	}

	public void setCandidate_narrative(String candidate_narrative) {
		this.candidate_narrative = candidate_narrative;
	}

	public String getCandidate_image() {
		return candidate_image;
	}

	public void setCandidate_image(String candidate_image) {
		this.candidate_image = candidate_image;
	}

	public String getCandidate_pdob() {
		return candidate_pdob;
	}

	public void setCandidate_pdob(String candidate_pdob) {
		this.candidate_pdob = candidate_pdob;
	}

	public String getCandidate_religion() {
		return candidate_religion;
	}

	public void setCandidate_religion(String candidate_religion) {
		this.candidate_religion = candidate_religion;
	}

	public String getCandidate_education() {
		return candidate_education;
	}

	public void setCandidate_education(String candidate_education) {
		this.candidate_education = candidate_education;
	}

	public String getCandidate_career() {
		return candidate_career;
	}

	public void setCandidate_career(String candidate_career) {
		this.candidate_career = candidate_career;
	}

	public String getCandidate_organization() {
		return candidate_organization;
	}

	public void setCandidate_organization(String candidate_organization) {
		this.candidate_organization = candidate_organization;
	}

	public String getCandidate_quote() {
		return candidate_quote;
	}

	public void setCandidate_quote(String candidate_quote) {
		this.candidate_quote = candidate_quote;
	}

}
