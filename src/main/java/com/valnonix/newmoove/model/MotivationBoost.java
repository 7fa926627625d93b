/*
 * Title and text of one motivation message; the title can only be written.
 */
package com.valnonix.newmoove.model;

public class MotivationBoost {

	private String title;
	private String text;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
