package com.calnevel.munashipmi.object;

/**
 * One candidate's row in the vote results; vote_count is kept as text.
 */
public class VoteCandidateObject {

	String name;
	String image;
	String vote_count;

	public VoteCandidateObject(String name, String image, String vote_count) {
		super();
		this.name = name;
		this.image = image;
		this.vote_count = vote_count;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getVote_count() {
		return vote_count;
	}
}
