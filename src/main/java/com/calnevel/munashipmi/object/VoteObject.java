package com.calnevel.munashipmi.object;

/**
 * The status ("1" done or allowed, "0" not) and message of a vote answer.
 */
public class VoteObject {

	String status;
	String message;

	public VoteObject(String status, String message) {
		super();
		this.status = status;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
