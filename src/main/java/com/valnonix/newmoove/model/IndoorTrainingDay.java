/*
 * Groups up to two Workout objects with a week number for one indoor training day. Either workout
 * may be null until set, and the week defaults to 0.
 */
package com.valnonix.newmoove.model;

public class IndoorTrainingDay {

	private Workout firstWorkout;

	private Workout secondWorkout;

	private int week;

	public Workout getFirstWorkout() {
		return firstWorkout;
	}

	public void setFirstWorkout(Workout firstWorkout) {
		this.firstWorkout = firstWorkout;
	}

	public Workout getSecondWorkout() {
		return secondWorkout;
	}

	public void setSecondWorkout(Workout secondWorkout) {
		this.secondWorkout = secondWorkout;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

}
