/*
 * Parses a response string into an error code and either the nested activity details or an error
 * message, returning a partly filled item on failure.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class  DetailActivityItem {
	public String 			errorMsg;
	public String 			error;
	public DetailActivity 	detailActivity;
	
	public static DetailActivityItem parser(String paramStr) {
		DetailActivityItem item = new DetailActivityItem();
		try{
			JSONObject jo = new JSONObject(paramStr);
			item.error = jo.optString("error");
			// A missing "error" key reads as an empty string, which takes the error branch.
			if("0".equals(item.error)){
				JSONObject activityJo = jo.getJSONObject("activitydetails");
				item.detailActivity = DetailActivity.parser(activityJo);
			}else{
				// getString throws when "errorMsg" is absent, so errorMsg then stays null.
				item.errorMsg = jo.getString("errorMsg");
			}
					
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
}
