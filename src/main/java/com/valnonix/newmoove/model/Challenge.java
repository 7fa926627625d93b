/*
 * Serializable challenge with a title, an image URL and its episodes, so it can travel whole in
 * intent extras or bundles.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Challenge implements Serializable {

	private String title;
	private String imageURL;
	/**
	 * Starts as an empty list, so getEpisodes returns null only if setEpisodes was given null.
	 */
	private ArrayList<ChallengeEpisode> episodes = new ArrayList<>(0);

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public ArrayList<ChallengeEpisode> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(ArrayList<ChallengeEpisode> episodes) {
		this.episodes = episodes;
	}
}
