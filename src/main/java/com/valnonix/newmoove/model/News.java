/*
 * Serializable news item holding list and detail titles and texts, an image URL, a permanent link,
 * and a spannable text stored as a plain string. Every string is null until set, and no method
 * derives one value from another.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;

public class News implements Serializable {

	private String title;
	private String text;
	private String imageUrl;
	private String permaLink;
	private String newsDetailTitle;
	private String newsDetailText;
	private String spannableText;
	
	/**
	 * Set only through the constructors. The no-argument constructor leaves it false and there is
	 * no setter, so an item's dummy state is fixed when it is created.
	 */
	private boolean isDummy;
	
	public News() {
		isDummy = false;
	}
	
	public News(boolean dummy) {
		isDummy = dummy;
	}

	public String getSpannableText() {
		return spannableText;
	}

	public void setSpannableText(String spannableText) {
		this.spannableText = spannableText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsDetailTitle() {
		return newsDetailTitle;
	}

	public void setNewsDetailTitle(String newsDetailTitle) {
		this.newsDetailTitle = newsDetailTitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNewsDetailText() {
		return newsDetailText;
	}

	public void setNewsDetailText(String newsDetailText) {
		this.newsDetailText = newsDetailText;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPermaLink() {
		return permaLink;
	}

	public void setPermaLink(String permaLink) {
		this.permaLink = permaLink;
	}

	public boolean isDummy() {
		return isDummy;
	}
}
