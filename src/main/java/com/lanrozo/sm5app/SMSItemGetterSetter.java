/*
 * Holds one message's five strings, set once by the constructor and read either through the
 * getters or, inside the package, directly.
 */
package com.lanrozo.sm5app;

/**
 * One message: its title and HTML content, image addresses and the post's URL.
 */
public class SMSItemGetterSetter {

	/**
	 * DescriptionList reads these fields directly and rebuilds items through the constructor in
	 * this order, so a new field must be added to both.
	 */
	String itemName, itemDesc, thumbImage, largeImage, post_url;

	public SMSItemGetterSetter(String itemName, String itemDesc, String thumbImage, String largeImage, String post_url) {
		this.itemName = itemName;
		this.itemDesc = itemDesc;
		this.thumbImage = thumbImage;
		this.largeImage = largeImage;
		this.post_url = post_url;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public String getPost_url() {
		return post_url;
	}
}
