/*
 * Plain holder of five strings (time, top weight, bottom weight, calories and trainer), each null
 * until set. The values are kept as given without parsing, so any numeric meaning is left to the
 * code that reads them.
 */
package com.valnonix.newmoove.model;

public class Destination {

	private String time;
	private String topWeight;
	private String bottomWeight;
	private String calories;
	private String trainer;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTopWeight() {
		return topWeight;
	}
	public void setTopWeight(String topWeight) {
		this.topWeight = topWeight;
	}
	public String getBottomWeight() {
		return bottomWeight;
	}
	public void setBottomWeight(String bottomWeight) {
		this.bottomWeight = bottomWeight;
	}
	public String getCalories() {
		return calories;
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public String getTrainer() {
		return trainer;
	}
	public void setTrainer(String trainer) {
		this.trainer = trainer;
	}
}
