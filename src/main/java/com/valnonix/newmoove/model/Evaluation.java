/*
 * Holds the bonus points and calories of an evaluation as unparsed strings, plus a flag for
 * whether a trophy was earned, which defaults to false.
 */
package com.valnonix.newmoove.model;

public class Evaluation {

	private String bonusPoints;
	private String calories;
	private boolean earnedTrophy;

	public String getBonusPoints() {
		return bonusPoints;
	}

	public void setBonusPoints(String bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public boolean isEarnedTrophy() {
		return earnedTrophy;
	}

	public void setEarnedTrophy(boolean earnedTrophy) {
		this.earnedTrophy = earnedTrophy;
	}
}
