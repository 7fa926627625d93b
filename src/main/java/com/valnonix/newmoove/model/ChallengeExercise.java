/*
 * Holds an exercise title and subtitle and renders them as two-line styled text for display.
 * getTitleBuilder puts the title on the first line and the subtitle on the second, and styles only
 * the subtitle.
 */
package com.valnonix.newmoove.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import java.io.Serializable;

public class ChallengeExercise implements Serializable {

	private String exerciseTitle;
	private String exerciseSubtitle;

	public String getExerciseTitle() {
		return exerciseTitle;
	}
	public void setExerciseTitle(String exerciseTitle) {
		this.exerciseTitle = exerciseTitle;
	}
	public String getExerciseSubtitle() {
		return exerciseSubtitle;
	}
	public void setExerciseSubtitle(String exerciseSuptitle) {
		this.exerciseSubtitle = exerciseSuptitle;
	}
	public SpannableStringBuilder getTitleBuilder(Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(exerciseTitle);
		builder.append("\n");
		int start = builder.length();
		builder.append(exerciseSubtitle);

		// The 12 sp size is converted to pixels with the display's metrics, and the cast truncates
		// the result; at a scaled density of 2 that gives 24 pixels.
		final int sizeInSP = 12;
		int sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeInSP, context.getResources().getDisplayMetrics());
		TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, sizeInPixels, ColorStateList.valueOf(Color.BLACK), null);
		// The span covers exactly the subtitle, from just after the newline to the end of the
		// text; a null subtitle fails here with a NullPointerException on length().
		builder.setSpan(span, start, start+exerciseSubtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return builder;
	}
}
