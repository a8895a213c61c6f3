/*
 * Parses a response string into an error code plus either a result code or an error message.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class DetailReceive {

	public String error;
	public String code;
	public String errorMsg;
	
	public DetailReceive(){
		
	}

	public static DetailReceive parser(String paramStr){
		DetailReceive item = new DetailReceive();
		try{
			JSONObject jo = new JSONObject(paramStr);
			item.error = jo.optString("error");
			if("0".equals(item.error)){
				item.code = jo.optString("code");
			}else{
				item.errorMsg = jo.optString("errorMsg");
			}
		}catch(Exception ex){
			
		}
		// Exceptions are dropped silently, so a string that fails to parse returns an item with
		// every field null.
		return item;
	}
}
