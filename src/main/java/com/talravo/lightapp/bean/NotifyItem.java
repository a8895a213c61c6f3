/*
 * Parses an activities response into one NotifyItem holding a single activity's id, name, times,
 * image, flags and summary.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyItem implements Serializable {

	/**
	 * 编号
	 */
	public String id;	
	/**
	 * 活动名称
	 */
	public String name;	
	
	public String startTime;//活动开始时间
	public String endTime;//活动结束时间
	public String imageUrl;//活动图片
	public int hasAdd;//0 未参与 1参与
	public int period;//0.一次性 1.天 2周 3. 4.年
	public int acttype;//0,1,2,3,4
	public String skip;//是否是轻应用
	public String briefly;//摘要
	
	public static NotifyItem paser(String str){
		NotifyItem notifyItem = new NotifyItem();
		
		try {
			// A missing "activities" key throws JSONException, which is caught below, returning an
			// item with every field unset.
			JSONObject jo = new JSONObject(str);
			JSONArray ja = jo.getJSONArray("activities");
			
			// Every element overwrites the same fields, so the result reflects only the last
			// activity; an empty array leaves strings null and ints 0.
			for(int i = 0; i < ja.length(); i++){
				JSONObject itemJo = ja.getJSONObject(i);
				notifyItem.id = itemJo.optString("id");
				notifyItem.name = itemJo.optString("name");
				notifyItem.startTime = itemJo.optString("starttime");
				notifyItem.endTime = itemJo.optString("endtime");
				notifyItem.imageUrl = itemJo.optString("image");
				// Integer flags use optInt, so missing or non-numeric values read as 0.
				notifyItem.hasAdd = itemJo.optInt("hasAdd");
				notifyItem.period = itemJo.optInt("period");
				notifyItem.acttype = itemJo.optInt("acttype");
				notifyItem.skip = itemJo.optString("skip");
				notifyItem.briefly = itemJo.optString("briefly");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return notifyItem;
	}
}
