/*
 * Plain holder of one diet plan's image, headline, description and document link. Unlike the video
 * model it is not Serializable, so it cannot go into an intent extra as it is.
 */
package com.valnonix.newmoove.model;

/**
 * One nutrition plan PDF. A dummy item only pads the tablet grid.
 */
public class DietPlan {

	private String imageURL;
	private String headline;
	private String dietDescription;
	private String documentURL;
	/**
	 * False on a new object; only setDummy(true) marks an item as padding.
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

	public String getDietDescription() {
		return dietDescription;
	}

	public void setDietDescription(String dietDescription) {
		this.dietDescription = dietDescription;
	}

	public String getDocumentURL() {
		return documentURL;
	}

	public void setDocumentURL(String documentURL) {
		this.documentURL = documentURL;
	}

	public boolean isDummy() {
		return isDummy;
	}

	public void setDummy(boolean dummy) {
		isDummy = dummy;
	}
}
