/*
 * Parses an exchange response into a numeric code and a message.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class ExchanResult {
	public int code;
	public String msg;
	
	public static ExchanResult paser(String paramStr){
		ExchanResult item = new ExchanResult();
		try{
			JSONObject jo = new JSONObject(paramStr);
			// The code comes from the "error" key and is 0 when that key is missing or not
			// numeric.
			item.code = jo.optInt("error");
			item.msg = jo.optString("msg");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
