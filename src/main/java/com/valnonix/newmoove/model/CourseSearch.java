/*
 * Holds the filter choices for a course search as indices plus a category id. A new instance
 * starts with level and duration index 0, duration grid index 6 and an empty category id, all set
 * through the public setters. None of the values is range-checked here.
 */
package com.valnonix.newmoove.model;

public class CourseSearch {

	private int levelIndex;
	private int durationIndex;
	private int durationGridIndex;
	private String categoryId;
	
	public CourseSearch() {
		setLevelIndex(0);
		setDurationIndex(0);
		setDurationGridIndex(6);
		setCategoryId("");
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	public int getDurationIndex() {
		return durationIndex;
	}

	public void setDurationIndex(int durationIndex) {
		this.durationIndex = durationIndex;
	}

	public int getDurationGridIndex() {
		return durationGridIndex;
	}

	public void setDurationGridIndex(int durationIndex) {
		this.durationGridIndex = durationIndex;
	}
}
