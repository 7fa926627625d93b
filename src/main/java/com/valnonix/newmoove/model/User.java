/*
 * Serializable user record holding account fields as strings, training targets as numbers and a
 * modified flag. setDefaultValues fills the numeric targets and clears the flag. getAboState
 * parses its stored string on each call. The weight setters take floats and round them into int
 * fields.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

/**
 * Account data from userdata.json and the training profile from profile.json. Weights are in
 * tenths of a kilogram.
 */
public class User implements Serializable {

	private String bonus;
	private String countryCode;
	private String birthdate;
	private String email;
	private String expiryDate;
	private String firstname;
	private String surname;
	private String gender;
	private String nickname;
	private String seenEpisode;
	private String status;
	private String userID;
	private String seenPzt;
	/**
	 * Kept as the raw string; getAboState converts it on every call.
	 */
	private String aboState;

	/**
	 * The numeric targets are 0 on a new object until setDefaultValues or a setter fills them.
	 */
	private int targetTrainingperformance;
	private int weight;
	private int targetWeight;
	private int targetCalories;
	private int target;
	private boolean informEmail;
	private String anAvatarName;
	private String anAvatarIndex;
	private String facebook_id;
	/**
	 * False after setDefaultValues; it changes only through setModified.
	 */
	private boolean modified;

	/**
	 * Only the numeric targets, target and modified are reset; the strings, informEmail and the
	 * avatar fields keep their values. In tenths of a kilogram, 700 and 650 mean 70.0 kg and 65.0
	 * kg.
	 */
	public void setDefaultValues() {
		targetTrainingperformance = 30;
		weight = 700;
		targetWeight = 650;
		targetCalories = 2000;
		target = 0;
		modified = false;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSeenEpisode(String seenEpisode) {
		this.seenEpisode = seenEpisode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setSeenPzt(String seenPzt) {
		this.seenPzt = seenPzt;
	}

	/**
	 * The stored abo state as a number; 0 when it is missing or not numeric.
	 */
	public int getAboState() {
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so an unset state
			// also yields 0.
			return Integer.parseInt(aboState);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setAboState(String aboState) {
		this.aboState = aboState;
	}

	public int getTargetTrainingperformance() {
		return targetTrainingperformance;
	}

	public void setTargetTrainingperformance(int targetTrainingperformance) {
		this.targetTrainingperformance = targetTrainingperformance;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		// Math.round on a float rounds half up to the nearest int, so 705.5 becomes 706 and 704.4
		// becomes 704.
		this.weight = Math.round(weight);
	}

	public int getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(float targetWeight) {
		this.targetWeight = Math.round(targetWeight);
	}

	public int getTargetCalories() {
		return targetCalories;
	}

	public void setTargetCalories(int targetCalories) {
		this.targetCalories = targetCalories;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public boolean isInformEmail() {
		return informEmail;
	}

	public void setInformEmail(boolean informEmail) {
		this.informEmail = informEmail;
	}

	public String getAnAvatarName() {
		return anAvatarName;
	}

	public void setAnAvatarName(String anAvatarName) {
		this.anAvatarName = anAvatarName;
	}

	public String getAnAvatarIndex() {
		return anAvatarIndex;
	}

	public void setAnAvatarIndex(String anAvatarIndex) {
		this.anAvatarIndex = anAvatarIndex;
	}

	public String getFacebook_id() {
		return facebook_id;
	}

	public void setFacebook_id(String facebook_id) {
		this.facebook_id = facebook_id;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
