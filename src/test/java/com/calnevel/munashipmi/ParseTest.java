/*
 * Checks that the photo, candidate and highlight parsers fill in a key an item lacks with a
 * default, instead of carrying over the previous item's value. Each JSON string has a full first
 * item and a second item that omits fields. The second item's getters must give "0" for the like
 * count and the liked flag, and "" for text fields.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;

import com.calnevel.munashipmi.object.CandidateObject;
import com.calnevel.munashipmi.object.HighlightObject;
import com.calnevel.munashipmi.object.PhotoObject;
import com.calnevel.munashipmi.parse.ParseCandidate;
import com.calnevel.munashipmi.parse.ParseHighlight;
import com.calnevel.munashipmi.parse.ParsePhoto;

import org.junit.Test;

public class ParseTest extends AppTest {

	@Test
	public void anItemMissingAKeyDoesNotTakeThePreviousItemsValue() throws Exception {
		ParsePhoto photos = new ParsePhoto();
		photos.fetchingData("{\"data\":[{\"nid\":\"1\",\"caption\":\"Lobby\",\"jumlah_like\":\"4\",\"posted_time\":\"5\","
				+ "\"like_by_me\":\"1\",\"user_name\":\"Rina\"},{\"nid\":\"2\",\"posted_time\":\"6\"}]}");
		PhotoObject photo = photos.getListPhoto().get(1);
		assertEquals("0", photo.getLike_by_me());
		assertEquals("0", photo.getJumlah_like());
		assertEquals("", photo.getUser_name());

		ParseCandidate candidates = new ParseCandidate();
		candidates.fetchingData("{\"data\":[{\"candidate_id\":\"1\",\"candidate_quote\":\"Q1\",\"candidate_organization\":\"O1\"},"
				+ "{\"candidate_id\":\"2\"}]}");
		CandidateObject candidate = candidates.getListObjects().get(1);
		assertEquals("", candidate.getCandidate_quote());
		assertEquals("", candidate.getCandidate_organization());

		ParseHighlight highlights = new ParseHighlight();
		highlights.fetchingData("{\"data\":[{\"nid\":\"1\",\"title\":\"A\",\"photo\":\"p\",\"body\":\"b\",\"posted_time\":\"5\"},"
				+ "{\"nid\":\"2\",\"title\":\"B\",\"posted_time\":\"6\"}]}");
		HighlightObject highlight = highlights.getListHighlight().get(1);
		assertEquals("", highlight.getPhoto());
		assertEquals("", highlight.getBody());
	}
}
