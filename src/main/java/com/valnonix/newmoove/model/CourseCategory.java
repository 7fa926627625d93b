/*
 * Serializable pairing of an image resource id and a title, with a category id that stays null
 * until setCategoryId is called.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class CourseCategory implements Serializable {

	public int imageResId;
	public String title;
	public String categoryId;

	public CourseCategory(int resId, String title) {
		imageResId = resId;
		this.title = title;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

}
