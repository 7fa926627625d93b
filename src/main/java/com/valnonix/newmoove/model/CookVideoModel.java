/*
 * Serializable holder of one cooking video's texts, image link and video links, passed whole
 * between screens.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

/**
 * One cooking video of the MooveSlim list. A dummy item only pads the tablet grid.
 */
public class CookVideoModel implements Serializable {

	private String imageURL;
	private String headline;
	private String text;
	private String ingredients;
	private String recipe;
	private String videoURL;
	/**
	 * Two video links are kept, but only the MP4 one has a getter; videoURL is only written.
	 */
	private String videoMP4URL;
	/**
	 * False on a new object, so an item counts as real unless setDummy(true) is called. A dummy's
	 * content fields stay null unless they are set.
	 */
	private boolean isDummy;

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getVideoMP4URL() {
		return videoMP4URL;
	}

	public void setVideoMP4URL(String videoMP4URL) {
		this.videoMP4URL = videoMP4URL;
	}

	public boolean isDummy() {
		return isDummy;
	}

	public void setDummy(boolean dummy) {
		isDummy = dummy;
	}
}
