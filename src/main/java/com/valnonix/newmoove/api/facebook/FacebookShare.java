/*
 * Holds the feed-post fields that makePost passes to the feed dialog.
 */
package com.valnonix.newmoove.api.facebook;

public class FacebookShare
{
	public String titile;
	public String text;
	public String caption;

	public String imageURL;
	public String URL;
}
