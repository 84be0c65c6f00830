/*
 * Holds one photo entry from a ParsePhoto reply as seven strings, set by the constructor and
 * readable or replaceable field by field. ParsePhoto fills missing keys with defaults, so nid,
 * photo, caption and user_name arrive as "" and jumlah_like, posted_time and like_by_me arrive as
 * "0".
 */
package com.calnevel.munashipmi.object;

public class PhotoObject {

	String nid;
	String photo;
	String caption;
	/**
	 * Kept as text, so callers that count or compare it must parse it. "0" is what ParsePhoto
	 * stores when the key is missing.
	 */
	String jumlah_like;
	String posted_time;
	/**
	 * Also text. ParsePhoto stores "0" here when the key is absent.
	 */
	String like_by_me;
	String user_name;
	
	public PhotoObject(String nid, String photo, String caption,
			String jumlah_like, String posted_time, String like_by_me, String user_name) {
		super();
		this.nid = nid;
		this.photo = photo;
		this.caption = caption;
		this.jumlah_like = jumlah_like;
		this.posted_time = posted_time;
		this.like_by_me = like_by_me;
		this.user_name = user_name;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getJumlah_like() {
		return jumlah_like;
	}

	public void setJumlah_like(String jumlah_like) {
		this.jumlah_like = jumlah_like;
	}

	public String getPosted_time() {
		return posted_time;
	}

	public void setPosted_time(String posted_time) {
		this.posted_time = posted_time;
	}
	
	public String getLike_by_me() {
		return like_by_me;
	}

	public void setLike_by_me(String like_by_me) {
		this.like_by_me = like_by_me;
	}


	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
}
