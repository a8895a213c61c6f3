/*
 * Reads a single "aid" string from a JSON object, empty when the key is absent.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class HitActivity {
	public String aid;
	
	public static HitActivity parser(JSONObject jo){
		HitActivity item = new HitActivity();
		try{
			item.aid = jo.optString("aid");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
