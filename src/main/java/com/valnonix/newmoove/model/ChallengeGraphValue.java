/*
 * Serializable holder for one graph point: a training date kept as a string plus three integer
 * values, wertEins, wertZwei and wertDrei, which are 0 until set.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class ChallengeGraphValue implements Serializable {

	private String trainingDate;
	private int wertEins;
	private int wertZwei;
	private int wertDrei;
	
	public String getTrainingDate() {
		return trainingDate;
	}
	public void setTrainingDate(String trainingDate) {
		this.trainingDate = trainingDate;
	}
	public int getWertEins() {
		return wertEins;
	}
	public void setWertEins(int wertEins) {
		this.wertEins = wertEins;
	}
	public int getWertZwei() {
		return wertZwei;
	}
	public void setWertZwei(int wertZwei) {
		this.wertZwei = wertZwei;
	}
	public int getWertDrei() {
		return wertDrei;
	}
	public void setWertDrei(int wertDrei) {
		this.wertDrei = wertDrei;
	}
}
