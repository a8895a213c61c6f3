/*
 * Turns one JSON object into an Action. The type, target and intro fields are read with optString,
 * so a missing key gives an empty string, and the nested lgtapp object is handed to
 * LightApp.parser.
 */
package com.talravo.lightapp.bean;

import org.json.JSONObject;

public class Action {
	
	public String type;
	public String target;
	public LightApp lightApp;
	public String intro;
	
	public static Action parser(JSONObject json) {
		Action action = new Action();
		try {
			action.type = json.optString("type");
			action.target = json.optString("target");
			JSONObject lgtapp = json.optJSONObject("lgtapp");
			action.lightApp = LightApp.parser(lgtapp);
			action.intro = json.optString("intro");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}
}
