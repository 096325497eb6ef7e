/*
 * Holds one answer of a QCM question: its id, label, position and whether the user has checked it.
 * Only the checked flag can change after construction; the other values are fixed by the
 * constructor.
 */
package com.galrolix.framework.model.vo;

/**
 * One answer of a QCM question. Its id is the profile id sent back when the answer is chosen,
 * num its position in the question (from 1).
 */
public class Answer {

	private Long id;
	private boolean checked;
	private int num;
	private String label;

	public Answer(Long id, boolean checked, int num, String label) {
		this.id = id;
		this.checked = checked;
		this.num = num;
		this.label = label;
	}

	public Long getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getLabel() {
		return label;
	}
}
