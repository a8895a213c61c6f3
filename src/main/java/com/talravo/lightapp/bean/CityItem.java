/*
 * Reads the letter array of a city-list response into CityItem objects and fills each one inline
 * rather than through a per-item parser method.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityItem implements Serializable{
	public String cityid;
	public String cityname;  //城市名称
	
	public String pinyin; //城市拼音
	public String ishot; //是否热门城市
	public String firstletter; //城市名称拼音首字母
	
	/**
	 * Only JSONException is caught, so invalid JSON or a missing letter array returns the cities
	 * parsed so far, possibly none. The ishot value stays a string and is not converted to a
	 * boolean.
	 */
	public static ArrayList<CityItem> paser(String content) {
		ArrayList<CityItem> list = new ArrayList<CityItem>();
		
		try {
			JSONObject object = new JSONObject(content);
			JSONArray citys = object.getJSONArray("letter");
			int len = citys.length();
			for(int i = 0; i < len; i++) {
				CityItem cityItem = new CityItem();
				JSONObject obj = citys.getJSONObject(i);
				cityItem.cityid = obj.optString("cityid");
				cityItem.cityname = obj.optString("cityname");
				cityItem.pinyin = obj.optString("pinyin");
				cityItem.ishot = obj.optString("ishot");
				cityItem.firstletter = obj.optString("firstletter");
				list.add(cityItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
