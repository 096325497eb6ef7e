/*
 * Holds a question's category and label, fixed at construction, and a list of answers that
 * addAnswer appends to. getAnswers returns that same list, not a copy, so changes made through it
 * alter the question.
 */
package com.galrolix.framework.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One QCM question, shown with its category, and its answers in the order they were added.
 */
public class Question {

	private String category;
	private String label;
	private List<Answer> answers = new ArrayList<Answer>();

	public Question(String category, String label) {
		this.category = category;
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public String getLabel() {
		return label;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void addAnswer(Answer answer) {
		answers.add(answer);
	}
}
