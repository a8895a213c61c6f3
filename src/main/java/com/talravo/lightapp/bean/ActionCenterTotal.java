/*
 * Parses a whole action-center response string into an error string plus a list holding one
 * SimpleActivityItem for each element of the activitys array.
 */
package com.talravo.lightapp.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCenterTotal {
	public String error;
	public ArrayList<SimpleActivityItem> activitys;
	
	public static ActionCenterTotal parser(String content) {
		ActionCenterTotal actionCenterTotal = new ActionCenterTotal();
		// The list is created before the try, so a caller always gets a list, which is empty when
		// content is not JSON.
		actionCenterTotal.activitys = new ArrayList<SimpleActivityItem>();
		
		try {
			JSONObject jsonTotal = new JSONObject(content);
			actionCenterTotal.error = jsonTotal.optString("error");
			JSONArray activitys = jsonTotal.optJSONArray("activitys");
			// The null test lets a response without activitys end with an empty list; without it,
			// a NullPointerException would escape the catch, which handles only JSONException.
			for(int i = 0; activitys != null && i < activitys.length(); i++) {
				JSONObject activity = activitys.getJSONObject(i);
				SimpleActivityItem item = SimpleActivityItem.parser(activity);
				actionCenterTotal.activitys.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionCenterTotal;
	}
}
