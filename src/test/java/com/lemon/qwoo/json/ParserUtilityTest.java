/*
 * Checks that ParserUtility turns the server's JSON into QuestionInfo, AnswerInfo and UserInfo
 * objects. Rows keep the order of the input, and absent fields take defaults. Input without the
 * expected object, or input that is not JSON at all, gives an empty list, null or an empty token
 * instead of an exception.
 */
package com.lemon.qwoo.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class ParserUtilityTest {

	@Test
	public void questionsAreReadInOrderWithEveryField() throws Exception {
		// The second question has no tags, created or num_replies, so its row shows the defaults
		// checked below: an empty create date and zero answers.
		ArrayList<QuestionInfo> list = ParserUtility.parserGetAllQuestionResponse("{\"data\":{\"questions\":["
				+ "{\"id\":\"2\",\"tags\":\"t\",\"username\":\"ann\",\"content\":\"Why?\",\"created\":\"2026-12-01 10:00:00\",\"num_replies\":3},"
				+ "{\"id\":\"1\",\"username\":\"bob\",\"content\":\"How?\"}]}}");
		// Rows follow the array order, not the ids, so the question with id "2" comes first.
		assertEquals(2, list.size());
		QuestionInfo first = list.get(0);
		assertEquals("2", first.getId());
		assertEquals("ann", first.getAuthor());
		assertEquals("Why?", first.getContent());
		assertEquals("2026-12-01 10:00:00", first.getCreateDate());
		assertEquals(3, first.getNumberAnswer());
		assertEquals("", list.get(1).getCreateDate());
		assertEquals(0, list.get(1).getNumberAnswer());
	}

	@Test
	public void answersKeepTheRowsBeforeABadOneAndMissingDataGivesNone() throws Exception {
		ArrayList<AnswerInfo> list = ParserUtility.parserGetAllAnswerResponse("{\"data\":{\"answers\":["
				+ "{\"id\":\"5\",\"question_id\":\"2\",\"username\":\"cy\",\"content\":\"Yes\",\"likes\":4,\"dislikes\":1},"
				+ "\"not an answer\"]}}");
		assertEquals(1, list.size());
		assertEquals("2", list.get(0).getQuestionId());
		assertEquals(4, list.get(0).getNumberLiked());
		assertEquals(1, list.get(0).getNumberDisliked());
		// JSON with no data object gives an empty list, and so does text that is not JSON.
		assertTrue(ParserUtility.parserGetAllAnswerResponse("{\"status\":\"ok\"}").isEmpty());
		assertTrue(ParserUtility.parserGetAllQuestionResponse("not json").isEmpty());
	}

	@Test
	public void oneAnswerAndSignInFallBackOnBadJson() throws Exception {
		// The value of likes is the string "x", not a number, so the like count falls back to 0
		// while the id and author are still read.
		AnswerInfo answer = ParserUtility.parserGetAnswerResponse("{\"answer\":{\"id\":\"9\",\"username\":\"dee\",\"likes\":\"x\"}}");
		assertEquals("9", answer.getId());
		assertEquals("dee", answer.getAuthor());
		assertEquals(0, answer.getNumberLiked());
		// The single-answer parser returns null when there is no answer object, where the list
		// parsers give an empty list.
		assertNull(ParserUtility.parserGetAnswerResponse("{\"status\":\"ok\"}"));

		UserInfo user = ParserUtility.parserSignInResponse("{\"cookie\":\"abc\",\"country\":\"gb\"}");
		assertEquals("abc", user.getAccessToken());
		assertEquals("gb", user.getCountry());
		// Input that is not JSON still gives a UserInfo, with an empty token rather than null.
		assertEquals("", ParserUtility.parserSignInResponse("<html>").getAccessToken());
	}
}
