/*
 * Copies one channel entry's name, id, price and icon from a JSON object, reading absent keys as
 * empty strings rather than null.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class DiffChannels {
	public String typeName;
	public String typeId;
	public String price;
	public String icon;
	
	public static DiffChannels parser(JSONObject jo){
		DiffChannels item = new DiffChannels();
		try{
			item.typeName = jo.optString("typename");
			item.typeId = jo.optString("typeid");
			item.price = jo.optString("price");
			item.icon = jo.optString("icon");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
