/*
 * Serializable holder tying a string episode id and an integer training progress id to three
 * integer values, wertEins, wertZwei and wertDrei. The integers are 0 and the id string is null
 * until their setters run, and no value is checked.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class ChallengeValue implements Serializable {

	private String episodeId;
	private int trainingProgressId;
	private int wertEins;
	private int wertZwei;
	private int wertDrei;
	
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public int getTrainingProgressId() {
		return trainingProgressId;
	}
	public void setTrainingProgressId(int trainingProgressId) {
		this.trainingProgressId = trainingProgressId;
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
