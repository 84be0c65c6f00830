package com.calnevel.munashipmi.parse;

/**
 * Reads a like or unlike answer, which has the vote answer's shape: status and message.
 */
public class ParseLike extends ParseVote {

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
