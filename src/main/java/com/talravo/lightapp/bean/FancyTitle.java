/*
 * Turns one JSON object of the main page list into a FancyTitle that carries only its title text.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

/**
 * A section title row ("title" item) of the main page.
 */
public class FancyTitle {
	public String title;

	/**
	 * A missing "title" key gives "".
	 */
	public static FancyTitle parser(JSONObject object) {
		FancyTitle fancyTitle = new FancyTitle();
		fancyTitle.title = object.optString("title");
		return fancyTitle;
	}
}
