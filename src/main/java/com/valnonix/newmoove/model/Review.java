/*
 * Serializable review whose nickname, date and text are read back only as one styled block through
 * getDescriptionBuilder.
 */
package com.valnonix.newmoove.model;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.io.Serializable;

public class Review implements Serializable {

	private String text;
	private String date;
	private String nickname;

	public void setText(String text) {
		this.text = text;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * A bold "nickname, date" line followed by the review text.
	 */
	public SpannableStringBuilder getDescriptionBuilder() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(nickname);
		builder.append(", ");
		builder.append(date);
		// The bold span covers exactly the nickname, the comma and the date. Its exclusive ends
		// keep the newline and the text appended afterwards out of it.
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("\n");
		builder.append(text);
		return builder;
	}
}
