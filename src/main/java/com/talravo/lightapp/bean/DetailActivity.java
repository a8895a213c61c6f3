/*
 * Maps one activity record from JSON. Text fields such as the times, image, period, gift type and
 * redemption code are copied with optString, and an optional nested action object becomes an
 * Action.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 	活动记录item
 */
public class DetailActivity implements Serializable{

	public String briefly;
	public String endTime;
	public String explain;
	public String id;
	public String image;
	public String name;
	public String startTime;
	public String hasAdd;
	public Action action;
	public String period;//活动日期显示
	public String giftType;//礼品类型
	public String code;//兑奖码
	
	public static DetailActivity parser(JSONObject json) {
		DetailActivity activity = new DetailActivity();
		try {
			activity.briefly = json.optString("briefly");
			activity.endTime = json.optString("endtime");
			activity.explain = json.optString("explain");
			activity.id = json.optString("id");
			activity.image = json.optString("image");
			activity.name = json.optString("name");
			activity.startTime = json.optString("starttime");
			// has_add is kept as the raw string, not as a boolean.
			activity.hasAdd = json.optString("has_add");
			activity.period = json.optString("period");
			activity.giftType = json.optString("gifttype");
			activity.code = json.optString("code");
			// optJSONObject yields null for a missing or non-object action, so action stays null
			// and readers must check it before use.
			JSONObject actionObj = json.optJSONObject("action");
			if(actionObj != null)
				activity.action = Action.parser(actionObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}
}
