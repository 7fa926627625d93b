/*
 * Serializable holder for a total training count and a list of ChallengeDate entries. The count is
 * stored on its own and is not derived from the list, whose field stays null until
 * setTrainingDates runs.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeDateOverview implements Serializable {

	private int trainingTotalCount;
	private ArrayList<ChallengeDate> trainingDates;
	
	public int getTrainingTotalCount() {
		return trainingTotalCount;
	}
	public void setTrainingTotalCount(int trainingTotalCount) {
		this.trainingTotalCount = trainingTotalCount;
	}
	public ArrayList<ChallengeDate> getTrainingDates() {
		return trainingDates;
	}
	public void setTrainingDates(ArrayList<ChallengeDate> trainingDates) {
		this.trainingDates = trainingDates;
	}
}
