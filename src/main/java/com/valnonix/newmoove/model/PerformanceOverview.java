/*
 * Holds a user's performance figures and formats two of them for display. getPerformancePercent
 * puts the completion fraction as a styled percentage after the title resource.
 * getTotalTrainingDurationString splits the total minutes into hours and minutes. The calorie and
 * ranking values are only stored and returned.
 */
package com.valnonix.newmoove.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.newmoove.R;

public class PerformanceOverview {

	private double trainingCompletion;
	private int caloriesCurrentWeek;
	private int caloriesLastWeek;
	private int caloriesSoFar;
	private int totalTrainingDuration;
	private double weeklyRanking;

	public double getTrainingCompletion() {
		return trainingCompletion;
	}

	public void setTrainingCompletion(double trainingCompletion) {
		this.trainingCompletion = trainingCompletion;
	}

	public int getCaloriesCurrentWeek() {
		return caloriesCurrentWeek;
	}

	public void setCaloriesCurrentWeek(int caloriesCurrentWeek) {
		this.caloriesCurrentWeek = caloriesCurrentWeek;
	}

	public int getCaloriesLastWeek() {
		return caloriesLastWeek;
	}

	public void setCaloriesLastWeek(int caloriesLastWeek) {
		this.caloriesLastWeek = caloriesLastWeek;
	}

	public int getCaloriesSoFar() {
		return caloriesSoFar;
	}

	public void setCaloriesSoFar(int caloriesSoFar) {
		this.caloriesSoFar = caloriesSoFar;
	}

	public int getTotalTrainingDuration() {
		return totalTrainingDuration;
	}

	public void setTotalTrainingDuration(int totalTrainingDuration) {
		this.totalTrainingDuration = totalTrainingDuration;
	}

	public double getWeeklyRanking() {
		return weeklyRanking;
	}

	public void setWeeklyRanking(double weeklyRanking) {
		this.weeklyRanking = weeklyRanking;
	}

	public SpannableStringBuilder getPerformancePercent(Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(context.getString(R.string.review_performance_title));
		builder.append(" ");
		int start = builder.length();
		// Completion is treated as a fraction: 0.876 becomes 87.6, rounds to 88 and shows "88%",
		// while 1.2 becomes 120 and is capped at 100.
		double dPerformance = getTrainingCompletion() * 100.0;
		int iPerformance = (int) Math.min(Math.round(dPerformance), 100L);
		String str = String.valueOf(iPerformance) + "%";
		builder.append(str);
		// Only the percentage is styled, in bold green, from its start offset to its end.
		TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.parseColor("#6DA817")), null);
        builder.setSpan(span, start, start+str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
	}

	public String getTotalTrainingDurationString() {
		// Integer division splits the minutes, so 135 gives 2 h and 15 min; String.format uses the
		// default locale.
		int h = totalTrainingDuration / 60;
		int min = totalTrainingDuration - (h * 60);
		return String.format("%d h %d min", h, min);
	}
}
