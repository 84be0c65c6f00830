package com.calnevel.munashipmi.object;

/**
 * One user as the login and register answers give it.
 */
public class UserObject {

	String uid;
	String name;
	String email;

	public UserObject(String uid, String name, String email) {
		super();
		this.uid = uid;
		this.name = name;
		this.email = email;
	}

	public String getUid() {
		return uid;
	}
}
