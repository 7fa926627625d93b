package com.valnonix.newmoove.model;

import com.newmoove.R;

/**
 * A rating of 0 means that no star has been chosen yet.
 */
public class Rating {

	private String trainingProgressId;
	private int rating;
	private String ratingText;

	public String getTrainingProgressId() {
		return trainingProgressId;
	}

	public void setTrainingProgressId(String trainingProgressId) {
		this.trainingProgressId = trainingProgressId;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getRatingText() {
		return ratingText;
	}

	public void setRatingText(String ratingText) {
		this.ratingText = ratingText;
	}

	/**
	 * Returns -1 when the rating can be sent, otherwise the string resource id of the message.
	 */
	public int validate() {
		if (rating == 0) {
			return R.string.review_error_no_rating;
		}
		return -1;
	}
}
