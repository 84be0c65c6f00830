package com.calnevel.munashipmi.object;

/**
 * One highlight as ParseHighlight reads it; posted_time is the text of an epoch timestamp.
 */
public class HighlightObject {

	String nid;
	String title;
	String photo;
	String body;
	String posted_time;

	public HighlightObject(String nid, String title, String photo, String body, String posted_time) {
		super();
		this.nid = nid;
		this.title = title;
		this.photo = photo;
		this.body = body;
		this.posted_time = posted_time;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public String getBody() {
		return body;
	}

	public String getPosted_time() {
		return posted_time;
	}
}
