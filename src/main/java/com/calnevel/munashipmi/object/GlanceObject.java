/*
 * Holds one record of fourteen text fields taken from the single data object of a ParseGlance
 * reply. These are a title with nid and vid, a narrative, an event time and place with
 * coordinates, and two parallel groups of title, image and description. Values are kept exactly as
 * optString returned them, with no parsing or checks, and each can be replaced later through its
 * setter. A field stays null when the parser never found its key.
 */
package com.calnevel.munashipmi.object;

public class GlanceObject {

	String title;
	String nid;
	String vid;
	String narrative;
	String event_when;
	String event_where;
	/**
	 * ParseGlance fills it from the JSON key event_geo_latitude.
	 */
	String event_geo_latitude;
	/**
	 * Like the latitude, the longitude stays a String, so a consumer that needs a number must
	 * parse it and handle text that is not numeric or is null.
	 */
	String event_geo_longitude;
	/**
	 * The opening1 and opening2 groups are parallel, each with a title, an image and a
	 * description, and only the numeric suffix tells them apart.
	 */
	String opening1_title;
	String opening1_image;
	String opening1_description;
	String opening2_title;
	String opening2_image;
	String opening2_description;
	
	
	/**
	 * The constructor takes fourteen String parameters in a fixed order, and ParseGlance passes
	 * them in exactly this order. Swapping two neighbours still compiles and silently misplaces
	 * values.
	 */
	public GlanceObject(String title, String nid, String vid,
			String narrative, String event_when, String event_where,
			String event_geo_latitude, String event_geo_longitude,
			String opening1_title, String opening1_image,
			String opening1_description, String opening2_title,
			String opening2_image, String opening2_description) {
		super();
		this.title = title;
		this.nid = nid;
		this.vid = vid;
		this.narrative = narrative;
		this.event_when = event_when;
		this.event_where = event_where;
		this.event_geo_latitude = event_geo_latitude;
		this.event_geo_longitude = event_geo_longitude;
		this.opening1_title = opening1_title;
		this.opening1_image = opening1_image;
		this.opening1_description = opening1_description;
		this.opening2_title = opening2_title;
		this.opening2_image = opening2_image;
		this.opening2_description = opening2_description;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getNid() {
		return nid;
	}


	public void setNid(String nid) {
		this.nid = nid;
	}


	public String getVid() {
		return vid;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}


	public String getNarrative() {
		return narrative;
	}


	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}


	public String getEvent_when() {
		return event_when;
	}


	public void setEvent_when(String event_when) {
		this.event_when = event_when;
	}


	public String getEvent_where() {
		return event_where;
	}


	public void setEvent_where(String event_where) {
		this.event_where = event_where;
	}


	/**
	 * Returned as text rather than a number, so an empty or null value reaches the caller
	 * unchanged.
	 */
	public String getEvent_geo_latitude() {
		return event_geo_latitude;
	}


	public void setEvent_geo_latitude(String event_geo_latitude) {
		this.event_geo_latitude = event_geo_latitude;
	}


	public String getEvent_geo_longitude() {
		return event_geo_longitude;
	}


	public void setEvent_geo_longitude(String event_geo_longitude) {
		this.event_geo_longitude = event_geo_longitude;
	}


	public String getOpening1_title() {
		return opening1_title;
	}


	public void setOpening1_title(String opening1_title) {
		this.opening1_title = opening1_title;
	}


	public String getOpening1_image() {
		return opening1_image;
	}


	public void setOpening1_image(String opening1_image) {
		this.opening1_image = opening1_image;
	}


	public String getOpening1_description() {
		return opening1_description;
	}


	public void setOpening1_description(String opening1_description) {
		this.opening1_description = opening1_description;
	}


	public String getOpening2_title() {
		return opening2_title;
	}


	public void setOpening2_title(String opening2_title) {
		this.opening2_title = opening2_title;
	}


	public String getOpening2_image() {
		return opening2_image;
	}


	public void setOpening2_image(String opening2_image) {
		this.opening2_image = opening2_image;
	}


	public String getOpening2_description() {
		return opening2_description;
	}


	public void setOpening2_description(String opening2_description) {
		this.opening2_description = opening2_description;
	}

	
	
	
}
