/*
 * Serializable holder pairing a training date, kept as an unparsed string, with the integer id of
 * a training progress record; the fields start as null and 0.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class ChallengeDate implements Serializable {

	private String trainingDate;
	private int trainingProgressId;
	
	public String getTrainingDate() {
		return trainingDate;
	}
	public void setTrainingDate(String trainingDate) {
		this.trainingDate = trainingDate;
	}
	public int getTrainingProgressId() {
		return trainingProgressId;
	}
	public void setTrainingProgressId(int trainingProgressId) {
		this.trainingProgressId = trainingProgressId;
	}
	
}
