/*
 * Reads a menu entry's title and two integer type codes from JSON; missing or non-numeric codes
 * become 0.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class MenuType {
	public String title;
	public int dettype;
	public int tottype;
	
	public static MenuType parser(JSONObject jo){
		MenuType item = new MenuType();
		try{
			item.title = jo.optString("title");
			item.dettype = jo.optInt("dettype");
			item.tottype = jo.optInt("tottype");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
