/*
 * Serializable special programme with images, texts, a training goal and a detail link.
 * getDescriptionBuilder joins the non-empty texts through appendBlock. appendBlock adds blank-line
 * separators only between blocks and bolds an optional label. The title is made bold afterwards.
 */
package com.valnonix.newmoove.model;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.io.Serializable;

/**
 * One special programme of Spezialprogramme.xml. A dummy item only pads the tablet grid.
 */
public class SpecialProgram implements Serializable {

	private String imageURL;
	private String imageSmallURL;
	private String title;
	private String description;
	private String text;
	private String workoutGoal;
	private String detailURL;
	private boolean isDummy;

	public SpecialProgram() {
		// The no-argument constructor always makes a real item; the boolean one builds padding
		// dummies.
		isDummy = false;
	}

	public SpecialProgram(boolean dummy) {
		isDummy = dummy;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageSmallURL() {
		return imageSmallURL;
	}

	public void setImageSmallURL(String imageSmallURL) {
		this.imageSmallURL = imageSmallURL;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWorkoutGoal(String workoutGoal) {
		this.workoutGoal = workoutGoal;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public boolean isDummy() {
		return isDummy;
	}

	/**
	 * The bold title, then description, text and the training goal, separated by blank lines.
	 */
	public SpannableStringBuilder getDescriptionBuilder() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendBlock(builder, null, title);
		appendBlock(builder, null, description);
		appendBlock(builder, null, text);
		appendBlock(builder, "Trainingsziel: ", workoutGoal);
		// The span can start at 0 because a non-empty title is always the first block. With an
		// empty title the first block is another text, and nothing is made bold here. Example:
		// title "Core" and description "Abs" give "Core\n\nAbs" with characters 0 to 4 bold.
		if (!TextUtils.isEmpty(title)) {
			builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	private void appendBlock(SpannableStringBuilder builder, String label, String value) {
		// Null or empty values add nothing, not even a separator, so missing fields leave no gaps.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// A separator goes before every block except the first, so three values give two "\n\n".
		if (builder.length() > 0) {
			builder.append("\n\n");
		}
		if (label != null) {
			// start is taken after the separator, so only the label is bold; the blank lines
			// before it and the value after it stay plain.
			int start = builder.length();
			builder.append(label);
			builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(value);
	}
}
