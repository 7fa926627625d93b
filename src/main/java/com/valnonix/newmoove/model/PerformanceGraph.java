package com.valnonix.newmoove.model;

/**
 * One calendar week of the overview graph: the user's training minutes and the average of all
 * users.
 */
public class PerformanceGraph {

	private int userPerformance;
	private int averagePerformance;
	private int week;

	public int getUserPerformance() {
		return userPerformance;
	}

	public void setUserPerformance(int userPerformance) {
		this.userPerformance = userPerformance;
	}

	public int getAveragePerformance() {
		return averagePerformance;
	}

	public void setAveragePerformance(int averagePerformance) {
		this.averagePerformance = averagePerformance;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
