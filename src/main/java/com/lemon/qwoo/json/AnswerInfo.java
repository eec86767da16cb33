/*
 * Plain mutable bean for one answer. String fields start initialised rather than null and the
 * counts start at 0, so a default-built instance returns no nulls until a setter stores one.
 */
package com.lemon.qwoo.json;

/**
 * One answer: its id, text, question id, like and dislike counts, creation date, author and tags.
 */
public class AnswerInfo {
	private String id = "";
	private String content = "";
	private String questionId = "";
	private int numberLiked;
	/**
	 * Stored exactly as given; no setter checks the counts for negative values.
	 */
	private int numberDisliked;
	private String createdDate = "";
	private String author = "";
	private String tags = "";

	/**
	 * Leaves every field at its initial value; the fields are filled later through the setters.
	 */
	public AnswerInfo() {
	}

	/**
	 * Tags are not taken here and keep their initial value unless setTags is called.
	 */
	public AnswerInfo(String id, String content, String questionId, int numberLiked, int numberDisliked,
			String createdDate, String author) {
		this.id = id;
		this.content = content;
		this.questionId = questionId;
		this.numberLiked = numberLiked;
		this.numberDisliked = numberDisliked;
		this.createdDate = createdDate;
		this.author = author;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getNumberLiked() {
		return numberLiked;
	}

	public void setNumberLiked(int numberLiked) {
		this.numberLiked = numberLiked;
	}

	public int getNumberDisliked() {
		return numberDisliked;
	}

	public void setNumberDisliked(int numberDisliked) {
		this.numberDisliked = numberDisliked;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
