/*
 * Plain mutable bean for one question of a list, built either all at once through the six-argument
 * constructor or field by field through the setters.
 */
package com.lemon.qwoo.json;

/**
 * One question of a list: its id, tags (title), text, author, creation date and number of replies.
 */
public class QuestionInfo {
	private String id = "";
	private String title = "";
	private String content = "";
	private String createDate = "";
	/**
	 * Reply count stored as given; nothing here keeps it in step with any list of answers.
	 */
	private int numberAnswer;
	private String author = "";

	/**
	 * String fields keep their non-null initial values and numberAnswer stays 0 until the setters
	 * change them.
	 */
	public QuestionInfo() {
	}

	/**
	 * Every argument is stored as given, including null.
	 */
	public QuestionInfo(String id, String title, String content, String createDate, int numberAnswer, String author) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.createDate = createDate;
		this.numberAnswer = numberAnswer;
		this.author = author;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getNumberAnswer() {
		return numberAnswer;
	}

	public void setNumberAnswer(int numberAnswer) {
		this.numberAnswer = numberAnswer;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
