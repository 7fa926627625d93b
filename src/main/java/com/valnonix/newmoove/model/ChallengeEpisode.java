/*
 * Serializable episode of a challenge, holding an id, a title that is only written, and its list
 * of exercises.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeEpisode implements Serializable {

	private String episodeId;
	private String episodeTitle;
	/**
	 * Empty by default, so callers can iterate over it before any exercises are set.
	 */
	private ArrayList<ChallengeExercise> exercises = new ArrayList<>(0);

	public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public ArrayList<ChallengeExercise> getExercises() {
		return exercises;
	}

	public void setExercises(ArrayList<ChallengeExercise> exercises) {
		this.exercises = exercises;
	}
}
