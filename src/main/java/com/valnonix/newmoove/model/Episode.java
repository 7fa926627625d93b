/*
 * Serializable training episode with a description, calorie text, video and episode links, and a
 * selection flag that a list can toggle.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class Episode implements Serializable {

	private String description;
	/**
	 * Calories are kept as text, exactly as received, not as a number.
	 */
	private String calories;
	private String videoURL;
	private String episodeLink;
	/**
	 * False on a new object and changed only through setIsSelected.
	 */
	private boolean isSelected;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getEpisodeLink() {
		return episodeLink;
	}

	public void setEpisodeLink(String episodeLink) {
		this.episodeLink = episodeLink;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
